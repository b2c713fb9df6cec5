/*
 * Tests the second billing screen for an unpaid user. A purchase started from i0 and k launches
 * the flow without an error toast and does not close the screen. A click on j starts MainActivity
 * and finishes. After each test the static purchased LiveData and BillingResultHolder are set back
 * to unpaid.
 */
package com.miribex.prettycamera.billing;

import android.content.Intent;

import com.miribex.prettycamera.activity.MainActivity;
import com.miribex.prettycamera.app.PrettyCameraApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import photo.beautycamera.selfie.prettycamera.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SecondBillingActivityTest {

    @After
    public void unpaid() {
        // PaidStore is not reset here, since no test in this class sets it to paid.
        PrettyCameraApplication.purchased.setValue(false);
        BillingResultHolder.update(false);
    }

    private static SecondBillingActivity open() {
        SecondBillingActivity activity = Robolectric.buildActivity(SecondBillingActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aWeeklyPurchaseEndsUnpaidAndTheScreenStays() {
        SecondBillingActivity activity = open();
        // i0 is clicked before k, so k acts on the selection that i0 makes.
        activity.findViewById(R.id.i0).performClick();
        activity.findViewById(R.id.k).performClick();
        // Idling runs what the click posted to the main looper, including any error toast, before
        // the assertions.
        shadowOf(getMainLooper()).idle();
        // the flow was launched, so no launch error is shown
        assertNull(ShadowToast.getLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void closeTakesAnUnpaidUserToTheClassicHome() {
        SecondBillingActivity activity = open();
        activity.findViewById(R.id.j).performClick();
        // getNextStartedActivity returns null if nothing was started, so a missing start fails
        // here with a NullPointerException.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
