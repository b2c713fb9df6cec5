/*
 * Opens the sticker screen with a generated photo and waits until face detection settles. A photo
 * with one off-colour pixel ends with faces found; a plain grey one ends with the no-face dialog.
 * Helpers tap cells of the sticker bar after forcing a layout, hand the preview a surface so its
 * drawing thread runs, and record the frame indices that StickerController reports. waitUntil
 * polls with main-looper idling, because detection, preview drawing and encoding run on other
 * threads and post back. Each test releases the activity's resources in tearDown.
 */
package com.miribex.prettycamera.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.View;

import com.miribex.libbeautycommon.face.FaceManager;
import com.miribex.libbeautycommon.filter.FilterChain;
import com.miribex.prettycamera.activity.ShareActivity;
import com.miribex.prettycamera.sticker.video_effect.ui.EffectVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import meltavik.best.libfacestickercamera.filter.normal.GPUImageStickerFilterNew;
import meltavik.best.libfacestickercamera.resource.onlinestore.resource.WBStickerMaterialRes;
import meltavik.best.libfacestickercamera.util.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.filter.gpu.father.GPUImageFilter;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import photo.beautycamera.selfie.prettycamera.R;

/**
 * The sticker screen as the photo selector opens it (Image_uri, jumpfrom=sticker). Face++ is the
 * stand-in: a photo with some variation has a face, a plain one has none. Robolectric has no
 * surface: the tests hand the preview its surface through the shadow's holder, and its MediaCodec
 * takes no frames from an input surface, so the MP4 that a save writes is an empty file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerActivityTest {

    /**
     * Kept as a field so that tearDown can release whatever the last open created.
     */
    private StickerActivity activity;

    @After
    public void tearDown() {
        // Null when open threw before the activity was built, for example while writing the photo.
        if (activity != null) {
            activity.releaseResources();
        }
    }

    private StickerActivity open(boolean withFace) throws Exception {
        // faces that an earlier test left in the shared FaceManager would end the wait below at once
        FaceManager.resetInstance();
        // The photo is 200 × 160, the same size that previewWithSurface later reports for the
        // surface.
        Bitmap photo = Bitmap.createBitmap(200, 160, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GRAY);
        if (withFace) {
            // One white pixel on the grey gives the variation that the detector here counts as a
            // face; without it the photo is uniform and gets no face.
            photo.setPixel(10, 10, Color.WHITE);
        }
        // The same file name is reused across tests and overwritten each time in the cache dir.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(file);
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerActivity.class)
                .putExtra("jumpfrom", "sticker")
                .putExtra("Image_uri", Uri.fromFile(file));
        activity = Robolectric.buildActivity(StickerActivity.class, intent).setup().get();
        // The wait lasts at most 1500 × 10 ms = 15 s. The main looper is idled on each pass so
        // that detection results posted there arrive, and it ends as soon as faces exist or the
        // no-face dialog shows.
        for (int i = 0; i < 1500 && !FaceManager.getInstance().hasFaces() && noFaceDialog() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /** The showing no-face dialog; the loading dialog may open after it when detection is quick. */
    private static Dialog noFaceDialog() {
        // getShownDialogs also lists dialogs that were later dismissed, so only one that is still
        // showing and holds the confirm button counts.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.btn_no_face_confirm) != null) {
                return dialog;
            }
        }
        return null;
    }

    private void tapSticker(int position) {
        RecyclerView bar = activity.findViewById(R.id.id_recyclerview_horizontal);
        // Robolectric does not lay out the window, and findViewHolderForAdapterPosition returns
        // null for cells that were never laid out. A 1080 × 1000 measure and layout binds the
        // cells first.
        bar.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1080, 1000);
        bar.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The click's effects on the filter and the save button are posted, so the looper is
        // drained before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the preview its surface, as the window would; its thread then draws. */
    private EffectVideoView previewWithSurface() {
        EffectVideoView preview = activity.findViewById(R.id.video_preview);
        // The shadow's fake holder stands in for the window's surface; the preview registered its
        // callbacks on it during setup.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) org.robolectric.shadow.api.Shadow
                .extract(preview)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            // Each registered callback gets surfaceCreated and then surfaceChanged, the order that
            // a real surface gives.
            callback.surfaceCreated(holder);
        }
        holder.emitSurfaceChanged(0, 200, 160);
        return preview;
    }

    /** Sticker frame indices, as the controller steps through them. */
    private List<Integer> frames() {
        // onProgress is called from the preview's drawing thread while the test reads the list,
        // hence a list that is safe to read during writes.
        final List<Integer> frames = new CopyOnWriteArrayList<Integer>();
        // The controller is private to the activity and read by reflection. Only the listener set
        // last receives calls.
        StickerController controller = ReflectionHelpers.getField(activity, "stickerManager");
        controller.setProgressListener(new StickerController.ProgressListener() {
            @Override
            public void onProgress(int index, int total) {
                frames.add(index);
            }
        });
        return frames;
    }

    private static void waitUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // At most 500 polls of 10 ms each, about 5 s. A timeout is not a failure here; the
        // caller's own assertions decide.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void aPhotoWithAFaceShowsTheStickerBarAndNoDialog() throws Exception {
        open(true);

        // With a face, the dialog never shows and the bar is placed in the container as its first
        // child.
        assertTrue(FaceManager.getInstance().hasFaces());
        assertEquals(null, noFaceDialog());
        android.view.ViewGroup container = activity.findViewById(R.id.sticker_bar_container);
        assertTrue(container.getChildAt(0) instanceof StickerBarView);
        RecyclerView bar = activity.findViewById(R.id.id_recyclerview_horizontal);
        // the cancel cell, a7, a58 and a1 from assets, and the adapter's three padding cells
        assertEquals(7, bar.getAdapter().getItemCount());
        // Save stays hidden until a sticker is chosen.
        assertEquals(View.GONE, activity.findViewById(meltavik.best.libfacestickercamera.R.id.btn_save).getVisibility());
    }

    @Test
    public void choosingStickersPutsTheirFilterOnThePreviewAndTheFirstCellSwitchesThemOff() throws Exception {
        open(true);
        EffectVideoView preview = activity.findViewById(R.id.video_preview);
        View save = activity.findViewById(meltavik.best.libfacestickercamera.R.id.btn_save);

        // Cell 0 is the cancel cell, so position 1 is the first sticker.
        tapSticker(1);
        FilterChain chain = (FilterChain) preview.getFilter();
        assertNotNull(chain.getFilterByType(GPUImageStickerFilterNew.class));
        assertEquals(View.VISIBLE, save.getVisibility());

        tapSticker(2);
        // A second sticker reuses the same chain object instead of building a new filter.
        assertSame(chain, preview.getFilter());
        assertEquals(View.VISIBLE, save.getVisibility());

        tapSticker(0);
        GPUImageFilter plain = preview.getFilter();
        // The first cell leaves a plain GPUImageFilter, exactly that class and not a subclass, and
        // hides save again.
        assertEquals(GPUImageFilter.class, plain.getClass());
        assertEquals(View.GONE, save.getVisibility());
    }

    @Test
    public void thePreviewStepsThroughTheStickerFrames() throws Exception {
        open(true);
        // Position 3 is a1, the last sticker cell before the padding.
        tapSticker(3);
        final List<Integer> frames = frames();

        previewWithSurface();
        // For frames [0, 1, 0], indexOf(1) is 1 and lastIndexOf(0) is 2, so the condition holds
        // once the preview has wrapped back to the first frame.
        waitUntil(() -> frames.contains(1) && frames.lastIndexOf(0) > frames.indexOf(1));

        // a1 has two frames: the preview shows 0, 1 and starts again at 0
        assertTrue(frames.toString(), frames.contains(1) && frames.lastIndexOf(0) > frames.indexOf(1));
    }

    @Test
    public void choosingAStickerAgainKeepsTheFramesItHandedOutDrawable() throws Exception {
        open(true);
        tapSticker(3);
        StickerController controller = ReflectionHelpers.getField(activity, "stickerManager");
        // assetFiles[0] is the first frame's file name; together with the sticker folder it forms
        // the ImageLoader key.
        String[] assetFiles = ReflectionHelpers.getField(controller, "assetFiles");
        WBStickerMaterialRes res = ReflectionHelpers.getField(controller, "currentRes");
        Bitmap shown = ImageLoader.getInstance().getImage(res.getSticker_file() + "/" + assetFiles[0]);
        assertNotNull(shown);

        tapSticker(2);
        // Choosing another sticker and then a1 again must not recycle a bitmap that was already
        // handed out for drawing.
        tapSticker(3);

        assertTrue(!shown.isRecycled());
    }

    @Test
    public void saveWritesAnMp4AndOpensTheShareScreenWithIt() throws Exception {
        open(true);
        tapSticker(1);
        activity.findViewById(meltavik.best.libfacestickercamera.R.id.btn_save).performClick();
        // The loading view shows at once on the click, before any encoding work finishes.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_container).getVisibility());

        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below can
        // still read it.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getBooleanExtra("key_share_video", false));
        String path = share.getStringExtra("keyShareVideoPath");
        // The path is the failure message, so a wrong extension or a missing file shows which path
        // was given.
        assertTrue(path, path.endsWith(".mp4") && new File(path).isFile());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_container).getVisibility());
    }

    @Test
    public void anEncoderErrorShowsTheErrorToastAndThePreviewGoesOn() throws Exception {
        open(true);
        tapSticker(3);
        // the save folder is a plain file, so the MP4 cannot be opened
        File folder = new File(Environment.getExternalStorageDirectory(),
                activity.getString(meltavik.best.libfacestickercamera.R.string.app_name));
        // A plain file with the folder's name makes the output folder impossible to create, so the
        // encoder fails when it opens the MP4.
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        previewWithSurface();
        final List<Integer> frames = frames();
        // Waits until the preview has drawn at least once, so the save starts while drawing is
        // running.
        waitUntil(() -> !frames.isEmpty());

        activity.findViewById(meltavik.best.libfacestickercamera.R.id.btn_save).performClick();
        waitUntil(() -> "Save video error!".equals(ShadowToast.getTextOfLatestToast()));
        // the save put its own progress listener on the controller
        final List<Integer> after = frames();
        // Two or more indices after the error show that the preview kept drawing; one index could
        // be left over from the save itself.
        waitUntil(() -> after.size() > 1);

        assertEquals("Save video error!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_container).getVisibility());
        assertTrue("the preview draws again", after.size() > 1);
        // A failed save starts no share screen.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aPhotoWithoutAFaceShowsTheNoFaceDialogWhoseOkLeaves() throws Exception {
        open(false);

        Dialog dialog = noFaceDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.btn_no_face_confirm).performClick();
        // OK on the dialog finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
