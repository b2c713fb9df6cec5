/*
 * Finds eleven contour points on a mask bitmap by walking from landmark-based start points until
 * it meets a long run of bright-red pixels. The constructor first caches the bitmap size. It then
 * builds a rectangular search region from landmarks 32, 33, 43 and 46. Finally it computes eleven
 * start anchors, most of them shifted by a quarter of the vector from landmark 49 to landmark 43.
 * detectContour steps each anchor along that same vector, tests each position with
 * isBoundaryPixel, and returns the hits divided by the bitmap width and height. All geometry is
 * fixed at construction, so repeated detectContour calls on an unchanged bitmap give the same
 * points.
 */
package com.miribex.prettycamera.view.facemask;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Region;

/**
 * 搜索脸部边缘
 */

public class ContourFinder {
    /**
     * Read only through getPixel; its size is cached in width and height at construction.
     */
    private Bitmap image;
    private int width;
    private int height;
    /**
     * Search rectangle in pixels; a walk that steps outside it stops, which is what ends the loop
     * in detectContour when no boundary is met.
     */
    private Region region;
    /**
     * Start points in pixels, in output order: landmarks 33 to 37, the mirrored point, then 38 to
     * 42.
     */
    private PointF[] anchors;
    private LandmarkData landmarks;
    /**
     * Interleaved x, y result of the latest detectContour call, two floats per anchor; each call
     * allocates a new array, so arrays returned earlier are not overwritten.
     */
    private float[] outline;

    public static ContourFinder create(Bitmap masks, LandmarkData data) {
        return new ContourFinder(masks, data);
    }

    public ContourFinder(Bitmap image, LandmarkData data) {
        this.image = image;
        this.width = this.image.getWidth();
        this.height = this.image.getHeight();
        this.landmarks = data;
        // buildRegion reads width and height, and toPixelPoint below reads the landmarks field, so
        // the assignments above must stay before these calls.
        buildRegion(data);
        // adjust start point
        anchors = new PointF[11];
        anchors[0] = toPixelPoint(landmarks.getPoint(33));
        anchors[1] = toPixelPoint(landmarks.getPoint(34));
        anchors[2] = toPixelPoint(landmarks.getPoint(35));
        anchors[3] = toPixelPoint(landmarks.getPoint(36));
        anchors[4] = toPixelPoint(landmarks.getPoint(37));
        float[] mouthLeft = landmarks.getPoint(43);
        float[] nose = landmarks.getPoint(46);
        // This anchor skips toPixelPoint, so it gets no quarter-vector shift; x is landmark 43's
        // x, and y mirrors 46 across 43, e.g. 43 at y 0.6 and 46 at y 0.5 give 2*0.6-0.5 = 0.7 of
        // height.
        anchors[5] = new PointF(width * mouthLeft[0], height * (2 * mouthLeft[1] - nose[1])); // 点 46 关于点 43 的对称点
        anchors[6] = toPixelPoint(landmarks.getPoint(38));
        anchors[7] = toPixelPoint(landmarks.getPoint(39));
        anchors[8] = toPixelPoint(landmarks.getPoint(40));
        anchors[9] = toPixelPoint(landmarks.getPoint(41));
        anchors[10] = toPixelPoint(landmarks.getPoint(42));
    }

    /**
     * Scales a normalized landmark to pixels and adds a quarter of the 49-to-43 vector, truncating
     * both the shift and the result to whole pixels; with width 1000, 43.x-49.x = 0.08 and point x
     * 0.3, dx is 20 and x is 320.
     */
    private PointF toPixelPoint(float[] point) {
        int dx = (int) ((landmarks.getPoint(43)[0] - landmarks.getPoint(49)[0]) * width * 0.25f);
        int dy = (int) ((landmarks.getPoint(43)[1] - landmarks.getPoint(49)[1]) * height * 0.25f);
        int x = (int) (point[0] * this.width + dx);
        int y = (int) (point[1] * this.height + dy);
        return new PointF(x, y);
    }

