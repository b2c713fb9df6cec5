package meltavik.best.libfacestickercamera.render;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import meltavik.best.libfacestickercamera.data.CameraInfo;
import meltavik.best.libfacestickercamera.util.Size;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The one camera of the camera screen (android.hardware.Camera). The camera id used here is the
 * facing (Camera.CameraInfo.CAMERA_FACING_BACK / CAMERA_FACING_FRONT); the device index of that
 * facing is looked up when the camera is opened.
 */
public class CameraUtils {

    /**
     * Preview width (landscape, as the camera reports sizes) aimed at among the sizes of the
     * wanted ratio.
     */
    private static final int TARGET_PREVIEW_WIDTH = 1280;
    private static final float RATIO_TOLERANCE = 0.01f;
    /**
     * Half the side of the focus area, in the camera's -1000..1000 space.
     */
    private static final int FOCUS_AREA_HALF = 100;

    private static Camera mCamera;
    private static int mCameraID = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private static int mOrientation;
    private static CameraInfo mCameraInfo;
    private static Size mPreviewSize = new Size(0, 0);
    private static int mExpectFps = 30;
    /**
     * Width over height of the picture as it is shown upright (9:16 = 0.5625, 3:4 = 0.75).
     */
    private static float mCurrentRatio = 0.5625f;

    private CameraUtils() {
    }

    /**
     * Opens the camera of the facing used last (front at first) with a preview size of the current
     * ratio and a frame rate range reaching expectFps.
     */
    public static void openCamera(Context context, int expectFps) {
        mExpectFps = expectFps;
        openCamera(mCameraID);
    }

