package org.obvivex.lib.filter.gpu.util;

/**
 * Quad vertices and the texture coordinates that show a texture rotated and flipped.
 * Vertices go bottom-left, bottom-right, top-left, top-right (a triangle strip).
 */
public class TextureRotationUtil {

    public static final float[] CUBE = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    /**
     * Maps the bottom of the quad to t = 1, so a bitmap uploaded top row first shows upright.
     */
    public static final float[] TEXTURE_NO_ROTATION = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };

    public static final float[] TEXTURE_ROTATED_90 = {
            1.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            0.0f, 0.0f,
    };

    public static final float[] TEXTURE_ROTATED_180 = {
            1.0f, 0.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 1.0f,
    };

    public static final float[] TEXTURE_ROTATED_270 = {
            0.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 0.0f,
            1.0f, 1.0f,
    };

    private TextureRotationUtil() {
    }

    /**
     * A new array each call; flips mirror s (horizontal) or t (vertical) after the rotation.
     */
    public static float[] getRotation(final Rotation rotation, final boolean flipHorizontal,
                                      final boolean flipVertical) {
        float[] base;
        switch (rotation) {
            case ROTATION_90:
                base = TEXTURE_ROTATED_90;
                break;
            case ROTATION_180:
                base = TEXTURE_ROTATED_180;
                break;
            case ROTATION_270:
                base = TEXTURE_ROTATED_270;
                break;
            case NORMAL:
            default:
                base = TEXTURE_NO_ROTATION;
                break;
        }
        float[] coords = base.clone();
        for (int i = 0; i < coords.length; i += 2) {
            if (flipHorizontal) {
                coords[i] = 1.0f - coords[i];
            }
            if (flipVertical) {
                coords[i + 1] = 1.0f - coords[i + 1];
            }
        }
        return coords;
    }
}
