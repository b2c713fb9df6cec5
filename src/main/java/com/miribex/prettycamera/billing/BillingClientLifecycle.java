/*
 * Connects to Google Play Billing, loads the details of a fixed set of subscription products and
 * turns purchase results into LiveData values that the rest of the app observes. A lifecycle owner
 * drives it. create() runs on ON_CREATE, builds the client and connects; onBillingSetupFinished
 * then queries product details and owned subscriptions, and the client calls back into this same
 * object with each result. Product details land in skuDetailsLiveData, which getSkuDetails reads
 * before a screen calls launchBillingFlow. Purchase results from either a flow or a query pass
 * through processPurchases and handlePurchase, which post purchasedState, acknowledge new
 * purchases and set the application-wide purchased flag.
 */
package com.miribex.prettycamera.billing;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.miribex.prettycamera.app.PrettyCameraApplication;

import analytics.BillingEventTracker;
import com.miribex.prettycamera.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClientLifecycle implements LifecycleObserver, BillingClientStateListener, PurchasesUpdatedListener,
        ProductDetailsResponseListener, PurchasesResponseListener {

    /**
     * Product ids sent in every product details query, all as subscriptions. Ids that Play does
     * not return are simply absent from the details map.
     */
    private static final List<String> subscriptionIds = Collections.unmodifiableList(new ArrayList<String>() {
        {
            add("weekly");
            add("yearly");
            add("weekly_sub");
            add("yearly_sub");
        }
    });

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile BillingClientLifecycle instance;
    /**
     * Null until create() runs. launchBillingFlow, queryPurchases, querySkuDetails and onDestory
     * dereference it directly, so they need ON_CREATE to have been dispatched first; only isReady
     * checks for null.
     */
    private BillingClient billingClient;
    private Application application;

    private String TAG = "BillingClientLifecycle";
    /**
     * Maps each product id to its details. Each successful details response replaces the whole
     * map, and it stays null until the first such response arrives.
     */
    public MutableLiveData<Map<String, ProductDetails>> skuDetailsLiveData = new MutableLiveData<>();
    /** -1 after a query that found no purchase, else the purchase state of each purchase found. */
    public MutableLiveData<Integer> purchasedState = new MutableLiveData<>();
    private String reportPlan = "";
    private String reportPage = "";

    public BillingClientLifecycle(Application application) {
        this.application = application;
    }

    /**
     * Only the first call's application is used; later calls return the same instance and ignore
     * their argument.
     */
    public static BillingClientLifecycle getInstance(Application application) {
        if (instance == null) {
            synchronized (BillingClientLifecycle.class) {
                if (instance == null) {
                    instance = new BillingClientLifecycle(application);
                }
            }
        }
        return instance;
    }

    /**
     * Runs on ON_CREATE. The client sends flow results to onPurchasesUpdated on this object, and
     * startConnection later answers through onBillingSetupFinished. Because pending purchases are
     * enabled, a purchase can arrive in a pending state; handlePurchase posts that state but does
     * not acknowledge it.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void create() {
        billingClient = BillingClient.newBuilder(application)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        if (!billingClient.isReady()) {
            Log.d(TAG, "BillingClient: Start connection...");
            billingClient.startConnection(this);
        }


    }

    /**
     * Ends the connection on ON_DESTROY if it is ready. A later ON_CREATE builds a new client
     * rather than reusing this one.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestory() {
        if (billingClient.isReady()) {
            Log.d(TAG, "BillingClient can only be used once -- closing connection");
            billingClient.endConnection();
        }
    }

    /**
     * The null check lets callers ask before ON_CREATE has built the client.
     */
    public boolean isReady() {
        return billingClient != null && billingClient.isReady();
    }

    /**
     * The plan and the page that the next purchase result is reported with; a screen that sets
     * none has its results logged only.
     */
    public void setReportInfo(String plan, String page) {
        reportPlan = plan;
        reportPage = page;
    }

    /**
     * Only response code 0 leads on to the product details and purchase queries, and each is
     * answered asynchronously through the matching listener method below. Any other code is only
     * logged, so skuDetailsLiveData and purchasedState stay unset until a later setup succeeds.
     */
    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Logger.info(TAG, "onBillingSetupFinished: " + responseCode + " " + debugMessage);
        if (responseCode == 0) {
            querySkuDetails();
            queryPurchases();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {

    }

    /**
     * Builds a fresh map keyed by product id and posts it, so entries from an earlier response do
     * not survive; with duplicate ids the later entry wins. An empty list still posts an empty
     * map, after which getSkuDetails returns null for every id. Codes -1 and 2 to 6 are logged as
     * errors, 1 as info, and any other code through Log.wtf; none of these post a value.
     */
    @Override
    public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> skuDetailsList) {

        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        switch (responseCode) {
            case 0:
                Log.i(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                Map<String, ProductDetails> newSkuDetailsList = new HashMap<>();
                try {
                    for (ProductDetails skuDetails : skuDetailsList) {
                        String sku = skuDetails.getProductId();
                        newSkuDetailsList.put(sku, skuDetails);
                    }
                } catch (Exception e) {
                }
                skuDetailsLiveData.postValue(newSkuDetailsList);
                break;
            case -1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                Log.e(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
            case 1:
                Log.i(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
            default:
                Log.wtf(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
        }

    }

    /**
     * Returns null both before any details response and when the id was not among the returned
     * products, so callers must check for null before building BillingFlowParams.
     */
    public ProductDetails getSkuDetails(String productId) {
        ProductDetails item = null;
        if (skuDetailsLiveData.getValue() != null) {
            if (skuDetailsLiveData.getValue() != null) {
                item = skuDetailsLiveData.getValue().get(productId);
            }
            if (item == null) {
                Log.e("Billing", "Could not find SkuDetails to make purchase.");
                return null;
            } else {
                return item;
            }
        } else {
            return null;
        }
    }

    /**
     * Returns the response code for starting the flow; the purchase outcome arrives later in
     * onPurchasesUpdated. A client that is not ready is only logged, and the launch is still
     * attempted.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!billingClient.isReady()) {
            Log.e(TAG, "launchBillingFlow: BillingClient is not ready");
        }
        BillingResult billingResult = billingClient.launchBillingFlow(activity, params);
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Log.d(TAG, "launchBillingFlow: BillingResponse " + responseCode + " " + debugMessage);
        return responseCode;
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Logger.info(TAG, String.format("onPurchasesUpdated: %s %s", responseCode, debugMessage));
        // Reports at most once per setReportInfo call. The plan and page are cleared right after,
        // so a later result from a screen that set nothing is not credited to the earlier screen.
        if (!reportPage.isEmpty()) {
            BillingEventTracker.billingResultPointEvent(responseCode == 0, reportPage, reportPlan, debugMessage);
            setReportInfo("", "");
        }
        // Posted before the purchases are processed, so observers learn of success before
        // handlePurchase has acknowledged the purchase or set the purchased flag.
        PrettyCameraApplication.purchaseResult.postValue(responseCode == 0);
        if (responseCode != 0) {
            // a flow that ends without a purchase still posts the state, which ends each screen's lock
            queryPurchases();
        }
        // Only code 0 processes the purchases; every other code is only logged.
        switch (responseCode) {
            case 0:
                processPurchases(purchases);
                break;
            case 1:
                Logger.warn(TAG, "onPurchasesUpdated: User canceled the purchase");
                break;
            case 7:
                Logger.warn(TAG, "onPurchasesUpdated: The user already owns this item");
                break;
            case 5:
                Logger.error(TAG, "onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The SKU product ID must match and the APK you " +
                        "are using must be signed with release keys."
                );
                break;
            default:
                Logger.warn(TAG, "onPurchasesUpdated: unknown");
                break;
        }
    }

    /**
     * The response code is not checked here: whatever list arrives goes to processPurchases, and
     * an empty list posts -1.
     */
    @Override
    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchaseList) {
        processPurchases(purchaseList);
    }

    /**
     * Asks only for subscriptions, matching the product type used in querySkuDetails, and the
     * answer comes back in onQueryPurchasesResponse. A client that is not ready is only logged
     * before the query is sent.
     */
    public void queryPurchases() {
        if (!billingClient.isReady()) {
            Logger.error(TAG, "queryPurchases: BillingClient is not ready");
        }
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                .setProductType("subs").build(), this);
    }

    /**
     * Builds one Product entry of type subs for each id in subscriptionIds and sends them all in a
     * single request, answered in onProductDetailsResponse.
     */
    public void querySkuDetails() {
        Log.d(TAG, "querySkuDetails");

        List<QueryProductDetailsParams.Product> skuList = new ArrayList<>();
        for (String id : subscriptionIds) {
            skuList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(id)
                    .setProductType("subs")
                    .build()
            );
        }

        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(skuList)
                .build();
        billingClient.queryProductDetailsAsync(params, this);
    }

    /**
     * A null list and an empty list are treated the same and post -1; otherwise each purchase is
     * handled in list order.
     */
    private void processPurchases(List<Purchase> purchasesList) {
        if (purchasesList != null && purchasesList.size() > 0) {
            for (Purchase purchase : purchasesList) {
                handlePurchase(purchase);
            }
        } else {
            Logger.info(TAG, "onPurchasesUpdated: null purchase list");
            Logger.info(TAG, "processPurchases: with no purchases");
            purchasedState.postValue(-1);
        }
    }

    /**
     * Posts the purchase state first, whatever it is, and only state 1 goes further. An
     * unacknowledged purchase is acknowledged and sets the purchased flag once Play answers with
     * code 0, while an already acknowledged one sets the flag at once. With several purchases each
     * posts its state in turn, and since postValue keeps only the latest pending value, observers
     * may see just the last.
     */
    private void handlePurchase(Purchase purchase) {
        purchasedState.postValue(purchase.getPurchaseState());
        if (purchase.getPurchaseState() == 1) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                        if (billingResult.getResponseCode() == 0) {
                            PrettyCameraApplication.purchased.postValue(Boolean.TRUE);
                        }
                    }
                });
            } else if (purchase.isAcknowledged()) {
                PrettyCameraApplication.purchased.postValue(Boolean.TRUE);
            }
        }

    }
}
