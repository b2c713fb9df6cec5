package com.miribex.libbeautycommon.render.gpu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.miribex.libbeautycommon.render.FilterRenderer;

import org.obvivex.lib.filter.OnPostFilteredListener;
import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Keeps a source bitmap and a filter and, on requestRender, draws the source through the filter
 * off screen into the target bitmap given at construction (scaled to it), then reports the
 * target. Renders run one after another; the listener is called on the main thread.
 */
public class ImageRenderer {

    /**
     * onRenderStart comes when a render is requested, onRenderFinished with the filled target.
     */
    public interface RenderListener {
        void onRenderStart();

        void onRenderFinished(Bitmap bitmap);
    }

    private Bitmap mBitmap;
    private final Bitmap mTarget;
    private GPUImageFilter mFilter;
    private RenderListener mListener;
    private boolean mReleased;

    /**
     * target must be mutable; it is the bitmap every render fills and reports.
     */
    public ImageRenderer(Bitmap source, Bitmap target) {
        mBitmap = source;
        mTarget = target;
    }

    public void setRenderListener(RenderListener listener) {
        mListener = listener;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    /**
     * The source bitmap, not the rendered one.
     */
    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setFilter(GPUImageFilter filter) {
        mFilter = filter;
    }

    public GPUImageFilter getFilter() {
        return mFilter;
    }

    /**
     * Renders the current source through the current filter (none: the source as it is).
     */
    public void requestRender() {
        if (mReleased) {
            return;
        }
        if (mListener != null) {
            mListener.onRenderStart();
        }
        FilterRenderer.render(mBitmap, mFilter, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap result) {
                if (mReleased) {
                    return;
                }
                mTarget.eraseColor(Color.TRANSPARENT);
                new Canvas(mTarget).drawBitmap(result, null,
                        new Rect(0, 0, mTarget.getWidth(), mTarget.getHeight()), null);
                result.recycle();
                if (mListener != null) {
                    mListener.onRenderFinished(mTarget);
                }
            }
        });
    }

    /**
     * Renders still running are dropped when they finish; no further render starts.
     */
    public void release() {
        mReleased = true;
        mListener = null;
    }
}
