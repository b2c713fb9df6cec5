// De-gloss: inside the skin mask (inputImageTexture2, red) pixels brighter than the average skin
// colour (color) are pulled down to it, the more the shinier they are, by intensity.
precision highp float;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform vec4 color;
uniform float intensity;

void main()
{
    vec4 pixel = texture2D(inputImageTexture, textureCoordinate);
    float mask = texture2D(inputImageTexture2, textureCoordinate2).r;
    vec3 weights = vec3(0.299, 0.587, 0.114);
    float skin = dot(color.rgb, weights);
    float lum = dot(pixel.rgb, weights);
    float shine = smoothstep(skin, skin + 0.25, lum);
    vec3 matte = pixel.rgb - (lum - skin) * 0.9;
    gl_FragColor = vec4(mix(pixel.rgb, matte, shine * mask * intensity), pixel.a);
}
