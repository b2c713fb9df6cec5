/*
 * Subscription paywall offering a weekly and a yearly plan, built on BillingClientLifecycle.
 * onCreate wires the buttons and observes two LiveData streams. Product details fill in the prices
 * and decide whether the free-trial toggle appears. The purchase state is recorded as premium
 * status and closes the screen with a result once it turns true. The buy button looks up the
 * selected plan's details, picks an offer token from the trial toggle's state and launches the
 * Play purchase flow; a toast reports any non-zero response code.
 */
package com.miribex.prettycamera.billing;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.miribex.prettycamera.R;
import com.miribex.prettycamera.app.PrettyCameraApplication;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BillingActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Shared instance from getInstance; it supplies product details, the purchase flow and
     * purchase queries.
     */
    private BillingClientLifecycle billingLifecycle;
    /**
     * Key passed to getSkuDetails. Only "weekly" or "yearly" is ever assigned, and it starts as
     * yearly to match the option selected in onCreate.
     */
    private String selectedPlan = "yearly";
    /**
     * onClick keeps these exclusive: each branch that selects one option deselects the other.
     */
    ViewGroup weeklyOption, yearlyOption;
    // Play Billing response codes: 0 ok, -3 timeout, 1 canceled, 7 already owned, -1 disconnected
    private void showBillingError(final int code) {
        // Code 0 shows nothing, and any code not handled by name falls to the generic toast.
        if(code!= 0) {
            if(code==-3) {
                Toast.makeText(this,"TimeOut,please try later",Toast.LENGTH_SHORT).show();
            } else if(code==1) {
                Toast.makeText(this,"User canceled ",Toast.LENGTH_SHORT).show();
            } else if(code==7) {
                Toast.makeText(this,"repeated submit",Toast.LENGTH_SHORT).show();
            } else if(code==-1) {
                Toast.makeText(this,"Setvice disconnected,please try later",Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this,"Unknown error,please try later",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds params for a single product. The offer token is "" when the product has no
     * subscription offers.
     */
    private BillingFlowParams buildBillingFlowParams(ProductDetails skuDetails) {
        List<ProductDetails.SubscriptionOfferDetails> offerDetails = skuDetails.getSubscriptionOfferDetails();

        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();

        // Use the cheapest offer when the trial toggle is on, otherwise the last offer.
        boolean hasMultiplePricing = BillingActivity.hasMultiplePricing(skuDetails);
        String defaultOfferToken = getLastOfferToken(offerDetails);
        String offerToken = defaultOfferToken;
        // Example: with offers A (phases of 0 and 4,990,000 micros) and B (4,990,000), the toggle
        // on picks A as the cheapest, and the toggle off picks B as the last.
        if (hasMultiplePricing && trialToggle.isSelected()) {
            String cheapestOfferToken = findCheapestOfferToken(offerDetails);
            offerToken = cheapestOfferToken;
        }
        productDetailsParamsList.add( BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(skuDetails)
                        .setOfferToken(offerToken)
                        .build());

        return BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();

    }

    /**
     * Returns "" when the list is null or empty, else the last offer's token.
     */
    private String getLastOfferToken(List<ProductDetails.SubscriptionOfferDetails> offerDetails) {
        String offerToken = "";
        if (offerDetails != null && offerDetails.size() > 0) {
            offerToken = offerDetails.get(offerDetails.size()-1).getOfferToken();
        }
        return offerToken;
    }

    private void launchBillingFlow(BillingFlowParams params) {
        // The lifecycle call returns the response code directly, and the toast is posted to the UI
        // thread.
        final int code = billingLifecycle.launchBillingFlow(this, params);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showBillingError(code);
            }
        });
    }

    TextView actionText;
    ImageView trialToggle;
    /**
     * True only when the product has more than one subscription offer; null details, a null list
     * or a single offer all give false. onCreate applies it to the weekly product to decide
     * whether a trial is offered.
     */
    public static boolean hasMultiplePricing(ProductDetails skuDetails) {
        boolean isMultiple = false;
        if(skuDetails!=null) {
            List<ProductDetails.SubscriptionOfferDetails> offerDetailsList = skuDetails.getSubscriptionOfferDetails();
            if (offerDetailsList!=null && offerDetailsList.size() > 0) {
                return offerDetailsList.size() != 1;
            }
        }
        return isMultiple;
    }

    /**
     * Scans every pricing phase of every offer and keeps the offer holding the lowest phase price.
     * Ties keep the earlier offer because the comparison is strict, and a null or empty list
     * returns "".
     */
    private String findCheapestOfferToken(List<ProductDetails.SubscriptionOfferDetails> offerDetails) {
        String token = "";
        if(offerDetails!=null) {
            // Starts at Integer.MAX_VALUE, so a phase priced at 2,147,483,647 micros or more never
            // wins.
            long price = 2147483647;
            for (ProductDetails.SubscriptionOfferDetails offer : offerDetails) {
                List<ProductDetails.PricingPhase> prices = offer.getPricingPhases().getPricingPhaseList();
                for (ProductDetails.PricingPhase pricee : prices) {
                    if (pricee.getPriceAmountMicros() < price) {
                        price = pricee.getPriceAmountMicros();
                        token = offer.getOfferToken();
                    }
                }
            }
            return token;
        } else {
            return token;
        }

    }

    /**
     * Holds the "from_page" extra, which is null when absent; TextUtils.isEmpty treats null as
     * empty.
     */
    String fromPage="";

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.billing_back:
                onBackPressed();
                break;
            case R.id.billing_do:
                ProductDetails skuDetails = billingLifecycle.getSkuDetails(selectedPlan);
                // Null details mean the plan's product details are not available, so a toast is
                // shown instead of a purchase.
                if(skuDetails!=null) {
                    try {
                        if(!TextUtils.isEmpty(fromPage)) {


                            JSONObject params = new JSONObject();
                            params.put("order_list", selectedPlan);
                            params.put("position", fromPage);
                            params.put("action_type", "click");
                        }
                    }catch (Exception e){

                    }
                    final BillingFlowParams flowParams = buildBillingFlowParams(skuDetails);
                    launchBillingFlow(flowParams);

                } else {
                    Toast.makeText(this,"Connect Failure",Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.billing_restore:
                // Restore only calls queryPurchases; no result is handled in this branch.
                billingLifecycle.queryPurchases();
                break;
            case R.id.privacy:
                // A failure to open the page, such as no app to handle the link, is swallowed.
                try {
                    Uri uri = Uri.parse("http://legal.example/PrivacyPolicy/");
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                }catch (Throwable e){
                }
                break;
            case R.id.terms:
                try {
                    Uri uri = Uri.parse("http://legal.example/TermsofService/");
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                }catch (Throwable e){
                }
                break;
            // Choosing weekly leaves the trial toggle and the button text as they are.
            case R.id.item_weekly:
                weeklyOption.setSelected(true);
                yearlyOption.setSelected(false);

                selectedPlan = "weekly";
                break;
            case R.id.item_yearly:
                // Choosing yearly also turns the trial off and hides its tips, since the toggle
                // branch ties the trial to the weekly plan.
                yearlyOption.setSelected(true);
                weeklyOption.setSelected(false);
                selectedPlan = "yearly";
                actionText.setText(R.string.billing_action);
                trialToggle.setSelected(false);
                findViewById(R.id.tips).setVisibility(View.GONE);
                break;
            case R.id.toggle:
                // Turning the trial on forces the weekly plan. Turning it off keeps the current
                // plan and restores the normal button text.
                if(trialToggle.isSelected()) {
                    trialToggle.setSelected(false);
                    actionText.setText(R.string.billing_action);
                    findViewById(R.id.tips).setVisibility(View.GONE);
                } else {
                    weeklyOption.setSelected(true);
                    yearlyOption.setSelected(false);
                    selectedPlan = "weekly";
                    trialToggle.setSelected(true);
                    actionText.setText(R.string.billing_action2);
                    findViewById(R.id.tips).setVisibility(View.VISIBLE);

                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_billing);

        fromPage = getIntent().getStringExtra("from_page");
        billingLifecycle = BillingClientLifecycle.getInstance(getApplication());
        // The observer runs once the screen is started and again on each change. It fills both
        // prices, the yearly per-week estimate and the trial controls.
        billingLifecycle.skuDetailsLiveData.observe(this, new Observer<Map<String, ProductDetails>>() {
            @Override
            public void onChanged(final Map<String,ProductDetails> skuDetailsListMap) {
                if(skuDetailsListMap!=null) {
                    try {
                        ProductDetails weeklyDetails = billingLifecycle.getSkuDetails("weekly");
                        final String weekPrice = getPriceText(weeklyDetails);
                        ((TextView) findViewById(R.id.item_weekly_price)).setText(weekPrice);

                        ProductDetails yearlyDetails = billingLifecycle.getSkuDetails("yearly");
                        final String yearlyPrice = getPriceText(yearlyDetails);

                        ((TextView) findViewById(R.id.item_yearly_price)).setText(yearlyPrice);
                        ((TextView) findViewById(2131363934)).setText(formatWeeklyPrice(yearlyDetails));
                        // Example: with two weekly offers, the tips read "3 days free trial , then
                        // $4.99/Week", using the weekly price text.
                        boolean hasTrial = BillingActivity.hasMultiplePricing(weeklyDetails);
                        actionText = (TextView) findViewById(R.id.billing_do_text);

                        trialToggle = (ImageView) findViewById(R.id.toggle);
                        if (hasTrial) {
                            actionText.setVisibility(View.VISIBLE);
                            trialToggle.setVisibility(View.VISIBLE);
                            actionText.setText(R.string.billing_action);

                            // Each details update resets the toggle to off and the button to its
                            // normal text, but leaves selectedPlan unchanged.
                            trialToggle.setSelected(false);
                            TextView tips = (TextView) findViewById(R.id.tips);
                            tips.setText("3 days free trial , then " + weekPrice + "/Week");
                        } else {
                            // Without a trial, both the toggle and the action text are hidden.
                            actionText.setVisibility(View.GONE);
                            trialToggle.setVisibility(View.GONE);

                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                }
            }
        });

        // Every purchase-state change is copied to PremiumStatus, including false or null; only
        // true closes the screen.
        PrettyCameraApplication.purchasedLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(final Boolean newPurchased) {
                PremiumStatus.setPremium(newPurchased);
                // newPurchased may be null, so it is checked before unboxing.
                if(newPurchased!=null&&newPurchased) {
                    try {
                        if(!TextUtils.isEmpty(fromPage)) {
                            JSONObject params = new JSONObject();
                            params.put("order_list", selectedPlan);
                            params.put("position", fromPage);
                            params.put("action_type", "purchased");

                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    try {
                        Intent intent = new Intent();
                        intent.putExtra("billing_result",true);
                        // -1 is Activity.RESULT_OK, and the caller receives billing_result true.
                        setResult(-1, intent);
                        finish();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }
        });

        // These views are bound before any observer fires, because LiveData delivers only once the
        // activity is started; this keeps them non-null for onClick and buildBillingFlowParams.
        actionText = (TextView) findViewById(R.id.billing_do_text);
        trialToggle = (ImageView) findViewById(R.id.toggle);
        trialToggle.setOnClickListener(this);
        weeklyOption = (ViewGroup) findViewById(R.id.item_weekly);
        yearlyOption = (ViewGroup) findViewById(R.id.item_yearly);
        weeklyOption.setOnClickListener(this);
        yearlyOption.setOnClickListener(this);

        // Yearly starts selected, matching the default selectedPlan.
        weeklyOption.setSelected(false);
        yearlyOption.setSelected(true);

        findViewById(R.id.billing_back).setOnClickListener(this);
        findViewById(R.id.billing_restore).setOnClickListener(this);
        findViewById(R.id.terms).setOnClickListener(this);
        findViewById(R.id.privacy).setOnClickListener(this);
        findViewById(R.id.billing_do).setOnClickListener(this);

        try {
            if(!TextUtils.isEmpty(fromPage)) {
                JSONObject params = new JSONObject();
                params.put("position", fromPage);
                params.put("action_type", "show");
            }
        }catch (Exception e){

        }

    }

    /**
     * Estimates a weekly price by taking the last pricing phase of the last offer and dividing its
     * micros by 52,000,000. Example: 52,000,000 micros in USD gives 1.0, shown as "≈USD1.00/week";
     * 26,000,000 gives ".50", because the ".00" pattern sets no minimum integer digits. Returns ""
     * when offers or phases are missing.
     */
    public static String formatWeeklyPrice(ProductDetails skuDetails){

        String weekly_tag = "";
        if(skuDetails!=null) {
            List<ProductDetails.SubscriptionOfferDetails> offerDetailsList = skuDetails.getSubscriptionOfferDetails();
            if (offerDetailsList!=null &&offerDetailsList.size() > 0) {
                // With one offer, index 0 is also the last, so both branches read the same
                // position.
                if (offerDetailsList.size() == 1) {
                    List<ProductDetails.PricingPhase> pricingPhases = offerDetailsList.get(0).getPricingPhases().getPricingPhaseList();
                    if (pricingPhases != null && pricingPhases.size() > 0) {

                        // price in micros spread over 52 weeks
                        float price = pricingPhases.get(pricingPhases.size() - 1).getPriceAmountMicros() * 1.0f / 5.2E07F;
                        weekly_tag = "\u2248" + pricingPhases.get(pricingPhases.size() - 1).getPriceCurrencyCode() + new DecimalFormat( ".00" ).format(price)+"/week";

                    }
                } else {
                    List<ProductDetails.PricingPhase> pricingPhases = offerDetailsList.get(offerDetailsList.size() - 1).getPricingPhases().getPricingPhaseList();
                    if (pricingPhases != null && pricingPhases.size() > 0) {
                        float price = pricingPhases.get(pricingPhases.size() - 1).getPriceAmountMicros() * 1.0f / 5.2E07F;
                        String tmp = new DecimalFormat( ".00" ).format(price);
                        weekly_tag = "\u2248"+pricingPhases.get(pricingPhases.size() - 1).getPriceCurrencyCode() + tmp+"/week";
                    }
                }
            }
        }

        return weekly_tag;
    }

    /**
     * Formatted price of the last pricing phase of the last offer, which is the only offer when
     * there is one. Returns null when the details, offers or phases are missing.
     */
    public String getPriceText(ProductDetails skuDetails){
        if(skuDetails!=null) {
            List<ProductDetails.SubscriptionOfferDetails> offerDetailsList = skuDetails.getSubscriptionOfferDetails();
            if (offerDetailsList!=null && offerDetailsList.size() > 0) {
                if (offerDetailsList.size() == 1) {
                    List<ProductDetails.PricingPhase> pricingPhases = offerDetailsList.get(0).getPricingPhases().getPricingPhaseList();
                    if (pricingPhases != null && pricingPhases.size() > 0) {
                        return pricingPhases.get(pricingPhases.size() - 1).getFormattedPrice();
                    }
                } else {
                    List<ProductDetails.PricingPhase> pricingPhases = offerDetailsList.get(offerDetailsList.size() - 1).getPricingPhases().getPricingPhaseList();
                    if (pricingPhases != null && pricingPhases.size() > 0) {
                        return pricingPhases.get(pricingPhases.size() - 1).getFormattedPrice();
                    }
                }
            }
        }
        return null;
    }


}
