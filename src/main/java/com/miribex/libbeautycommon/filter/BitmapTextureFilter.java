/*
 * Holds a GPUImageFilter built from caller-supplied shaders, plus a task that turns a bitmap, or a
 * mask produced on demand, into a GL texture. The task writes the new texture name into an
 * AtomicInteger it shares with its owner, where -1 means no texture exists yet, so code reading
 * that integer sees each upload. Because run() issues GL calls, it has to execute where a GL
 * context is current.
 */
package com.miribex.libbeautycommon.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.util.concurrent.atomic.AtomicInteger;

import com.miribex.libbeautycommon.mask.MaskGenerator;
import org.obvivex.lib.filter.gpu.util.OpenGlUtils;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class BitmapTextureFilter extends GPUImageFilter {

    public BitmapTextureFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    /**
     * Uploads the bitmap (or the generated mask) as a texture, replacing any previous one.
     */
    protected static class TextureLoaderTask implements Runnable {

        /**
         * Shared with the owner. -1 means no texture has been created; any other value is deleted
         * before the replacement is uploaded.
         */
        private AtomicInteger textureId;
        private Bitmap bitmap;
        private boolean flip;
        private MaskGenerator maskSource;

        public TextureLoaderTask(AtomicInteger textureId, MaskGenerator source, boolean flip) {
            this.textureId = textureId;
            this.maskSource = source;
            this.flip = flip;
        }

        public TextureLoaderTask(AtomicInteger textureId, Bitmap bitmap, boolean flip) {
            this.textureId = textureId;
            this.bitmap = bitmap;
            this.flip = flip;
        }

        @Override
        public void run() {

            Bitmap flipBitmap = null;
            // A mask source takes precedence over a bitmap, and its bitmap is generated anew on
            // every run.
            if (maskSource != null) {
                flipBitmap = maskSource.generateBitmap();
            } else {
                flipBitmap = bitmap;
            }

            // Both branches return early on a null or recycled bitmap, so an existing texture
            // stays in place rather than being deleted.
            if (textureId.get() == -1) {
                if (flipBitmap == null || flipBitmap.isRecycled()) {
                    return;
                }
                if (flip) {
                    int tid = OpenGlUtils.loadTexture(flipBitmap, -1, true);
                    textureId.set(tid);
                } else {
                    int tid = OpenGlUtils.loadTexture(flipBitmap, -1, false);
                    textureId.set(tid);
                }
            } else {
                if (flipBitmap == null || flipBitmap.isRecycled()) {
                    return;
                }
                GLES20.glDeleteTextures(1, new int[]{textureId.get()}, 0);
                if (flip) {
                    int tid = OpenGlUtils.loadTexture(flipBitmap, -1, true);
                    textureId.set(tid);
                } else {
                    int tid = OpenGlUtils.loadTexture(flipBitmap, -1, false);
                    textureId.set(tid);
                }
            }
        }
    }
}
