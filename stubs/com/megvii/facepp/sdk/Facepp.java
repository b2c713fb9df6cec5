// Stand-in for the Face++ landmark SDK, which is not served (README.md "Stand-ins").
package com.megvii.facepp.sdk;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;

/**
 * Stand-in for the Face++ landmark SDK, which is not served. It finds no face in an empty image
 * (every pixel the same value, e.g. fully black or fully transparent); in any other image it
 * reports one frontal face: a square centred in the image, 0.6 of its shorter side, holding a
 * fixed 106-point face layout in the point order the app relies on. The mouth is closed. The model
 * bytes are not read and the config values do not change the result.
 */
public class Facepp {

    /**
     * The face layout in a unit square (x to the right, y down; "left" is the image's left), two
     * floats per point.
     */
    private static final float[] LAYOUT = {
            // 0-32 contour, left ear to chin (16) to right ear
            0.000f, 0.300f, 0.002f, 0.369f, 0.010f, 0.437f, 0.022f, 0.503f,
            0.038f, 0.568f, 0.059f, 0.630f, 0.084f, 0.689f, 0.113f, 0.744f,
            0.146f, 0.795f, 0.183f, 0.841f, 0.222f, 0.882f, 0.264f, 0.917f,
            0.309f, 0.947f, 0.355f, 0.970f, 0.402f, 0.987f, 0.451f, 0.997f,
            0.500f, 1.000f, 0.549f, 0.997f, 0.598f, 0.987f, 0.645f, 0.970f,
            0.691f, 0.947f, 0.736f, 0.917f, 0.778f, 0.882f, 0.817f, 0.841f,
            0.854f, 0.795f, 0.887f, 0.744f, 0.916f, 0.689f, 0.941f, 0.630f,
            0.962f, 0.568f, 0.978f, 0.503f, 0.990f, 0.437f, 0.998f, 0.369f,
            1.000f, 0.300f,
            // 33-42 brows, upper edge: left 33 (outer) to 37 (inner), right 38 (inner) to 42 (outer)
            0.120f, 0.235f, 0.190f, 0.195f, 0.270f, 0.185f, 0.350f, 0.195f,
            0.430f, 0.215f, 0.570f, 0.215f, 0.650f, 0.195f, 0.730f, 0.185f,
            0.810f, 0.195f, 0.880f, 0.235f,
            // 43-46 nose bridge from its top to the tip; 47-51 nose base, left to right, 49 in the middle
            0.500f, 0.330f, 0.500f, 0.410f, 0.500f, 0.490f, 0.500f, 0.570f,
            0.430f, 0.600f, 0.465f, 0.615f, 0.500f, 0.625f, 0.535f, 0.615f,
            0.570f, 0.600f,
            // 52-57 left eye: 52 outer corner, 53-54 upper lid, 55 inner corner, 56-57 lower lid
            0.235f, 0.400f, 0.280f, 0.378f, 0.370f, 0.377f, 0.415f, 0.400f,
            0.370f, 0.415f, 0.280f, 0.415f,
            // 58-63 right eye: 58 inner corner, 59-60 upper lid, 61 outer corner, 62-63 lower lid
            0.585f, 0.400f, 0.630f, 0.377f, 0.720f, 0.378f, 0.765f, 0.400f,
            0.720f, 0.415f, 0.630f, 0.415f,
            // 64-71 brows, lower edge: 64-67 under 34-37, 68-71 under 38-41
            0.190f, 0.225f, 0.270f, 0.220f, 0.350f, 0.225f, 0.430f, 0.240f,
            0.570f, 0.240f, 0.650f, 0.225f, 0.730f, 0.220f, 0.810f, 0.225f,
            // 72-74 left eye: upper lid middle, lower lid middle, pupil; 75-77 the same for the right
            0.325f, 0.370f, 0.325f, 0.420f, 0.325f, 0.397f, 0.675f, 0.370f,
            0.675f, 0.420f, 0.675f, 0.397f,
            // 78-83 nose sides, left then right: bridge, wings, nostrils
            0.460f, 0.400f, 0.540f, 0.400f, 0.410f, 0.560f, 0.590f, 0.560f,
            0.440f, 0.595f, 0.560f, 0.595f,
            // 84-95 outer lip: 84 left corner, 85-89 upper edge (87 middle), 90 right corner,
            // 91-95 lower edge back to the left (93 middle)
            0.350f, 0.770f, 0.400f, 0.745f, 0.455f, 0.730f, 0.500f, 0.738f,
            0.545f, 0.730f, 0.600f, 0.745f, 0.650f, 0.770f, 0.600f, 0.800f,
            0.550f, 0.815f, 0.500f, 0.820f, 0.450f, 0.815f, 0.400f, 0.800f,
            // 96-103 inner lip: 96 left corner, 97-99 upper (98 middle), 100 right corner,
            // 101-103 lower back to the left (102 middle); 98 and 102 almost touch
            0.370f, 0.770f, 0.435f, 0.768f, 0.500f, 0.770f, 0.565f, 0.768f,
            0.630f, 0.770f, 0.565f, 0.772f, 0.500f, 0.772f, 0.435f, 0.772f,
            // 104-105 eye centres, left and right
            0.325f, 0.398f, 0.675f, 0.398f,
    };

