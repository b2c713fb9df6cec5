// Camera narrow brows (CameraNarrowBrowFilter). With isOrigin 1 the frame is drawn as it is.
// Otherwise, over the brow quad, the frame is resampled pulled towards centerPos across the brow
// (perpendicular to vecLeft, the brow's direction), which makes the brows thinner. The pull fades
// towards the quad's rim (textureCoordinate2 runs 0..1 over the quad). Premultiplied output.
precision highp float;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;
uniform sampler2D inputImageTexture;
uniform vec2 centerPos;
uniform vec2 vecLeft;
uniform float isOrigin;

void main()
{
    if (isOrigin > 0.5) {
        gl_FragColor = texture2D(inputImageTexture, textureCoordinate);
        return;
    }
    vec2 along = length(vecLeft) > 0.0 ? normalize(vecLeft) : vec2(1.0, 0.0);
    vec2 across = vec2(-along.y, along.x);
    vec2 d = textureCoordinate - centerPos;
    float h = dot(d, across);
    vec2 q = abs(textureCoordinate2 - vec2(0.5)) * 2.0;
    float fade = (1.0 - smoothstep(0.6, 1.0, q.x)) * (1.0 - smoothstep(0.6, 1.0, q.y));
    vec2 src = textureCoordinate + across * h * 0.25 * fade;
    vec4 color = texture2D(inputImageTexture, src);
    gl_FragColor = vec4(color.rgb * fade, fade);
}
