// Wig colour: the wig keeps its shading and alpha and takes color (an overlay of the colour on
// its brightness), by intensity. The wig texture is premultiplied, so the colour is worked out
// on the straight colour and premultiplied again.
precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform vec4 color;
uniform float intensity;

void main()
{
    vec4 wig = texture2D(inputImageTexture, textureCoordinate);
    vec3 straight = wig.a > 0.0 ? wig.rgb / wig.a : vec3(0.0);
    float lum = dot(straight, vec3(0.299, 0.587, 0.114));
    vec3 low = 2.0 * lum * color.rgb;
    vec3 high = 1.0 - 2.0 * (1.0 - lum) * (1.0 - color.rgb);
    vec3 dyed = lum < 0.5 ? low : high;
    gl_FragColor = vec4(mix(straight, dyed, intensity) * wig.a, wig.a);
}
