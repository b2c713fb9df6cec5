/*
 * Finds skin-colored sample points on a face in a Bitmap, guided by normalized landmarks from
 * BeautyData. The constructor builds eleven pixel anchor points, ten of them landmarks 33 to 42
 * shifted along the direction from landmark 49 to landmark 43, and a rectangle bounded by
 * landmarks 32, 33, 43 and 46. getSkinPoints walks each anchor in small steps along that same
 * direction until a pixel passes the run-length skin test or the walk leaves the rectangle.
 * getLandmarkPoints computes eleven points on an arch from landmark 1 over landmark 43 to landmark
 * 31 without reading any pixels. Both return x,y pairs divided by the bitmap width and height.
 */
package com.miribex.libbeautycommon.face;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Region;

import com.miribex.libbeautycommon.data.BeautyData;
import com.miribex.libbeautycommon.facebeauty.MathUtil;

/**
 * 获取皮肤取样点
 */
public class SkinPointLocator {

    public static SkinPointLocator create(Bitmap bitmap, BeautyData beautyData) {
        return new SkinPointLocator(bitmap, beautyData);
    }

    private Bitmap bitmap;
    private int width;
    private int height;
    /**
     * Rectangle in pixels that bounds every walk in getSkinPoints; set once by initRegion.
     */
    private Region clipRegion;
    private BeautyData landmarks;
    /**
     * Eleven pixel anchors: landmarks 33 to 37, one derived point, then landmarks 38 to 42.
     */
    private PointF[] anchorPoints;
    /**
     * Hold the latest results; each getter rebuilds its array on every call.
     */
    private float[] samplePoints;
    private float[] landmarkPoints;

    /**
     * beautyData must hold normalized coordinates for every point read here, 32 through 49. The
     * landmarks field and the size are set before initRegion and the toPoint calls, because both
     * read them.
     */
    public SkinPointLocator(Bitmap bmp, BeautyData beautyData) {
        bitmap = bmp;
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        landmarks = beautyData;

        initRegion(beautyData);

        anchorPoints = new PointF[11];
        anchorPoints[0] = toPoint(beautyData.getPoint(33));
        anchorPoints[1] = toPoint(beautyData.getPoint(34));
        anchorPoints[2] = toPoint(beautyData.getPoint(35));
        anchorPoints[3] = toPoint(beautyData.getPoint(36));
        anchorPoints[4] = toPoint(beautyData.getPoint(37));
        float[] landmark43 = beautyData.getPoint(43);
        float[] landmark46 = beautyData.getPoint(46);
        // Anchor 5 mirrors landmark 46 through landmark 43 vertically: with y43 at 0.40 and y46 at
        // 0.45, its y is 0.35. Unlike the other anchors, it gets no toPoint offset.
        anchorPoints[5] = new PointF(landmark43[0] * width, (2 * landmark43[1] - landmark46[1]) * height);
        anchorPoints[6] = toPoint(beautyData.getPoint(38));
        anchorPoints[7] = toPoint(beautyData.getPoint(39));
        anchorPoints[8] = toPoint(beautyData.getPoint(40));
        anchorPoints[9] = toPoint(beautyData.getPoint(41));
        anchorPoints[10] = toPoint(beautyData.getPoint(42));
    }

    /**
     * Scales a normalized point to pixels and shifts it by a quarter of the pixel vector from
     * landmark 49 to landmark 43, truncating to whole pixels. On a 1000x1000 bitmap with 43 at
     * (0.5, 0.40) and 49 at (0.5, 0.50), the offset is (0, -25), so (0.30, 0.35) becomes (300,
     * 325).
     */
    private PointF toPoint(float[] coordinate) {
        int offsetX = (int) ((landmarks.getPoint(43)[0] - landmarks.getPoint(49)[0]) * width * 0.25f);
        int offsetY = (int) ((landmarks.getPoint(43)[1] - landmarks.getPoint(49)[1]) * height * 0.25f);
        int x = (int) (coordinate[0] * width + offsetX);
        int y = (int) (coordinate[1] * height + offsetY);
        return new PointF(x, y);
    }

