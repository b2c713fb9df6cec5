// Eyelash: with isOrigin 1 the bound texture (the picture) is copied. Otherwise the bound texture
// is the eyelash material laid along the eye mesh: its alpha, scaled by mixCOEF, paints the chosen
// colour (colorRGBTexture), premultiplied for GL_ONE / GL_ONE_MINUS_SRC_ALPHA blending.
precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float mixCOEF;
uniform vec4 colorRGBTexture;
uniform float isOrigin;

void main()
{
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    if (isOrigin > 0.5) {
        gl_FragColor = color;
    } else {
        float a = color.a * mixCOEF * colorRGBTexture.a;
        gl_FragColor = vec4(colorRGBTexture.rgb * a, a);
    }
}
