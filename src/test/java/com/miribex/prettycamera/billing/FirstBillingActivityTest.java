/*
 * Tests the first billing screen that is shown at start. An unpaid user who clicks l goes to
 * MainActivity. A purchase attempt disables n2 and enables it again afterwards, leaving the user
 * unpaid. A user the billing client already knows as subscribed is sent straight to
 * MainListHomeActivity. unpaid clears PaidStore, the purchased LiveData and BillingResultHolder
 * after each test, because all three are static.
 */
package com.miribex.prettycamera.billing;

import android.content.Intent;

import com.android.billingclient.api.PaidStore;
import com.miribex.prettycamera.activity.MainActivity;
import com.miribex.prettycamera.activity.MainListHomeActivity;
import com.miribex.prettycamera.app.PrettyCameraApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import photo.beautycamera.selfie.prettycamera.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstBillingActivityTest {

    @After
    public void unpaid() {
        // Reset after every test, since aSubscriberGoesToTheListHome marks the store as paid.
        PaidStore.reset();
        PrettyCameraApplication.purchased.setValue(false);
        BillingResultHolder.update(false);
    }

    private static FirstBillingActivity open() {
        FirstBillingActivity activity = Robolectric.buildActivity(FirstBillingActivity.class).setup().get();
        // Drains the tasks that the activity's setup posted before a test looks at it.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    @Test
    public void closeTakesAnUnpaidUserToTheClassicHome() {
        FirstBillingActivity activity = open();
        // A click on l starts MainActivity and finishes this screen.
        activity.findViewById(R.id.l).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPurchaseEndsUnpaidAndTheScreenStays() {
        FirstBillingActivity activity = open();
        activity.findViewById(R.id.n2).performClick();
        // n2 is disabled at once by the click, before any looper task runs.
        assertFalse(activity.findViewById(R.id.n2).isEnabled());
        shadowOf(getMainLooper()).idle();
        // the user can try again, and the list home is not opened
        assertTrue(activity.findViewById(R.id.n2).isEnabled());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // the flow was launched, so no launch error is shown
        assertNull(ShadowToast.getLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(BillingResultHolder.isSubscribed());
    }

    @Test
    public void aSubscriberGoesToTheListHome() {
        PaidStore.setPaid();
        // the app's start connects the billing client, which finds the subscription
        RuntimeEnvironment.getApplication().onCreate();
        FirstBillingActivity activity = open();
        assertTrue(BillingResultHolder.isSubscribed());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainListHomeActivity.class.getName(), next.getComponent().getClassName());
        // Exactly one activity is started; a second intent here would mean the screen also opened
        // another home.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
