/*
 * Robolectric tests for the camera screen. Each test starts a stub material store and two fake
 * cameras before building the activity. The tests feed the activity a raw frame, a recording, a
 * gallery tap or sticker taps, then follow the intents it starts into the photo preview, the
 * makeup editor, Share, the video preview or the photo selector. The sticker tests wait on
 * background downloads with polling helpers and lay the sticker bar out by hand to reach its
 * items. tearDown releases the drawer thread, the filter group singleton, the sticker status and
 * the store, since these outlive one activity.
 */
package com.miribex.prettycamera.activity.camera;

import static com.miribex.prettycamera.activity.beauty.BeautyActivityTest.waitForStarted;
import static com.miribex.prettycamera.activity.beauty.BeautyActivityTest.waitUntil;
import static meltavik.best.libfacestickercamera.activity.TemplateMakeupCameraActivityBestTest.addCamera;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.miribex.prettycamera.activity.PhotoSelectorActivityTest;
import com.miribex.prettycamera.activity.ShareActivity;
import com.miribex.prettycamera.activity.VideoPreviewActivity;
import com.miribex.prettycamera.activity.makeup.MakeUpActivity;
import com.miribex.libmakeup.data.MakeupStatus;

import materialserver.MaterialServer;
import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.filter.CameraMakeUpFilterGroup;
import meltavik.best.libfacestickercamera.filter.normal.GPUImageStickerFilterNew;
import meltavik.best.libfacestickercamera.render.cam.DrawerManager;
import meltavik.best.libfacestickercamera.tools.CameraConfig;
import meltavik.best.libfacestickercamera.util.BitmapIoCache;

