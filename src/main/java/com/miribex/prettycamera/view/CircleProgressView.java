/*
 * Draws a circular progress ring: a full track, an arc sweeping clockwise from the top in
 * proportion to progress / maxProgress, and the whole-number percentage centred inside. XML
 * attributes are read once at construction, and the same step builds the three Paint objects.
 * After that, every setter updates both the stored field and the matching Paint and then calls
 * invalidate, so onDraw only reads the paints and the progress numbers. onMeasure forces a square
 * size so the ring stays a true circle.
 */
package com.miribex.prettycamera.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import photo.beautycamera.selfie.prettycamera.R;

public class CircleProgressView extends View {
    // 默认颜色（Material Design风格）
    private static final int DEFAULT_PROGRESS_COLOR = Color.parseColor("#FF4081"); // 亮粉
    private static final int DEFAULT_BACKGROUND_COLOR = Color.parseColor("#E0E0E0"); // 浅灰
    private static final int DEFAULT_TEXT_COLOR = Color.parseColor("#333333"); // 深灰

    // 核心画笔
    private Paint backgroundPaint; // 背景圆环画笔
    private Paint progressPaint;   // 进度圆环画笔
    private Paint textPaint;       // 文本画笔

    // 核心参数
    private int maxProgress = 100; // 最大进度
    private int progress = 0;      // 当前进度
    private int progressColor = DEFAULT_PROGRESS_COLOR; // 进度颜色
    private int backgroundColor = DEFAULT_BACKGROUND_COLOR; // 背景颜色
    private int textColor = DEFAULT_TEXT_COLOR;          // 文本颜色
    private float strokeWidth = 20f;  // 进度描边宽度
    private float textSize = 40f;     // 文本大小
    /**
     * Text shadow is applied only while this is above zero; zero or a negative value leaves the
     * text paint without a shadow layer.
     */
    private float shadowRadius = 0f;   // 阴影模糊度
    private float shadowDx = 0f;       // 阴影X偏移
    private float shadowDy = 0f;       // 阴影Y偏移
    private int shadowColor = 0;       // 阴影颜色

