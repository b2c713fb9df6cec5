// Camera brows (CameraChangeBrowFilter). With isOrigin 1 the frame (inputImageTexture, unit 0) is
// drawn as it is. Otherwise, over each brow mesh, the brow material (inputImageTexture, at the
// material's coordinates textureCoordinate2) is laid over the frame (inputImageTexture2, at the
// picture's coordinates textureCoordinate) with its alpha times mixCOEF, in colorRGBTexture shaded
// by the material's darkness. The result is premultiplied for GL_ONE / GL_ONE_MINUS_SRC_ALPHA.
precision highp float;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform vec4 colorRGBTexture;
uniform float mixCOEF;
uniform float isOrigin;

void main()
{
    if (isOrigin > 0.5) {
        gl_FragColor = texture2D(inputImageTexture, textureCoordinate);
        return;
    }
    vec3 base = texture2D(inputImageTexture2, textureCoordinate).rgb;
    vec4 brow = texture2D(inputImageTexture, textureCoordinate2);
    vec3 straight = brow.a > 0.0 ? brow.rgb / brow.a : vec3(0.0);
    float dark = 1.0 - dot(straight, vec3(0.299, 0.587, 0.114));
    vec3 browColor = clamp(mix(base, base * colorRGBTexture.rgb * 1.2, 0.4 + 0.6 * dark), 0.0, 1.0);
    float a = brow.a * mixCOEF;
    gl_FragColor = vec4(browColor * a, a);
}
