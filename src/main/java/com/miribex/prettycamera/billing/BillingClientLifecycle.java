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

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.b_2;
import com.android.billingclient.api.e_2;
import com.android.billingclient.api.g_2;
import com.android.billingclient.api.h_2;
import com.android.billingclient.api.i_2;
import com.android.billingclient.api.l_2;
import com.android.billingclient.api.m_2;
import com.android.billingclient.api.o_2;
import com.android.billingclient.api.p_2;
import com.android.billingclient.api.q_2;
import com.miribex.prettycamera.app.PrettyCameraApplication;

import utils.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClientLifecycle implements LifecycleObserver, g_2, p_2, m_2, o_2 {

    private static final List<String> subscriptionIds = Collections.unmodifiableList(new ArrayList<String>() {
        {
            add("weekly");
            add("yearly");
        }
    });

    private static volatile BillingClientLifecycle instance;
    private e_2 billingClient;
    private Application application;

    private String TAG = "BillingClientLifecycle";
    public MutableLiveData<Map<String, l_2>> skuDetailsLiveData = new MutableLiveData<>();

    public BillingClientLifecycle(Application application) {
        this.application = application;
    }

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

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void create() {
        billingClient = e_2.e(application)
                .c(this)
                .b()
                .a();
        if (!billingClient.c()) {
            Log.d(TAG, "BillingClient: Start connection...");
            billingClient.h(this);
        }


    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestory() {
        if (billingClient.c()) {
            Log.d(TAG, "BillingClient can only be used once -- closing connection");
            billingClient.b();
        }
    }

    @Override
    public void c(@NonNull i_2 billingResult) {
        int responseCode = billingResult.b();
        String debugMessage = billingResult.a();
        DebugLog.info(TAG, "onBillingSetupFinished: " + responseCode + " " + debugMessage);
        if (responseCode == 0) {
            querySkuDetails();
            queryPurchases();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {

    }

    @Override
    public void f(@NonNull i_2 billingResult, @NonNull List<l_2> skuDetailsList) {

        int responseCode = billingResult.b();
        String debugMessage = billingResult.a();
        switch (responseCode) {
            case 0:
                Log.i(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                Map<String, l_2> newSkuDetailsList = new HashMap<>();
                try {
                    for (l_2 skuDetails : skuDetailsList) {
                        String sku = skuDetails.b();
                        newSkuDetailsList.put(sku, skuDetails);
                    }
                } catch (Exception e) {
                }
                skuDetailsLiveData.l(newSkuDetailsList);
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

    public l_2 getSkuDetails(String productId) {
        l_2 item = null;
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

    public int launchBillingFlow(Activity activity, h_2 params) {
        if (!billingClient.c()) {
            Log.e(TAG, "launchBillingFlow: BillingClient is not ready");
        }
        i_2 billingResult = billingClient.d(activity, params);
        int responseCode = billingResult.b();
        String debugMessage = billingResult.a();
        Log.d(TAG, "launchBillingFlow: BillingResponse " + responseCode + " " + debugMessage);
        return responseCode;
    }

    @Override
    public void g(@NonNull i_2 billingResult, @Nullable List<Purchase> purchases) {
        int responseCode = billingResult.b();
        String debugMessage = billingResult.a();
        DebugLog.info(TAG, String.format("onPurchasesUpdated: %s %s", responseCode, debugMessage));
        switch (responseCode) {
            case 0:
                processPurchases(purchases);
                break;
            case 1:
                DebugLog.warn(TAG, "onPurchasesUpdated: User canceled the purchase");
                break;
            case 7:
                DebugLog.warn(TAG, "onPurchasesUpdated: The user already owns this item");
                break;
            case 5:
                DebugLog.error(TAG, "onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The SKU product ID must match and the APK you " +
                        "are using must be signed with release keys."
                );
                break;
            default:
                DebugLog.warn(TAG, "onPurchasesUpdated: unknown");
                break;
        }
    }

    @Override
    public void a(@NonNull i_2 billingResult, @NonNull List<Purchase> purchaseList) {
        processPurchases(purchaseList);
    }

    public void queryPurchases() {
        if (!billingClient.c()) {
            DebugLog.error(TAG, "queryPurchases: BillingClient is not ready");
        }
        billingClient.g(com.android.billingclient.api.r_2.a()
                .b("subs").a(), this);
    }

    public void querySkuDetails() {
        Log.d(TAG, "querySkuDetails");

        List<q_2.b_2> skuList = new ArrayList<>();
        for (String id : subscriptionIds) {
            skuList.add(q_2.b_2.a()
                    .b(id)
                    .c("subs")
                    .a()
            );
        }

        q_2 params = com.android.billingclient.api.q_2.a()
                .b(skuList)
                .a();
        billingClient.f(params, this);
    }

    private void processPurchases(List<Purchase> purchasesList) {
        if (purchasesList != null && purchasesList.size() > 0) {
            for (Purchase purchase : purchasesList) {
                handlePurchase(purchase);
            }
        } else {
            DebugLog.info(TAG, "onPurchasesUpdated: null purchase list");
            DebugLog.info(TAG, "processPurchases: with no purchases");
        }
    }

    private void handlePurchase(Purchase purchase) {
        if (purchase.b() == 1) {
            if (!purchase.e()) {
                com.android.billingclient.api.a_2 acknowledgePurchaseParams =
                        com.android.billingclient.api.a_2.b()
                                .b(purchase.c())
                                .a();
                billingClient.a(acknowledgePurchaseParams, new b_2() {
                    @Override
                    public void a(@NonNull i_2 billingResult) {
                        if (billingResult.b() == 0) {
                            PrettyCameraApplication.purchased.l(Boolean.TRUE);
                        }
                    }
                });
            } else if (purchase.e()) {
                PrettyCameraApplication.purchased.l(Boolean.TRUE);
            }
        }

    }
}
