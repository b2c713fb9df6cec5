/*
 * Drives a fragment shader through a ratio uniform and a fixed number of vec2 uniforms named
 * location0 onward, with a vertex shader that multiplies each position by a transformMatrix
 * uniform. Point values and the ratio are cached in fields so onInit can resend them once it has
 * looked up the uniform locations.
 */
package meltavik.best.libfacestickercamera.filter;

import android.graphics.PointF;
import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class GPUImageSlimFaceFilter extends GPUImageFilter {
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private boolean hasFace = false;
    private int mRatioLocation;
    private float mRatio;
    private int[] locations;
    private PointF[] mPointsValue;


    /**
     * length fixes how many location uniforms are looked up; for example, 3 means location0,
     * location1 and location2, and it cannot change later.
     */
    public GPUImageSlimFaceFilter(String fragmentShader, int length) {
        super("" +
                "attribute vec4 position;\n" +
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
                "}", fragmentShader);
        locations = new int[length];
        mPointsValue = new PointF[length];
    }

    @Override
    public void onInit() {
        super.onInit();
        mRatioLocation = GLES20.glGetUniformLocation(getProgram(), "ratio");
        for (int i = 0; i < locations.length; i++) {
            locations[i] = GLES20.glGetUniformLocation(getProgram(), "location" + i);
        }
        // Entries never set stay null and are skipped, so their uniforms are not written here.
        for (int i = 0; i < locations.length; i++) {
            float[] values = new float[2];
            if (mPointsValue[i] != null) {
                values[0] = mPointsValue[i].x;
                values[1] = mPointsValue[i].y;
                setLocation(i, values);
            }
        }
        // Sends 0 if setRatioLocation was never called.
        setRatioLocation(mRatio);
    }

    /**
     * index must be below length. The latest point for an index is cached in mPointsValue and
     * also reaches the uniform.
     */
    public void setLocation(final int index, final float[] values) {
        // The PointF is created once per index and then updated in place; values must hold at
        // least two floats.
        if (mPointsValue[index] == null) {
            mPointsValue[index] = new PointF(values[0], values[1]);
        } else {
            mPointsValue[index].set(values[0], values[1]);
        }

        setFloatVec2(locations[index], values);
    }

    public void setRatioLocation(float ratio) {
        this.mRatio = ratio;
        setFloat(mRatioLocation, this.mRatio);
    }

    public void setHasFace(boolean hasFace) {
        this.hasFace = hasFace;
    }

    public boolean isHasFace() {
        return hasFace;
    }
}
