// Contact lens quad: position is the placed corner in clip space, inputTextureCoordinate the
// same corner in the eye mask (0..1 of the picture), inputTextureCoordinate2 its place in the lens.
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
