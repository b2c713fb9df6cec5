/*
 * Loads the model picture from the app assets on a new background thread, runs face detection on
 * it, and delivers the result to the listener on the main thread. The value passed on is the
 * landmark array of the first detected face, or null when no face is found.
 */
package com.miribex.libmakeup.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.miribex.libbeautycommon.face.FaceDetector;
import com.miribex.libbeautycommon.face.FaceInfo;
import org.obvivex.lib.bitmap.BitmapUtil;

/**
 * <br> ClassName: ModelColorLoader
 * <br> Description: 模特图片的肤色色值加载
 */
public class ModelColorLoader implements Runnable {

    private Context context;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnColorListener listener;

    public ModelColorLoader(Context context) {
        super();
        this.context = context;
    }

    /**
     * Each call starts a new thread and replaces the listener, so the latest listener receives
     * every result still pending.
     */
    public void start(OnColorListener listener) {
        this.listener = listener;
        new Thread(this).start();
    }

    @Override
    public void run() {
        Bitmap bitmap = BitmapUtil.loadFromAssets(context.getResources(), "makeup/model.png");
        FaceDetector faceDetector = new FaceDetector();
        final FaceInfo[] faces = faceDetector.detectFaces(context, bitmap);
        // Posting through the main-looper handler makes onColorSampled run on the UI thread. If
        // the listener is null at that moment, the result is dropped.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    if (faces != null && faces.length > 0) {
                        listener.onColorSampled(faces[0].faceData.getLandmarks());
                    } else
                        listener.onColorSampled(null);
                }
            }
        });
    }

    public interface OnColorListener {
        public void onColorSampled(float[] normalizedColor);
    }

}
