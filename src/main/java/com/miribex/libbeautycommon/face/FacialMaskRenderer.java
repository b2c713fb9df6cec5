/*
 * Marks regions of a face image in place, using landmark points scaled to pixel coordinates, and
 * hands the marked bitmap back on the main thread. startProcessing starts a worker thread that
 * first derives an offset vector and a sampling radius from the landmarks. The worker then samples
 * colors around two landmark midpoints and flood-fills blue from two seeds wherever the work
 * bitmap matches those colors and the reference bitmap is strongly green. Next it averages skin
 * colors along segments placed relative to the landmarks, and flood-fills red from evenly spaced
 * points on similar segments; each red fill stays close to its seed's color. All steps share the
 * work bitmap, the two sample lists, the offset, the step size and the channel index, so the order
 * is fixed: exclusion samples, then blue fill, then skin sampling, then red fill.
 */
package com.miribex.libbeautycommon.face;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import com.miribex.libbeautycommon.data.BeautyData;
import com.miribex.libbeautycommon.facebeauty.MathUtil;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 根据人脸关键点在位图上标记区域：先用 Flood Fill 填充蓝色区域，再沿若干线段把与肤色相近的区域填充为红色，
 * 完成后在主线程回调结果。
 */
public class FacialMaskRenderer {
    /**
     * Landmark source; getPoint(i)[0] and [1] are multiplied by width and height everywhere, so
     * they are read as fractions of the image size.
     */
    private BeautyData landmarks;
    /**
     * Mutable ARGB_8888 copy that every fill paints and every color sample reads. The same
     * instance is delivered to the callback, so later steps see the blue and red pixels written by
     * earlier ones.
     */
    private Bitmap workBitmap;
    /**
     * Guide image read at the same coordinates as workBitmap by canGrow and matchesPixel, so it
     * must be at least width by height or getPixel throws.
     */
    private Bitmap referenceBitmap;
    private int width, height;
    /**
     * Radius for averageColorAt, set in run from the distance between landmarks 1 and 31 and kept
     * at least 1.
     */
    private int stepSize = 0;
    private Handler mainHandler;
    private ResultCallback listener;
    /**
     * Average RGB triples from gatherSkinSamples. matchesSampleColor accepts a pixel that is close
     * to any one of them, and an empty list makes every red fill a no-op.
     */
    private ArrayList<int[]> skinSamples = new ArrayList<>();
    /**
     * Up to two averaged RGB triples from buildExclusionSamples; the blue fill only spreads into
     * pixels whose red and green are near one of them. Neither list is cleared, so a second run on
     * the same instance keeps the first run's entries.
     */
    private ArrayList<int[]> exclusionSamples = new ArrayList<>();
    private boolean skipDrawing = false;
    /**
     * Index of the smallest channel (0 red, 1 green, 2 blue) in the first skin sample; the color
     * tests ignore or loosen this channel. It stays 2 when no skin sample was taken.
     */
    private int channelIndex = 2;
    private int totalCount = 0;
    /**
     * Pixel vector from landmark 49 to landmark 43, written by run before any step. Segment ends
     * and blue seeds sit at fractions of it, so 0.5 means halfway along that vector from the
     * anchor point.
     */
    float offsetX;
    float offsetY;
    /**
     * Receives workBitmap itself, posted to the main looper after all four steps finish.
     */
    public interface ResultCallback {
        void onResult(Bitmap result);
    }

    /**
     * Both bitmaps are copied, so the caller's bitmaps are not painted; the size is taken from the
     * base copy only. The main-looper Handler lets the worker thread deliver the result on the UI
     * thread.
     */
    public FacialMaskRenderer(Bitmap baseBitmap, Bitmap syncBitmap, BeautyData points) {
        mainHandler = new Handler(Looper.getMainLooper());
        workBitmap = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
        referenceBitmap = syncBitmap.copy(Bitmap.Config.ARGB_8888, true);
        width = workBitmap.getWidth();
        height = workBitmap.getHeight();
        landmarks = points;
    }

    /**
     * Stores the callback and returns at once; the work runs on a new thread, and the callback is
     * the only signal that workBitmap is complete. A second call starts another thread that writes
     * the same bitmap and lists.
     */
    public void startProcessing(ResultCallback callback) {
        this.listener = callback;
        new Thread(new ProcessTask()).start();
    }

