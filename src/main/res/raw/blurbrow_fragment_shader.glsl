// Blur brow: the picture with the brows removed and blurred (inputImageTexture) is laid over the
// original picture (inputImageTexture3) inside the soft brow mask (inputImageTexture2, red), so
// the brows fade into the forehead. The brow mask is cut off below the eyes' line, found from
// pos43 (top of the nose bridge) along the face's down direction to pos49 (the nose base).
precision highp float;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;
varying vec2 textureCoordinate3;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform sampler2D inputImageTexture3;
uniform vec2 pos43;
uniform vec2 pos49;

void main()
{
    vec4 blurred = texture2D(inputImageTexture, textureCoordinate);
    vec4 original = texture2D(inputImageTexture3, textureCoordinate3);
    float brow = texture2D(inputImageTexture2, textureCoordinate2).r;
    vec2 down = pos49 - pos43;
    float along = dot(textureCoordinate - pos43, down) / max(dot(down, down), 1e-6);
    float above = 1.0 - smoothstep(0.2, 0.5, along);
    gl_FragColor = vec4(mix(original.rgb, blurred.rgb, brow * above), original.a);
}
