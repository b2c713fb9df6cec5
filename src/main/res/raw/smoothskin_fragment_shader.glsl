// Smooth skin, edge preserving: the picture is blended with its bilateral-filtered copy
// (inputImageTexture2) by smoothLevel, except on the lines of the edge map (inputImageTexture3,
// white lines), which keep their detail. Both are sampled at the picture's coordinates.
precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform sampler2D inputImageTexture3;
uniform float smoothLevel;

void main()
{
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    vec3 smoothed = texture2D(inputImageTexture2, textureCoordinate).rgb;
    float line = texture2D(inputImageTexture3, textureCoordinate).r;
    gl_FragColor = vec4(mix(color.rgb, smoothed, smoothLevel * (1.0 - line)), color.a);
}
