/*
 * Covers MainActivity's first-start privacy consent, its tiles and its two-press back exit. setUp
 * replaces PrivacyDialogActivity.resultLiveData and grants the storage, audio and camera
 * permissions, so no test stops at a permission prompt. home stores the privacy acceptance under
 * sys before building the activity, then idles the main looper for 3 seconds so that delayed
 * start-up work runs. click idles the looper for 1 second after each click and returns the intent
 * that was started.
 */
package com.miribex.prettycamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.arch.lifecycle.MutableLiveData;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.miribex.prettycamera.activity.camera.CameraActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.util.PreferencesUtil;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import photo.beautycamera.selfie.prettycamera.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // the consent answer is app-wide: start each test without an earlier test's answer
        PrivacyDialogActivity.resultLiveData = new MutableLiveData<>();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA);
    }

    /** The home screen after the privacy terms were accepted on an earlier start. */
    private MainActivity home() {
        // Storing privacy=yes under sys lets the start skip the consent screen; the first-start
        // test omits this and gets the consent activity.
        PreferencesUtil.save(app, "sys", "privacy", "yes");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return main;
    }

    private Intent click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void onAFirstStartRefusingThePrivacyTermsClosesHome() {
        // No privacy answer is stored here, so the first intent started is the consent activity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent consent = shadowOf(main).getNextStartedActivity();
        assertEquals(PrivacyDialogActivity.class.getName(), consent.getComponent().getClassName());

        // The consent activity is built from the exact intent MainActivity started; idling the
        // looper after the refusal lets MainActivity react to it.
        PrivacyDialogActivity dialog = Robolectric.buildActivity(PrivacyDialogActivity.class, consent).setup().get();
        dialog.findViewById(R.id.btn_unuse).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(main.isFinishing());
    }

    @Test
    public void eachTileOpensItsScreen() {
        MainActivity main = home();

        assertEquals(CameraActivity.class.getName(), click(main, R.id.home_camera).getComponent().getClassName());
        // modes and tiles are parallel arrays: tile i must open PhotoSelectorActivity with
        // jumpfrom modes[i], e.g. home_sticker with sticker; picker keeps the last one, the
        // editor's.
        String[] modes = {"choosepic", "sticker", "editor"};
        int[] tiles = {R.id.home_gallery, R.id.home_sticker, R.id.home_editor};
        Intent picker = null;
        for (int i = 0; i < tiles.length; i++) {
            picker = click(main, tiles[i]);
            assertEquals(PhotoSelectorActivity.class.getName(), picker.getComponent().getClassName());
            assertEquals(modes[i], picker.getStringExtra("jumpfrom"));
        }
        // the editor's pick from the system gallery goes on to the photo editor
        Intent editor = shadowOf(PhotoSelectorActivityTest.pickFromGallery(picker)).getNextStartedActivity();
        assertEquals(PhotoEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("editor", editor.getStringExtra("jumpfrom"));
        assertEquals(AboutActivity.class.getName(), click(main, R.id.iv_setting).getComponent().getClassName());

        Intent policy = click(main, R.id.hint_privacy_link_id);
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(Uri.parse("http://policy.example/privacy/Privacy.html"), policy.getData());
    }

    @Test
    public void backTwiceLeavesHome() {
        MainActivity main = home();

        // The first back must only show the exit_app toast, and the activity keeps running.
        main.onBackPressed();
        assertEquals(main.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // A second back must finish the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
