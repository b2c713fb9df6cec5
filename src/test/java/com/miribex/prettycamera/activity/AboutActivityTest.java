/*
 * Checks the About screen for an unpaid user and for a paying user. The paid case marks PaidStore
 * as paid, clicks BillingActivity's billing_restore and drains the main looper. Only then is
 * AboutActivity built, so the restored state is already in place when the activity decides whether
 * to show subscription_button. The @After method clears PaidStore, the application's purchased
 * LiveData and BillingResultHolder, because this paid state is static and would otherwise reach
 * later tests.
 */
package com.miribex.prettycamera.activity;

import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.PaidStore;
import com.miribex.prettycamera.app.PrettyCameraApplication;
import com.miribex.prettycamera.billing.BillingActivity;
import com.miribex.prettycamera.billing.BillingResultHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import photo.beautycamera.selfie.prettycamera.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @After
    public void unpaid() {
        PaidStore.reset();
        PrettyCameraApplication.purchased.setValue(false);
        BillingResultHolder.update(false);
    }

    @Test
    public void showsTheVersionAndNoSubscriptionForAnUnpaidUser() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        String versionName = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        // The label is the package's versionName with a leading V, e.g. versionName 2.1 shows as
        // V2.1.
        assertEquals("V" + versionName, ((TextView) about.findViewById(R.id.version_text)).getText().toString());
        assertEquals(View.GONE, about.findViewById(R.id.subscription_button).getVisibility());
        // The back button must finish the activity.
        about.findViewById(R.id.back_button).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void aSubscriberSeesTheSubscriptionButton() {
        PaidStore.setPaid();
        BillingActivity billing = Robolectric.buildActivity(BillingActivity.class).setup().get();
        billing.findViewById(com.miribex.prettycamera.R.id.billing_restore).performClick();
        // Idling the main looper runs the work posted by the restore before the About screen reads
        // the paid state.
        shadowOf(getMainLooper()).idle();

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        View button = about.findViewById(R.id.subscription_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        // The click must start a view intent whose data is the store's subscriptions page.
        button.performClick();
        assertEquals("https://play.google.com/store/account/subscriptions",
                shadowOf(about).getNextStartedActivity().getDataString());
    }
}
