/*
 * Built only from the base class's pass-through shaders, with no uniforms or hooks of its own.
 */
package org.obvivex.lib.filter.gpu.normal;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Draws the input unchanged.
 */
public class GPUImageNoFilter extends GPUImageFilter {

    public GPUImageNoFilter() {
        super(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }
}
