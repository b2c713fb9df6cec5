/*
 * Outlines the text by keeping a second TextView, built from the same attributes, whose paint
 * strokes the glyphs in gray, and by drawing it beneath this view's own text. Each measure pass
 * copies the current text into the outline view and measures it with the same specs. onLayout and
 * setLayoutParams mirror bounds and params so both texts line up, and onDraw paints the outline
 * first so the filled text lands on top.
 */
package meltavik.best.libfacestickercamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

public class StrokeTextView extends AppCompatAutoCompleteTextView {
    private TextView outlineTextView = null;

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        outlineTextView = new TextView(context, attrs, defStyle);
        init();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outlineTextView = new TextView(context, attrs);
        init();
    }

    public StrokeTextView(Context context) {
        super(context);
        outlineTextView = new TextView(context);
        init();
    }

    public void init() {
        // Stroke style with width 1 makes the outline view paint only glyph edges; gravity is
        // copied so both texts align the same way.
        TextPaint tp = outlineTextView.getPaint();
        tp.setStrokeWidth(1f);
        tp.setStyle(Paint.Style.STROKE);
        outlineTextView.setTextColor(Color.parseColor("#888888"));
        outlineTextView.setGravity(getGravity());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        outlineTextView.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        outlineTextView.layout(left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        CharSequence s1 = outlineTextView.getText();
        CharSequence s2 = getText();

        // Text is copied only when it differs, and a redraw is posted so the outline shows the new
        // text.
        if ((s1 == null) || (!s1.equals(s2))) {
            outlineTextView.setText(getText());
            postInvalidate();
        }
        outlineTextView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        outlineTextView.setLayoutParams(params);
    }
}
