/*
 * Builds ready-to-use GPU filters for makeup and retouching effects. It reads the face landmarks
 * held by the BeautyData singleton and the bitmaps held in BitmapHolder. Most create methods read
 * a fragment shader from a raw resource, construct the filter, and feed it landmark-derived
 * points, mask generators, pixel step sizes or colours sampled from the image, then return it. The
 * brow and under-eye builders instead chain several FilterRenderer passes and hand the finished
 * filter to a FilterCallback. All builders read the shared landmark and bitmap state, so both must
 * be filled for the current image before any call, and private helpers average sampled pixel
 * colours.
 */
package com.miribex.libmakeup.brow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import com.miribex.effects.filter.WipeBlackFilter;
import com.miribex.libbeautycommon.data.BeautyData;
import com.miribex.libbeautycommon.data.BitmapHolder;
import com.miribex.libbeautycommon.mask.BlurredFeatureMask;
import com.miribex.libbeautycommon.mask.BlurredRegionMask;
import com.miribex.libbeautycommon.mask.BlurredShapeMask;
import com.miribex.libbeautycommon.mask.ContourMask2;
import com.miribex.libbeautycommon.mask.InnerBlurMask;
import com.miribex.libbeautycommon.mask.LipMask;
import com.miribex.libbeautycommon.mask.MaskGenerator;
import com.miribex.libbeautycommon.mask.OuterBlurMask;
import com.miribex.libbeautycommon.mask.SmoothPolygonMask;
import com.miribex.libbeautycommon.mask.ToggleBlurMask;
import com.miribex.libbeautycommon.render.FilterRenderer;
import org.obvivex.lib.bitmap.BitmapUtil;
import com.miribex.libbeautycommon.facebeauty.MathUtil;
import com.miribex.libbeautycommon.facebeauty.TextResourceReader2;
import com.miribex.libmakeup.data.BrowOriData;
import com.miribex.libmakeup.shader.ShaderIds;
import com.miribex.libmakeup.helper.SkinColorAnalyzer;

import java.util.HashMap;

import org.obvivex.lib.filter.OnPostFilteredListener;
import org.obvivex.lib.filter.gpu.father.GPUImageFilter;
import org.obvivex.lib.filter.gpu.newfilter.GPUImageGaussianBlurNewFilter;

/**
 * 美妆
 */

public class MakeupEffects {
    /**
     * The lip filter gets two mask generators and an average colour. The colour is sampled from
     * the original image when this method runs, so it reflects the image held at that moment
     * rather than when the filter later draws.
     */
    public static LipstickFilter createLipstickEffect(Context context) {
        String fragmentShader = TextResourceReader2.readRawResource(context, ShaderIds.smear_lipstick);
        LipstickFilter lipEffect = new LipstickFilter(fragmentShader);
        // The lip mask is produced lazily. Each generateBitmap call allocates a new full-size
        // ARGB_8888 bitmap and lets LipMask draw into it, so repeated calls create new bitmaps.
        lipEffect.setMask2(new MaskGenerator() {
            @Override
            public Bitmap generateBitmap() {
                LipMask generator = new LipMask(Bitmap.createBitmap(BitmapHolder.width, BitmapHolder.height, Bitmap.Config.ARGB_8888));
                return generator.generateBitmap();
            }
        },true);
        // Unlike the lip mask, this generator allocates nothing. It returns the shared
        // BitmapHolder.originalBitmap as it stands at the moment generateBitmap is called.
        lipEffect.setMask3(new MaskGenerator() {
            @Override
            public Bitmap generateBitmap() {
                return BitmapHolder.originalBitmap;
            }
        },false);
        float[] avgLipColor = averageSampledColor();
        lipEffect.setAvgLipColor(avgLipColor);
        return lipEffect;
    }

    /**
     * 获取口红的颜色
     */
    private static float[] averageSampledColor() {
        // Seventeen fixed landmark index pairs are sampled. Each entry holds the pixel at the
        // midpoint of its pair, or -1 when sampleMidpointPixel rejects the position. Only which
        // pairs are listed affects the average, not their order.
        int[] sampledColors = new int[17];
        sampledColors[0] = sampleMidpointPixel(85, 97);
        sampledColors[1] = sampleMidpointPixel(85, 96);
        sampledColors[2] = sampleMidpointPixel(86, 97);
        sampledColors[3] = sampleMidpointPixel(86, 98);
        sampledColors[4] = sampleMidpointPixel(87, 98);
        sampledColors[5] = sampleMidpointPixel(88, 98);
        sampledColors[6] = sampleMidpointPixel(88, 99);
        sampledColors[7] = sampleMidpointPixel(89, 99);
        sampledColors[8] = sampleMidpointPixel(85, 98);
        sampledColors[9] = sampleMidpointPixel(89, 98);
        sampledColors[10] = sampleMidpointPixel(95, 103);
        sampledColors[11] = sampleMidpointPixel(94, 102);
        sampledColors[12] = sampleMidpointPixel(93, 102);
        sampledColors[13] = sampleMidpointPixel(92, 102);
        sampledColors[14] = sampleMidpointPixel(91, 101);
        sampledColors[15] = sampleMidpointPixel(101, 102);
        sampledColors[16] = sampleMidpointPixel(102, 103);
        // The first loop sums only red and counts valid samples. Green and blue are summed in
        // separate loops below with the same -1 filter, so all three averages divide by the same
        // validCount.
        int sumR = 0, sumG = 0, sumB = 0, validCount = 0;
        for (int color : sampledColors) {
            if (color != -1) {
                sumR += Color.red(color);
                validCount++;
            }
        }
        // When every sample was rejected, the result is opaque pure red {1, 0, 0, 1} and no
        // division takes place.
        if (validCount == 0) {
            return new float[]{1.0f, 0.0f, 0.0f, 1.0f};
        } else {
            float[] averageColor = new float[4];
            // sumR / validCount is integer division, so the average is truncated before scaling.
            // For example, a red sum of 2000 over 17 samples gives 117, then 117 / 255 ≈ 0.459.
            // Green and blue below are truncated the same way.
            averageColor[0] = (float) (sumR / validCount) / 255f;
            sumG = 0;
            for (int color : sampledColors) {
                if (color != -1) {
                    sumG += Color.green(color);
                }
            }
            averageColor[1] = (float) (sumG / validCount) / 255f;
            sumB = 0;
            for (int color : sampledColors) {
                if (color != -1) {
                    sumB += Color.blue(color);
                }
            }
            averageColor[2] = (float) (sumB / validCount) / 255f;
            // Alpha is always 1, whatever the alpha of the sampled pixels.
            averageColor[3] = 1.0f;
            return averageColor;
        }
    }

    /**
     * Helper method to sample the midpoint pixel between two given indices.
     */
    private static int sampleMidpointPixel(int indexA, int indexB) {
        // Landmark coordinates are normalised, since the midpoint is multiplied by the bitmap size
        // to get pixels. Points (0.40, 0.70) and (0.50, 0.72) on a 1000x1200 image give pixel
        // (450, 852). The int cast truncates the fraction.
        BeautyData beautyData = BeautyData.getInstance();
        float[] pointA = beautyData.getPoint(indexA);
        float[] pointB = beautyData.getPoint(indexB);

        int pixelX = (int) ((0.5f * (pointA[0] + pointB[0])) * BitmapHolder.width);
        int pixelY = (int) ((0.5f * (pointA[1] + pointB[1])) * BitmapHolder.height);

        // Returns -1 as the no-sample marker when SkinColorAnalyzer.isValidPixel rejects the
        // position, or when the original bitmap is missing or recycled. averageSampledColor skips
        // -1 entries.
        if (!SkinColorAnalyzer.isValidPixel(pixelX, pixelY, BitmapHolder.originalBitmap)
                || BitmapHolder.originalBitmap == null
                || BitmapHolder.originalBitmap.isRecycled()) {
            return -1;
        }
        // getPixel returns a packed ARGB int; callers pull the channels apart with Color.red,
        // Color.green and Color.blue.
        return BitmapHolder.originalBitmap.getPixel(pixelX, pixelY);
    }

