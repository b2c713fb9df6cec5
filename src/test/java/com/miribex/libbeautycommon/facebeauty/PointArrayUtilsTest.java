package com.miribex.libbeautycommon.facebeauty;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PointArrayUtilsTest {

    private static final float EPS = 1e-4f;
    private static final PointF[] POINTS = {new PointF(0, 0), new PointF(2, 4), new PointF(6, 4), new PointF(8, 0)};

    @Test
    public void openCurveKeepsItsEndPointsAndPassesThroughEveryPoint() {
        float[] curve = PointArrayUtils.toCurvePoints(POINTS, 2);
        assertEquals((3 * 3 + 1) * 2, curve.length);
        assertArrayEquals(new float[]{0, 0}, new float[]{curve[0], curve[1]}, EPS);
        assertArrayEquals(new float[]{8, 0}, new float[]{curve[curve.length - 2], curve[curve.length - 1]}, EPS);
        assertArrayEquals(new float[]{2, 4}, new float[]{curve[6], curve[7]}, EPS);
        // Between the two top points the curve bulges above the straight edge (y 4).
        assertTrue(curve[9] > 4f);
    }

    @Test
    public void closedCurveJoinsBackToTheFirstPoint() {
        float[] curve = PointArrayUtils.toClosedCurvePoints(POINTS, 1);
        assertEquals(4 * 2 * 2, curve.length);
        assertArrayEquals(new float[]{8, 0}, new float[]{curve[12], curve[13]}, EPS);
        // The last inserted point lies between (8, 0) and (0, 0), below that edge.
        assertEquals(4f, curve[14], EPS);
        assertTrue(curve[15] < 0f);
    }

    @Test
    public void flattenKeepsStraightEdges() {
        float[] outline = PointArrayUtils.flatten(POINTS, 1);
        assertArrayEquals(new float[]{1, 2}, new float[]{outline[2], outline[3]}, EPS);
        assertArrayEquals(new float[]{4, 0}, new float[]{outline[14], outline[15]}, EPS);
    }
}
