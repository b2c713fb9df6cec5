/*
 * Crops a camera frame to the shape of one cell of a multi-cell photo border, scales it to that
 * cell's width and paints it at the cell's position on a shared composite bitmap. Either
 * composeBmp overload builds the frame bitmap and derives the cell's height-to-width ratio from
 * the frame shape, the border's index type and the 1-based styleIdx. It then centre-crops the
 * frame, asks getBitmapWidth for the cell width and hands the scaled cell to fillBitmapForResult.
 * All state is static: only a styleIdx 1 call allocates mResultComposeBmp, and calls for higher
 * styleIdx values paint into that same bitmap, so each sequence of cells must begin with 1.
 * getResultComposeBmp returns the finished composite and dispose recycles it.
 */
package meltavik.best.libfacestickercamera.Border;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.Log;

import meltavik.best.libfacestickercamera.Border.Resource.FSFrameBorderManager;
import meltavik.best.libfacestickercamera.render.util.BitmapUtils;

import java.nio.ByteBuffer;

/**
 * Every member is static, so the fields below carry one composition from its styleIdx 1 call
 * through its last cell, and the next composeBmp call overwrites them.
 */
public class BmpComposeUtil {
    /**
     * When true, the call for the last cell of most layouts also draws white outer and divider
     * lines. It only changes through setIsDrawBorder, and layout 7 draws its lines whatever this
     * holds.
     */
    private static boolean mIsDrawBorder = false;
    /**
     * RECTANGLE makes the composite 3:4 (height = width * 4/3) and scales every cell ratio by 4/3.
     * fillBitmapForResult, getBitmapWidth and the composite allocation treat any other value as
     * square.
     */
    private static FSFrameBorderManager.FrameShape mCurFrameShape;
    /**
     * Its getIndexType picks the layout (1 to 12) in the ratio tables, in getBitmapWidth and in
     * fillBitmapForResult. Any other value leaves the ratio at ratioValue and the width undivided,
     * and draws nothing.
     */
    private static FSBorderInfo mBorderInfo;
    /**
     * Starts as the decoded frame's width. getBitmapWidth then replaces it with the composite
     * width, which sizes mResultComposeBmp and becomes the bmpWidth that fillBitmapForResult lays
     * cells out against.
     */
    private static int mSrcPicWidth;
    /**
     * getBitmapWidth weighs this against mSrcPicWidth to choose the composite width.
     */
    private static int mScreenWidth;
    /**
     * Collects every cell of one border. Only a styleIdx 1 call recycles the previous one and
     * allocates a new one, and dispose releases it.
     */
    private static Bitmap mResultComposeBmp;

