package com.miribex.libbeautycommon.filter;

/**
 * A slot of the camera chain: CameraMakeUpFilterGroup keeps one filter of this type, drawn
 * after the makeup, before the face stickers (face shaping).
 */
public class PreStickerFilter extends GPUDrawFilter {

    public PreStickerFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }
}