    /**
     * 创建眉毛效果
     */
    public static void createBrowEffect(final Context context, final FilterCallback<BrowFilter> callback) {
        // Three GPU passes run in sequence, each on the previous output: PointPairFilter on the
        // mask bitmap, a Gaussian blur, then BlurBrowEffect. The last output becomes the brow
        // texture of a BrowFilter, which reaches the caller only through callback, since the
        // method returns nothing.
        final BeautyData beautyData = BeautyData.getInstance();
        // The four landmarks are stored in BrowOriData only while isNull() reports true. Later
        // calls keep the first stored values instead of overwriting them with the current
        // landmarks.
        if (BrowOriData.isNull()) {
            //记录原始数据
            BrowOriData.origin_pos33 = beautyData.getPoint(33);
            BrowOriData.origin_pos42 = beautyData.getPoint(42);
            BrowOriData.origin_pos302 = beautyData.getPoint(302);
            BrowOriData.origin_pos303 = beautyData.getPoint(303);
        }

        // The first mask uses ToggleBlurMask with 2.0f and false; the second pass below uses 5.0f
        // and true. This mask is generated right away, unlike the lazy MaskGenerator callbacks
        // used elsewhere.
        ToggleBlurMask blurMaskGenerator = new ToggleBlurMask(Bitmap.createBitmap(BitmapHolder.width, BitmapHolder.height, Bitmap.Config.ARGB_4444), 2.0f, false);
        Bitmap mask = blurMaskGenerator.generateBitmap();

        // The shader is read from a raw resource on each call, so every call builds a fresh
        // PointPairFilter.
        String fragmentShader = TextResourceReader2.readRawResource(context, ShaderIds.removebrow_fragment_shader);
        PointPairFilter pointPairEffect = new PointPairFilter(fragmentShader, context);

        // Landmarks 43 and 49 form the point pair. The same pair goes to BlurBrowEffect later and
        // also gives the distance used in createToothWhitening.
        pointPairEffect.setPoints(beautyData.getPoint(43), beautyData.getPoint(49));
        pointPairEffect.setBitmap(mask);

        // Pass one renders on BitmapHolder.maskBitmap. Each later pass is started from inside the
        // previous listener, which fixes the order: a pass only runs once the output it needs
        // exists.
        FilterRenderer.render(BitmapHolder.maskBitmap, pointPairEffect, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap previousBitmap) {
                GPUImageGaussianBlurNewFilter secondBlurFilter = new GPUImageGaussianBlurNewFilter();
                // mapProgress gets fixed arguments, so the blur size is the same on every call.
                // The under-eye chain uses 3.5f instead of 3.0f as its upper argument.
                float scaledValue = MathUtil.mapProgress(100, 0.0f, 3.0f);
                secondBlurFilter.setBlurSize(scaledValue);
                FilterRenderer.render(previousBitmap, secondBlurFilter, new OnPostFilteredListener() {
                    @Override
                    public void postFiltered(Bitmap previousBitmap) {
                        // A second, freshly allocated mask with 5.0f and true feeds
                        // BlurBrowEffect. The shared mask bitmap is attached as its third texture.
                        ToggleBlurMask secondBlurMask = new ToggleBlurMask(Bitmap.createBitmap(BitmapHolder.width, BitmapHolder.height, Bitmap.Config.ARGB_4444), 5.0f, true);
                        Bitmap blurredMask = secondBlurMask.generateBitmap();
                        String blurFragmentShader = TextResourceReader2.readRawResource(context, ShaderIds.blurbrow_fragment_shader);
                        // The blur shader is read inside the listener, so the captured context
                        // must still be usable when this pass starts.
                        BlurBrowEffect blurbrowEffect = new BlurBrowEffect(blurFragmentShader, context);
                        blurbrowEffect.setEyePoints(beautyData.getPoint(43), beautyData.getPoint(49));
                        blurbrowEffect.setBitmap2(blurredMask);
                        blurbrowEffect.setBitmap3(BitmapHolder.maskBitmap);
                        FilterRenderer.render(previousBitmap, blurbrowEffect, new OnPostFilteredListener() {
                            @Override
                            public void postFiltered(Bitmap resultBitmap) {
                                // Final stage: the blurred-brow output becomes the brow texture
                                // and the inner blur mask is supplied lazily. maskBitmap is
                                // attached again as the second brow texture.
                                BrowFilter browFilter = new BrowFilter(context);
                                browFilter.setBrowTexture(resultBitmap);
                                browFilter.setBrColorTexture2(new MaskGenerator() {
                                    @Override
                                    public Bitmap generateBitmap() {
                                        InnerBlurMask rightMaskGenerator = new InnerBlurMask(Bitmap.createBitmap(BitmapHolder.width, BitmapHolder.height, Bitmap.Config.ARGB_4444));
                                        return rightMaskGenerator.generateBitmap();
                                    }
                                });
                                browFilter.setBrowTexture2(BitmapHolder.maskBitmap);
                                // A null callback is accepted. The render chain still runs in
                                // full, but the finished BrowFilter is dropped.
                                if (null != callback)
                                    callback.onFiltered(browFilter);
                            }
                        });
                    }
                });
            }
        });
    }


    /**
     * Result channel for builders whose filter only exists after their FilterRenderer passes
     * complete. T is bound to GPUImageFilter subclasses; BrowFilter and UnderEyeFilter are
     * delivered through it here.
     */
    public interface FilterCallback<T extends GPUImageFilter> {
        void onFiltered(T result);
    }


    public static EyelineMakeupFilter createEyeliner(Context context) {
        // Eight landmarks (52, 55, 72, 73, 58, 61, 75, 76) go into MathUtil.buildLandmarkMap, and
        // its named entries are passed to setMeshParts. Two outlines of eight points each are then
        // smoothed by MathUtil.interpolatePoints.
        BeautyData beautyData = BeautyData.getInstance();
        String fragmentShaderCode = TextResourceReader2.readRawResource(context, ShaderIds.eyeline_fragment_shader);
        EyelineMakeupFilter eyelineFilter = new EyelineMakeupFilter(fragmentShaderCode, context);

        // The PointF arguments are passed in a fixed order. Every key read below must exist in the
        // returned map, since HashMap.get yields null for a missing key.
        HashMap<String, float[]> meshParts = MathUtil.buildLandmarkMap(
                new PointF(beautyData.getPoint(52)[0], beautyData.getPoint(52)[1]),
                new PointF(beautyData.getPoint(55)[0], beautyData.getPoint(55)[1]),
                new PointF(beautyData.getPoint(72)[0], beautyData.getPoint(72)[1]),
                new PointF(beautyData.getPoint(73)[0], beautyData.getPoint(73)[1]),
                new PointF(beautyData.getPoint(58)[0], beautyData.getPoint(58)[1]),
                new PointF(beautyData.getPoint(61)[0], beautyData.getPoint(61)[1]),
                new PointF(beautyData.getPoint(75)[0], beautyData.getPoint(75)[1]),
                new PointF(beautyData.getPoint(76)[0], beautyData.getPoint(76)[1])
        );
        // The twenty entries are passed positionally in this order. createEyebrowEffect and
        // createEyelash repeat the same order, so it must keep matching each setter's parameter
        // list.
        eyelineFilter.setMeshParts(
                meshParts.get("noseCenterLeft"),
                meshParts.get("eyebrowCenterLeft"),
                meshParts.get("noseCenterRight"),
                meshParts.get("eyebrowCenterRight"),
                meshParts.get("leftEyeTop"),
                meshParts.get("leftEyeTop_1"),
                meshParts.get("leftEyeTop_2"),
                meshParts.get("leftEyeTop_3"),
                meshParts.get("leftEyeBottom"),
                meshParts.get("leftEyeBottom_1"),
                meshParts.get("leftEyeBottom_2"),
                meshParts.get("leftEyeBottom_3"),
                meshParts.get("rightEyeTop"),
                meshParts.get("rightEyeTop_1"),
                meshParts.get("rightEyeTop_2"),
                meshParts.get("rightEyeTop_3"),
                meshParts.get("rightEyeBottom"),
                meshParts.get("rightEyeBottom_1"),
                meshParts.get("rightEyeBottom_2"),
                meshParts.get("rightEyeBottom_3")
        );
        // Each outline point p is pulled 4% toward a centre landmark c (104 for the first outline,
        // 105 for the second) by 0.96 * (p - c) + c. With p.x = 0.60 and c.x = 0.50 the result is
        // 0.596. Each array holds eight interleaved x,y pairs.
        eyelineFilter.setEyePoints(
                MathUtil.interpolatePoints(new float[]{
                        0.96f * (beautyData.getPoint(52)[0] - beautyData.getPoint(104)[0]) + beautyData.getPoint(104)[0], 0.96f * (beautyData.getPoint(52)[1] - beautyData.getPoint(104)[1]) + beautyData.getPoint(104)[1],
                        0.96f * (beautyData.getPoint(53)[0] - beautyData.getPoint(104)[0]) + beautyData.getPoint(104)[0], 0.96f * (beautyData.getPoint(53)[1] - beautyData.getPoint(104)[1]) + beautyData.getPoint(104)[1],
                        0.96f * (beautyData.getPoint(72)[0] - beautyData.getPoint(104)[0]) + beautyData.getPoint(104)[0], 0.96f * (beautyData.getPoint(72)[1] - beautyData.getPoint(104)[1]) + beautyData.getPoint(104)[1],
                        0.96f * (beautyData.getPoint(54)[0] - beautyData.getPoint(104)[0]) + beautyData.getPoint(104)[0], 0.96f * (beautyData.getPoint(54)[1] - beautyData.getPoint(104)[1]) + beautyData.getPoint(104)[1],
                        0.96f * (beautyData.getPoint(55)[0] - beautyData.getPoint(104)[0]) + beautyData.getPoint(104)[0], 0.96f * (beautyData.getPoint(55)[1] - beautyData.getPoint(104)[1]) + beautyData.getPoint(104)[1],
                        0.96f * (beautyData.getPoint(56)[0] - beautyData.getPoint(104)[0]) + beautyData.getPoint(104)[0], 0.96f * (beautyData.getPoint(56)[1] - beautyData.getPoint(104)[1]) + beautyData.getPoint(104)[1],
                        0.96f * (beautyData.getPoint(73)[0] - beautyData.getPoint(104)[0]) + beautyData.getPoint(104)[0], 0.96f * (beautyData.getPoint(73)[1] - beautyData.getPoint(104)[1]) + beautyData.getPoint(104)[1],
                        0.96f * (beautyData.getPoint(57)[0] - beautyData.getPoint(104)[0]) + beautyData.getPoint(104)[0], 0.96f * (beautyData.getPoint(57)[1] - beautyData.getPoint(104)[1]) + beautyData.getPoint(104)[1]}),
                MathUtil.interpolatePoints(new float[]{
                        0.96f * (beautyData.getPoint(58)[0] - beautyData.getPoint(105)[0]) + beautyData.getPoint(105)[0], 0.96f * (beautyData.getPoint(58)[1] - beautyData.getPoint(105)[1]) + beautyData.getPoint(105)[1],
                        0.96f * (beautyData.getPoint(59)[0] - beautyData.getPoint(105)[0]) + beautyData.getPoint(105)[0], 0.96f * (beautyData.getPoint(59)[1] - beautyData.getPoint(105)[1]) + beautyData.getPoint(105)[1],
                        0.96f * (beautyData.getPoint(75)[0] - beautyData.getPoint(105)[0]) + beautyData.getPoint(105)[0], 0.96f * (beautyData.getPoint(75)[1] - beautyData.getPoint(105)[1]) + beautyData.getPoint(105)[1],
                        0.96f * (beautyData.getPoint(60)[0] - beautyData.getPoint(105)[0]) + beautyData.getPoint(105)[0], 0.96f * (beautyData.getPoint(60)[1] - beautyData.getPoint(105)[1]) + beautyData.getPoint(105)[1],
                        0.96f * (beautyData.getPoint(61)[0] - beautyData.getPoint(105)[0]) + beautyData.getPoint(105)[0], 0.96f * (beautyData.getPoint(61)[1] - beautyData.getPoint(105)[1]) + beautyData.getPoint(105)[1],
                        0.96f * (beautyData.getPoint(62)[0] - beautyData.getPoint(105)[0]) + beautyData.getPoint(105)[0], 0.96f * (beautyData.getPoint(62)[1] - beautyData.getPoint(105)[1]) + beautyData.getPoint(105)[1],
                        0.96f * (beautyData.getPoint(76)[0] - beautyData.getPoint(105)[0]) + beautyData.getPoint(105)[0], 0.96f * (beautyData.getPoint(76)[1] - beautyData.getPoint(105)[1]) + beautyData.getPoint(105)[1],
                        0.96f * (beautyData.getPoint(63)[0] - beautyData.getPoint(105)[0]) + beautyData.getPoint(105)[0], 0.96f * (beautyData.getPoint(63)[1] - beautyData.getPoint(105)[1]) + beautyData.getPoint(105)[1]})
        );
        return eyelineFilter;
    }

    /**
     * Despite its name, the method builds an EyeShadowFilter. The landmark map and both 96%
     * outlines are built as in createEyeliner, then one colour is sampled from the original image.
     */
    public static EyeShadowFilter createEyebrowEffect(Context context) {
        BeautyData beautyData = BeautyData.getInstance();
        EyeShadowFilter eyeshadowEffect = new EyeShadowFilter(context);

        HashMap<String, float[]> meshPoints = MathUtil.buildLandmarkMap(
                new PointF(beautyData.getPoint(52)[0], beautyData.getPoint(52)[1]),
                new PointF(beautyData.getPoint(55)[0], beautyData.getPoint(55)[1]),
                new PointF(beautyData.getPoint(72)[0], beautyData.getPoint(72)[1]),
                new PointF(beautyData.getPoint(73)[0], beautyData.getPoint(73)[1]),
                new PointF(beautyData.getPoint(58)[0], beautyData.getPoint(58)[1]),
                new PointF(beautyData.getPoint(61)[0], beautyData.getPoint(61)[1]),
                new PointF(beautyData.getPoint(75)[0], beautyData.getPoint(75)[1]),
                new PointF(beautyData.getPoint(76)[0], beautyData.getPoint(76)[1])
        );
        // The same twenty named entries go in the same order as createEyeliner, here through
        // setMaskPoints.
        eyeshadowEffect.setMaskPoints(
                meshPoints.get("noseCenterLeft"),
                meshPoints.get("eyebrowCenterLeft"),
                meshPoints.get("noseCenterRight"),
                meshPoints.get("eyebrowCenterRight"),
                meshPoints.get("leftEyeTop"),
                meshPoints.get("leftEyeTop_1"),
                meshPoints.get("leftEyeTop_2"),
                meshPoints.get("leftEyeTop_3"),
                meshPoints.get("leftEyeBottom"),
                meshPoints.get("leftEyeBottom_1"),
                meshPoints.get("leftEyeBottom_2"),
                meshPoints.get("leftEyeBottom_3"),
                meshPoints.get("rightEyeTop"),
                meshPoints.get("rightEyeTop_1"),
                meshPoints.get("rightEyeTop_2"),
                meshPoints.get("rightEyeTop_3"),
                meshPoints.get("rightEyeBottom"),
                meshPoints.get("rightEyeBottom_1"),
                meshPoints.get("rightEyeBottom_2"),
                meshPoints.get("rightEyeBottom_3")
        );

        // The 104-based outline is kept in a local variable. The 105-based one is built inline in
        // the call below with the same 0.96 pull.
        float[] rightEyePoints = new float[]{0.96f * (beautyData.getPoint(52)[0] - beautyData.getPoint(104)[0]) + beautyData.getPoint(104)[0], 0.96f * (beautyData.getPoint(52)[1] - beautyData.getPoint(104)[1]) + beautyData.getPoint(104)[1],
                0.96f * (beautyData.getPoint(53)[0] - beautyData.getPoint(104)[0]) + beautyData.getPoint(104)[0], 0.96f * (beautyData.getPoint(53)[1] - beautyData.getPoint(104)[1]) + beautyData.getPoint(104)[1],
                0.96f * (beautyData.getPoint(72)[0] - beautyData.getPoint(104)[0]) + beautyData.getPoint(104)[0], 0.96f * (beautyData.getPoint(72)[1] - beautyData.getPoint(104)[1]) + beautyData.getPoint(104)[1],
                0.96f * (beautyData.getPoint(54)[0] - beautyData.getPoint(104)[0]) + beautyData.getPoint(104)[0], 0.96f * (beautyData.getPoint(54)[1] - beautyData.getPoint(104)[1]) + beautyData.getPoint(104)[1],
                0.96f * (beautyData.getPoint(55)[0] - beautyData.getPoint(104)[0]) + beautyData.getPoint(104)[0], 0.96f * (beautyData.getPoint(55)[1] - beautyData.getPoint(104)[1]) + beautyData.getPoint(104)[1],
                0.96f * (beautyData.getPoint(56)[0] - beautyData.getPoint(104)[0]) + beautyData.getPoint(104)[0], 0.96f * (beautyData.getPoint(56)[1] - beautyData.getPoint(104)[1]) + beautyData.getPoint(104)[1],
                0.96f * (beautyData.getPoint(73)[0] - beautyData.getPoint(104)[0]) + beautyData.getPoint(104)[0], 0.96f * (beautyData.getPoint(73)[1] - beautyData.getPoint(104)[1]) + beautyData.getPoint(104)[1],
                0.96f * (beautyData.getPoint(57)[0] - beautyData.getPoint(104)[0]) + beautyData.getPoint(104)[0], 0.96f * (beautyData.getPoint(57)[1] - beautyData.getPoint(104)[1]) + beautyData.getPoint(104)[1]};
        eyeshadowEffect.setLandmarkPoints(MathUtil.interpolatePoints(rightEyePoints), MathUtil.interpolatePoints(new float[]{0.96f * (beautyData.getPoint(58)[0] - beautyData.getPoint(105)[0]) + beautyData.getPoint(105)[0], 0.96f * (beautyData.getPoint(58)[1] - beautyData.getPoint(105)[1]) + beautyData.getPoint(105)[1],
                0.96f * (beautyData.getPoint(59)[0] - beautyData.getPoint(105)[0]) + beautyData.getPoint(105)[0], 0.96f * (beautyData.getPoint(59)[1] - beautyData.getPoint(105)[1]) + beautyData.getPoint(105)[1],
                0.96f * (beautyData.getPoint(75)[0] - beautyData.getPoint(105)[0]) + beautyData.getPoint(105)[0], 0.96f * (beautyData.getPoint(75)[1] - beautyData.getPoint(105)[1]) + beautyData.getPoint(105)[1],
                0.96f * (beautyData.getPoint(60)[0] - beautyData.getPoint(105)[0]) + beautyData.getPoint(105)[0], 0.96f * (beautyData.getPoint(60)[1] - beautyData.getPoint(105)[1]) + beautyData.getPoint(105)[1],
                0.96f * (beautyData.getPoint(61)[0] - beautyData.getPoint(105)[0]) + beautyData.getPoint(105)[0], 0.96f * (beautyData.getPoint(61)[1] - beautyData.getPoint(105)[1]) + beautyData.getPoint(105)[1],
                0.96f * (beautyData.getPoint(62)[0] - beautyData.getPoint(105)[0]) + beautyData.getPoint(105)[0], 0.96f * (beautyData.getPoint(62)[1] - beautyData.getPoint(105)[1]) + beautyData.getPoint(105)[1],
                0.96f * (beautyData.getPoint(76)[0] - beautyData.getPoint(105)[0]) + beautyData.getPoint(105)[0], 0.96f * (beautyData.getPoint(76)[1] - beautyData.getPoint(105)[1]) + beautyData.getPoint(105)[1],
                0.96f * (beautyData.getPoint(63)[0] - beautyData.getPoint(105)[0]) + beautyData.getPoint(105)[0], 0.96f * (beautyData.getPoint(63)[1] - beautyData.getPoint(105)[1]) + beautyData.getPoint(105)[1]}));

        // The midpoint of landmarks 35 and 65, still in normalised units, gives the single colour
        // sample position below.
        PointF leftEyeCenter = new PointF(0.5f * (beautyData.getPoint(35)[0] + beautyData.getPoint(65)[0]),
                0.5f * (beautyData.getPoint(35)[1] + beautyData.getPoint(65)[1]));
        PointF rightEyeCenter = new PointF(0.5f * (beautyData.getPoint(40)[0] + beautyData.getPoint(70)[0]),
                0.5f * (beautyData.getPoint(40)[1] + beautyData.getPoint(70)[1]));

        // averageSkinColor receives pixel coordinates, so the normalised midpoint is scaled by
        // width and height and truncated. Its 0..255 RGB result is divided by 255 into three
        // floats: {204, 153, 102} becomes {0.8, 0.6, 0.4}.
        int[] avgColor = SkinColorAnalyzer.averageSkinColor(BitmapHolder.originalBitmap, new int[]{
                (int) (leftEyeCenter.x * BitmapHolder.width), (int) (leftEyeCenter.y * BitmapHolder.height)
        });
        eyeshadowEffect.setBrowPickColor(new float[]{avgColor[0] / 255.0f, avgColor[1] / 255.0f, avgColor[2] / 255.0f});

        return eyeshadowEffect;
    }

    /**
     * Uses the same landmark map and entry order as createEyeliner. The outline points are pulled
     * only 2% toward the centre landmarks, using 0.98 instead of 0.96.
     */
    public static EyelashFilter createEyelash(Context context) {
        final BeautyData beautyData = BeautyData.getInstance();
        String fragmentShader = TextResourceReader2.readRawResource(context, ShaderIds.eyelash_fragment_shader);
        EyelashFilter eyelashFilter = new EyelashFilter(fragmentShader, context);
        HashMap<String, float[]> landmarkMap = MathUtil.buildLandmarkMap(
                new PointF(beautyData.getPoint(52)[0], beautyData.getPoint(52)[1]),
                new PointF(beautyData.getPoint(55)[0], beautyData.getPoint(55)[1]),
                new PointF(beautyData.getPoint(72)[0], beautyData.getPoint(72)[1]),
                new PointF(beautyData.getPoint(73)[0], beautyData.getPoint(73)[1]),
                new PointF(beautyData.getPoint(58)[0], beautyData.getPoint(58)[1]),
                new PointF(beautyData.getPoint(61)[0], beautyData.getPoint(61)[1]),
                new PointF(beautyData.getPoint(75)[0], beautyData.getPoint(75)[1]),
                new PointF(beautyData.getPoint(76)[0], beautyData.getPoint(76)[1])
        );
        eyelashFilter.setLandmarkSets(
                landmarkMap.get("noseCenterLeft"),
                landmarkMap.get("eyebrowCenterLeft"),
                landmarkMap.get("noseCenterRight"),
                landmarkMap.get("eyebrowCenterRight"),
                landmarkMap.get("leftEyeTop"),
                landmarkMap.get("leftEyeTop_1"),
                landmarkMap.get("leftEyeTop_2"),
                landmarkMap.get("leftEyeTop_3"),
                landmarkMap.get("leftEyeBottom"),
                landmarkMap.get("leftEyeBottom_1"),
                landmarkMap.get("leftEyeBottom_2"),
                landmarkMap.get("leftEyeBottom_3"),
                landmarkMap.get("rightEyeTop"),
                landmarkMap.get("rightEyeTop_1"),
                landmarkMap.get("rightEyeTop_2"),
                landmarkMap.get("rightEyeTop_3"),
                landmarkMap.get("rightEyeBottom"),
                landmarkMap.get("rightEyeBottom_1"),
                landmarkMap.get("rightEyeBottom_2"),
                landmarkMap.get("rightEyeBottom_3")
        );
        // The 98% pull 0.98 * (p - c) + c turns p.x = 0.60 with c.x = 0.50 into 0.598. Each array
        // holds eight interleaved x,y pairs around landmark 104 or 105.
        float[] rightEyeCoords = new float[]{
                0.98f * (beautyData.getPoint(52)[0] - beautyData.getPoint(104)[0]) + beautyData.getPoint(104)[0],
                0.98f * (beautyData.getPoint(52)[1] - beautyData.getPoint(104)[1]) + beautyData.getPoint(104)[1],
                0.98f * (beautyData.getPoint(53)[0] - beautyData.getPoint(104)[0]) + beautyData.getPoint(104)[0],
                0.98f * (beautyData.getPoint(53)[1] - beautyData.getPoint(104)[1]) + beautyData.getPoint(104)[1],
                0.98f * (beautyData.getPoint(72)[0] - beautyData.getPoint(104)[0]) + beautyData.getPoint(104)[0],
                0.98f * (beautyData.getPoint(72)[1] - beautyData.getPoint(104)[1]) + beautyData.getPoint(104)[1],
                0.98f * (beautyData.getPoint(54)[0] - beautyData.getPoint(104)[0]) + beautyData.getPoint(104)[0],
                0.98f * (beautyData.getPoint(54)[1] - beautyData.getPoint(104)[1]) + beautyData.getPoint(104)[1],
                0.98f * (beautyData.getPoint(55)[0] - beautyData.getPoint(104)[0]) + beautyData.getPoint(104)[0],
                0.98f * (beautyData.getPoint(55)[1] - beautyData.getPoint(104)[1]) + beautyData.getPoint(104)[1],
                0.98f * (beautyData.getPoint(56)[0] - beautyData.getPoint(104)[0]) + beautyData.getPoint(104)[0],
                0.98f * (beautyData.getPoint(56)[1] - beautyData.getPoint(104)[1]) + beautyData.getPoint(104)[1],
                0.98f * (beautyData.getPoint(73)[0] - beautyData.getPoint(104)[0]) + beautyData.getPoint(104)[0],
                0.98f * (beautyData.getPoint(73)[1] - beautyData.getPoint(104)[1]) + beautyData.getPoint(104)[1],
                0.98f * (beautyData.getPoint(57)[0] - beautyData.getPoint(104)[0]) + beautyData.getPoint(104)[0],
                0.98f * (beautyData.getPoint(57)[1] - beautyData.getPoint(104)[1]) + beautyData.getPoint(104)[1]
        };
        float[] leftEyeCoords = new float[]{
                0.98f * (beautyData.getPoint(58)[0] - beautyData.getPoint(105)[0]) + beautyData.getPoint(105)[0],
                0.98f * (beautyData.getPoint(58)[1] - beautyData.getPoint(105)[1]) + beautyData.getPoint(105)[1],
                0.98f * (beautyData.getPoint(59)[0] - beautyData.getPoint(105)[0]) + beautyData.getPoint(105)[0],
                0.98f * (beautyData.getPoint(59)[1] - beautyData.getPoint(105)[1]) + beautyData.getPoint(105)[1],
                0.98f * (beautyData.getPoint(75)[0] - beautyData.getPoint(105)[0]) + beautyData.getPoint(105)[0],
                0.98f * (beautyData.getPoint(75)[1] - beautyData.getPoint(105)[1]) + beautyData.getPoint(105)[1],
                0.98f * (beautyData.getPoint(60)[0] - beautyData.getPoint(105)[0]) + beautyData.getPoint(105)[0],
                0.98f * (beautyData.getPoint(60)[1] - beautyData.getPoint(105)[1]) + beautyData.getPoint(105)[1],
                0.98f * (beautyData.getPoint(61)[0] - beautyData.getPoint(105)[0]) + beautyData.getPoint(105)[0],
                0.98f * (beautyData.getPoint(61)[1] - beautyData.getPoint(105)[1]) + beautyData.getPoint(105)[1],
                0.98f * (beautyData.getPoint(62)[0] - beautyData.getPoint(105)[0]) + beautyData.getPoint(105)[0],
                0.98f * (beautyData.getPoint(62)[1] - beautyData.getPoint(105)[1]) + beautyData.getPoint(105)[1],
                0.98f * (beautyData.getPoint(76)[0] - beautyData.getPoint(105)[0]) + beautyData.getPoint(105)[0],
                0.98f * (beautyData.getPoint(76)[1] - beautyData.getPoint(105)[1]) + beautyData.getPoint(105)[1],
                0.98f * (beautyData.getPoint(63)[0] - beautyData.getPoint(105)[0]) + beautyData.getPoint(105)[0],
                0.98f * (beautyData.getPoint(63)[1] - beautyData.getPoint(105)[1]) + beautyData.getPoint(105)[1]
        };
        // Both arrays are smoothed by MathUtil.interpolatePoints before reaching the filter. The
        // 104-based array goes first and the 105-based second, matching the other eye builders.
        eyelashFilter.setEyeLandmarks(MathUtil.interpolatePoints(rightEyeCoords), MathUtil.interpolatePoints(leftEyeCoords));
        return eyelashFilter;
    }

    public static FoundationFilter createFoundationSmear(Context context) {
        String shaderSource = TextResourceReader2.readRawResource(context, ShaderIds.smear_foundation);
        FoundationFilter foundationEffect = new FoundationFilter(shaderSource);
        // These are one-pixel steps in normalised texture space. For 1080x1920, the horizontal
        // step is 1/1080 ≈ 0.000926 and the vertical step 1/1920 ≈ 0.000521. A zero size would
        // yield Infinity, since this is float division.
        foundationEffect.setSingleStepV(1.0f / BitmapHolder.height);
        foundationEffect.setSingleStepH(1.0f / BitmapHolder.width);
        // The region mask is generated at once and passed in as a bitmap, not as a lazy
        // MaskGenerator.
        BlurredRegionMask blurredRegionMask = new BlurredRegionMask(Bitmap.createBitmap(BitmapHolder.width, BitmapHolder.height, Bitmap.Config.ARGB_4444));
        foundationEffect.setBitmap(blurredRegionMask.generateBitmap());
        return foundationEffect;
    }

    public static EyeContactFilter createContour(Context context) {
        BeautyData beautyData = BeautyData.getInstance();
        EyeContactFilter effect = new EyeContactFilter(context);

        // Ten landmarks are passed in one call, followed by the fixed factor 0.23f.
        effect.setEyePoints(
                beautyData.getPoint(74),
                beautyData.getPoint(77),
                beautyData.getPoint(52),
                beautyData.getPoint(55),
                beautyData.getPoint(58),
                beautyData.getPoint(61),
                beautyData.getPoint(43),
                beautyData.getPoint(49),
                beautyData.getPoint(78),
                beautyData.getPoint(79),
                0.23f
        );

        // noseTop is the midpoint of landmarks 5 and 80. It is the only position used for the skin
        // colour sample.
        PointF noseTop = new PointF(
                (beautyData.getPoint(5)[0] + beautyData.getPoint(80)[0]) / 2,
                (beautyData.getPoint(5)[1] + beautyData.getPoint(80)[1]) / 2
        );

        // Unlike the eye-shadow colour, this one is sampled from BitmapHolder.maskBitmap rather
        // than originalBitmap. It uses the averageSkinColorOrDefault variant, and the result is
        // taken as 0..255 RGB.
        int[] sampledRgb = SkinColorAnalyzer.averageSkinColorOrDefault(BitmapHolder.maskBitmap, new int[]{
                (int) (noseTop.x * BitmapHolder.width),
                (int) (noseTop.y * BitmapHolder.height)
        });

        // The channels are scaled from 0..255 to 0..1, and only RGB is passed on: 128 becomes
        // about 0.502.
        float r = sampledRgb[0] / 255.0f;
        float g = sampledRgb[1] / 255.0f;
        float b = sampledRgb[2] / 255.0f;

        effect.setColorSkinAvgRGB(new float[]{r, g, b});

        // The mask is produced lazily: each generateBitmap call allocates a new full-size
        // ARGB_4444 bitmap for BlurredFeatureMask.
        MaskGenerator leftMask = new MaskGenerator() {
            @Override
            public Bitmap generateBitmap() {
                BlurredFeatureMask mask = new BlurredFeatureMask(Bitmap.createBitmap(BitmapHolder.width, BitmapHolder.height, Bitmap.Config.ARGB_4444));
                return mask.generateBitmap();
            }
        };
         effect.setLeftMask(leftMask);

        return effect;
    }

    public static BlushEffect createBlush(Context context) {
        BeautyData beautyData = BeautyData.getInstance();
        String fragmentShader = TextResourceReader2.readRawResource(context, ShaderIds.blush_fragment_shader);
        BlushEffect blushFilter = new BlushEffect(fragmentShader, context);
        // Each region holds four x,y pairs. The fourth corner is p1 + p103 - p55, which completes
        // a parallelogram with that corner opposite p55. For example, p1 = (0.2, 0.5), p55 =
        // (0.35, 0.4) and p103 = (0.3, 0.6) give (0.15, 0.7).
        float[] leftRegion = new float[]{
                beautyData.getPoint(1)[0], beautyData.getPoint(1)[1],
                beautyData.getPoint(55)[0], beautyData.getPoint(55)[1],
                beautyData.getPoint(103)[0], beautyData.getPoint(103)[1],
                beautyData.getPoint(1)[0] + beautyData.getPoint(103)[0] - beautyData.getPoint(55)[0],
                beautyData.getPoint(1)[1] + beautyData.getPoint(103)[1] - beautyData.getPoint(55)[1]
        };
        // Mirror construction with landmarks 31, 58 and 101; here the fourth corner is opposite
        // landmark 58.
        float[] rightRegion = new float[]{
                beautyData.getPoint(31)[0], beautyData.getPoint(31)[1],
                beautyData.getPoint(58)[0], beautyData.getPoint(58)[1],
                beautyData.getPoint(101)[0], beautyData.getPoint(101)[1],
                beautyData.getPoint(31)[0] + beautyData.getPoint(101)[0] - beautyData.getPoint(58)[0],
                beautyData.getPoint(31)[1] + beautyData.getPoint(101)[1] - beautyData.getPoint(58)[1]
        };
        // The region built from landmarks 1, 55 and 103 goes first, and the one from 31, 58 and
        // 101 second.
        blushFilter.setRegions(leftRegion, rightRegion);
        return blushFilter;
    }

    // 头发染色
    public static HairColorEffect createHairColor(Context context) {
        String hairColorShader = TextResourceReader2.readRawResource(context, ShaderIds.change_hair_color);
        // The hair shader gets BitmapHolder.faceBitmap as its bitmap. Its steps are one pixel in
        // normalised units: 1/width horizontally and 1/height vertically.
        HairColorEffect hairColorEffect = new HairColorEffect(hairColorShader);
        hairColorEffect.setBitmap(BitmapHolder.faceBitmap);
        hairColorEffect.setStepH(1.0f / BitmapHolder.width);
        hairColorEffect.setStepV(1.0f / BitmapHolder.height);
        return hairColorEffect;
    }

    public static StereoFaceFilter createSkinSmooth(Context context) {
        // No shader resource is read here; the filter receives only the context and a lazily
        // generated region mask.
        StereoFaceFilter stereoFaceFilter = new StereoFaceFilter(context);
        stereoFaceFilter.setBaseMask(new MaskGenerator() {
            @Override
            public Bitmap generateBitmap() {
                BlurredRegionMask blurredRegionMask = new BlurredRegionMask
                        (Bitmap.createBitmap(BitmapHolder.width, BitmapHolder.height, Bitmap.Config.ARGB_4444));
                return blurredRegionMask.generateBitmap();
            }
        });
        return stereoFaceFilter;
    }

    public static FaceRatioFilter createNoseShadow(Context context) {
        // The nose shader comes from a raw resource, and the outer blur mask is drawn only when
        // generateBitmap is called, each time into a new ARGB_4444 bitmap.
        String fsBase = TextResourceReader2.readRawResource(context, ShaderIds.change_nose_shadow);
        FaceRatioFilter faceRatioFilter = new FaceRatioFilter(fsBase);
        MaskGenerator blurMask = new MaskGenerator() {
            @Override
            public Bitmap generateBitmap() {
                OuterBlurMask mask = new OuterBlurMask(Bitmap.createBitmap(BitmapHolder.width, BitmapHolder.height, Bitmap.Config.ARGB_4444));
                return mask.generateBitmap();
            }
        };
        faceRatioFilter.setMask(blurMask, true);
        return faceRatioFilter;
    }

    /**
     * 牙齿美白效果
     */

    public static MixFilter createToothWhitening(Context context) {
        BeautyData beautyData = BeautyData.getInstance();
        // The tooth filter gets a lazily drawn smooth polygon mask and a two-part sampling offset
        // scaled by the distance between landmarks 43 and 49.
        String fragmentShader = TextResourceReader2.readRawResource(context, ShaderIds.whitetooth_fragment_shader);
        MixFilter toothWhiteningFilter = new MixFilter(fragmentShader);
        toothWhiteningFilter.setMask(new MaskGenerator() {
            @Override
            public Bitmap generateBitmap() {
                SmoothPolygonMask polygonMask = new SmoothPolygonMask(Bitmap.createBitmap(BitmapHolder.width, BitmapHolder.height, Bitmap.Config.ARGB_4444));
                return polygonMask.generateBitmap();
            }
        }, true);

        // The landmark distance in normalised units sets the scale. A distance of 0.2 gives 0.2 *
        // 3.8 / 480 ≈ 0.00158, and a zero distance gives a zero offset.
        float dx = beautyData.getPoint(49)[0] - beautyData.getPoint(43)[0];
        float dy = beautyData.getPoint(49)[1] - beautyData.getPoint(43)[1];
        float eyeDist = (float) Math.sqrt(dx * dx + dy * dy);
        final float scaleFactor = (eyeDist * 3.8f) / 480.0f;
        // The first offset is the scale multiplied by height / width; the second is the scale
        // itself. For 1080x1920 and a scale of 0.00158, they are about 0.00281 and 0.00158.
        toothWhiteningFilter.setSingleStepOffset(
                BitmapHolder.height * scaleFactor / BitmapHolder.width,
                scaleFactor
        );
        return toothWhiteningFilter;
    }

    public static GlossReductionEffect createGlossReduction(Context context) {
        BeautyData beautyData = BeautyData.getInstance();
        String fragmentShader = TextResourceReader2.readRawResource(context, ShaderIds.degloss_fragment_shader);
        GlossReductionEffect glossReductionEffect = new GlossReductionEffect(fragmentShader);

        float[] pos82 = beautyData.getPoint(82);
        float[] pos57 = beautyData.getPoint(57);
        float[] pos83 = beautyData.getPoint(83);
        float[] pos62 = beautyData.getPoint(62);

        // Colours are averaged over two neighbourhoods, centred at the midpoints of landmarks
        // 82/57 and 83/62 converted to pixels. The final colour is their component-wise mean;
        // alpha comes out as 1 because the helper always sets it.
        float[] leftColor = averageNeighborhoodColor(
                (int) (((pos82[0] + pos57[0]) / 2) * BitmapHolder.width),
                (int) (((pos82[1] + pos57[1]) / 2) * BitmapHolder.height)
        );
        float[] rightColor = averageNeighborhoodColor(
                (int) (((pos83[0] + pos62[0]) / 2) * BitmapHolder.width),
                (int) (((pos83[1] + pos62[1]) / 2) * BitmapHolder.height)
        );
        float[] avgColor = new float[]{
                (leftColor[0] + rightColor[0]) * 0.5f,
                (leftColor[1] + rightColor[1]) * 0.5f,
                (leftColor[2] + rightColor[2]) * 0.5f,
                (leftColor[3] + rightColor[3]) * 0.5f
        };

        // The shape mask is generated lazily, as a new full-size ARGB_4444 bitmap per
        // generateBitmap call.
        glossReductionEffect.setMask(new MaskGenerator() {
            @Override
            public Bitmap generateBitmap() {
                BlurredShapeMask mask = new BlurredShapeMask(Bitmap.createBitmap(BitmapHolder.width, BitmapHolder.height, Bitmap.Config.ARGB_4444));
                return mask.generateBitmap();
            }
        }, true);

        // setColor receives four components, each in 0..1.
        glossReductionEffect.setColor(avgColor);
        return glossReductionEffect;
    }

    /**
     * Compute the average color of the neighborhood of the given coordinates.
     * @param centerX center x coordinate
     * @param centerY center y coordinate
     * @return Average color as a float[4] where each component is normalized between 0 and 1.
     */
    private static float[] averageNeighborhoodColor(int centerX, int centerY) {
        // Samples a 10x10 grid with 7-pixel spacing. Offsets (i - 5) * 7 run -35, -28, ..., 28, so
        // the grid reaches 35 pixels left and up of the centre but only 28 right and down. Samples
        // outside width x height are skipped, not clamped.
        int totalR = 0, totalG = 0, totalB = 0;
        int validSamples = 0;
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 10; j++) {
                int sampleX = centerX + (i - 5) * 7;
                int sampleY = centerY + (j - 5) * 7;
                if (isInsideBitmap(sampleX, sampleY)) {
                    validSamples++;
                    // Pixels are read from originalBitmap, while bounds are checked against
                    // BitmapHolder.width and height. Those values must therefore match the
                    // original bitmap's size for getPixel to stay in range.
                    int pixel = BitmapHolder.originalBitmap.getPixel(sampleX, sampleY);
                    totalR += Color.red(pixel);
                    totalG += Color.green(pixel);
                    totalB += Color.blue(pixel);
                }
            }
        }
        float[] rgba = new float[4];
        rgba[3] = 1.0f; // Alpha fixed at 1.
        // With no in-bounds sample, RGB stays 0, which gives opaque black. Float division keeps
        // fractions here: a red total of 12000 over 100 samples gives 120, then 120 / 255 ≈ 0.471.
        if (validSamples > 0) {
            rgba[0] = (totalR * 1.0f/ validSamples) / 255.0f;
            rgba[1] = (totalG * 1.0f / validSamples) / 255.0f;
            rgba[2] = (totalB * 1.0f / validSamples) / 255.0f;
        }
        return rgba;
    }

    /**
     * Verify whether the specified (x,y) is inside the bounds of the bitmap.
     */
    private static boolean isInsideBitmap(int x, int y) {
        // The bounds are half-open: x equal to width, or y equal to height, counts as outside.
        return x >= 0 && x < BitmapHolder.width &&
                y >= 0 && y < BitmapHolder.height;
    }

    // 去眼袋

    public static void createWipeBlackEffect(final Context context, final FilterCallback<UnderEyeFilter> callback) {
        // Three chained passes: WipeBlackFilter on maskBitmap, then a Gaussian blur, then the
        // blurred result becomes texture 2 of an UnderEyeFilter. That filter is delivered through
        // callback.
        final BeautyData beautyData = BeautyData.getInstance();
        String fragmentShader = TextResourceReader2.readRawResource(context, ShaderIds.wipeblack_fragment_shader);
        WipeBlackFilter wipeBlackFilter = new WipeBlackFilter(fragmentShader);
        // leftEyebrowCenter and rightEyebrowCenter are the midpoints of landmarks 7/55 and 25/58.
        // They are passed to the filter as its eye centres.
        PointF leftEyebrowCenter = new PointF(
                0.5f * (beautyData.getPoint(7)[0] + beautyData.getPoint(55)[0]),
                0.5f * (beautyData.getPoint(7)[1] + beautyData.getPoint(55)[1])
        );
        PointF rightEyebrowCenter = new PointF(
                0.5f * (beautyData.getPoint(25)[0] + beautyData.getPoint(58)[0]),
                0.5f * (beautyData.getPoint(25)[1] + beautyData.getPoint(58)[1])
        );


        // Five x,y pairs per side. The fourth pair moves landmark 52 40% further from landmark 104
        // by 1.4 * (p - c) + c, so p.x = 0.60 with c.x = 0.50 gives 0.64. The other pairs are raw
        // landmarks or midpoints.
        final float[] leftSourcePoints = new float[]{
                beautyData.getPoint(78)[0], beautyData.getPoint(78)[1],
                0.5f * (beautyData.getPoint(73)[0] + beautyData.getPoint(82)[0]), 0.5f * (beautyData.getPoint(73)[1] + beautyData.getPoint(82)[1]),
                0.5f * (beautyData.getPoint(7)[0] + beautyData.getPoint(52)[0]), 0.5f * (beautyData.getPoint(7)[1] + beautyData.getPoint(52)[1]),
                1.4f * (beautyData.getPoint(52)[0] - beautyData.getPoint(104)[0]) + beautyData.getPoint(104)[0], 1.4f * (beautyData.getPoint(52)[1] - beautyData.getPoint(104)[1]) + beautyData.getPoint(104)[1],
                beautyData.getPoint(73)[0], beautyData.getPoint(73)[1]
        };
        // Mirror set built from 79, the 76/83 midpoint, the 25/61 midpoint, landmark 61 extended
        // away from 105, and 76. The extended landmark here is 61, while the left set extends 52.
        final float[] rightSourcePoints = new float[]{
                beautyData.getPoint(79)[0], beautyData.getPoint(79)[1],
                0.5f * (beautyData.getPoint(76)[0] + beautyData.getPoint(83)[0]), 0.5f * (beautyData.getPoint(76)[1] + beautyData.getPoint(83)[1]),
                0.5f * (beautyData.getPoint(25)[0] + beautyData.getPoint(61)[0]), 0.5f * (beautyData.getPoint(25)[1] + beautyData.getPoint(61)[1]),
                1.4f * (beautyData.getPoint(61)[0] - beautyData.getPoint(105)[0]) + beautyData.getPoint(105)[0], 1.4f * (beautyData.getPoint(61)[1] - beautyData.getPoint(105)[1]) + beautyData.getPoint(105)[1],
                beautyData.getPoint(76)[0], beautyData.getPoint(76)[1]
        };
        wipeBlackFilter.setEyePoints(leftSourcePoints, rightSourcePoints);
        wipeBlackFilter.setEyeCenters(
                new float[]{leftEyebrowCenter.x, leftEyebrowCenter.y},
                new float[]{rightEyebrowCenter.x, rightEyebrowCenter.y}
        );
        // The blur and UnderEyeFilter setup happen only inside the listeners, so the final filter
        // exists only once both earlier renders have delivered their bitmaps.
        FilterRenderer.render(BitmapHolder.maskBitmap, wipeBlackFilter, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap resultBitmap) {
                GPUImageGaussianBlurNewFilter blurFilter = new GPUImageGaussianBlurNewFilter();
                // The blur size comes from fixed arguments, so it is the same on every call; its
                // upper argument is 3.5f, against 3.0f in the brow chain.
                final float mappedBlurValue = MathUtil.mapProgress(100, 0.0f, 3.5f);
                blurFilter.setBlurSize(mappedBlurValue);
                FilterRenderer.render(resultBitmap, blurFilter, new OnPostFilteredListener() {
                    @Override
                    public void postFiltered(Bitmap bitmap) {
                        // The shader is read inside the final listener, so the captured context
                        // must still be usable when this listener runs.
                        String fragmentShader = TextResourceReader2.readRawResource(context, ShaderIds.removepouchnew_fragment_shader);
                        UnderEyeFilter underEyeFilter = new UnderEyeFilter(fragmentShader, context);

                        // leftAnchor and rightAnchor are the midpoints of landmarks 82/57 and
                        // 83/62. They serve both as the skin positions passed to the shader and,
                        // scaled to pixels below, as the colour sample points.
                        PointF leftAnchor = new PointF(
                                0.5f * (beautyData.getPoint(82)[0] + beautyData.getPoint(57)[0]),
                                0.5f * (beautyData.getPoint(82)[1] + beautyData.getPoint(57)[1])
                        );
                        PointF rightAnchor = new PointF(
                                0.5f * (beautyData.getPoint(83)[0] + beautyData.getPoint(62)[0]),
                                0.5f * (beautyData.getPoint(83)[1] + beautyData.getPoint(62)[1])
                        );
                        // Compute region points for left and right under eye areas.
                        float[] leftUnderEyeRegion = new float[]{
                                1.4f * (beautyData.getPoint(52)[0] - beautyData.getPoint(104)[0]) + beautyData.getPoint(104)[0], 1.4f * (beautyData.getPoint(52)[1] - beautyData.getPoint(104)[1]) + beautyData.getPoint(104)[1],
                                beautyData.getPoint(73)[0], beautyData.getPoint(73)[1],
                                beautyData.getPoint(78)[0], beautyData.getPoint(78)[1],
                                beautyData.getPoint(80)[0], beautyData.getPoint(80)[1],
                                beautyData.getPoint(4)[0], beautyData.getPoint(4)[1]
                        };
                        float[] rightUnderEyeRegion = new float[]{
                                1.4f * (beautyData.getPoint(61)[0] - beautyData.getPoint(105)[0]) + beautyData.getPoint(105)[0], 1.4f * (beautyData.getPoint(61)[1] - beautyData.getPoint(105)[1]) + beautyData.getPoint(105)[1],
                                beautyData.getPoint(76)[0], beautyData.getPoint(76)[1],
                                beautyData.getPoint(79)[0], beautyData.getPoint(79)[1],
                                beautyData.getPoint(81)[0], beautyData.getPoint(81)[1],
                                beautyData.getPoint(28)[0], beautyData.getPoint(28)[1]
                        };

                        // Each region starts with landmark 52 (left) or 61 (right) extended 40%
                        // away from 104 or 105, followed by four raw landmarks. Both regions go in
                        // together with landmarks 43 and 49.
                        underEyeFilter.setEyePoints(
                                leftUnderEyeRegion,
                                rightUnderEyeRegion,
                                beautyData.getPoint(43),
                                beautyData.getPoint(49)
                        );
                        // The image size is passed as plain pixel counts, not as the reciprocal
                        // steps used by the foundation and hair filters.
                        underEyeFilter.setPicWidth(BitmapHolder.width);
                        underEyeFilter.setPicHeight(BitmapHolder.height);
                        underEyeFilter.setSkinPos(new float[]{leftAnchor.x, leftAnchor.y}
                                , new float[]{rightAnchor.x, rightAnchor.y});
                        // bottomupleft lies 16% of the way from landmark 73 toward 82. With 73.y =
                        // 0.50 and 82.y = 0.60 it is 0.516; bottomupright is built from 76 toward
                        // 83 in the same way.
                        PointF bottomupleft = new PointF(
                                beautyData.getPoint(73)[0] + 0.16f * (beautyData.getPoint(82)[0] - beautyData.getPoint(73)[0]),
                                beautyData.getPoint(73)[1] + 0.16f * (beautyData.getPoint(82)[1] - beautyData.getPoint(73)[1])
                        );
                        PointF bottomupright = new PointF(
                                beautyData.getPoint(76)[0] + 0.16f * (beautyData.getPoint(83)[0] - beautyData.getPoint(76)[0]),
                                beautyData.getPoint(76)[1] + 0.16f * (beautyData.getPoint(83)[1] - beautyData.getPoint(76)[1])
                        );
                        underEyeFilter.setCenters(new float[]{bottomupleft.x, bottomupleft.y}
                                , new float[]{bottomupright.x, bottomupright.y});
                        // The blurred bitmap from pass two becomes texture 2. Texture 3 is loaded
                        // from an asset on demand, and texture 4 is a freshly drawn contour mask.
                        underEyeFilter.setTexture2Bitmap(bitmap, false);
                        underEyeFilter.setTexture3Mask(new MaskGenerator() {
                            @Override
                            public Bitmap generateBitmap() {
                                // The asset path is fixed, and the image is loaded again each time
                                // generateBitmap is called.
                                return BitmapUtil.loadFromAssets(context.getResources(), "makeup/removepouch/removepouch_blur_mask.png");
                            }
                        }, true);
                        underEyeFilter.setTexture4Mask(new MaskGenerator() {
                            @Override
                            public Bitmap generateBitmap() {
                                ContourMask2 contourMask = new ContourMask2(Bitmap.createBitmap(BitmapHolder.width, BitmapHolder.height, Bitmap.Config.ARGB_4444));
                                return contourMask.generateBitmap();
                            }
                        }, true);


                        // The anchors are converted to pixel coordinates and truncated to int for
                        // sampleNormalizedColor. Anchor (0.42, 0.55) on 1080x1920 gives (453,
                        // 1056).
                        float[] leftSamplingCoord = new float[]{
                                leftAnchor.x * BitmapHolder.width,
                                leftAnchor.y * BitmapHolder.height
                        };
                        float[] rightSamplingCoord = new float[]{
                                rightAnchor.x * BitmapHolder.width,
                                rightAnchor.y * BitmapHolder.height
                        };
                        underEyeFilter.setAvgColors(
                                SkinColorAnalyzer.sampleNormalizedColor((int) leftSamplingCoord[0], (int) leftSamplingCoord[1]),
                                SkinColorAnalyzer.sampleNormalizedColor((int) rightSamplingCoord[0], (int) rightSamplingCoord[1])
                        );
                        // As in createBrowEffect, a null callback lets the chain finish but drops
                        // the UnderEyeFilter.
                        if (null != callback)
                            callback.onFiltered(underEyeFilter);
                    }
                });
            }
        });
    }

    /**
     * 创建眼皮
     */
    public static EyeLidFilter createEyelid(Context context) {
        BeautyData beautyData = BeautyData.getInstance();

        String fragmentShader = TextResourceReader2.readRawResource(context, ShaderIds.eyelid_fragment_shader);
        EyeLidFilter eyeLidFilter = new EyeLidFilter(fragmentShader, context);
        // Uses the same eight landmarks as the other eye builders, but passes only eight of the
        // named entries, in a different order: bottoms, nose centres, eyebrow centres, then tops.
        HashMap<String, float[]> landmarkMap = MathUtil.buildLandmarkMap(
                new PointF(beautyData.getPoint(52)[0], beautyData.getPoint(52)[1]),
                new PointF(beautyData.getPoint(55)[0], beautyData.getPoint(55)[1]),
                new PointF(beautyData.getPoint(72)[0], beautyData.getPoint(72)[1]),
                new PointF(beautyData.getPoint(73)[0], beautyData.getPoint(73)[1]),
                new PointF(beautyData.getPoint(58)[0], beautyData.getPoint(58)[1]),
                new PointF(beautyData.getPoint(61)[0], beautyData.getPoint(61)[1]),
                new PointF(beautyData.getPoint(75)[0], beautyData.getPoint(75)[1]),
                new PointF(beautyData.getPoint(76)[0], beautyData.getPoint(76)[1])
        );
        eyeLidFilter.setAnchors(
                landmarkMap.get("leftEyeBottom"),
                landmarkMap.get("rightEyeBottom"),
                landmarkMap.get("noseCenterLeft"),
                landmarkMap.get("noseCenterRight"),
                landmarkMap.get("eyebrowCenterLeft"),
                landmarkMap.get("eyebrowCenterRight"),
                landmarkMap.get("leftEyeTop"),
                landmarkMap.get("rightEyeTop")
        );
        // Points are pulled to 98% of their distance from the centre landmark, as in
        // createEyelash. Two pairs differ: the first pair here (landmark 52) and the fifth pair of
        // the left array (landmark 61) are scaled by 0.98 * 1.3 = 1.274, which pushes them
        // outward. With p.x = 0.60 and c.x = 0.50 that gives 0.6274.
        float[] rightEyeData = new float[]{0.98f * (beautyData.getPoint(52)[0] - beautyData.getPoint(104)[0]) * 1.3f + beautyData.getPoint(104)[0], 0.98f * (beautyData.getPoint(52)[1] - beautyData.getPoint(104)[1]) * 1.3f + beautyData.getPoint(104)[1],
                0.98f * (beautyData.getPoint(53)[0] - beautyData.getPoint(104)[0]) + beautyData.getPoint(104)[0], 0.98f * (beautyData.getPoint(53)[1] - beautyData.getPoint(104)[1]) + beautyData.getPoint(104)[1],
                0.98f * (beautyData.getPoint(72)[0] - beautyData.getPoint(104)[0]) + beautyData.getPoint(104)[0], 0.98f * (beautyData.getPoint(72)[1] - beautyData.getPoint(104)[1]) + beautyData.getPoint(104)[1],
                0.98f * (beautyData.getPoint(54)[0] - beautyData.getPoint(104)[0]) + beautyData.getPoint(104)[0], 0.98f * (beautyData.getPoint(54)[1] - beautyData.getPoint(104)[1]) + beautyData.getPoint(104)[1],
                0.98f * (beautyData.getPoint(55)[0] - beautyData.getPoint(104)[0]) + beautyData.getPoint(104)[0], 0.98f * (beautyData.getPoint(55)[1] - beautyData.getPoint(104)[1]) + beautyData.getPoint(104)[1],
                0.98f * (beautyData.getPoint(56)[0] - beautyData.getPoint(104)[0]) + beautyData.getPoint(104)[0], 0.98f * (beautyData.getPoint(56)[1] - beautyData.getPoint(104)[1]) + beautyData.getPoint(104)[1],
                0.98f * (beautyData.getPoint(73)[0] - beautyData.getPoint(104)[0]) + beautyData.getPoint(104)[0], 0.98f * (beautyData.getPoint(73)[1] - beautyData.getPoint(104)[1]) + beautyData.getPoint(104)[1],
                0.98f * (beautyData.getPoint(57)[0] - beautyData.getPoint(104)[0]) + beautyData.getPoint(104)[0], 0.98f * (beautyData.getPoint(57)[1] - beautyData.getPoint(104)[1]) + beautyData.getPoint(104)[1]
        };

        float[] leftEyeData = new float[]{0.98f * (beautyData.getPoint(58)[0] - beautyData.getPoint(105)[0]) + beautyData.getPoint(105)[0], 0.98f * (beautyData.getPoint(58)[1] - beautyData.getPoint(105)[1]) + beautyData.getPoint(105)[1],
                0.98f * (beautyData.getPoint(59)[0] - beautyData.getPoint(105)[0]) + beautyData.getPoint(105)[0], 0.98f * (beautyData.getPoint(59)[1] - beautyData.getPoint(105)[1]) + beautyData.getPoint(105)[1],
                0.98f * (beautyData.getPoint(75)[0] - beautyData.getPoint(105)[0]) + beautyData.getPoint(105)[0], 0.98f * (beautyData.getPoint(75)[1] - beautyData.getPoint(105)[1]) + beautyData.getPoint(105)[1],
                0.98f * (beautyData.getPoint(60)[0] - beautyData.getPoint(105)[0]) + beautyData.getPoint(105)[0], 0.98f * (beautyData.getPoint(60)[1] - beautyData.getPoint(105)[1]) + beautyData.getPoint(105)[1],
                0.98f * (beautyData.getPoint(61)[0] - beautyData.getPoint(105)[0]) * 1.3f + beautyData.getPoint(105)[0], 0.98f * (beautyData.getPoint(61)[1] - beautyData.getPoint(105)[1]) * 1.3f + beautyData.getPoint(105)[1],
                0.98f * (beautyData.getPoint(62)[0] - beautyData.getPoint(105)[0]) + beautyData.getPoint(105)[0], 0.98f * (beautyData.getPoint(62)[1] - beautyData.getPoint(105)[1]) + beautyData.getPoint(105)[1],
                0.98f * (beautyData.getPoint(76)[0] - beautyData.getPoint(105)[0]) + beautyData.getPoint(105)[0], 0.98f * (beautyData.getPoint(76)[1] - beautyData.getPoint(105)[1]) + beautyData.getPoint(105)[1],
                0.98f * (beautyData.getPoint(63)[0] - beautyData.getPoint(105)[0]) + beautyData.getPoint(105)[0], 0.98f * (beautyData.getPoint(63)[1] - beautyData.getPoint(105)[1]) + beautyData.getPoint(105)[1]};

        // The 104-based array goes first and the 105-based second; both are smoothed by
        // MathUtil.interpolatePoints before reaching the filter.
        eyeLidFilter.setEyeRegions(MathUtil.interpolatePoints(rightEyeData), MathUtil.interpolatePoints(leftEyeData));
        return eyeLidFilter;
    }
}
