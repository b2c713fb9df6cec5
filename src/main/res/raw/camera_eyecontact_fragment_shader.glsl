// Camera contact lens (CameraGPUImageEyeContactFilter). With isOrigin 1 the frame
// (inputImageTexture) is drawn as it is. Otherwise, over each eye mesh, the lens material
// (inputImageTexture3) is drawn as a disc around eyeCenter whose radius is a fifth of the eye's
// width (eyeCorner1 to eyeCorner2, in pixels of textureSize) times sizeRatio, only where the eye
// is open (eye mask inputImageTexture2, red, at the mask's coordinates), with strength mixCOEF.
// Premultiplied output for GL_ONE / GL_ONE_MINUS_SRC_ALPHA blending.
precision highp float;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform sampler2D inputImageTexture3;
uniform vec2 eyeCenter;
uniform vec2 eyeCorner1;
uniform vec2 eyeCorner2;
uniform vec2 textureSize;
uniform float sizeRatio;
uniform float mixCOEF;
uniform float isOrigin;

void main()
{
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    if (isOrigin > 0.5) {
        gl_FragColor = color;
        return;
    }
    float eyeWidth = distance(eyeCorner1 * textureSize, eyeCorner2 * textureSize);
    float radius = max(eyeWidth * 0.2 * sizeRatio, 1.0);
    vec2 lensCoord = (textureCoordinate - eyeCenter) * textureSize / (2.0 * radius) + vec2(0.5);
    vec4 lens = texture2D(inputImageTexture3, clamp(lensCoord, 0.0, 1.0));
    float inside = step(distance(lensCoord, vec2(0.5)), 0.5);
    float eye = texture2D(inputImageTexture2, textureCoordinate2).r;
    vec3 straight = lens.a > 0.0 ? lens.rgb / lens.a : vec3(0.0);
    float lum = dot(color.rgb, vec3(0.299, 0.587, 0.114));
    vec3 lensColor = clamp(straight * (0.5 + lum), 0.0, 1.0);
    float a = lens.a * inside * eye * mixCOEF;
    gl_FragColor = vec4(lensColor * a, a);
}
