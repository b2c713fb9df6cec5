/*
 * Shared base for billing screens: subclasses name their source page and get a network readiness
 * check, offer-token and price helpers and handling of the billing-flow response code. Its
 * onCreate observes the application's purchased flag and, on true, opens the home screen chosen by
 * the application and finishes. It also builds a purchase-state observer for subclasses to use.
 * isNetworkReady and hasMultipleOffers are static, so other activities such as BillingActivity
 * call them without extending this class.
 */
package com.miribex.prettycamera.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.miribex.prettycamera.activity.MainActivity;
import com.miribex.prettycamera.activity.MainListHomeActivity;
import com.miribex.prettycamera.app.PrettyCameraApplication;

import java.util.List;

import analytics.BillingEventTracker;

import com.miribex.libbeautycommon.online.NetworkHelper;

/**
 * Common billing flow
 */

public abstract class BillingBaseActivity extends AppCompatActivity {

    private static final String LOG_TAG = BillingBaseActivity.class.getSimpleName();

    /**
     * Assigned in onCreate, so it is null until super.onCreate has run; this class builds it but
     * never registers it itself.
     */
    protected Observer<Integer> purchaseStateObserver;

    /**
     * Page label used when failed billing results are tracked and logged.
     */
    protected abstract String getSourcePageName();

