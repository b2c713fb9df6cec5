package meltavik.best.libfacestickercamera.filter.camo.base;

import meltavik.best.libfacestickercamera.render.util.TextureRotationUtils;

import java.nio.FloatBuffer;

/**
 * Last filter of the camera chain: draws the result into the window's viewport. The display ratio
 * is the part of the texture's height that is shown, centred (1 shows it whole, 0.75 the middle
 * three quarters).
 */
public class GLDisplayFilter extends GLImageFilter {
    private final FloatBuffer mVertexBuffer;
    private final FloatBuffer mTextureBuffer;
    private float mDisplayRatio = 1.0f;

    public GLDisplayFilter() {
        super();
        mVertexBuffer = createFloatBuffer(TextureRotationUtils.CubeVertices);
        mTextureBuffer = createFloatBuffer(TextureRotationUtils.getTextureVertices());
    }

    public void setDisplayRatio(float ratio) {
        mDisplayRatio = ratio;
    }

    /**
     * Draws textureId; verticalFlip shows it upside down.
     */
    public void drawFrame(int textureId, boolean verticalFlip) {
        mTextureBuffer.clear();
        mTextureBuffer.put(displayTextureVertices(mDisplayRatio, verticalFlip)).position(0);
        drawFrame(textureId, mVertexBuffer, mTextureBuffer);
    }

    /**
     * Texture coordinates for the quad that keep the centred ratio of the height, flipped top to
     * bottom when verticalFlip.
     */
    static float[] displayTextureVertices(float ratio, boolean verticalFlip) {
        float[] vertices = TextureRotationUtils.getTextureVertices();
        float bottom = (1.0f - ratio) / 2.0f;
        float top = 1.0f - bottom;
        for (int i = 1; i < vertices.length; i += 2) {
            boolean isTop = vertices[i] != 0.0f;
            if (verticalFlip) {
                isTop = !isTop;
            }
            vertices[i] = isTop ? top : bottom;
        }
        return vertices;
    }
}
