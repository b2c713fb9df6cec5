// Camera eye shadow (CameraGPUImageEyeShadowFilter). With isOrigin 1 the frame (inputImageTexture)
// is drawn as it is. Otherwise, over each eye mesh, the eye shadow material (inputImageTexture2,
// at the material's coordinates) is multiplied onto the frame with its alpha times mixCOEF; the
// material's edge is softened over its neighbours singleStepOffset apart. Premultiplied output.
precision highp float;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float mixCOEF;
uniform float isOrigin;
uniform vec2 singleStepOffset;

void main()
{
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    if (isOrigin > 0.5) {
        gl_FragColor = color;
        return;
    }
    vec2 p = textureCoordinate2;
    vec4 shadow = (texture2D(inputImageTexture2, p) * 4.0
            + texture2D(inputImageTexture2, p + vec2(singleStepOffset.x, 0.0))
            + texture2D(inputImageTexture2, p - vec2(singleStepOffset.x, 0.0))
            + texture2D(inputImageTexture2, p + vec2(0.0, singleStepOffset.y))
            + texture2D(inputImageTexture2, p - vec2(0.0, singleStepOffset.y))) / 8.0;
    vec3 straight = shadow.a > 0.0 ? shadow.rgb / shadow.a : vec3(0.0);
    vec3 multiplied = color.rgb * straight;
    float a = shadow.a * mixCOEF;
    gl_FragColor = vec4(multiplied * a, a);
}
