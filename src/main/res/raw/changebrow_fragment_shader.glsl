// Change brows, drawn over each brow mesh. The old brow is faded out by mixCOEFBlur inside the
// brow mask (inputImageTexture2, red), replacing the original picture (inputImageTexture4) by its
// brow-removed copy (inputImageTexture3), all at the picture's coordinates. The new brow material
// (inputImageTexture, at the material's coordinates) is then laid on with its alpha times mixCOEF,
// in colorRGBTexture shaded by the material's darkness. With isOrigin 1 nothing is drawn. The
// result is premultiplied for GL_ONE / GL_ONE_MINUS_SRC_ALPHA blending.
precision highp float;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform sampler2D inputImageTexture3;
uniform sampler2D inputImageTexture4;
uniform float mixCOEF;
uniform float mixCOEFBlur;
uniform vec4 colorRGBTexture;
uniform float isOrigin;

void main()
{
    if (isOrigin > 0.5) {
        gl_FragColor = vec4(0.0);
        return;
    }
    vec3 original = texture2D(inputImageTexture4, textureCoordinate2).rgb;
    vec3 removed = texture2D(inputImageTexture3, textureCoordinate2).rgb;
    float erase = texture2D(inputImageTexture2, textureCoordinate2).r * mixCOEFBlur;
    vec3 base = mix(original, removed, erase);

    vec4 brow = texture2D(inputImageTexture, textureCoordinate);
    vec3 straight = brow.a > 0.0 ? brow.rgb / brow.a : vec3(0.0);
    float dark = 1.0 - dot(straight, vec3(0.299, 0.587, 0.114));
    vec3 browColor = mix(base, base * colorRGBTexture.rgb * 1.2, 0.4 + 0.6 * dark);
    float a = brow.a * mixCOEF;
    vec3 result = mix(base, clamp(browColor, 0.0, 1.0), a);
    float coverage = max(a, erase);
    gl_FragColor = vec4(result * coverage, coverage);
}
