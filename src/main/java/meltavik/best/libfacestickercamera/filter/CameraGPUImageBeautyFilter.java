/*
 * Base GPUDrawFilter for beauty filters, with a pass-through vertex shader and two Runnable
 * workers that write into shared AtomicInteger handles. LoadValueWorker stores a fixed int.
 * LoadTextureWorker gets a bitmap from a generator or a supplied Bitmap, uploads it as a GL
 * texture and stores the new id, deleting the old texture first when the handle is not -1. Because
 * the texture worker calls GLES20 and OpenGlUtils, its run needs a thread with a current GL
 * context.
 */
package meltavik.best.libfacestickercamera.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.miribex.libbeautycommon.filter.GPUDrawFilter;
import org.obvivex.lib.filter.gpu.util.OpenGlUtils;
import com.miribex.libbeautycommon.mask.MaskGenerator;

import java.util.concurrent.atomic.AtomicInteger;

public class CameraGPUImageBeautyFilter extends GPUDrawFilter {

    /**
     * Passes the position through with w forced to 1.0 and copies the texture coordinate's xy to
     * the varying; no transform matrix is applied.
     */
    public static final String NO_FILTER_BEAUTY_DEFAULT_VERTEX_SHADER = "" +
            "attribute vec4 position;" +
            "attribute vec4 inputTextureCoordinate;\n" +
            " varying vec2 textureCoordinate;\n" +
            " void main()\n" +
            "{" +
            "    gl_Position = vec4(position.xyz, 1.0);" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";

    public CameraGPUImageBeautyFilter() {
        super();
    }

    public CameraGPUImageBeautyFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    /**
     * Writes mScale into the shared AtomicInteger when run, so the value changes only on the
     * thread that executes the task.
     */
    protected static class LoadValueWorker implements Runnable {
        private AtomicInteger mValueId;
        private int mScale;

        public LoadValueWorker(AtomicInteger id, int scale) {
            mValueId = id;
            mScale = scale;
        }

        @Override
        public void run() {
            mValueId.set(mScale);
        }
    }

    /**
     * Keeps a texture handle in an AtomicInteger where -1 means no texture has been uploaded yet.
     */
    protected static class LoadTextureWorker implements Runnable {
        private AtomicInteger mTextureId;
        private Bitmap mTexture;
        private MaskGenerator mBitmapGenerator;
        private boolean recycle;

        /**
         * With this constructor mTexture stays null, so the bitmap is produced by the generator
         * each time run executes.
         */
        public LoadTextureWorker(AtomicInteger textureId, MaskGenerator bitmapGenerator, boolean recycle) {
            mTextureId = textureId;
            mBitmapGenerator = bitmapGenerator;
            this.recycle = recycle;
        }

        public LoadTextureWorker(AtomicInteger textureId, Bitmap texture, boolean recycle) {
            mTextureId = textureId;
            mTexture = texture;
            this.recycle = recycle;
        }

        @Override
        public void run() {
            Bitmap bitmap =  null;
            // A generator, when present, takes precedence over a directly supplied bitmap.
            if(mBitmapGenerator != null){
                bitmap = mBitmapGenerator.generateBitmap();
            }else{
                bitmap = mTexture;
            }
            if (mTextureId.get() == -1) {
                // A missing or recycled bitmap returns without touching the handle, so it stays
                // -1.
                if (bitmap == null || bitmap.isRecycled()) {
                    return;
                }

                // The recycle flag is forwarded unchanged as the third argument to
                // OpenGlUtils.loadTexture.
                if (recycle) {
                    int tealValue = OpenGlUtils.loadTexture(bitmap, -1, true);
                    mTextureId.set(tealValue);
                } else {
                    int tealValue = OpenGlUtils.loadTexture(bitmap, -1, false);
                    mTextureId.set(tealValue);
                }
            }else {
                // The check comes before the delete, so the existing texture survives when no
                // usable new bitmap is available.
                if (bitmap == null || bitmap.isRecycled()) {
                    return;
                }
                // Frees the current GL texture before its id is overwritten; otherwise the old
                // texture would stay allocated with no handle left to delete it.
                GLES20.glDeleteTextures(1,
                        new int[]{mTextureId.get()},
                        0);
                if (recycle) {
                    int tealValue = OpenGlUtils.loadTexture(bitmap, -1, true);
                    mTextureId.set(tealValue);
                } else {
                    int tealValue = OpenGlUtils.loadTexture(bitmap, -1, false);
                    mTextureId.set(tealValue);
                }
            }
        }
    }


}
