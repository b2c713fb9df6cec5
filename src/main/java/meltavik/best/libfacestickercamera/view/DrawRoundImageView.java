/*
 * Draws the image's bitmap with rounded corners. onDraw takes the bitmap from a BitmapDrawable,
 * and getRoundBitmap paints an opaque mask shaped by mCornerType onto a transparent bitmap of the
 * same size. It then draws the source through that mask with SRC_IN, and the result is stretched
 * into the view's bounds. drawRoundRect picks a corner helper by the enum's ordinal, and each
 * helper builds the mask from rectangles plus quarter-circle wedges. The one paint field serves
 * both mask building and the final draw, so its state must be reset between them.
 */
package meltavik.best.libfacestickercamera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import org.obvivex.lib.util.ScreenInfoUtil;

public class DrawRoundImageView extends AppCompatImageView {
    private Context mContext;
    private Paint paint;
    /**
     * Radius in bitmap pixels, not view pixels, because the mask is built at the bitmap's own size
     * and then scaled; a 700 px wide bitmap shown in a 350 px wide view shows corners of about 3.5
     * px.
     */
    private int mRadius;
    /**
     * Bounding-box side of the corner wedges, kept equal to 2 * mRadius (14 here), so a change to
     * mRadius must update it too.
     */
    private int mDiameter;
    /**
     * ALL by default, which takes the default branch of drawRoundRect and rounds all four corners.
     */
    private CornerType mCornerType = CornerType.ALL;

    public DrawRoundImageView(Context context) {
        this(context, null);
    }

