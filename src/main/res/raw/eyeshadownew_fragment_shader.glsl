// Eye shadow: with isOrigin 1 the picture is copied. Otherwise the eye shadow material
// (inputImageTexture2) is laid over the eye: its colour is shaded by the picture's brightness
// relative to the skin colour picked near the eye (browPickColor), so creases stay darker, and
// its alpha scaled by mixCOEF is the strength. The result is premultiplied for
// GL_ONE / GL_ONE_MINUS_SRC_ALPHA blending.
precision highp float;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float mixCOEF;
uniform float isOrigin;
uniform vec3 browPickColor;

void main()
{
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    if (isOrigin > 0.5) {
        gl_FragColor = color;
        return;
    }
    vec4 shadow = texture2D(inputImageTexture2, textureCoordinate2);
    vec3 straight = shadow.a > 0.0 ? shadow.rgb / shadow.a : vec3(0.0);
    vec3 weights = vec3(0.299, 0.587, 0.114);
    float shade = dot(color.rgb, weights) / max(dot(browPickColor, weights), 0.05);
    vec3 painted = clamp(straight * shade, 0.0, 1.0);
    float a = shadow.a * mixCOEF;
    gl_FragColor = vec4(painted * a, a);
}
