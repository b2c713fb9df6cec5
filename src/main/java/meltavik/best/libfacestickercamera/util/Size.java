/*
 * An immutable pair of width and height. The values are kept as given, with no check for zero or
 * negative values.
 */
package meltavik.best.libfacestickercamera.util;

/**
 * A width and height in pixels.
 */
public class Size {
    private final int mWidth;
    private final int mHeight;

    public Size(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