    /**
     * For each anchor, steps through clipRegion and keeps the first pixel that isSkinPixel
     * accepts. If none is accepted, it keeps the position where the walk stopped instead: the
     * first point outside the region, or the anchor itself if the anchor started outside.
     */
    public float[] getSkinPoints() {
        samplePoints = new float[anchorPoints.length * 2];

        // Each step is 2% of the vector from landmark 49 to landmark 43, truncated: a vector of
        // (0, -100) pixels gives steps of (0, -2).
        int stepX = (int) ((landmarks.getPoint(43)[0] - landmarks.getPoint(49)[0]) * width * 0.02f);
        int stepY = (int) ((landmarks.getPoint(43)[1] - landmarks.getPoint(49)[1]) * height * 0.02f);

        // A y step that truncates to 0, such as -0.8, becomes -1, so y always moves and the walk
        // is sure to leave the bounded region and end.
        stepY = stepY == 0 ? -1 : stepY;

        for (int i = 0; i < anchorPoints.length; i++) {
            PointF point = anchorPoints[i];
            int x = (int) point.x;
            int y = (int) point.y;
            boolean success = false;
            while (containsPoint(x, y)) {
                if (isSkinPixel(x, y)) {
                    samplePoints[i * 2] = x * 1.0f / width;
                    samplePoints[i * 2 + 1] = y * 1.0f / height;
                    success = true;
                    break;
                }
                x = x + stepX;
                y = y + stepY;
            }

            // The fallback fills the slot anyway, so no anchor's pair is left at 0,0.
            if (!success) {
                samplePoints[i * 2] = x * 1.0f / width;
                samplePoints[i * 2 + 1] = y * 1.0f / height;
            }
        }
        return samplePoints;
    }

