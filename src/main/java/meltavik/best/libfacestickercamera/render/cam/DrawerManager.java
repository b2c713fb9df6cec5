package meltavik.best.libfacestickercamera.render.cam;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceHolder;

/**
 * What the camera screen calls to drive the preview: it owns the render thread and hands each
 * call to that thread's handler, so all camera and GL work runs there in call order.
 */
public class DrawerManager {
    private static DrawerManager mInstance;

    private RenderThread mRenderThread;
    private RenderHandler mRenderHandler;
    private boolean mHasSetFpsHandle = false;

    public static synchronized DrawerManager getInstance() {
        if (mInstance == null) {
            mInstance = new DrawerManager();
        }
        return mInstance;
    }

    private DrawerManager() {
    }

    /**
     * Starts the render thread unless one runs; context is also kept in ParamsManager.context.
     */
    public void createRenderThread(Context context) {
        ParamsManager.context = context;
        if (mRenderThread == null) {
            mRenderThread = new RenderThread(context, "RenderThread");
            mRenderThread.start();
            mRenderHandler = new RenderHandler(mRenderThread.getLooper(), mRenderThread);
            mRenderThread.setRenderHandler(mRenderHandler);
        }
    }

    /**
     * Quits the render thread once the calls queued before have run.
     */
    public void destoryThread() {
        if (mRenderThread != null) {
            mRenderThread.quitSafely();
            mRenderThread = null;
            mRenderHandler = null;
        }
        mHasSetFpsHandle = false;
    }

    public void addRenderStateChangedListener(RenderStateChangedListener listener) {
        if (mRenderThread != null) {
            mRenderThread.setRenderStateChangedListener(listener);
        }
    }

    public void setCaptureFrameCallback(CaptureFrameCallback callback) {
        if (mRenderThread != null) {
            mRenderThread.setCaptureFrameCallback(callback);
        }
    }

    public void surfaceCreated(SurfaceHolder holder) {
        send(RenderHandler.MSG_SURFACE_CREATED, holder);
    }

    public void surfaceChanged(int width, int height) {
        if (mRenderHandler != null) {
            mRenderHandler.sendMessage(mRenderHandler.obtainMessage(
                    RenderHandler.MSG_SURFACE_CHANGED, width, height));
        }
    }

    public void surfaceDestroyed() {
        send(RenderHandler.MSG_SURFACE_DESTROYED, null);
    }

    public void startPreview() {
        send(RenderHandler.MSG_START_PREVIEW, null);
    }

    public void stopPreview() {
        send(RenderHandler.MSG_STOP_PREVIEW, null);
    }

    /**
     * The next drawn frame is read back and handed to the CaptureFrameCallback.
     */
    public void takePicture() {
        send(RenderHandler.MSG_TAKE_PICTURE, null);
    }

    public void switchCamera() {
        send(RenderHandler.MSG_SWITCH_CAMERA, null);
    }

    public void setFlashLightMode(String flashLightMode) {
        send(RenderHandler.MSG_FLASH_LIGHT_MODE, flashLightMode);
    }

    /**
     * Focuses on (x, y) of a preview view of viewWidth x viewHeight.
     */
    public void setFocusAres(int x, int y, int viewWidth, int viewHeight) {
        send(RenderHandler.MSG_FOCUS_AREA, new int[]{x, y, viewWidth, viewHeight});
    }

    /**
     * range is the change of the pinch distance; the zoom steps once enough has gathered.
     */
    public void setZoomRatio(double range) {
        send(RenderHandler.MSG_ZOOM, range);
    }

    public void setDisplayRatio(float ratio) {
        send(RenderHandler.MSG_DISPLAY_RATIO, ratio);
    }

    public void startRecording() {
        send(RenderHandler.MSG_START_RECORDING, null);
    }

    public void stopRecording() {
        send(RenderHandler.MSG_STOP_RECORDING, null);
    }

    /**
     * The frame rate is posted to handler as message 256 with a Float.
     */
    public void setFpsHandler(Handler handler) {
        send(RenderHandler.MSG_FPS_HANDLER, handler);
        mHasSetFpsHandle = mRenderHandler != null;
    }

    public boolean hasSetFpsHandle() {
        return mHasSetFpsHandle;
    }

    /**
     * Releases the camera at once, on the calling thread, so it is free when the screen pauses.
     */
    public void releaseCamera() {
        if (mRenderThread != null) {
            mRenderThread.releaseCamera();
        }
    }

    public void releaseFaceDetector() {
        send(RenderHandler.MSG_RELEASE_FACE_DETECTOR, null);
    }

    private void send(int what, Object obj) {
        if (mRenderHandler != null) {
            mRenderHandler.sendMessage(mRenderHandler.obtainMessage(what, obj));
        }
    }
}
