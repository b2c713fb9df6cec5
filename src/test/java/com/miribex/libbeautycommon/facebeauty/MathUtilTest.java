package com.miribex.libbeautycommon.facebeauty;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.PointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MathUtilTest {

    private static final float EPS = 1e-4f;

    @Test
    public void mapProgressMapsZeroToHundredOntoTheRange() {
        assertEquals(0f, MathUtil.mapProgress(0, 0f, 0.15f), EPS);
        assertEquals(0.15f, MathUtil.mapProgress(100, 0f, 0.15f), EPS);
        assertEquals(0.85f, MathUtil.mapProgress(50, 1f, 0.7f), EPS);
    }

    @Test
    public void clampHoldsValuesInsideTheBounds() {
        assertEquals(255f, MathUtil.clamp(300, 0f, 255f), EPS);
        assertEquals(0f, MathUtil.clamp(-2, 0f, 255f), EPS);
        assertEquals(90f, MathUtil.clamp(90, 0f, 360f), EPS);
    }

    @Test
    public void distancesMidpointAndPathLength() {
        assertEquals(5f, MathUtil.distance(new float[]{1, 1}, new float[]{4, 5}), EPS);
        assertEquals(5f, MathUtil.distance(new PointF(1, 1), new PointF(4, 5)), EPS);
        // (0.3, 0.2) apart in a 10 x 20 image is (3, 4) pixels.
        assertEquals(5f, MathUtil.scaledDistance(new float[]{0.1f, 0.1f}, new float[]{0.4f, 0.3f}, 10, 20), EPS);
        assertEquals(7f, MathUtil.pathLength(0, 0, 3, 4, 3, 6), EPS);
        assertArrayEquals(new float[]{2f, 3f}, MathUtil.midpoint(new float[]{1, 1}, new float[]{3, 5}), EPS);
    }

    @Test
    public void getAngleIsSignedLikePostRotate() {
        float[] vertex = {10, 10};
        // From the ray to the right to the ray pointing down (y grows downwards): clockwise, +90.
        assertEquals(90f, MathUtil.getAngle(new float[]{20, 10}, new float[]{10, 20}, vertex), EPS);
        assertEquals(-45f, MathUtil.getAngle(new float[]{20, 10}, new float[]{20, 0}, vertex), EPS);
    }

    @Test
    public void rebuildBrowPointsMapsMaterialCornersOntoTheQuadsMirroredOnTheRight() {
        float[] l0 = {0, 0}, l1 = {4, 0}, l2 = {4, 2}, l3 = {0, 2};
        float[] r0 = {10, 0}, r1 = {14, 0}, r2 = {14, 2}, r3 = {10, 2};
        List<float[]> points = MathUtil.rebuildBrowPoints(l0, l1, l2, l3, r0, r1, r2, r3,
                new float[]{0, 0}, new float[]{1, 1}, new float[]{0.25f, 0.5f}, 100, 100);
        assertArrayEquals(l0, points.get(0), EPS);
        assertArrayEquals(l2, points.get(1), EPS);
        assertArrayEquals(new float[]{1, 1}, points.get(2), EPS);
        assertArrayEquals(r1, points.get(3), EPS);
        assertArrayEquals(r3, points.get(4), EPS);
        assertArrayEquals(new float[]{13, 1}, points.get(5), EPS);
    }

    @Test
    public void buildLandmarkMapFramesTheEyeMaterialSquare() {
        // A left eye laid out exactly as in the material, scaled by 100 x 50 and moved by (10, 20).
        HashMap<String, float[]> map = MathUtil.buildLandmarkMap(
                at(0.31777778f, 0.47833332f), at(0.70111114f, 0.47833332f),
                at(0.5088889f, 0.35f), at(0.5088889f, 0.6016667f),
                at(0.29888886f, 0.47833332f), at(0.68222225f, 0.47833332f),
                at(0.4911111f, 0.35f), at(0.4911111f, 0.6016667f));
        assertArrayEquals(new float[]{10, 20}, map.get("leftEyeTop"), EPS);
        assertArrayEquals(new float[]{60, 20}, map.get("leftEyeTop_2"), EPS);
        assertArrayEquals(new float[]{110, 70}, map.get("noseCenterLeft"), EPS);
        assertArrayEquals(new float[]{110, 20}, map.get("eyebrowCenterRight"), EPS);
        assertArrayEquals(new float[]{10, 70}, map.get("rightEyeBottom"), EPS);
    }

    private static PointF at(float u, float v) {
        return new PointF(10 + 100 * u, 20 + 50 * v);
    }
}