    /**
     * Checks device connectivity first, then the billing client's readiness, showing a distinct
     * long toast and returning false for each failure; true only when both pass.
     */
    public static boolean isNetworkReady(Context context, BillingClientLifecycle client){
        boolean isNetworkOK = NetworkHelper.isNetworkAvailable(context);
        if (! isNetworkOK) {
            Log.e(LOG_TAG, "isNetworkConnet: checkNetwork, Please check the network status of your phone.");
            Toast.makeText(context, "Connect Failure. \nPlease check the network status of your phone.", Toast.LENGTH_LONG).show();
            return false;
        } else if(!client.isReady()){
            Log.e(LOG_TAG, "isNetworkConnet: subsPurchaseAgent not ready.");
            Toast.makeText(context, "Connect Failure. \nPlease ensure that you can connect to Google.", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * True only when the product has two or more subscription offers; null details, a null list or
     * an empty list give false.
     */
    protected static boolean hasMultipleOffers(ProductDetails skuDetails){
        boolean ret = false;
        if (skuDetails != null) {
            List<ProductDetails.SubscriptionOfferDetails> skuOfferDetailsList = skuDetails.getSubscriptionOfferDetails();
            if (skuOfferDetailsList != null && skuOfferDetailsList.size() > 0) {
                ret = skuOfferDetailsList.size() != 1;
            } else {
                ret = false;
            }
        } else {
            ret = false;
        }

        return ret;
    }

    // Offer token of the offer that holds the lowest-priced pricing phase.
    protected String getBestOfferToken(List<ProductDetails.SubscriptionOfferDetails> skuOfferDetailsList){
        String offerToken = "";
        if (skuOfferDetailsList != null) {
            long minPrice = Integer.MAX_VALUE;
            for (ProductDetails.SubscriptionOfferDetails details : skuOfferDetailsList) {
                List<ProductDetails.PricingPhase> pricingPhaseList = details.getPricingPhases().getPricingPhaseList();
                for (ProductDetails.PricingPhase pricingPhase : pricingPhaseList) {
                    if (pricingPhase.getPriceAmountMicros() < minPrice) {
                        minPrice = pricingPhase.getPriceAmountMicros();
                        offerToken = details.getOfferToken();
                    }
                }
            }
        }
        return offerToken;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null and false values are still passed to BillingResultHolder; only true navigates home
        // and finishes this screen.
        PrettyCameraApplication.purchased.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isPurchased) {
                BillingResultHolder.update(isPurchased);
                if (isPurchased != null) {
                    if (isPurchased) {
                        try {
                            openHome();
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        purchaseStateObserver = new Observer<Integer>() {
            @Override
            public void onChanged(Integer weeklyPurchaseState) {
                if (weeklyPurchaseState == -1) {
                    Log.i(LOG_TAG, "onChanged: No active subscription found");
                }
            }
        };
    }

    /**
     * Token of the last offer, or "" for a null or empty list.
     */
    protected String getLastOfferToken(List<ProductDetails.SubscriptionOfferDetails> skuOfferDetailsList) {
        if (skuOfferDetailsList != null && skuOfferDetailsList.size() > 0) {
            return skuOfferDetailsList.get(skuOfferDetailsList.size() - 1).getOfferToken();
        } else {
            return "";
        }
    }

    /**
     * Formatted price of the last pricing phase of the last offer (the only offer when there is
     * one); "" when details, offers or phases are missing.
     */
    protected String getFormattedPrice3(ProductDetails skuDetails) {
        String price = "";
        if (skuDetails != null) {
            List<ProductDetails.SubscriptionOfferDetails> skuOfferDetailsList = skuDetails.getSubscriptionOfferDetails();
            if (skuOfferDetailsList != null && skuOfferDetailsList.size() > 0) {
                if(skuOfferDetailsList.size() == 1){
                    List<ProductDetails.PricingPhase> pricingPhaseList = skuOfferDetailsList.get(0)
                            .getPricingPhases().getPricingPhaseList();
                    if(pricingPhaseList != null && pricingPhaseList.size() > 0){
                        price = pricingPhaseList.get(pricingPhaseList.size() - 1).getFormattedPrice();
                    }
                } else {
                    List<ProductDetails.PricingPhase> pricingPhaseList = skuOfferDetailsList.get(skuOfferDetailsList.size() - 1)
                            .getPricingPhases().getPricingPhaseList();
                    if(pricingPhaseList != null && pricingPhaseList.size() > 0){
                        price = pricingPhaseList.get(pricingPhaseList.size() - 1).getFormattedPrice();
                    }
                }
            }
        }

        return price;
    }

    /**
     * OK means the purchase UI was shown and is tracked under a fixed event name; every other code
     * gets a toast and an errorInfo naming the response code, then is tracked as a failure with
     * the subclass's page name and FirstBillingActivity.reportPlanType.
     */
    protected void handleBillingResult(int result) {
        String errorInfo = "";
        if (result == BillingClient.BillingResponseCode.OK) {
            BillingEventTracker.trackEvent("appopen_purchase_newuser", "sub_dialog_show");
        } else if (result == BillingClient.BillingResponseCode.SERVICE_TIMEOUT) {
            Toast.makeText(this, "TimeOut, please try later", Toast.LENGTH_SHORT).show();
            errorInfo = "handleBillingFlowResult, BillingClient.BillingResponseCode.SERVICE_TIMEOUT";
        } else if (result == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
            Toast.makeText(this, "Service disconnected, please try later", Toast.LENGTH_SHORT).show();
            errorInfo = "handleBillingFlowResult, BillingClient.BillingResponseCode.SERVICE_DISCONNECTED";
        } else if (result == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            Toast.makeText(this, "repeated submit", Toast.LENGTH_SHORT).show();
            errorInfo = "handleBillingFlowResult, BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED";
        } else if (result == BillingClient.BillingResponseCode.USER_CANCELED) {
            Toast.makeText(this, "User canceled ", Toast.LENGTH_SHORT).show();
            errorInfo = "handleBillingFlowResult, BillingClient.BillingResponseCode.USER_CANCELED";
        } else {
            Toast.makeText(this, "Unknown error, please try later", Toast.LENGTH_SHORT).show();
            errorInfo = "handleBillingFlowResult, other, code = " + result;
        }
        if (result != BillingClient.BillingResponseCode.OK) {
            BillingEventTracker.trackResult(false, getSourcePageName(), FirstBillingActivity.reportPlanType, errorInfo);
            Log.w(LOG_TAG, String.format("handleBillingFlowResult，billingResultPointEvent: billingSourcePageName=%s, code = %d, failedMsg=%s", getSourcePageName(), result, errorInfo));
        }
    }

    /**
     * The application's useListHome flag picks MainListHomeActivity, otherwise MainActivity is
     * started.
     */
    private void openHome(){
        boolean b = ((PrettyCameraApplication) getApplication()).useListHome();

        Intent intent = new Intent();
        if(!b){
            intent.setClass(this, MainActivity.class);
        }else{
            intent.setClass(this, MainListHomeActivity.class);
        }
        startActivity(intent);
    }

}
