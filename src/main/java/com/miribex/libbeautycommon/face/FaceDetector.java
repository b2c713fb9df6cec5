/*
 * Runs one-shot face landmark detection on a Bitmap, either on the calling thread or on a worker
 * thread whose result is posted to the main looper. Both paths hold this object's monitor while
 * they build a fresh Facepp from the bundled model, run detection, and release it again. Because
 * every use of the shared facepp field happens under that lock, two detections never use it at
 * once.
 */
package com.miribex.libbeautycommon.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.miribex.effects.EffectResources;
import com.miribex.libbeautycommon.data.BeautyData;
import com.megvii.facepp.sdk.Facepp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * 人脸探测器
 */
public class FaceDetector {

    /**
     * Runs on the main thread; the array is null when initialization failed or no face was found.
     */
    public interface DetectCallback {

        void onResult(FaceInfo[] faceInfos);
    }

    private Facepp facepp;

    /**
     * Blocks the caller; returns null if loading the model or initializing the detector throws.
     */
    public synchronized FaceInfo[] detectFaces(Context context, Bitmap bitmap) {
        try {
            // A new detector is needed on every call because detectLandmarks releases it before
            // returning.
            initFacepp(context);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
        FaceInfo[] faceInfos = detectLandmarks(bitmap);
        return faceInfos;
    }

    public void detectFacesAsync(final Context context, final Bitmap bitmap, final DetectCallback callback) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                final FaceInfo[] faceInfos;
                // Uses the same monitor as the synchronized detectFaces, so synchronous and
                // asynchronous detections never overlap.
                synchronized (FaceDetector.this) {
                    try {
                        initFacepp(context);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        // An initialization failure is still delivered to the callback, as a null
                        // result, on the main thread.
                        final Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onResult(null);
                                }
                            }
                        });
                        return;
                    }

                    faceInfos = detectLandmarks(bitmap);
                }
                final Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(faceInfos);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Raw pixel copy in the bitmap's own config layout; a 100x100 ARGB_8888 bitmap gives 40,000
     * bytes, four per pixel.
     */
    public byte[] toBytes(Bitmap image) {
        ByteBuffer buffer = ByteBuffer.allocate(image.getByteCount());
        image.copyPixelsToBuffer(buffer);
        return buffer.array();
    }

    /**
     * Replaces facepp with a new instance on every call; the model's expiration time is only
     * logged.
     */
    private void initFacepp(Context context) throws IOException {
        facepp = new Facepp();
        byte[] models = readRawResource(context, EffectResources.ShaderResources.megviifacepp_0_5_2_model);

        long expireTime = Facepp.getApiExpirationMillis(context, models);
        Log.i("facedetect", "expireTime: " + expireTime);

        facepp.init(context, models);
        Facepp.FaceppConfig faceppConfig = facepp.getFaceppConfig();
        // The config is read, edited and written back: minimum face size 50 and detection mode 0,
        // versus 100 and mode 1 in FaceppManager.
        faceppConfig.interval = 25;
        faceppConfig.minFaceSize = 50;
        faceppConfig.detectionMode = 0;
        facepp.setFaceppConfig(faceppConfig);
    }

    /**
     * The whole raw resource as bytes.
     */
    static byte[] readRawResource(Context context, int rawId) throws IOException {
        InputStream in = context.getResources().openRawResource(rawId);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 8 KB chunks until read returns -1; the finally block closes the stream
            // even when a read throws.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private FaceInfo[] detectLandmarks(Bitmap bmp) {
        Facepp.Face[] faces = facepp.detect(toBytes(bmp), bmp.getWidth(), bmp.getHeight(), 3);
        // Both exits release the detector, so every detection needs a new initFacepp call first.
        if (faces.length < 1) {
            facepp.release();
            return null;
        }
        float w = (float) bmp.getWidth();
        float h = (float) bmp.getHeight();
        FaceInfo[] infos = new FaceInfo[faces.length];
        for (int i = 0; i < faces.length; i++) {
            FaceInfo info = new FaceInfo();

            // Holds 106 interleaved x,y pairs; any pair the SDK leaves unfilled stays 0.
            float[] landmarks = new float[212];

            facepp.getLandmark(faces[i], 106);
            for (int j = 0; j < faces[i].points.length; j++) {
                // Pixel coordinates become fractions of the image size, e.g. x 360 in a
                // 720-pixel-wide bitmap becomes 0.5.
                landmarks[j * 2] = faces[i].points[j].x / w;
                landmarks[j * 2 + 1] = faces[i].points[j].y / h;
            }
            BeautyData data = new BeautyData();
            data.setLandmarks(landmarks);
            info.faceData = data;
            info.index = faces[i].index;
            info.bounds = faces[i].rect;
            infos[i] = info;
        }
        facepp.release();
        return infos;
    }
}