    /**
     * Composes one cell from an RGBA byte buffer; copyPixelsFromBuffer needs w * h * 4 bytes
     * remaining in data. left and top are the width and height the first-stage crop offsets are
     * measured in, and one of them is later rescaled to bitmap pixels. ratioValue is the cell's
     * height-to-width ratio wherever the border type does not override it. Returns false if the
     * transformed frame is null or the cell bitmap comes back recycled, otherwise true after
     * painting into mResultComposeBmp.
     */
    public static boolean composeBmp(FSFrameBorderManager.FrameShape frameShape, FSBorderInfo borderInfo, float left, float top,  int screenWidth, ByteBuffer data, int styleIdx,int w,int h, float ratioValue) {
        mCurFrameShape = frameShape;
        mBorderInfo = borderInfo;
        mScreenWidth = screenWidth;

        float rX = 0.0f;
        float rY = 0.0f;
        float ratio = ratioValue;
        Matrix matrix = new Matrix();

        Bitmap src_bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        src_bmp.copyPixelsFromBuffer(data);
        // The frame goes through BitmapUtils.rotateBitmap with 180 and then flipBitmap. Every crop
        // measurement below uses bitmap1's size, not w and h.
        Bitmap bitmap1= BitmapUtils.rotateBitmap(src_bmp,180,true);
        bitmap1 = BitmapUtils.flipBitmap(bitmap1,true);//bitmap1是镜像后的图片

        if(bitmap1 == null) return false;

        // Must be set here because getBitmapWidth reads it later in this call and then replaces it
        // with the composite width.
        mSrcPicWidth = bitmap1.getWidth();

        Log.i("lucappp", "bitmap1 ori_w\uff1a" + w + "  ori_h:" +h);
        Log.i("lucappp", "bitmap1 getWidth\uff1a" + bitmap1.getWidth());
        Log.i("lucappp", "bitmap1 getHeight\uff1a" + bitmap1.getHeight());

        //根据边框类型和比例，计算出偏移量
        if(mCurFrameShape == FSFrameBorderManager.FrameShape.SQUARE){
            // Square layouts with fixed cell shapes override ratioValue by styleIdx. Types 1 to 5,
            // 8 and 9 keep ratioValue. For type 6, cell 1 is a half-width column twice as tall as
            // wide (ratio 2), and its other cells are square.
            if(mBorderInfo.getIndexType() == 6){
                ratio = styleIdx == 1 ? 2f : 1f;
            }

            if(mBorderInfo.getIndexType() == 7){
                ratio = styleIdx == 1 ? 0.5f : 1f;
            }

            if(mBorderInfo.getIndexType() == 10){
                // With a 1080 composite width, cell 1 is 720 wide (two thirds) and 540 tall, and
                // cell 2 is 360 by 540, so together they fill the top half.
                ratio = styleIdx == 1 ? 0.75f : (styleIdx == 2 ? 1.5f : 1f);
            }

            // A styleIdx outside 1 to 3 leaves ratioValue in place.
            if(mBorderInfo.getIndexType() == 11){
                if (styleIdx == 1) {
                    ratio = 1.333333333f;  // 4.0f/3
                } else if (styleIdx == 2) {
                    ratio = 0.6666666667f;  // 2.0f/3
                } else if (styleIdx == 3) {
                    ratio = 2.0f;
                }
            }

            // With a 1080 composite, cell 1 becomes a 1080 x 720 top band and any other cell a
            // 1080 x 360 bottom band.
            if(mBorderInfo.getIndexType() == 12){
                ratio = styleIdx == 1 ? 0.6666666666f : 0.3333333334f;  // 2.0f/3 或 1.0f/3
            }

            // Centre-crop in left/top units. When the frame is relatively wider than the cell, the
            // excess width is split into rX; otherwise the excess height becomes rY. Example: left
            // 1080, top 1920 and ratio 2 give top/ratio 960, so rX = (1080 - 960) / 2 = 60 and rY
            // stays 0.
            if(left >= top/ratio) {
                float temp = (left - top / ratio) / 2f;
                rX = Math.abs((int) temp);
            }else
            {
                float temp = (top - left*ratio) / 2f;
                rY = Math.abs((int) temp);
            }
        }
        else if(mCurFrameShape == FSFrameBorderManager.FrameShape.RECTANGLE)
        {
            // Rectangle layouts use the same per-cell shapes multiplied by 4/3, because their
            // composite is 3:4 instead of square. A cell that is square there gets ratio 1.333
            // here.
            if(mBorderInfo.getIndexType() == 6){
                float temp = styleIdx == 1 ? 2f : 1f;
                ratio = temp * 4.0f / 3;
            }

            if(mBorderInfo.getIndexType() == 7){
                float temp = styleIdx == 1 ? 0.5f : 1f;
                ratio = temp * 4.0f / 3;
            }

            if(mBorderInfo.getIndexType() == 10){
                float temp = styleIdx == 1 ? 0.75f : (styleIdx == 2 ? 1.5f : 1f);
                ratio = temp * 4.0f / 3;
            }

            if(mBorderInfo.getIndexType() == 11){
                // Seeding temp with the current ratio keeps ratioValue, times 4/3, for a styleIdx
                // outside 1 to 3.
                float temp = ratio;
                if (styleIdx == 1) {
                    temp = 1.33333333f;  // 4.0f/3
                } else if (styleIdx == 2) {
                    temp = 0.6666666667f;  // 2.0f/3
                } else if (styleIdx == 3) {
                    temp = 2.0f;
                }
                ratio = temp * 4.0f / 3;
            }

            if(mBorderInfo.getIndexType() == 12){
                float temp = styleIdx == 1 ? 0.66666666666f: 0.333333334f;
                ratio = temp * 4.0f / 3;
            }

            // Same split as the square case with the test inverted, so equality still goes to the
            // rX branch.
            if(left < top/ratio){
                float temp = (top - left*ratio) / 2f;
                rY = Math.abs((int) temp);
            } else {
                float temp = (left - top / ratio) / 2f;
                rX = Math.abs((int) temp);
            }
        }
        // Only one first-stage offset survives. For ratio 1 or more, rY is rescaled to bitmap
        // pixels and rX is recomputed from the ratio; below 1 it is the other way round. Example:
        // a square cell on a 1080 x 1920 bitmap with left 1080 and top 1920 gives rY = (1920 -
        // 1080) / 2 = 420 and YLimitRatio 1. Then cropWidth = (1920 - 840) / 1 = 1080, so rX = 0.
        float XLimitRatio=1;
        float YLimitRatio=1;
        if(ratio >= 1){
            YLimitRatio = bitmap1.getHeight() / top;
            rY = Math.abs((int)(rY * YLimitRatio));
            float cropWidth = (bitmap1.getHeight() - rY * 2) / ratio;
            rX = (int) ((bitmap1.getWidth() - cropWidth) / 2f);

        }else {
            XLimitRatio = bitmap1.getWidth() / left;
            rX = Math.abs((int)(rX * XLimitRatio));
            float cropHeight = (bitmap1.getWidth() - rX * 2) * ratio;
            rY = (int) ((bitmap1.getHeight() - cropHeight) / 2f);
        }

        // The recomputed offset goes negative when the ratio-derived crop is larger than the
        // bitmap along that axis; such offsets clamp to 0 here.
        int srcX = rX < 0 ? 0 : (int) rX;
        int srcY = rY < 0 ? 0 : (int) rY;
        int srcWidth, srcHeight;

        // The crop size comes from the same axis: the length left after trimming the offset from
        // both ends, converted through the ratio for the other side. The example above yields 1080
        // by 1080.
        if(ratio >= 1){
            srcHeight = (int) (top * YLimitRatio - srcY * 2);
            srcWidth = (int) (srcHeight / ratio);
        }else{
            srcWidth = (int) (left * XLimitRatio - srcX * 2 );
            srcHeight = (int) (srcWidth * ratio);
        }

        Bitmap srcBmp;
        if( (srcX + srcWidth )> bitmap1.getWidth())
        {//right edge
            if((srcY + srcHeight) > bitmap1.getHeight()){//double edge
                srcBmp = Bitmap.createBitmap(bitmap1, srcX, 0,bitmap1.getWidth(), bitmap1.getHeight());
                //切去左右,再切去上下
            } else{
                srcBmp = Bitmap.createBitmap(bitmap1, srcX, srcY,bitmap1.getWidth(), srcHeight);
                //掐去左右
            }
            // Whichever inner branch ran, srcBmp ends as this region: the whole bitmap width from
            // x 0, with srcHeight rows starting at srcY.
            srcBmp = Bitmap.createBitmap(bitmap1, 0, srcY,bitmap1.getWidth(), srcHeight);
            //再掐去上下
        }
        else if( (srcY + srcHeight) > bitmap1.getHeight() )
        {//bottom edge
            // Only the height overruns here, so this keeps the srcWidth columns at srcX and takes
            // the whole height from y 0.
            srcBmp = Bitmap.createBitmap(bitmap1, srcX, 0, srcWidth, bitmap1.getHeight());
        }
        else
        {//no edge
            srcBmp = Bitmap.createBitmap(bitmap1, srcX, srcY, srcWidth,srcHeight);
        }

        // Bitmap.createBitmap can return the source itself when the region covers all of it.
        // bitmap1 is therefore recycled only when it is a separate object from the crop.
        if(bitmap1 != null){
            if(bitmap1 != srcBmp && !bitmap1.isRecycled()) {
                bitmap1.recycle();
            }
        }

        // Called after the crop so it still sees the frame width stored above. It also overwrites
        // mSrcPicWidth with the composite width used from here on.
        int outputWidth = getBitmapWidth(styleIdx);

        // Uniform scale from crop width to cell width. The cell height comes from the ratio, not
        // the crop height, and the canvas clips anything drawn beyond it. Example: a 960-wide crop
        // into a 540-wide cell gives rate 0.5625, and ratio 2 makes the cell 540 x 1080.
        float rate = outputWidth / (srcBmp.getWidth() + 0.0f);
        matrix.postScale(rate, rate, 0, 0);
        float outputHeight = outputWidth * ratio;

        Bitmap resizedBmp = Bitmap.createBitmap(outputWidth, (int) outputHeight, Bitmap.Config.ARGB_8888);
        if(resizedBmp.isRecycled())
            return false;

        Canvas cv = new Canvas(resizedBmp);
        // PaintFlagsDrawFilter(0, flags) adds antialiasing and bitmap filtering to every draw on
        // this canvas, so the scaled crop is smoothed.
        cv.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        cv.drawBitmap(srcBmp, matrix, null);

        if(srcBmp != null){
            if(srcBmp != resizedBmp && !srcBmp.isRecycled()) {
                srcBmp.recycle();
            }
        }

        // Only the first cell creates the composite, recycling any left from an earlier
        // composition. It is mSrcPicWidth wide, which getBitmapWidth has just set, and either 4/3
        // as tall for rectangles (1080 gives 1080 x 1440) or square. Any other styleIdx paints
        // into whatever composite already exists.
        if (styleIdx == 1) {
            int picWidth = mSrcPicWidth;
            if (mResultComposeBmp != null) {
                if(!mResultComposeBmp.isRecycled()){
                    mResultComposeBmp.recycle();
                }
                mResultComposeBmp = null;
            }
            if (mCurFrameShape == FSFrameBorderManager.FrameShape.RECTANGLE) {
                mResultComposeBmp = Bitmap.createBitmap(picWidth, (int) (picWidth * 4 / 3f), Bitmap.Config.ARGB_8888);
            } else
                mResultComposeBmp = Bitmap.createBitmap(picWidth, picWidth, Bitmap.Config.ARGB_8888);
        }

        // The cell is copied onto the composite, so its own bitmap is recycled right after.
        fillBitmapForResult(resizedBmp, styleIdx, mSrcPicWidth);
        resizedBmp.recycle();
        System.gc();

        return true;
    }

