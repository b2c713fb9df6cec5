/*
 * Draws two five-vertex polygons in red with no blur, one for each side of the face, built from
 * fixed landmark indices. The shape argument is ignored. Each polygon's first vertex is
 * extrapolated past a landmark rather than read directly.
 */
package com.miribex.libbeautycommon.mask;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.miribex.libbeautycommon.data.BeautyData;

public class ContourMask2 extends BaseMaskRenderer {
    private BeautyData landmarks;

    public ContourMask2(Bitmap bitmap) {
        super(bitmap);
        this.landmarks = BeautyData.getInstance();
    }

    @Override
    protected void drawShape(Canvas canvas, Paint paint, float[] shape) {
        paint.setMaskFilter(null); // 确保路径不模糊

        // The first vertex is landmark 104 plus 1.4 times the vector from 104 to 52, which lies
        // 40% beyond 52: with 104 at (100,100) and 52 at (110,100) it is (114,100).
        float[] leftRect = {
                (landmarks.getPoint(52)[0] - landmarks.getPoint(104)[0]) * 1.4f + landmarks.getPoint(104)[0],
                (landmarks.getPoint(52)[1] - landmarks.getPoint(104)[1]) * 1.4f + landmarks.getPoint(104)[1],
                landmarks.getPoint(73)[0], landmarks.getPoint(73)[1],
                landmarks.getPoint(78)[0], landmarks.getPoint(78)[1],
                landmarks.getPoint(80)[0], landmarks.getPoint(80)[1],
                landmarks.getPoint(4)[0], landmarks.getPoint(4)[1]
        };

        // Same construction for the other side, extending from landmark 105 through landmark 61.
        float[] rightRect = {
                (landmarks.getPoint(61)[0] - landmarks.getPoint(105)[0]) * 1.4f + landmarks.getPoint(105)[0],
                (landmarks.getPoint(61)[1] - landmarks.getPoint(105)[1]) * 1.4f + landmarks.getPoint(105)[1],
                landmarks.getPoint(76)[0], landmarks.getPoint(76)[1],
                landmarks.getPoint(79)[0], landmarks.getPoint(79)[1],
                landmarks.getPoint(81)[0], landmarks.getPoint(81)[1],
                landmarks.getPoint(28)[0], landmarks.getPoint(28)[1]
        };

        paint.setColor(Color.RED);
        super.drawShape(canvas, paint, leftRect);

        paint.setColor(Color.RED);
        super.drawShape(canvas, paint, rightRect);
    }
}
