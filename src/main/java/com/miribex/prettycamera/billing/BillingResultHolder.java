package com.miribex.prettycamera.billing;

/**
 * The paid state as the screens last received it from PrettyCameraApplication.purchased, for code
 * that reads it without observing: true only for an active subscription. The screens hand it on
 * under several names.
 */
public class BillingResultHolder {
    private static boolean subscribed;

    public static void update(Boolean purchased) {
        subscribed = Boolean.TRUE.equals(purchased);
    }

    public static void setBillingResult(Boolean purchased) {
        update(purchased);
    }

    public static void setResult(Boolean purchased) {
        update(purchased);
    }

    public static void setVip(Boolean purchased) {
        update(purchased);
    }

    public static boolean isSubscribed() {
        return subscribed;
    }

    public static boolean isVip() {
        return subscribed;
    }
}
