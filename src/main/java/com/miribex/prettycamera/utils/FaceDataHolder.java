package com.miribex.prettycamera.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.miribex.libbeautycommon.face.FaceDetector;
import com.miribex.libbeautycommon.face.FaceInfo;
import com.miribex.prettycamera.entities.FacePoints;

/**
 * The face of the picture being edited, shared by the beauty screens. The detection is
 * libbeautycommon's FaceDetector (on the Face++ landmark SDK); the holder keeps the first face's
 * landmarks and tells the listener how the detection ended.
 */
public class FaceDataHolder {

    public interface FaceDetectListener {
        void onAllFinish();

        void onStartFindFace();

        void onNoFace();

        void onError(Exception e);

        void onDestroy();
    }

    private static FaceDataHolder instance;

    /**
     * The first face's 106 landmarks as 212 floats: x / width and y / height, interleaved. Null
     * until a face is found.
     */
    public float[] landmarks;

    /** The same landmarks, per point. */
    public FacePoints facePoints;

    /** Copies of the landmarks for the screens that keep their own. */
    public float[] pointCoords;
    public float[] faceParams;

    private FaceDetectListener listener;
    /** Results that arrive while false (after setActive(false) or release) are dropped. */
    private volatile boolean active;
    /** Counts the detections started; a worker result from an older one is dropped. */
    private volatile int generation;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized FaceDataHolder getInstance() {
        if (instance == null) {
            instance = new FaceDataHolder();
        }
        return instance;
    }

    /**
     * Drops the shared holder; its listener hears onDestroy and a detection still running is
     * not reported.
     */
    public static synchronized void release() {
        if (instance != null) {
            instance.active = false;
            if (instance.listener != null) {
                instance.listener.onDestroy();
            }
            instance = null;
        }
    }

    public void setListener(FaceDetectListener listener) {
        this.listener = listener;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Finds the face on a worker thread; the listener hears the end on the main thread.
     */
    public void detect(Context context, final Bitmap bitmap) {
        start();
        final int token = generation;
        final Context appContext = context.getApplicationContext();
        new Thread() {
            @Override
            public void run() {
                FaceInfo[] faces = null;
                Exception error = null;
                try {
                    faces = new FaceDetector().detectFaces(appContext, bitmap);
                } catch (Exception e) {
                    error = e;
                }
                final FaceInfo[] result = faces;
                final Exception failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (token == generation) {
                            finish(result, failure);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Finds the face on the calling thread.
     */
    public void handleBitmap(Context context, Bitmap bitmap) {
        start();
        try {
            finish(new FaceDetector().detectFaces(context, bitmap), null);
        } catch (Exception e) {
            finish(null, e);
        }
    }

    private void start() {
        generation++;
        active = true;
        if (listener != null) {
            listener.onStartFindFace();
        }
    }

    private void finish(FaceInfo[] faces, Exception error) {
        if (!active) {
            return;
        }
        boolean found = error == null && faces != null && faces.length > 0;
        landmarks = found ? faces[0].faceData.getLandmarks() : null;
        pointCoords = found ? landmarks.clone() : null;
        faceParams = found ? landmarks.clone() : null;
        facePoints = null;
        if (found) {
            facePoints = new FacePoints();
            facePoints.setPoints(landmarks);
        }
        if (listener == null) {
            return;
        }
        if (error != null) {
            listener.onError(error);
        } else if (found) {
            listener.onAllFinish();
        } else {
            listener.onNoFace();
        }
    }
}