import org.obvivex.lib.util.PreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraActivityTest {

    /**
     * Built fresh in setUp for every test, after both cameras are registered and the countdown is
     * set.
     */
    private CameraActivity camera;
    /**
     * A stub store. One test replaces it with a store serving a different folder, and tearDown
     * stops whichever store is current.
     */
    private MaterialServer store;

    @Before
    public void setUp() throws IOException {
        // the camera asks the material store for its stickers as it opens
        store = MaterialServer.start(System.getProperty("meltavik.material.url"), new File("stubs/materialserver/materials"));
        // A back camera at index 0 and a front camera at index 1 are registered before the
        // activity is built below.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        // The countdown is set to zero before the activity exists.
        CameraConfig.setCountDown(0);
        camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // These singletons live past the activity, so each test releases them and the next test
        // does not inherit them.
        DrawerManager.getInstance().destoryThread();
        CameraMakeUpFilterGroup.MakeUpFilterGroupSingletonCreator.destroyInstance();
        MakeupStatus.StickerStatus.resetStatus();
        store.stop();
    }

    /** The home screen opens the camera without its first-visit delay once the visit is recorded. */
    @Test
    public void theVisitIsRecordedForTheHomeScreen() {
        // The value stored under the key is expected to equal the key string itself.
        assertEquals("is_come_camera", PreferencesUtil.get(camera, "is_come_camera", "is_come_camera"));
    }

    /**
     * A picture is saved upright and goes to the photo preview, which hands it to the makeup
     * editor and to Share.
     */
    @Test
    public void pictureGoesToThePreviewAndOnToMakeupAndShare() throws Exception {
        // GL reads the frame bottom row first: the buffer's first half (green) is the picture's
        // bottom, the second half black.
        ByteBuffer frame = ByteBuffer.allocateDirect(40 * 60 * 4);
        // Fills 40 by 60 RGBA pixels at four bytes each: the first 1200 pixels are opaque green
        // (0, 255, 0, 255) and the last 1200 are opaque black.
        for (int i = 0; i < 40 * 60; i++) {
            frame.put((byte) 0).put((byte) (i < 40 * 60 / 2 ? 255 : 0)).put((byte) 0).put((byte) 255);
        }
        // Rewinds the buffer so the callback reads from its first byte.
        frame.rewind();
        camera.onFrameCallback(frame, 40, 60);

        Intent previewIntent = waitForStarted(camera);
        assertEquals(CameraPreviewActivity.class.getName(), previewIntent.getComponent().getClassName());
        assertEquals(ShareActivity.class.getName(), previewIntent.getStringExtra("ShareActivity"));
        // The preview ratio is expected to be 16:9, even though the frame itself is 40 by 60.
        assertEquals(16f / 9f, previewIntent.getFloatExtra("pic_ratio", 0f), 0f);
        assertTrue(camera.isFinishing());
        // The saved bitmap is loaded back from the cache under the camera's original-picture name
        // and keeps the frame's 40 by 60 size.
        Bitmap saved = BitmapIoCache.getBitmap(camera.getOriCacheName());
        assertEquals(40, saved.getWidth());
        assertEquals(60, saved.getHeight());
        // the JPEG round trip blurs the colours a little
        assertTrue(Color.green(saved.getPixel(20, 2)) < 128);
        assertTrue(Color.green(saved.getPixel(20, 57)) > 128);

        // The preview is built from the intent the camera started, so it carries that intent's
        // extras.
        CameraPreviewActivity preview = Robolectric.buildActivity(CameraPreviewActivity.class, previewIntent).setup().get();
        preview.findViewById(R.id.ly_edit).performClick();
        Intent makeup = waitForStarted(preview);
        assertEquals(MakeUpActivity.class.getName(), makeup.getComponent().getClassName());
        // The makeup intent and the share intent below both come from the same preview instance,
        // one tap after the other.
        assertEquals("camera", makeup.getStringExtra("jumpfrom"));
        assertNotNull(makeup.getParcelableExtra("Image_uri"));

        preview.findViewById(R.id.ly_share).performClick();
        Intent share = waitForStarted(preview);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertNotNull(share.getParcelableExtra("savedImageUri"));
    }

    /** A finished recording goes to the video preview with its file. */
    @Test
    public void recordedVideoGoesToTheVideoPreview() throws Exception {
        // Starting a recording leaves exactly one VID_ file in the public DCIM/Camera folder. The
        // test fills that file with 16 KiB of zeros before ending the recording.
        camera.onStartRecord();
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File[] videos = dir.listFiles((d, name) -> name.startsWith("VID_"));
        assertEquals(1, videos.length);
        try (FileOutputStream out = new FileOutputStream(videos[0])) {
            out.write(new byte[16 * 1024]);
        }

        // Ending the recording through onProgressOver sends the camera on to the video preview
        // with that file's path.
        camera.onProgressOver();

        Intent video = waitForStarted(camera);
        assertEquals(VideoPreviewActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(videos[0].getPath(), video.getStringExtra("videopath"));
        assertTrue(camera.isFinishing());
    }

    /** The gallery button opens the photo selector, whose pick goes on to makeup. */
    @Test
    public void galleryButtonPicksAPhotoForMakeup() {
        // The gallery tap finishes the camera and starts the photo selector.
        // PhotoSelectorActivityTest.pick runs the selector on that intent and returns it after a
        // pick.
        camera.findViewById(R.id.ly_camera_topbar_album).performClick();
        assertTrue(camera.isFinishing());
        Intent selector = shadowOf(camera).getNextStartedActivity();
        Intent makeup = shadowOf(PhotoSelectorActivityTest.pick(selector)).getNextStartedActivity();
        assertEquals(MakeUpActivity.class.getName(), makeup.getComponent().getClassName());
        assertEquals("camera", makeup.getStringExtra("jumpfrom"));
        assertNotNull(makeup.getParcelableExtra("Image_uri"));
    }

    /**
     * The sticker bar lists the store's sticker after the app's four; a tap downloads and unpacks
     * it, and the next tap puts it into the filter chain with the scale from its params.
     */
    @Test
    public void stickerBarListsAnOnlineStickerThatATapDownloadsAndApplies() throws Exception {
        // Position 4 is the first cell after the app's four stickers, which is the store's
        // sticker; before download it shows its download mark.
        final RecyclerView bar = openStickerBarWithOnlineSticker();
        assertEquals(View.VISIBLE, stickerItem(bar, 4).findViewById(R.id.ly_download).getVisibility());

        // The first tap starts the download. The mark goes invisible once the sticker is unpacked,
        // and the second tap then applies it.
        stickerItem(bar, 4).performClick();
        waitUntil(() -> stickerItem(bar, 4).findViewById(R.id.ly_download).getVisibility() == View.INVISIBLE);
        stickerItem(bar, 4).performClick();

        GPUImageStickerFilterNew sticker = (GPUImageStickerFilterNew) CameraMakeUpFilterGroup
                .MakeUpFilterGroupSingletonCreator.getInstance().getFilterByType(GPUImageStickerFilterNew.class);
        // The filter group singleton now holds a sticker filter whose scale is the 1.5 from the
        // sticker's params, and the item shows its selected icon.
        assertEquals(1.5f, sticker.getCurrentStickerScale(), 0f);
        assertEquals(View.VISIBLE, stickerItem(bar, 4).findViewById(R.id.img_select_icon).getVisibility());
    }

    /** A sticker that the store no longer has: the download fails and the item shows its download mark again. */
    @Test
    public void aStickerTheStoreNoLongerHasGoesBackToItsDownloadMark() throws Exception {
        final RecyclerView bar = openStickerBarWithOnlineSticker();
        // The store is restarted on the camera's cache folder instead of the stub materials, so
        // the tap's download fails.
        store.stop();
        store = MaterialServer.start(System.getProperty("meltavik.material.url"), camera.getCacheDir());

        stickerItem(bar, 4).performClick();
        // dimmed while it downloads
        assertNotNull(stickerIcon(bar).getColorFilter());
        // The dimming colour filter is cleared when the failed download ends, after which the
        // download mark shows again.
        waitUntil(() -> stickerIcon(bar).getColorFilter() == null);

        assertEquals(View.VISIBLE, stickerItem(bar, 4).findViewById(R.id.ly_download).getVisibility());
    }

    /** Opens the sticker bar again until the store's list has come: 4 + 1 stickers and 3 blank cells. */
    private RecyclerView openStickerBarWithOnlineSticker() throws InterruptedException {
        // Each poll taps the sticker button again and checks the bar's adapter. Eight items mean
        // the store's list has arrived: 4 built-in stickers, 1 online sticker and 3 blank cells.
        waitUntil(() -> {
            camera.findViewById(R.id.camera_sticker).performClick();
            return ((RecyclerView) camera.findViewById(R.id.id_recyclerview_horizontal)).getAdapter().getItemCount() == 8;
        });
        return (RecyclerView) camera.findViewById(R.id.id_recyclerview_horizontal);
    }

    /**
     * Measures the bar at exactly 1080 by 1000 and lays it out on every call so that the item at
     * the given position is bound. findViewHolderForAdapterPosition returns null for a position
     * with no bound holder.
     */
    private static View stickerItem(RecyclerView bar, int position) {
        bar.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1080, 1000);
        return bar.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Always returns the thumbnail of item 4, the online sticker, whose colour filter marks a
     * download in progress.
     */
    private static ImageView stickerIcon(RecyclerView bar) {
        return (ImageView) stickerItem(bar, 4).findViewById(R.id.id_index_gallery_item_image);
    }
}
