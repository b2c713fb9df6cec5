/*
 * Full-screen activity that loads one of two fixed web pages into a WebView. The launching
 * intent's action chooses the page and its title, and a back control finishes the activity.
 */
package com.miribex.prettycamera.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import photo.beautycamera.selfie.prettycamera.R;

public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // configureWindow must run before setContentView, because requestWindowFeature throws once
        // content has been added.
        configureWindow();
        setContentView(R.layout.activity_webview);
        TextView titleText = (TextView) findViewById(android.support.v4.R.id.title);
        findViewById(meltavik.best.libfacestickercamera.R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String url;
        // The action "policy" selects the first page and title. Any other action, including none,
        // selects the second page and title.
        if ("policy".equals(getIntent().getAction())) {
            url = "http://app.example/policy/Privacy.html";
            titleText.setText("\u9690\u79c1\u653f\u7b56");
        } else {
            url = "http://app.example/policy/UserAgreement.html";
            titleText.setText("\u7528\u6237\u534f\u8bae");
        }

        WebView view = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = view.getSettings();
        // Wide viewport together with overview mode fits the page width to the screen when it
        // loads.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        view.loadUrl(url);
    }

    private void configureWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // No window background is drawn behind the layout.
        getWindow().setBackgroundDrawable(null);
    }

}
