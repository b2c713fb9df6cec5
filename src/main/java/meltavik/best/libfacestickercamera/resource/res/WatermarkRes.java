/*
 * Image resource with one added integer, sizeRatio, stored and returned unchanged and 0 until set.
 */
package meltavik.best.libfacestickercamera.resource.res;

import org.obvivex.lib.resource.WBImageRes;

public class WatermarkRes extends WBImageRes{


    int sizeRatio;

    public int getSizeRatio() {
        return sizeRatio;
    }

    public void setSizeRatio(int sizeRatio) {
        this.sizeRatio = sizeRatio;
    }
}
