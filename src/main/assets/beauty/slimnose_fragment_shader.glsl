// Slim nose: location0 and location1 are the left and right wings, location2 the tip and
// location3 the top of the bridge. Within an oval around the nose the picture is sampled further
// from its middle line, so the sides move in, by up to 30 percent of ratio at the middle height
// fading to none at the rim.
precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform vec2 location0;
uniform vec2 location1;
uniform vec2 location2;
uniform vec2 location3;
uniform float ratio;

void main()
{
    vec2 p = textureCoordinate;
    float middle = (location0.x + location1.x) * 0.5;
    vec2 centre = vec2(middle, (location3.y + location2.y) * 0.5);
    vec2 size = vec2(abs(location1.x - location0.x) * 0.75, abs(location2.y - location3.y) * 0.6);
    vec2 d = (p - centre) / max(size, vec2(0.0001));
    float f = 1.0 - clamp(dot(d, d), 0.0, 1.0);
    p.x = middle + (p.x - middle) * (1.0 + 0.3 * ratio * f * f);
    gl_FragColor = texture2D(inputImageTexture, p);
}
