// Contour mesh: position is the vertex in clip space, inputTextureCoordinate the vertex in the
// picture (0..1, for the face mask), inputTexture2Coordinate its place in the contour and
// highlight patterns.
attribute vec4 position;
attribute vec4 inputTextureCoordinate;
attribute vec4 inputTexture2Coordinate;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;

void main()
{
    gl_Position = vec4(position.xy, 0.0, 1.0);
    textureCoordinate = inputTextureCoordinate.xy;
    textureCoordinate2 = inputTexture2Coordinate.xy;
}
