/*
 * Keeps a GIF resource id and a play flag; onDraw decodes the id into a GifDrawable, sizes it, and
 * makes the view its callback. setGifImage drops the current drawable so the next draw decodes the
 * new id. play and stop act on the drawable once it exists; before that, onDraw reads the flag.
 * verifyDrawable lets the drawable's invalidations redraw the view.
 */
package com.miribex.libbeautycommon.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Plays a GIF resource at a fixed size. The GIF is decoded at its first draw, so the view can be
 * built and set up where the GIF decoder's native code is not available.
 */
public class GifView extends View {

    private static final String TAG = "GifView";

    private int gifResId;
    private GifDrawable gifDrawable;
    private int showWidth;
    private int showHeight;
    /**
     * Starts true; a GIF decoded after stop() is stopped at once.
     */
    private boolean playing = true;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The size the GIF is shown at, in pixels.
     */
    public void setShowDimension(int width, int height) {
        showWidth = width;
        showHeight = height;
        // Before decoding, onDraw sets the bounds instead.
        if (gifDrawable != null) {
            gifDrawable.setBounds(0, 0, width, height);
        }
        requestLayout();
    }

    public void setGifImage(int resId) {
        if (gifDrawable != null) {
            // Detached before recycling so the old drawable no longer invalidates this view.
            gifDrawable.setCallback(null);
            gifDrawable.recycle();
            gifDrawable = null;
        }
        gifResId = resId;
        invalidate();
    }

    public void play() {
        playing = true;
        if (gifDrawable != null) {
            gifDrawable.start();
        }
        invalidate();
    }

    public void stop() {
        playing = false;
        if (gifDrawable != null) {
            gifDrawable.stop();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (showWidth > 0 && showHeight > 0) {
            // resolveSize fits the show size to the parent's spec: show width 200 gives 150 under
            // AT_MOST 150, 300 under EXACTLY 300, and 200 when unspecified.
            setMeasuredDimension(resolveSize(showWidth, widthMeasureSpec), resolveSize(showHeight, heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (gifDrawable == null && gifResId != 0) {
            try {
                gifDrawable = new GifDrawable(getResources(), gifResId);
            } catch (IOException e) {
                Log.e(TAG, "cannot read gif " + gifResId, e);
                // Clearing the id stops a retry on every draw until setGifImage is called again.
                gifResId = 0;
                return;
            }
            // A show size that is not set falls back to the view's size at this first draw.
            gifDrawable.setBounds(0, 0, showWidth > 0 ? showWidth : getWidth(), showHeight > 0 ? showHeight : getHeight());
            gifDrawable.setCallback(this);
            if (!playing) {
                gifDrawable.stop();
            }
        }
        if (gifDrawable != null) {
            gifDrawable.draw(canvas);
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == gifDrawable || super.verifyDrawable(who);
    }
}
