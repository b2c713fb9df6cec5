package com.miribex.prettycamera.billing;

/**
 * The paid state under the name that the purchase screen and the AI effects use; it is the state
 * that BillingResultHolder keeps.
 */
public class PremiumStatus {

    public static void setPremium(Boolean purchased) {
        BillingResultHolder.update(purchased);
    }

    public static boolean isPremium() {
        return BillingResultHolder.isSubscribed();
    }
}
