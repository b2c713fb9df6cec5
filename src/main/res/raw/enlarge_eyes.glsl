// Enlarge eyes: per eye a centre and two corners (location0-2 left, location3-5 right). Inside a
// circle as wide as the eye the picture is sampled nearer the centre, by ratio at the centre
// fading to none at the rim. The face mask (inputImageTexture2: eyes red and green, sampled at
// the picture's coordinates) limits the change to the eyes' surroundings.
precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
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
    float k = 1.0 - ratio * (1.0 - dist * dist / (radius * radius));
    return centre + (p - centre) * k;
}

float eyeMask(vec2 p)
{
    vec4 m = texture2D(inputImageTexture2, p);
    return max(m.r, m.g) * (1.0 - m.b);
}

void main()
{
    vec2 p = textureCoordinate;
    vec2 q = magnify(p, location0, location1, location2);
    q = magnify(q, location3, location4, location5);
    float m = eyeMask(p) * 0.2
            + eyeMask(p + vec2(0.02, 0.0)) * 0.2 + eyeMask(p - vec2(0.02, 0.0)) * 0.2
            + eyeMask(p + vec2(0.0, 0.02)) * 0.2 + eyeMask(p - vec2(0.0, 0.02)) * 0.2;
    gl_FragColor = texture2D(inputImageTexture, mix(p, q, m));
}
