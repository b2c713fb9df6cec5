// Hair colour: inside the painted hair mask (inputImageTexture2, red; softened over a 3x3
// neighbourhood stepH / stepV apart) the hair takes hairColor. blendFactor mixes between keeping
// the hair's own shading (0) and the flat colour (1); intensity is the strength of the change.
precision highp float;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform vec4 hairColor;
uniform float blendFactor;
uniform float intensity;
uniform float stepH;
uniform float stepV;

void main()
{
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    float mask = 0.0;
    for (int i = -1; i <= 1; i++) {
        for (int j = -1; j <= 1; j++) {
            mask += texture2D(inputImageTexture2,
                    textureCoordinate2 + vec2(float(i) * stepH, float(j) * stepV)).r;
        }
    }
    mask /= 9.0;
    float lum = dot(color.rgb, vec3(0.299, 0.587, 0.114));
    vec3 shaded = clamp(hairColor.rgb * lum * 2.0, 0.0, 1.0);
    vec3 dyed = mix(shaded, hairColor.rgb, blendFactor);
    gl_FragColor = vec4(mix(color.rgb, dyed, mask * intensity), color.a);
}
