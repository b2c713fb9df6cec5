package com.miribex.libbeautycommon.facebeauty;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Math helpers for the beauty and makeup code: slider mappings, distances, angles and the
 * landmark geometry of the eye and brow meshes. Points are float[]{x, y}.
 */
public class MathUtil {

    /**
     * Eye contour positions in the eye material (0–1): the two corners (contour points 0 and 4)
     * on the middle line, and the top and bottom of the eye (contour points 2 and 6).
     */
    private static final float EYE_CORNER_U = 0.31777778f;
    private static final float EYE_OTHER_CORNER_U = 0.70111114f;
    private static final float EYE_MIDDLE_V = 0.47833332f;
    private static final float EYE_TOP_BOTTOM_U = 0.5088889f;
    private static final float EYE_TOP_V = 0.35f;
    private static final float EYE_BOTTOM_V = 0.6016667f;

    private MathUtil() {
    }

    /**
     * Maps a 0–100 slider progress linearly onto [min, max]: 0 gives min, 100 gives max. min may
     * be larger than max.
     */
    public static float mapProgress(int progress, float min, float max) {
        return min + (max - min) * progress / 100f;
    }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    public static float distance(float[] a, float[] b) {
        return (float) Math.hypot(a[0] - b[0], a[1] - b[1]);
    }

    public static float distance(PointF a, PointF b) {
        return (float) Math.hypot(a.x - b.x, a.y - b.y);
    }

    /**
     * Distance after scaling x by scaleX and y by scaleY, e.g. between points given as fractions
     * of an image, measured in its pixels.
     */
    public static float scaledDistance(float[] a, float[] b, float scaleX, float scaleY) {
        return (float) Math.hypot((a[0] - b[0]) * scaleX, (a[1] - b[1]) * scaleY);
    }

    /**
     * Length of the path from (x1, y1) through (x2, y2) to (x3, y3).
     */
    public static float pathLength(float x1, float y1, float x2, float y2, float x3, float y3) {
        return (float) (Math.hypot(x2 - x1, y2 - y1) + Math.hypot(x3 - x2, y3 - y2));
    }

    public static float[] midpoint(float[] a, float[] b) {
        return new float[]{(a[0] + b[0]) / 2f, (a[1] + b[1]) / 2f};
    }

    /**
     * Signed angle in degrees at vertex from the ray towards a to the ray towards b, in the
     * direction of Matrix.postRotate (clockwise on screen, y pointing down). It lies in
     * [-180, 180].
     */
    public static float getAngle(float[] a, float[] b, float[] vertex) {
        float ax = a[0] - vertex[0];
        float ay = a[1] - vertex[1];
        float bx = b[0] - vertex[0];
        float by = b[1] - vertex[1];
        return (float) Math.toDegrees(Math.atan2(ax * by - ay * bx, ax * bx + ay * by));
    }

    /**
     * Mirrors x, y pairs of 0–1 texture coordinates about x = 0.5 (x becomes 1 − x). src and dst
     * may be the same array.
     */
    public static void mirrorHorizontal(float[] src, float[] dst) {
        for (int i = 0; i + 1 < src.length; i += 2) {
            dst[i] = 1f - src[i];
            dst[i + 1] = src[i + 1];
        }
    }

    /**
     * Doubles a closed contour: output point 2i is input point i, and output point 2i + 1 lies on
     * a smooth (Catmull-Rom) curve halfway between input points i and i + 1, the last one
     * joining back to the first. Eight points (16 floats) in give sixteen (32 floats) out.
     */
    public static float[] interpolatePoints(float[] points) {
        int n = points.length / 2;
        float[] out = new float[n * 4];
        for (int i = 0; i < n; i++) {
            int prev = (i + n - 1) % n;
            int next = (i + 1) % n;
            int next2 = (i + 2) % n;
            for (int c = 0; c < 2; c++) {
                out[i * 4 + c] = points[i * 2 + c];
                out[i * 4 + 2 + c] = (-points[prev * 2 + c] + 9f * points[i * 2 + c]
                        + 9f * points[next * 2 + c] - points[next2 * 2 + c]) / 16f;
            }
        }
        return out;
    }

