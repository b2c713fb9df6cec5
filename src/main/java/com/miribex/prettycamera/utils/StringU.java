package com.miribex.prettycamera.utils;

/**
 * GLSL sources of the beauty tools' filters, and the face point list of the acne removal. Points
 * reach the shaders in 0..1 picture coordinates, y down.
 */
public class StringU {

    private static final String HEADER = ""
            + "precision highp float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n";

    /**
     * 1.0 when p lies inside the closed outline of count points in poly (even-odd rule). GLSL ES
     * 2.0 passes arrays by value, so each shader declares it for its own size.
     */
    private static String insideFunction(int count) {
        return ""
                + "float inside" + count + "(vec2 p, vec2 poly[" + count + "])\n"
                + "{\n"
                + "    float crossings = 0.0;\n"
                + "    for (int n = 0; n < " + count + "; n++) {\n"
                + "        vec2 a = poly[n];\n"
                + "        vec2 b = n == " + (count - 1) + " ? poly[0] : poly[n + 1];\n"
                + "        if ((a.y > p.y) != (b.y > p.y)\n"
                + "                && p.x < a.x + (p.y - a.y) * (b.x - a.x) / (b.y - a.y)) {\n"
                + "            crossings += 1.0;\n"
                + "        }\n"
                + "    }\n"
                + "    return mod(crossings, 2.0);\n"
                + "}\n";
    }

    /**
     * Brighten eyes (EyeEnlargeFilter): inside each eye outline (eight points) the picture is
     * lifted towards white with a little more contrast, by mixCOEF.
     */
    public static String lighteyefragmentshader() {
        return HEADER
                + "uniform vec2 leftEye[8];\n"
                + "uniform vec2 rightEye[8];\n"
                + "uniform float mixCOEF;\n"
                + insideFunction(8)
                + "void main()\n"
                + "{\n"
                + "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
                + "    float eye = max(inside8(textureCoordinate, leftEye), inside8(textureCoordinate, rightEye));\n"
                + "    vec3 lifted = clamp((color.rgb - 0.5) * 1.15 + 0.5 + 0.12, 0.0, 1.0);\n"
                + "    gl_FragColor = vec4(mix(color.rgb, lifted, eye * mixCOEF), color.a);\n"
                + "}";
    }

    /**
     * Concealer (EyeSkinFilter): under each eye a five-point region; where the picture there is
     * darker than the cheek (a five-tap average around leftSkinPos / rightSkinPos,
     * singleStepOffset apart) it is raised towards the cheek colour by mixCOEF.
     */
    public static String wipeblackfragmentshader() {
        return HEADER
                + "uniform vec2 leftEye[5];\n"
                + "uniform vec2 rightEye[5];\n"
                + "uniform vec2 leftSkinPos;\n"
                + "uniform vec2 rightSkinPos;\n"
                + "uniform float mixCOEF;\n"
                + "uniform vec2 singleStepOffset;\n"
                + insideFunction(5)
                + "vec3 skin(vec2 p)\n"
                + "{\n"
                + "    vec2 s = singleStepOffset;\n"
                + "    return (texture2D(inputImageTexture, p).rgb\n"
                + "            + texture2D(inputImageTexture, p + vec2(s.x, 0.0)).rgb\n"
                + "            + texture2D(inputImageTexture, p - vec2(s.x, 0.0)).rgb\n"
                + "            + texture2D(inputImageTexture, p + vec2(0.0, s.y)).rgb\n"
                + "            + texture2D(inputImageTexture, p - vec2(0.0, s.y)).rgb) * 0.2;\n"
                + "}\n"
                + "void main()\n"
                + "{\n"
                + "    vec2 p = textureCoordinate;\n"
                + "    vec4 color = texture2D(inputImageTexture, p);\n"
                + "    float left = inside5(p, leftEye);\n"
                + "    float right = inside5(p, rightEye);\n"
                + "    vec3 cheek = left > 0.5 ? skin(leftSkinPos) : skin(rightSkinPos);\n"
                + "    float w = max(left, right) * clamp(mixCOEF, 0.0, 1.0);\n"
                + "    gl_FragColor = vec4(mix(color.rgb, max(color.rgb, cheek), w), color.a);\n"
                + "}";
    }

    /**
     * Whiten teeth (AcneBinaryFilter): inside the mouth opening (toothPos, eight points) bright
     * pixels that differ from the lips (the mean of the three pickColorsPos samples) lose their
     * yellow and are brightened, by mixCOEF. singleStepOffset softens the edge of the opening.
     */
    public static String whitetoothfragmentshader() {
        return HEADER
                + "uniform vec2 toothPos[8];\n"
                + "uniform vec2 pickColorsPos[3];\n"
                + "uniform float mixCOEF;\n"
                + "uniform vec2 singleStepOffset;\n"
                + insideFunction(8)
                + "void main()\n"
                + "{\n"
                + "    vec2 p = textureCoordinate;\n"
                + "    vec2 s = singleStepOffset;\n"
                + "    vec4 color = texture2D(inputImageTexture, p);\n"
                + "    float mouth = (inside8(p, toothPos) * 2.0 + inside8(p + s, toothPos)\n"
                + "            + inside8(p - s, toothPos)) * 0.25;\n"
                + "    vec3 lip = (texture2D(inputImageTexture, pickColorsPos[0]).rgb\n"
                + "            + texture2D(inputImageTexture, pickColorsPos[1]).rgb\n"
                + "            + texture2D(inputImageTexture, pickColorsPos[2]).rgb) / 3.0;\n"
                + "    float lum = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n"
                + "    float tooth = smoothstep(0.05, 0.25, distance(color.rgb, lip)) * smoothstep(0.25, 0.5, lum);\n"
                + "    vec3 white = clamp(vec3(lum) * 1.1 + 0.06, 0.0, 1.0);\n"
                + "    gl_FragColor = vec4(mix(color.rgb, white, mouth * tooth * mixCOEF), color.a);\n"
                + "}";
    }