    /**
     * Same crop, scale and placement as the buffer overload. This one builds the frame from an
     * ARGB int array of at least w * h entries and applies no rotation or flip, so the crop comes
     * from the frame as given.
     */
    public static boolean composeBmp(FSFrameBorderManager.FrameShape frameShape, FSBorderInfo borderInfo, float left, float top, int screenWidth, int[] data, int styleIdx, int w,int h, float ratioValue) {
        mCurFrameShape = frameShape;
        mBorderInfo = borderInfo;
        mScreenWidth = screenWidth;

        float rX = 0.0f;
        float rY = 0.0f;
        float ratio = ratioValue;
        Matrix matrix = new Matrix();

        // Reads one packed ARGB int per pixel, row by row with stride w.
        Bitmap bitmap1= Bitmap.createBitmap(data,w,h, Bitmap.Config.ARGB_8888);

        if(bitmap1 == null) return false;

        mSrcPicWidth = bitmap1.getWidth();

        Log.i("lucappp", "bitmap1 ori_w\uff1a" + w + "  ori_h:" +h);
        Log.i("lucappp", "bitmap1 getWidth\uff1a" + bitmap1.getWidth());
        Log.i("lucappp", "bitmap1 getHeight\uff1a" + bitmap1.getHeight());

        //根据边框类型和比例，计算出偏移量
        if(mCurFrameShape == FSFrameBorderManager.FrameShape.SQUARE){
            // These ratio tables match the buffer overload entry for entry. Both overloads only
            // produce cells that fit the same layouts while the tables stay identical.
            if(mBorderInfo.getIndexType() == 6){
                ratio = styleIdx == 1 ? 2f : 1f;
            }

            if(mBorderInfo.getIndexType() == 7){
                ratio = styleIdx == 1 ? 0.5f : 1f;
            }

            if(mBorderInfo.getIndexType() == 10){
                ratio = styleIdx == 1 ? 0.75f : (styleIdx == 2 ? 1.5f : 1f);
            }

            if(mBorderInfo.getIndexType() == 11){
                if (styleIdx == 1) {
                    ratio = 1.333333333f;  // 4.0f/3
                } else if (styleIdx == 2) {
                    ratio = 0.6666666667f;  // 2.0f/3
                } else if (styleIdx == 3) {
                    ratio = 2.0f;
                }
            }

            if(mBorderInfo.getIndexType() == 12){
                ratio = styleIdx == 1 ? 0.6666666666f : 0.3333333334f;  // 2.0f/3 或 1.0f/3
            }

            if(left >= top/ratio) {
                float temp = (left - top / ratio) / 2f;
                rX = Math.abs((int) temp);
            }else
            {
                float temp = (top - left*ratio) / 2f;
                rY = Math.abs((int) temp);
            }
        }
        else if(mCurFrameShape == FSFrameBorderManager.FrameShape.RECTANGLE)
        {
            if(mBorderInfo.getIndexType() == 6){
                float temp = styleIdx == 1 ? 2f : 1f;
                ratio = temp * 4.0f / 3;
            }

            if(mBorderInfo.getIndexType() == 7){
                float temp = styleIdx == 1 ? 0.5f : 1f;
                ratio = temp * 4.0f / 3;
            }

            if(mBorderInfo.getIndexType() == 10){
                float temp = styleIdx == 1 ? 0.75f : (styleIdx == 2 ? 1.5f : 1f);
                ratio = temp * 4.0f / 3;
            }

            if(mBorderInfo.getIndexType() == 11){
                float temp = ratio;
                if (styleIdx == 1) {
                    temp = 1.33333333f;  // 4.0f/3
                } else if (styleIdx == 2) {
                    temp = 0.6666666667f;  // 2.0f/3
                } else if (styleIdx == 3) {
                    temp = 2.0f;
                }
                ratio = temp * 4.0f / 3;
            }

            if(mBorderInfo.getIndexType() == 12){
                float temp = styleIdx == 1 ? 0.66666666666f: 0.333333334f;
                ratio = temp * 4.0f / 3;
            }

            if(left < top/ratio){
                float temp = (top - left*ratio) / 2f;
                rY = Math.abs((int) temp);
            } else {
                float temp = (left - top / ratio) / 2f;
                rX = Math.abs((int) temp);
            }
        }
        // Rescaling, clamping and edge handling below match the buffer overload step for step.
        float XLimitRatio=1;
        float YLimitRatio=1;
        if(ratio >= 1){
            YLimitRatio = bitmap1.getHeight() / top;
            rY = Math.abs((int)(rY * YLimitRatio));
            float cropWidth = (bitmap1.getHeight() - rY * 2) / ratio;
            rX = (int) ((bitmap1.getWidth() - cropWidth) / 2f);

        }else {
            XLimitRatio = bitmap1.getWidth() / left;
            rX = Math.abs((int)(rX * XLimitRatio));
            float cropHeight = (bitmap1.getWidth() - rX * 2) * ratio;
            rY = (int) ((bitmap1.getHeight() - cropHeight) / 2f);
        }

        int srcX = rX < 0 ? 0 : (int) rX;
        int srcY = rY < 0 ? 0 : (int) rY;
        int srcWidth, srcHeight;

        if(ratio >= 1){
            srcHeight = (int) (top * YLimitRatio - srcY * 2);
            srcWidth = (int) (srcHeight / ratio);
        }else{
            srcWidth = (int) (left * XLimitRatio - srcX * 2 );
            srcHeight = (int) (srcWidth * ratio);
        }

        Bitmap srcBmp;
        if( (srcX + srcWidth )> bitmap1.getWidth())
        {//right edge
            if((srcY + srcHeight) > bitmap1.getHeight()){//double edge
                srcBmp = Bitmap.createBitmap(bitmap1, srcX, 0,bitmap1.getWidth(), bitmap1.getHeight());
                //切去左右,再切去上下
            } else{
                srcBmp = Bitmap.createBitmap(bitmap1, srcX, srcY,bitmap1.getWidth(), srcHeight);
                //掐去左右
            }
            srcBmp = Bitmap.createBitmap(bitmap1, 0, srcY,bitmap1.getWidth(), srcHeight);
            //再掐去上下
        }
        else if( (srcY + srcHeight) > bitmap1.getHeight() )
        {//bottom edge
            srcBmp = Bitmap.createBitmap(bitmap1, srcX, 0, srcWidth, bitmap1.getHeight());
        }
        else
        {//no edge
            srcBmp = Bitmap.createBitmap(bitmap1, srcX, srcY, srcWidth,srcHeight);
        }

        if(bitmap1 != null){
            if(bitmap1 != srcBmp && !bitmap1.isRecycled()) {
                bitmap1.recycle();
            }
        }

        // As in the buffer overload, this reads and then replaces mSrcPicWidth, so the styleIdx 1
        // allocation below is sized to the composite width.
        int outputWidth = getBitmapWidth(styleIdx);

        float rate = outputWidth / ((srcBmp.getWidth() + 0.0f));
        matrix.postScale(rate, rate, 0, 0);
        float outputHeight = outputWidth * ratio;

        Bitmap resizedBmp = Bitmap.createBitmap(outputWidth, (int) outputHeight, Bitmap.Config.ARGB_8888);
        if(resizedBmp.isRecycled())
            return false;

        Canvas cv = new Canvas(resizedBmp);
        cv.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        cv.drawBitmap(srcBmp, matrix, null);

        if(srcBmp != null){
            if(srcBmp != resizedBmp && !srcBmp.isRecycled()) {
                srcBmp.recycle();
            }
        }

        if (styleIdx == 1) {
            int picWidth = mSrcPicWidth;
            if (mResultComposeBmp != null) {
                if(!mResultComposeBmp.isRecycled()){
                    mResultComposeBmp.recycle();
                }
                mResultComposeBmp = null;
            }
            if (mCurFrameShape == FSFrameBorderManager.FrameShape.RECTANGLE) {
                mResultComposeBmp = Bitmap.createBitmap(picWidth, (int) (picWidth * 4 / 3f), Bitmap.Config.ARGB_8888);
            } else
                mResultComposeBmp = Bitmap.createBitmap(picWidth, picWidth, Bitmap.Config.ARGB_8888);
        }

        fillBitmapForResult(resizedBmp, styleIdx, mSrcPicWidth);
        resizedBmp.recycle();
        System.gc();

        return true;
    }