    /**
     * Builds an arch of eleven points from landmark 1 to landmark 31 in pixel space. rand is 1.2
     * times half the distance between those two landmarks, and stepSize scales the 49-to-43 vector
     * to length rand, so pivotW3 and pivotH3 times stepSize give the arch's full height. Points 0
     * to 4 advance from landmark 1 toward landmark 43 along pivot1 while rising by growing
     * fractions of that height. Point 5 is the apex beyond landmark 43, and points 6 to 10 advance
     * along pivot2 to landmark 31 while falling back.
     */
    public float[] getLandmarkPoints() {
        landmarkPoints = new float[anchorPoints.length * 2];

        // Worked example on a 1000x1000 bitmap: landmarks 1 and 31 at (0.2, 0.5) and (0.8, 0.5)
        // are 600 px apart, so rand is 360.
        float rand = MathUtil.distance(
                new PointF(landmarks.getPoint(1)[0] * width, landmarks.getPoint(1)[1] * height),
                new PointF(landmarks.getPoint(31)[0] * width, landmarks.getPoint(31)[1] * height)
        ) / 2 * 1.2f;

        float pivotW1 = (landmarks.getPoint(43)[0] - landmarks.getPoint(1)[0]) * width;
        float pivotH1 = (landmarks.getPoint(43)[1] - landmarks.getPoint(1)[1]) * height;
        float pivotW2 = (landmarks.getPoint(31)[0] - landmarks.getPoint(43)[0]) * width;
        float pivotH2 = (landmarks.getPoint(31)[1] - landmarks.getPoint(43)[1]) * height;
        float pivotW3 = (landmarks.getPoint(43)[0] - landmarks.getPoint(49)[0]) * width;
        float pivotH3 = (landmarks.getPoint(43)[1] - landmarks.getPoint(49)[1]) * height;

        // With 43 at (0.5, 0.45) and 49 at (0.5, 0.55), pivot3 is (0, -100) and stepSize is 3.6.
        // The division needs landmarks 43 and 49 to differ.
        float stepSize = rand / MathUtil.distance(
                new PointF(landmarks.getPoint(43)[0] * width, landmarks.getPoint(43)[1] * height),
                new PointF(landmarks.getPoint(49)[0] * width, landmarks.getPoint(49)[1] * height)
        );

        for (int i = 0; i < 5; i++) {
            float x;
            float y;
            switch (i) {
                case 0:
                    x = (int) (landmarks.getPoint(1)[0] * width);
                    y = (int) (landmarks.getPoint(1)[1] * height);
                    break;
                case 1:
                    // The base position along pivot1 is truncated to whole pixels before the float
                    // lift along pivot3 is added.
                    x = (int) (landmarks.getPoint(1)[0] * width + pivotW1 * 0.049000025f);
                    y = (int) (landmarks.getPoint(1)[1] * height + pivotH1 * 0.049000025f);
                    x += pivotW3 * stepSize * 0.309f;
                    y += pivotH3 * stepSize * 0.309f;
                    break;
                case 2:
                    x = (int) (landmarks.getPoint(1)[0] * width + pivotW1 * 0.19099998f);
                    y = (int) (landmarks.getPoint(1)[1] * height + pivotH1 * 0.19099998f);
                    x += pivotW3 * stepSize * 0.587f;
                    y += pivotH3 * stepSize * 0.587f;
                    break;
                case 3:
                    x = (int) (landmarks.getPoint(1)[0] * width + pivotW1 * 0.413f);
                    y = (int) (landmarks.getPoint(1)[1] * height + pivotH1 * 0.413f);
                    x += pivotW3 * stepSize * 0.809f;
                    y += pivotH3 * stepSize * 0.809f;
                    break;
                case 4:
                    x = (int) (landmarks.getPoint(1)[0] * width + pivotW1 * 0.691f);
                    y = (int) (landmarks.getPoint(1)[1] * height + pivotH1 * 0.691f);
                    x += pivotW3 * stepSize * 0.951f;
                    y += pivotH3 * stepSize * 0.951f;
                    break;
                default:
                    x = 0;
                    y = 0;
                    break;
            }

            // Dividing by the bitmap size puts the results back in the landmarks' normalized
            // space.
            landmarkPoints[i * 2] = x * 1.0f / width;
            landmarkPoints[i * 2 + 1] = y * 1.0f / height;
        }

        for (int i = 5; i < 11; i++) {
            float x;
            float y;
            switch (i) {
                case 5:
                    // The apex is landmark 43 plus the full arch height, e.g. (500, 450) + (0,
                    // -360) = (500, 90), stored as (0.5, 0.09).
                    x = landmarks.getPoint(43)[0] * width + pivotW3 * stepSize;
                    y = landmarks.getPoint(43)[1] * height + pivotH3 * stepSize;
                    break;
                case 6:
                    x = (int) (landmarks.getPoint(43)[0] * width + pivotW2 * 0.309f);
                    y = (int) (landmarks.getPoint(43)[1] * height + pivotH2 * 0.309f);
                    x += pivotW3 * stepSize * 0.951f;
                    y += pivotH3 * stepSize * 0.951f;
                    break;
                case 7:
                    x = (int) (landmarks.getPoint(43)[0] * width + pivotW2 * 0.5877f);
                    y = (int) (landmarks.getPoint(43)[1] * height + pivotH2 * 0.5877f);
                    x += pivotW3 * stepSize * 0.809f;
                    y += pivotH3 * stepSize * 0.809f;
                    break;
                case 8:
                    x = (int) (landmarks.getPoint(43)[0] * width + pivotW2 * 0.809f);
                    y = (int) (landmarks.getPoint(43)[1] * height + pivotH2 * 0.809f);
                    x += pivotW3 * stepSize * 0.587f;
                    y += pivotH3 * stepSize * 0.587f;
                    break;
                case 9:
                    x = (int) (landmarks.getPoint(43)[0] * width + pivotW2 * 0.951f);
                    y = (int) (landmarks.getPoint(43)[1] * height + pivotH2 * 0.951f);
                    x += pivotW3 * stepSize * 0.309f;
                    y += pivotH3 * stepSize * 0.309f;
                    break;
                case 10:
                    // The arch ends on landmark 31 itself, just as it began on landmark 1.
                    x = (int) (landmarks.getPoint(31)[0] * width);
                    y = (int) (landmarks.getPoint(31)[1] * height);
                    break;
                default:
                    x = 0;
                    y = 0;
                    break;
            }

            landmarkPoints[i * 2] = x * 1.0f / width;
            landmarkPoints[i * 2 + 1] = y * 1.0f / height;
        }

        return landmarkPoints;
    }

    /**
     * This is the only color test: a pixel counts as skin when its red channel exceeds 128,
     * whatever its green and blue values.
     */
    private boolean isRedSkin(int color) {
        int red = Color.red(color);
        if (red > 128) {
            return true;
        }

        return false;
    }

    /**
     * Region.contains tests the rectangle set by initRegion, in pixel coordinates.
     */
    private boolean containsPoint(int x, int y) {
        boolean result = clipRegion.contains(x, y);
        return result;
    }

