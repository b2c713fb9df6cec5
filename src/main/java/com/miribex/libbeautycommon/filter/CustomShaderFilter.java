package com.miribex.libbeautycommon.filter;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * A single pass of the given fragment shader over the input, with the plain vertex shader.
 */
public class CustomShaderFilter extends GPUImageFilter {

    public CustomShaderFilter(String fragmentShader) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
    }
}
