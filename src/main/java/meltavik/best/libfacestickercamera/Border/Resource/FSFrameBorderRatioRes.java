/*
 * Each field is set only by the constructor and then only read through its getter. The icon Bitmap
 * is kept by reference, so whoever created it decides when it is recycled.
 */
package meltavik.best.libfacestickercamera.Border.Resource;

import android.graphics.Bitmap;

/**
 * One frame-shape choice: the shape, its icon and its label.
 */
public class FSFrameBorderRatioRes {
    private FSFrameBorderManager.FrameShape frameShape;
    private Bitmap icon;
    private String name;

    public FSFrameBorderRatioRes(FSFrameBorderManager.FrameShape frameShape, Bitmap icon, String name) {
        this.frameShape = frameShape;
        this.icon = icon;
        this.name = name;
    }

    public FSFrameBorderManager.FrameShape getFrameShape() {
        return frameShape;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
