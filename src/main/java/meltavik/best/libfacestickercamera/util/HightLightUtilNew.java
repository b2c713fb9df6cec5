/*
 * Finds small bright spots in a camera preview frame laid out as a luma plane followed by an
 * interleaved two-byte chroma plane. getHightLightPos walks a coarse grid and, at each grid point,
 * averages luma at the corners of three nested rectangles. It compares that average with the mean
 * of four probe corners and keeps points whose probe mean beats the local mean by minDiffThreshold
 * and also exceeds blurGrayThreshold. For each kept point getRoundU and getRoundV average chroma
 * over the same rectangles to estimate a colour, and the point is returned with normalized
 * coordinates flipped to suit the camera; checkIndex guards every read.
 */
package meltavik.best.libfacestickercamera.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class HightLightUtilNew {
    private final static String TAG="HightLightUtilNew";

    public static float ctpwradius = 1.0f;
    public static float ogrey = 160;
    public static float mdi = 35;
    public static float hlStrength = 100.0f;
    /**
     * Scale factors for the three nested rectangles around each grid point, each giving a
     * half-size of step × factor. The luma average divides by a fixed 12 (three factors × four
     * corners), while the chroma averages divide by 4 × floats.length, so adding a factor here
     * changes the chroma averages but not the luma one.
     */
    public static float[] floats = new float[]{1.0f, 0.6f, 0.2f};

    /**
     * Returns one entry per accepted grid point as {diff, row, column, colour}: row and column are
     * fractions of height and width, and colour is a packed int stored in a float. data must hold
     * at least width × height luma bytes, and reads outside the array count as 0 instead of
     * throwing.
     */
    public static List<float[]> getHightLightPos(int width, int height, byte[] data, float blurGrayThreshold, float posSearchResolution, float probeHalfWidth, float minDiffThreshold,boolean frontCamera,boolean verticalCamera) {
        Log.d(TAG, "=========StaTime:" + System.currentTimeMillis());
        List<float[]> hightLightPos = new ArrayList<>();//高光pos（diff，p.y,p.x）
        int widhP1 = width;
        int heightP1 = height;

        // Grid spacing in pixels, where posSearchResolution is the number of cells per side.
        // Example: width 640 and resolution 16 give stepX 40, so x takes 0, 40, …, 600. A
        // resolution larger than width or height makes the step 0 and the loops never advance, so
        // it must not exceed either dimension.
        int stepX = (int) (widhP1 / posSearchResolution);
        int stepY = (int) (heightP1 / posSearchResolution);
        //保存UV值
        float U = 0, V = 0;
        for (int y = 0; y < height; y += stepY) {
            for (int x = 0; x < width; x += stepX) {
                int pixelSum = 0;
                float diff = 0;
                // For each factor r, sample the four corners of a rectangle whose half-size is the
                // step times r; all twelve samples form the local background average.
                for (float r : floats) {
                    int fx = x, fy = y;
                    float hfstepx = stepX * r;
                    float sx = fx - hfstepx;
                    // Start corners clamp to 0, but end corners clamp to the dimension minus the
                    // half-size, not the dimension minus 1. Example: stepX 40, r 1.0, x 620 gives
                    // ex 660, which becomes 600.
                    if (sx < 0) {
                        sx = 0;
                    }
                    float ex = fx + hfstepx;
                    if (ex > widhP1 - hfstepx) {
                        ex = widhP1 - hfstepx;
                    }
                    float hfstepy = stepY * r;
                    float sy = fy - hfstepy;
                    if (sy < 0) {
                        sy = 0;
                    }
                    float ey = fy + hfstepy;
                    if (ey > heightP1 - hfstepy) {
                        ey = heightP1 - hfstepy;
                    }
                    // Row-major luma offsets of the four corners, with the float coordinates
                    // truncated toward zero.
                    int sp = ((int) sy) * width + (int) sx;
                    int ep = ((int) sy) * width + (int) ex;
                    int sp2 = ((int) ey) * width + (int) sx;
                    int ep2 = ((int) ey) * width + (int) ex;
                    pixelSum += (checkIndex(sp, data.length) ? (data[sp] & 0xFF) : 0) + (checkIndex(ep, data.length) ? (data[ep] & 0xFF) : 0) + (checkIndex(sp2, data.length) ? (data[sp2] & 0xFF) : 0) + (checkIndex(ep2, data.length) ? (data[ep2] & 0xFF) : 0);
                }
                // Twelve is three rectangles times four corners; a corner that fails checkIndex
                // adds 0 but still counts in the divisor.
                int avgY = (int) (pixelSum / 12.0f);
                // The probe is a square of half-width probeHalfWidth centred on the grid point,
                // clamped the same way as the rectangles above.
                float left = x - probeHalfWidth;
                int probeStartX = left < 0 ? 0 : (int) left;
                float right = x + probeHalfWidth;
                if (right > widhP1 - probeHalfWidth) {
                    right = widhP1 - probeHalfWidth;
                }
                int probeEndX = (int) right;
                float top = y - probeHalfWidth;
                int probeStartY = top < 0 ? 0 : (int) top;
                float bottom = y + probeHalfWidth;
                if (bottom > heightP1 - probeHalfWidth) {
                    bottom = heightP1 - probeHalfWidth;
                }
                int sp = probeStartY * width + probeStartX;
                int ep = probeStartY * width + probeEndX;
                int sp2 = ((int) bottom) * width + probeStartX;
                int ep2 = ((int) bottom) * width + probeEndX;
                // The shift binds looser than +, so the four corner values are summed first and
                // then divided by 4. Example: corners 200, 220, 180 and 200 give 800 >> 2 = 200.
                diff += (checkIndex(sp, data.length) ? (data[sp] & 0xFF) : 0) + (checkIndex(ep, data.length) ? (data[ep] & 0xFF) : 0) + (checkIndex(sp2, data.length) ? (data[sp2] & 0xFF) : 0) + (checkIndex(ep2, data.length) ? (data[ep2] & 0xFF) : 0) >> 2;
                //处理杂光点问题，如果探针采集点大于或者小于比较差异值，或者所有点灰度差值少于 blurGrayThreshold 的，都过滤掉
                if (diff > avgY + minDiffThreshold && diff > blurGrayThreshold ) {
                    // getRoundV reads the second byte of each chroma pair and its mean is used as
                    // U here; getRoundU reads the first byte and its mean is used as V.
                    U = getRoundV(data, x, y, stepX, stepY, widhP1, heightP1);
                    V = getRoundU(data, x, y, stepX, stepY, widhP1, heightP1);
                    int Yvalue = avgY;
                    // Luma below 16 is raised to 16 so the scaled luma term yf is never negative.
                    if (avgY<16){Yvalue=16;}
                    // Limited-range BT.601 YUV to RGB. Example: avgY 235 with U = V = 128 gives yf
                    // = 219 × 1.164 ≈ 254.9, so r = g = b = 255, while avgY 16 gives black.
                    float yf = (Yvalue - 16) * 1.164f;
                    int r = Math.round(yf + (V - 128) * 1.596f);
                    int g = Math.round(yf - (V - 128) * 0.813f - (U - 128) * 0.391f);
                    int b = Math.round(yf + (U - 128) * 2.018f);
                    // Each channel is clamped to 0–255 before packing so the shifts below cannot
                    // spill into a neighbouring byte.
                    r = r < 0 ? 0 : (r > 255 ? 255 : r);
                    g = g < 0 ? 0 : (g > 255 ? 255 : g);
                    b = b < 0 ? 0 : (b > 255 ? 255 : b);
                    // Packs opaque alpha, blue in bits 16–23, green in bits 8–15 and red in the
                    // low byte.
                    int mRgbRes = 0xff000000 | (b << 16) | (g << 8) | r;

                    if ((diff > avgY + minDiffThreshold) && (diff > blurGrayThreshold)) {
                        // Coordinates are divided by the frame size to fall in 0–1. Front camera
                        // in vertical orientation keeps them as they are, front camera otherwise
                        // flips both axes, and any other camera flips only the row.
                        if (frontCamera) {
                            if (verticalCamera) {
                                hightLightPos.add(new float[]{diff, y / (float) heightP1, x / (float) widhP1, mRgbRes});
                            } else {
                                hightLightPos.add(new float[]{diff, 1 - y / (float) heightP1, 1 - x / (float) widhP1, mRgbRes});
                            }
                        } else {
                            hightLightPos.add(new float[]{diff, 1 - y / (float) heightP1, x / (float) widhP1, mRgbRes});
                        }
                    }
                }

            }

        }
        Log.d(TAG, "=========Endtime:" + System.currentTimeMillis());
        return hightLightPos;
    }

    /**
     * Averages the first byte of each chroma pair at the same twelve rectangle corners the luma
     * pass uses and returns the truncated mean.
     */
    private static int getRoundU(byte[] dataBytes, int x, int y, int stepX, int stepY, int widhP1, int heightP1) {
        int upix = 0;
        for (float r : floats) {
            int fx = x, fy = y;
            float hfstepx = stepX * r;
            float sx = fx - hfstepx;
            if (sx < 0) {
                sx = 0;
            }
            float ex = fx + hfstepx;
            if (ex > widhP1 - hfstepx) {
                ex = widhP1 - hfstepx;
            }
            float hfstepy = stepY * r;
            float sy = fy - hfstepy;
            if (sy < 0) {
                sy = 0;
            }
            float ey = fy + hfstepy;
            if (ey > heightP1 - hfstepy) {
                ey = heightP1 - hfstepy;
            }

            // NV21 interleaved VU plane after the Y plane, one row per two luma rows
            int uvStart = widhP1 * heightP1;
            // There is one chroma row per two luma rows, so the luma row is halved, and each
            // chroma row is width bytes long. Example: width 640, height 480 and sy 101 give
            // offset 307200 + 50 × 640 = 339200.
            int rowStart = uvStart + (((int) sy) >> 1) * widhP1;
            int rowEnd = uvStart + (((int) ey) >> 1) * widhP1;
            // Clearing bit 0 moves the column to the start of its two-byte pair, so +0 here and +1
            // in getRoundV select the two bytes of the same pair.
            int colStart = ((int) sx) & ~1;
            int colEnd = ((int) ex) & ~1;
            int sp = rowStart + colStart + 0;
            int ep = rowStart + colEnd + 0;
            int sp2 = rowEnd + colStart + 0;
            int ep2 = rowEnd + colEnd + 0;
            upix += (checkIndex(sp, dataBytes.length) ? (dataBytes[sp] & 0xFF) : 0) + (checkIndex(ep, dataBytes.length) ? (dataBytes[ep] & 0xFF) : 0) + (checkIndex(sp2, dataBytes.length) ? (dataBytes[sp2] & 0xFF) : 0) + (checkIndex(ep2, dataBytes.length) ? (dataBytes[ep2] & 0xFF) : 0);
        }
        // Divides by 4 corners × floats.length rectangles, which is 12 with the default factors.
        int U = (int) (upix / 4f / floats.length);
        return U;
    }

    /**
     * Same walk as getRoundU, but reads the second byte of each chroma pair.
     */
    private static int getRoundV(byte[] dataBytes, int x, int y, int stepX, int stepY, int widhP1, int heightP1) {
        int vpix = 0;
        for (float r : floats) {
            int fx = x, fy = y;
            float hfstepx = stepX * r;
            float sx = fx - hfstepx;
            if (sx < 0) {
                sx = 0;
            }
            float ex = fx + hfstepx;
            if (ex > widhP1 - hfstepx) {
                ex = widhP1 - hfstepx;
            }
            float hfstepy = stepY * r;
            float sy = fy - hfstepy;
            if (sy < 0) {
                sy = 0;
            }
            float ey = fy + hfstepy;
            if (ey > heightP1 - hfstepy) {
                ey = heightP1 - hfstepy;
            }
            int uvStart = widhP1 * heightP1;
            int rowStart = uvStart + (((int) sy) >> 1) * widhP1;
            int rowEnd = uvStart + (((int) ey) >> 1) * widhP1;
            int colStart = ((int) sx) & ~1;
            int colEnd = ((int) ex) & ~1;
            int sp = rowStart + colStart + 1;
            int ep = rowStart + colEnd + 1;
            int sp2 = rowEnd + colStart + 1;
            int ep2 = rowEnd + colEnd + 1;
            vpix += (checkIndex(sp, dataBytes.length) ? (dataBytes[sp] & 0xFF) : 0) + (checkIndex(ep, dataBytes.length) ? (dataBytes[ep] & 0xFF) : 0) + (checkIndex(sp2, dataBytes.length) ? (dataBytes[sp2] & 0xFF) : 0) + (checkIndex(ep2, dataBytes.length) ? (dataBytes[ep2] & 0xFF) : 0);
        }
        int V = (int) (vpix / 4f / floats.length);
        return V;
    }


    /**
     * Bounds guard applied before every byte read; a read that fails it contributes 0 to the sum.
     */
    private static boolean checkIndex(int index, int length) {
        return index >= 0 && index < length;
    }


}
