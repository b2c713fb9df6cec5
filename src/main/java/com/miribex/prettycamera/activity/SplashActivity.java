/*
 * Splash screen that starts an ad load 20 ms after creation, then opens MainActivity at two
 * seconds and finishes itself. Both steps are queued on one Handler, and onDestroy clears it so
 * neither runs after destruction. The elapsed times of onCreate and of the ad load call are logged
 * under AppCostTime.
 */
package com.miribex.prettycamera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.miribex.prettycamera.R;

import java.util.Date;

import ads.PrettyAdManager;
import appcontext.AppContextProvider;

public class SplashActivity extends AppCompatActivity {

    /**
     * Made without a Looper argument, it binds to the creating thread's looper, here the main
     * thread, so both delayed tasks run there.
     */
    private final Handler handler = new Handler();

    private void launchMainActivity() {
        try {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        } catch (Exception ignored) {

        }
        // Runs even if starting MainActivity threw, so the splash still closes.
        finish();
    }
    private void initAd(){
        long startTime=new Date().getTime();
        PrettyAdManager.getInstance(AppContextProvider.getContext()).loadAd(this, null);
        Log.v("AppCostTime", "SplashActivity::initAd:"
                +(new Date().getTime()-startTime));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        long startTime=new Date().getTime();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_pretty);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initAd();
            }
        }, 20);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                launchMainActivity();
            }
        }, 2000);
        Log.v("AppCostTime", "SplashActivity::onCreate:"
                +(new Date().getTime()-startTime));
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
