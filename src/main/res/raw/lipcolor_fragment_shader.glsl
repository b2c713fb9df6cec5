// Lip colour: multiplies the lips (red of the mask in inputImageTexture2) by lipColor, by ratio.
precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform vec4 lipColor;
uniform float ratio;

void main()
{
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    float lip = texture2D(inputImageTexture2, textureCoordinate).r;
    gl_FragColor = vec4(mix(color.rgb, color.rgb * lipColor.rgb, lip * ratio), color.a);
}
