package com.miribex.prettycamera.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miribex.prettycamera.activity.camera.CameraActivity;
import com.miribex.prettycamera.aibox.AIBoxEffectListActivity;
import com.miribex.prettycamera.app.PrettyCameraApplication;
import com.miribex.prettycamera.billing.BillingActivity;
import com.miribex.prettycamera.billing.BillingResultHolder;
import com.miribex.prettycamera.view.rvadapter.HomeAdapter;
import com.miribex.prettycamera.view.rvadapter.BannerData;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import ads.AdPlacement;
import analytics.AnalyticsTracker;
import analytics.BillingEventTracker;
import com.miribex.prettycamera.utils.Logger;
import nativead.AIBoxAdLoader;
import org.obvivex.lib.event.EventLogger;
import ui.ActivityStyleHelper;
import ui.WindowInsetsHelper;

import photo.beautycamera.selfie.prettycamera.R;

public class MainListHomeActivity extends AdBaseActivity implements HomeAdapter.ItemActionListener {
    private ImageView vipView;
    private RecyclerView recyclerView;
    private HomeAdapter adapter;
    /**
     * Time of the last accepted header tap, used by onHeadFunctionClick to drop taps that come
     * less than 100 ms apart.
     */
    private long lastClickTime = 0;
    /**
     * Label of the last tapped hair item; launchHairStylePicker reads it once and sets it back to
     * null.
     */
    private String hairMode;

    private void openAiFace() {
        // API 33 and later get the media-permission request and older levels get the storage
        // request; every open* method below makes the same split.
        if (Build.VERSION.SDK_INT >= 33) {
            PermissionHelper.requestAiFaceMedia(this);
        } else {
            PermissionHelper.requestAiFaceStorage(this);
        }
        EventLogger.logScreen(this, "ai face");
        BillingEventTracker.logEvent("aiface");
    }

    private long lastBackPressTime = 0;

