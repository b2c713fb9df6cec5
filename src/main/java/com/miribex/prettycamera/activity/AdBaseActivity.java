/*
 * Base activity that shows an app-open ad when the app returns after a long absence. It observes
 * its own lifecycle. Pause stamps the static PrettyCameraApplication.lastBackgroundTime. Resume
 * compares the current time with that stamp and, once past the limit, asks OpenAdManager for a
 * ready ad. A static helper also styles the navigation bar.
 */
package com.miribex.prettycamera.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.applovin.mediation.ads.MaxAppOpenAd;
import com.miribex.prettycamera.app.PrettyCameraApplication;

//监控app是否回到前台，回到后就是弹出open广告
public class AdBaseActivity extends ComponentActivity implements DefaultLifecycleObserver {
    private final static String TAG = AdBaseActivity.class.getSimpleName();


    /**
     * darkStyle true sets the light-navigation-bar flag, which gives dark icons on a light bar,
     * and false clears it. Other system UI flags are kept because the current value is read first.
     */
    public static void setNavigationBarStyle(Activity activity, boolean darkStyle, int bgColor) {
        Window window = activity.getWindow();
        // setNavigationBarContrastEnforced exists only from API 29, hence the guard.
        if (Build.VERSION.SDK_INT >= 29) {
            window.setNavigationBarContrastEnforced(false);
        }
        View view = window.getDecorView();
        int oldFlag = view.getSystemUiVisibility();
        if (darkStyle) {
            oldFlag |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        } else {
            oldFlag &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        view.setSystemUiVisibility(oldFlag);
        window.setNavigationBarColor(bgColor);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stamping at creation means the first resume after opening sees almost no elapsed time,
        // so no ad appears on launch.
        PrettyCameraApplication.lastBackgroundTime = System.currentTimeMillis();
        getLifecycle().addObserver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the addObserver call in onCreate.
        getLifecycle().removeObserver(this);
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        Log.d(TAG, "OnLifecycleEvent, onPause");
        PrettyCameraApplication.lastBackgroundTime = System.currentTimeMillis();
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        Log.d(TAG, "OnLifecycleEvent, onResume");
        // 600000 ms is 10 minutes. For example, a pause 12 minutes ago gives 720000, which exceeds
        // 600000, so an ad is tried.
        boolean bShowOpenAd = System.currentTimeMillis() - PrettyCameraApplication.lastBackgroundTime >  600000;
        if (bShowOpenAd) {
            Log.d(TAG, "onResume, Exceeding the timeout period.");
            boolean bFlag = tryShowOpenAd();
            if (bFlag) {
                Log.d(TAG, "onResume: LifecycleObserver，onResume show ad");
            } else {
                Log.d(TAG, "onResume: LifecycleObserver, no ad is show-----");
            }
        } else {
            Log.d(TAG, "onResume, not been reached timeout.");
        }
    }


    private boolean tryShowOpenAd() {
        boolean flag = false;
        Log.d(TAG, "doOpenAdAction()");
        MaxAppOpenAd maxAppOpenAd = OpenAdManager.getInstance(getApplicationContext()).getAppOpenAd();

        // Reuses the manager's ad object or builds one with the manager's ad unit id, then stores
        // it back so later resumes find it.
        MaxAppOpenAd finalMaxAppOpenAd = (maxAppOpenAd == null) ? new MaxAppOpenAd(OpenAdManager.getAdUnitId(), getApplicationContext()) : maxAppOpenAd;
        OpenAdManager openAdManager = OpenAdManager.getInstance(getApplicationContext());
        openAdManager.setAppOpenAd(finalMaxAppOpenAd);

        // Each attempt replaces any earlier hidden listener, and this one only logs.
        openAdManager.setOnAdHiddenListener(
                new OpenAdManager.OnAdHiddenListener() {
                    @Override
                    public void onAdHidden() {
                        //执行App广告关闭以后执行的事情.
                        Log.d(TAG, "onAdHidden: AdBaseActivity, ad is closed!");

                    }
                }
        );

        // The method returns true only when the manager reports an available ad and showAd has
        // been called.
        boolean bFlag = openAdManager.isAdAvailable(false);
        if (bFlag) {
            // Show a AD
            Log.i(TAG, "openAd is ready. Now showAd ....");
            openAdManager.showAd(false);
            flag = true;
        } else {
            Log.i(TAG, "openAd is not Ready.");
            flag = false;
        }
        return flag;
    }


}
