package com.miribex.prettycamera.filter;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Whiten slot of the auto-beauty chain (BeautyFilterManager), which holds none yet.
 */
public class LocationVectorDebugFilter extends GPUImageFilter {
}
