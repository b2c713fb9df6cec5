// Remove acne: where the acne map (inputImageTexture2, spots white) marks a spot on the skin of
// the face mask (inputImageTexture3, skin white or green), the pixel is filled with the average
// of the spot-free pixels on a ring three radii out (radius in texels, texelWidth/Height one
// pixel). Both maps are sampled at the picture's coordinates.
precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform sampler2D inputImageTexture3;
uniform float texelWidth;
uniform float texelHeight;
uniform vec2 radius;

vec4 sum;

void take(vec2 p)
{
    float clear = 1.0 - step(0.5, texture2D(inputImageTexture2, p).r);
    sum += vec4(texture2D(inputImageTexture, p).rgb, 1.0) * clear;
}

void main()
{
    vec2 p = textureCoordinate;
    vec4 color = texture2D(inputImageTexture, p);
    float spot = step(0.5, texture2D(inputImageTexture2, p).r);
    float skin = texture2D(inputImageTexture3, p).g;
    if (spot * skin < 0.5) {
        gl_FragColor = color;
        return;
    }
    vec2 r = vec2(texelWidth * radius.x, texelHeight * radius.y) * 3.0;
    sum = vec4(0.0);
    take(p + vec2(r.x, 0.0));
    take(p - vec2(r.x, 0.0));
    take(p + vec2(0.0, r.y));
    take(p - vec2(0.0, r.y));
    take(p + r * 0.7071);
    take(p - r * 0.7071);
    take(p + vec2(r.x, -r.y) * 0.7071);
    take(p - vec2(r.x, -r.y) * 0.7071);
    if (sum.a < 0.5) {
        gl_FragColor = color;
    } else {
        gl_FragColor = vec4(sum.rgb / sum.a, color.a);
    }
}
