/* Stand-in for Google Play Billing's Purchase (not served here); only code among the tests makes one. */
package com.android.billingclient.api;

public class Purchase {

    public static final class PurchaseState {
        public static final int PENDING = 2;
    }

    private final String purchaseToken;
    private final int purchaseState;
    boolean acknowledged;

    Purchase(String purchaseToken, int purchaseState, boolean acknowledged) {
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
        this.acknowledged = acknowledged;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
