// 3-D face: drawn twice over the face mesh. With isDrawHighLight 1 the highlight pattern
// (inputImageTexture3, bright where light falls) lightens the face by mHighLightRatio; with 0 the
// contour pattern (inputImageTexture2, dark where shadow falls) darkens it with a warm brown by
// mShadowRatio. Both are limited to the face mask (inputImageTexture, red) and premultiplied for
// GL_ONE / GL_ONE_MINUS_SRC_ALPHA blending.
precision highp float;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform sampler2D inputImageTexture3;
uniform float mShadowRatio;
uniform float mHighLightRatio;
uniform float isDrawHighLight;

void main()
{
    vec3 weights = vec3(0.299, 0.587, 0.114);
    float face = texture2D(inputImageTexture, textureCoordinate).r;
    if (isDrawHighLight > 0.5) {
        float light = dot(texture2D(inputImageTexture3, textureCoordinate2).rgb, weights);
        float a = light * face * mHighLightRatio * 0.5;
        gl_FragColor = vec4(vec3(a), a);
    } else {
        float dark = 1.0 - dot(texture2D(inputImageTexture2, textureCoordinate2).rgb, weights);
        float a = dark * face * mShadowRatio * 0.5;
        gl_FragColor = vec4(vec3(0.36, 0.24, 0.18) * a, a);
    }
}
