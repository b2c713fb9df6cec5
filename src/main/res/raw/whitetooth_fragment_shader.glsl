// Whiten teeth: inside the mouth mask (inputImageTexture2, red, averaged over four neighbours
// singleStepOffset apart) bright, low-saturation pixels (the teeth) lose their yellow and are
// brightened, by mixCOEF.
precision highp float;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float mixCOEF;
uniform vec2 singleStepOffset;

void main()
{
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    vec2 q = textureCoordinate2;
    float mouth = (texture2D(inputImageTexture2, q + vec2(singleStepOffset.x, 0.0)).r
            + texture2D(inputImageTexture2, q - vec2(singleStepOffset.x, 0.0)).r
            + texture2D(inputImageTexture2, q + vec2(0.0, singleStepOffset.y)).r
            + texture2D(inputImageTexture2, q - vec2(0.0, singleStepOffset.y)).r) * 0.25;
    float lum = dot(color.rgb, vec3(0.299, 0.587, 0.114));
    float sat = max(max(color.r, color.g), color.b) - min(min(color.r, color.g), color.b);
    float tooth = smoothstep(0.3, 0.55, lum) * (1.0 - smoothstep(0.25, 0.45, sat));
    vec3 white = clamp(vec3(lum) * 1.15 + 0.05, 0.0, 1.0);
    gl_FragColor = vec4(mix(color.rgb, white, mouth * tooth * mixCOEF), color.a);
}
