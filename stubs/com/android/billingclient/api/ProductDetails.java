/*
 * Stand-in for Google Play Billing's ProductDetails (not served here). A product carries the id it
 * was asked for and no subscription offer, since no store gives it a price; the offer and price
 * shapes are declared for the code that reads them.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class ProductDetails {
    private final String productId;

    ProductDetails(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return new ArrayList<>();
    }

    public interface SubscriptionOfferDetails {
        String getOfferToken();

        PricingPhases getPricingPhases();
    }

    public interface PricingPhases {
        List<PricingPhase> getPricingPhaseList();
    }

    public interface PricingPhase {
        long getPriceAmountMicros();

        String getFormattedPrice();

        String getPriceCurrencyCode();
    }
}
