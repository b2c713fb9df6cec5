// Live face shaping for the camera (CameraBeautyFilter). The face points come in location0 ...
// location13 (0..1, y flipped to GL's origin at the bottom), in the order of
// SlimFace_param_nvshen.txt: 0/1 left/right cheek, 2/3 left/right jaw, 4 chin, 5/6 left/right
// pupil, 7 nose tip, 8/9 nose base left/right, 10/11 left eye corners, 12/13 right eye corners.
// Each pixel is read from where a local warp sends it: cheeks and jaw pulled towards the nose tip
// by face_ratio, the chin pulled up by shortface_ratio, the nose wings pulled in by slimNose_ratio,
// the eyes magnified around the pupils by eye_ratio. mixturePercent mixes the shaped picture over
// the unshaped one.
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
uniform float face_ratio;
uniform float eye_ratio;
uniform float shortface_ratio;
uniform float slimNose_ratio;
uniform float mixturePercent;

// Moves the content at centre by shift, fading to nothing at radius (inverse mapping).
vec2 translateWarp(vec2 p, vec2 centre, vec2 shift, float radius)
{
    float r2 = radius * radius;
    float d2 = dot(p - centre, p - centre);
    if (d2 >= r2 || r2 <= 0.0) {
        return p;
    }
    float k = (r2 - d2) / (r2 - d2 + dot(shift, shift));
    return p - k * k * shift;
}

// Magnifies around centre within radius by strength (0 keeps the picture).
vec2 enlargeWarp(vec2 p, vec2 centre, float radius, float strength)
{
    float d = distance(p, centre);
    if (d >= radius || radius <= 0.0) {
        return p;
    }
    float t = d / radius;
    float scale = 1.0 - strength * (1.0 - t * t);
    return centre + (p - centre) * scale;
}

void main()
{
    vec2 p = textureCoordinate;
    float faceWidth = distance(location0, location1);
    vec2 nose = location7;

    p = translateWarp(p, location0, (nose - location0) * 0.12 * face_ratio, faceWidth * 0.3);
    p = translateWarp(p, location1, (nose - location1) * 0.12 * face_ratio, faceWidth * 0.3);
    p = translateWarp(p, location2, (nose - location2) * 0.10 * face_ratio, faceWidth * 0.25);
    p = translateWarp(p, location3, (nose - location3) * 0.10 * face_ratio, faceWidth * 0.25);
    p = translateWarp(p, location4, (nose - location4) * 0.12 * shortface_ratio, faceWidth * 0.3);

    float noseWidth = distance(location8, location9);
    p = translateWarp(p, location8, (nose - location8) * 0.3 * slimNose_ratio, noseWidth * 0.6);
    p = translateWarp(p, location9, (nose - location9) * 0.3 * slimNose_ratio, noseWidth * 0.6);

    p = enlargeWarp(p, location5, distance(location10, location11) * 0.9, 0.25 * eye_ratio);
    p = enlargeWarp(p, location6, distance(location12, location13) * 0.9, 0.25 * eye_ratio);

    vec4 original = texture2D(inputImageTexture, textureCoordinate);
    vec4 shaped = texture2D(inputImageTexture, p);
    gl_FragColor = mix(original, shaped, mixturePercent);
}
