// Remove eye bags: inside the two under-eye areas (inputImageTexture4, red, softened over a
// neighbourhood singleStepOffset apart) the shading of the area, taken from its blurred copy
// (inputImageTexture2), is replaced by the cheek colour of that side (avgRBGColor_left/right,
// sampled at leftSkinPos/rightSkinPos), keeping the fine detail, by mixCOEF. The side is the
// nearer of leftCenter / rightCenter. The eye-bag template (inputImageTexture3, red, laid over
// each area from the eye corners pos52-pos73 / pos61-pos76 down to pos80 / pos81) deepens the
// effect where bags usually sit.
precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform sampler2D inputImageTexture3;
uniform sampler2D inputImageTexture4;
uniform vec2 leftCenter;
uniform vec2 rightCenter;
uniform vec2 singleStepOffset;
uniform vec4 avgRBGColor_left;
uniform vec4 avgRBGColor_right;
uniform float mixCOEF;
uniform vec2 pos52;
uniform vec2 pos73;
uniform vec2 pos80;
uniform vec2 pos61;
uniform vec2 pos76;
uniform vec2 pos81;

// Coordinates of p in the frame whose x runs from a to b and whose y runs from the middle of a-b
// to c, both 0..1.
vec2 local(vec2 p, vec2 a, vec2 b, vec2 c)
{
    vec2 x = b - a;
    vec2 y = c - 0.5 * (a + b);
    float det = x.x * y.y - x.y * y.x;
    if (abs(det) < 1e-8) {
        return vec2(-1.0);
    }
    vec2 d = p - a;
    return vec2((d.x * y.y - d.y * y.x) / det, (x.x * d.y - x.y * d.x) / det);
}

float bagShape(vec2 uv)
{
    if (uv.x < 0.0 || uv.x > 1.0 || uv.y < 0.0 || uv.y > 1.0) {
        return 0.0;
    }
    return texture2D(inputImageTexture3, uv).r;
}

void main()
{
    vec2 p = textureCoordinate;
    vec4 color = texture2D(inputImageTexture, p);
    float area = texture2D(inputImageTexture4, p).r * 0.4
            + texture2D(inputImageTexture4, p + vec2(singleStepOffset.x, 0.0)).r * 0.15
            + texture2D(inputImageTexture4, p - vec2(singleStepOffset.x, 0.0)).r * 0.15
            + texture2D(inputImageTexture4, p + vec2(0.0, singleStepOffset.y)).r * 0.15
            + texture2D(inputImageTexture4, p - vec2(0.0, singleStepOffset.y)).r * 0.15;
    bool left = distance(p, leftCenter) < distance(p, rightCenter);
    vec3 skin = left ? avgRBGColor_left.rgb : avgRBGColor_right.rgb;
    vec2 uv = left ? local(p, pos52, pos73, pos80) : local(p, pos76, pos61, pos81);
    float bag = mix(0.6, 1.0, bagShape(uv));
    vec3 blurred = texture2D(inputImageTexture2, p).rgb;
    vec3 lifted = clamp(color.rgb + (skin - blurred), 0.0, 1.0);
    gl_FragColor = vec4(mix(color.rgb, lifted, area * bag * mixCOEF), color.a);
}
