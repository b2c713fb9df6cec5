/*
 * Two-input filter built from a fragment shader alone, with the vertex shader left to the parent.
 */
package com.miribex.libbeautycommon.filter;

import org.obvivex.lib.filter.gpu.father.GPUImageTwoInputFilter;

public class SimpleTwoInputFilter extends GPUImageTwoInputFilter {
    public SimpleTwoInputFilter(String fragmentShader) {
        super(fragmentShader);
    }
}
