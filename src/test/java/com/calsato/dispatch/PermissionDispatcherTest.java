/*
 * Robolectric tests of PermissionDispatcher, built on a plain activity and set up for camera and
 * audio with request code 10. proceed reports whether every permission is held. cancel either asks
 * the system directly or first shows a rationale dialog. The tests cover three outcomes of
 * onRequestPermissionsResult: a grant that reaches the listener, a denial with a rationale due
 * that only shows a toast, and a denial with no rationale that leads to the app settings.
 */
package com.calsato.dispatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The home screen's use: setRequest, proceed, cancel to ask, then onRequestPermissionsResult.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionDispatcherTest {

    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private static final int DENIED = PackageManager.PERMISSION_DENIED;
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;

    private Activity activity;
    private PermissionDispatcher dispatcher;
    /**
     * Null until the listener runs, so assertNull means onGranted was never called.
     */
    private Integer grantedCode;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        dispatcher = new PermissionDispatcher(activity);
        dispatcher.setRequest(PERMISSIONS, 10);
        dispatcher.setListener(new PermissionDispatcher.PermissionGrantListener() {
            @Override
            public void onGranted(int requestCode) {
                grantedCode = requestCode;
            }
        });
    }

    @Test
    public void proceedsOnlyWhenEveryPermissionIsGranted() {
        // Grants are made on the application's shadow, which the permission checks consult.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        assertTrue(dispatcher.proceed());

        // Taking back only one of the two permissions is enough to make proceed return false.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        assertFalse(dispatcher.proceed());
    }

    @Test
    public void cancelAsksTheSystemAtOnceWhenNoRationaleIsDue() {
        // No rationale is set, so the request goes straight to the system with the stored code 10
        // and both permissions.
        dispatcher.cancel();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(10, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
    }

    @Test
    public void cancelShowsTheRationaleFirstAndAllowAsks() {
        // A rationale due for just one permission, camera, is enough to put the dialog first.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);

        dispatcher.cancel();

        // Nothing is requested until the user taps Allow.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("This feature needs the permission to work.", shadowOf(dialog).getMessage().toString());
        assertEquals("Allow", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs queued main-thread work so the click's effect has landed before the request is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void grantReachesTheListenerWithTheStoredCode() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);

        // Code 99 differs from the stored 10, yet the listener receives 10: the dispatcher reports
        // its stored code, not the one passed in.
        dispatcher.onRequestPermissionsResult(99, PERMISSIONS, new int[]{GRANTED, GRANTED});

        assertEquals(Integer.valueOf(10), grantedCode);
    }

    @Test
    public void denialWithRationaleOnlyTellsTheUser() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS);
        // A rationale is due for the denied audio permission, so the dispatcher shows only a toast
        // and no settings dialog.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);

        dispatcher.onRequestPermissionsResult(10, PERMISSIONS, new int[]{GRANTED, DENIED});

        assertNull(grantedCode);
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void denialForGoodLeadsToTheAppSettings() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS);

        // Both permissions are denied and no rationale is due, which the dispatcher treats as
        // denied for good.
        dispatcher.onRequestPermissionsResult(10, PERMISSIONS, new int[]{DENIED, DENIED});

        assertNull(grantedCode);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The permission was denied for good. Please allow it in the app settings.",
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button starts the app details settings for this package.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getData().toString());
    }
}
