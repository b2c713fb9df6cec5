/*
 * Fills a 4×4 perspective projection matrix in column-major order, the layout OpenGL ES expects,
 * into m starting at offset.
 */
package meltavik.best.libfacestickercamera.util;

public class MatrixHelper {

    public static void perspectiveM(float[] m, int offset, float fovy, float aspect, float zNearm, float zFar) {
        // fovy is in degrees, and multiplying by π/360 gives half the angle in radians. Example:
        // fovy 90 gives f = 1/tan(45°) = 1. Sixteen entries from offset are written.
        float f = 1.0f / (float) Math.tan(fovy * (Math.PI / 360.0f));
        float rangeReciprocal = 1.0f / (zNearm - zFar);

        m[offset + 0] = f / aspect;
        m[offset + 1] = 0.0f;
        m[offset + 2] = 0.0f;
        m[offset + 3] = 0.0f;

        m[offset + 4] = 0.0f;
        m[offset + 5] = f;
        m[offset + 6] = 0.0f;
        m[offset + 7] = 0.0f;

        m[offset + 8] = 0.0f;
        m[offset + 9] = 0.0f;
        m[offset + 10] = (zFar + zNearm) * rangeReciprocal;
        m[offset + 11] = -1.0f;

        m[offset + 12] = 0.0f;
        m[offset + 13] = 0.0f;
        m[offset + 14] = 2.0f * zFar * zNearm * rangeReciprocal;
        m[offset + 15] = 0.0f;

    }
}
