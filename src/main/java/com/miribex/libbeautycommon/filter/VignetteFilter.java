package com.miribex.libbeautycommon.filter;

/**
 * Darkens the frame towards black from 0.3 of the way out from the centre to full at 0.75,
 * blended by mixturePercent; drawn before the star sparkles.
 */
public class VignetteFilter extends PreStarStickerFilter {

    private static final String FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform lowp float mixturePercent;\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    highp float d = distance(textureCoordinate, vec2(0.5, 0.5));\n" +
            "    lowp float shade = smoothstep(0.3, 0.75, d);\n" +
            "    gl_FragColor = vec4(mix(color.rgb, vec3(0.0), shade * mixturePercent), color.a);\n" +
            "}";

    public VignetteFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
