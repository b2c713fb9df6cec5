// Lighten dark circles: each eye has a five-point region under it and a centre on the cheek
// below. Inside a region (fading from its middle to its farthest point) the picture is raised
// towards the cheek colour where it is darker. With maskWeight 1 the face mask
// (inputImageTexture2: under-eye areas blue or white, sampled at the picture's coordinates)
// limits it further.
precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform vec2 leftEyePoints[5];
uniform vec2 rightEyePoints[5];
uniform vec2 leftEyeCenter;
uniform vec2 rightEyeCenter;
uniform float maskWeight;

// 1.0 when the ray from p to the right crosses the edge a-b.
float crosses(vec2 p, vec2 a, vec2 b)
{
    if ((a.y > p.y) == (b.y > p.y)) {
        return 0.0;
    }
    float x = a.x + (p.y - a.y) * (b.x - a.x) / (b.y - a.y);
    return p.x < x ? 1.0 : 0.0;
}

float region(vec2 p, vec2 p0, vec2 p1, vec2 p2, vec2 p3, vec2 p4)
{
    float n = crosses(p, p0, p1) + crosses(p, p1, p2) + crosses(p, p2, p3)
            + crosses(p, p3, p4) + crosses(p, p4, p0);
    float inside = mod(n, 2.0);
    vec2 middle = (p0 + p1 + p2 + p3 + p4) / 5.0;
    float reach = max(max(distance(middle, p0), distance(middle, p1)),
                      max(max(distance(middle, p2), distance(middle, p3)), distance(middle, p4)));
    return inside * (1.0 - smoothstep(0.0, reach, distance(p, middle)));
}

void main()
{
    vec2 p = textureCoordinate;
    vec4 color = texture2D(inputImageTexture, p);
    float left = region(p, leftEyePoints[0], leftEyePoints[1], leftEyePoints[2],
                        leftEyePoints[3], leftEyePoints[4]);
    float right = region(p, rightEyePoints[0], rightEyePoints[1], rightEyePoints[2],
                         rightEyePoints[3], rightEyePoints[4]);
    float mask = mix(1.0, texture2D(inputImageTexture2, p).b, maskWeight);
    vec3 cheek = left > right ? texture2D(inputImageTexture, leftEyeCenter).rgb
                              : texture2D(inputImageTexture, rightEyeCenter).rgb;
    float w = max(left, right) * mask * 0.8;
    gl_FragColor = vec4(mix(color.rgb, max(color.rgb, cheek), w), color.a);
}
