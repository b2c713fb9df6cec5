package com.miribex.prettycamera.app;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.miribex.prettycamera.billing.BillingClientLifecycle;

import meltavik.best.libfacestickercamera.Application.PhotoFeelingApplication;

/**
 * The app's Application: sorts the device into its memory tier (in PhotoFeelingApplication) and
 * holds the app-wide state that the screens share: the context, the paid state that the billing
 * screens observe, and the time the app last went to the background. At its start it connects the
 * billing client, which posts the paid state once a subscription is found.
 */
public class PrettyCameraApplication extends PhotoFeelingApplication {
    private static PrettyCameraApplication instance;
    public static Context context;
    public static Context appContext;

    public static long lastBackgroundTime;

    /** The paid state: true once the billing client finds an active subscription. */
    public static final MutableLiveData<Boolean> purchased = new MutableLiveData<>();
    /** The screens observe the same paid state under these names. */
    public static final MutableLiveData<Boolean> purchasedLiveData = purchased;
    /** The result of each purchase flow (true when it went through), posted before the paid state. */
    public static final MutableLiveData<Boolean> purchaseResult = new MutableLiveData<>();
    public static final MutableLiveData<Boolean> subscriptionActiveLiveData = purchased;
    public static final MutableLiveData<Boolean> vipStatus = purchased;

    @Override
    public void onCreate() {
        super.onCreate();
        com.miribex.prettycamera.utils.ToastUtils.init(this);
        instance = this;
        context = getApplicationContext();
        appContext = context;
        BillingClientLifecycle.getInstance(this).create();
    }

    public static PrettyCameraApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Context getContext() {
        return context;
    }

    /** True opens MainListHomeActivity as the home screen, false MainActivity. */
    public boolean useListHome() {
        return isProUser();
    }

    public boolean isListHomeEnabled() {
        return isProUser();
    }

    /** A paid user's home screen is MainListHomeActivity, an unpaid user's MainActivity. */
    public boolean isProUser() {
        return Boolean.TRUE.equals(purchased.getValue());
    }
}
