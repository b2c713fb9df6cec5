package org.obvivex.lib.filter.gpu.util;

/**
 * Clockwise rotation applied to texture coordinates.
 */
public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
