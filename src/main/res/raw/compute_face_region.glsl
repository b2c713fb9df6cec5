// Skin region: white where the chroma (YCbCr) is skin-like, black elsewhere.
precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;

void main()
{
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    float cb = 0.5 - 0.168736 * color.r - 0.331264 * color.g + 0.5 * color.b;
    float cr = 0.5 + 0.5 * color.r - 0.418688 * color.g - 0.081312 * color.b;
    float skin = step(77.0 / 255.0, cb) * step(cb, 127.0 / 255.0)
               * step(133.0 / 255.0, cr) * step(cr, 173.0 / 255.0);
    gl_FragColor = vec4(vec3(skin), 1.0);
}
