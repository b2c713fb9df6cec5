package com.miribex.libmakeup.data;

/**
 * Anchor pixels of a hat image, read from its param JSON by fastjson: (leftX, leftY) is placed on
 * landmark 0 and leftX..rightX is scaled to the landmark 0 to 32 width.
 */
public class HatParam {
    private int leftX;
    private int leftY;
    private int rightX;

    public int getLeftX() {
        return leftX;
    }

    public void setLeftX(int leftX) {
        this.leftX = leftX;
    }

    public int getLeftY() {
        return leftY;
    }

    public void setLeftY(int leftY) {
        this.leftY = leftY;
    }

    public int getRightX() {
        return rightX;
    }

    public void setRightX(int rightX) {
        this.rightX = rightX;
    }
}
