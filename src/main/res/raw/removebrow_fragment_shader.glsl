// Remove brows: inside the brow mask (inputImageTexture2, white, sampled at the picture's
// coordinates) the picture is replaced by the forehead skin above it, found along the face's
// up direction (from pos49, the nose base, to pos43, the top of the nose bridge).
precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform vec2 pos43;
uniform vec2 pos49;

void main()
{
    vec2 p = textureCoordinate;
    vec4 color = texture2D(inputImageTexture, p);
    float brow = texture2D(inputImageTexture2, p).r;
    vec2 up = (pos43 - pos49) * 0.35;
    vec4 skin = texture2D(inputImageTexture, p + up);
    gl_FragColor = vec4(mix(color.rgb, skin.rgb, brow), color.a);
}
