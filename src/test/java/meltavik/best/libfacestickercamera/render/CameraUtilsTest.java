/*
 * Checks CameraUtils' static camera handling against shadow cameras. It covers preview size choice
 * by ratio, switching facing, release of the old camera, preview buffer size and display
 * orientation. setUp registers a back camera at index 0 (orientation 90) and a front camera at
 * index 1 (orientation 270) and gives both three extra preview sizes. tearDown releases the static
 * camera so the next test starts with none open.
 */
package meltavik.best.libfacestickercamera.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class CameraUtilsTest {
    /**
     * Indices under which the shadow cameras are registered, matched against
     * ShadowCamera.getLastOpenedCameraId().
     */
    private static final int BACK_INDEX = 0;
    private static final int FRONT_INDEX = 1;

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Does nothing; a callback only has to exist to be handed to switchCamera.
     */
    private final Camera.PreviewCallback callback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
        }
    };

    @Before
    public void setUp() {
        addCamera(BACK_INDEX, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(FRONT_INDEX, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        // Default sizes are 320x240 and 640x480.
        addPreviewSizes(BACK_INDEX, 1920, 1080, 1280, 720, 960, 720);
        // Both cameras get the same sizes, so a switch cannot change the expected preview size.
        addPreviewSizes(FRONT_INDEX, 1920, 1080, 1280, 720, 960, 720);
    }

    @After
    public void tearDown() {
        // CameraUtils keeps its camera in static state, so a camera left open would carry into the
        // next test.
        CameraUtils.releaseCamera();
    }

    @Test
    public void previewSizeFollowsRatioAndIsNearestTargetWidth() {
        // 0.5625 is 9/16 as height over width; of the matching sizes 1920x1080 and 1280x720,
        // 1280x720 is expected.
        CameraUtils.setCurrentRatio(0.5625f);
        CameraUtils.openCamera(context, 30);
        assertEquals(1280, CameraUtils.getPreviewSize().getWidth());
        assertEquals(720, CameraUtils.getPreviewSize().getHeight());

        // 0.75 is 3/4; of 960x720, 640x480 and 320x240, 960x720 is expected. Opening again
        // re-chooses the size for the new ratio.
        CameraUtils.setCurrentRatio(0.75f);
        CameraUtils.openCamera(context, 30);
        assertEquals(960, CameraUtils.getPreviewSize().getWidth());
        assertEquals(720, CameraUtils.getPreviewSize().getHeight());
    }

    @Test
    public void switchCameraOpensTheOtherFacingAndQueuesAFittingBuffer() {
        CameraUtils.setCurrentRatio(0.5625f);
        // The first switch has no camera to release and no buffer passed in, hence the nulls.
        CameraUtils.switchCamera(context, Camera.CameraInfo.CAMERA_FACING_FRONT, null, callback, null);
        Camera front = CameraUtils.getCamera();
        assertEquals(FRONT_INDEX, ShadowCamera.getLastOpenedCameraId());
        assertTrue(CameraUtils.getIsFront());
        assertEquals(270, CameraUtils.getPreviewOrientation());

        // Passes a 10-byte buffer that is too small for a frame; the returned buffer is expected
        // to fit the chosen preview size.
        byte[] buffer = CameraUtils.switchCamera(context, Camera.CameraInfo.CAMERA_FACING_BACK,
                null, callback, new byte[10]);

        // The front camera from the previous switch must be released before the back one is
        // opened.
        assertTrue(shadowOf(front).isReleased());
        assertEquals(BACK_INDEX, ShadowCamera.getLastOpenedCameraId());
        assertFalse(CameraUtils.getIsFront());
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, CameraUtils.getCameraID());
        assertEquals(90, CameraUtils.getCameraInfo().getOrientation());
        // One YUV 4:2:0 frame: 1280 * 720 = 921600 luma bytes plus half that for chroma, 1382400
        // in all.
        assertEquals(1280 * 720 * 3 / 2, buffer.length);
        assertTrue(shadowOf(CameraUtils.getCamera()).isPreviewing());
        // The display orientation matches the back camera's sensor orientation of 90 given in
        // setUp.
        assertEquals(90, shadowOf(CameraUtils.getCamera()).getDisplayOrientation());

        // Reopening keeps the facing used last.
        CameraUtils.openCamera(context, 30);
        // The reopen comes after the switch to back, so it must open index 0 again rather than a
        // default.
        assertEquals(BACK_INDEX, ShadowCamera.getLastOpenedCameraId());
    }

    private static void addCamera(int index, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(index, info);
    }

    private static void addPreviewSizes(int index, int... sizes) {
        // Each camera is opened once here just to add sizes, then released so CameraUtils can open
        // it later.
        Camera camera = Camera.open(index);
        Camera.Parameters parameters = camera.getParameters();
        // Reads the varargs as width, height pairs; an odd count would index past the end.
        for (int i = 0; i < sizes.length; i += 2) {
            shadowOf(parameters).addSupportedPreviewSize(sizes[i], sizes[i + 1]);
        }
        camera.setParameters(parameters);
        camera.release();
    }
}
