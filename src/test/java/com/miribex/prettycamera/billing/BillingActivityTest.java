/*
 * Exercises the billing screen against the test billing library's PaidStore. The tests cover the
 * preselected plan, a purchase flow that ends unpaid, a restore that finds nothing, and a restore
 * of a paid subscription that closes the screen with its result. Each test opens the activity
 * through open, which also drains the main looper. unpaid resets the shared static purchase state
 * afterwards, so no test inherits a subscription from another.
 */
package com.miribex.prettycamera.billing;

import android.app.Activity;
import android.view.View;

import com.android.billingclient.api.PaidStore;
import com.miribex.prettycamera.R;
import com.miribex.prettycamera.app.PrettyCameraApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillingActivityTest {

    @After
    public void unpaid() {
        // PaidStore, the purchased LiveData and BillingResultHolder are static and outlive the
        // activity. Without this reset, a paid state from one test would leak into the next.
        PaidStore.reset();
        PrettyCameraApplication.purchased.setValue(false);
        BillingResultHolder.update(false);
    }

    private static BillingActivity open() {
        BillingActivity activity = Robolectric.buildActivity(BillingActivity.class).setup().get();
        // Idling runs the store queries and UI updates that the activity posted to the main
        // looper, so the plans are shown before any assertion.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    @Test
    public void showsThePlansThatTheStoreKnows() {
        BillingActivity activity = open();
        // The yearly plan is selected when the screen opens, before any click.
        assertTrue(activity.findViewById(R.id.item_yearly).isSelected());
        // no store gives the weekly plan a trial offer, so the trial toggle stays away
        assertEquals(View.GONE, activity.findViewById(R.id.toggle).getVisibility());
    }

    @Test
    public void aPurchaseEndsUnpaidAndTheScreenStays() {
        BillingActivity activity = open();
        activity.findViewById(R.id.item_weekly).performClick();
        // Plan first, then the buy button, so the flow is launched for the weekly plan.
        activity.findViewById(R.id.billing_do).performClick();
        shadowOf(getMainLooper()).idle();
        // the flow was launched, so no launch error is shown
        assertNull(ShadowToast.getLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(PremiumStatus.isPremium());
    }

    @Test
    public void restoreFindsNothing() {
        BillingActivity activity = open();
        activity.findViewById(R.id.billing_restore).performClick();
        shadowOf(getMainLooper()).idle();
        // purchasedState is -1 after a restore that found no purchase. The client is a
        // per-Application singleton, so the same instance serves the activity.
        assertEquals(Integer.valueOf(-1),
                BillingClientLifecycle.getInstance(activity.getApplication()).purchasedState.getValue());
        assertFalse(activity.isFinishing());
        assertFalse(PremiumStatus.isPremium());
    }

    @Test
    public void restoringAPaidSubscriptionClosesWithTheResult() {
        BillingActivity activity = open();
        // The store is made paid only after the screen has opened unpaid, so the subscription is
        // found by the restore click alone.
        PaidStore.setPaid();
        activity.findViewById(R.id.billing_restore).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(PremiumStatus.isPremium());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result intent carries billing_result true for the caller that started the screen for
        // a result.
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("billing_result", false));
    }
}
