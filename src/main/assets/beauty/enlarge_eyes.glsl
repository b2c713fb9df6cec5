// Enlarge eyes: per eye a centre and two corners (location0-2 left, location3-5 right). Inside a
// circle as wide as the eye the picture is sampled nearer the centre, by up to half of ratio at
// the centre, fading to none at the rim. aspectRatio (height / width) keeps the circle round.
precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform vec2 location0;
uniform vec2 location1;
uniform vec2 location2;
uniform vec2 location3;
uniform vec2 location4;
uniform vec2 location5;
uniform float ratio;
uniform float aspectRatio;

vec2 magnify(vec2 p, vec2 centre, vec2 cornerA, vec2 cornerB)
{
    vec2 scale = vec2(1.0, aspectRatio);
    float radius = length((cornerA - cornerB) * scale);
    float dist = length((p - centre) * scale);
    if (dist >= radius || radius <= 0.0) {
        return p;
    }
    float k = 1.0 - 0.5 * ratio * (1.0 - dist * dist / (radius * radius));
    return centre + (p - centre) * k;
}

void main()
{
    vec2 p = magnify(textureCoordinate, location0, location1, location2);
    p = magnify(p, location3, location4, location5);
    gl_FragColor = texture2D(inputImageTexture, p);
}
