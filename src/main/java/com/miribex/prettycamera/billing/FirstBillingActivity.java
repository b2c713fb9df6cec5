/*
 * Shows the first-launch subscription screen for new users: a looping background video, a price
 * label and a continue button that buys the weekly or yearly subscription picked by the A/B
 * setting. onCreate resolves the A/B type first, then binds the views, then registers LiveData
 * observers on the billing lifecycle; these fill in the price, re-enable the button and close the
 * screen after a successful purchase. A continue click disables the button, builds flow params
 * from the product details, records the plan type in a static field and launches the purchase
 * flow. Close, back and the all-plans link each leave this screen, going either home or to
 * SecondBillingActivity.
 */
package com.miribex.prettycamera.billing;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.Observer;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.miribex.prettycamera.activity.MainActivity;
import com.miribex.prettycamera.activity.MainListHomeActivity;
import com.miribex.prettycamera.app.PrettyCameraApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import analytics.AnalyticsTracker;
import prefs.PreferenceHelper;
import analytics.BillingEventTracker;
import ui.ActivityStyleHelper;
import ui.WindowInsetsHelper;

import photo.beautycamera.selfie.prettycamera.R;

public class FirstBillingActivity extends BillingBaseActivity implements View.OnClickListener {
    private final static String TAG = "FirstBillingActivity";
    /**
     * Static, so it is shared by every instance. buildBillingFlowParams writes it before
     * launchBilling passes it to setReportInfo, so that call order must be kept. When the A/B type
     * is unknow it is left unchanged and keeps its previous value, initially "".
     */
    public static String reportPlanType = "";

    /**
     * Which subscription the screen sells; it also picks the price suffix and the reported plan
     * name.
     */
    public enum EnumBillingABType {
        weekly,
        yearly,
        unknow
    }

    /**
     * Stays unknow until initFirstBillingAbTest runs. In that state no price is shown,
     * reportPlanType is not updated, and startBilling falls back to weekly_sub.
     */
    private EnumBillingABType billingAbType = EnumBillingABType.unknow;
    private final Random random = new Random();

    /**
     * Called with false on a continue click so the purchase cannot be started twice. It is called
     * with true again on a network failure, on missing product details, and whenever
     * purchasedState emits. The text colour is changed by hand, so the label shows the state as
     * well as the button.
     */
    private void setContinueEnabled(boolean enabled) {
        Log.d(TAG, "enableContinue: " + enabled);
        continueButton.setEnabled(enabled);
        if (enabled) {
            continueText.setTextColor(Color.WHITE);
        } else {
            continueText.setTextColor(Color.GRAY);
        }
        continueText.invalidate();
    }

