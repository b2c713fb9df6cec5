// Binary edge image from a Sobel pass: edges white, the rest black.
precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;

void main()
{
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    float edge = dot(color.rgb, vec3(0.299, 0.587, 0.114));
    gl_FragColor = vec4(vec3(step(0.25, edge)), 1.0);
}
