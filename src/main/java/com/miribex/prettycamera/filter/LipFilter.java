package com.miribex.prettycamera.filter;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Vignette slot of the auto-beauty chain (BeautyFilterManager), which holds none yet.
 */
public class LipFilter extends GPUImageFilter {
}
