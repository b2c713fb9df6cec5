// Brighten eyes: inside the eyes of the face mask (inputImageTexture2: left red, right green,
// sampled at the picture's coordinates) the picture is lifted and its contrast raised, by ratio.
precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float ratio;

void main()
{
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    vec4 mask = texture2D(inputImageTexture2, textureCoordinate);
    float eye = max(mask.r, mask.g) * (1.0 - mask.b);
    vec3 lifted = clamp((color.rgb - 0.5) * 1.2 + 0.58, 0.0, 1.0);
    gl_FragColor = vec4(mix(color.rgb, lifted, ratio * eye), color.a);
}
