/*
 * A GLSurfaceView whose renderer holds one image texture and one filter. Setters called from the
 * UI thread queue Runnables, and the GL thread drains that queue at the start of each onDrawFrame,
 * so GL calls are made only on the GL thread. adjustImageScaling scales the quad on each axis to
 * fit the image inside the view. When the surface is recreated, the texture and the filter are
 * rebuilt from the bitmap and filter the renderer kept.
 */
package org.obvivex.lib.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import java.nio.FloatBuffer;
import java.util.LinkedList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;
import org.obvivex.lib.filter.gpu.util.OpenGlUtils;
import org.obvivex.lib.filter.gpu.util.Rotation;
import org.obvivex.lib.filter.gpu.util.TextureRotationUtil;

/**
 * Shows a bitmap through a filter, fitted inside the view and centred. Draws only when asked
 * (requestRender); changes of image and filter are applied on the GL thread before the next frame.
 */
public class GPUImageView extends GLSurfaceView {

    private final ImageRenderer mRenderer;
    /**
     * Kept on the view so getFilter returns the new filter at once, before the queued change
     * reaches the renderer.
     */
    private GPUImageFilter mFilter;

    public GPUImageView(Context context) {
        this(context, null);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRenderer = new ImageRenderer();
        // GLSurfaceView requires the client version to be set before setRenderer, and
        // setRenderMode to be called after it, so these three calls must stay in this order.
        setEGLContextClientVersion(2);
        setRenderer(mRenderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void setFilter(GPUImageFilter filter) {
        mFilter = filter;
        mRenderer.setFilter(filter);
        requestRender();
    }

    public GPUImageFilter getFilter() {
        return mFilter;
    }

    public void setImage(Bitmap bitmap) {
        mRenderer.setImage(bitmap);
        requestRender();
    }

    /**
     * Replaces the image for the next frame without asking for one.
     */
    public void setImageWithOutRender(Bitmap bitmap) {
        // The queued change is applied on the next frame, whenever something else asks for one.
        mRenderer.setImage(bitmap);
    }

    /**
     * The colour around the fitted image; the view itself gets no background, which would cover
     * the GL surface.
     */
    @Override
    public void setBackgroundColor(int color) {
        mRenderer.setBackgroundColor(color);
        requestRender();
    }

    private static final class ImageRenderer implements GLSurfaceView.Renderer {
        /**
         * Shared by the UI thread, which adds to it, and the GL thread, which drains it, so every
         * access locks on the list itself.
         */
        private final LinkedList<Runnable> mRunOnDraw = new LinkedList<Runnable>();
        private final FloatBuffer mCubeBuffer;
        private final FloatBuffer mTextureBuffer;
        private GPUImageFilter mFilter;
        private Bitmap mBitmap;
        /**
         * NO_TEXTURE means there is no image yet; onDrawFrame then only clears the view.
         */
        private int mTexture = OpenGlUtils.NO_TEXTURE;
        private int mOutputWidth;
        private int mOutputHeight;
        private int mImageWidth;
        private int mImageHeight;
        /**
         * Opaque black until setBackgroundColor is called.
         */
        private float[] mBackground = {0.0f, 0.0f, 0.0f, 1.0f};

        ImageRenderer() {
            mCubeBuffer = OpenGlUtils.toBuffer(TextureRotationUtil.CUBE);
            // The texture coordinates never change; only the vertex buffer is rewritten when the
            // image is fitted.
            mTextureBuffer = OpenGlUtils.toBuffer(TextureRotationUtil.getRotation(Rotation.NORMAL, false, false));
        }

        @Override
        public void onSurfaceCreated(GL10 unused, EGLConfig config) {
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            // A new context: textures and programs of an earlier one are gone.
            mTexture = OpenGlUtils.NO_TEXTURE;
            // The bitmap is kept so its texture can be rebuilt in a new context; a bitmap recycled
            // in the meantime is skipped.
            if (mBitmap != null && !mBitmap.isRecycled()) {
                mTexture = OpenGlUtils.loadTexture(mBitmap, OpenGlUtils.NO_TEXTURE, false);
            }
            if (mFilter != null) {
                // The filter is re-initialised in the new context; its output size follows in
                // onSurfaceChanged.
                mFilter.init();
            }
        }

        @Override
        public void onSurfaceChanged(GL10 unused, int width, int height) {
            mOutputWidth = width;
            mOutputHeight = height;
            GLES20.glViewport(0, 0, width, height);
            if (mFilter != null) {
                mFilter.onOutputSizeChanged(width, height);
            }
            // The quad is fitted again for the new view size.
            adjustImageScaling();
        }

        @Override
        public void onDrawFrame(GL10 unused) {
            GLES20.glClearColor(mBackground[0], mBackground[1], mBackground[2], mBackground[3]);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            // Queued changes run after the clear and before the draw, so a new image or filter
            // shows in this same frame.
            runAll();
            if (mFilter != null && mTexture != OpenGlUtils.NO_TEXTURE) {
                mFilter.draw(mTexture, mCubeBuffer, mTextureBuffer);
            }
        }

        void setFilter(final GPUImageFilter filter) {
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    // The old filter is destroyed before the new one is initialised. Runnables run
                    // only in onDrawFrame, which follows onSurfaceChanged, so the output size is
                    // already set here.
                    GPUImageFilter old = mFilter;
                    mFilter = filter;
                    if (old != null) {
                        old.destroy();
                    }
                    if (mFilter != null) {
                        mFilter.init();
                        mFilter.onOutputSizeChanged(mOutputWidth, mOutputHeight);
                    }
                }
            });
        }

