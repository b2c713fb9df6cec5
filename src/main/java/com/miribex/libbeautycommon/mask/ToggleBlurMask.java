/*
 * Draws two red shapes, each a nine-point outline built from BeautyData landmarks. The upper one
 * uses landmarks 33 to 37 and then goes back through 67 to 64; the lower one uses 38 to 42 and
 * then goes back through 71 to 68. Most points are pushed away from a paired landmark by a
 * fraction scaled by strength. The two end points of each chain are instead shifted by a fixed 0.4
 * of the vector between landmarks 78 and 79. isBlur decides whether the edges get a radius-10
 * blur, and drawShape ignores its points argument.
 */
package com.miribex.libbeautycommon.mask;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.miribex.libbeautycommon.data.BeautyData;

/**
 * mask for the blur toggle
 */
public class ToggleBlurMask extends BaseMaskRenderer {

    private BeautyData landmarks;
    /**
     * Multiplies every outward push except those of the two chain end points; a value of 0 leaves
     * those points on their landmarks.
     */
    private float strength = 1.0f;
    /**
     * Chosen once in the constructor and applied to the paint on every draw.
     */
    private boolean isBlur = false;

    public ToggleBlurMask(Bitmap bitmap, float strength, boolean isBlur) {
        super(bitmap);
        this.strength = strength;
        this.isBlur = isBlur;
        // Landmarks are read when drawShape runs, not here, so the shapes follow the landmark
        // values current at draw time.
        landmarks = BeautyData.getInstance();
    }

