/*
 * Runs a fragment shader supplied by the caller, using the same pass-through vertex shader, and
 * feeds it two uniforms: a float named myratio and a vec3 named weight2. Values are cached in
 * fields, pushed in onInit once the program exists, and pushed again by each setter.
 */
package meltavik.best.libfacestickercamera.filter.normal;

import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class GPUImageColorSkinFilter extends GPUImageFilter
{
    private float mRatio = 0.9f;
    private int mRatioLocation;
    private float mColor_1 = 0.299f;
    private float mColor_2 = 0.587f;
    private float mColor_3 = 0.114f;
    /**
     * Built once from the three defaults. The setters change only this array, so mColor_1 to
     * mColor_3 keep their initial values.
     */
    private float[] mColorArray = {mColor_1, mColor_2, mColor_3};
    private int mColorLocation;

    public GPUImageColorSkinFilter(String fs) {
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "uniform mat4 transformMatrix;\n" +
                "\n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", fs);
    }

    @Override
    public void onInit() {
        super.onInit();

        mRatioLocation = GLES20.glGetUniformLocation(getProgram(), "myratio");
        mColorLocation = GLES20.glGetUniformLocation(getProgram(), "weight2");
        setRatioLocation(mRatio);

        // setColor1Location uploads the whole array, so this one call sends all three defaults to
        // weight2.
        setColor1Location(mColorArray[0]);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
    }


    public void setRatioLocation(float ratio) {
        this.mRatio = ratio;
        setFloat(mRatioLocation, mRatio);
    }

    /**
     * Each colour setter replaces one component and re-uploads all three, so earlier changes to
     * the other two are kept.
     */
    public void setColor1Location(float color) {
        mColorArray[0] = color;
        setFloatVec3(mColorLocation, mColorArray);
    }

    public void setColor2Location(float color) {
        mColorArray[1] = color;
        setFloatVec3(mColorLocation, mColorArray);
    }

    public void setColor3Location(float color) {
        mColorArray[2] = color;
        setFloatVec3(mColorLocation, mColorArray);
    }

}
