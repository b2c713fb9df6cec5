/*
 * Groups six AdItemBean entries in one Serializable object, one for each named placement, from
 * main_inter to save_native. Each field has only a plain getter and setter, so any entry never set
 * stays null and callers must check for that. AdItemBean also implements Serializable, which Java
 * serialization needs for these nested fields. The snake_case field and accessor names are kept
 * exactly as they stand.
 */
package com.miribex.prettycamera.ad;

import java.io.Serializable;

public class AdObject implements Serializable{

    AdItemBean main_inter;
    AdItemBean back_inter;
    AdItemBean hometop_native;
    AdItemBean download_native;
    AdItemBean share_native;
    AdItemBean save_native;

    public AdItemBean getMain_inter() {
        return main_inter;
    }

    public void setMain_inter(AdItemBean main_inter) {
        this.main_inter = main_inter;
    }

    public AdItemBean getBack_inter() {
        return back_inter;
    }

    public void setBack_inter(AdItemBean back_inter) {
        this.back_inter = back_inter;
    }

    public AdItemBean getHometop_native() {
        return hometop_native;
    }

    public void setHometop_native(AdItemBean hometop_native) {
        this.hometop_native = hometop_native;
    }

    public AdItemBean getDownload_native() {
        return download_native;
    }

    public void setDownload_native(AdItemBean download_native) {
        this.download_native = download_native;
    }

    public AdItemBean getShare_native() {
        return share_native;
    }

    public void setShare_native(AdItemBean share_native) {
        this.share_native = share_native;
    }

    public AdItemBean getSave_native() {
        return save_native;
    }

    public void setSave_native(AdItemBean save_native) {
        this.save_native = save_native;
    }

}
