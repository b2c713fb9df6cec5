/*
 * Robolectric tests for the makeup editor, each opening it on a picture from
 * BeautyActivityTest.photo, with or without a face. The tests wait for the retouched result bitmap
 * before tapping a panel button, then lay the panel out by hand to reach its style thumbnails.
 * They check the filters added to the shared makeup filter group, panel closing, saving through
 * the save window to Share, downloading a style from a stub material store, and the no-face dialog
 * leading home. tearDown releases the editor's resources unless a test has cleared the field.
 */
package com.miribex.prettycamera.activity.makeup;

import static com.miribex.prettycamera.activity.beauty.BeautyActivityTest.photo;
import static com.miribex.prettycamera.activity.beauty.BeautyActivityTest.waitForStarted;
import static com.miribex.prettycamera.activity.beauty.BeautyActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.miribex.libbeautycommon.data.BitmapHolder;
import com.miribex.libbeautycommon.online.material.MaterialRes;
import com.miribex.libmakeup.MakeupResources;
import com.miribex.libmakeup.brow.BlushEffect;
import com.miribex.libmakeup.brow.MakeupFilterGroup;
import com.miribex.libmakeup.data.MakeupStatus;
import com.miribex.libmakeup.data.WBMaterialResStorage;
import com.miribex.libmakeup.view.ChangeBlushView;
import com.miribex.libmakeup.view.ChangeWigView;
import com.miribex.prettycamera.activity.MainActivity;
import com.miribex.prettycamera.activity.ShareActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import materialserver.MaterialServer;
import photo.beautycamera.selfie.prettycamera.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MakeUpActivityTest {

    /**
     * Set by each test and reset to null when the editor has already finished, so that tearDown
     * skips it.
     */
    private MakeUpActivity editor;

    @After
    public void tearDown() {
        if (editor != null) {
            editor.releaseResources();
        }
    }

    /**
     * A blush picked in its panel joins the picture's filters and offers the trim button; OK closes
     * the panel, and saving opens Share on the saved picture.
     */
    @Test
    public void blushPanelAppliesItsStyleAndTheResultIsSavedToShare() throws Exception {
        editor = open(photo(true));
        final ViewGroup panels = (ViewGroup) editor.findViewById(R.id.bottom_makeup_view_container);
        openPanel(R.id.btn_blush, panels);
        // Each opened panel is the container's only child, at index 0.
        View panel = panels.getChildAt(0);
        assertTrue(panel instanceof ChangeBlushView);

        // The width is exact and the height at most 1920, so the style bar lays out its children
        // before one is picked.
        panel.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        panel.layout(0, 0, 1080, panel.getMeasuredHeight());
        RecyclerView styles = (RecyclerView) panel.findViewById(MakeupResources.Id.hlv_blush_style_bar);
        // getChildAt(2) is the third laid-out child of the bar, not an adapter position. Its
        // thumbnail click picks the style, and the looper is drained so the effect gets added.
        styles.getChildAt(2).findViewById(MakeupResources.Id.iv_thumb_list_item).performClick();
        idle();

        // The blush effect is looked up in the makeup filter group singleton, not in the activity.
        assertNotNull(MakeupFilterGroup.SingletonHolder.getInstance().getFilterByType(BlushEffect.class));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.btn_trim).getVisibility());

        // The panel's OK removes the panel from the container and shows the save button.
        panel.findViewById(MakeupResources.Id.iv_bottom_ok).performClick();
        assertEquals(0, panels.getChildCount());
        View save = editor.findViewById(R.id.btn_save);
        assertEquals(View.VISIBLE, save.getVisibility());

        // Saving runs under the save window; its close button shows once the picture is saved.
        save.performClick();
        // The save window is the application's latest popup window, and its close button is
        // fetched from its content view before the save completes.
        final View close = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.btn_giftad_delete);
        // The close button is polled until it is visible, then tapped; Share follows with the
        // saved picture's uri.
        waitUntil(() -> close.getVisibility() == View.VISIBLE);
        close.performClick();
        Intent share = waitForStarted(editor);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertNotNull(share.getParcelableExtra("savedImageUri"));
    }

    /**
     * The eye shadow list's last item asks the material store for more; the store's style takes its
     * place, and a tap downloads and unpacks it.
     */
    @Test
    public void eyeShadowPanelDownloadsAnOnlineStyle() throws Exception {
        // Started before the editor opens, from the same stub folder the camera tests use.
        MaterialServer store = MaterialServer.start(System.getProperty("meltavik.material.url"),
                new File("stubs/materialserver/materials"));
        // The storage singleton's shared eye shadow list. The finally block clears it so later
        // tests start without it.
        List<MaterialRes> online = WBMaterialResStorage.getSingletonInstance().getEyeshadowMaterialResList();
        try {
            editor = open(photo(true));
            ViewGroup panels = (ViewGroup) editor.findViewById(R.id.bottom_makeup_view_container);
            openPanel(R.id.btn_eyeshadow, panels);
            View panel = panels.getChildAt(0);
            RecyclerView styles = (RecyclerView) panel.findViewById(MakeupResources.Id.hlv_eyeshadow_style_bar);

            // Position 3 is the list's last item. Its first tap asks the store for more, and
            // polling waits for the list to fill.
            styleThumb(panel, styles, 3).performClick();
            waitUntil(() -> !online.isEmpty());
            MaterialRes style = online.get(0);
            assertEquals("eyeshadow_violet", style.getName());
            // The same position now holds the store's style, so a second tap downloads it; the
            // unpacked folder must then contain picsjoin.png.
            styleThumb(panel, styles, 3).performClick();
            waitUntil(style::isDownloaded);

            assertTrue(new File(style.getLocalPath(), "picsjoin.png").isFile());
        } finally {
            store.stop();
            online.clear();
        }
    }

    /**
     * Lays the panel out at 1080 wide and at most 1920 high, then returns the thumbnail of the
     * holder at the adapter position. Without the layout that holder would be null.
     */
    private static View styleThumb(View panel, RecyclerView styles, int position) {
        panel.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        panel.layout(0, 0, 1080, panel.getMeasuredHeight());
        return styles.findViewHolderForAdapterPosition(position).itemView.findViewById(MakeupResources.Id.iv_thumb_list_item);
    }

    /** The wig panel (no base render first) closes on its OK. */
    @Test
    public void wigPanelClosesOnOk() throws Exception {
        // The wig panel opens and closes with no style picked. Its OK empties the container and
        // brings back the back button.
        editor = open(photo(true));
        ViewGroup panels = (ViewGroup) editor.findViewById(R.id.bottom_makeup_view_container);
        openPanel(R.id.btn_change_wig, panels);
        assertTrue(panels.getChildAt(0) instanceof ChangeWigView);

        panels.getChildAt(0).findViewById(MakeupResources.Id.iv_bottom_ok).performClick();

        assertEquals(0, panels.getChildCount());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.btn_back).getVisibility());
    }

    /** Without a face the no-face dialog shows, and its confirm goes home. */
    @Test
    public void withoutAFaceTheDialogLeadsHome() throws Exception {
        editor = open(photo(false));
        // the no-face dialog follows the detection, before or after the loading dialog opens
        final Dialog[] found = new Dialog[1];
        waitUntil(() -> {
            // Scans every dialog shown so far and keeps one that is still showing and holds the
            // confirm button.
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                if (shown.isShowing() && shown.findViewById(R.id.btn_no_face_confirm) != null) {
                    found[0] = shown;
                }
            }
            return found[0] != null;
        });
        Dialog dialog = found[0];

        dialog.findViewById(R.id.btn_no_face_confirm).performClick();

        // The confirm starts MainActivity with shared set to true and finishes the editor.
        Intent home = shadowOf(editor).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("shared", false));
        assertTrue(editor.isFinishing());
        // The editor has finished, so the field is cleared and tearDown does not call
        // releaseResources on it.
        editor = null;
    }

    /**
     * Waits for the result bitmap, taps the panel button, then waits until a panel has been added
     * to the container.
     */
    private void openPanel(int button, final ViewGroup panels) throws InterruptedException {
        // The bar takes clicks once the face is found; the retouched picture follows the face.
        waitUntil(() -> BitmapHolder.resultBitmap != null);
        editor.findViewById(button).performClick();
        waitUntil(() -> panels.getChildCount() > 0);
    }

    private static MakeUpActivity open(Uri uri) {
        // Resets the shared makeup status first so that picks from an earlier test do not carry
        // over; the intent marks the entry as choosepic.
        MakeupStatus.resetMakeUpStatus();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MakeUpActivity.class);
        intent.putExtra("jumpfrom", "choosepic");
        intent.putExtra("Image_uri", uri);
        // setup drives the activity through create, start and resume.
        return Robolectric.buildActivity(MakeUpActivity.class, intent).setup().get();
    }

    private static void idle() {
        // Runs every task already queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