    private static void openCamera(int facing) {
        releaseCamera();
        Camera.CameraInfo info = new Camera.CameraInfo();
        int index = 0;
        mOrientation = 0;
        int count = Camera.getNumberOfCameras();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                index = i;
                mOrientation = info.orientation;
                break;
            }
        }
        mCamera = Camera.open(index);
        mCameraID = facing;
        mCameraInfo = new CameraInfo(mOrientation);

        Camera.Parameters parameters = mCamera.getParameters();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        Camera.Size size = choosePreviewSize(sizes, mCurrentRatio);
        parameters.setPreviewSize(size.width, size.height);
        mPreviewSize = new Size(size.width, size.height);

        int[] fpsRange = chooseFpsRange(parameters.getSupportedPreviewFpsRange(), mExpectFps * 1000);
        if (fpsRange != null) {
            parameters.setPreviewFpsRange(fpsRange[0], fpsRange[1]);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        mCamera.setParameters(parameters);
        mCamera.setDisplayOrientation(displayOrientation(facing, mOrientation));
    }

    /**
     * Among the sizes whose height / width is ratio, the one whose width is nearest
     * TARGET_PREVIEW_WIDTH; without any of that ratio, the size of the nearest ratio.
     */
    private static Camera.Size choosePreviewSize(List<Camera.Size> sizes, float ratio) {
        Camera.Size best = null;
        float bestRatioDiff = Float.MAX_VALUE;
        int bestWidthDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            float ratioDiff = Math.abs((float) size.height / size.width - ratio);
            if (ratioDiff < RATIO_TOLERANCE) {
                ratioDiff = 0f;
            }
            int widthDiff = Math.abs(size.width - TARGET_PREVIEW_WIDTH);
            if (ratioDiff < bestRatioDiff || ratioDiff == bestRatioDiff && widthDiff < bestWidthDiff) {
                best = size;
                bestRatioDiff = ratioDiff;
                bestWidthDiff = widthDiff;
            }
        }
        return best;
    }

    /**
     * The range ending at fps (x1000) with the highest lower bound, or null when none ends there.
     */
    private static int[] chooseFpsRange(List<int[]> ranges, int fps) {
        int[] best = null;
        for (int[] range : ranges) {
            if (range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] == fps
                    && (best == null || range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX]
                    > best[Camera.Parameters.PREVIEW_FPS_MIN_INDEX])) {
                best = range;
            }
        }
        return best;
    }

    /**
     * Rotation that shows the preview upright on a portrait screen; the front camera's preview is
     * mirrored, so its rotation is counted the other way.
     */
    private static int displayOrientation(int facing, int sensorOrientation) {
        if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - sensorOrientation % 360) % 360;
        }
        return sensorOrientation % 360;
    }

    /**
     * Closes the camera that is open, opens the one of cameraId (a facing) on the same texture and
     * restarts the preview. Returns the frame buffer now queued for callback: previewBuffer when
     * it fits the new preview size, else a new one.
     */
    public static byte[] switchCamera(Context context, int cameraId, SurfaceTexture texture,
                                      Camera.PreviewCallback callback, byte[] previewBuffer) {
        openCamera(cameraId);
        setPreviewSurface(texture);
        int length = mPreviewSize.getWidth() * mPreviewSize.getHeight() * 3 / 2;
        byte[] buffer = previewBuffer != null && previewBuffer.length == length
                ? previewBuffer : new byte[length];
        mCamera.setPreviewCallbackWithBuffer(callback);
        mCamera.addCallbackBuffer(buffer);
        mCamera.startPreview();
        return buffer;
    }

    public static void setPreviewSurface(SurfaceTexture texture) {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewTexture(texture);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Frames are delivered into queued buffers; one buffer of the preview's NV21 size is queued
     * here and the callback queues it again after each frame.
     */
    public static void setPreviewCallback(Camera.PreviewCallback callback) {
        if (mCamera == null) {
            return;
        }
        mCamera.setPreviewCallbackWithBuffer(callback);
        mCamera.addCallbackBuffer(new byte[mPreviewSize.getWidth() * mPreviewSize.getHeight() * 3 / 2]);
    }

    public static void startPreview() {
        if (mCamera != null) {
            mCamera.startPreview();
        }
    }

    public static void stopPreview() {
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    public static void releaseCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallbackWithBuffer(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Focuses continuously where the camera can, else focuses once now.
     */
    public static void setAutoFocus() {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            mCamera.setParameters(parameters);
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            mCamera.setParameters(parameters);
            mCamera.autoFocus(null);
        }
    }

    /**
     * Focuses (and meters) on the point (x, y) touched in a view of viewWidth x viewHeight that
     * shows the whole preview.
     */
    public static void setFocusArea(int x, int y, int viewWidth, int viewHeight) {
        if (mCamera == null) {
            return;
        }
        // View to camera-driver coordinates (-1000..1000): the inverse of the driver-to-view
        // mapping, which mirrors the front camera, rotates by the display orientation and scales.
        Matrix matrix = new Matrix();
        matrix.setScale(mCameraID == Camera.CameraInfo.CAMERA_FACING_FRONT ? -1 : 1, 1);
        matrix.postRotate(displayOrientation(mCameraID, mOrientation));
        matrix.postScale(viewWidth / 2000f, viewHeight / 2000f);
        matrix.postTranslate(viewWidth / 2f, viewHeight / 2f);
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        int cx = clamp((int) point[0], -1000 + FOCUS_AREA_HALF, 1000 - FOCUS_AREA_HALF);
        int cy = clamp((int) point[1], -1000 + FOCUS_AREA_HALF, 1000 - FOCUS_AREA_HALF);
        Rect rect = new Rect(cx - FOCUS_AREA_HALF, cy - FOCUS_AREA_HALF,
                cx + FOCUS_AREA_HALF, cy + FOCUS_AREA_HALF);

        Camera.Parameters parameters = mCamera.getParameters();
        List<Camera.Area> areas = new ArrayList<Camera.Area>();
        areas.add(new Camera.Area(rect, 1000));
        if (parameters.getMaxNumFocusAreas() > 0) {
            parameters.setFocusAreas(areas);
        }
        if (parameters.getMaxNumMeteringAreas() > 0) {
            parameters.setMeteringAreas(areas);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        mCamera.cancelAutoFocus();
        mCamera.setParameters(parameters);
        mCamera.autoFocus(null);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Torch on or flash off.
     */
    public static void setFlashLight(boolean isOpen) {
        setFlashLightMode(isOpen ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
    }

    /**
     * A flash mode the camera does not list is ignored.
     */
    public static void setFlashLightMode(String flashLightMode) {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes != null && modes.contains(flashLightMode)) {
            parameters.setFlashMode(flashLightMode);
            mCamera.setParameters(parameters);
        }
    }

    /**
     * Whether the open camera can light (torch or flash on).
     */
    public static boolean getSupportFlashLight() {
        if (mCamera == null) {
            return false;
        }
        List<String> modes = mCamera.getParameters().getSupportedFlashModes();
        return modes != null && (modes.contains(Camera.Parameters.FLASH_MODE_TORCH)
                || modes.contains(Camera.Parameters.FLASH_MODE_ON));
    }

    /**
     * Ratio (width / height, upright) of the preview chosen at the next open.
     */
    public static void setCurrentRatio(float ratio) {
        mCurrentRatio = ratio;
    }

    public static Camera getCamera() {
        return mCamera;
    }

    public static int getCameraID() {
        return mCameraID;
    }

    public static boolean getIsFront() {
        return mCameraID == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public static CameraInfo getCameraInfo() {
        return mCameraInfo;
    }

    /**
     * The sensor orientation of the open camera, in degrees.
     */
    public static int getPreviewOrientation() {
        return mOrientation;
    }

    /**
     * The preview size as the camera delivers frames (landscape); 0 x 0 before a camera opened.
     */
    public static Size getPreviewSize() {
        return mPreviewSize;
    }
}
