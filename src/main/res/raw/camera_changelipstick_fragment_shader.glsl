// Camera lipstick (CameraChangeLipFilter). With isOrigin 1 the frame (inputImageTexture) is drawn
// as it is. Otherwise, over the mouth mesh, the lips given by the mouth mask (inputImageTexture2,
// its alpha, at the mask's coordinates) are multiplied by lipstickColor, by ratio. The result is
// premultiplied for GL_ONE / GL_ONE_MINUS_SRC_ALPHA blending.
precision highp float;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform vec4 lipstickColor;
uniform float ratio;
uniform float isOrigin;

void main()
{
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    if (isOrigin > 0.5) {
        gl_FragColor = color;
        return;
    }
    float lip = texture2D(inputImageTexture2, textureCoordinate2).a;
    float lum = dot(color.rgb, vec3(0.299, 0.587, 0.114));
    vec3 tinted = clamp(lipstickColor.rgb * (0.35 + 0.9 * lum), 0.0, 1.0);
    float a = lip * ratio * lipstickColor.a;
    gl_FragColor = vec4(tinted * a, a);
}
