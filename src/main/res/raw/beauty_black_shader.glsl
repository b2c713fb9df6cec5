// Tan: darkens by ratio, blue most and red least, so the skin turns warmer and deeper.
precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float ratio;

void main()
{
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    vec3 tanned = color.rgb * (1.0 - ratio * vec3(0.5, 0.8, 1.1));
    gl_FragColor = vec4(clamp(tanned, 0.0, 1.0), color.a);
}
