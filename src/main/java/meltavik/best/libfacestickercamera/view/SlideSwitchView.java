/*
 * Draws a two-state slide toggle on a Canvas: a gray track, a theme-colored overlay whose alpha
 * follows the knob, and a white knob, either as plain rectangles or rounded ones. onMeasure sizes
 * the view and calls initDrawingVal, which rebuilds the geometry and parks the knob at the end
 * that matches isOpen. A touch drag moves frontRect_left between min_left and max_left. On
 * release, moveToDest animates the knob to one end and only then updates isOpen and calls the
 * SlideListener. isOpen survives recreation through a Bundle.
 */
package meltavik.best.libfacestickercamera.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.core.view.MotionEventCompat;

import meltavik.best.libfacestickercamera.R;

import org.obvivex.lib.util.ScreenInfoUtil;

public class SlideSwitchView extends View {

    private Context mContext;
    private SlideListener listener;
    private ValueAnimator slideAnimator;

    private Paint paint;
    private Rect frontRect, backRect;                // 滑动的Rect,背景Rect
    private RectF frontCircleRect, backCircleRect;   // 滑动的RectF,背景RectF
    /**
     * Current knob left edge in pixels, kept inside min_left..max_left by both the touch and the
     * animation code.
     */
    private int frontRect_left;                      // 滑动Rect距离左边的距离
    /**
     * Knob position at the start of the current drag; ACTION_MOVE adds the finger offset to it, so
     * it must be refreshed whenever the knob comes to rest.
     */
    private int frontRect_left_begin = RIM_SIZE;     // 滑动的起点
    private int eventLastX;                          // 最后一次的x坐标
    private int eventStartX;
    private int min_left;                            // 滑块最小的left
    private int max_left;                            // 滑块最大的left
    private int diffX = 0;
    /**
     * Overlay alpha, scaled linearly from 0 at the left end to 255 when frontRect_left equals
     * max_left.
     */
    private int alpha;

    private int color_theme;

    private boolean isOpen;
    private boolean slideable = true;

    private int shape;

    private static final int RIM_SIZE = 2;
    private static final int DEFAULT_COLOR_THEME = Color.parseColor("#ff00ee00");
    public static final int SHAPE_RECT = 1;
    public static final int SHAPE_CIRCLE = 2;

    public SlideSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideSwitchView(Context context) {
        this(context,null);
    }

    public SlideSwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        listener = null;

        paint = new Paint();
        paint.setAntiAlias(true);

