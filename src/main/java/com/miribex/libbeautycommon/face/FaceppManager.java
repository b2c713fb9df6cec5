/*
 * Keeps one process-wide Facepp detector in static fields for frame-by-frame detection on camera
 * data. initFacepp must run first, and it sets the detection region to the whole frame. Until
 * then, setRotation and resetTracking do nothing and detectFaces returns null. release drops the
 * instance so that a later initFacepp builds a new one. Landmarks come back with their axes
 * swapped and normalized, mirrored for the front camera.
 */
package com.miribex.libbeautycommon.face;

import android.content.Context;

import com.miribex.effects.EffectResources;
import com.miribex.libbeautycommon.data.BeautyData;
import com.megvii.facepp.sdk.Facepp;

public class FaceppManager {

    private static Facepp facepp;
    private static Facepp.FaceppConfig faceppConfig;
    /**
     * These defaults are applied on each initFacepp; nothing in this class changes them.
     */
    private static int detectInterval = 25;
    private static int minFaceSize = 100;

    /**
     * Set to true by detectFaces once any face is seen; this class never sets it back to false.
     */
    public static volatile boolean faceDetected = false;

    /**
     * Returns the status string from facepp.init, or "error" if init itself throws. Any throw also
     * releases and nulls the detector, so later calls treat it as uninitialized.
     */
    public static String initFacepp(Context context, int wdith, int height) {
        // An existing instance is reused and re-initialized rather than replaced.
        if (facepp == null) {
            facepp = new Facepp();
        }
        String errorCode = "error";
        try {
            errorCode = facepp.init(context, FaceDetector.readRawResource(context, EffectResources.ShaderResources.megviifacepp_0_5_2_model));
            faceppConfig = facepp.getFaceppConfig();
            faceppConfig.interval = detectInterval;
            faceppConfig.minFaceSize = minFaceSize;
            faceppConfig.roi_left = 0;
            faceppConfig.roi_top = 0;
            faceppConfig.roi_right = wdith;
            faceppConfig.roi_bottom = height;
            faceppConfig.detectionMode = 1;
            facepp.setFaceppConfig(faceppConfig);
        } catch (Throwable e) {
            e.printStackTrace();
            if (facepp != null) {
                facepp.release();
                facepp = null;
            }
        }
        return errorCode;
    }


    public static void setRotation(int rotation) {
        if (facepp == null) {
            return;
        }
        if (faceppConfig == null) {
            faceppConfig = facepp.getFaceppConfig();
        }
        // The config is written back only when the rotation actually changes, so repeated calls
        // with the same value do nothing.
        if (faceppConfig.rotation != rotation) {
            faceppConfig.rotation = rotation;
            facepp.setFaceppConfig(faceppConfig);
        }
    }

    /**
     * Returns null when uninitialized or when no face is found; otherwise one FaceInfo per
     * detected face, whose score field holds the face's yaw.
     */
    public static FaceInfo[] detectFaces(byte[] imgData, int width, int height, boolean isFrontCameraEnable, int imageRotate) {
        if (facepp == null) {
            return null;
        }
        Facepp.Face[] faces = facepp.detect(imgData, width, height, 2);//检测人脸
        if (faces == null || faces.length < 1) {
            return null;
        }
        FaceInfo[] infos = new FaceInfo[faces.length];
        for (int i = 0; i < faces.length; i++) {
            //如果检测到人脸，就更新状态
            faceDetected = true;
            FaceInfo info = new FaceInfo();
            float[] landmarks = new float[106 * 2];

            //获取人脸关键点数组，参数为关键点个数
            facepp.getLandmarkRaw(faces[i], 106);
            //遍历人脸关键点数组，进行坐标转换
            for (int j = 0; j < faces[i].points.length; j++) {
                // Every imageRotate branch applies the same mapping: output x is 1 - raw y /
                // height, and output y is raw x / width, mirrored to 1 - raw x / width for the
                // front camera. For example, raw (320, 180) in a 1280x720 frame gives (0.75,
                // 0.25), or (0.75, 0.75) with the front camera.
                if (imageRotate == 1) {
                    if (isFrontCameraEnable) {
                        landmarks[j * 2] = 1 - faces[i].points[j].y / height;
                        landmarks[j * 2 + 1] = 1 - faces[i].points[j].x / width;
                    } else {
                        landmarks[j * 2] = 1 - faces[i].points[j].y / height;
                        landmarks[j * 2 + 1] = faces[i].points[j].x / width;
                    }
                } else if (imageRotate == 2) {
                    if (isFrontCameraEnable) {
                        landmarks[j * 2] = 1 - faces[i].points[j].y / height;
                        landmarks[j * 2 + 1] = 1 - faces[i].points[j].x / width;
                    } else {
                        landmarks[j * 2] = 1 - faces[i].points[j].y / height;
                        landmarks[j * 2 + 1] = faces[i].points[j].x / width;
                    }
                } else if (imageRotate == 3) {
                    landmarks[j * 2] = 1 - faces[i].points[j].y / height;
                    if (isFrontCameraEnable) {
                        landmarks[j * 2 + 1] = 1 - faces[i].points[j].x / width;
                    } else {
                        landmarks[j * 2 + 1] = faces[i].points[j].x / width;
                    }
                } else {
                    landmarks[j * 2] = 1 - faces[i].points[j].y / height;
                    if (isFrontCameraEnable) {
                        landmarks[j * 2 + 1] = 1 - faces[i].points[j].x / width;
                    } else {
                        landmarks[j * 2 + 1] = faces[i].points[j].x / width;
                    }
                }
            }

            BeautyData data = new BeautyData();
            data.setLandmarks(landmarks);
            info.faceData = data;
            info.index = faces[i].index;
            info.bounds = faces[i].rect;
            info.score = faces[i].yaw;
            infos[i] = info;
        }
        return infos;
    }

    /**
     * Clears the detector's tracking state, if a detector exists.
     */
    public static void resetTracking() {
        if (facepp != null) {
            facepp.resetTrack();
        }
    }

    /**
     * Nulling the field lets the next initFacepp create a fresh instance.
     */
    public static void release() {
        if (facepp != null) {
            facepp.release();
            facepp = null;
        }
    }
}
