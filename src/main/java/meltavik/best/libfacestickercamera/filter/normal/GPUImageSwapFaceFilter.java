/*
 * Draws an input texture as a full quad, then blends the second input texture over it in a second
 * pass, through a vertex shader that multiplies each position by transformMatrix. The second pass
 * takes its six-vertex strip from CUBE and textureCords, which setCUBE and setTextureCords can
 * replace. By default the strip covers the central half of the view on each axis, split at y = 0
 * into two bands that sample the t ranges 1 to 0.5 and 0.5 to 0.
 */
package meltavik.best.libfacestickercamera.filter.normal;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import org.obvivex.lib.filter.gpu.father.GPUImageTwoInputFilter;

public class GPUImageSwapFaceFilter extends GPUImageTwoInputFilter {
    /**
     * Default sticker positions as x, y pairs in bottom, middle and top rows; draw uses
     * CUBE.length / 2 vertices, so any replacement must hold whole pairs.
     */
    float CUBE[] = {
            -0.5f, -0.5f,    //左下
            0.5f, -0.5f,    //右下
            -0.5f, 0.0f,    //左中
            0.5f, 0.0f,    //右中
            -0.5f, 0.5f,    //左上
            0.5f, 0.5f,   //右上
    };

    /**
     * One s, t pair for each CUBE vertex, in the same order; it must hold at least as many pairs
     * as CUBE.
     */
    float textureCords[] = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.5f,
            1.0f, 0.5f,
            0.0f, 0.0f,
            1.0f, 0.0f,

    };
    /**
     * The vertex shader sets w to 1 and uses only x, y, z of position, so two-component buffers
     * are enough.
     */
    public GPUImageSwapFaceFilter() {
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "uniform mat4 transformMatrix;\n" +
                "\n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", "varying highp vec2 textureCoordinate;\n" +
                " \n" +
                "uniform sampler2D inputImageTexture;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}");
    }

    @Override
    protected void onDrawArraysPre() {

    }

    @Override
    public void onInit() {
        super.onInit();
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
    }

    /**
     * Both buffers must be non-null, since position(0) is called on them without a check.
     */
    @Override
    public void draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureCodeBuffer) {
        GLES20.glUseProgram(mGLProgId);
        runPendingOnDrawTasks();
        int errorcode = GLES20.glGetError();
        if (errorcode != GLES20.GL_NO_ERROR) {
            Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(errorcode));
        }
        if (!mIsInitialized) {
            return;
        }
        if(textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

            // Set the sampler to texture unit 0
            GLES20.glUniform1i(mGLUniformTexture, 0);
        }
        int errorcode1 = GLES20.glGetError();
        if (errorcode1 != GLES20.GL_NO_ERROR) {
            Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(errorcode1));
        }

        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        textureCodeBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureCodeBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);

        int errorcode2 = GLES20.glGetError();
        if (errorcode2 != GLES20.GL_NO_ERROR) {
            Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(errorcode2));
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);

        GLES20.glEnable(GLES20.GL_BLEND);
        // Standard alpha blending: the source is scaled by its alpha and the frame below by one
        // minus it.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        //第二次 画贴纸
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        // The second texture goes on unit 3 while unit 0 keeps the frame.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture2);
        GLES20.glUniform1i(mGLUniformTexture, 3);



        // Built from the current arrays on every draw, so a change through setCUBE or
        // setTextureCords shows on the next frame.
        FloatBuffer cubeBuffer2 = ByteBuffer.allocateDirect(this.CUBE.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        cubeBuffer2.put(CUBE);
        cubeBuffer2.position(0);
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer2);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);

        FloatBuffer textureCodeBuffer2 = ByteBuffer.allocateDirect(this.textureCords.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        textureCodeBuffer2.put(this.textureCords);
        textureCodeBuffer2.position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureCodeBuffer2);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
        // GL_TRIANGLE_STRIP forms a triangle from each vertex and the two before it. Six vertices
        // give four triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, CUBE.length/2);
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);

        // Points the sampler back at unit 0 with the frame texture, so the uniform is left on unit
        // 0 for later draws with this program.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

        // Set the sampler to texture unit 0
        GLES20.glUniform1i(mGLUniformTexture, 0);

        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);

        GLES20.glDisable(GLES20.GL_BLEND);


        // Unbinds unit 0, the active unit; unit 3 keeps the second texture bound.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * The vertex count follows the new length as CUBE.length / 2, and textureCords must keep at
     * least that many pairs.
     */
    public void setCUBE(float CUBE[]){
        this.CUBE = CUBE;

    }

    public void setTextureCords(float textureCords[]){
        this.textureCords = textureCords;
    }
}
