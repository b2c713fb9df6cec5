package com.miribex.libbeautycommon.filter;

/**
 * A slot of the camera chain: CameraMakeUpFilterGroup keeps one filter of this type, drawn
 * after the stickers and the colour filter (brightness).
 */
public class PostStickerFilter extends GPUDrawFilter {

    public PostStickerFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }
}
