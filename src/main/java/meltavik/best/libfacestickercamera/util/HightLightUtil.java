/*
 * Finds highlight spots in a grayscale buffer with one byte per pixel, read row-major as bytes[y *
 * w + x]. getHightLightPos visits a grid of sample points. At each point it compares the mean
 * brightness of a small window with the average of eight surrounding samples. It returns the
 * points that stand out, with position and brightness normalized.
 */
package meltavik.best.libfacestickercamera.util;

import android.graphics.PointF;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class HightLightUtil {

    private static final String TAG = "HightLightUtil";

    public static float mdi = 40;
    public static float hlStrength = 85;
    public static float ogrey = 220;
    public static float ctpwradius = 2;
    int runtime = 0;
    //获得高光点的pos的list
    public static List<float[]> getHightLightPos(int w, int h, byte bytes[], float minIntensity, float stepSize, float ctp2wradius, float minDiffIntensity) {
        Log.d(TAG,"=========StaTime:" + System.currentTimeMillis());
        List<float[]> posHighLight = new ArrayList<float[]>();
        // Grid spacing is w / stepSize truncated: w 640 and stepSize 20 give stepX 32. If stepSize
        // exceeds w or h, the step is 0 and the modulo below throws ArithmeticException.
        int stepX = (int) (w / stepSize);
        int stepY = (int) (h / stepSize);
        int radius = (int) ctp2wradius;
        float fw = (float) w;
        float fh = (float) h;
        int pxCurrent;
        int pxAver;
        Log.d(TAG, "getHightLightPos: w:" + w+"////h:" + h);
        for (int y = 0; y < h; y++) {
            if (y % stepY == 0) {
                for (int x = 0; x < w; x++) {
                    if (x % stepX == 0) {
                        int x0 = x - stepX;
                        int y0 = y - stepY;
                        int x1 = x + stepX;
                        int y1 = y + stepY;
                        if (x0 < 0) {
                            x0 = 0;
                        }
                        // Clamping keeps each sample index inside the buffer. Near the right or
                        // bottom edge, the far corner can land on or before the centre: with w 650
                        // and stepX 32, x 640 gets x1 618.
                        if (x1 > w - stepX) {
                            x1 = w - stepX;
                        }
                        if (y0 < 0) {
                            y0 = 0;
                        }
                        if (y1 > h - stepY) {
                            y1 = h - stepY;
                        }
                        // Sums the four corners one full step away. The four half-step corners
                        // below are added to the same sum, and pxAver is the mean of all eight
                        // samples.
                        int useless = ((0xFF & bytes[y0 * w + x0]) +
                                (0xFF & bytes[y0 * w + x1]) +
                                (0xFF & bytes[y1 * w + x0]) +
                                (0xFF & bytes[y1 * w + x1]));

                        x0 = x - stepX / 2;
                        y0 = y - stepY / 2;
                        x1 = x + stepX / 2;
                        y1 = y + stepY / 2;
                        if (x0 < 0) {
                            x0 = 0;
                        }
                        if (x1 > w - stepX / 2) {
                            x1 = w - stepX / 2;
                        }
                        if (y0 < 0) {
                            y0 = 0;
                        }
                        if (y1 > h - stepY / 2) {
                            y1 = h - stepY / 2;
                        }
                        useless += (0xFF & bytes[y0 * w + x0]) +
                                (0xFF & bytes[y0 * w + x1]) +
                                (0xFF & bytes[y1 * w + x0]) +
                                (0xFF & bytes[y1 * w + x1]);
                        pxAver = (int) (useless / 8.0f);

                        x0 = x - radius;
                        y0 = y - radius;
                        x1 = x + radius;
                        y1 = y + radius;
                        if (x0 < 0) {
                            x0 = 0;
                        }
                        if (x1 > w - radius) {
                            x1 = w - radius;
                        }
                        if (y0 < 0) {
                            y0 = 0;
                        }
                        if (y1 > h - radius) {
                            y1 = h - radius;
                        }

                        // Averages the clamped square window of side 2 * radius + 1, e.g. 25
                        // pixels for radius 2. It divides by the window's actual size, so smaller
                        // windows at the edges still yield a mean; integer division truncates it.
                        int pxCount = 0;
                        for(int ii=x0;ii<=x1;ii++){
                            for(int jj=y0;jj<=y1;jj++){
                                pxCount += (0xFF & bytes[jj * w + ii]);
                            }
                        }
                        pxCurrent = pxCount / (x1 - x0 + 1) / (y1 - y0 + 1);

                        // A point is kept only when it beats the local average by more than
                        // minDiffIntensity and is also brighter than minIntensity.
                        if ((pxCurrent > pxAver + minDiffIntensity) && pxCurrent > minIntensity) {

                            // Stores brightness scaled to 0..1, then y flipped as 1 - y / h so the
                            // top row gives 1, then x / w. For example, pxCurrent 230 at y 0 gives
                            // {0.902, 1.0, x / w}.
                            posHighLight.add(new float[]{pxCurrent / 255.0f, 1 - y / fh, x / fw});
                        }

                    }
                }
            }

        }
        Log.d(TAG,"posHighLight.siez: " + posHighLight.size());
        Log.d(TAG,"=========Endtime:" + System.currentTimeMillis());
        return posHighLight;
    }

    /**
     * Non-static inner class pairing a PointF with an int y, so each instance needs an enclosing
     * HightLightUtil object.
     */
    public class HightLightPoint{
        private PointF pointf;
        private int y;

        public PointF getPointf() {
            return pointf;
        }

        public void setPointf(PointF pointf) {
            this.pointf = pointf;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }
    }
}