    /**
     * Lighten skin (LightenDarkenFilter): each channel to the power lightenValue.
     */
    public static String beautywhiteshader() {
        return HEADER
                + "uniform float lightenValue;\n"
                + "void main()\n"
                + "{\n"
                + "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
                + "    gl_FragColor = vec4(pow(color.rgb, vec3(lightenValue)), color.a);\n"
                + "}";
    }

    /**
     * Darken skin (LightenDarkenFilter): each channel to the power darkenValue, blue a little
     * more, so the tone turns warmer.
     */
    public static String beautyblackshader() {
        return HEADER
                + "uniform float darkenValue;\n"
                + "void main()\n"
                + "{\n"
                + "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
                + "    vec3 power = vec3(darkenValue, darkenValue, darkenValue * 1.1);\n"
                + "    gl_FragColor = vec4(pow(color.rgb, power), color.a);\n"
                + "}";
    }

    /**
     * Remove acne (RemoveAcneFilter). Auto (isAuto 1): where the acne map (inputImageTexture2,
     * spots white) marks a spot on the skin of the face mask (inputImageTexture3, skin black)
     * inside the face (location0 left cheek, location1 right cheek, location2 chin, location3 brow),
     * the pixel takes the mean of the spot-free pixels on a ring four texel steps
     * (singleStepOffset) out. Manual (isAuto 0): inside regionWidth of the touch (touchX, touchY)
     * the pixel takes the mean of a ring twice as far out; singleStepH/V (one pixel) keep the
     * circle round.
     */
    public static String removeacne() {
        return "precision highp float;\n"
                + "varying vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "uniform sampler2D inputImageTexture2;\n"
                + "uniform sampler2D inputImageTexture3;\n"
                + "uniform float singleStepH;\n"
                + "uniform float singleStepV;\n"
                + "uniform vec2 singleStepOffset;\n"
                + "uniform float touchX;\n"
                + "uniform float touchY;\n"
                + "uniform float regionWidth;\n"
                + "uniform float isAuto;\n"
                + "uniform vec2 location0;\n"
                + "uniform vec2 location1;\n"
                + "uniform vec2 location2;\n"
                + "uniform vec2 location3;\n"
                + "vec4 sum;\n"
                + "void take(vec2 p, float useMask)\n"
                + "{\n"
                + "    float clear = 1.0 - useMask * step(0.5, texture2D(inputImageTexture2, p).r);\n"
                + "    sum += vec4(texture2D(inputImageTexture, p).rgb, 1.0) * clear;\n"
                + "}\n"
                + "vec4 ring(vec2 p, vec2 r, float useMask)\n"
                + "{\n"
                + "    sum = vec4(0.0);\n"
                + "    take(p + vec2(r.x, 0.0), useMask);\n"
                + "    take(p - vec2(r.x, 0.0), useMask);\n"
                + "    take(p + vec2(0.0, r.y), useMask);\n"
                + "    take(p - vec2(0.0, r.y), useMask);\n"
                + "    take(p + r * 0.7071, useMask);\n"
                + "    take(p - r * 0.7071, useMask);\n"
                + "    take(p + vec2(r.x, -r.y) * 0.7071, useMask);\n"
                + "    take(p - vec2(r.x, -r.y) * 0.7071, useMask);\n"
                + "    return sum;\n"
                + "}\n"
                + "void main()\n"
                + "{\n"
                + "    vec2 p = textureCoordinate;\n"
                + "    vec4 color = texture2D(inputImageTexture, p);\n"
                + "    gl_FragColor = color;\n"
                + "    if (isAuto > 0.5) {\n"
                + "        float face = step(location0.x, p.x) * step(p.x, location1.x)\n"
                + "                * step(location3.y, p.y) * step(p.y, location2.y);\n"
                + "        float spot = step(0.5, texture2D(inputImageTexture2, p).r);\n"
                + "        float skin = 1.0 - step(0.5, texture2D(inputImageTexture3, p).r);\n"
                + "        if (face * spot * skin > 0.5) {\n"
                + "            vec4 s = ring(p, singleStepOffset * 4.0, 1.0);\n"
                + "            if (s.a > 0.5) {\n"
                + "                gl_FragColor = vec4(s.rgb / s.a, color.a);\n"
                + "            }\n"
                + "        }\n"
                + "    } else {\n"
                + "        vec2 aspect = vec2(1.0, singleStepV / singleStepH);\n"
                + "        vec2 d = (p - vec2(touchX, touchY)) / aspect;\n"
                + "        if (regionWidth > 0.0 && length(d) < regionWidth) {\n"
                + "            vec4 s = ring(p, aspect * regionWidth * 2.0, 0.0);\n"
                + "            float edge = smoothstep(regionWidth, regionWidth * 0.6, length(d));\n"
                + "            gl_FragColor = vec4(mix(color.rgb, s.rgb / s.a, edge), color.a);\n"
                + "        }\n"
                + "    }\n"
                + "}";
    }

    /**
     * The face points removeacne() takes as location0 … location3: the cheek contour left and
     * right, the chin, the middle of the left brow.
     */
    public static String removeacneparams() {
        return "{\"pointindexarray\":[2,30,16,35]}";
    }
}
