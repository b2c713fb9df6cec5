// Adjust wig: a smear from startPoint to endPoint pushes the wig's pixels along it within a radius
// of 0.05 + 0.15 * intensity around the start, fading to nothing at the radius. Near the face
// points location0..8 (the face outline) the push fades out, so the wig is not dragged over the
// face's edge.
precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform vec2 startPoint;
uniform vec2 endPoint;
uniform float intensity;
uniform vec2 location0;
uniform vec2 location1;
uniform vec2 location2;
uniform vec2 location3;
uniform vec2 location4;
uniform vec2 location5;
uniform vec2 location6;
uniform vec2 location7;
uniform vec2 location8;

float keep(vec2 p, vec2 point)
{
    return smoothstep(0.0, 0.05, distance(p, point));
}

void main()
{
    vec2 p = textureCoordinate;
    float radius = 0.05 + 0.15 * intensity;
    float d = distance(p, startPoint);
    float w = 1.0 - smoothstep(0.0, radius, d);
    w *= keep(p, location0) * keep(p, location1) * keep(p, location2)
            * keep(p, location3) * keep(p, location4) * keep(p, location5)
            * keep(p, location6) * keep(p, location7) * keep(p, location8);
    vec2 source = p - (endPoint - startPoint) * w;
    gl_FragColor = texture2D(inputImageTexture, source);
}
