// Fills around the face points (location0-5, along the top of the face) with the local colour:
// within 0.06 of a point the picture is replaced by a 9-tap blur four pixels apart
// (singleStepH / singleStepV are one pixel), so hair strands over the forehead blend away.
precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float singleStepH;
uniform float singleStepV;
uniform vec2 location0;
uniform vec2 location1;
uniform vec2 location2;
uniform vec2 location3;
uniform vec2 location4;
uniform vec2 location5;

float near(vec2 p, vec2 point)
{
    return 1.0 - smoothstep(0.03, 0.06, distance(p, point));
}

void main()
{
    vec2 p = textureCoordinate;
    vec4 color = texture2D(inputImageTexture, p);
    float w = max(max(near(p, location0), near(p, location1)),
                  max(max(near(p, location2), near(p, location3)),
                      max(near(p, location4), near(p, location5))));
    vec2 s = vec2(singleStepH, singleStepV) * 4.0;
    vec3 blur = color.rgb;
    blur += texture2D(inputImageTexture, p + vec2(s.x, 0.0)).rgb;
    blur += texture2D(inputImageTexture, p - vec2(s.x, 0.0)).rgb;
    blur += texture2D(inputImageTexture, p + vec2(0.0, s.y)).rgb;
    blur += texture2D(inputImageTexture, p - vec2(0.0, s.y)).rgb;
    blur += texture2D(inputImageTexture, p + s).rgb;
    blur += texture2D(inputImageTexture, p - s).rgb;
    blur += texture2D(inputImageTexture, p + vec2(s.x, -s.y)).rgb;
    blur += texture2D(inputImageTexture, p - vec2(s.x, -s.y)).rgb;
    gl_FragColor = vec4(mix(color.rgb, blur / 9.0, w), color.a);
}
