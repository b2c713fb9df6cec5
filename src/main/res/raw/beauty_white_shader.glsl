// Whiten: each channel to the power ratio; 1 keeps the picture, lower values lighten the mid
// tones while black and white stay.
precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float ratio;

void main()
{
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    gl_FragColor = vec4(pow(color.rgb, vec3(ratio)), color.a);
}
