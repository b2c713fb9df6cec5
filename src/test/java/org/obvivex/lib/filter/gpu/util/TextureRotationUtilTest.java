package org.obvivex.lib.filter.gpu.util;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/**
 * Vertices go bottom-left, bottom-right, top-left, top-right; each row below is one vertex's
 * (s, t).
 */
public class TextureRotationUtilTest {

    private static final float EPS = 0f;

    @Test
    public void eachRotationTurnsTheCornersClockwise() {
        assertArrayEquals(new float[]{0, 1, 1, 1, 0, 0, 1, 0},
                TextureRotationUtil.getRotation(Rotation.NORMAL, false, false), EPS);
        assertArrayEquals(new float[]{1, 1, 1, 0, 0, 1, 0, 0},
                TextureRotationUtil.getRotation(Rotation.ROTATION_90, false, false), EPS);
        assertArrayEquals(new float[]{1, 0, 0, 0, 1, 1, 0, 1},
                TextureRotationUtil.getRotation(Rotation.ROTATION_180, false, false), EPS);
        assertArrayEquals(new float[]{0, 0, 0, 1, 1, 0, 1, 1},
                TextureRotationUtil.getRotation(Rotation.ROTATION_270, false, false), EPS);
    }

    @Test
    public void flipsMirrorSOrTAfterTheRotation() {
        assertArrayEquals(new float[]{1, 1, 0, 1, 1, 0, 0, 0},
                TextureRotationUtil.getRotation(Rotation.NORMAL, true, false), EPS);
        assertArrayEquals(new float[]{0, 0, 1, 0, 0, 1, 1, 1},
                TextureRotationUtil.getRotation(Rotation.NORMAL, false, true), EPS);
        assertArrayEquals(new float[]{0, 0, 0, 1, 1, 0, 1, 1},
                TextureRotationUtil.getRotation(Rotation.ROTATION_90, true, true), EPS);
    }
}
