package com.miribex.libbeautycommon.filter;

/**
 * The colour-filter slot of the camera chain (CameraMakeUpFilterGroup keeps one filter of this
 * type). Draws its shaders like any GPUDrawFilter; with no shaders given it passes the frame
 * through.
 */
public class BaseFilter extends GPUDrawFilter {

    public BaseFilter() {
        super();
    }

    public BaseFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }
}
