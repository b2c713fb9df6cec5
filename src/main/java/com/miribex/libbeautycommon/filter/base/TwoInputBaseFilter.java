package com.miribex.libbeautycommon.filter.base;

import android.graphics.Bitmap;
import android.opengl.GLES30;

import com.miribex.libbeautycommon.filter.GPUDrawFilter;

import org.obvivex.lib.filter.gpu.util.OpenGlUtils;

/**
 * A GPUDrawFilter with a second texture on unit 3, sampled as inputImageTexture2 at the same
 * coordinates as the input. Subclasses that draw the texture themselves read
 * filterSourceTexture2.
 */
public class TwoInputBaseFilter extends GPUDrawFilter {

    protected int filterInputTextureUniform2;
    /**
     * -1 until the bitmap is uploaded at a draw.
     */
    protected int filterSourceTexture2 = OpenGlUtils.NO_TEXTURE;
    /**
     * Kept so that an init after a destroy uploads it again.
     */
    protected Bitmap mBitmap;

    public TwoInputBaseFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    @Override
    public void onInit() {
        super.onInit();
        filterInputTextureUniform2 = GLES30.glGetUniformLocation(mGLProgId, "inputImageTexture2");
        if (mBitmap != null && !mBitmap.isRecycled()) {
            setBitmap(mBitmap);
        }
    }

    /**
     * Keeps the bitmap and uploads it at the next draw, replacing the earlier second texture.
     */
    public void setBitmap(final Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        mBitmap = bitmap;
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                if (bitmap.isRecycled()) {
                    return;
                }
                if (filterSourceTexture2 != OpenGlUtils.NO_TEXTURE) {
                    GLES30.glDeleteTextures(1, new int[]{filterSourceTexture2}, 0);
                }
                GLES30.glActiveTexture(GLES30.GL_TEXTURE3);
                filterSourceTexture2 = OpenGlUtils.loadTexture(bitmap, OpenGlUtils.NO_TEXTURE, false);
            }
        });
    }

    @Override
    protected void onDrawArraysPre() {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE3);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, filterSourceTexture2);
        GLES30.glUniform1i(filterInputTextureUniform2, 3);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (filterSourceTexture2 != OpenGlUtils.NO_TEXTURE) {
            GLES30.glDeleteTextures(1, new int[]{filterSourceTexture2}, 0);
            filterSourceTexture2 = OpenGlUtils.NO_TEXTURE;
        }
    }
}
