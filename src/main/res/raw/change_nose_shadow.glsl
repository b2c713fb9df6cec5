// Nose shadow: the sides of the nose (inputImageTexture2, red, sampled at textureCoordinate2)
// are darkened by up to 40 percent, scaled by ratio.
precision highp float;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float ratio;

void main()
{
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    float shadow = texture2D(inputImageTexture2, textureCoordinate2).r;
    gl_FragColor = vec4(color.rgb * (1.0 - 0.4 * ratio * shadow), color.a);
}