    /**
     * For each anchor, moves by (adx, ady) while inside region and records the first position that
     * passes isBoundaryPixel; slots follow anchor order, so outline[2i] and outline[2i+1] belong
     * to anchors[i].
     */
    public float[] detectContour() {
        outline = new float[anchors.length * 2];
        // Step is 2 percent of the 49-to-43 vector in pixels, truncated toward zero: height 1000
        // and 43.y-49.y = 0.1 give ady = 2, while a difference under 0.05 gives 0.
        int adx = (int) ((landmarks.getPoint(43)[0] - landmarks.getPoint(49)[0]) * width * 0.02f);
        int ady = (int) ((landmarks.getPoint(43)[1] - landmarks.getPoint(49)[1]) * height * 0.02f);
        // A zero vertical step becomes one pixel upward so every walk moves and leaves the finite
        // region; with both steps zero the while loop would not end unless a boundary was found.
        if (ady == 0) ady = -1;
        for (int i = 0; i < anchors.length; i++) {
            int x = (int) anchors[i].x;
            int y = (int) anchors[i].y;
            boolean found = false;
            // An anchor that starts outside the region skips the loop, and its own position is
            // recorded.
            while (isInRegion(x, y)) {
                if (isBoundaryPixel(x, y)) {
                    outline[i * 2] = (x * 1.0f / width);
                    outline[i * 2 + 1] = (y * 1.0f / height);
                    found = true;
                    break;
                }
                x += adx;
                y += ady;
            }
            // No boundary found: the first position outside the region is kept, and it is not
            // checked against the bitmap bounds, so values may fall below 0 or above 1.
            if (!found) {
                outline[i * 2] = (x * 1.0f / width);
                outline[i * 2 + 1] = (y * 1.0f / height);
            }
        }
        return outline;
    }

    /**
     * Only the red channel is checked, so white (255, 255, 255) passes as well as pure red.
     */
    private boolean isRedDominant(int color) {
        int red = Color.red(color);
        return red > 128;
    }

    private boolean isInRegion(int x, int y) {
        return region.contains(x, y);
    }