    /**
     * Draws one cell bitmap onto mResultComposeBmp at the position of cell styleIdx in layout
     * mBorderInfo.getIndexType(). bmpWidth is the composite width and h = bmpWidth * ratio its
     * height, so every offset is a fraction of the composite. Cells are drawn at their own size
     * except in layout 1. Requires mResultComposeBmp to exist. Unknown layouts, and unknown cell
     * numbers in layouts 2 to 12, draw nothing.
     */
    private static void fillBitmapForResult(Bitmap bmp, int styleIdx, int bmpWidth) {
        Canvas resultCanvas = new Canvas(mResultComposeBmp);
        resultCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // Composite height-to-width ratio, matching the allocation in composeBmp: 4/3 for
        // rectangles, 1 otherwise.
        float ratio = mCurFrameShape == FSFrameBorderManager.FrameShape.RECTANGLE ? 4f / 3 : 1f;
        switch (mBorderInfo.getIndexType()) {
            // Layout 1 is a single cell stretched into the whole composite through the destination
            // Rect, whatever styleIdx is.
            case 1://" 经典边框1/2:
            {
                float w = bmpWidth;
                float h = w * ratio;
                resultCanvas.drawBitmap(bmp, null, new Rect(0, 0, (int) w, (int) h), null);
                if (mIsDrawBorder) {
                    Paint paint = getBorderLinePaint();
                    // Lines are 10 px wide and centred on their coordinates, so the outer edges
                    // are inset by half the stroke to stay fully inside the canvas. For example,
                    // the top line at y 5 covers rows 0 to 10.
                    float halfW = paint.getStrokeWidth() / 2;
                    resultCanvas.drawLine(0, 0 + halfW, w, 0 + halfW, paint);
                    resultCanvas.drawLine(w - halfW, 0, w - halfW, h, paint);
                    resultCanvas.drawLine(0, h - halfW, w, h - halfW, paint);
                    resultCanvas.drawLine(0 + halfW, h, 0 + halfW, 0, paint);
                }
            }
            break;
            case 2://经典边框2/2:
                // Layout 2 is two side-by-side halves, with cell 2 at x = w/2. Cell 2's call also
                // draws the centre divider.
                switch (styleIdx) {
                    case 1:
                        resultCanvas.drawBitmap(bmp, 0, 0, null);
                        break;
                    case 2:
                    {
                        float w = bmpWidth;
                        float h = w * ratio;
                        resultCanvas.drawBitmap(bmp, w / 2f, 0, null);
                        if (mIsDrawBorder) {
                            Paint paint = getBorderLinePaint();
                            float halfW = paint.getStrokeWidth() / 2f;
                            resultCanvas.drawLine(0, 0 + halfW, w, 0 + halfW, paint);
                            resultCanvas.drawLine(w - halfW, 0, w - halfW, h, paint);
                            resultCanvas.drawLine(0, h - halfW, w, h - halfW, paint);
                            resultCanvas.drawLine(0 + halfW, h, 0 + halfW, 0, paint);
                            resultCanvas.drawLine(w / 2f, 0, w / 2f, h, paint);
                        }
                    }
                    break;
                    default:
                        break;
                }
                break;
            case 3://梦幻边框
                // Layout 3 is two stacked rows, with cell 2 at y = h/2. Each cell uses the full
                // composite width because getBitmapWidth leaves it undivided.
                switch (styleIdx) {
                    case 1:
                        resultCanvas.drawBitmap(bmp, 0, 0, null);
                        break;
                    case 2:
                    {
                        float w = bmpWidth;
                        float h = w * ratio;
                        resultCanvas.drawBitmap(bmp, 0, h / 2, null);

                        if (mIsDrawBorder) {
                            Paint paint = getBorderLinePaint();

                            float halfW = paint.getStrokeWidth() / 2f;
                            resultCanvas.drawLine(0, 0 + halfW, w, 0 + halfW, paint);
                            resultCanvas.drawLine(w - halfW, 0, w - halfW, h, paint);
                            resultCanvas.drawLine(0, h - halfW, w, h - halfW, paint);
                            resultCanvas.drawLine(0 + halfW, h, 0 + halfW, 0, paint);
                            resultCanvas.drawLine(0, h / 2f, w, h / 2f, paint);
                        }
                    }
                    break;
                }
                break;
            case 4://小清新边框
                // Layout 4 is three columns at x 0, w/3 and 2w/3, each a third of the width from
                // getBitmapWidth.
                switch (styleIdx) {
                    case 1:
                        resultCanvas.drawBitmap(bmp, 0, 0, null);
                        break;
                    case 2:
                        resultCanvas.drawBitmap(bmp, bmpWidth / 3f, 0, null);
                        break;
                    case 3:
                    {
                        resultCanvas.drawBitmap(bmp, bmpWidth * 2 / 3f, 0, null);
                        if (mIsDrawBorder) {
                            Paint paint = getBorderLinePaint();
                            float halfW = paint.getStrokeWidth() / 2f;
                            float w = bmpWidth;
                            float h = w * ratio;
                            resultCanvas.drawLine(0, 0 + halfW, w, 0 + halfW, paint);
                            resultCanvas.drawLine(w - halfW, 0, w - halfW, h, paint);
                            resultCanvas.drawLine(0, h - halfW, w, h - halfW, paint);
                            resultCanvas.drawLine(0 + halfW, h, 0 + halfW, 0, paint);
                            resultCanvas.drawLine(w / 3f, 0, w / 3f, h, paint);
                            resultCanvas.drawLine(w / 3f * 2, 0, w / 3f * 2, h, paint);
                        }
                    }
                    break;

                    default:
                        break;
                }
                break;
            case 5://非主流
                // Layout 5 is three full-width rows at y 0, h/3 and 2h/3.
                switch (styleIdx) {
                    case 1:
                        resultCanvas.drawBitmap(bmp, 0, 0, null);
                        break;
                    case 2:
                        resultCanvas.drawBitmap(bmp, 0, (bmpWidth * ratio) / 3f, null);
                        break;
                    case 3: {
                        float w = bmpWidth;
                        float h = w * ratio;
                        resultCanvas.drawBitmap(bmp, 0, h * 2 / 3f, null);
                        if (mIsDrawBorder) {
                            Paint paint = getBorderLinePaint();
                            float halfW = paint.getStrokeWidth() / 2f;
                            resultCanvas.drawLine(0, 0 + halfW, w, 0 + halfW, paint);
                            resultCanvas.drawLine(w - halfW, 0, w - halfW, h, paint);
                            resultCanvas.drawLine(0, h - halfW, w, h - halfW, paint);
                            resultCanvas.drawLine(0 + halfW, h, 0 + halfW, 0, paint);
                            resultCanvas.drawLine(0, h / 3f, w, h / 3f, paint);
                            resultCanvas.drawLine(0, h / 3f * 2, w, h / 3f * 2, paint);
                        }
                    }
                    break;

                    default:
                        break;
                }
                break;
            case 6://插画
                // Layout 6: cell 1 fills the left half at full height (ratio 2 on a square, 8/3 on
                // a rectangle). Cells 2 and 3 stack in the right half at y 0 and h/2.
                switch (styleIdx) {
                    case 1:
                        resultCanvas.drawBitmap(bmp, 0, 0, null);
                        break;
                    case 2:
                        resultCanvas.drawBitmap(bmp, bmpWidth / 2f, 0, null);
                        break;
                    case 3: {
                        float w = bmpWidth;
                        float h = w * ratio;
                        resultCanvas.drawBitmap(bmp, w / 2f, h / 2f, null);
                        if (mIsDrawBorder) {
                            Paint paint = getBorderLinePaint();
                            float halfW = paint.getStrokeWidth() / 2f;
                            resultCanvas.drawLine(0, 0 + halfW, w, 0 + halfW, paint);
                            resultCanvas.drawLine(w - halfW, 0, w - halfW, h, paint);
                            resultCanvas.drawLine(0, h - halfW, w, h - halfW, paint);
                            resultCanvas.drawLine(0 + halfW, h, 0 + halfW, 0, paint);
                            resultCanvas.drawLine(w / 2f, 0, w / 2f, h, paint);
                            resultCanvas.drawLine(w / 2f, h / 2f, w, h / 2f, paint);
                        }
                    }
                    break;
                    default:
                        break;
                }
                break;
            case 7://致青春
                // Layout 7: cell 1 is a full-width top half, because getBitmapWidth leaves its
                // width undivided. Cells 2 and 3 are the bottom-left and bottom-right quarters.
                switch (styleIdx) {
                    case 1:
                        resultCanvas.drawBitmap(bmp, 0, 0, null);
                        break;
                    case 2:
                        resultCanvas.drawBitmap(bmp, 0, (bmpWidth * ratio) / 2f, null);
                        break;
                    case 3: {
                        float w = bmpWidth;
                        float h = w * ratio;
                        resultCanvas.drawBitmap(bmp, w / 2f, h / 2f, null);
                        // In this layout the frame lines are drawn on the third cell's call
                        // regardless of mIsDrawBorder.
                        Paint paint = getBorderLinePaint();
                        float halfW = paint.getStrokeWidth() / 2f;
                        resultCanvas.drawLine(0, 0 + halfW, w, 0 + halfW, paint);
                        resultCanvas.drawLine(w - halfW, 0, w - halfW, h, paint);
                        resultCanvas.drawLine(0, h - halfW, w, h - halfW, paint);
                        resultCanvas.drawLine(0 + halfW, h, 0 + halfW, 0, paint);
                        resultCanvas.drawLine(0, h / 2f, w, h / 2f, paint);
                        resultCanvas.drawLine(w / 2f, h / 2f, w / 2f, h, paint);
                    }
                    break;

                    default:
                        break;
                }
                break;

            case 8://格子边框
                // Layout 8 is a 2 x 2 grid filled in reading order at (0,0), (w/2,0), (0,h/2) and
                // (w/2,h/2).
                switch (styleIdx) {
                    case 1:
                        resultCanvas.drawBitmap(bmp, 0, 0, null);
                        break;
                    case 2:
                        resultCanvas.drawBitmap(bmp, bmpWidth / 2f, 0, null);
                        break;
                    case 3:
                        resultCanvas.drawBitmap(bmp, 0, (bmpWidth * ratio) / 2f, null);
                        break;
                    case 4: {
                        float w = bmpWidth;
                        float h = w * ratio;
                        resultCanvas.drawBitmap(bmp, w / 2f, h / 2f, null);
                        if (mIsDrawBorder) {
                            Paint paint = getBorderLinePaint();
                            float halfW = paint.getStrokeWidth() / 2f;
                            resultCanvas.drawLine(0, 0 + halfW, w, 0 + halfW, paint);
                            resultCanvas.drawLine(w - halfW, 0, w - halfW, h, paint);
                            resultCanvas.drawLine(0, h - halfW, w, h - halfW, paint);
                            resultCanvas.drawLine(0 + halfW, h, 0 + halfW, 0, paint);
                            resultCanvas.drawLine(0, h / 2f, w, h / 2f, paint);
                            resultCanvas.drawLine(bmpWidth / 2, 0, bmpWidth / 2, h, paint);
                        }
                    }
                    break;
                    default:
                        break;
                }
                break;

            case 9://印象录
                // Layout 9 is two columns by three rows filled row by row. x alternates between 0
                // and w/2 while y steps through 0, h/3 and 2h/3.
                switch (styleIdx) {
                    case 1:
                        resultCanvas.drawBitmap(bmp, 0, 0, null);
                        break;
                    case 2:
                        resultCanvas.drawBitmap(bmp, bmpWidth / 2f, 0, null);
                        break;
                    case 3:
                        resultCanvas.drawBitmap(bmp, 0, (bmpWidth * ratio) / 3f, null);
                        break;
                    case 4:
                        resultCanvas.drawBitmap(bmp, bmpWidth / 2f, (bmpWidth * ratio) / 3f, null);
                        break;
                    case 5:
                        resultCanvas.drawBitmap(bmp, 0, (bmpWidth * ratio * 2) / 3f, null);
                        break;
                    case 6: {
                        float w = bmpWidth;
                        float h = w * ratio;
                        resultCanvas.drawBitmap(bmp, w / 2f, h * 2 / 3f, null);
                        if (mIsDrawBorder) {
                            Paint paint = getBorderLinePaint();
                            float halfW = paint.getStrokeWidth() / 2f;
                            resultCanvas.drawLine(0, 0 + halfW, w, 0 + halfW, paint);
                            resultCanvas.drawLine(w - halfW, 0, w - halfW, h, paint);
                            resultCanvas.drawLine(0, h - halfW, w, h - halfW, paint);
                            resultCanvas.drawLine(0 + halfW, h, 0 + halfW, 0, paint);
                            resultCanvas.drawLine(0, h / 3f, w, h / 3f, paint);
                            resultCanvas.drawLine(0, h / 3f * 2, w, h / 3f * 2, paint);
                            resultCanvas.drawLine(w / 2f, 0, w / 2f, h, paint);
                        }
                    }
                    break;
                    default:
                        break;
                }
                break;

            case 10://婚纱照
                // Layout 10: the top row is split into two thirds for cell 1 and one third at x =
                // 2w/3 for cell 2. The bottom row is halved for cells 3 and 4, and the top row's
                // divider stops at h/2.
                switch (styleIdx) {
                    case 1:
                        resultCanvas.drawBitmap(bmp, 0, 0, null);
                        break;
                    case 2:
                        resultCanvas.drawBitmap(bmp, bmpWidth * 2 / 3f, 0, null);
                        break;
                    case 3:
                        resultCanvas.drawBitmap(bmp, 0, (bmpWidth * ratio) / 2f, null);
                        break;
                    case 4: {
                        float w = bmpWidth;
                        float h = w * ratio;
                        resultCanvas.drawBitmap(bmp, w / 2f, h / 2f, null);
                        if (mIsDrawBorder) {
                            Paint paint = getBorderLinePaint();
                            float halfW = paint.getStrokeWidth() / 2f;
                            resultCanvas.drawLine(0, 0 + halfW, w, 0 + halfW, paint);
                            resultCanvas.drawLine(w - halfW, 0, w - halfW, h, paint);
                            resultCanvas.drawLine(0, h - halfW, w, h - halfW, paint);
                            resultCanvas.drawLine(0 + halfW, h, 0 + halfW, 0, paint);
                            resultCanvas.drawLine(0, h / 2f, w, h / 2f, paint);
                            resultCanvas.drawLine(w / 2f, h / 2f, w / 2f, h, paint);
                            resultCanvas.drawLine(w / 3f * 2, 0, w / 3f * 2, h / 2f, paint);
                        }
                    }
                    break;
                    default:
                        break;
                }
                break;

            case 11://我们相爱吧
                // Layout 11: the left column holds cell 1 above cell 2, which starts at 2h/3, and
                // cell 3 fills the whole right half.
                switch (styleIdx) {
                    case 1:
                        resultCanvas.drawBitmap(bmp, 0, 0, null);
                        break;
                    case 2:
                        resultCanvas.drawBitmap(bmp, 0, (bmpWidth * ratio) / 3f * 2, null);
                        break;
                    case 3:
                    {
                        float w = bmpWidth;
                        float h = w * ratio;
                        resultCanvas.drawBitmap(bmp, w / 2, 0, null);
                        if (mIsDrawBorder) {
                            Paint paint = getBorderLinePaint();
                            float halfW = paint.getStrokeWidth() / 2f;
                            resultCanvas.drawLine(0, 0 + halfW, w, 0 + halfW, paint);
                            resultCanvas.drawLine(w - halfW, 0, w - halfW, h, paint);
                            resultCanvas.drawLine(0, h - halfW, w, h - halfW, paint);
                            resultCanvas.drawLine(0 + halfW, h, 0 + halfW, 0, paint);
                            resultCanvas.drawLine(w / 2, 0, w / 2, h, paint);
                            resultCanvas.drawLine(0, h / 3f * 2, w / 2, h / 3f * 2, paint);
                        }
                    }
                    break;
                    default:
                        break;
                }

                break;

            case 12://一起走
                // Layout 12: cell 1 is the top two thirds and cell 2 the bottom third from y =
                // 2h/3, both full width.
                switch (styleIdx) {
                    case 1:
                        resultCanvas.drawBitmap(bmp, 0, 0, null);
                        break;
                    case 2: {
                        float w = bmpWidth;
                        float h = w * ratio;
                        resultCanvas.drawBitmap(bmp, 0, h / 3 * 2, null);
                        if (mIsDrawBorder) {
                            Paint paint = getBorderLinePaint();
                            float halfW = paint.getStrokeWidth() / 2f;
                            resultCanvas.drawLine(0, 0 + halfW, w, 0 + halfW, paint);
                            resultCanvas.drawLine(w - halfW, 0, w - halfW, h, paint);
                            resultCanvas.drawLine(0, h - halfW, w, h - halfW, paint);
                            resultCanvas.drawLine(0 + halfW, h, 0 + halfW, 0, paint);
                            resultCanvas.drawLine(0, h / 3 * 2, w, h / 3 * 2, paint);
                        }
                    }
                    break;
                    default:
                        break;
                }
                break;


            default:
                break;
        }
    }


