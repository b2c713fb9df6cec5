package com.miribex.libbeautycommon.filter.base;

import android.graphics.Bitmap;
import android.opengl.GLES30;

import com.miribex.libbeautycommon.filter.GPUDrawFilter;

import org.obvivex.lib.filter.gpu.util.OpenGlUtils;

/**
 * A GPUDrawFilter with a second texture, uploaded on unit 3; subclasses bind filterSourceTexture2
 * where they draw it.
 */
public class TwoInputBaseFilter extends GPUDrawFilter {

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
    public void onDestroy() {
        super.onDestroy();
        if (filterSourceTexture2 != OpenGlUtils.NO_TEXTURE) {
            GLES30.glDeleteTextures(1, new int[]{filterSourceTexture2}, 0);
            filterSourceTexture2 = OpenGlUtils.NO_TEXTURE;
        }
    }
}
