/*
 * About screen: it shows the app version, a back button, and a subscription management link shown
 * only to subscribers. A hidden tap counter on the version text turns on debug toasts for several
 * named ad managers. The version text is filled in onResume, so it is read again each time the
 * screen returns.
 */
package com.miribex.prettycamera.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.miribex.prettycamera.app.PrettyCameraApplication;
import com.miribex.prettycamera.billing.BillingResultHolder;

import interstitialad.InterstitialAdManager;
import nativead.NativeAdManager;
import photo.beautycamera.selfie.prettycamera.R;
import rewardad.RewardAdManager;

public class AboutActivity extends AppCompatActivity {
    /**
     * lastTapTime and tapCount persist across taps for the life of this activity instance and
     * drive the hidden switch below.
     */
    long lastTapTime = 0;
    int tapCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which is why the window setup comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_about);
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.subscription_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any failure to start the viewer, such as no app handling the link, is swallowed,
                // so the tap simply does nothing.
                try {
                    Uri uri = Uri.parse(
                            "https://play.google.com/store/account/subscriptions");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Throwable e) {

                }

            }
        });
        // The button is made visible only for subscribers. Others keep whatever visibility the
        // layout gives it.
        if (BillingResultHolder.isSubscribed()) {
            findViewById(R.id.subscription_button).setVisibility(View.VISIBLE);
        }
        // Rapid taps on the version text switch on the ad debug toasts
        findViewById(R.id.version_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first tap lastTapTime is 0, so the count starts at 1. Taps each under
                // 1000 ms after the previous one raise it to 6, and the seventh tap enables the
                // toasts. A slower tap zeroes the count. Once the count is reached, every further
                // tap repeats the toast and the enabling.
                if (tapCount >= 6) {
                    Toast.makeText(AboutActivity.this, "ad toast switch on", Toast.LENGTH_SHORT).show();
                    // Failures from the managers are ignored, so the tap cannot crash the screen.
                    try {
                        RewardAdManager.getInstance("ai_reward").enableDebugToast();
                        RewardAdManager.getInstance("base_rewardad").enableDebugToast();
                        NativeAdManager.getInstance(PrettyCameraApplication.getAppContext(), "ai_native").setDebugToast(true);
                        NativeAdManager.getInstance(PrettyCameraApplication.getAppContext(), "share_native").setDebugToast(true);
                        InterstitialAdManager.getInstance("base_int").setDebugToast(true);
                        InterstitialAdManager.getInstance("base_intad_debug").setDebugToast(true);
                    } catch (Exception e) {
                    }
                } else {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastTapTime < 1000) {
                        lastTapTime = currentTime;
                        tapCount++;
                    } else {
                        tapCount = 0;
                        if (lastTapTime == 0) {
                            lastTapTime = currentTime;
                            tapCount = 1;
                        }
                        lastTapTime = currentTime;
                    }
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Flags 0 asks for basic package data only. The version name is shown prefixed with V.
            PackageInfo packInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = "V" + packInfo.versionName;
            ((TextView) findViewById(R.id.version_text)).setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
