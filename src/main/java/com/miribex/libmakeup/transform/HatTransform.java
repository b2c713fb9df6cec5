/*
 * Fits a hat sticker whose reference points come from a HatParam. buildMatrix moves the hat's left
 * reference point onto landmark 0, scales so the hat's left-to-right reference width matches the
 * 0–32 landmark distance, and rotates by the tilt of that landmark line. setHatParam has to be
 * called before buildMatrix, which reads hatParam directly. Landmarks come from the BeautyData
 * singleton and are scaled to pixels with BitmapHolder.
 */
package com.miribex.libmakeup.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.miribex.libbeautycommon.data.BeautyData;
import com.miribex.libbeautycommon.data.BitmapHolder;
import com.miribex.libbeautycommon.facebeauty.MathUtil;
import com.miribex.libbeautycommon.sticker.Sticker;
import com.miribex.libmakeup.data.HatParam;

public class HatTransform extends Sticker {

    private BeautyData dataSource;
    private HatParam hatParam;

    public HatTransform(Context context) {
        super(context);
        dataSource = BeautyData.getInstance();
    }

    public void setHatParam(HatParam param) {
        hatParam = param;
    }

    @Override
    public Matrix buildMatrix() {
        Matrix matrix = new Matrix();
        //move坐标变化
        float[] target = scalePoint(dataSource.getPoint(0));
        float temp = MathUtil.distance(target, scalePoint(dataSource.getPoint(32)));
        int hatLeftX = hatParam.getLeftX();
        int hatLeftY = hatParam.getLeftY();
        int hatRightX = hatParam.getRightX();
        float pointX1 = target[0] - hatLeftX;
        float pointY1 = target[1] - hatLeftY;
        // Only the horizontal gap between the hat's reference x values is used. For example, x
        // values of 100 and 500 with a 200 px landmark span give a scale of 0.5. Equal x values
        // divide by zero and give an infinite scale.
        float widthScale = temp / (hatRightX - hatLeftX);
        float evalAngle = computeAngle();
        matrix.postTranslate(pointX1, pointY1);
        // Scaling and rotating about landmark 0 keep the moved left reference point fixed on it.
        matrix.postScale(widthScale, widthScale, target[0], target[1]);
        matrix.postRotate(evalAngle, target[0], target[1]);
        return matrix;
    }

    @Override
    protected Matrix buildCropMatrix() {
        Bitmap srcBitmap = getRenderer().getBitmap();
        Matrix matrix = new Matrix();
        float[] origin = new float[2];
        origin[0] = srcBitmap.getWidth() * 0.5f;
        origin[1] = srcBitmap.getHeight() * 0.5f;
        // The crop halves the bitmap about its centre.
        float scale = 0.5f;
        matrix.postScale(scale, scale, origin[0], origin[1]);
        return matrix;
    }

    private float[] scalePoint(float[] points) {
        float[] result = new float[points.length];
        result[0] = points[0] * BitmapHolder.width;
        result[1] = points[1] * BitmapHolder.height;
        return result;
    }

    /**
     * The test point shares x with landmark 32 and y with landmark 0, giving a right-angle corner
     * from which MathUtil.getAngle derives the tilt.
     */
    private float computeAngle() {
        float[] leftPoint = scalePoint(dataSource.getPoint(0));
        float[] rightPoint = scalePoint(dataSource.getPoint(32));
        float[] test = new float[2];
        test[0] = rightPoint[0];
        test[1] = leftPoint[1];
        return MathUtil.getAngle(test, rightPoint, leftPoint);
    }
}
