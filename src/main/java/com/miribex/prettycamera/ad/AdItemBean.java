/*
 * Serializable bean holding one ad slot's settings: a facebook string, an admob string and an
 * integer rate, each exposed through a plain getter and setter.
 */
package com.miribex.prettycamera.ad;

import java.io.Serializable;

public class AdItemBean implements Serializable{

    String facebook;
    int rate;
    String admob;

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getAdmob() {
        return admob;
    }

    public void setAdmob(String admob) {
        this.admob = admob;
    }
}
