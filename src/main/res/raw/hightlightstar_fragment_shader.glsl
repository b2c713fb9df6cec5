// Sparkle stars (GPUImageStickerStarFilter). With isOrigin 1 the frame (inputImageTexture) is drawn
// as it is. Otherwise each star quad draws its star sprite (bound to inputImageTexture, already
// premultiplied by the upload) with strength mixCOEF, for GL_ONE / GL_ONE_MINUS_SRC_ALPHA blending.
precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float mixCOEF;
uniform float isOrigin;

void main()
{
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    if (isOrigin > 0.5) {
        gl_FragColor = color;
        return;
    }
    gl_FragColor = color * mixCOEF;
}
