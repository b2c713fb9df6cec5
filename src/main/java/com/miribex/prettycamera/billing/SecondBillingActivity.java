/*
 * Shows a subscription paywall with a weekly plan and a yearly plan, plus a free-trial toggle tied
 * to the weekly plan. onCreate registers observers on the shared BillingClientLifecycle and then
 * binds the views. When product details arrive, prices are read from the last pricing phase of
 * each product's last offer, and the yearly row is shown as selected. Clicks keep selectedSku and
 * the selected states of the rows, title and toggle in step. Continue turns that state into
 * BillingFlowParams and launches the purchase. An active subscription, the close view or Back each
 * open the main screen and finish this activity.
 */
package com.miribex.prettycamera.billing;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.EdgeToEdge;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.miribex.prettycamera.activity.MainActivity;
import com.miribex.prettycamera.activity.MainListHomeActivity;
import com.miribex.prettycamera.app.PrettyCameraApplication;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import analytics.BillingEventTracker;
import ui.ActivityStyleHelper;
import photo.beautycamera.selfie.prettycamera.R;

/**
 * Handles its own clicks: onClick dispatches on the clicked view's id, and initView registers
 * every clickable view against it.
 */
public class SecondBillingActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "SecondBillingActivity";
    ImageView closeButton;
    TextView continueButton;
    ImageView freeTrialCheck;
    private TextView hintText;
    private BillingClientLifecycle billingLifecycle;
    /**
     * Product id passed to getSkuDetails when Continue is clicked. It starts as the yearly product
     * to match the yearly row that initView selects.
     */
    private String selectedSku = "yearly_sub";
    private String fromPage = "";
    /**
     * Formatted prices cached by the product-details observer and copied into priceText when a row
     * is clicked. They stay empty until details arrive.
     */
    private String weeklyPrice = "";
    private String yearlyPrice = "";
    private TextView priceText;

    private TextView yearlyTitle;
    private ViewGroup yearlyOption ,weeklyOption ;
    /**
     * Returns the token of the last offer in the list, or an empty string when the list is null or
     * empty. With offers [A, B] the result is B's token. buildBillingFlowParams uses it as the
     * default offer.
     */
    private String getLastOfferToken(@Nullable List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails) {
        String toRet = "";
        if (subscriptionOfferDetails != null && subscriptionOfferDetails.size() > 0) {
            int lastIndex = subscriptionOfferDetails.size() - 1;
            toRet = subscriptionOfferDetails.get(lastIndex).getOfferToken();
        }
        return toRet;
    }

    /**
     * Only one event is sent, and the trial check comes first. Checking the trial toggle also
     * selects the weekly row, so a trial purchase is not logged as a weekly continue. If no row is
     * selected, nothing is sent.
     */
    private void trackContinueClick() {
        if (freeTrialCheck.isSelected()) {
            BillingEventTracker.billingPointEvent("appopen_purchase_olduser", "sub_freetrial_week");
            Log.d(TAG, "continueClickPointEvent: billingPointEvent, appopen_purchase_olduser, sub_freetrial_week");
        } else if (weeklyOption.isSelected()) {
            BillingEventTracker.billingPointEvent("appopen_purchase_olduser", "sub_weekly_continue");
            Log.d(TAG, "continueClickPointEvent: billingPointEvent, appopen_purchase_olduser, sub_weekly_continue");
        } else if (yearlyOption.isSelected()) {
            BillingEventTracker.billingPointEvent("appopen_purchase_olduser", "sub_yearly_continue");
            Log.d(TAG, "continueClickPointEvent: billingPointEvent, appopen_purchase_olduser, sub_yearly_continue");
        }
    }

    /**
     * Both branches read the last offer, since index 0 equals size - 1 when there is one offer.
     * Each then takes that offer's last pricing phase, which follows any introductory phases. With
     * offers [A, B] and B phases [intro, full], the result is full's formatted price. Returns an
     * empty string for a null product, no offers or no phases.
     */
    private String getFormattedPrice4(ProductDetails productDetails) {
        if (productDetails != null) {
            List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails = productDetails.getSubscriptionOfferDetails();
            if (subscriptionOfferDetails != null && subscriptionOfferDetails.size() > 0) {
                if (subscriptionOfferDetails.size() == 1) {
                    List<ProductDetails.PricingPhase> pricingPhaseList = subscriptionOfferDetails.get(0).getPricingPhases().getPricingPhaseList();
                    if (pricingPhaseList != null && pricingPhaseList.size() > 0) {
                        int index = pricingPhaseList.size() - 1;
                        return pricingPhaseList.get(index).getFormattedPrice();
                    }
                } else {
                    int lastLastIndexTmp = subscriptionOfferDetails.size() - 1;
                    List<ProductDetails.PricingPhase> pricingPhaseList = subscriptionOfferDetails.get(lastLastIndexTmp).getPricingPhases().getPricingPhaseList();
                    if (pricingPhaseList != null && pricingPhaseList.size() > 0) {
                        int index = pricingPhaseList.size() - 1;
                        return pricingPhaseList.get(index).getFormattedPrice();
                    }
                }
            }
        }
        return "";
    }

    /**
     * Follows the same path as getFormattedPrice4 but returns the amount in micros, where
     * 1,000,000 micros is one currency unit. Returns 0 when nothing is found.
     */
    private long getLastPriceMicros(ProductDetails productDetails) {
        if (productDetails != null) {
            List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails = productDetails.getSubscriptionOfferDetails();
            if (subscriptionOfferDetails != null && subscriptionOfferDetails.size() > 0) {
                if (subscriptionOfferDetails.size() == 1) {
                    List<ProductDetails.PricingPhase> pricingPhaseList = subscriptionOfferDetails.get(0).getPricingPhases().getPricingPhaseList();
                    if (pricingPhaseList != null && pricingPhaseList.size() > 0) {
                        int index = pricingPhaseList.size() - 1;
                        return pricingPhaseList.get(index).getPriceAmountMicros();
                    }
                } else {
                    int lastLastIndexTmp = subscriptionOfferDetails.size() - 1;
                    List<ProductDetails.PricingPhase> pricingPhaseList = subscriptionOfferDetails.get(lastLastIndexTmp).getPricingPhases().getPricingPhaseList();
                    if (pricingPhaseList != null && pricingPhaseList.size() > 0) {
                        int index = pricingPhaseList.size() - 1;
                        return pricingPhaseList.get(index).getPriceAmountMicros();
                    }
                }
            }
        }
        return 0;
    }

    /**
     * The caller must pass a non-null product; onClick checks this. The last offer is used by
     * default. It is replaced by the cheapest offer only when the product has several offers and
     * the trial toggle is selected, so a zero-priced trial phase decides the token.
     */
    private BillingFlowParams buildBillingFlowParams(ProductDetails selectProduct) {
        List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails = selectProduct.getSubscriptionOfferDetails();
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();

        boolean multiOffer = hasMultipleOffers(selectProduct);
        String offerToken = getLastOfferToken(subscriptionOfferDetails);
        if (multiOffer && freeTrialCheck.isSelected()) {
            offerToken = getCheapestOfferToken(subscriptionOfferDetails);
        }
        productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(selectProduct)
                .setOfferToken(offerToken)
                .build());

        return BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();
    }

    /**
     * Converts micros to units with two decimals, using the default locale's separator. For
     * example, 1,990,000 becomes "1.99". The pattern sets no minimum integer digit, so 500,000
     * formats as ".50".
     */
    private String formatPrice(long priceMicros) {
        float amount = priceMicros * 1.0f / 1000000.f;
        DecimalFormat decimalFormat = new DecimalFormat(".00");
        return decimalFormat.format(amount);
    }

    /**
     * Plan label reported to analytics and to setReportInfo. The trial only counts alongside the
     * weekly row. The result is empty when neither row is selected.
     */
    private String getPlanName() {
        if (weeklyOption.isSelected()) {
            if (freeTrialCheck.isSelected()) {
                return "freetrial_weekly";
            }
            return "weekly";
        }
        if (yearlyOption.isSelected()) {
            return "yearly";
        }
        return "";
    }

    /**
     * The application flag chooses between the two home activities. Callers finish this activity
     * afterwards, so the paywall is not left on the back stack.
     */
    private void openMainScreen() {
        boolean isV2 = ((PrettyCameraApplication) getApplication()).isListHomeEnabled();
        Intent intent = new Intent();
        if (isV2) {
            intent.setClass(this, MainListHomeActivity.class);
        } else {
            intent.setClass(this, MainActivity.class);
        }

        startActivity(intent);
    }

    /**
     * The code is the immediate result of launching the flow, not the outcome of the purchase. OK
     * only means the purchase dialog was shown, so it logs sub_dialog_show. Every other code shows
     * a toast and sets a message for the failure report below.
     */
    private void handleBillingResult(int code) {
        String msgTmp;
        if (code == BillingClient.BillingResponseCode.OK) {
            msgTmp = "";
            BillingEventTracker.billingPointEvent("appopen_purchase_olduser", "sub_dialog_show");
        } else if (code == BillingClient.BillingResponseCode.SERVICE_TIMEOUT) {
            msgTmp = "BillingClient.BillingResponseCode.SERVICE_TIMEOUT";
            Toast.makeText(this, "TimeOut, please try later", Toast.LENGTH_SHORT).show();
        } else if (code == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
            msgTmp = "BillingClient.BillingResponseCode.SERVICE_DISCONNECTED";
            Toast.makeText(this, "Service disconnected, please try later", Toast.LENGTH_SHORT).show();
        } else if (code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            msgTmp = "BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED";
            Toast.makeText(this, "repeated submit", Toast.LENGTH_SHORT).show();
        } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            msgTmp = "BillingClient.BillingResponseCode.USER_CANCELED";
            Toast.makeText(this, "User canceled ", Toast.LENGTH_SHORT).show();
        } else {
            msgTmp = "Other BillingResponseCode = " + code;
            Toast.makeText(this, "Unknown error, please try later", Toast.LENGTH_SHORT).show();
        }
        // OK is excluded because a shown dialog is not a failure. The report carries the plan name
        // and the message chosen above.
        if (code != BillingClient.BillingResponseCode.OK) {
            BillingEventTracker.billingResultPointEvent(false, "appopen_purchase_olduser", getPlanName(), msgTmp);
            Log.w(TAG, String.format("handleBillingFlowResult，billingResultPointEvent: billingSourcePageName=%s, code = %d, failedMsg=%s", "appopen_purchase_olduser", code, msgTmp));
        }
    }

    /**
     * True only when there are two or more offers. A null product, a null or empty list, or a
     * single offer all give false. The result decides whether the trial toggle appears and whether
     * the cheapest token is used.
     */
    private static boolean hasMultipleOffers(@Nullable ProductDetails productDetails) {
        boolean toRet = false;
        if (productDetails != null) {
            List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails = productDetails.getSubscriptionOfferDetails();
            if (subscriptionOfferDetails != null && subscriptionOfferDetails.size() > 0) {
                if (subscriptionOfferDetails.size() != 1) {
                    toRet = true;
                }
            }
        }
        return toRet;
    }

    /**
     * All three observers are bound to this activity's lifecycle, so they stop receiving updates
     * when it is destroyed.
     */
    private void initBillingObservers() {
        Log.d(TAG, "initBillingObserver: ");
        billingLifecycle.skuDetailsLiveData.observe(this, new Observer<Map<String, ProductDetails>>() {
            @Override
            public void onChanged(@Nullable Map<String, ProductDetails> stringProductDetailsMap) {
                //各类产品信息回调，可以更新UI操作了
                Log.d(TAG, "onChanged: stringProductDetailsMap = " + stringProductDetailsMap);

                // A null map is skipped. Otherwise the products are read through getSkuDetails
                // rather than from the map itself.
                if (stringProductDetailsMap != null) {
                    try {
                        ProductDetails weeklySkuDetail = billingLifecycle.getSkuDetails("weekly_sub");
                        weeklyPrice = getFormattedPrice4(weeklySkuDetail);

                        ((TextView) findViewById(R.id.i5)).setText(weeklyPrice + "/week");

                        ProductDetails yearSkuDetail = billingLifecycle.getSkuDetails("yearly_sub");
                        yearlyPrice = getFormattedPrice4(yearSkuDetail);

                        long priceMicros = getLastPriceMicros(yearSkuDetail);


                        TextView yearlyPriceTextView =  ((TextView) findViewById(R.id.j5));

                        // Weekly equivalent of the yearly price, using integer division. For
                        // example, 51,990,000 micros divided by 52 gives 999,807, which
                        // formatPrice rounds to "1.00".
                        String yearPriceStr = formatPrice(priceMicros / 52);
                        try {
                            // Keeps the text of yearlyPrice in front of the first occurrence of
                            // the whole-unit amount, such as the currency sign. For example,
                            // "$51.99" with 51 gives "$" + "1.00" + "/week". If that number does
                            // not occur in the string, indexOf returns -1 and substring throws.
                            // The exception is caught and logged, and the text is left unchanged.
                            yearlyPriceTextView.setText(
                                    yearlyPrice.substring(0, yearlyPrice.indexOf("" + priceMicros / 1000000)) + yearPriceStr +
                                            "/week");
                        } catch (Exception e) {
                            Log.e(TAG, "onChanged, set price " + e.getMessage());
                            e.printStackTrace();
                        }
                        priceText.setText("" + yearlyPrice);

                        // Marks the yearly row and clears the trial toggle each time details
                        // arrive, whatever the user chose before.
                        yearlyOption.setSelected(true);
                        updateSelection(true, false);

                        // The toggle and hint appear only when the weekly product has several
                        // offers. INVISIBLE keeps their layout space.
                        if (hasMultipleOffers(weeklySkuDetail)) {
                            freeTrialCheck.setVisibility(View.VISIBLE);
                            hintText.setVisibility(View.VISIBLE);
                            hintText.setText(R.string.r);
                            freeTrialCheck.setSelected(false);
                        } else {
                            freeTrialCheck.setVisibility(View.INVISIBLE);
                            hintText.setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "onChanged: Exception, " + e.getMessage());
                    }
                }
            }
        });

        // The live data is a static field on the application. The value is stored in
        // BillingResultHolder even when it is null. True leaves the paywall, which can also happen
        // at once for a user who already has a subscription.
        PrettyCameraApplication.subscriptionActiveLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean activeSubscription) {
                BillingResultHolder.setResult(activeSubscription);
                if (activeSubscription != null) {
                    if (activeSubscription) {
                        //购买完成
                        try {
                            openMainScreen();
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        });

        // -1 is logged as meaning no active subscription. A pending purchase shows a long toast
        // with string e.
        billingLifecycle.purchasedState.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer purchasedState) {
                if (purchasedState == -1) {
                    Log.i(TAG, "onChanged: No active subscription found");
                } else if (purchasedState == Purchase.PurchaseState.PENDING) {
                    Toast.makeText(SecondBillingActivity.this, getText(R.string.e), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * setReportInfo runs before the launch so that the lifecycle holds the plan name and source
     * page for whatever it reports next. The returned code is then handled on the UI thread.
     */
    private void launchBillingFlow(BillingFlowParams params) {
        //launch
        billingLifecycle.setReportInfo(getPlanName(), "appopen_purchase_olduser");
        final int code = billingLifecycle.launchBillingFlow(this, params);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleBillingResult(code);
            }
        });
    }

    /**
     * Scans every pricing phase of every offer and keeps the offer whose single phase is cheapest.
     * A strict less-than means ties keep the earlier offer. For example, offers A [0, 4.99] and B
     * [4.99] give A. Returns an empty string for a null list.
     */
    private String getCheapestOfferToken(@Nullable List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails) {
        String toRet = "";
        if (subscriptionOfferDetails != null) {
            long priceTmpRet = Integer.MAX_VALUE;
            long priceTmp;
            for (ProductDetails.SubscriptionOfferDetails subscriptionOfferDetail : subscriptionOfferDetails) {
                for (ProductDetails.PricingPhase pricingPhase : subscriptionOfferDetail.getPricingPhases().getPricingPhaseList()) {
                    priceTmp = pricingPhase.getPriceAmountMicros();
                    if (priceTmp < priceTmpRet) {
                        priceTmpRet = priceTmp;
                        toRet = subscriptionOfferDetail.getOfferToken();
                    }
                }
            }
        }

        return toRet;
    }

    /**
     * Sets the toggle state and the Continue text. For the weekly row, hasMultiOffer true selects
     * the toggle and uses the trial label string I. The yearly row always clears the toggle.
     * Callers pass the toggle's current state as hasMultiOffer.
     */
    private void updateSelection(boolean isYear, boolean hasMultiOffer) {
        if (!isYear) {
            if (hasMultiOffer) {
                freeTrialCheck.setSelected(true);
                continueButton.setText(getString(R.string.I));
            } else {
                freeTrialCheck.setSelected(false);
                continueButton.setText("Continue");
            }
            hintText.setText(R.string.r);
        } else {
            freeTrialCheck.setSelected(false);
            continueButton.setText("Continue");
        }
    }

    /**
     * Binds the views and registers this activity for clicks. Clicks on view k start the purchase,
     * while continueButton only has its text set. The yearly row starts selected, matching the
     * default selectedSku.
     */
    private void initView() {
        weeklyOption = findViewById(R.id.i0);
        weeklyOption.setOnClickListener(this);
        yearlyOption = findViewById(R.id.j0);
        yearlyOption.setOnClickListener(this);
        weeklyOption.setSelected(false);
        yearlyOption.setSelected(true);

        yearlyTitle = (TextView) findViewById(R.id.p4);
        yearlyTitle.setSelected(true);

        hintText = (TextView) findViewById(R.id.M4);
        freeTrialCheck = findViewById(R.id.g4);
        freeTrialCheck.setOnClickListener(this);
        continueButton = findViewById(R.id.K4);
        findViewById(R.id.k).setOnClickListener(this);
        closeButton = findViewById(R.id.j);
        closeButton.setOnClickListener(this);
        priceText = findViewById(R.id.k5);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.i0) {
            weeklyOption.setSelected(true);
            yearlyOption.setSelected(false);

            yearlyTitle.setSelected(false);
            selectedSku = "weekly_sub";
            // The hint is re-texted and unselected only when it is visible, which is when the
            // trial toggle is offered.
            if (hintText.getVisibility() == View.VISIBLE) {
                hintText.setText(R.string.r);
                hintText.setSelected(false);
            }
            // Passes the toggle's current state so that switching to the weekly row keeps the
            // user's trial choice.
            updateSelection(false, freeTrialCheck.isSelected());

            priceText.setText("" +weeklyPrice);
        } else if (id == R.id.j0) {
            weeklyOption.setSelected(false);
            yearlyOption.setSelected(true);
            yearlyTitle.setSelected(true);
            selectedSku = "yearly_sub";
            updateSelection(true, false);

            priceText.setText("" +yearlyPrice);
        } else if (id == R.id.g4) {
            // Unchecking the toggle keeps the current row. Checking it forces the weekly row and
            // selectedSku to weekly, because the trial exists only on the weekly product.
            if(freeTrialCheck.isSelected()){
                freeTrialCheck.setSelected(false);
                hintText.setText(R.string.r);
                updateSelection(yearlyOption.isSelected(), false);
            }else {
                weeklyOption.setSelected(true);
                yearlyOption.setSelected(false);
                selectedSku = "weekly_sub";

                freeTrialCheck.setSelected(true);
                yearlyTitle.setSelected(false);

                updateSelection(yearlyOption.isSelected(), true);
                hintText.setText(R.string.t);

                priceText.setText("" +weeklyPrice);
            }
        } else if (id == R.id.k) {
            // Nothing here runs unless the network check passes.
            if (BillingBaseActivity.isNetworkReady(this, billingLifecycle)) {
                ProductDetails curSkuDetails = billingLifecycle.getSkuDetails(selectedSku);
                // The click is logged even when the product details are missing and no flow
                // starts.
                trackContinueClick();
                if (curSkuDetails != null) {
                    BillingFlowParams billingFlowParams = buildBillingFlowParams(curSkuDetails);
                    launchBillingFlow(billingFlowParams);
                    Log.d(TAG, "onClick: continue, getSkuDetail ok. " + selectedSku);
                } else {
                    Log.e(TAG, "onClick: continue, getSkuDetail failed! " + selectedSku);
                    Toast.makeText(SecondBillingActivity.this, "Connect Failure.\n" + "curSkuDetails is null." ,
                            Toast.LENGTH_SHORT).show();
                }
            }
        } else if (id == R.id.j) {
            // Closing logs its own event, then leaves for the main screen the same way Back does.
            BillingEventTracker.billingPointEvent("appopen_purchase_olduser", "close");
            Log.d(TAG, "onClick: billingPointEvent, appopen_purchase_olduser, close");
            openMainScreen();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: ");
        super.onCreate(savedInstanceState);
        //去掉Activity上面的状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        EdgeToEdge.enable(this);
        setContentView(R.layout.t);

        ActivityStyleHelper. initWindowStyle(this);
        ActivityStyleHelper.applyWindowStyle(this);

        Intent intent = getIntent();
        fromPage = intent.getStringExtra("from_page");

        // A shared instance obtained with the application context, so it is not tied to this
        // activity.
        billingLifecycle = BillingClientLifecycle.getInstance(getApplication());

        // The observers are registered before initView. This works because LiveData only delivers
        // values once the activity is started, and by then the views are bound.
        initBillingObservers();
        initView();

        // The enabled callback replaces the default Back behaviour. Back goes to the main screen
        // instead of returning to the previous activity.
        getOnBackPressedDispatcher().addCallback(this,new OnBackPressedCallback(true) {

                    @Override

                    public void handleOnBackPressed() {
                        openMainScreen();
                        finish();

                    }

                }

        );


        // Logged on every onCreate, so a recreated activity logs the show event again.
        BillingEventTracker.billingPointEvent("appopen_purchase_olduser", "show");
        Log.d(TAG, "onCreate: billingPointEvent, appopen_purchase_olduser, show");

    }
}
