/*
 * Draws its input unchanged and keeps the latest output width and height each time the output size
 * changes.
 */
package com.miribex.prettycamera.filter;

import org.obvivex.lib.filter.gpu.normal.GPUImageNoFilter;

public class SizeAwareNoFilter extends GPUImageNoFilter {

    private int width;
    private int height;

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        this.width = width;
        this.height = height;
    }


}
