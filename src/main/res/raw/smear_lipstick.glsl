// Lipstick: inside the lip mask (inputImageTexture2, red) the lips take lipstickColor. The lip
// shading is kept by scaling the colour with the original pixel's brightness (inputImageTexture3,
// the unfiltered picture) against the average lip colour avgLipColor. ratio is the strength.
precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform sampler2D inputImageTexture3;
uniform float ratio;
uniform vec4 lipstickColor;
uniform vec4 avgLipColor;

void main()
{
    vec2 p = textureCoordinate;
    vec4 color = texture2D(inputImageTexture, p);
    float lip = texture2D(inputImageTexture2, p).r;
    vec3 weights = vec3(0.299, 0.587, 0.114);
    float lum = dot(texture2D(inputImageTexture3, p).rgb, weights);
    float avg = max(dot(avgLipColor.rgb, weights), 0.05);
    vec3 painted = clamp(lipstickColor.rgb * (lum / avg), 0.0, 1.0);
    gl_FragColor = vec4(mix(color.rgb, painted, lip * ratio * lipstickColor.a), color.a);
}
