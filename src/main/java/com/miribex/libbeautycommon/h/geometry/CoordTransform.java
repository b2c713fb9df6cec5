/*
 * Converts 2D points, held as interleaved x,y pairs in float arrays, between view-mapping, unit
 * and OpenGL clip-space coordinates. View conversions read min, max and scale from the ViewMapping
 * given on each call, while the clip-space ones map 0..1 onto -1..1. Each method writes into a
 * caller-supplied dst that must be large enough.
 */
package com.miribex.libbeautycommon.h.geometry;

import com.miribex.libbeautycommon.view.SgImageView;

/**
 * the coordinate transformation
 */
public class CoordTransform {

    private float scaleX;
    private float scaleY;

    public CoordTransform() {
        this(0, 0);
    }

    /**
     * @param scaleX image's width
     * @param scaleY image's height
     */
    public CoordTransform(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    /**
     * from image to view coordinates.
     */
    public void normalizeToView(float[] src, float[] dst, SgImageView.ViewMapping mapping) {
        float[] min = mapping.getMin();
        float[] max = mapping.getMax();

        // Only the first pair is converted; with min 100 and max 300 on x, an x of 200 gives 0.5.
        dst[0] = (src[0] - min[0]) / (max[0] - min[0]);
        dst[1] = (src[1] - min[1]) / (max[1] - min[1]);
    }

    /**
     * from view to image coordinates.
     */
    public void mapFromView(float[] src, float[] dst, SgImageView.ViewMapping mapping) {
        float scaleX = mapping.getScaleX();
        float scaleY = mapping.getScaleY();

        // Each pair is scaled by the mapping and then offset by its min, so scale 2 and min 10
        // turn an x of 5 into 20; an odd trailing float is ignored.
        for (int i = 0; i < src.length / 2; i++) {
            float x = src[i * 2] * scaleX;
            float y = src[i * 2 + 1] * scaleY;

            dst[i * 2] = x + mapping.getMin()[0];
            dst[i * 2 + 1] = y + mapping.getMin()[1];
        }
    }

    public void toClipSpaceFlipY(float[] src, float[] dst) {
        float scaleX = this.scaleX;
        float scaleY = this.scaleY;

        for (int i = 0; i < src.length / 2; i++) {
            float x = src[i * 2] * scaleX;
            float y = src[i * 2 + 1] * scaleY;

            // The scale multiplies and then divides out, so x in 0..1 maps to -1..1 and y is
            // flipped: y 0 gives 1 and y 1 gives -1.
            dst[i * 2] = -1 + (x / this.scaleX) * 2;
            dst[i * 2 + 1] = 1 - (y / scaleY) * 2;
        }
    }

    /**
     * the unit of the current coordinates to clip space.
     */
    public void unitToClipSpace(float[] src, float[] dst, int size) {
        float x, y;
        // size counts floats, not points; x 0.25 becomes -0.5 and y 0.25 becomes 0.5.
        for (int i = 0; i < size / 2; i++) {
            x = src[i * 2];
            y = src[i * 2 + 1];
            dst[i * 2] = x * 2 - 1;
            dst[i * 2 + 1] = 1 - y * 2;
        }
    }

    /**
     * from the image coordinates to clip space.
     */
    public void toClipSpace(float[] src, float[] dst) {
        float scaleX = this.scaleX;
        float scaleY = this.scaleY;
        for (int i = 0; i < src.length / 2; i++) {
            float x = src[i * 2] * scaleX;
            float y = src[i * 2 + 1] * scaleY;
            // Scale from pixel to clip space
            dst[i * 2] = -1 + (x / this.scaleX) * 2;
            // Here y is not flipped: y 0 maps to -1.
            dst[i * 2 + 1] = -1 + (y / scaleY) * 2;
        }
    }
}
