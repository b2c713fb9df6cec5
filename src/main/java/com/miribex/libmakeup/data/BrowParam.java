package com.miribex.libmakeup.data;

/**
 * Control points of a brow material, read from its param JSON by fastjson. Each point is {x, y}
 * in the material's 200x150 space: pos33 the outer end, pos301 and pos302 the points that land
 * on landmarks 301 and 302.
 */
public class BrowParam {
    private float[] pos33;
    private float[] pos301;
    private float[] pos302;

    public float[] getPos33() {
        return pos33;
    }

    public void setPos33(float[] pos33) {
        this.pos33 = pos33;
    }

    public float[] getPos301() {
        return pos301;
    }

    public void setPos301(float[] pos301) {
        this.pos301 = pos301;
    }

    public float[] getPos302() {
        return pos302;
    }

    public void setPos302(float[] pos302) {
        this.pos302 = pos302;
    }
}