    // 沿左右、上下方向追踪红色像素，连续长度之和达到 nearBy 即视为边界
    private boolean isBoundaryPixel(int x, int y) {
        // Coordinates outside the bitmap are rejected before getPixel, which throws for them; the
        // pixel itself must also pass isRedDominant.
        if (!inBounds(x, y)) return false;
        if (!isRedDominant(image.getPixel(x, y))) return false;
        int sameLeft = 0;
        int sameRight = 0;
        int sameUP = 0;
        int sameDown = 0;
        // Each direction counts at most 60 steps, so a pixel qualifies when a stroke runs a
        // combined 60 pixels through it on one axis, e.g. 25 left plus 35 right.
        int nearBy = 60;
        int left_x = 0;
        int left_y = 0;
        // Leftward trace: each step moves one column left; if that pixel fails, it tries row
        // offsets -1, +1, -2, +2 up to ±4 and follows the first hit, so sloped or curved strokes
        // are followed. It stops when none of the nine candidates pass. The j == 0 block only
        // seeds the start position.
        for (int j = 0; j < nearBy; j++) {
            if (j == 0) {
                left_x = x;
                left_y = y;
            }
            left_x -= 1;
            if (inBounds(left_x, left_y) && isRedDominant(image.getPixel(left_x, left_y))) {
                sameLeft++;
                continue;
            }
            if (inBounds(left_x, left_y - 1) && isRedDominant(image.getPixel(left_x, left_y - 1))) {
                sameLeft++;
                left_y -= 1;
                continue;
            }
            if (inBounds(left_x, left_y + 1) && isRedDominant(image.getPixel(left_x, left_y + 1))) {
                sameLeft++;
                left_y += 1;
                continue;
            }
            if (inBounds(left_x, left_y - 2) && isRedDominant(image.getPixel(left_x, left_y - 2))) {
                sameLeft++;
                left_y -= 2;
                continue;
            }
            if (inBounds(left_x, left_y + 2) && isRedDominant(image.getPixel(left_x, left_y + 2))) {
                sameLeft++;
                left_y += 2;
                continue;
            }
            if (inBounds(left_x, left_y - 3) && isRedDominant(image.getPixel(left_x, left_y - 3))) {
                sameLeft++;
                left_y -= 3;
                continue;
            }
            if (inBounds(left_x, left_y + 3) && isRedDominant(image.getPixel(left_x, left_y + 3))) {
                sameLeft++;
                left_y += 3;
                continue;
            }
            if (inBounds(left_x, left_y - 4) && isRedDominant(image.getPixel(left_x, left_y - 4))) {
                sameLeft++;
                left_y -= 4;
                continue;
            }
            if (inBounds(left_x, left_y + 4) && isRedDominant(image.getPixel(left_x, left_y + 4))) {
                sameLeft++;
                left_y += 4;
                continue;
            }
            break;
        }
        int right_x = 0;
        int right_y = 0;
        // Rightward trace with the same ±4 row search, so sameLeft + sameRight measures a
        // near-horizontal stroke.
        for (int j = 0; j < nearBy; j++) {
            if (j == 0) {
                right_x = x;
                right_y = y;
            }
            right_x += 1;
            if (inBounds(right_x, right_y) && isRedDominant(image.getPixel(right_x, right_y))) {
                sameRight++;
                continue;
            }
            if (inBounds(right_x, right_y - 1) && isRedDominant(image.getPixel(right_x, right_y - 1))) {
                sameRight++;
                right_y -= 1;
                continue;
            }
            if (inBounds(right_x, right_y + 1) && isRedDominant(image.getPixel(right_x, right_y + 1))) {
                sameRight++;
                right_y += 1;
                continue;
            }
            if (inBounds(right_x, right_y - 2) && isRedDominant(image.getPixel(right_x, right_y - 2))) {
                sameRight++;
                right_y -= 2;
                continue;
            }
            if (inBounds(right_x, right_y + 2) && isRedDominant(image.getPixel(right_x, right_y + 2))) {
                sameRight++;
                right_y += 2;
                continue;
            }
            if (inBounds(right_x, right_y - 3) && isRedDominant(image.getPixel(right_x, right_y - 3))) {
                sameRight++;
                right_y -= 3;
                continue;
            }
            if (inBounds(right_x, right_y + 3) && isRedDominant(image.getPixel(right_x, right_y + 3))) {
                sameRight++;
                right_y += 3;
                continue;
            }
            if (inBounds(right_x, right_y - 4) && isRedDominant(image.getPixel(right_x, right_y - 4))) {
                sameRight++;
                right_y -= 4;
                continue;
            }
            if (inBounds(right_x, right_y + 4) && isRedDominant(image.getPixel(right_x, right_y + 4))) {
                sameRight++;
                right_y += 4;
                continue;
            }
            break;
        }
        int up_x = 0;
        int up_y = 0;
        // Upward trace: one row up per step, searching column offsets -1, +1, up to ±4 when the
        // pixel straight above fails.
        for (int j = 0; j < nearBy; j++) {
            if (j == 0) {
                up_x = x;
                up_y = y;
            }
            up_y -= 1;
            if (inBounds(up_x, up_y) && isRedDominant(image.getPixel(up_x, up_y))) {
                sameUP++;
                continue;
            }
            if (inBounds(up_x - 1, up_y) && isRedDominant(image.getPixel(up_x - 1, up_y))) {
                sameUP++;
                up_x -= 1;
                continue;
            }
            if (inBounds(up_x + 1, up_y) && isRedDominant(image.getPixel(up_x + 1, up_y))) {
                sameUP++;
                up_x += 1;
                continue;
            }
            if (inBounds(up_x - 2, up_y) && isRedDominant(image.getPixel(up_x - 2, up_y))) {
                sameUP++;
                up_x -= 2;
                continue;
            }
            if (inBounds(up_x + 2, up_y) && isRedDominant(image.getPixel(up_x + 2, up_y))) {
                sameUP++;
                up_x += 2;
                continue;
            }
            if (inBounds(up_x - 3, up_y) && isRedDominant(image.getPixel(up_x - 3, up_y))) {
                sameUP++;
                up_x -= 3;
                continue;
            }
            if (inBounds(up_x + 3, up_y) && isRedDominant(image.getPixel(up_x + 3, up_y))) {
                sameUP++;
                up_x += 3;
                continue;
            }
            if (inBounds(up_x - 4, up_y) && isRedDominant(image.getPixel(up_x - 4, up_y))) {
                sameUP++;
                up_x -= 4;
                continue;
            }
            if (inBounds(up_x + 4, up_y) && isRedDominant(image.getPixel(up_x + 4, up_y))) {
                sameUP++;
                up_x += 4;
                continue;
            }
            break;
        }
        int down_x = 0;
        int down_y = 0;
        // Downward trace mirrors the upward one; sameUP + sameDown measures a near-vertical
        // stroke.
        for (int j = 0; j < nearBy; j++) {
            if (j == 0) {
                down_x = x;
                down_y = y;
            }
            down_y += 1;
            if (inBounds(down_x, down_y) && isRedDominant(image.getPixel(down_x, down_y))) {
                sameDown++;
                continue;
            }
            if (inBounds(down_x - 1, down_y) && isRedDominant(image.getPixel(down_x - 1, down_y))) {
                sameDown++;
                down_x -= 1;
                continue;
            }
            if (inBounds(down_x + 1, down_y) && isRedDominant(image.getPixel(down_x + 1, down_y))) {
                sameDown++;
                down_x += 1;
                continue;
            }
            if (inBounds(down_x - 2, down_y) && isRedDominant(image.getPixel(down_x - 2, down_y))) {
                sameDown++;
                down_x -= 2;
                continue;
            }
            if (inBounds(down_x + 2, down_y) && isRedDominant(image.getPixel(down_x + 2, down_y))) {
                sameDown++;
                down_x += 2;
                continue;
            }
            if (inBounds(down_x - 3, down_y) && isRedDominant(image.getPixel(down_x - 3, down_y))) {
                sameDown++;
                down_x -= 3;
                continue;
            }
            if (inBounds(down_x + 3, down_y) && isRedDominant(image.getPixel(down_x + 3, down_y))) {
                sameDown++;
                down_x += 3;
                continue;
            }
            if (inBounds(down_x - 4, down_y) && isRedDominant(image.getPixel(down_x - 4, down_y))) {
                sameDown++;
                down_x -= 4;
                continue;
            }
            if (inBounds(down_x + 4, down_y) && isRedDominant(image.getPixel(down_x + 4, down_y))) {
                sameDown++;
                down_x += 4;
                continue;
            }
            break;
        }
        // Axes are never mixed: 40 left plus 40 up does not qualify.
        if (sameLeft + sameRight >= nearBy || sameUP + sameDown >= nearBy) {
            return true;
        }
        return false;
    }

    private boolean inBounds(int x, int y) {
        return !(x < 0 || x >= width || y < 0 || y >= height);
    }

    /**
     * The horizontal bounds multiply landmark x by 0.9 and 1.1, so the widening grows with
     * distance from the left edge. Vertically the rectangle ends at landmark 43 and extends 2.3
     * times the 43-to-46 gap on the side away from 46. With 43 at 0.6, 46 at 0.7 and height 1000,
     * top is 370 and bottom is 600.
     */
    private void buildRegion(LandmarkData landmarks) {
        region = new Region();
        float[] browLeft = landmarks.getPoint(33);
        float[] browRight = landmarks.getPoint(32);
        float[] mouthLeft = landmarks.getPoint(43);
        float[] mouthRight = landmarks.getPoint(46);
        int left = (int) (width * browLeft[0] * 0.9);
        int right = (int) (width * browRight[0] * 1.1);
        int top = (int) (height * (mouthLeft[1] + (mouthLeft[1] - mouthRight[1]) * 2.3));
        int bottom = (int) (height * mouthLeft[1]);
        this.region.set(left, top, right, bottom);
    }
}
