package com.miribex.libbeautycommon.filter;

/**
 * A slot of the camera chain: CameraMakeUpFilterGroup keeps one filter of this type, drawn
 * before the star sparkles (vignette).
 */
public class PreStarStickerFilter extends GPUDrawFilter {

    public PreStarStickerFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }
}
