package com.miribex.prettycamera.app;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import meltavik.best.libfacestickercamera.Application.PhotoFeelingApplication;

/**
 * The app's Application: sorts the device into its memory tier (in PhotoFeelingApplication) and
 * holds the app-wide state that the screens share: the context, the paid state that the billing
 * screens observe, and the time the app last went to the background.
 */
public class PrettyCameraApplication extends PhotoFeelingApplication {
    private static PrettyCameraApplication instance;
    public static Context context;
    public static Context appContext;

    public static boolean isProUser;
    public static long lastBackgroundTime;
    public static int adScene;
    public static boolean usePrimaryStats;
    public static boolean eventFlag;

    public static final MutableLiveData<Boolean> purchased = new MutableLiveData<>();
    public static final MutableLiveData<Boolean> purchasedLiveData = new MutableLiveData<>();
    public static final MutableLiveData<Boolean> purchaseResult = new MutableLiveData<>();
    public static final MutableLiveData<Boolean> subscriptionActiveLiveData = new MutableLiveData<>();
    public static final MutableLiveData<Boolean> vipStatus = new MutableLiveData<>();

    private boolean listHome;

    @Override
    public void onCreate() {
        super.onCreate();
        com.miribex.prettycamera.utils.ToastUtils.init(this);
        instance = this;
        context = getApplicationContext();
        appContext = context;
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
        return listHome;
    }

    public boolean isListHomeEnabled() {
        return listHome;
    }

    public boolean isProUser() {
        return isProUser;
    }
}
