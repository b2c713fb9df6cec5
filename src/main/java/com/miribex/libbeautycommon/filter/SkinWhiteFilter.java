package com.miribex.libbeautycommon.filter;

/**
 * Whitens skin: each channel goes through the curve in the middle row of the table bitmap
 * (input level along x), applied in proportion to how skin-like the pixel's chroma is and to
 * mixturePercent.
 */
public class SkinWhiteFilter extends ColorFilter {

    private static final String FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform lowp float mixturePercent;\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    lowp vec3 curved = vec3(texture2D(inputImageTexture2, vec2(color.r, 0.5)).r,\n" +
            "                            texture2D(inputImageTexture2, vec2(color.g, 0.5)).g,\n" +
            "                            texture2D(inputImageTexture2, vec2(color.b, 0.5)).b);\n" +
            // Skin chroma (YCbCr): Cb about 77..127, Cr about 133..173 of 255.
            "    lowp float cb = 0.5 - 0.168736 * color.r - 0.331264 * color.g + 0.5 * color.b;\n" +
            "    lowp float cr = 0.5 + 0.5 * color.r - 0.418688 * color.g - 0.081312 * color.b;\n" +
            "    lowp float skin = (1.0 - smoothstep(0.06, 0.16, abs(cb - 0.40)))\n" +
            "                    * (1.0 - smoothstep(0.06, 0.16, abs(cr - 0.60)));\n" +
            "    gl_FragColor = vec4(mix(color.rgb, curved, skin * mixturePercent), color.a);\n" +
            "}";

    public SkinWhiteFilter() {
        super(FRAGMENT_SHADER);
    }
}