    private class ProcessTask implements Runnable {
        @Override
        public void run() {
            long startTime = System.currentTimeMillis();
            // The offset must be set before the other steps, because every one of them places
            // points relative to this vector.
            offsetX = (landmarks.getPoint(43)[0]-landmarks.getPoint(49)[0])*width;
            offsetY = (landmarks.getPoint(43)[1]-landmarks.getPoint(49)[1])*height;
            float eyeDistance = MathUtil.distance(new PointF(landmarks.getPoint(1)[0] * width, landmarks.getPoint(1)[1] * height), new PointF(landmarks.getPoint(31)[0] * width, landmarks.getPoint(31)[1] * height));
            // Example: a 200 px distance gives 200 * 0.136 = 27.2, truncated to 27. Distances
            // under about 7.4 px truncate to 0, hence the clamp to 1.
            stepSize = (int)(eyeDistance * 0.136); // 根据两点距离动态计算步长
            if (stepSize < 1) {
                stepSize = 1;
            }

            // 第一步：采样需要排除的颜色
            buildExclusionSamples();

            // 第二步：应用 Flood Fill
            applyFloodFill();

            long endTime = System.currentTimeMillis();
            long startTime1 = System.currentTimeMillis();
            // 第三步：采样皮肤颜色
            gatherSkinSamples();
            long endTime1 = System.currentTimeMillis();
            long startTime2 = System.currentTimeMillis();
            // 第四步：绘制皮肤区域
            paintSkinRegion();
            long endTime2 = System.currentTimeMillis();
            // Posting to the main handler moves delivery to the UI thread. listener is read there,
            // so a callback replaced after the start is the one that gets called.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onResult(workBitmap);
                    }
                }
            });
        }
    }

    // 沿各条线段逐点填充红色
    private void paintSkinRegion() {
        {
            // Each block seeds red fills along a segment from anchor + a*offset to anchor +
            // b*offset. Here the anchor is landmark 212, and the segment runs from 22% to 60% of
            // the offset, split into 10 seeds.
            float lineX = offsetX*0.22F+landmarks.getPoint(212)[0]*width;
            float lineY = offsetY*0.22F+landmarks.getPoint(212)[1]*height;
            float lineX1=offsetX*0.6F+landmarks.getPoint(212)[0]*width;
            float lineY1=offsetY*0.6F+landmarks.getPoint(212)[1]*height;
            drawLine((int)lineX,(int)lineY, (int)lineX1,(int)lineY1, 10);
        }

        {
            // The anchor is the midpoint of landmarks 211 and 212: the sum is halved before
            // scaling, which averages the fractional coordinates.
            float lineX = offsetX*0.22F+(landmarks.getPoint(211)[0]+landmarks.getPoint(212)[0])/2*width;
            float lineY = offsetY*0.22F+(landmarks.getPoint(211)[1]+landmarks.getPoint(212)[1])/2*height;
            float lineX1=offsetX*0.65F+(landmarks.getPoint(211)[0]+landmarks.getPoint(212)[0])/2*width;
            float lineY1=offsetY*0.65F+(landmarks.getPoint(211)[1]+landmarks.getPoint(212)[1])/2*height;
            drawLine((int)lineX,(int)lineY, (int)lineX1,(int)lineY1, 10);
        }

        {
            float lineX = offsetX*0.22F+(landmarks.getPoint(213)[0]+landmarks.getPoint(212)[0])/2*width;
            float lineY = offsetY*0.22F+(landmarks.getPoint(213)[1]+landmarks.getPoint(212)[1])/2*height;
            float lineX1=offsetX*0.65F+(landmarks.getPoint(213)[0]+landmarks.getPoint(212)[0])/2*width;
            float lineY1=offsetY*0.65F+(landmarks.getPoint(213)[1]+landmarks.getPoint(212)[1])/2*height;
            drawLine((int)lineX,(int)lineY, (int)lineX1,(int)lineY1, 10);
        }

        {
            float lineX = offsetX*0.22F+landmarks.getPoint(211)[0]*width;
            float lineY = offsetY*0.22F+landmarks.getPoint(211)[1]*height;
            float lineX1=offsetX*0.53F+landmarks.getPoint(211)[0]*width;
            float lineY1=offsetY*0.53F+landmarks.getPoint(211)[1]*height;
            drawLine((int)lineX,(int)lineY, (int)lineX1,(int)lineY1, 10);
        }

        {
            float lineX = offsetX*0.22F+landmarks.getPoint(213)[0]*width;
            float lineY = offsetY*0.22F+landmarks.getPoint(213)[1]*height;
            float lineX1=offsetX*0.53F+landmarks.getPoint(213)[0]*width;
            float lineY1=offsetY*0.53F+landmarks.getPoint(213)[1]*height;
            drawLine((int)lineX,(int)lineY, (int)lineX1,(int)lineY1, 10);
        }

        {
            // These shorter segments start at 43% of the offset and use 5 seeds, while
            // gatherSkinSamples starts the matching segments at 33%. The sampled range and the
            // painted range therefore differ.
            float lineX = offsetX*0.43F+landmarks.getPoint(210)[0]*width;
            float lineY = offsetY*0.43F+landmarks.getPoint(210)[1]*height;
            float lineX1=offsetX*0.53F+landmarks.getPoint(210)[0]*width;
            float lineY1=offsetY*0.53F+landmarks.getPoint(210)[1]*height;
            drawLine((int)lineX,(int)lineY, (int)lineX1,(int)lineY1, 5);
        }

        {
            float lineX = offsetX*0.43F+landmarks.getPoint(214)[0]*width;
            float lineY = offsetY*0.43F+landmarks.getPoint(214)[1]*height;
            float lineX1=offsetX*0.53F+landmarks.getPoint(214)[0]*width;
            float lineY1=offsetY*0.53F+landmarks.getPoint(214)[1]*height;
            drawLine((int)lineX,(int)lineY, (int)lineX1,(int)lineY1, 5);
        }

        {
            float lineX = offsetX*0.53F+landmarks.getPoint(209)[0]*width;
            float lineY = offsetY*0.53F+landmarks.getPoint(209)[1]*height;
            float lineX1=offsetX*0.63F+landmarks.getPoint(209)[0]*width;
            float lineY1=offsetY*0.63F+landmarks.getPoint(209)[1]*height;
            drawLine((int)lineX,(int)lineY, (int)lineX1,(int)lineY1, 5);
        }

        {
            float lineX = offsetX*0.53F+landmarks.getPoint(215)[0]*width;
            float lineY = offsetY*0.53F+landmarks.getPoint(215)[1]*height;
            float lineX1=offsetX*0.63F+landmarks.getPoint(215)[0]*width;
            float lineY1=offsetY*0.63F+landmarks.getPoint(215)[1]*height;
            drawLine((int)lineX,(int)lineY, (int)lineX1,(int)lineY1, 5);
        }

        {
            // The anchor is landmark 0 pushed outward, away from landmark 43. The segment runs
            // from 4% to 8% of the vector from 43 to 0, beyond point 0, and is then shifted by
            // half the offset. Example: point 0 at (100,300), 43 at (300,300), offset (0,-80)
            // gives a start of (92,260) and an end of (84,260).
            float lineX = (landmarks.getPoint(0)[0]*width-landmarks.getPoint(43)[0]*width)*0.04F+landmarks.getPoint(0)[0]*width+offsetX*0.5F;
            float lineY = (landmarks.getPoint(0)[1]*height-landmarks.getPoint(43)[1]*height)*0.04F+landmarks.getPoint(0)[1]*height+offsetY*0.5F;
            float lineX1 = (landmarks.getPoint(0)[0]*width-landmarks.getPoint(43)[0]*width)*0.08F+landmarks.getPoint(0)[0]*width+offsetX*0.5F;
            float lineY1 = (landmarks.getPoint(0)[1]*height-landmarks.getPoint(43)[1]*height)*0.08F+landmarks.getPoint(0)[1]*height+offsetY*0.5F;
            drawLine((int)lineX,(int)lineY, (int)lineX1,(int)lineY1, 5);
        }

        {
            // Same construction, mirrored on landmark 32.
            float lineX = (landmarks.getPoint(32)[0]*width-landmarks.getPoint(43)[0]*width)*0.04F+landmarks.getPoint(32)[0]*width+offsetX*0.5F;
            float lineY = (landmarks.getPoint(32)[1]*height-landmarks.getPoint(43)[1]*height)*0.04F+landmarks.getPoint(32)[1]*height+offsetY*0.5F;
            float lineX1 = (landmarks.getPoint(32)[0]*width-landmarks.getPoint(43)[0]*width)*0.08F+landmarks.getPoint(32)[0]*width+offsetX*0.5F;
            float lineY1 = (landmarks.getPoint(32)[1]*height-landmarks.getPoint(43)[1]*height)*0.08F+landmarks.getPoint(32)[1]*height+offsetY*0.5F;
            drawLine((int)lineX,(int)lineY, (int)lineX1,(int)lineY1, 5);
        }

        {
            // Repeats the two outward segments at 40% and then 30% of the offset; the last pair
            // reaches 5% to 10% beyond the anchor.
            float lineX = (landmarks.getPoint(0)[0]*width-landmarks.getPoint(43)[0]*width)*0.04F+landmarks.getPoint(0)[0]*width+offsetX*0.4F;
            float lineY = (landmarks.getPoint(0)[1]*height-landmarks.getPoint(43)[1]*height)*0.04F+landmarks.getPoint(0)[1]*height+offsetY*0.4F;
            float lineX1 = (landmarks.getPoint(0)[0]*width-landmarks.getPoint(43)[0]*width)*0.08F+landmarks.getPoint(0)[0]*width+offsetX*0.4F;
            float lineY1 = (landmarks.getPoint(0)[1]*height-landmarks.getPoint(43)[1]*height)*0.08F+landmarks.getPoint(0)[1]*height+offsetY*0.4F;
            drawLine((int)lineX,(int)lineY, (int)lineX1,(int)lineY1, 5);
        }

        {
            float lineX = (landmarks.getPoint(32)[0]*width-landmarks.getPoint(43)[0]*width)*0.04F+landmarks.getPoint(32)[0]*width+offsetX*0.4F;
            float lineY = (landmarks.getPoint(32)[1]*height-landmarks.getPoint(43)[1]*height)*0.04F+landmarks.getPoint(32)[1]*height+offsetY*0.4F;
            float lineX1 = (landmarks.getPoint(32)[0]*width-landmarks.getPoint(43)[0]*width)*0.08F+landmarks.getPoint(32)[0]*width+offsetX*0.4F;
            float lineY1 = (landmarks.getPoint(32)[1]*height-landmarks.getPoint(43)[1]*height)*0.08F+landmarks.getPoint(32)[1]*height+offsetY*0.4F;
            drawLine((int)lineX,(int)lineY, (int)lineX1,(int)lineY1, 5);
        }

        {
            float lineX = (landmarks.getPoint(0)[0]*width-landmarks.getPoint(43)[0]*width)*0.05F+landmarks.getPoint(0)[0]*width+offsetX*0.3F;
            float lineY = (landmarks.getPoint(0)[1]*height-landmarks.getPoint(43)[1]*height)*0.05F+landmarks.getPoint(0)[1]*height+offsetY*0.3F;
            float lineX1 = (landmarks.getPoint(0)[0]*width-landmarks.getPoint(43)[0]*width)*0.1F+landmarks.getPoint(0)[0]*width+offsetX*0.3F;
            float lineY1 = (landmarks.getPoint(0)[1]*height-landmarks.getPoint(43)[1]*height)*0.1F+landmarks.getPoint(0)[1]*height+offsetY*0.3F;
            drawLine((int)lineX,(int)lineY, (int)lineX1,(int)lineY1, 5);
        }

        {
            float lineX = (landmarks.getPoint(32)[0]*width-landmarks.getPoint(43)[0]*width)*0.05F+landmarks.getPoint(32)[0]*width+offsetX*0.3F;
            float lineY = (landmarks.getPoint(32)[1]*height-landmarks.getPoint(43)[1]*height)*0.05F+landmarks.getPoint(32)[1]*height+offsetY*0.3F;
            float lineX1 = (landmarks.getPoint(32)[0]*width-landmarks.getPoint(43)[0]*width)*0.1F+landmarks.getPoint(32)[0]*width+offsetX*0.3F;
            float lineY1 = (landmarks.getPoint(32)[1]*height-landmarks.getPoint(43)[1]*height)*0.1F+landmarks.getPoint(32)[1]*height+offsetY*0.3F;
            drawLine((int)lineX,(int)lineY, (int)lineX1,(int)lineY1, 5);
        }

        {
            // Extrapolates past landmark 11 along the vector from 93 to 11, from 60% to 90% of its
            // length, with no offset shift. Example: 11 at (150,400), 93 at (200,350) give the
            // vector (-50,50), a start of (120,430) and an end of (105,445).
            float lineX = (landmarks.getPoint(11)[0]*width-landmarks.getPoint(93)[0]*width)*0.6F+landmarks.getPoint(11)[0]*width;
            float lineY = (landmarks.getPoint(11)[1]*height-landmarks.getPoint(93)[1]*height)*0.6F+landmarks.getPoint(11)[1]*height;
            float lineX1 = (landmarks.getPoint(11)[0]*width-landmarks.getPoint(93)[0]*width)*0.9F+landmarks.getPoint(11)[0]*width;
            float lineY1 = (landmarks.getPoint(11)[1]*height-landmarks.getPoint(93)[1]*height)*0.9F+landmarks.getPoint(11)[1]*height;
            drawLine((int)lineX,(int)lineY, (int)lineX1,(int)lineY1, 5);
        }

        {
            // Same extrapolation, mirrored on landmark 21.
            float lineX = (landmarks.getPoint(21)[0]*width-landmarks.getPoint(93)[0]*width)*0.6F+landmarks.getPoint(21)[0]*width;
            float lineY = (landmarks.getPoint(21)[1]*height-landmarks.getPoint(93)[1]*height)*0.6F+landmarks.getPoint(21)[1]*height;
            float lineX1 = (landmarks.getPoint(21)[0]*width-landmarks.getPoint(93)[0]*width)*0.9F+landmarks.getPoint(21)[0]*width;
            float lineY1 = (landmarks.getPoint(21)[1]*height-landmarks.getPoint(93)[1]*height)*0.9F+landmarks.getPoint(21)[1]*height;
            drawLine((int)lineX,(int)lineY, (int)lineX1,(int)lineY1, 5);
        }
    }

    //第一步：根据关键点采样需要排除的颜色
    private void buildExclusionSamples() {
        // Averages the color in a square of half-size stepSize around the midpoint of landmarks 82
        // and 3. This runs before any fill, so the sample holds original image colors.
        int firstCenterX = (int) ((landmarks.getPoint(82)[0] + landmarks.getPoint(3)[0]) / 2 * width);
        int firstCenterY = (int) ((landmarks.getPoint(82)[1] + landmarks.getPoint(3)[1]) / 2 * height);

        int[] firstColor = averageColorAt(firstCenterX, firstCenterY, stepSize, workBitmap);
        // A null average (square entirely off the image) is skipped, so the list ends with zero,
        // one or two entries. With zero entries matchesExcluded is always false, and the blue fill
        // paints only the seeds that pass canGrow.
        if (firstColor != null) {
            exclusionSamples.add(firstColor);
        }

        int secondCenterX = (int) ((landmarks.getPoint(83)[0] + landmarks.getPoint(29)[0]) / 2 * width);
        int secondCenterY = (int) ((landmarks.getPoint(83)[1] + landmarks.getPoint(29)[1]) / 2 * height);


        int[] secondColor = averageColorAt(secondCenterX, secondCenterY, stepSize, workBitmap);
        if (secondColor != null) {
            exclusionSamples.add(secondColor);
        }


    }

    //第二步：从两个种子点执行 Flood Fill
    private void applyFloodFill() {
        // The first seed sits 70% of the way along the offset from landmark 43, and the second at
        // the full offset. Each seed is tested with canGrow against its own color, so a seed over
        // a non-green reference pixel, or among uneven diagonal neighbors, starts no fill.
        int firstSeedX = (int) (landmarks.getPoint(43)[0] * width + 0.7F*offsetX);
        int firstSeedY = (int) (landmarks.getPoint(43)[1] * height + 0.7F*offsetY);

        if (inBounds(firstSeedX, firstSeedY)) {
            int colorAtFirst = workBitmap.getPixel(firstSeedX, firstSeedY);
            // isMoreSharp is false here, so the reference pixel under every filled pixel must also
            // have green above 125.
            if (canGrow(firstSeedX, firstSeedY, colorAtFirst,false)) {
                fillRegionBlue(firstSeedX, firstSeedY,false);
            }
        }

        int secondSeedX = (int) (landmarks.getPoint(43)[0] * width + offsetX);
        int secondSeedY = (int) (landmarks.getPoint(43)[1] * height + offsetY);

        // The second seed may land inside the region the first fill already painted. Its color is
        // then Color.BLUE, which canGrow rejects as dark blue, so no second fill runs.
        if (inBounds(secondSeedX, secondSeedY)) {
            int colorAtSecond = workBitmap.getPixel(secondSeedX, secondSeedY);
            if (canGrow(secondSeedX, secondSeedY, colorAtSecond,false)) {
                fillRegionBlue(secondSeedX, secondSeedY,false);
            }
        }

    }

    // 第三步：从指定坐标采样肤色
    private void gatherSkinSamples() {
        // 该线段只计算坐标，不参与采样
        {
            float lineX = offsetX*0.22F+landmarks.getPoint(212)[0]*width;
            float lineY = offsetY*0.22F+landmarks.getPoint(212)[1]*height;
            float lineX1=offsetX*0.6F+landmarks.getPoint(212)[0]*width;
            float lineY1=offsetY*0.6F+landmarks.getPoint(212)[1]*height;
        }

        {
            // Each block averages the work bitmap at evenly spaced points of a segment like those
            // in paintSkinRegion. Pixels already turned blue by the previous step are averaged in
            // like any other pixel.
            float lineX = offsetX*0.22F+(landmarks.getPoint(211)[0]+landmarks.getPoint(212)[0])/2*width;
            float lineY = offsetY*0.22F+(landmarks.getPoint(211)[1]+landmarks.getPoint(212)[1])/2*height;
            float lineX1=offsetX*0.65F+(landmarks.getPoint(211)[0]+landmarks.getPoint(212)[0])/2*width;
            float lineY1=offsetY*0.65F+(landmarks.getPoint(211)[1]+landmarks.getPoint(212)[1])/2*height;
            int[] sampled = sampleLineColor((int)lineX,(int)lineY,(int) lineX1,(int)lineY1, 10);
            if (sampled != null) {
                skinSamples.add(sampled);
            }
        }

        {
            float lineX = offsetX*0.22F+(landmarks.getPoint(213)[0]+landmarks.getPoint(212)[0])/2*width;
            float lineY = offsetY*0.22F+(landmarks.getPoint(213)[1]+landmarks.getPoint(212)[1])/2*height;
            float lineX1=offsetX*0.65F+(landmarks.getPoint(213)[0]+landmarks.getPoint(212)[0])/2*width;
            float lineY1=offsetY*0.65F+(landmarks.getPoint(213)[1]+landmarks.getPoint(212)[1])/2*height;
            int[] sampled = sampleLineColor((int)lineX,(int)lineY,(int) lineX1,(int)lineY1, 10);
            if (sampled != null) {
                skinSamples.add(sampled);
            }
        }

        {
            // Here 5 points are averaged, while paintSkinRegion seeds 10 along the same segment.
            float lineX = offsetX*0.22F+landmarks.getPoint(211)[0]*width;
            float lineY = offsetY*0.22F+landmarks.getPoint(211)[1]*height;
            float lineX1=offsetX*0.53F+landmarks.getPoint(211)[0]*width;
            float lineY1=offsetY*0.53F+landmarks.getPoint(211)[1]*height;
            int[] sampled = sampleLineColor((int)lineX,(int)lineY,(int) lineX1,(int)lineY1, 5);
            if (sampled != null) {
                skinSamples.add(sampled);
            }        }

        {
            float lineX = offsetX*0.22F+landmarks.getPoint(213)[0]*width;
            float lineY = offsetY*0.22F+landmarks.getPoint(213)[1]*height;
            float lineX1=offsetX*0.53F+landmarks.getPoint(213)[0]*width;
            float lineY1=offsetY*0.53F+landmarks.getPoint(213)[1]*height;
            int[] sampled = sampleLineColor((int)lineX,(int)lineY,(int) lineX1,(int)lineY1, 5);
            if (sampled != null) {
                skinSamples.add(sampled);
            }        }

        {
            float lineX = offsetX*0.33F+landmarks.getPoint(210)[0]*width;
            float lineY = offsetY*0.33F+landmarks.getPoint(210)[1]*height;
            float lineX1=offsetX*0.53F+landmarks.getPoint(210)[0]*width;
            float lineY1=offsetY*0.53F+landmarks.getPoint(210)[1]*height;
            int[] sampled = sampleLineColor((int)lineX,(int)lineY,(int) lineX1,(int)lineY1, 5);
            if (sampled != null) {
                skinSamples.add(sampled);
            }
        }


        {
            float lineX = offsetX*0.33F+landmarks.getPoint(214)[0]*width;
            float lineY = offsetY*0.33F+landmarks.getPoint(214)[1]*height;
            float lineX1=offsetX*0.53F+landmarks.getPoint(214)[0]*width;
            float lineY1=offsetY*0.53F+landmarks.getPoint(214)[1]*height;
            int[] sampled = sampleLineColor((int)lineX,(int)lineY,(int) lineX1,(int)lineY1, 5);
            if (sampled != null) {
                skinSamples.add(sampled);
            }

        }


        {
            float lineX = offsetX*0.5F+landmarks.getPoint(209)[0]*width;
            float lineY = offsetY*0.5F+landmarks.getPoint(209)[1]*height;
            float lineX1=offsetX*0.63F+landmarks.getPoint(209)[0]*width;
            float lineY1=offsetY*0.63F+landmarks.getPoint(209)[1]*height;
            int[] sampled = sampleLineColor((int)lineX,(int)lineY,(int) lineX1,(int)lineY1, 5);
            if (sampled != null) {
                skinSamples.add(sampled);
            }        }


        {
            float lineX = offsetX*0.5F+landmarks.getPoint(215)[0]*width;
            float lineY = offsetY*0.5F+landmarks.getPoint(215)[1]*height;
            float lineX1=offsetX*0.63F+landmarks.getPoint(215)[0]*width;
            float lineY1=offsetY*0.63F+landmarks.getPoint(215)[1]*height;
            int[] sampled = sampleLineColor((int)lineX,(int)lineY,(int) lineX1,(int)lineY1, 5);
            if (sampled != null) {
                skinSamples.add(sampled);
            }        }


        // The first sample that was actually added chooses the channel that the later color tests
        // relax. If an earlier segment was entirely off the image, the next non-null one becomes
        // index 0.
        if(skinSamples!=null&&skinSamples.size()>0){
            channelIndex = minChannelIndex(skinSamples.get(0));
        }
    }

    // 找出颜色中最小通道
    private int minChannelIndex(int[] rgbValues) {
        // The strict < keeps the earliest index on ties, and starting at 255 makes an all-255
        // sample return 2. Example: [180, 140, 120] gives 2; [100, 150, 100] gives 0.
        int minIndex = 2;
        int minValue = 255;
        for (int i = 0; i < rgbValues.length; i++) {
            if (rgbValues[i] < minValue) {
                minValue = rgbValues[i];
                minIndex = i;
            }
        }
        return minIndex;
    }

    /**
     * Flood Fill 算法，用以将区域填充为蓝色
     */
    private void fillRegionBlue(int startX, int startY, boolean isMoreSharp) {
        if (!inBounds(startX, startY)) {
            return;
        }
        // Breadth-first fill over 8 neighbors. Each pixel is painted when it is queued, and
        // canFill rejects Color.BLUE as dark blue, so no pixel is queued twice and the loop ends.
        LinkedList<Point> queue = new LinkedList<>();
        queue.addLast(new Point(startX, startY));
        // The seed is painted without a canFill test; callers check it with canGrow first.
        workBitmap.setPixel(startX, startY, Color.BLUE);


        while (!queue.isEmpty()) {
            Point p = queue.removeFirst();
            int x = p.x;
            int y = p.y;

            // 判断左上方
            if (inBounds(x - 1, y - 1)) {
                int neighborColor = workBitmap.getPixel(x - 1, y - 1);
                // canFill compares the neighbor with the exclusion samples and with its own
                // diagonal neighbors, not with the pixel it was reached from.
                if (canFill(x - 1, y - 1, neighborColor,isMoreSharp)) {
                    queue.addLast(new Point(x - 1, y - 1));
                    workBitmap.setPixel(x - 1, y - 1, Color.BLUE);
                }
            }
            // 判断左侧
            if (inBounds(x - 1, y)) {
                int neighborColor = workBitmap.getPixel(x - 1, y);
                if (canFill(x - 1, y, neighborColor,isMoreSharp)) {
                    queue.addLast(new Point(x - 1, y));
                    workBitmap.setPixel(x - 1, y, Color.BLUE);
                }
            }
            // 判断左下方
            if (inBounds(x - 1, y + 1)) {
                int neighborColor = workBitmap.getPixel(x - 1, y + 1);
                if (canFill(x - 1, y + 1, neighborColor,isMoreSharp)) {
                    queue.addLast(new Point(x - 1, y + 1));
                    workBitmap.setPixel(x - 1, y + 1, Color.BLUE);
                }
            }
            // 判断上方
            if (inBounds(x, y - 1)) {
                int neighborColor = workBitmap.getPixel(x, y - 1);
                if (canFill(x, y - 1, neighborColor,isMoreSharp)) {
                    queue.addLast(new Point(x, y - 1));
                    workBitmap.setPixel(x, y - 1, Color.BLUE);
                }
            }
            // 判断下方
            if (inBounds(x, y + 1)) {
                int neighborColor = workBitmap.getPixel(x, y + 1);
                if (canFill(x, y + 1, neighborColor,isMoreSharp)) {
                    queue.addLast(new Point(x, y + 1));
                    workBitmap.setPixel(x, y + 1, Color.BLUE);
                }
            }
            // 判断右上方
            if (inBounds(x + 1, y - 1)) {
                int neighborColor = workBitmap.getPixel(x + 1, y - 1);
                if (canFill(x + 1, y - 1, neighborColor,isMoreSharp)) {
                    queue.addLast(new Point(x + 1, y - 1));
                    workBitmap.setPixel(x + 1, y - 1, Color.BLUE);
                }
            }
            // 判断右侧
            if (inBounds(x + 1, y)) {
                int neighborColor = workBitmap.getPixel(x + 1, y);
                if (canFill(x + 1, y, neighborColor,isMoreSharp)) {
                    queue.addLast(new Point(x + 1, y));
                    workBitmap.setPixel(x + 1, y, Color.BLUE);
                }
            }
            // 判断右下方
            if (inBounds(x + 1, y + 1)) {
                int neighborColor = workBitmap.getPixel(x + 1, y + 1);
                if (canFill(x + 1, y + 1, neighborColor,isMoreSharp)) {
                    queue.addLast(new Point(x + 1, y + 1));
                    workBitmap.setPixel(x + 1, y + 1, Color.BLUE);
                }
            }
        }
    }


    private int[] averageColorAt(int centerX, int centerY, int radius, Bitmap bitmap) {
        // The grid step is radius/4, truncated and at least 1. Example: radius 27 gives step 6, so
        // the offsets are -27, -21, ..., 27: 10 per axis and up to 100 pixels. A radius of 1 to 7
        // gives step 1, a full dense square.
        int stepSizeTemp = (int)(radius / 4F); // 设置采样步长

        if(stepSizeTemp==0){
            stepSizeTemp = 1;
        }

        int count = 0;

        int sumR = 0;
        int sumG = 0;
        int sumB = 0;

        for (int offsetRow = -radius; offsetRow <= radius; offsetRow += stepSizeTemp) {
            for (int offsetColumn = -radius; offsetColumn <= radius; offsetColumn += stepSizeTemp) {
                int checkX = centerX + offsetColumn;
                int checkY = centerY + offsetRow;
                // Off-image grid points are skipped, not clamped, so near an edge the average
                // covers only the part inside the image.
                if (inBounds(checkX, checkY)) {
                    int pixel = bitmap.getPixel(checkX, checkY);
                    int red = Color.red(pixel);
                    int green = Color.green(pixel);
                    int blue = Color.blue(pixel);

                    // 累积颜色值
                    sumR += red;
                    sumG += green;
                    sumB += blue;
                    count++;
                }
            }
        }

        // 平均颜色
        if (count > 0) {
            int[] avgColor = new int[3];
            avgColor[0] = sumR / count;
            avgColor[1] = sumG / count;
            avgColor[2] = sumB / count;
            return avgColor;
        }
        return null;  // 区域外无颜色
    }

    // 判断是否与采样到的肤色相似
    private boolean matchesSampleColor(int color) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        // Near-white pixels never count as skin, whatever the samples.
        if (r > 245 && g > 245 && b > 245) {
            return false;
        }

        // The channel at channelIndex is ignored, and the other two must each differ by less than
        // 25 from a single sample. Example: with channelIndex 2, sample [200,160,130] matches
        // pixel [210,150,40] despite a blue gap of 90. An empty list returns false.
        for (int[] skinTone : skinSamples) {
            switch (channelIndex) {
                case 0:
                    if (Math.abs(skinTone[1] - g) < 25 && Math.abs(skinTone[2] - b) < 25) return true;
                    break;
                case 1:
                    if (Math.abs(skinTone[0] - r) < 25 && Math.abs(skinTone[2] - b) < 25) return true;
                    break;
                case 2:
                    if (Math.abs(skinTone[0] - r) < 25 && Math.abs(skinTone[1] - g) < 25) return true;
                    break;
            }
        }
        return false;
    }

    // 判断是否与排除颜色相似
    private boolean matchesExcluded(int color) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        // Only red and green are compared, each needing a difference under 60; blue plays no part.
        // Example: sample [150,120,100] accepts [200,170,255].
        for (int[] exColor : exclusionSamples) {
            if (Math.abs(exColor[0] - r) < 60 && Math.abs(exColor[1] - g) < 60) {
                return true;
            }
        }
        return false;
    }

    // 是否允许填充
    private boolean canFill(int x, int y, int color, boolean isMoreSharp) {
        // All three must hold: not dark blue (this also rejects pixels already filled), close to
        // an exclusion sample, and accepted by canGrow.
        return !isDarkBlue(color) && matchesExcluded(color) && canGrow(x, y, color,isMoreSharp);
    }

    // 判断是否偏冷色调
    private boolean isBlueDominant(int color) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        // matchesPixel applies this to the reference bitmap, so any reference pixel with blue
        // above 125 blocks the red fill there.
        if (b > 125) {
            return true;
        }
        return false;
    }

    // 判断是否纯红色
    private boolean isPureRed(int color) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        // Exact match with Color.RED, the color fillRegionRed paints, so matchesPixel uses it to
        // skip pixels that are already filled.
        if (r == 255 && g == 0 && b == 0) {
            return true;
        }
        return false;
    }

    // 判断是否是深蓝色
    private boolean isDarkBlue(int color) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        // Color.BLUE (0,0,255) falls in this range, so the test also finds pixels painted by
        // fillRegionBlue. An original pixel such as (60,80,200) is treated the same way.
        if (r < 125 && g < 125 && b > 125) {
            return true;
        }
        return false;
    }

    // 判断是否在范围内
    private boolean inBounds(int x, int y) {
        // width and height come from workBitmap; the reference-bitmap reads rely on the same
        // bounds.
        return (x >= 0 && x < width && y >= 0 && y < height);
    }

    /**
     * isMoreSharp 为 true 时不要求参考图的绿色通道较亮
     */
    private boolean canGrow(int x, int y, int color,boolean isMoreSharp) {
        if (!inBounds(x, y)) {
            return false;
        }

        // The reference pixel must be strongly green: green above 125, with red and blue below
        // 125.
        int referencePixel = referenceBitmap.getPixel(x, y);
        if(!isGreenDominant(referencePixel)){
            return false;
        }

        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        int referencePixel2 = referenceBitmap.getPixel(x, y);

        if(!isGreenBright(referencePixel2)&&!isMoreSharp ){
            return false;
        }

        // Rejects pixels already painted blue, and any original pixel in the dark-blue range.
        if(isDarkBlue(color)){
            return false;
        }

        // 最大差距
        int maxTolerance = 4;

        int equals = 2;
        // With a step of 2, the loops visit only i, j in {-1, 1}. These are the four diagonal
        // neighbors, never the pixel itself or its orthogonal neighbors.
        for(int i=-1;i<=1;i=i+equals){
            for(int j=-1;j<=1;j=j+equals){

                if(!inBounds(x+i,y+j)){
                    continue;
                }

                int pixel = workBitmap.getPixel(x+i, y+j);

                int r1 = Color.red(pixel);
                int g1 = Color.green(pixel);
                int b1 = Color.blue(pixel);

                // Diagonal neighbors already painted blue are skipped, so the fill front is not
                // blocked by its own marks.
                if(isDarkBlue(pixel)){
                    continue;
                }

                // Any other diagonal neighbor that differs by more than 4 in any channel stops
                // growth here. Example: color (120,100,90) with neighbor (123,98,95) fails on
                // blue, since 5 > 4. Out-of-image neighbors are skipped, so border pixels are
                // judged on fewer neighbors.
                if (Math.abs(r1 - r) > maxTolerance || Math.abs(g1 - g) > maxTolerance || Math.abs(b1 - b) > maxTolerance) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * 沿直线等分取点，并从每个点开始填充红色
     */
    private void drawLine(int x0, int y0, int x1, int y1, int part) {
        // Splits the segment into part equal steps and seeds at i = 0..part-1, so the end point
        // itself is never seeded. Example: x0=100, x1=150, part 10 gives seeds at 100, 105, ...,
        // 145. The int casts truncate each coordinate, and a part of 0 or less seeds nothing.
        float intervalX = (x1 - x0) * 1F / part;
        float intervalY = (y1 - y0) * 1F / part;

        for (int i = 0; i < part; i++) {
            float[] point = new float[]{x0 + i * intervalX, y0 + i * intervalY};
            fillRegionRed((int) point[0], (int) point[1]);
        }
    }

    private void fillRegionRed(int startX, int startY) {
        int color = Color.RED;

        // The seed must lie inside the image and pass matchesSampleColor; otherwise this point
        // adds nothing.
        if (inBounds(startX, startY)) {
            int targetColor = workBitmap.getPixel(startX, startY);
            if(!matchesSampleColor(targetColor)){
                return;
            }
        } else {
            return;
        }

        // targetColor is read before the seed is painted red. Every neighbor below is compared
        // with this original seed color, not with the pixel it was reached from, so the whole
        // region stays within tolerance of one color.
        int targetColor = workBitmap.getPixel(startX, startY);

        // With skipDrawing set, only the seed pixel turns red and no region grows.
        if(skipDrawing){
            workBitmap.setPixel(startX, startY, color);
        }else{
            workBitmap.setPixel(startX, startY, color);
            LinkedList<Point> queue = new LinkedList<>();
            queue.addLast(new Point(startX, startY));


            // Breadth-first over 8 neighbors. Painting Color.RED when a pixel is queued makes
            // matchesPixel reject it through isPureRed, so each pixel is queued at most once.
            while (!queue.isEmpty()) {
                Point p = queue.removeFirst();
                int x = p.x;
                int y = p.y;

                // 判断左上方
                if (inBounds(x - 1, y - 1)) {
                    if (matchesPixel(targetColor,x - 1, y - 1,1)&&x-1>=0&&x-1<width&&y-1>=0&&y-1<height) {
                        queue.addLast(new Point(x - 1, y - 1));
                        workBitmap.setPixel(x - 1, y - 1, color);
                    }
                }
                // 判断左侧
                if (inBounds(x - 1, y)) {
                    if (matchesPixel(targetColor,x - 1, y,1)&&x-1>=0&&x-1<width&&y>=0&&y<height) {
                        queue.addLast(new Point(x - 1, y));
                        workBitmap.setPixel(x - 1, y, color);
                    }
                }
                // 判断左下方
                if (inBounds(x - 1, y + 1)) {
                    if (matchesPixel(targetColor,x - 1, y + 1,1)&&x-1>=0&&x-1<width&&y+1>=0&&y+1<height) {
                        queue.addLast(new Point(x - 1, y + 1));
                        workBitmap.setPixel(x - 1, y + 1, color);
                    }
                }
                // 判断上方
                if (inBounds(x, y - 1)) {
                    if (matchesPixel(targetColor,x, y - 1,1)&&x>=0&&x<width&&y-1>=0&&y-1<height) {
                        queue.addLast(new Point(x, y - 1));
                        workBitmap.setPixel(x, y - 1, color);
                    }
                }
                // 判断下方
                if (inBounds(x, y + 1)) {
                    if (matchesPixel(targetColor,x, y + 1,1)&&x>=0&&x<width&&y+1>=0&&y+1<height) {
                        queue.addLast(new Point(x, y + 1));
                        workBitmap.setPixel(x, y + 1, color);
                    }
                }
                // 判断右上方
                if (inBounds(x + 1, y - 1)) {
                    if (matchesPixel(targetColor,x + 1, y - 1,1)&&x+1>=0&&x+1<width&&y-1>=0&&y-1<height) {
                        queue.addLast(new Point(x + 1, y - 1));
                        workBitmap.setPixel(x + 1, y - 1, color);
                    }
                }
                // 判断右侧
                if (inBounds(x + 1, y)) {
                    if (matchesPixel(targetColor,x + 1, y,1)&&x+1>=0&&x+1<width&&y>=0&&y<height) {
                        queue.addLast(new Point(x + 1, y));
                        workBitmap.setPixel(x + 1, y, color);
                    }
                }
                // 判断右下方
                if (inBounds(x + 1, y + 1)) {
                    if (matchesPixel(targetColor,x + 1, y + 1,1)&&x+1>=0&&x+1<width&&y+1>=0&&y+1<height) {
                        queue.addLast(new Point(x + 1, y + 1));
                        workBitmap.setPixel(x + 1, y + 1, color);
                    }
                }
            }
        }


    }

    /**
     * A neighbor is accepted for the red fill only if all of these hold: it is not dark blue, so
     * the blue region blocks the red fill; it is not already pure red; its reference pixel has
     * blue at most 125; it is close to some skin sample; and it is close to the seed color.
     */
    private boolean matchesPixel(int targetColor, int x, int y, float scale) {
        int skinRed = Color.red(targetColor);
        int skinGreen = Color.green(targetColor);
        int skinBlue = Color.blue(targetColor);

        int checkColor = workBitmap.getPixel(x, y);
        int checkRed = Color.red(checkColor);
        int checkGreen = Color.green(checkColor);
        int checkBlue = Color.blue(checkColor);

        int referencePixel = referenceBitmap.getPixel(x, y);
        if(isDarkBlue(checkColor)||isPureRed(checkColor)||isBlueDominant(referencePixel)){
            return false;
        }

        if(!matchesSampleColor(checkColor)){
            return false;
        }

        // Every caller here passes a scale of 1, giving a gap of 35; the channel picked by
        // channelIndex gets 1.5 times that, 52.5.
        int MAX_GAP = (int)(35*scale);
        switch (channelIndex){
            case 0:
                if (Math.abs(checkGreen-skinGreen)<MAX_GAP&&Math.abs(checkBlue-skinBlue)<MAX_GAP&&Math.abs(checkRed-skinRed)<MAX_GAP*1.5F) {
                    return true;
                }
                break;
            case 1:
                if (Math.abs(checkRed-skinRed)<MAX_GAP&&Math.abs(checkBlue-skinBlue)<MAX_GAP&&Math.abs(checkGreen-skinGreen)<MAX_GAP*1.5F) {
                    return true;
                }
                break;
            case 2:
                // Example: with channelIndex 2, seed (200,150,120) and check (220,170,165), red
                // and green each differ by 20 (under 35) and blue by 45 (under 52.5), so the pixel
                // matches.
                if (Math.abs(checkRed-skinRed)<MAX_GAP&&Math.abs(checkGreen-skinGreen)<MAX_GAP&&Math.abs(checkBlue-skinBlue)<MAX_GAP*1.5F) {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Uses the same point spacing as drawLine, so the end point is excluded. Off-image points are
     * skipped; the result is the truncated average of the rest, or null when none are inside.
     */
    private int[] sampleLineColor(int x0, int y0, int x1, int y1, int part) {
        float intervalX = (x1 - x0) * 1F / part;
        float intervalY = (y1 - y0) * 1F / part;

        int sumR = 0;
        int sumG = 0;
        int sumB = 0;
        int count = 0;

        for (int i = 0; i < part; i++) {
            float[] point = new float[]{x0 + i * intervalX, y0 + i * intervalY};
            int xx = (int) point[0];
            int yy = (int) point[1];
            if(inBounds(xx,yy)){
                int currentColor = workBitmap.getPixel(xx,yy);
                int r1 = Color.red(currentColor);
                int g1 = Color.green(currentColor);
                int b1 = Color.blue(currentColor);
                sumR += r1;
                sumG += g1;
                sumB += b1;
                count++;
            }
        }

        if (count > 0) {
            int[] avgColor = new int[3];
            avgColor[0] = sumR / count;
            avgColor[1] = sumG / count;
            avgColor[2] = sumB / count;
            return avgColor;
        }

        return null;
    }

    /**
     * canGrow uses this on reference pixels: green above 125 with red and blue both below 125. For
     * example, (40,200,60) passes and (130,200,60) fails.
     */
    private boolean isGreenDominant(int color) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        if (g > 125 && r < 125 && b < 125) {
            return true;
        }
        return false;
    }

    /**
     * Only green above 125 is required here, so (200,130,200) passes even though red and blue are
     * high.
     */
    private boolean isGreenBright(int color) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        if (g > 125) {
            return true;
        }
        return false;
    }
}