    @Override
    protected void drawShape(Canvas canvas, Paint paint, float[] points) {

        // The filter is set or cleared on each draw, which replaces any filter the paint held
        // before.
        if (isBlur) {
            paint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL));
        } else {
            paint.setMaskFilter(null);
        }

        // Each point is p + (p - q) * k * strength, with q as its paired landmark, so p moves
        // directly away from q. For p (100,80), q (100,100), k 0.2 and strength 1 the result is
        // (100,76). The first point instead adds 0.4 of the vector from landmark 79 to landmark
        // 78.
        float[] upper = new float[]{
                landmarks.getPoint(33)[0] + (landmarks.getPoint(78)[0] - landmarks.getPoint(79)[0]) * 0.4f,
                landmarks.getPoint(33)[1] + (landmarks.getPoint(78)[1] - landmarks.getPoint(79)[1]) * 0.4f,
                landmarks.getPoint(34)[0] + (landmarks.getPoint(34)[0] - landmarks.getPoint(64)[0]) * 0.2f * strength,
                landmarks.getPoint(34)[1] + (landmarks.getPoint(34)[1] - landmarks.getPoint(64)[1]) * 0.2f * strength,
                landmarks.getPoint(35)[0] + (landmarks.getPoint(35)[0] - landmarks.getPoint(65)[0]) * 0.2f * strength,
                landmarks.getPoint(35)[1] + (landmarks.getPoint(35)[1] - landmarks.getPoint(65)[1]) * 0.2f * strength,
                landmarks.getPoint(36)[0] + (landmarks.getPoint(36)[0] - landmarks.getPoint(66)[0]) * 0.2f * strength,
                landmarks.getPoint(36)[1] + (landmarks.getPoint(36)[1] - landmarks.getPoint(66)[1]) * 0.2f * strength,
                landmarks.getPoint(37)[0] + (landmarks.getPoint(37)[0] - landmarks.getPoint(66)[0]) * 0.15f * strength,
                landmarks.getPoint(37)[1] + (landmarks.getPoint(37)[1] - landmarks.getPoint(66)[1]) * 0.15f * strength,
                landmarks.getPoint(67)[0] + (landmarks.getPoint(67)[0] - landmarks.getPoint(36)[0]) * 0.15f * strength,
                landmarks.getPoint(67)[1] + (landmarks.getPoint(67)[1] - landmarks.getPoint(36)[1]) * 0.15f * strength,
                landmarks.getPoint(66)[0] + (landmarks.getPoint(66)[0] - landmarks.getPoint(36)[0]) * 0.2f * strength,
                landmarks.getPoint(66)[1] + (landmarks.getPoint(66)[1] - landmarks.getPoint(36)[1]) * 0.2f * strength,
                landmarks.getPoint(65)[0] + (landmarks.getPoint(65)[0] - landmarks.getPoint(35)[0]) * 0.2f * strength,
                landmarks.getPoint(65)[1] + (landmarks.getPoint(65)[1] - landmarks.getPoint(35)[1]) * 0.2f * strength,
                landmarks.getPoint(64)[0] + (landmarks.getPoint(64)[0] - landmarks.getPoint(34)[0]) * 0.2f * strength,
                landmarks.getPoint(64)[1] + (landmarks.getPoint(64)[1] - landmarks.getPoint(34)[1]) * 0.2f * strength
        };

        //lower hole
        float[] lower = new float[]{
                landmarks.getPoint(38)[0] + (landmarks.getPoint(38)[0] - landmarks.getPoint(69)[0]) * 0.15f * strength,
                landmarks.getPoint(38)[1] + (landmarks.getPoint(38)[1] - landmarks.getPoint(69)[1]) * 0.15f * strength,
                landmarks.getPoint(39)[0] + (landmarks.getPoint(39)[0] - landmarks.getPoint(69)[0]) * 0.2f * strength,
                landmarks.getPoint(39)[1] + (landmarks.getPoint(39)[1] - landmarks.getPoint(69)[1]) * 0.2f * strength,
                landmarks.getPoint(40)[0] + (landmarks.getPoint(40)[0] - landmarks.getPoint(70)[0]) * 0.2f * strength,
                landmarks.getPoint(40)[1] + (landmarks.getPoint(40)[1] - landmarks.getPoint(70)[1]) * 0.2f * strength,
                landmarks.getPoint(41)[0] + (landmarks.getPoint(41)[0] - landmarks.getPoint(71)[0]) * 0.2f * strength,
                landmarks.getPoint(41)[1] + (landmarks.getPoint(41)[1] - landmarks.getPoint(71)[1]) * 0.2f * strength,
                landmarks.getPoint(42)[0] + (landmarks.getPoint(79)[0] - landmarks.getPoint(78)[0]) * 0.4f,
                landmarks.getPoint(42)[1] + (landmarks.getPoint(79)[1] - landmarks.getPoint(78)[1]) * 0.4f,
                landmarks.getPoint(71)[0] + (landmarks.getPoint(71)[0] - landmarks.getPoint(41)[0]) * 0.2f * strength,
                landmarks.getPoint(71)[1] + (landmarks.getPoint(71)[1] - landmarks.getPoint(41)[1]) * 0.2f * strength,
                landmarks.getPoint(70)[0] + (landmarks.getPoint(70)[0] - landmarks.getPoint(40)[0]) * 0.2f * strength,
                landmarks.getPoint(70)[1] + (landmarks.getPoint(70)[1] - landmarks.getPoint(40)[1]) * 0.2f * strength,
                landmarks.getPoint(69)[0] + (landmarks.getPoint(69)[0] - landmarks.getPoint(39)[0]) * 0.2f * strength,
                landmarks.getPoint(69)[1] + (landmarks.getPoint(69)[1] - landmarks.getPoint(39)[1]) * 0.2f * strength,
                landmarks.getPoint(68)[0] + (landmarks.getPoint(68)[0] - landmarks.getPoint(39)[0]) * 0.15f * strength,
                landmarks.getPoint(68)[1] + (landmarks.getPoint(68)[1] - landmarks.getPoint(39)[1]) * 0.15f * strength
        };

        // Both shapes are red. The lower shape's end point at landmark 42 is shifted along the
        // vector from 78 to 79, the reverse of the shift applied at landmark 33.
        paint.setColor(Color.RED);
        // Calls the base drawShape directly, because the override here would rebuild both shapes
        // and call itself again.
        super.drawShape(canvas, paint, upper);
        paint.setColor(Color.RED);
        super.drawShape(canvas, paint, lower);
    }
}