    public DrawRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        paint = new Paint();
        mRadius = 7;
        mDiameter = mRadius * 2;
    }

    /**
     * Rounds only the bottom corners: the first rectangle covers all but the last mRadius rows,
     * the second fills the bottom strip between the corners, and two wedges fill the bottom-left
     * (90 to 180 degrees) and bottom-right (0 to 90 degrees) quadrants; angles run clockwise
     * because y grows downwards.
     */
    private void drawBottomCorner(Canvas canvas, Paint paint, float widthPixels, float heightPixels) {
        canvas.drawRect(new RectF(0, 0, widthPixels, heightPixels - mRadius), paint);
        canvas.drawRect(new RectF(mRadius, heightPixels - mRadius, widthPixels - mRadius, heightPixels), paint);
        canvas.drawArc(new RectF(0, heightPixels - mDiameter, mDiameter, heightPixels), 90, 90, true, paint);
        canvas.drawArc(new RectF(widthPixels - mDiameter, heightPixels - mDiameter, widthPixels, heightPixels), 0, 90, true, paint);
    }

    /**
     * The bottom strip runs from mRadius to the right edge, so only the bottom-left corner is
     * rounded and the bottom-right stays square.
     */
    private void drawLeftBottomCorner(Canvas canvas, Paint paint, float widthPixels, float heightPixels) {
        canvas.drawRect(new RectF(0, 0, widthPixels, heightPixels - mRadius), paint);
        canvas.drawRect(new RectF(mRadius, heightPixels - mRadius, widthPixels, heightPixels), paint);
        canvas.drawArc(new RectF(0, heightPixels - mDiameter, mDiameter, heightPixels), 90, 90, true, paint);
    }

    /**
     * Rounds both left corners: the body starts mRadius in from the left, a strip fills the left
     * edge between the corners, and wedges from 180 and 90 degrees fill the top-left and
     * bottom-left quadrants.
     */
    private void drawLeftCorner(Canvas canvas, Paint paint, float widthPixels, float heightPixels) {
        canvas.drawRect(new RectF(mRadius, 0, widthPixels, heightPixels), paint);
        canvas.drawRect(new RectF(0, mRadius, mRadius, heightPixels - mRadius), paint);
        canvas.drawArc(new RectF(0, 0, mDiameter, mDiameter), 180, 90, true, paint);
        canvas.drawArc(new RectF(0, heightPixels - mDiameter, mDiameter, heightPixels), 90, 90, true, paint);
    }

    /**
     * The left strip runs down to the bottom edge, so only the top-left corner is rounded.
     */
    private void drawLeftTopCorner(Canvas canvas, Paint paint, float widthPixels, float heightPixels) {
        canvas.drawRect(new RectF(mRadius, 0, widthPixels, heightPixels), paint);
        canvas.drawRect(new RectF(0, mRadius, mRadius, heightPixels), paint);
        canvas.drawArc(new RectF(0, 0, mDiameter, mDiameter), 180, 90, true, paint);
    }

    /**
     * Mirrors drawLeftBottomCorner, with the bottom strip stopping mRadius short of the right
     * edge.
     */
    private void drawRightBottomCorner(Canvas canvas, Paint paint, float widthPixels, float heightPixels) {
        canvas.drawRect(new RectF(0, 0, widthPixels, heightPixels - mRadius), paint);
        canvas.drawRect(new RectF(0, heightPixels - mRadius, widthPixels - mRadius, heightPixels), paint);
        canvas.drawArc(new RectF(widthPixels - mDiameter, heightPixels - mDiameter, widthPixels, heightPixels), 0, 90, true, paint);
    }

    /**
     * Rounds both right corners, using a wedge from 270 degrees for the top-right and a wedge from
     * 0 degrees for the bottom-right.
     */
    private void drawRightCorner(Canvas canvas, Paint paint, float widthPixels, float heightPixels) {
        canvas.drawRect(new RectF(0, 0, widthPixels - mRadius, heightPixels), paint);
        canvas.drawRect(new RectF(widthPixels - mRadius, mRadius, widthPixels, heightPixels - mRadius), paint);
        canvas.drawArc(new RectF(widthPixels - mDiameter, 0, widthPixels, mDiameter), 270, 90, true, paint);
        canvas.drawArc(new RectF(widthPixels - mDiameter, heightPixels - mDiameter, widthPixels, heightPixels), 0, 90, true, paint);
    }

    /**
     * The right strip runs to the bottom edge, so only the top-right corner is rounded.
     */
    private void drawRightTopCorner(Canvas canvas, Paint paint, float widthPixels, float heightPixels) {
        canvas.drawRect(new RectF(0, 0, widthPixels - mRadius, heightPixels), paint);
        canvas.drawRect(new RectF(widthPixels - mRadius, mRadius, widthPixels, heightPixels), paint);
        canvas.drawArc(new RectF(widthPixels - mDiameter, 0, widthPixels, mDiameter), 270, 90, true, paint);
    }

    /**
     * Switches on the enum's ordinal, so the case numbers depend on CornerType's declaration
     * order. Ordinal 0 (ALL) falls to a full rounded rectangle, and reordering the constants would
     * silently change which helper runs.
     */
    private void drawRoundRect(Canvas canvas, Paint paint, float widthPixels, float heightPixels) {
        switch (mCornerType.ordinal()) {
            case 1:
                drawLeftTopCorner(canvas, paint, widthPixels, heightPixels);
                break;
            case 2:
                drawLeftBottomCorner(canvas, paint, widthPixels, heightPixels);
                break;
            case 3:
                drawRightTopCorner(canvas, paint, widthPixels, heightPixels);
                break;
            case 4:
                drawRightBottomCorner(canvas, paint, widthPixels, heightPixels);
                break;
            case 5:
                drawLeftCorner(canvas, paint, widthPixels, heightPixels);
                break;
            case 6:
                drawRightCorner(canvas, paint, widthPixels, heightPixels);
                break;
            case 7:
                drawBottomCorner(canvas, paint, widthPixels, heightPixels);
                break;
            case 8:
                drawTopCorner(canvas, paint, widthPixels, heightPixels);
                break;
            default:
                canvas.drawRoundRect(new RectF(0, 0, widthPixels, heightPixels), mRadius, mRadius, paint);
                break;
        }
    }

    /**
     * With width 100 and height 50, this fills (0,7)-(100,50) as the body and (7,0)-(93,7) as the
     * strip between the corners. It adds wedges in (0,0)-(14,14) from 180 degrees and in
     * (86,0)-(100,14) from 270 degrees.
     */
    private void drawTopCorner(Canvas canvas, Paint paint, float widthPixels, float heightPixels) {
        canvas.drawRect(new RectF(0, mRadius, widthPixels, heightPixels), paint);
        canvas.drawRect(new RectF(mRadius, 0, widthPixels - mRadius, mRadius), paint);
        canvas.drawArc(new RectF(0, 0, mDiameter, mDiameter), 180, 90, true, paint);
        canvas.drawArc(new RectF(widthPixels - mDiameter, 0, widthPixels, mDiameter), 270, 90, true, paint);
    }

    /**
     * Returns a new ARGB_8888 bitmap the size of the source that is transparent outside the corner
     * shape; a fresh one is allocated on every call.
     */
    private Bitmap getRoundBitmap(Bitmap bitmap, int diameter) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        PaintFlagsDrawFilter paintFlagsDrawFilter = new PaintFlagsDrawFilter(0, 3);
        canvas.setDrawFilter(paintFlagsDrawFilter);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setAntiAlias(true);// 设置画笔无锯齿
        // Starts from fully transparent pixels so that everything outside the mask stays clear
        // after SRC_IN.
        canvas.drawARGB(0, 0, 0, 0); // 填充整个Canvas

        // SRC_IN uses only the mask's alpha, so this opaque colour is fully replaced by the
        // bitmap's pixels.
        paint.setColor(0xff424242);

        drawRoundRect(canvas, paint, bitmap.getWidth(), bitmap.getHeight());

        // This is set only after the mask is drawn: SRC_IN keeps source pixels only where the
        // destination already has alpha. Setting it earlier would clip the mask itself away
        // against the empty canvas.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // Identical source and destination rects copy the bitmap at 1:1 onto the mask.
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            Drawable drawable = getDrawable();

            if (drawable != null) {
                Bitmap b = null;
                // Only BitmapDrawable content is rounded; other drawable types take the plain
                // ImageView path.
                if (drawable instanceof BitmapDrawable) {
                    Bitmap image = ((BitmapDrawable) drawable).getBitmap();
                    b = image;
                } else if (drawable instanceof BitmapDrawable) {
                    Bitmap image = ((BitmapDrawable) drawable).getBitmap();
                    b = image;
                } else {
                    super.onDraw(canvas);
                    return;
                }
                int dPx = ScreenInfoUtil.dip2px(mContext, 5f);

                b = getRoundBitmap(b, dPx);

                // The rounded bitmap is stretched to the full view size without regard to scale
                // type or padding, so an image whose aspect ratio differs from the view's is
                // stretched.
                Rect rect = new Rect(0, 0, b.getWidth(), b.getHeight());
                // 每个UI contect应该使用自己的bounds
                Rect rect2 = new Rect(0,0,getWidth(),getHeight());
                // Clears the SRC_IN mode and colour left by getRoundBitmap; without this, the
                // blend mode would apply to the view's canvas, and the next mask would be drawn
                // with SRC_IN onto an empty bitmap.
                paint.reset();
                canvas.drawBitmap(b, rect, rect2, paint);
            } else {
                super.onDraw(canvas);
            }
        } catch (Throwable v) {
            v.printStackTrace();
        }
    }

    /**
     * Only stores the type; the new shape appears on the next draw, so changing it on a visible
     * view also needs an invalidate.
     */
    public void setCornerType(CornerType cornerType) {
        this.mCornerType = cornerType;
    }

    /**
     * Declaration order is part of the contract with drawRoundRect, which maps ordinals 1 to 8 to
     * the helpers.
     */
    public enum CornerType {
        ALL,
        LEFT_TOP,
        LEFT_BOTTOM,
        RIGHT_TOP,
        RIGHT_BOTTOM,
        LEFT,
        RIGHT,
        BOTTOM,
        TOP
    }
}
