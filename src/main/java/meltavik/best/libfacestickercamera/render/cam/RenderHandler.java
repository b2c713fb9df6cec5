/*
 * Forwards each posted command to a RenderThread reached through a weak reference, so the work
 * runs on the looper given to the constructor, in the order the messages were posted. Arguments
 * travel in msg.obj, arg1 and arg2, and handleMessage only unpacks them and calls the matching
 * method. Once the thread has been collected, every message is dropped. Destroying the surface
 * first clears any queued render messages.
 */
package meltavik.best.libfacestickercamera.render.cam;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;

import com.miribex.libbeautycommon.face.FaceppManager;

import java.lang.ref.WeakReference;

/**
 * Runs the render thread's work on that thread's looper, one message per call of DrawerManager.
 * MSG_RENDER (3) draws a frame; RenderThread posts it itself when a preview frame is ready.
 */
public class RenderHandler extends Handler {
    /**
     * Values of msg.what; each one has its own case in handleMessage, so a new command needs both
     * a constant here and a case there.
     */
    static final int MSG_SURFACE_CREATED = 0;
    static final int MSG_SURFACE_CHANGED = 1;
    static final int MSG_SURFACE_DESTROYED = 2;
    static final int MSG_RENDER = 3;
    static final int MSG_START_PREVIEW = 4;
    static final int MSG_STOP_PREVIEW = 5;
    static final int MSG_TAKE_PICTURE = 6;
    static final int MSG_SWITCH_CAMERA = 7;
    static final int MSG_FLASH_LIGHT_MODE = 8;
    static final int MSG_FOCUS_AREA = 9;
    static final int MSG_ZOOM = 10;
    static final int MSG_DISPLAY_RATIO = 11;
    static final int MSG_START_RECORDING = 12;
    static final int MSG_STOP_RECORDING = 13;
    static final int MSG_FPS_HANDLER = 14;
    static final int MSG_RELEASE_FACE_DETECTOR = 15;

    /**
     * A message waiting in the queue does not keep the render thread reachable through this
     * handler.
     */
    private final WeakReference<RenderThread> mThread;

    public RenderHandler(Looper looper, RenderThread thread) {
        super(looper);
        mThread = new WeakReference<RenderThread>(thread);
    }

    @Override
    public void handleMessage(Message msg) {
        // When the thread is gone, every message is dropped, including the face detector release
        // that does not otherwise use the thread.
        RenderThread thread = mThread.get();
        if (thread == null) {
            return;
        }
        switch (msg.what) {
            case MSG_SURFACE_CREATED:
                // msg.obj must be the SurfaceHolder; any other type throws ClassCastException on
                // this looper.
                thread.surfaceCreated((SurfaceHolder) msg.obj);
                break;
            case MSG_SURFACE_CHANGED:
                // arg1 and arg2 are handed on in that order.
                thread.surfaceChanged(msg.arg1, msg.arg2);
                break;
            case MSG_SURFACE_DESTROYED:
                // A frame queued before the surface went away is not drawn.
                removeMessages(MSG_RENDER);
                thread.surfaceDestoryed();
                break;
            case MSG_RENDER:
                thread.drawFrame();
                break;
            case MSG_START_PREVIEW:
                thread.startPreview();
                break;
            case MSG_STOP_PREVIEW:
                thread.stopPreview();
                break;
            case MSG_TAKE_PICTURE:
                thread.takePicture();
                break;
            case MSG_SWITCH_CAMERA:
                thread.switchCamera();
                break;
            case MSG_FLASH_LIGHT_MODE:
                thread.setFlashLightMode((String) msg.obj);
                break;
            case MSG_FOCUS_AREA:
                // msg.obj must be an int[] of at least four values, passed on as four ints in
                // index order.
                int[] area = (int[]) msg.obj;
                thread.setFocusAres(area[0], area[1], area[2], area[3]);
                break;
            case MSG_ZOOM:
                // The casts need a Double for zoom and a Float for the display ratio in msg.obj;
                // any other type throws ClassCastException.
                thread.setZoom((Double) msg.obj);
                break;
            case MSG_DISPLAY_RATIO:
                thread.setDisplayRatio((Float) msg.obj);
                break;
            case MSG_START_RECORDING:
                thread.startRecording();
                break;
            case MSG_STOP_RECORDING:
                thread.stopRecording();
                break;
            case MSG_FPS_HANDLER:
                thread.setFpsHandler((Handler) msg.obj);
                break;
            case MSG_RELEASE_FACE_DETECTOR:
                FaceppManager.release();
                break;
            default:
                break;
        }
    }
}
