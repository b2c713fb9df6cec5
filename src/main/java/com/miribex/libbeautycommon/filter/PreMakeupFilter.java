package com.miribex.libbeautycommon.filter;

/**
 * A slot of the camera chain: CameraMakeUpFilterGroup keeps one filter of this type, drawn
 * before the makeup filters (skin smoothing).
 */
public class PreMakeupFilter extends GPUDrawFilter {

    public PreMakeupFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }
}
