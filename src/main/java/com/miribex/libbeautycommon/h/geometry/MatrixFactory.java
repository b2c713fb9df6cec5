package com.miribex.libbeautycommon.h.geometry;

/**
 * matrix factory
 */
public class MatrixFactory {
    /**
     * fits a width x height area into the view, keeping its aspect ratio.
     */
    public static TransformMatrix fitMatrix(float width, float height, float viewWidth, float viewHeight) {
        TransformMatrix result = new TransformMatrix();
        float ratio = Math.min(viewWidth / width, viewHeight / height);

        // Scales uniformly from the corner (-1,-1). Example: 200x100 into 400x400 gives ratio 2
        // and shift (0, 0.5).
        result.setRotation(ratio, ratio, -1, -1);
        result.translate2d((viewWidth - width * ratio) / viewWidth,
                (viewHeight - height * ratio) / viewHeight);
        return result;
    }


}
