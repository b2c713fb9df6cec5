package com.miribex.libbeautycommon.sticker;

import android.graphics.RectF;

/**
 * Where a sticker lies on the picture after its last draw: the four corners of its content
 * (possibly rotated) and the squares of the delete and rotate handles.
 */
public class StickerShape {

    /** top-left, top-right, bottom-right, bottom-left as x,y pairs */
    private final float[] corners = new float[8];
    private final RectF contentRect = new RectF();
    private final RectF deleteRect = new RectF();
    private final RectF rotateRect = new RectF();

    /**
     * Delete sits on the top-left corner, rotate on the bottom-right one.
     */
    void update(float[] mappedCorners, float handleRadius) {
        System.arraycopy(mappedCorners, 0, corners, 0, 8);
        contentRect.set(corners[0], corners[1], corners[0], corners[1]);
        for (int i = 2; i < 8; i += 2) {
            contentRect.union(corners[i], corners[i + 1]);
        }
        deleteRect.set(corners[0] - handleRadius, corners[1] - handleRadius,
                corners[0] + handleRadius, corners[1] + handleRadius);
        rotateRect.set(corners[4] - handleRadius, corners[5] - handleRadius,
                corners[4] + handleRadius, corners[5] + handleRadius);
    }

    /**
     * Bounding box of the content.
     */
    public RectF getContentRect() {
        return contentRect;
    }

    public RectF getDeleteRect() {
        return deleteRect;
    }

    public RectF getRotateRect() {
        return rotateRect;
    }

    /**
     * True when (x, y) lies inside the content quad: on the same side of all four edges.
     */
    public boolean contains(float x, float y) {
        boolean hasPositive = false;
        boolean hasNegative = false;
        for (int i = 0; i < 4; i++) {
            float x1 = corners[i * 2];
            float y1 = corners[i * 2 + 1];
            float x2 = corners[(i * 2 + 2) % 8];
            float y2 = corners[(i * 2 + 3) % 8];
            float cross = (x2 - x1) * (y - y1) - (y2 - y1) * (x - x1);
            if (cross > 0) {
                hasPositive = true;
            } else if (cross < 0) {
                hasNegative = true;
            }
        }
        return !(hasPositive && hasNegative);
    }
}
