// Contact lens: the lens material (inputImageTexture2, over the lens quad) is drawn where the eye
// is open, given by the eye mask (inputImageTexture, red, at the picture's coordinates, softened
// over four neighbours singleStepOffset apart). The lens is tinted towards colorRGBTexture by its
// alpha and kept from darker than the skin colour around the eye (colorSkinAvgRGB) at the rim;
// mixCOEF is the strength. With isOrigin 1 nothing is drawn. The result is premultiplied for
// GL_ONE / GL_ONE_MINUS_SRC_ALPHA blending.
precision highp float;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float mixCOEF;
uniform vec4 colorRGBTexture;
uniform vec4 colorSkinAvgRGB;
uniform float isOrigin;
uniform vec2 singleStepOffset;

void main()
{
    if (isOrigin > 0.5) {
        gl_FragColor = vec4(0.0);
        return;
    }
    vec2 p = textureCoordinate;
    float eye = (texture2D(inputImageTexture, p + vec2(singleStepOffset.x, 0.0)).r
            + texture2D(inputImageTexture, p - vec2(singleStepOffset.x, 0.0)).r
            + texture2D(inputImageTexture, p + vec2(0.0, singleStepOffset.y)).r
            + texture2D(inputImageTexture, p - vec2(0.0, singleStepOffset.y)).r) * 0.25;
    vec4 lens = texture2D(inputImageTexture2, textureCoordinate2);
    vec3 straight = lens.a > 0.0 ? lens.rgb / lens.a : vec3(0.0);
    vec3 tinted = mix(straight, straight * colorRGBTexture.rgb * 2.0, colorRGBTexture.a * 0.5);
    float rim = smoothstep(0.35, 0.5, distance(textureCoordinate2, vec2(0.5)));
    vec3 lensColor = clamp(mix(tinted, max(tinted, colorSkinAvgRGB.rgb * 0.5), rim), 0.0, 1.0);
    float a = lens.a * eye * mixCOEF;
    gl_FragColor = vec4(lensColor * a, a);
}