    private FaceppConfig config = new FaceppConfig();

    public static class Face {
        public int index;
        public Rect rect;
        public PointF[] points;
        public float yaw;
    }

    public static class FaceppConfig {
        public int interval;
        public int minFaceSize;
        public int detectionMode;
        public int roi_left;
        public int roi_top;
        public int roi_right;
        public int roi_bottom;
        public int rotation;
    }

    /**
     * Returns null on success, or an error text when no model bytes are given.
     */
    public String init(Context context, byte[] model) {
        return model == null ? "model missing" : null;
    }

    /**
     * The stand-in never expires.
     */
    public static long getApiExpirationMillis(Context context, byte[] model) {
        return Long.MAX_VALUE;
    }

    public FaceppConfig getFaceppConfig() {
        return config;
    }

    public void setFaceppConfig(FaceppConfig config) {
        this.config = config;
    }

    /**
     * mode 2 is NV21 (a width*height luma plane, then interleaved V/U), mode 3 is RGBA, 4 bytes a
     * pixel. Returns an empty array for an image without variation, else one face.
     */
    public Face[] detect(byte[] imageData, int width, int height, int mode) {
        int lumaSize = width * height;
        boolean empty = mode == 2
                ? isUniform(imageData, 0, lumaSize, 1) && isUniform(imageData, lumaSize, imageData.length, 2)
                : isUniform(imageData, 0, imageData.length, 4);
        if (empty) {
            return new Face[0];
        }
        int size = (int) (Math.min(width, height) * 0.6f);
        int left = (width - size) / 2;
        int top = (height - size) / 2;
        Face face = new Face();
        face.index = 0;
        face.rect = new Rect(left, top, left + size, top + size);
        return new Face[]{face};
    }

    /**
     * Fills face.points with the first pointCount layout points scaled into face.rect.
     */
    public void getLandmark(Face face, int pointCount) {
        face.points = new PointF[pointCount];
        for (int i = 0; i < pointCount; i++) {
            face.points[i] = new PointF(face.rect.left + LAYOUT[i * 2] * face.rect.width(),
                    face.rect.top + LAYOUT[i * 2 + 1] * face.rect.height());
        }
    }

    /**
     * Same points as getLandmark: the stand-in does no smoothing between frames.
     */
    public void getLandmarkRaw(Face face, int pointCount) {
        getLandmark(face, pointCount);
    }

    /**
     * Nothing to reset: the stand-in keeps no tracking state.
     */
    public void resetTrack() {
    }

    /**
     * Nothing to free: the stand-in holds no native resources.
     */
    public void release() {
    }

    /**
     * True when every byte in [from, to) equals the byte one or more periods before it.
     */
    private static boolean isUniform(byte[] data, int from, int to, int period) {
        for (int i = from + period; i < to; i++) {
            if (data[i] != data[i - period]) {
                return false;
            }
        }
        return true;
    }
}
