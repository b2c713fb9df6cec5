/*
 * Tests BeautyData on synthetic 106-point landmark arrays. Points numbered above 300 must be
 * midpoints of brow landmark pairs, and isFaceValid must depend on the lip gap compared with the
 * nose length. No Android runtime is needed, so it runs as plain JUnit.
 */
package com.miribex.libbeautycommon.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BeautyDataTest {

    /** Landmarks with nose top 43 at (0.5, 0.3) and nose base 49 at (0.5, 0.7): distance 0.4. */
    private static float[] landmarks(float mouthGap) {
        // 212 floats hold 106 (x, y) pairs, with point i at indices 2i and 2i + 1.
        float[] points = new float[212];
        for (int i = 0; i < 106; i++) {
            // Filler gives every point a distinct position, e.g. point 10 at (0.05, 0.1); the
            // named points are overwritten afterwards.
            points[i * 2] = i / 200f;
            points[i * 2 + 1] = i / 100f;
        }
        set(points, 43, 0.5f, 0.3f);
        set(points, 49, 0.5f, 0.7f);
        set(points, 98, 0.5f, 0.8f);
        set(points, 102, 0.5f, 0.8f + mouthGap);
        return points;
    }

    private static void set(float[] points, int index, float x, float y) {
        points[index * 2] = x;
        points[index * 2 + 1] = y;
    }

    @Test
    public void derivedPointsAreMidpointsOfBrowPairs() {
        BeautyData data = new BeautyData();
        data.setLandmarks(landmarks(0f));

        // Each row is {derived point, first landmark, second landmark}, e.g. 301 is the midpoint
        // of 34 and 64.
        int[][] pairs = {{301, 34, 64}, {302, 37, 67}, {303, 38, 68}, {304, 41, 71}};
        for (int[] pair : pairs) {
            float[] a = data.getPoint(pair[1]);
            float[] b = data.getPoint(pair[2]);
            assertArrayEquals(new float[]{(a[0] + b[0]) / 2, (a[1] + b[1]) / 2},
                    data.getPoint(pair[0]), 1e-6f);
        }
    }

    @Test
    public void mouthIsOpenWhenLipGapExceedsFivePercentOfNoseLength() {
        // threshold: 0.05 * 0.4 = 0.02
        BeautyData open = new BeautyData();
        // Gaps of 0.021 and 0.019 sit just either side of the 0.02 threshold, pinning the boundary
        // to within 0.001.
        open.setLandmarks(landmarks(0.021f));
        BeautyData closed = new BeautyData();
        closed.setLandmarks(landmarks(0.019f));

        assertTrue(open.isFaceValid());
        assertFalse(closed.isFaceValid());
    }
}
