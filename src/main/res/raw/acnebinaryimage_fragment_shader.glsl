// Acne map from the high-passed, contrast-raised face: spots come out dark in green (acne is
// red, so it loses green against the skin around it). Spots white, the rest black.
precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;

void main()
{
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    float spot = 1.0 - step(0.35, color.g);
    gl_FragColor = vec4(vec3(spot), 1.0);
}
