// High pass: the picture minus its blur (13 taps, singleStepOffset apart), around mid grey.
// Flat skin becomes 0.5; small dark spots fall below it.
precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform vec2 singleStepOffset;

void main()
{
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    vec2 s = singleStepOffset;
    vec3 blur = color.rgb * 0.2;
    blur += texture2D(inputImageTexture, textureCoordinate + vec2(s.x, 0.0)).rgb * 0.08;
    blur += texture2D(inputImageTexture, textureCoordinate - vec2(s.x, 0.0)).rgb * 0.08;
    blur += texture2D(inputImageTexture, textureCoordinate + vec2(0.0, s.y)).rgb * 0.08;
    blur += texture2D(inputImageTexture, textureCoordinate - vec2(0.0, s.y)).rgb * 0.08;
    blur += texture2D(inputImageTexture, textureCoordinate + s).rgb * 0.06;
    blur += texture2D(inputImageTexture, textureCoordinate - s).rgb * 0.06;
    blur += texture2D(inputImageTexture, textureCoordinate + vec2(s.x, -s.y)).rgb * 0.06;
    blur += texture2D(inputImageTexture, textureCoordinate - vec2(s.x, -s.y)).rgb * 0.06;
    blur += texture2D(inputImageTexture, textureCoordinate + vec2(2.0 * s.x, 0.0)).rgb * 0.06;
    blur += texture2D(inputImageTexture, textureCoordinate - vec2(2.0 * s.x, 0.0)).rgb * 0.06;
    blur += texture2D(inputImageTexture, textureCoordinate + vec2(0.0, 2.0 * s.y)).rgb * 0.06;
    blur += texture2D(inputImageTexture, textureCoordinate - vec2(0.0, 2.0 * s.y)).rgb * 0.06;
    gl_FragColor = vec4(clamp(color.rgb - blur + 0.5, 0.0, 1.0), 1.0);
}