    @Override
    public void onBackPressed() {
        long time = System.currentTimeMillis();
        // Exit needs two presses within 2000 ms. With lastBackPressTime 0, a press at 10000 shows
        // the toast and records the time; a press at 11500 gives 1500, which is not over 2000, so
        // the activity closes. A press at 12500 instead would show the toast again.
        if (time - lastBackPressTime > 2000) {
            Toast.makeText(getApplicationContext(), getString(R.string.n),
                    Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }

    private static final String TAG2 = "MainListHomeActivity";
    private ImageView settingsButton;

    private void openCamera() {
        if (Build.VERSION.SDK_INT >= 33) {
            PermissionHelper.requestCameraMedia(this);
        } else {
            PermissionHelper.requestCameraStorage(this);
        }
        EventLogger.logScreen(this, "camera");
        BillingEventTracker.logEvent("camera");
    }
    private void openAiChest() {
        if (Build.VERSION.SDK_INT >= 33) {
            PermissionHelper.requestChestMedia(this);
        } else {
            PermissionHelper.requestChestStorage(this);
        }
        EventLogger.logScreen(this, "ai chest");
        BillingEventTracker.logEvent("chestcurve");
    }
    private void openEditor() {
        if (Build.VERSION.SDK_INT >= 33) {
            PermissionHelper.requestEditMedia(this);
        } else {
            PermissionHelper.requestEditStorage(this);
        }
        EventLogger.logScreen(this, "editor");
        BillingEventTracker.logEvent("edit");
    }
    private void openAiHairStyle() {
        if (Build.VERSION.SDK_INT >= 33) {
            PermissionHelper.requestHairMedia(this);
        } else {
            PermissionHelper.requestHairStorage(this);
        }
        EventLogger.logScreen(this, "ai hairStyle");
        BillingEventTracker.logEvent("hairstyle");
    }

    private void initAd() {
        // Any exception from the ad loader is logged and swallowed, so onCreate still completes if
        // ad setup fails.
        try {
            AIBoxAdLoader.getInstance(getApplicationContext(), "stickerdownload_native").loadAd(getApplicationContext(), null);
        } catch (Exception e) {
            Log.e(TAG2, "initAd: " + e.getMessage());
            e.printStackTrace();
        }

    }

    private void openMainActivity(View view) {
        startActivity(new Intent(this, MainActivity.class));
    }
    private void openSettings(View view) {
        startActivity(new Intent(this, AboutActivity.class));
    }

    private void openBilling(View view) {
        startActivity(new Intent(this, BillingActivity.class));
    }

    /**
     * Runs from a Runnable posted to the decor view in onCreate, so the style is applied after the
     * first layout pass.
     */
    private void runPostLayoutAds() {
        ActivityStyleHelper.applyLayoutStyle(this);
    }

    private void openMakeup() {
        if (Build.VERSION.SDK_INT >= 33) {
            PermissionHelper.requestMakeupMedia(this);
        } else {
            PermissionHelper.requestMakeupStorage(this);
        }
        EventLogger.logScreen(this, "gallery");
        BillingEventTracker.logEvent("makeup");
    }
    private void openSticker() {
        if (Build.VERSION.SDK_INT >= 33) {
            PermissionHelper.requestStickerMedia(this);
        } else {
            PermissionHelper.requestStickerStorage(this);
        }
        EventLogger.logScreen(this, "sticker");
        BillingEventTracker.logEvent("sticker");
    }
    /**
     * Must run before observeVipStatus and the inset code in onCreate, because both use vipView
     * and settingsButton, which are assigned here.
     */
    private void initView() {
        findViewById(R.id.Y4).setOnClickListener(this::openMainActivity);
        settingsButton = (ImageView) findViewById(R.id.I1);
        settingsButton.setOnClickListener(this::openSettings);
        vipView = (ImageView) findViewById(R.id.p1);
        vipView.setOnClickListener(this::openBilling);

        // rv
        recyclerView = findViewById(R.id.P3);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        adapter = new HomeAdapter();

        // Fill Banner
        List<BannerData.Banner> banners = new ArrayList<>();
        // The banner id must match a case in onBannerClick; a banner with any other id does
        // nothing when tapped.
        banners.add(new BannerData.Banner("banner_hair", R.drawable.d, "prettycamera://www.action?cmd=openHairStyle"));
        banners.add(new BannerData.Banner("banner_chest", R.drawable.c, "prettycamera://www.action?cmd=openChest"));
        adapter.setHeader(new HomeAdapter.HeaderItem(banners));

        // Fill Bottom List
        List<HomeAdapter.Section> groups = new ArrayList<>();
        // tittle, footer, data
        List<HomeAdapter.ItemData> hair = new ArrayList<>();
        // Each label becomes hairMode when tapped and is also used in the "Home_" + label event
        // name.
        hair.add(new HomeAdapter.ItemData(HomeAdapter.FunctionType.HairStyle, "SilkyLong", R.mipmap.g));
        hair.add(new HomeAdapter.ItemData(HomeAdapter.FunctionType.HairStyle, "SilkyStraight", R.mipmap.i));
        hair.add(new HomeAdapter.ItemData(HomeAdapter.FunctionType.HairStyle, "LazyCurls", R.mipmap.e));
        hair.add(new HomeAdapter.ItemData(HomeAdapter.FunctionType.HairStyle, "FrenchBob", R.mipmap.b));
        hair.add(new HomeAdapter.ItemData(HomeAdapter.FunctionType.HairStyle, "Bob", R.mipmap.t));
        groups.add(new HomeAdapter.Section("🔥 AI Stylist: Daily Trend Updates", "", hair));
        adapter.addItems(groups);

        // The header and sections are filled in before the adapter is attached, so the first
        // layout already shows the full list.
        recyclerView.setAdapter(adapter);
        // data listener
        adapter.setListener(this);
    }

    @Override
    public void onBannerClick(BannerData.Banner banner) {
        // Does the same permission request and screen log as openAiHairStyle and openAiChest, but
        // logs its own banner event names instead of the function names.
        switch (banner.id) {
            case "banner_hair":
                if (Build.VERSION.SDK_INT >= 33) {
                    PermissionHelper.requestHairMedia(this);
                } else {
                    PermissionHelper.requestHairStorage(this);
                }
                EventLogger.logScreen(this, "ai hairStyle");
                BillingEventTracker.logEvent("Banner_hair");
                break;
            case "banner_chest":
                if (Build.VERSION.SDK_INT >= 33) {
                    PermissionHelper.requestChestMedia(this);
                } else {
                    PermissionHelper.requestChestStorage(this);
                }
                EventLogger.logScreen(this, "ai chest");
                BillingEventTracker.logEvent("Banner_body");
                break;
        }
    }

    @Override
    public void onDataItemClick(View view, HomeAdapter.ItemData item) {
        // Only HairStyle items react; every other type falls to default and is ignored.
        switch (item.type) {
            case HairStyle:
                // Set before openAiHairStyle so that a later launchHairStylePicker can pass the
                // chosen style as the "hair_mode" extra.
                hairMode = item.label;
                openAiHairStyle();
                BillingEventTracker.logEvent("Home_" + item.label);
                Log.d(TAG2, "onDataItemClick: " + item.type + ", " + item.label);
                break;
            default:
                break;
        }
    }

    /**
     * The banner and fallback entry points go through the same launch method, so both produce the
     * same navigation and analytics.
     */
    public void onAiFaceBannerClick() {
        launchAiBoxEffects();
    }

    public void onAiFaceFallbackClick() {
        launchAiBoxEffects();
    }

    protected void launchAiBoxEffects() {
        startActivity(new Intent(this, AIBoxEffectListActivity.class));
        FirebaseAnalytics.getInstance(this).logEvent("home_ai_face", null);
    }

    public void onAiEnhanceBannerClick() {
        launchAiEnhance();
    }

    public void onAiEnhanceFallbackClick() {
        launchAiEnhance();
    }

    protected void launchAiEnhance() {
        startActivity(new Intent(this, AiEnhanceActivity.class));
    }

    public void onCameraBannerClick() {
        launchCamera();
    }

    public void onCameraFallbackClick() {
        launchCamera();
    }

    /**
     * Starts the camera directly, with no permission request from this class, then logs
     * "home_camera" to Firebase Analytics.
     */
    public void launchCamera() {
        startActivity(new Intent(this, CameraActivity.class));
        Bundle bundle = new Bundle();
        bundle.putString("home_camera", "home_camera");
        FirebaseAnalytics.getInstance(this).logEvent("home_camera", bundle);
    }

    protected void launchChestPhotoSelector() {
        Intent intent = new Intent(this, PhotoSelectorActivity.class);
        // The "jumpfrom" value tells PhotoSelectorActivity which feature started it; the launch*
        // methods use "chest", "hairStyle", "choosepic", "editor" and "sticker".
        intent.putExtra("jumpfrom", "chest");
        startActivity(intent);
        BillingEventTracker.logFunction(BillingEventTracker.Source.CHEST, "function_click");
    }

    public void onChestBannerClick() {
        launchChestPhotoSelector();
    }

    public void onChestFallbackClick() {
        launchChestPhotoSelector();
    }

    public void onEditBannerClick() {
        launchEditor();
    }

    public void onEditFallbackClick() {
        launchEditor();
    }

    public void onHairBannerClick() {
        launchHairStylePicker();
    }

    public void onHairFallbackClick() {
        launchHairStylePicker();
    }


    protected void launchHairStylePicker() {
        Intent intent = new Intent(this, PhotoSelectorActivity.class);
        intent.putExtra("jumpfrom", "hairStyle");
        // The extra is added only when a hair item set hairMode. Clearing the field afterwards
        // means a later banner or fallback launch opens without a preset style.
        if (hairMode != null) {
            intent.putExtra("hair_mode", hairMode);
            hairMode = null;
        }
        startActivity(intent);
        BillingEventTracker.logFunction(BillingEventTracker.Source.HAIR_STYLE, "function_click");
    }

    public void onMakeupBannerClick() {
        launchMakeupPicker();
    }

    public void onMakeupFallbackClick() {
        launchMakeupPicker();
    }

    protected void launchMakeupPicker() {
        try {
            Intent intent = new Intent(this, PhotoSelectorActivity.class);
            intent.putExtra("jumpfrom", "choosepic");
            startActivity(intent);
            // The interstitial is shown right after startActivity and only when
            // BillingResultHolder does not report VIP.
            if (!BillingResultHolder.isVip()) {
                AdPlacement.getInstance(PrettyCameraApplication.getAppContext()).showInterstitial(this, null);
            }
            Bundle bundle = new Bundle();
            bundle.putString("home_makeup", "home_makeup");
            FirebaseAnalytics.getInstance(this).logEvent("home_makeup", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sits outside the try block, so the function click is logged even when navigation or the
        // ad throws.
        BillingEventTracker.logFunction(BillingEventTracker.Source.MAKEUP, "function_click");
    }

    protected void observeVipStatus() {
        // The observer is tied to this activity's lifecycle, so it receives only while the
        // activity is active and is removed when it is destroyed.
        PrettyCameraApplication.vipStatus.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isVip) {
                // The LiveData value is copied into BillingResultHolder, which the launch* methods
                // read before showing interstitials.
                BillingResultHolder.setVip(isVip);
                Log.d(TAG2, "observerVipStats, onChanged: " + isVip);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // VIP users do not see the VIP button; non-VIP users see it.
                        vipView.setVisibility(isVip ? View.GONE : View.VISIBLE);
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        EdgeToEdge.enable(this);
        setContentView(R.layout.o);

        // Pad the root view by the system bar insets
        View rootView = findViewById(R.id.H2);
        // Pads the root view by the system-bar insets that edge-to-edge drawing would otherwise
        // leave under the bars. The insets are returned unconsumed, so child views still receive
        // them.
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(
                    systemBars.left,
                    systemBars.top,
                    systemBars.right,
                    systemBars.bottom
            );
            return insets;
        });

        initView();
        observeVipStatus();

        ActivityStyleHelper.applyImmersive(this);
        ActivityStyleHelper.setLightStatusBar(this, true);

        // Extra inset padding for the VIP and settings buttons is added only when a top inset
        // exists.
        if (WindowInsetsHelper.getTopInset(this) > 0) {
            WindowInsetsHelper.applyViewInset(this, vipView);
            WindowInsetsHelper.applyViewInset(this, settingsButton);
        }
        // Posted to the decor view so it runs after the views are attached and measured, not in
        // the middle of onCreate.
        getWindow().getDecorView().post(this::runPostLayoutAds);
        initAd();
        try {
            // Screen-start event; JSON or tracker errors are caught so they cannot abort onCreate.
            JSONObject jb = new JSONObject();
            jb.put("page_home", "home_show");
            AnalyticsTracker.track("start_page", jb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void launchEditor() {
        try {
            Intent intent = new Intent(this, PhotoSelectorActivity.class);
            intent.putExtra("jumpfrom", "editor");
            startActivity(intent);
            if (!BillingResultHolder.isVip()) {
                AdPlacement.getInstance(PrettyCameraApplication.getAppContext()).showInterstitial(this, null);
            }
            Bundle bundle = new Bundle();
            bundle.putString("home_edit", "home_eidt");
            FirebaseAnalytics.getInstance(this).logEvent("home_edit", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onStickerBannerClick() {
        launchSticker();
    }

    public void onStickerFallbackClick() {
        launchSticker();
    }

    protected void launchSticker() {
        // Analytics is in its own try block that catches Throwable, so a logging failure still
        // lets the photo selector open below.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("home_sticker", "home_sticker");
            FirebaseAnalytics.getInstance(this).logEvent("home_sticker", bundle);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            Intent intent = new Intent(this, PhotoSelectorActivity.class);
            intent.putExtra("jumpfrom", "sticker");
            startActivity(intent);
            if (!BillingResultHolder.isVip()) {
                AdPlacement.getInstance(PrettyCameraApplication.getAppContext()).showInterstitial(this, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHeadFunctionClick(View view) {
        long time = System.currentTimeMillis();
        // Debounce check: taps at 1000 and 1050 ms give a 50 ms gap, so the second tap returns
        // early and lastClickTime stays at 1000.
        if (time - lastClickTime < 100) {
            return;
        }
        lastClickTime = time;
        int id = view.getId();
        // Two header view ids both open makeup; an id not listed here is ignored, but it still
        // updates lastClickTime.
        if (id == R.id.J0 || id == R.id.h0) {
            openMakeup();
        } else if (id == R.id.E0) {
            openAiChest();
        } else if (id == R.id.I0) {
            openAiHairStyle();
        } else if (id == R.id.B0) {
            openAiFace();
        } else if (id == R.id.M0) {
            openSticker();
        } else if (id == R.id.H0) {
            openEditor();
        } else if (id == R.id.D0) {
            openCamera();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.debug(TAG2, "key event: " + keyCode);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to PermissionHelper so it can finish the request that an open* method
        // started.
        PermissionHelper.onPermissionResult(this, requestCode, grantResults);
    }
}
