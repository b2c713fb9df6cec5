/*
 * Turns the camera's external (OES) texture into an ordinary 2D texture that later filters can
 * sample. The constructor compiles the OES shader pair and finds uTexMatrix. initFramebuffer
 * allocates an RGBA texture attached to a framebuffer. For each frame, the caller hands over the
 * SurfaceTexture transform and calls drawFrameBuffer, which binds that framebuffer and its
 * viewport and runs the base drawFrame. The base class's onDrawArraysPre and getTextureType hooks
 * upload the transform and bind the input to the external target. Everything runs on the GL
 * thread, and initFramebuffer must come before drawFrameBuffer, which reads mFramebuffers.
 */
package meltavik.best.libfacestickercamera.filter.camo.camera;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import meltavik.best.libfacestickercamera.filter.camo.base.GLImageFilter;
import meltavik.best.libfacestickercamera.render.util.TextureRotationUtils;

import java.nio.FloatBuffer;

/**
 * First filter of the camera chain: draws the camera's external (OES) texture, through the
 * SurfaceTexture's transform, into a 2D texture of the input size that the rest of the chain
 * reads.
 */
public class GLCameraFilter extends GLImageFilter {

    /**
     * Multiplies each quad texture coordinate by the SurfaceTexture transform, so the camera's
     * crop and rotation apply per vertex; only the xy of the product is passed on.
     */
    private static final String CAMERA_VERTEX_SHADER = ""
            + "uniform mat4 uMVPMatrix;\n"
            + "uniform mat4 uTexMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec4 aTextureCoord;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = uMVPMatrix * aPosition;\n"
            + "    textureCoordinate = (uTexMatrix * aTextureCoord).xy;\n"
            + "}\n";

    /**
     * The extension directive and samplerExternalOES are both required to sample a
     * GL_TEXTURE_EXTERNAL_OES texture, and the directive has to come before any other shader code.
     */
    private static final String CAMERA_FRAGMENT_SHADER = ""
            + "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform samplerExternalOES inputTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputTexture, textureCoordinate);\n"
            + "}\n";

    /**
     * Looked up after super has linked the program, since mProgramHandle is only set there.
     */
    private final int muTexMatrixLoc;
    /**
     * Identity until the first setTextureTransformMatirx, which replaces this array with the
     * caller's own.
     */
    private float[] mTextureMatrix = new float[16];
    private final FloatBuffer mVertexBuffer;
    private final FloatBuffer mTextureBuffer;

    /**
     * One-element arrays suit the glGen/glDelete calls; null means no framebuffer is built yet.
     */
    private int[] mFramebuffers;
    private int[] mFramebufferTextures;
    /**
     * Framebuffer size, used as the viewport by drawFrameBuffer.
     */
    private int mFrameWidth;
    private int mFrameHeight;

    public GLCameraFilter() {
        super(CAMERA_VERTEX_SHADER, CAMERA_FRAGMENT_SHADER);
        muTexMatrixLoc = GLES20.glGetUniformLocation(mProgramHandle, "uTexMatrix");
        Matrix.setIdentityM(mTextureMatrix, 0);
        // Three coordinates per vertex, matching CoordsPerVertex in the base drawFrame.
        mVertexBuffer = createFloatBuffer(TextureRotationUtils.CubeVertices);
        mTextureBuffer = createFloatBuffer(TextureRotationUtils.getTextureVertices());
    }

    /**
     * The SurfaceTexture's transform for the frame drawn next.
     */
    public void setTextureTransformMatirx(float[] matrix) {
        // Keeps the caller's array itself, not a copy, so what it holds at draw time is what
        // onDrawArraysPre uploads.
        mTextureMatrix = matrix;
    }

    /**
     * Restores the plain texture coordinates of the quad.
     */
    public void updateTextureBuffer() {
        // clear resets position and limit so put writes from index 0; position(0) lets the draw
        // read from the start.
        mTextureBuffer.clear();
        mTextureBuffer.put(TextureRotationUtils.getTextureVertices()).position(0);
    }

    /**
     * (Re)builds the framebuffer the camera frame is drawn into, width x height.
     */
    public void initFramebuffer(int width, int height) {
        // Freeing first means a repeated call, for example on a size change, does not leave the
        // previous texture and framebuffer allocated.
        destroyFramebuffer();
        mFrameWidth = width;
        mFrameHeight = height;
        mFramebuffers = new int[1];
        mFramebufferTextures = new int[1];
        GLES20.glGenFramebuffers(1, mFramebuffers, 0);
        GLES20.glGenTextures(1, mFramebufferTextures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFramebufferTextures[0]);
        // Null data only allocates storage: width x height x 4 bytes, so 720x1280 takes 3,686,400
        // bytes.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        // Linear filtering without mipmaps; the default minifying filter wants mipmaps this
        // texture never gets, which would leave it incomplete.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebuffers[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, mFramebufferTextures[0], 0);
        // Unbinding both keeps later GL calls from writing into this texture or framebuffer.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Draws the camera texture into the framebuffer and returns the framebuffer's texture.
     */
    public int drawFrameBuffer(int textureId) {
        // The viewport is set to the framebuffer size and left that way, so the next drawer must
        // set its own viewport.
        GLES20.glViewport(0, 0, mFrameWidth, mFrameHeight);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebuffers[0]);
        drawFrame(textureId, mVertexBuffer, mTextureBuffer);
        // Rebinds the default (window) framebuffer for the filters that follow.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return mFramebufferTextures[0];
    }

    @Override
    protected void onDrawArraysPre() {
        // Runs inside drawFrame after glUseProgram, so the uniform goes to this program.
        GLES20.glUniformMatrix4fv(muTexMatrixLoc, 1, false, mTextureMatrix, 0);
    }

    @Override
    protected int getTextureType() {
        // The camera texture must be bound to the external target to match samplerExternalOES.
        return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }

    @Override
    public void release() {
        // The framebuffer is deleted before the base class deletes the program.
        destroyFramebuffer();
        super.release();
    }

    private void destroyFramebuffer() {
        // The null check lets this run before initFramebuffer and a second time without deleting
        // anything twice.
        if (mFramebuffers != null) {
            GLES20.glDeleteTextures(1, mFramebufferTextures, 0);
            GLES20.glDeleteFramebuffers(1, mFramebuffers, 0);
            mFramebuffers = null;
            mFramebufferTextures = null;
        }
    }
}
