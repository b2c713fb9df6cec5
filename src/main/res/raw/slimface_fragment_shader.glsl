// Slim face: the points come in pairs (location0/1 … location18/19), a cheek point and the
// point it is pulled towards (the nose tip). Around each cheek point, within 0.6 of the pair's
// distance, the picture is sampled further out, so the cheek moves in by up to half of ratio of
// that distance. offsetRatio > 0 adds one manual push from startOffset towards endOffset within
// that radius. aspectRatio (height / width) makes distances round.
precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform vec2 location0;
uniform vec2 location1;
uniform vec2 location2;
uniform vec2 location3;
uniform vec2 location4;
uniform vec2 location5;
uniform vec2 location6;
uniform vec2 location7;
uniform vec2 location8;
uniform vec2 location9;
uniform vec2 location10;
uniform vec2 location11;
uniform vec2 location12;
uniform vec2 location13;
uniform vec2 location14;
uniform vec2 location15;
uniform vec2 location16;
uniform vec2 location17;
uniform vec2 location18;
uniform vec2 location19;
uniform float ratio;
uniform float offsetRatio;
uniform vec2 startOffset;
uniform vec2 endOffset;
uniform float aspectRatio;

vec2 push(vec2 p, vec2 from, vec2 to, float radius, float strength)
{
    vec2 scale = vec2(1.0, aspectRatio);
    vec2 d = (p - from) * scale;
    float r2 = radius * radius;
    float dist2 = dot(d, d);
    if (dist2 >= r2 || r2 <= 0.0) {
        return p;
    }
    float f = (r2 - dist2) / r2;
    return p - (to - from) * f * f * strength;
}

vec2 slim(vec2 p, vec2 cheek, vec2 target)
{
    float radius = length((target - cheek) * vec2(1.0, aspectRatio)) * 0.6;
    return push(p, cheek, target, radius, ratio * 0.5);
}

void main()
{
    vec2 p = textureCoordinate;
    p = slim(p, location0, location1);
    p = slim(p, location2, location3);
    p = slim(p, location4, location5);
    p = slim(p, location6, location7);
    p = slim(p, location8, location9);
    p = slim(p, location10, location11);
    p = slim(p, location12, location13);
    p = slim(p, location14, location15);
    p = slim(p, location16, location17);
    p = slim(p, location18, location19);
    if (offsetRatio > 0.0) {
        p = push(p, startOffset, endOffset, offsetRatio, 1.0);
    }
    gl_FragColor = texture2D(inputImageTexture, p);
}
