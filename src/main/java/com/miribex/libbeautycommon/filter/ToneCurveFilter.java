package com.miribex.libbeautycommon.filter;

import android.graphics.Bitmap;
import android.graphics.Color;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.obvivex.lib.filter.gpu.normal.GPUImageToneCurveFilter;

/**
 * Photoshop-curve colour filter of the camera chain: the curves of an .acv file become a 256 x 1
 * table (each channel through its own curve, then the composite one) that the shader maps every
 * channel through, blended by mixturePercent.
 */
public class ToneCurveFilter extends ColorFilter {

    private static final String FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform lowp float mixturePercent;\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    lowp vec3 curved = vec3(texture2D(inputImageTexture2, vec2(color.r, 0.5)).r,\n" +
            "                            texture2D(inputImageTexture2, vec2(color.g, 0.5)).g,\n" +
            "                            texture2D(inputImageTexture2, vec2(color.b, 0.5)).b);\n" +
            "    gl_FragColor = vec4(mix(color.rgb, curved, mixturePercent), color.a);\n" +
            "}";

    public ToneCurveFilter() {
        super(FRAGMENT_SHADER);
    }

    private static final float[] IDENTITY = {0.0f, 0.0f, 1.0f, 1.0f};

    /**
     * Reads the .acv curves (format in GPUImageToneCurveFilter) and closes the stream. The first
     * curve is the composite; with at least four, the next three are red, green and blue. An
     * unreadable file is logged and gives the identity table.
     */
    public void loadCurve(InputStream input) {
        float[][] points = {IDENTITY, IDENTITY, IDENTITY, IDENTITY};
        try {
            List<float[]> curves = GPUImageToneCurveFilter.readAcvCurves(input);
            if (!curves.isEmpty()) {
                points[0] = curves.get(0);
            }
            if (curves.size() >= 4) {
                points[1] = curves.get(1);
                points[2] = curves.get(2);
                points[3] = curves.get(3);
            }
        } catch (IOException e) {
            Log.e("ToneCurveFilter", "unreadable curve file", e);
        } finally {
            try {
                input.close();
            } catch (IOException ignored) {
            }
        }
        int[] composite = GPUImageToneCurveFilter.curveTable(points[0]);
        int[] red = GPUImageToneCurveFilter.curveTable(points[1]);
        int[] green = GPUImageToneCurveFilter.curveTable(points[2]);
        int[] blue = GPUImageToneCurveFilter.curveTable(points[3]);
        Bitmap table = Bitmap.createBitmap(256, 1, Bitmap.Config.ARGB_8888);
        for (int level = 0; level < 256; level++) {
            table.setPixel(level, 0, Color.rgb(composite[red[level]], composite[green[level]], composite[blue[level]]));
        }
        setBitmap(table);
    }
}
