package meltavik.best.libfacestickercamera.render.util;

/**
 * The full-screen quad of the camera render chain and its texture coordinates.
 */
public class TextureRotationUtils {

    /**
     * Three coordinates (x, y, z) per vertex, in triangle-strip order: bottom left, bottom right,
     * top left, top right.
     */
    public static final int CoordsPerVertex = 3;

    public static final float[] CubeVertices = {
            -1.0f, -1.0f, 0.0f,
            1.0f, -1.0f, 0.0f,
            -1.0f, 1.0f, 0.0f,
            1.0f, 1.0f, 0.0f,
    };

    private static final float[] TextureVertices = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };

    private TextureRotationUtils() {
    }

    /**
     * A new copy of the texture coordinates that draw a GL texture upright onto CubeVertices.
     */
    public static float[] getTextureVertices() {
        return TextureVertices.clone();
    }
}