    // 绘制相关辅助类
    private RectF arcBounds; // 圆环绘制区域

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 初始化画笔和属性
        initAttributes(context, attrs);
    }

    // 初始化XML属性
    private void initAttributes(Context context, AttributeSet attrs) {
        // Views built in code pass null attrs, so the field defaults stay in place; the paints
        // below are built in either case.
        if (attrs != null) {
            // Each getter falls back to the same default the field already holds, and recycle
            // releases the TypedArray only after every value has been copied out.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.M);
            maxProgress = typedArray.getInt(R.styleable.M_O, 100);
            progress = typedArray.getInt(R.styleable.M_P, 0);
            progressColor = typedArray.getColor(R.styleable.M_Q, DEFAULT_PROGRESS_COLOR);
            backgroundColor = typedArray.getColor(R.styleable.M_N, DEFAULT_BACKGROUND_COLOR);
            textColor = typedArray.getColor(R.styleable.M_W, DEFAULT_TEXT_COLOR);
            // getDimension returns pixels already scaled for the screen, while the 20f and 40f
            // fallbacks are raw pixels.
            strokeWidth = typedArray.getDimension(R.styleable.M_V, 20f);
            textSize = typedArray.getDimension(R.styleable.M_X, 40f);
            shadowRadius = typedArray.getDimension(R.styleable.M_U, 0f);
            shadowDx = typedArray.getDimension(R.styleable.M_S, 0f);
            shadowDy = typedArray.getDimension(R.styleable.M_T, 0f);
            shadowColor = typedArray.getColor(R.styleable.M_R, 0);
            typedArray.recycle();
        }

        // 初始化画笔
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Both ring paints share the STROKE style, width and round caps, so the progress arc lies
        // exactly over the track and differs only in colour.
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND); // 圆角端点

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 初始化阴影
        if (shadowRadius > 0) {
            // The shadow is set only for a positive radius; setTextShadow later replaces it or
            // clears it.
            textPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        }
        // 初始化绘制区域
        arcBounds = new RectF();
    }

    // 生成进度文本（百分比）
    private String getProgressText() {
        // Multiplying by 100f before dividing keeps the fraction, and the cast then truncates:
        // progress 2 of max 3 gives 66.67, shown as "66%".
        int percent = (int) (progress * 100f / maxProgress);
        return percent + "%";
    }
    // 获取背景颜色
    public int getBackgroundColor() {
        return backgroundColor;
    }

    // 获取最大进度
    public int getMaxProgress() {
        return maxProgress;
    }

    // 获取当前进度
    public int getProgress() {
        return progress;
    }

    // 获取进度颜色
    public int getProgressColor() {
        return progressColor;
    }

    // 获取圆环宽度
    public float getStrokeWidth() {
        return strokeWidth;
    }

    // 获取文本颜色
    public int getTextColor() {
        return textColor;
    }

    // 获取文本大小
    public float getTextSize() {
        return textSize;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 1. 计算绘制区域（确保圆环在View中居中）
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        // Radius is half the shorter side minus half the stroke, so the stroke's outer edge
        // touches the view edge: a 200x200 view with stroke 20 gives radius 100 - 10 = 90, and the
        // stroke spans 80 to 100 from the centre.
        int radius = (int) (Math.min(getWidth(), getHeight()) / 2 - strokeWidth / 2);
        arcBounds.set(
                centerX - radius,
                centerY - radius,
                centerX + radius,
                centerY + radius
        );
        // 2. 绘制背景圆环
        canvas.drawArc(arcBounds, 0f, 360f, false, backgroundPaint);
        // 3. 绘制进度圆环（从顶部0度开始）
        if (progress > 0) {
            // The sweep starts at -90 degrees (12 o'clock) and runs clockwise; progress 25 of 100
            // gives 90 degrees, ending at 3 o'clock. Zero progress skips the arc entirely.
            float sweepAngle = 360f * progress / maxProgress;
            canvas.drawArc(arcBounds, -90f, sweepAngle, false, progressPaint);
        }
        // 4. 绘制进度文本
        String progressText = getProgressText();
        // A new Rect is filled each frame with the glyph bounds of the current text, measured
        // relative to the baseline.
        Rect textBounds = new Rect();
        textPaint.getTextBounds(progressText, 0, progressText.length(), textBounds);
        // 垂直居中计算
        int textY = centerY - (textBounds.top + textBounds.bottom) / 2;
        // The baseline is shifted by the midpoint of the text bounds, so the glyphs are centred
        // rather than the baseline: bounds top -30 and bottom 0 give textY = centerY + 15.
        canvas.drawText(progressText, centerX, textY, textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 强制宽高一致（正圆形）
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The size is the smaller of the two spec sizes whatever the spec mode, so a 300x200 slot
        // measures 200x200 and the super measurement is replaced.
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    // ---------------------- 外部設置方法 ----------------------

    /**
     * 设置背景颜色（覆盖父类方法）
     */
    @Override
    public void setBackgroundColor(int color) {
        // super.setBackgroundColor is not called, so this sets only the ring track colour and not
        // the view's background.
        this.backgroundColor = color;
        backgroundPaint.setColor(color);
        invalidate(); // 触发重绘
    }

    /**
     * 设置最大进度
     * @param max 最大值（>0）
     */
    public void setMaxProgress(int max) {
        // Non-positive values are ignored without notice, which keeps the divisions in
        // getProgressText and onDraw away from zero.
        if (max <= 0) return;
        this.maxProgress = max;
        if (progress > max) progress = max;
        invalidate();
    }

    /**
     * 设置当前进度
     * @param progress 进度值（0 ~ maxProgress）
     */
    public void setProgress(int progress) {
        // Out-of-range values are dropped rather than clamped: setProgress(150) with max 100 keeps
        // the old value on screen. When raising both values, call setMaxProgress first.
        if (progress < 0 || progress > maxProgress) return;
        this.progress = progress;
        invalidate();
    }

    /**
     * 设置进度颜色
     */
    public void setProgressColor(int color) {
        this.progressColor = color;
        progressPaint.setColor(color);
        invalidate();
    }

    /**
     * 设置圆环宽度
     */
    public void setStrokeWidth(float width) {
        // Both ring paints take the new width, and the onDraw radius is derived from strokeWidth,
        // so a thicker stroke grows inward and never past the view edge.
        this.strokeWidth = width;
        backgroundPaint.setStrokeWidth(width);
        progressPaint.setStrokeWidth(width);
        invalidate();
    }

    /**
     * 设置文本颜色
     */
    public void setTextColor(int color) {
        this.textColor = color;
        textPaint.setColor(color);
        invalidate();
    }

    /**
     * 设置文本阴影
     */
    public void setTextShadow(float radius, float dx, float dy, int color) {
        this.shadowRadius = radius;
        this.shadowDx = dx;
        this.shadowDy = dy;
        this.shadowColor = color;
        // A radius of zero or less removes any shadow, the same positive-only rule used at
        // construction.
        if (radius > 0) {
            textPaint.setShadowLayer(radius, dx, dy, color);
        } else {
            textPaint.clearShadowLayer();
        }
        invalidate();
    }

    /**
     * 设置文本大小
     */
    public void setTextSize(float size) {
        // The new size takes effect on the next onDraw, where the text bounds are measured again
        // for vertical centring.
        this.textSize = size;
        textPaint.setTextSize(size);
        invalidate();
    }
}