    /**
     * Accepts an in-bounds pixel that passes isRedSkin and lies in a red run of at least 60 pixels
     * across or down. Four walks of up to 60 steps go left, right, up and down from it. Each step
     * first tries the pixel straight ahead; otherwise it moves to the nearest red pixel up to 4
     * pixels to the side, trying -1, +1, -2, +2 and so on, so a walk can follow a slanted or
     * ragged patch. A walk ends at the first step where none of these pixels is red.
     */
    private boolean isSkinPixel(int px, int py) {
        if (!inBounds(px, py)) {
            return false;
        }

        int c = bitmap.getPixel(px, py);
        if (isRedSkin(c)) {
            int start = 0;
            int x = 0;
            int y = 0;
            int skinCount = 0;
            //shift left
            for (int i = 0; i < 60; i++) {
                // x and y restart at the tested pixel on each walk's first step, because the
                // previous walk moved them.
                if (i == 0) {
                    x = px;
                    y = py;
                }
                x--;
                if (inBounds(x, y) && isRedSkin(bitmap.getPixel(x, y))) {
                    skinCount++;
                } else {
                    if (inBounds(x, y - 1) && isRedSkin(bitmap.getPixel(x, y - 1))) {
                        skinCount++;
                        y = y - 1;
                    } else if (inBounds(x, y + 1) && isRedSkin(bitmap.getPixel(x, y + 1))) {
                        skinCount++;
                        y = y + 1;
                    } else if (inBounds(x, y - 2) && isRedSkin(bitmap.getPixel(x, y - 2))) {
                        skinCount++;
                        y = y - 2;
                    } else if (inBounds(x, y + 2) && isRedSkin(bitmap.getPixel(x, y + 2))) {
                        skinCount++;
                        y = y + 2;
                    } else if (inBounds(x, y - 3) && isRedSkin(bitmap.getPixel(x, y - 3))) {
                        skinCount++;
                        y = y - 3;
                    } else if (inBounds(x, y + 3) && isRedSkin(bitmap.getPixel(x, y + 3))) {
                        skinCount++;
                        y = y + 3;
                    } else if (inBounds(x, y - 4) && isRedSkin(bitmap.getPixel(x, y - 4))) {
                        skinCount++;
                        y = y - 4;
                    } else if (inBounds(x, y + 4) && isRedSkin(bitmap.getPixel(x, y + 4))) {
                        skinCount++;
                        y = y + 4;
                    } else {
                        break;
                    }
                }
            }
            // The left and right counts add into start; each walk counts at most 60.
            start += skinCount;
            skinCount = 0;
//            shift right
            for (int i = 0; i < 60; i++) {
                if (i == 0) {
                    x = px;
                    y = py;
                }
                x++;
                if (inBounds(x, y) && isRedSkin(bitmap.getPixel(x, y))) {
                    skinCount++;
                } else {
                    if (inBounds(x, y - 1) && isRedSkin(bitmap.getPixel(x, y - 1))) {
                        skinCount++;
                        y = y - 1;
                    } else if (inBounds(x, y + 1) && isRedSkin(bitmap.getPixel(x, y + 1))) {
                        skinCount++;
                        y = y + 1;
                    } else if (inBounds(x, y - 2) && isRedSkin(bitmap.getPixel(x, y - 2))) {
                        skinCount++;
                        y = y - 2;
                    } else if (inBounds(x, y + 2) && isRedSkin(bitmap.getPixel(x, y + 2))) {
                        skinCount++;
                        y = y + 2;
                    } else if (inBounds(x, y - 3) && isRedSkin(bitmap.getPixel(x, y - 3))) {
                        skinCount++;
                        y = y - 3;
                    } else if (inBounds(x, y + 3) && isRedSkin(bitmap.getPixel(x, y + 3))) {
                        skinCount++;
                        y = y + 3;
                    } else if (inBounds(x, y - 4) && isRedSkin(bitmap.getPixel(x, y - 4))) {
                        skinCount++;
                        y = y - 4;
                    } else if (inBounds(x, y + 4) && isRedSkin(bitmap.getPixel(x, y + 4))) {
                        skinCount++;
                        y = y + 4;
                    } else {
                        break;
                    }
                }
            }
            start += skinCount;
            skinCount = 0;
            // shift up
            for (int i = 0; i < 60; i++) {
                if (i == 0) {
                    x = px;
                    y = py;
                }
                y--;
                if (inBounds(x, y) && isRedSkin(bitmap.getPixel(x, y))) {
                    skinCount++;
                } else {
                    if (inBounds(x - 1, y) && isRedSkin(bitmap.getPixel(x - 1, y))) {
                        skinCount++;
                        x = x - 1;
                    } else if (inBounds(x + 1, y) && isRedSkin(bitmap.getPixel(x + 1, y))) {
                        skinCount++;
                        x = x + 1;
                    } else if (inBounds(x - 2, y) && isRedSkin(bitmap.getPixel(x - 2, y))) {
                        skinCount++;
                        x = x - 2;
                    } else if (inBounds(x + 2, y) && isRedSkin(bitmap.getPixel(x + 2, y))) {
                        skinCount++;
                        x = x + 2;
                    } else if (inBounds(x - 3, y) && isRedSkin(bitmap.getPixel(x - 3, y))) {
                        skinCount++;
                        x = x - 3;
                    } else if (inBounds(x + 3, y) && isRedSkin(bitmap.getPixel(x + 3, y))) {
                        skinCount++;
                        x = x + 3;
                    } else if (inBounds(x - 4, y) && isRedSkin(bitmap.getPixel(x - 4, y))) {
                        skinCount++;
                        x = x - 4;
                    } else if (inBounds(x + 4, y) && isRedSkin(bitmap.getPixel(x + 4, y))) {
                        skinCount++;
                        x = x + 4;
                    } else {
                        break;
                    }
                }
            }
            int top = skinCount;
            skinCount = 0;
            //shift bottom
            for (int i = 0; i < 60; i++) {
                if (i == 0) {
                    x = px;
                    y = py;
                }
                y++;
                if (inBounds(x, y) && isRedSkin(bitmap.getPixel(x, y))) {
                    skinCount++;
                } else {
                    if (inBounds(x - 1, y) && isRedSkin(bitmap.getPixel(x - 1, y))) {
                        skinCount++;
                        x = x - 1;
                    } else if (inBounds(x + 1, y) && isRedSkin(bitmap.getPixel(x + 1, y))) {
                        skinCount++;
                        x = x + 1;
                    } else if (inBounds(x - 2, y) && isRedSkin(bitmap.getPixel(x - 2, y))) {
                        skinCount++;
                        x = x - 2;
                    } else if (inBounds(x + 2, y) && isRedSkin(bitmap.getPixel(x + 2, y))) {
                        skinCount++;
                        x = x + 2;
                    } else if (inBounds(x - 3, y) && isRedSkin(bitmap.getPixel(x - 3, y))) {
                        skinCount++;
                        x = x - 3;
                    } else if (inBounds(x + 3, y) && isRedSkin(bitmap.getPixel(x + 3, y))) {
                        skinCount++;
                        x = x + 3;
                    } else if (inBounds(x - 4, y) && isRedSkin(bitmap.getPixel(x - 4, y))) {
                        skinCount++;
                        x = x - 4;
                    } else if (inBounds(x + 4, y) && isRedSkin(bitmap.getPixel(x + 4, y))) {
                        skinCount++;
                        x = x + 4;
                    } else {
                        break;
                    }
                }
            }
            int bottom = skinCount;
            skinCount = 0;

            // skinCount was just reset to 0, so the test is start >= 60 or top + bottom >= 60: for
            // example, 25 left plus 40 right passes, while 20 up plus 30 down alone does not.
            if (start + skinCount >= 60 || top + bottom >= 60) {
                return true;
            }
        }

        // Reached when the center pixel is not red or neither axis total reaches 60.
        return false;
    }

    /**
     * Pixel coordinates must lie in [0, width) and [0, height) before getPixel is called.
     */
    private boolean inBounds(int x, int y) {
        if (x < 0 || x >= width || y < 0 || y >= height) {
            return false;
        }
        return true;
    }

    /**
     * The rectangle runs from 0.9 times landmark 33's x to 1.1 times landmark 32's x, and from
     * landmark 43's y to 2.3 times the 46-to-43 gap beyond it. With y43 at 0.40 and y46 at 0.45 on
     * a 1000-pixel-high bitmap, the top is 285 and the bottom 400.
     */
    private void initRegion(BeautyData beautyData) {
        clipRegion = new Region();
        float[] point33 = beautyData.getPoint(33);
        float[] point32 = beautyData.getPoint(32);
        float[] point43 = beautyData.getPoint(43);
        float[] point46 = beautyData.getPoint(46);
        clipRegion.set((int) (width * point33[0] * 0.9), (int) (height * (2.3 * (point43[1] - point46[1]) + point43[1])), (int) (width * point32[0] * 1.1), (int) (height * point43[1]));
    }
}
