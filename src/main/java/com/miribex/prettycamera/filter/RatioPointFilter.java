package com.miribex.prettycamera.filter;

import com.miribex.effects.filter.SlimFaceFilter;

/**
 * Warps the picture around face points with the shader it is given, as SlimFaceFilter does: the
 * points are location0 … location(n-1) in 0..1 picture coordinates and ratio (0..1, 0.2 until
 * set) is the strength.
 */
public class RatioPointFilter extends SlimFaceFilter {

    public RatioPointFilter(String fragmentShader, int pointCount) {
        super(fragmentShader, pointCount);
        setRatio(0.2f);
    }

    public void setPointLocation(int index, float[] point) {
        setPoint(index, point);
    }
}
