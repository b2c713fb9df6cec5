// Eye shadow mesh: position is the warped vertex in clip space, inputTextureCoordinate the same
// vertex in the picture (0..1), inputTextureCoordinate2 its place in the eye shadow material.
attribute vec4 position;
attribute vec4 inputTextureCoordinate;
attribute vec4 inputTextureCoordinate2;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;

void main()
{
    gl_Position = vec4(position.xy, 0.0, 1.0);
    textureCoordinate = inputTextureCoordinate.xy;
    textureCoordinate2 = inputTextureCoordinate2.xy;
}