    private BillingFlowParams buildBillingFlowParams(ProductDetails curSkuDetails) {
        List<ProductDetails.SubscriptionOfferDetails> offerList = curSkuDetails.getSubscriptionOfferDetails();
        List<BillingFlowParams.ProductDetailsParams> productDetailsParams = new ArrayList<>();
        String offerToken;
        // If hasMultipleOffers reports more than one offer, the purchase is treated as a free
        // trial and getBestOfferToken picks the token. Otherwise the last offer's token from
        // getLastOfferToken is used. The same flag also picks the reported plan name.
        boolean isFreeTrial = hasMultipleOffers(curSkuDetails);
        String basePlanOfferToken = getLastOfferToken(offerList);
        offerToken = isFreeTrial ? getBestOfferToken(offerList) : basePlanOfferToken;
        updateReportPlanType(isFreeTrial);
        // Exactly one product is placed in the flow, together with the chosen offer token.
        productDetailsParams.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(curSkuDetails)
                .setOfferToken(offerToken)
                .build());
        return BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParams)
                .build();
    }

    private void startBilling() {
        // Check if network is connected
        if (!isNetworkReady(this, billingLifecycle)) {
            Log.w(TAG, "goBilling: network not connect");
            setContinueEnabled(true);
            return;
        }
        // Get the SKU of the subscription for the current A/B group
        String currentOptionProduct = billingAbType == EnumBillingABType.yearly ? "yearly_sub" : "weekly_sub";
        ProductDetails curSkuDetails = billingLifecycle.getSkuDetails(currentOptionProduct);
        if (curSkuDetails != null) {
            BillingFlowParams billingFlowParams = buildBillingFlowParams(curSkuDetails);
            launchBilling(billingFlowParams);
            Log.d(TAG, "goBilling: getSkuDetail success.");
        }
        else {
            Log.e(TAG, "goBilling: curSkuDetails is null. currentOptionProduct = " + currentOptionProduct);
            // The button is re-enabled here, because the purchase flow never starts and so nothing
            // else would enable it.
            Toast.makeText(this, "Connect Failure. \n No sku details info.", Toast.LENGTH_LONG).show();
            setContinueEnabled(true);
        }
    }

    private void initBilling() {
        Log.d(TAG, "initBilling: ");
        billingLifecycle = BillingClientLifecycle.getInstance(getApplication());

        // LiveData observers bound to this activity are removed when it is destroyed. Every
        // emission re-reads the details for the current A/B type, so a later map update refreshes
        // the label.
        billingLifecycle.skuDetailsLiveData.observe(FirstBillingActivity.this, new Observer<Map<String, ProductDetails>>() {
            @Override
            public void onChanged(Map<String, ProductDetails> stringSkuDetailsMap) {
                Log.d(TAG, "initBilling: onChanged, stringProductDetailsMap = " + stringSkuDetailsMap);
                if (stringSkuDetailsMap != null) {
                    try {
                        String priceInfo = "";
                        // For unknow, priceInfo stays empty and the label gets the format string
                        // with an empty price.
                        if (billingAbType == EnumBillingABType.yearly) {
                            ProductDetails currentSkuDetails = billingLifecycle.getSkuDetails("yearly_sub");
                            priceInfo = getFormattedPrice3(currentSkuDetails) + "/year";
                        } else if (billingAbType == EnumBillingABType.weekly) {
                            ProductDetails currentSkuDetails = billingLifecycle.getSkuDetails("weekly_sub");
                            priceInfo = getFormattedPrice3(currentSkuDetails) + "/week";
                        }
                        TextView textView = findViewById(R.id.a5);
                        textView.setText(getString(R.string.p, priceInfo));
                        Log.d(TAG, "onChanged: tv_price_info text= " + textView.getText());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "onChanged: Exception, " + e.getMessage());
                    }
                }
            }
        });
        PrettyCameraApplication.purchaseResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean purchaseResult) {
                // Every emission is stored, including false and null. Only true goes on to close
                // the screen.
                BillingResultHolder.setBillingResult(purchaseResult);
                if (purchaseResult != null && purchaseResult) {
                    try {
                        PrettyCameraApplication application = (PrettyCameraApplication) getApplication();
                        boolean isPro = application.isProUser();
                        // navigateToHome checks isProUser again. On this path it therefore always
                        // opens MainListHomeActivity, and it is skipped entirely for non-pro
                        // users.
                        if (isPro) {
                            navigateToHome();
                        }
                        // Whatever the pro check says, the caller gets RESULT_OK with
                        // billing_result=true, and the screen finishes.
                        Intent intent = new Intent();
                        intent.putExtra("billing_result", true);
                        setResult(RESULT_OK, intent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "onChanged: Exception, " + e.getMessage());
                    }
                }
            }
        });
        billingLifecycle.purchasedState.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer i) {
                Log.d(TAG, "subsPurchaseAgent.purchasedState, onChanged: " + i);
                // Every state update re-enables the continue button, which ends the lock set by
                // the click.
                setContinueEnabled(true);
                // Only -1 (just logged) and 2 (a toast with string e) are handled. Any other value
                // only re-enables the button.
                if (i.intValue() == -1) {
                    Log.i(TAG, "onChanged: No active subscription found");
                } else if (i.intValue() == 2) {
                    Toast.makeText(FirstBillingActivity.this, getText(R.string.e), Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    private void initFirstBillingAbTest() {
        // The stored value is read only for the log line, because the next statement replaces it.
        String type = PreferenceHelper.getString(this, "first_user_billing_a_b_type", "");
        Log.d(TAG, "initFirstBillingABTest: billingType = " + type);
        // The stored type is overridden, so the weekly plan is always used
        type = EnumBillingABType.weekly.name();
        if (type.isEmpty()) {
            random.setSeed(System.currentTimeMillis());
            if (random.nextBoolean()) {
                billingAbType = EnumBillingABType.weekly;
            } else {
                billingAbType = EnumBillingABType.yearly;
            }
            PreferenceHelper.putString(this, "first_user_billing_a_b_type", billingAbType.name());
            Log.d(TAG, "initFirstBillingABTest new: random = " + billingAbType);
        } else {
            if (type.equals(EnumBillingABType.yearly.name())) {
                billingAbType = EnumBillingABType.yearly;
            } else if (type.equals(EnumBillingABType.weekly.name())) {
                billingAbType = EnumBillingABType.weekly;
            }
        }

        try {
            JSONObject jsonObject = new JSONObject();
            // The resolved type is reported once per screen creation under app_launch_subpage.
            jsonObject.put("ab_test", billingAbType);
            AnalyticsTracker.track("app_launch_subpage", jsonObject);
            Log.i(TAG, "firstUserBilling ABTest, app_launch_subpage: " + jsonObject);
        } catch (JSONException e) {
            Log.e(TAG, "checkStartToUseABTypeAndReport: " + e.getMessage());
        }
    }

    private TextView continueText;
    private View continueButton;
    private VideoView videoView;
    private BillingClientLifecycle billingLifecycle;
    private void initVideoView() {
        videoView = findViewById(R.id.p5);
        // android.resource URI pointing at the raw video bundled in this package. The view only
        // gets its source here; playback starts in onResume.
        Uri videoUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.a);
        videoView.setVideoURI(videoUri);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping is set once the player is prepared, so the video repeats until it is
                // paused.
                mp.setLooping(true);
            }
        });
    }

    private void launchBilling(BillingFlowParams billingFlowParams) {
        billingLifecycle.setReportInfo(reportPlanType, "appopen_purchase_newuser");
        int responseCode = billingLifecycle.launchBillingFlow(this, billingFlowParams);
        // handleBillingResult gets the response code from launchBillingFlow. When called from the
        // click handler this already runs on the UI thread, so the block runs at once.
        runOnUiThread(() -> {
            handleBillingResult(responseCode);
        });
    }

    /**
     * Null check covers lifecycle callbacks that arrive before initView has set videoView.
     */
    private void pauseVideo() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    private void resumeVideo() {
        if (videoView != null) {
            videoView.start();
        }
    }

    /**
     * Maps the free-trial flag and the A/B type to the analytics plan names. For example, yearly
     * with multiple offers gives "freetrial_year", and weekly without them gives "weekly".
     */
    private void updateReportPlanType(boolean isFreeTrial) {
        // "freetrial_year", "yearly",
        // "freetrial_weekly", "weekly",
        if (isFreeTrial) {
            if (billingAbType == EnumBillingABType.yearly) {
                reportPlanType = "freetrial_year";
            } else if (billingAbType == EnumBillingABType.weekly) {
                reportPlanType = "freetrial_weekly";
            }
        } else {
            if (billingAbType == EnumBillingABType.yearly) {
                reportPlanType = "yearly";
            } else if (billingAbType == EnumBillingABType.weekly) {
                reportPlanType = "weekly";
            }
        }
    }

    /**
     * Must run before initBilling, because the purchasedState observer calls setContinueEnabled,
     * which uses continueText and continueButton.
     */
    private void initView() {
        continueText = findViewById(R.id.K4);

        continueButton = findViewById(R.id.n2);
        continueButton.setOnClickListener(this);
        findViewById(R.id.l).setOnClickListener(this);
        findViewById(R.id.e5).setOnClickListener(this);

        initVideoView();
    }

    @Override
    protected String getSourcePageName() {
        // Same key as the tracking events and the setReportInfo call on this screen.
        return "appopen_purchase_newuser";
    }

    /**
     * Pro users go to MainListHomeActivity and everyone else to MainActivity. Callers finish this
     * activity themselves.
     */
    private void navigateToHome() {
        PrettyCameraApplication application = (PrettyCameraApplication) getApplication();
        boolean isPro = application.isProUser();
        Intent intent = new Intent();
        if (isPro) {
            intent.setClass(this, MainListHomeActivity.class);
        } else {
            intent.setClass(this, MainActivity.class);
        }
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.n2) {
            Log.d(TAG, "onClick: ll_billing_start");
            setContinueEnabled(false);
            // {appopen_purchase_newuser: newuser_sub_yearly_start}
            BillingEventTracker.track("appopen_purchase_newuser", "newuser_sub_yearly_start");
            Log.d(TAG, "onClick: billingPointEvent, appopen_purchase_newuser, newuser_sub_yearly_start");
            startBilling();
        } else if (view.getId() == R.id.l) {

            BillingEventTracker.track("appopen_purchase_newuser", "close");
            Log.d(TAG, "onClick: billingPointEvent, appopen_purchase_newuser, close");
            // Close goes home first and then finishes, so this screen is not left on the back
            // stack.
            navigateToHome();
            finish();
        } else if (view.getId() == R.id.e5) {
            BillingEventTracker.track("appopen_purchase_newuser", "showallplan_click");
            Log.d(TAG, "onClick: billingPointEvent, appopen_purchase_newuser, showallplan_click");
            Intent intent = new Intent(this, SecondBillingActivity.class);
            startActivity(intent);
            // Finishing here means back from SecondBillingActivity does not return to this screen.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is set before EdgeToEdge and setContentView so the window layout applies to
        // the content from the start.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        EdgeToEdge.enable(this);
        setContentView(R.layout.l);
        WindowInsetsHelper.apply(this, findViewById(R.id.l));
        ActivityStyleHelper.applyStatusBarStyle(this);
        ActivityStyleHelper.applyNavigationBarStyle(this);

        // Order matters. The A/B type must exist before the observers read it, and the views must
        // exist before the observers update them.
        initFirstBillingAbTest();
        initView();
        initBilling();
        // Back does the same as the close button, but without the close tracking event.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                FirstBillingActivity.this.navigateToHome();
                FirstBillingActivity.this.finish();
            }
        });

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("page_home", "appopen_purchase_show");
            AnalyticsTracker.track("start_page", jsonObject);
            Log.d(TAG, "onCreate: page_home, appopen_purchase_show, start_page");
        } catch (Exception e) {
            e.printStackTrace();
        }
        BillingEventTracker.track("appopen_purchase_newuser", "show");
        Log.d(TAG, "onCreate: billingPointEvent, appopen_purchase_newuser, show");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also starts the first playback, because initVideoView only sets the source.
        resumeVideo();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paused in onStop rather than onPause, so the video keeps playing while the screen is
        // only partly covered.
        pauseVideo();
    }
}
