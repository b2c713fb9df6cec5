/*
 * Tests the tone curve filter's two static helpers: one parses .acv curve data, and the other
 * turns control points into a 256-entry lookup table. The acv helper writes such a file in memory
 * as big-endian 16-bit shorts through DataOutputStream.
 */
package org.obvivex.lib.filter.gpu.normal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

import org.junit.Test;

public class GPUImageToneCurveFilterTest {

    /**
     * An .acv file: version 4, then each curve as a point count and (output, input) pairs.
     */
    private static byte[] acv(int[][] curves) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The header is the version and then the curve count, each as one short.
        out.writeShort(4);
        out.writeShort(curves.length);
        for (int[] curve : curves) {
            out.writeShort(curve.length / 2);
            for (int i = 0; i < curve.length; i += 2) {
                // The test arrays list each point as input then output, but the file stores output
                // first, so the reader has to swap them back.
                out.writeShort(curve[i + 1]);
                out.writeShort(curve[i]);
            }
        }
        return bytes.toByteArray();
    }

    @Test
    public void readsEachCurveAsInputOutputPointsScaledToOne() throws IOException {
        // There are two curves, of three points and two points. In the second curve, 51/255 = 0.2
        // and 204/255 = 0.8 give its expected values.
        byte[] file = acv(new int[][]{{0, 0, 128, 160, 255, 255}, {0, 51, 255, 204}});

        List<float[]> curves = GPUImageToneCurveFilter.readAcvCurves(new ByteArrayInputStream(file));

        assertEquals(2, curves.size());
        assertArrayEquals(new float[]{0f, 0f, 128 / 255f, 160 / 255f, 1f, 1f}, curves.get(0), 1e-6f);
        assertArrayEquals(new float[]{0f, 0.2f, 1f, 0.8f}, curves.get(1), 1e-6f);
    }

    @Test
    public void curvePassesThroughItsPointsAndStaysFlatOutsideThem() {
        // With the points (0,0) and (1,1), every level from 0 to 255 maps to itself.
        int[] identity = GPUImageToneCurveFilter.curveTable(new float[]{0f, 0f, 1f, 1f});
        for (int level = 0; level < 256; level++) {
            assertEquals(level, identity[level]);
        }

        int[] table = GPUImageToneCurveFilter.curveTable(
                new float[]{64 / 255f, 32 / 255f, 128 / 255f, 160 / 255f, 192 / 255f, 200 / 255f});
        // Below the first point, at 64, the table holds that point's output of 32. Above the last
        // point, at 192, it holds 200.
        assertEquals(32, table[0]);
        assertEquals(32, table[64]);
        assertEquals(160, table[128]);
        assertEquals(200, table[192]);
        assertEquals(200, table[255]);
        // Between the points the spline rises steadily.
        for (int level = 65; level <= 192; level++) {
            assertEquals(true, table[level] >= table[level - 1]);
        }
    }
}