        void setImage(final Bitmap bitmap) {
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    // A null or recycled bitmap is ignored and the previous image stays on screen.
                    if (bitmap == null || bitmap.isRecycled()) {
                        return;
                    }
                    if (mTexture != OpenGlUtils.NO_TEXTURE
                            && (bitmap.getWidth() != mImageWidth || bitmap.getHeight() != mImageHeight)) {
                        // texSubImage2D keeps the old size, so a new size needs a new texture.
                        GLES20.glDeleteTextures(1, new int[]{mTexture}, 0);
                        mTexture = OpenGlUtils.NO_TEXTURE;
                    }
                    // An image of the same size reuses the existing texture id; after the deletion
                    // above, a new texture is made.
                    mTexture = OpenGlUtils.loadTexture(bitmap, mTexture, false);
                    mBitmap = bitmap;
                    mImageWidth = bitmap.getWidth();
                    mImageHeight = bitmap.getHeight();
                    adjustImageScaling();
                }
            });
        }

        void setBackgroundColor(int color) {
            // Each channel goes from 0–255 to 0–1; for example, 0xFF336699 gives 0.2, 0.4, 0.6,
            // 1.0.
            mBackground = new float[]{Color.red(color) / 255.0f, Color.green(color) / 255.0f,
                    Color.blue(color) / 255.0f, Color.alpha(color) / 255.0f};
        }

        /**
         * Shrinks the quad on one axis so the image keeps its aspect ratio inside the view.
         */
        private void adjustImageScaling() {
            // Nothing to fit until both the view size and an image size are known, for example
            // before the first image is set.
            if (mOutputWidth == 0 || mOutputHeight == 0 || mImageWidth == 0 || mImageHeight == 0) {
                return;
            }
            // For example, a 1080x1920 view and a 1000x500 image give ratios 1.08 and 3.84, so
            // 1.08 is used; scaleX = 1000*1.08/1080 = 1.0 and scaleY = 540/1920 = 0.28125, so the
            // quad spans the full width and 28% of the height.
            float ratio = Math.min((float) mOutputWidth / mImageWidth, (float) mOutputHeight / mImageHeight);
            float scaleX = mImageWidth * ratio / mOutputWidth;
            float scaleY = mImageHeight * ratio / mOutputHeight;
            float[] cube = TextureRotationUtil.CUBE.clone();
            for (int i = 0; i < cube.length; i += 2) {
                cube[i] *= scaleX;
                cube[i + 1] *= scaleY;
            }
            // The same buffer is refilled and set back to position 0, so draw reads the new
            // coordinates from the start.
            mCubeBuffer.clear();
            mCubeBuffer.put(cube).position(0);
        }

        private void runOnDraw(Runnable runnable) {
            synchronized (mRunOnDraw) {
                mRunOnDraw.addLast(runnable);
            }
        }

        private void runAll() {
            synchronized (mRunOnDraw) {
                // Runs the queued changes in the order they were added, emptying the queue.
                while (!mRunOnDraw.isEmpty()) {
                    mRunOnDraw.removeFirst().run();
                }
            }
        }
    }
}