        // Theme color, initial state and shape come from XML attributes; the TypedArray must be
        // recycled once read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.slideswitch);
        color_theme = ta.getColor(R.styleable.slideswitch_themeColor, DEFAULT_COLOR_THEME);
        isOpen = ta.getBoolean(R.styleable.slideswitch_isOpen, false);
        shape = ta.getInt(R.styleable.slideswitch_shape, SHAPE_RECT);
        ta.recycle();
    }


    /**
     * invalidate may only be called on the main thread, so calls from any other thread post the
     * redraw instead.
     */
    private void invalidateView() {
        if (Looper.getMainLooper() == Looper.myLooper())
            invalidate();
        else
            postInvalidate();
    }


    // called before onDraw() when you initiate
    public void initDrawingVal() {
        // Depends on the measured size, so the geometry is usable only after measurement;
        // onMeasure and setState both call it.
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        backCircleRect = new RectF();
        frontCircleRect = new RectF();
        frontRect = new Rect();
        backRect = new Rect(0, 0, width, height);
        min_left = RIM_SIZE;
        if (shape == SHAPE_RECT) {
            max_left = width/2;
        } else {
            // For the rounded shape the knob is a square of side height - 2*RIM_SIZE, so a 120x60
            // view gives max_left = 120 - 56 - 2 = 62; the rectangle shape uses half the width,
            // here 60.
            max_left = width - (height - 2 * RIM_SIZE) - RIM_SIZE;
        }

        if (isOpen) {
            frontRect_left = max_left;
            alpha = 255;
        } else {
            frontRect_left = RIM_SIZE;
            alpha = 0;
        }

        frontRect_left_begin = this.frontRect_left;
    }


    /**
     * EXACTLY uses the given size, AT_MOST caps the default by it (default 90px with a 60px limit
     * gives 60), and UNSPECIFIED uses the default.
     */
    public int measureDimension(int defaultSize, int measureSpec) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        if (MeasureSpec.EXACTLY == mode) {
            result = size;
        } else if (MeasureSpec.AT_MOST == mode) {
            result = Math.min(defaultSize, size);
        } else {
            result = defaultSize;
        }
        return result;
    }


    public void moveToDest(final boolean dest) {
        // Starts from wherever the knob is now, so a release mid-drag continues smoothly instead
        // of jumping to an end.
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }
        ValueAnimator anim = ValueAnimator.ofInt(frontRect_left, dest ? max_left : min_left);
        slideAnimator = anim;
        anim.setDuration(500);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.start();
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                frontRect_left = (int) animation.getAnimatedValue();
                // Same linear alpha mapping as ACTION_MOVE, e.g. knob at 31 with max_left 62 gives
                // alpha 127.
                alpha = (int) (255.0f*frontRect_left/max_left);
                invalidateView();
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                // isOpen, the listener call and the drag origin change only when the 500 ms slide
                // finishes, so a touch during it still sees the old state.
                if(dest) {
                    isOpen = true;
                    if(listener!=null) {
                        listener.open();
                    }
                    frontRect_left_begin = max_left;
                } else {
                    isOpen = false;
                    if(listener!=null) {
                        listener.close();
                    }
                    frontRect_left_begin = min_left;
                }
            }
        });
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Paint order matters: gray track first, then the same area in the theme color at the
        // current alpha so the track fades between the two, then the knob on top.
        if (shape == SHAPE_RECT) {
            paint.setColor(Color.GRAY);
            canvas.drawRect(backRect, paint);
            paint.setColor(color_theme);
            paint.setAlpha(alpha);
            canvas.drawRect(backRect, paint);
            frontRect.set(frontRect_left, RIM_SIZE, frontRect_left + getMeasuredWidth() / 2 - RIM_SIZE, getMeasuredHeight() - RIM_SIZE);
            paint.setColor(Color.WHITE);
            canvas.drawRect(frontRect, paint);
        } else {
            // One radius, half the height minus the rim, rounds both track and knob, so the square
            // knob becomes a circle.
            int r = backRect.height() / 2 - RIM_SIZE;
            paint.setColor(Color.GRAY);
            backCircleRect.set(backRect);
            canvas.drawRoundRect(backCircleRect, r, r, paint);
            paint.setColor(color_theme);
            paint.setAlpha(alpha);
            canvas.drawRoundRect(backCircleRect, r, r, paint);
            frontRect.set(frontRect_left, RIM_SIZE, frontRect_left + backRect.height() - 2 * RIM_SIZE, backRect.height() - RIM_SIZE);
            frontCircleRect.set(frontRect);
            paint.setColor(Color.WHITE);
            canvas.drawRoundRect(frontCircleRect, r, r, paint);
        }
    }


    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = measureDimension(ScreenInfoUtil.dip2px(mContext, 60.0F), widthMeasureSpec);
        int height = measureDimension(ScreenInfoUtil.dip2px(mContext, 30.0F), heightMeasureSpec);

        // A rounded switch narrower than it is tall is widened to twice its height, e.g. 40x60
        // becomes 120x60, so the knob has room to travel.
        if (shape == SHAPE_CIRCLE && width < height) {
            setMeasuredDimension(height*2, height);
        } else {
            setMeasuredDimension(width, height);
        }
        // Runs on every measure pass, so any relayout re-parks the knob at the end given by
        // isOpen.
        initDrawingVal();
    }


    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // Only the flag is restored; knob position and alpha follow from it on the next
            // measure through initDrawingVal.
            isOpen = bundle.getBoolean("isOpen");
            state = bundle.getParcelable("instanceState");
        }
        super.onRestoreInstanceState(state);
    }


    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", parcelable);
        bundle.putBoolean("isOpen",isOpen);
        return bundle;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With sliding disabled, events go to the default View handling and the knob never moves.
        if(!slideable) return super.onTouchEvent(event);
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                eventStartX = (int) event.getRawX();
                break;
            case MotionEvent.ACTION_UP:
                int eventOffsetX = (int) (event.getRawX() - eventStartX);
                // a tap (less than 3px of movement) toggles the state, a drag settles on the nearer side
                if (Math.abs(eventOffsetX) >= 3) {
                    frontRect_left_begin = frontRect_left;
                    // A drag settles on the nearer side: knob at 40 with max_left 62 (half is 31)
                    // opens, whereas a tap with the knob at 40 would close it.
                    moveToDest(frontRect_left_begin > (max_left/2));
                } else {
                    frontRect_left_begin = frontRect_left;
                    moveToDest(!(frontRect_left_begin > (max_left/2)));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                eventLastX = (int) event.getRawX();
                diffX = eventLastX - eventStartX;
                // Target is the drag origin plus finger travel, clamped to min_left..max_left;
                // origin 2 with travel 100 and max_left 62 gives 62.
                int toX = diffX + frontRect_left_begin;
                if (toX > max_left)
                    toX = max_left;
                if (toX < min_left)
                    toX = min_left;
                if (toX >= min_left && toX <= max_left) {
                    frontRect_left = toX;
                    alpha = (int) (255.0f*toX/max_left);
                    invalidateView();
                }
                break;
        }
        return true;
    }


    public void setSlideable(boolean able) {
        slideable = able;
    }


    public void setSlideListener(SlideListener listener) {
        this.listener = listener;
    }


    /**
     * onDraw uses the new shape at once, but max_left is recomputed only in initDrawingVal, so the
     * knob range follows on the next measure or setState.
     */
    public void setShapeType(int type) {
        shape = type;
    }


    /**
     * Jumps to the chosen end without animation and notifies the listener at once, even when the
     * state is unchanged.
     */
    public void setState(boolean isOpen) {
        this.isOpen = isOpen;
        initDrawingVal();
        invalidateView();
        if (listener != null) {
            if (isOpen) {
                listener.open();
            } else {
                listener.close();
            }
        }
    }


    public interface SlideListener {
        void open();
        void close();
    }

}
