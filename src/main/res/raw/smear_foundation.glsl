// Foundation: inside the face mask or the painted brush mask (inputImageTexture2, red) the skin
// is evened with a small blur (singleStepH / singleStepV are one pixel) and tinted towards
// foundationColor, keeping its shading, by ratio.
precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float ratio;
uniform float singleStepH;
uniform float singleStepV;
uniform vec4 foundationColor;

void main()
{
    vec2 p = textureCoordinate;
    vec4 color = texture2D(inputImageTexture, p);
    vec2 s = vec2(singleStepH, singleStepV) * 3.0;
    vec3 blur = color.rgb * 4.0;
    blur += texture2D(inputImageTexture, p + vec2(s.x, 0.0)).rgb;
    blur += texture2D(inputImageTexture, p - vec2(s.x, 0.0)).rgb;
    blur += texture2D(inputImageTexture, p + vec2(0.0, s.y)).rgb;
    blur += texture2D(inputImageTexture, p - vec2(0.0, s.y)).rgb;
    blur /= 8.0;
    float mask = texture2D(inputImageTexture2, p).r;
    float lum = dot(blur, vec3(0.299, 0.587, 0.114));
    vec3 tinted = clamp(foundationColor.rgb * (0.35 + 0.75 * lum), 0.0, 1.0);
    vec3 evened = mix(blur, tinted, 0.5);
    gl_FragColor = vec4(mix(color.rgb, evened, mask * ratio), color.a);
}