    /**
     * Returns the pixel width of cell styleIdx and, as a side effect, stores the composite width
     * in mSrcPicWidth. The composite width is the smaller of frame and screen width, unless that
     * smaller value is under 960, in which case the larger is used. Frame 720 with screen 1080
     * gives 1080; frame 1440 with screen 1080 also gives 1080.
     */
    private static int getBitmapWidth(int styleIdx) {
        int srcPicWidth = 0;

        if ((mSrcPicWidth > mScreenWidth ? mScreenWidth : mSrcPicWidth) < 960)
            srcPicWidth = mSrcPicWidth > mScreenWidth ? mSrcPicWidth : mScreenWidth;
        else
            srcPicWidth = mSrcPicWidth > mScreenWidth ? mScreenWidth : mSrcPicWidth;

        mSrcPicWidth = srcPicWidth;

        // + 0.99f rounds the divided width up
        if (mCurFrameShape == FSFrameBorderManager.FrameShape.RECTANGLE) {
            // Each divisor gives the cell's share of the composite width and matches the offsets
            // in fillBitmapForResult. For example, 1081 / 2 = 540.5 becomes 541, while an exact
            // 1080 / 2 stays 540. Here layout 1 is halved, but its cell is stretched over the
            // whole composite, so this only changes how many pixels get stretched.
            switch (mBorderInfo.getIndexType()) {
                case 1:
                case 2:
                    srcPicWidth = (int) (srcPicWidth / 2.0f + 0.99f);
                    break;
                case 3:
                    break;
                case 4:
                    srcPicWidth = (int) (srcPicWidth / 3.0f + 0.99f);
                    break;
                case 5:
                    break;
                case 6:
                    srcPicWidth = (int) (srcPicWidth / 2.0f + 0.99f);
                    break;
                case 7:
                    // Layout 7 keeps the full width for its top cell and halves it for the two
                    // bottom cells.
                    if (styleIdx == 1)
                        break;
                    srcPicWidth = (int) (srcPicWidth / 2.0f + 0.99f);
                    break;
                case 8:
                    srcPicWidth = (int) (srcPicWidth / 2.0f + 0.99f);
                    break;
                case 9:
                    srcPicWidth = (int) (srcPicWidth / 2.0f + 0.99f);
                    break;
                case 10:
                    // Layout 10 gets two thirds for cell 1, one third for cell 2 and halves for
                    // cells 3 and 4; a 1080 composite gives 720, 360 and 540.
                    if (styleIdx == 1) {
                        srcPicWidth = (int) (srcPicWidth * 2.0f / 3.0f + 0.99f);
                        break;
                    } else if (styleIdx == 2) {
                        srcPicWidth = (int) (srcPicWidth * 1.0f / 3.0f + 0.99f);
                        break;
                    }
                    srcPicWidth = (int) (srcPicWidth / 2.0f + 0.99f);
                    break;
                case 11:
                    srcPicWidth = (int) (srcPicWidth / 2.0f + 0.99f);
                    break;
                case 12:
                    break;
            }
        } else {//curFrameShape = FrameShape.SQUARE
            // Square widths match the rectangle ones except layout 1, which has no case here and
            // keeps the full width.
            switch (mBorderInfo.getIndexType()) {
                case 2:
                    srcPicWidth = (int) (srcPicWidth / 2.0f + 0.99f);
                    break;
                case 3:
                    break;
                case 4:
                    srcPicWidth = (int) (srcPicWidth / 3.0f + 0.99f);
                    break;
                case 5:
                    break;
                case 6:
                    srcPicWidth = (int) (srcPicWidth / 2.0f + 0.99f);
                    break;
                case 7:
                    if (styleIdx == 1)
                        break;
                    srcPicWidth = (int) (srcPicWidth / 2.0f + 0.99f);
                    break;
                case 8:
                    srcPicWidth = (int) (srcPicWidth / 2.0f + 0.99f);
                    break;
                case 9:
                    srcPicWidth = (int) (srcPicWidth / 2.0f + 0.99f);
                    break;
                case 10:
                    if (styleIdx == 1) {
                        srcPicWidth = (int) (srcPicWidth * 2.0f / 3.0f + 0.99f);
                        break;
                    } else if (styleIdx == 2) {
                        srcPicWidth = (int) (srcPicWidth * 1.0f / 3.0f + 0.99f);
                        break;
                    }
                    srcPicWidth = (int) (srcPicWidth / 2.0f + 0.99f);
                    break;
                case 11:
                    srcPicWidth = (int) (srcPicWidth / 2.0f + 0.99f);
                    break;
                case 12:
                    break;
                default:
                    break;
            }
        }
        return srcPicWidth;
    }

    /**
     * A new white paint with a 10 px stroke on each call; the line-drawing code offsets by half
     * this width.
     */
    private static Paint getBorderLinePaint() {
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(10);
        return paint;
    }

    /**
     * The only writer of mIsDrawBorder, and being private it is reachable only from inside this
     * class.
     */
    private static void setIsDrawBorder(boolean isDrawBorder) {
        mIsDrawBorder = isDrawBorder;
    }

    /**
     * Returns the shared composite itself. The next styleIdx 1 call or dispose recycles it, so a
     * reference taken earlier then points at a recycled bitmap.
     */
    public static Bitmap getResultComposeBmp() {
        return mResultComposeBmp;
    }

    /**
     * After this a second call finds the field null and does nothing, and the next composition
     * must again start with styleIdx 1.
     */
    public static void dispose()
    {
        if(mResultComposeBmp != null)
        {
            mResultComposeBmp.recycle();
            mResultComposeBmp = null;
        }
    }
}
