package org.obvivex.lib.filter.gpu.normal;

import android.opengl.GLES20;
import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;
import org.obvivex.lib.filter.gpu.util.OpenGlUtils;

/**
 * Maps each channel through its own tone curve, then all three through the composite (RGB)
 * curve. Curves are given by control points joined by a natural cubic spline; outside the first
 * and last point the curve stays flat. The four curves travel to the shader as one 256x1 texture.
 */
public class GPUImageToneCurveFilter extends GPUImageFilter {

    public static final String TONE_CURVE_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D toneCurveTexture;\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    lowp float r = texture2D(toneCurveTexture, vec2(color.r, 0.0)).r;\n" +
            "    lowp float g = texture2D(toneCurveTexture, vec2(color.g, 0.0)).g;\n" +
            "    lowp float b = texture2D(toneCurveTexture, vec2(color.b, 0.0)).b;\n" +
            "    gl_FragColor = vec4(r, g, b, color.a);\n" +
            "}";

    private static final float[] IDENTITY = {0.0f, 0.0f, 1.0f, 1.0f};

    private int mToneCurveTextureUniform;
    private int mToneCurveTexture = OpenGlUtils.NO_TEXTURE;
    private float[] mRgbCompositePoints = IDENTITY;
    private float[] mRedPoints = IDENTITY;
    private float[] mGreenPoints = IDENTITY;
    private float[] mBluePoints = IDENTITY;

    public GPUImageToneCurveFilter() {
        super(NO_FILTER_VERTEX_SHADER, TONE_CURVE_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        mToneCurveTextureUniform = GLES20.glGetUniformLocation(getProgram(), "toneCurveTexture");
        int[] texture = new int[1];
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glGenTextures(1, texture, 0);
        mToneCurveTexture = texture[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mToneCurveTexture);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        updateToneCurveTexture();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mToneCurveTexture != OpenGlUtils.NO_TEXTURE) {
            GLES20.glDeleteTextures(1, new int[]{mToneCurveTexture}, 0);
            mToneCurveTexture = OpenGlUtils.NO_TEXTURE;
        }
    }

    @Override
    protected void onDrawArraysPre() {
        if (mToneCurveTexture != OpenGlUtils.NO_TEXTURE) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mToneCurveTexture);
            GLES20.glUniform1i(mToneCurveTextureUniform, 3);
        }
    }

    /**
     * Reads a Photoshop .acv curve file and closes the stream. The first curve is the composite;
     * when the file holds at least four, the next three are red, green and blue. An unreadable
     * file is logged and leaves the curves as they were.
     */
    public void setFromAcvCurveFileInputStream(InputStream input) {
        try {
            List<float[]> curves = readAcvCurves(input);
            if (!curves.isEmpty()) {
                mRgbCompositePoints = curves.get(0);
            }
            if (curves.size() >= 4) {
                mRedPoints = curves.get(1);
                mGreenPoints = curves.get(2);
                mBluePoints = curves.get(3);
            }
        } catch (IOException e) {
            Log.e("GPUImageToneCurveFilter", "unreadable curve file", e);
        } finally {
            try {
                input.close();
            } catch (IOException ignored) {
            }
        }
        updateToneCurveTexture();
    }

    /**
     * Big-endian 16-bit values: version, curve count, then per curve a point count and the
     * points as (output, input) pairs in 0..255. Each curve comes back as x0, y0, x1, y1 … with
     * x the input and both scaled to 0..1.
     */
    public static List<float[]> readAcvCurves(InputStream input) throws IOException {
        DataInputStream data = new DataInputStream(input);
        data.readShort();
        int curveCount = data.readShort();
        List<float[]> curves = new ArrayList<float[]>(curveCount);
        for (int i = 0; i < curveCount; i++) {
            int pointCount = data.readShort();
            float[] points = new float[pointCount * 2];
            for (int p = 0; p < pointCount; p++) {
                float y = data.readShort() / 255.0f;
                float x = data.readShort() / 255.0f;
                points[p * 2] = x;
                points[p * 2 + 1] = y;
            }
            curves.add(points);
        }
        return curves;
    }

    /**
     * The curve through the points (x ascending, 0..1) sampled at the 256 input levels, as
     * output levels 0..255.
     */
    public static int[] curveTable(float[] points) {
        int n = points.length / 2;
        double[] x = new double[n];
        double[] y = new double[n];
        for (int i = 0; i < n; i++) {
            x[i] = points[i * 2] * 255.0;
            y[i] = points[i * 2 + 1] * 255.0;
        }
        double[] second = splineSecondDerivatives(x, y);
        int[] table = new int[256];
        int segment = 0;
        for (int level = 0; level < 256; level++) {
            double value;
            if (n == 1 || level <= x[0]) {
                value = y[0];
            } else if (level >= x[n - 1]) {
                value = y[n - 1];
            } else {
                while (level > x[segment + 1]) {
                    segment++;
                }
                double h = x[segment + 1] - x[segment];
                double a = (x[segment + 1] - level) / h;
                double b = (level - x[segment]) / h;
                value = a * y[segment] + b * y[segment + 1]
                        + ((a * a * a - a) * second[segment] + (b * b * b - b) * second[segment + 1]) * h * h / 6.0;
            }
            table[level] = (int) Math.round(Math.min(255.0, Math.max(0.0, value)));
        }
        return table;
    }

    /**
     * Second derivatives of the natural cubic spline (zero at both ends), by the tridiagonal
     * sweep.
     */
    private static double[] splineSecondDerivatives(double[] x, double[] y) {
        int n = x.length;
        double[] second = new double[n];
        if (n < 3) {
            return second;
        }
        double[] u = new double[n];
        for (int i = 1; i < n - 1; i++) {
            double sig = (x[i] - x[i - 1]) / (x[i + 1] - x[i - 1]);
            double p = sig * second[i - 1] + 2.0;
            second[i] = (sig - 1.0) / p;
            u[i] = (y[i + 1] - y[i]) / (x[i + 1] - x[i]) - (y[i] - y[i - 1]) / (x[i] - x[i - 1]);
            u[i] = (6.0 * u[i] / (x[i + 1] - x[i - 1]) - sig * u[i - 1]) / p;
        }
        second[n - 1] = 0.0;
        for (int k = n - 2; k >= 0; k--) {
            second[k] = second[k] * second[k + 1] + u[k];
        }
        return second;
    }

    /**
     * Queues the upload of the four curves: each channel's level goes through its own curve and
     * then the composite one.
     */
    private void updateToneCurveTexture() {
        if (!isInitialized()) {
            // onInitialized uploads them once the texture exists.
            return;
        }
        final int[] composite = curveTable(mRgbCompositePoints);
        final int[] red = curveTable(mRedPoints);
        final int[] green = curveTable(mGreenPoints);
        final int[] blue = curveTable(mBluePoints);
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                byte[] curves = new byte[256 * 4];
                for (int i = 0; i < 256; i++) {
                    curves[i * 4] = (byte) composite[red[i]];
                    curves[i * 4 + 1] = (byte) composite[green[i]];
                    curves[i * 4 + 2] = (byte) composite[blue[i]];
                    curves[i * 4 + 3] = (byte) 255;
                }
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mToneCurveTexture);
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 256, 1, 0,
                        GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(curves));
            }
        });
    }
}
