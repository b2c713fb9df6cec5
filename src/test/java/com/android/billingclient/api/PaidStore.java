package com.android.billingclient.api;

/**
 * Test code only: puts an active, not yet acknowledged subscription into the Play Billing
 * stand-in's store, and empties the store again.
 */
public final class PaidStore {

    public static void setPaid() {
        BillingClient.OWNED.add(new Purchase("test-subscription", 1, false));
    }

    public static void reset() {
        BillingClient.OWNED.clear();
    }
}
