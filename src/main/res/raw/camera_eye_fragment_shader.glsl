// Camera eye brightening (CameraGPUImageEyeFilter). With isOrigin 1 the frame (inputImageTexture)
// is drawn as it is. Otherwise, over each eye mesh, inside the eye mask (inputImageTexture2, red,
// at the mask's coordinates) the frame is screened with the eye light pattern
// (inputImageTexture3) and lifted, strongest near the nearer eye centre (eyeCenter_l / _r; the
// landmarks are y-down, so the frame's coordinate is flipped to compare) and fading at a distance
// of half the eye's width (eyeCorner_*1 to *2), by eyeLightRatio. Premultiplied output.
precision highp float;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;
varying vec2 textureCoordinate3;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform sampler2D inputImageTexture3;
uniform vec2 eyeCenter_l;
uniform vec2 eyeCorner_l1;
uniform vec2 eyeCorner_l2;
uniform vec2 eyeCenter_r;
uniform vec2 eyeCorner_r1;
uniform vec2 eyeCorner_r2;
uniform float eyeLightRatio;
uniform float isOrigin;

void main()
{
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    if (isOrigin > 0.5) {
        gl_FragColor = color;
        return;
    }
    vec2 p = vec2(textureCoordinate.x, 1.0 - textureCoordinate.y);
    float dl = distance(p, eyeCenter_l) / max(distance(eyeCorner_l1, eyeCorner_l2) * 0.5, 0.0001);
    float dr = distance(p, eyeCenter_r) / max(distance(eyeCorner_r1, eyeCorner_r2) * 0.5, 0.0001);
    float near = 1.0 - smoothstep(0.3, 1.0, min(dl, dr));
    float eye = texture2D(inputImageTexture2, textureCoordinate2).r;
    vec4 light = texture2D(inputImageTexture3, textureCoordinate2);
    vec3 screened = 1.0 - (1.0 - color.rgb) * (1.0 - light.rgb);
    vec3 lifted = clamp((screened - 0.5) * 1.15 + 0.55, 0.0, 1.0);
    float a = eye * near * eyeLightRatio;
    gl_FragColor = vec4(lifted * a, a);
}