    /**
     * Frames both eyes for the eye makeup meshes. Each eye gives its two corners (first, second),
     * its top and its bottom; the eye material holds the eye at fixed positions, and the frame is
     * that material's 0–1 square laid over the face so those positions land on the given points.
     * The right eye's material is the left one mirrored. Keys, for Left and for Right:
     * eyeTop (0, 0), eyeTop_3 (0.25, 0), eyeTop_2 (0.5, 0), eyeTop_1 (0.75, 0),
     * eyebrowCenter (1, 0), eyeBottom (0, 1), eyeBottom_3 (0.25, 1), eyeBottom_2 (0.5, 1),
     * eyeBottom_1 (0.75, 1), noseCenter (1, 1); e.g. "leftEyeTop_2", "noseCenterRight".
     */
    public static HashMap<String, float[]> buildLandmarkMap(PointF leftFirstCorner, PointF leftSecondCorner,
                                                          PointF leftTop, PointF leftBottom,
                                                          PointF rightFirstCorner, PointF rightSecondCorner,
                                                          PointF rightTop, PointF rightBottom) {
        HashMap<String, float[]> map = new HashMap<>();
        putEyeFrame(map, "left", "Left", leftFirstCorner, leftSecondCorner, leftTop, leftBottom,
                EYE_CORNER_U, EYE_OTHER_CORNER_U, EYE_TOP_BOTTOM_U);
        putEyeFrame(map, "right", "Right", rightFirstCorner, rightSecondCorner, rightTop, rightBottom,
                1f - EYE_OTHER_CORNER_U, 1f - EYE_CORNER_U, 1f - EYE_TOP_BOTTOM_U);
        return map;
    }

    private static void putEyeFrame(HashMap<String, float[]> map, String prefix, String suffix,
                                    PointF first, PointF second, PointF top, PointF bottom,
                                    float firstU, float secondU, float topBottomU) {
        // Affine map (u, v) -> origin + u * axisU + v * axisV fitted to the four points.
        float ux = (second.x - first.x) / (secondU - firstU);
        float uy = (second.y - first.y) / (secondU - firstU);
        float vx = (bottom.x - top.x) / (EYE_BOTTOM_V - EYE_TOP_V);
        float vy = (bottom.y - top.y) / (EYE_BOTTOM_V - EYE_TOP_V);
        float meanU = (firstU + secondU + 2f * topBottomU) / 4f;
        float meanV = (2f * EYE_MIDDLE_V + EYE_TOP_V + EYE_BOTTOM_V) / 4f;
        float ox = (first.x + second.x + top.x + bottom.x) / 4f - meanU * ux - meanV * vx;
        float oy = (first.y + second.y + top.y + bottom.y) / 4f - meanU * uy - meanV * vy;

        String[] topKeys = {prefix + "EyeTop", prefix + "EyeTop_3", prefix + "EyeTop_2",
                prefix + "EyeTop_1", "eyebrowCenter" + suffix};
        String[] bottomKeys = {prefix + "EyeBottom", prefix + "EyeBottom_3", prefix + "EyeBottom_2",
                prefix + "EyeBottom_1", "noseCenter" + suffix};
        for (int i = 0; i < 5; i++) {
            float u = i * 0.25f;
            map.put(topKeys[i], new float[]{ox + u * ux, oy + u * uy});
            map.put(bottomKeys[i], new float[]{ox + u * ux + vx, oy + u * uy + vy});
        }
    }

    /**
     * Places the three brow control points of the material on both brows. Each brow is a quad
     * whose corners take the material's corners (0,0), (1,0), (1,1), (0,1) in argument order;
     * the right brow shows the material mirrored. The control points are material positions
     * (0–1). Returns the left brow's three points, then the right brow's, in the quads' space.
     * The map is bilinear, so it comes out the same whether the points are fractions of the
     * width × height image or its pixels; width and height do not change it.
     */
    public static List<float[]> rebuildBrowPoints(float[] left0, float[] left1, float[] left2, float[] left3,
                                                  float[] right0, float[] right1, float[] right2, float[] right3,
                                                  float[] control0, float[] control1, float[] control2,
                                                  int width, int height) {
        float[][] controls = {control0, control1, control2};
        List<float[]> result = new ArrayList<>();
        for (float[] c : controls) {
            result.add(bilinear(left0, left1, left2, left3, c[0], c[1]));
        }
        for (float[] c : controls) {
            result.add(bilinear(right0, right1, right2, right3, 1f - c[0], c[1]));
        }
        return result;
    }

    private static float[] bilinear(float[] p00, float[] p10, float[] p11, float[] p01, float u, float v) {
        float[] out = new float[2];
        for (int c = 0; c < 2; c++) {
            out[c] = (1 - u) * (1 - v) * p00[c] + u * (1 - v) * p10[c] + u * v * p11[c] + (1 - u) * v * p01[c];
        }
        return out;
    }
}
