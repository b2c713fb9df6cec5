package com.miribex.prettycamera.filter;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Sharpen slot of the auto-beauty chain (BeautyFilterManager), which holds none yet.
 */
public class LocationVectorFilter extends GPUImageFilter {
}
