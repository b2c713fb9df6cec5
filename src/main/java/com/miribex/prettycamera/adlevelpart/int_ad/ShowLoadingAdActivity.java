/*
 * Shows a full-screen, untitled loading screen and closes it on its own after splashDelay
 * milliseconds, while the static instance field lets other code reach the activity currently open.
 */
package com.miribex.prettycamera.adlevelpart.int_ad;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.miribex.prettycamera.R;

public class ShowLoadingAdActivity extends Activity {
    public static ShowLoadingAdActivity instance;
    /**
     * Delay in milliseconds before the screen finishes; being static, a change applies to every
     * later launch.
     */
    public static int splashDelay = 1500;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 加载自定义布局
        setContentView(R.layout.activity_show_loading);
        // The static field points at this activity until onDestroy clears it.
        ShowLoadingAdActivity.instance = this;
        // 初始化 UI 元素
        View activity_show_scan_loading_root = findViewById(R.id.activity_show_scan_loading_root);
        // Posting on the root view runs finish on the main thread once the delay passes, e.g. 1500
        // ms after creation by default.
        activity_show_scan_loading_root.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, splashDelay);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clears the field only if it still points here, so destroying an older instance after a
        // newer one opened keeps the newer reference.
        if (ShowLoadingAdActivity.instance == this) {
            ShowLoadingAdActivity.instance = null;
        }
        super.onDestroy();
    }
}
