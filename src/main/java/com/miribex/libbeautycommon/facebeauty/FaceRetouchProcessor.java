/*
 * Builds a retouched face from one source bitmap through a chain of asynchronous GPU filter
 * passes, and reports each result through the BitmapListener. process first checks the heap and
 * downscales the source into scaledBitmap. It then runs an edge pass and a binary-color shader
 * pass, and on a new worker thread locates skin points, stores them in the shared BeautyData and
 * builds a feature mask from scaledBitmap. The mask goes to onBitmapLoaded on the main thread.
 * After that, acne removal on the full source feeds onBitmapSaved, and the hair-color pass on
 * scaledBitmap feeds onBitmapProcessed.
 */
package com.miribex.libbeautycommon.facebeauty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.miribex.effects.EffectResources.ShaderResources;
import com.miribex.libbeautycommon.callback.BitmapListener;
import com.miribex.libbeautycommon.data.BeautyData;
import com.miribex.libbeautycommon.data.FacePointsIndexParam;
import com.miribex.libbeautycommon.face.FacialMaskRenderer;
import com.miribex.libbeautycommon.face.SkinPointLocator;
import com.miribex.libbeautycommon.filter.AcneBinaryFilter;
import com.miribex.libbeautycommon.filter.CustomShaderFilter;
import com.miribex.libbeautycommon.filter.MultiPointBlurFilter;
import com.miribex.libbeautycommon.filter.SingleStepOffsetFilter;
import com.miribex.libbeautycommon.mask.FeatureOutlineMask;
import com.miribex.libbeautycommon.render.FilterRenderer;

import java.util.ArrayList;

import org.obvivex.lib.filter.OnPostFilteredListener;
import org.obvivex.lib.filter.gpu.adjust.GPUImageContrastFilter;
import org.obvivex.lib.filter.gpu.father.GPUImageFilter;
import org.obvivex.lib.filter.gpu.father.GPUImageFilterGroup;
import org.obvivex.lib.filter.gpu.newfilter.GPUImageBilateralNewFilter;
import org.obvivex.lib.filter.gpu.normal.GPUImageSobelEdgeDetection;

public class FaceRetouchProcessor {
    /**
     * Written on the worker thread once the feature mask is built; applyHairColor skips its work
     * while it is null or recycled.
     */
    private Bitmap maskBitmap;
    private Bitmap sourceBitmap;
    /**
     * Set by scaleSource, either to a new downscaled bitmap or to the very same object as
     * sourceBitmap when no side exceeds the target.
     */
    private Bitmap scaledBitmap;
    /**
     * Mutated during processing: its contour and eye points are replaced with the located skin
     * points before the acne and hair passes read landmarks and points from it.
     */
    private BeautyData faceData;
    private BitmapListener listener;
    private Context context;
    /**
     * Longest side in pixels for scaledBitmap; process lowers it to 300 under memory pressure, and
     * the lower value stays for this instance.
     */
    int targetSize=480;

    public static FaceRetouchProcessor create(Context context,Bitmap source,BeautyData data,BitmapListener listener){
        return new FaceRetouchProcessor(context,source,data,listener);
    }

    private FaceRetouchProcessor(Context context,Bitmap source,BeautyData faceData, BitmapListener listener)
    {
        this.sourceBitmap=source;
        this.faceData=faceData;
        this.listener=listener;
        this.context=context;
    }



    /**
     * Returns at once, and every result arrives later through the listener; onBitmapLoaded(null)
     * signals a low heap, a missing or recycled source, or an empty binary pass.
     */
    public void process() {

        // available heap in MB
        long free=(Runtime.getRuntime().maxMemory()-Runtime.getRuntime().totalMemory()+Runtime.getRuntime().freeMemory())/1024/1024;
        // Example: max 256 MB, total 200 MB and free 10 MB give 66 MB of headroom, so neither
        // threshold applies and scaling uses 480.
        if(free<4){
            listener.onBitmapLoaded(null);
            return;
        }
        // Between 4 and 19 MB the run continues, but it requests a collection and shrinks the
        // working bitmap to 300 pixels.
        if(free<20){
            System.gc();
            targetSize=300;
        }
        // Checked after the memory test, so a low heap reports null even when the source is
        // missing.
        if (sourceBitmap == null ||sourceBitmap.isRecycled() ) {
            listener.onBitmapLoaded(null);
            return;
        }
        // Must run before the worker thread starts, since the mask and hair-color stages read
        // scaledBitmap.
        scaleSource(targetSize);

        GPUImageSobelEdgeDetection filter=new GPUImageSobelEdgeDetection();
        filter.setLineSize(MathUtil.mapProgress(100, 0.0F, 5.0F));
        filter.setUseImageOnDraw(true);
        // The edge pass and the shader pass below work on the full-size source, not on
        // scaledBitmap.
        FilterRenderer.render(sourceBitmap, filter,
                new OnPostFilteredListener() {
                    @Override
                    public void postFiltered(Bitmap bmp) {
                        String colorbinaryimage_fragment_shader = TextResourceReader2.readRawResource(context, ShaderResources.colorbinaryimage_fragment_shader);
                        // The binary image produced here is the one SkinPointLocator searches for
                        // skin points.
                        FilterRenderer.render(bmp, new CustomShaderFilter(colorbinaryimage_fragment_shader),
                                new OnPostFilteredListener() {
                                    @Override
                                    public void postFiltered(final Bitmap bmp) {
                                        if(bmp==null){
                                            listener.onBitmapLoaded(null);
                                            return;
                                        }
                                        // Point location, mask generation and both later passes
                                        // run on this new thread, not on the thread that delivered
                                        // the filter result.
                                        new Thread(){
                                            public void run(){
                                                SkinPointLocator skinPointLocator =SkinPointLocator.create(bmp,faceData);
                                                float[] skinPoints =skinPointLocator.getSkinPoints();
                                                // These setters overwrite the points in faceData, so
                                                // applyAcneRemoval and applyHairColor see the
                                                // located points rather than the ones passed in.
                                                faceData.setContourPoints(skinPoints);
                                                float[] skinBound =skinPointLocator.getLandmarkPoints();
                                                faceData.setEyePoints(skinBound);
                                                // The mask is built from an ARGB_8888 copy, so
                                                // FeatureOutlineMask never touches scaledBitmap,
                                                // which the hair pass reuses.
                                                FeatureOutlineMask featureOutlineMask=new FeatureOutlineMask(scaledBitmap.copy(Bitmap.Config.ARGB_8888,true));
                                                maskBitmap=featureOutlineMask.generateBitmap();

                                                // Posted before the next passes start, so the caller
                                                // can use the mask while acne removal and hair
                                                // coloring still run.
                                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                    public void run(){
                                                        listener.onBitmapLoaded(maskBitmap);
                                                    }
                                                });
                                                // Both passes are started in turn from this thread;
                                                // their results arrive through onBitmapSaved and
                                                // onBitmapProcessed respectively.
                                                applyAcneRemoval();
                                                applyHairColor();

                                            }
                                        }.start();
                                    };
                                });
                    };
                });
    }




    /**
     * Smooths scaledBitmap with a bilateral filter and blends it with maskBitmap through
     * FacialMaskRenderer. It then samples the face points listed in the fill_hair_color_params
     * resource with a multi-point blur shader.
     */
    private void applyHairColor() {
        GPUImageBilateralNewFilter filterTemp = new GPUImageBilateralNewFilter();
        filterTemp.setDistanceNormalizationFactor(7f);
        filterTemp.setUseImageOnDraw(true);
        FilterRenderer.render(scaledBitmap, filterTemp, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap bmp) {
                // If the bilateral output or the mask is unavailable, the method ends without
                // calling the listener.
                if(bmp!=null&&maskBitmap!=null &&!maskBitmap.isRecycled()){
                    FacialMaskRenderer facialMaskRenderer=new FacialMaskRenderer(bmp,maskBitmap,faceData);
                    facialMaskRenderer.startProcessing(new FacialMaskRenderer.ResultCallback() {
                        @Override
                        public void onResult(Bitmap bmp) {
                            String fill_hair_color_params = TextResourceReader2.readRawResource(context, ShaderResources.fill_hair_color_params);
                            FacePointsIndexParam param=JSON.parseObject(fill_hair_color_params,FacePointsIndexParam.class);
                            // The JSON resource supplies landmark indices, and its length sets how
                            // many sample locations the shader is built for.
                            int[] pointindexarray = param.getPointindexarray();
                            String fill_hair_color_shader = TextResourceReader2.readRawResource(context, ShaderResources.fill_hair_color);
                            MultiPointBlurFilter multiPointBlurFilter=new MultiPointBlurFilter(fill_hair_color_shader,pointindexarray.length);
                            multiPointBlurFilter.setBitmap(bmp);
                            // Texel steps for the shader; for a 480x240 image these are about
                            // 0.00208 and 0.00417.
                            multiPointBlurFilter.setStepH(1f / bmp.getWidth());
                            multiPointBlurFilter.setStepV(1f / bmp.getHeight());
                            for(int i=0;i<pointindexarray.length;i++){
                                multiPointBlurFilter.setLocation(i,faceData.getPoint(pointindexarray[i]));
                            }
                            FilterRenderer.render(bmp, multiPointBlurFilter, new OnPostFilteredListener() {
                                @Override
                                public void postFiltered(Bitmap bmp) {
                                    listener.onBitmapProcessed(bmp);
                                }
                            });
                        }
                    });
                }
            }
        });
    }




    /**
     * Fits sourceBitmap within size pixels on its longer side, keeping the aspect ratio.
     */
    private void scaleSource(int size){

        if(sourceBitmap==null || sourceBitmap.isRecycled()){
            return;
        }

        float originW = sourceBitmap.getWidth();
        float originH = sourceBitmap.getHeight();
        // target width after scaling; the longer side ends up at size
        float targetW = size;

        if (originW > targetW || originH > targetW) {
            // Portrait or square input only: width shrinks by the aspect ratio so the height lands
            // on size; for example, 1000x2000 at 480 gives a width of 240, a scale of 0.24 and a
            // 240x480 result.
            if (!(originW > originH)) {
                targetW = targetW * originW / originH;
                // A float modulo equals 1 only for exact odd whole values, so a width such as 241
                // drops to 240, while fractional widths pass through unchanged.
                if (targetW % 2 == 1) {
                    targetW--;
                }
            }
            final Matrix matrix = new Matrix();
            // Landscape input keeps targetW equal to size; for example, 2000x1000 at 480 gives a
            // scale of 0.24 and a 480x240 result.
            float scale = targetW / originW;
            matrix.postScale(scale, scale);
            scaledBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, (int)(originW),(int) (originH), matrix, true);
        }else{
            scaledBitmap=sourceBitmap;
        }
    }

    /**
     * Chains a high-pass with a face-scaled step, a contrast of 1.5 and an acne binary shader into
     * one group, runs it on the full-size source, and hands the 600-pixel rescale to
     * onBitmapSaved.
     */
    private void applyAcneRemoval(){
        ArrayList<GPUImageFilter> filters=new ArrayList<>();

        GPUImageFilterGroup filterGroup=new GPUImageFilterGroup(filters);
        filterGroup.setUseImageOnDraw(true);
        String fragmentShader= TextResourceReader2.readRawResource(context, ShaderResources.acnehighpassimage_fragment_shader);
        SingleStepOffsetFilter filter1=new SingleStepOffsetFilter(fragmentShader);
        float[] landmarks=faceData.getLandmarks();

        // Distance between the landmark points stored as x,y pairs at indices 86/87 and 98/99, so
        // landmarks must hold at least 100 values.
        float faceW=(float)(Math.sqrt((landmarks[98]-landmarks[86])*(landmarks[98]-landmarks[86])+(landmarks[99]-landmarks[87])*(landmarks[99]-landmarks[87])));
        // Example: a faceW of 120 gives a stepX of 0.95, and on a 1000x2000 source stepY becomes
        // 1.9.
        float stepX=3.8F*faceW/480.0F;
        float stepY=stepX*sourceBitmap.getHeight()/sourceBitmap.getWidth();

        // The vertical step is passed first, then the horizontal one.
        filter1.setStepOffset(stepY,stepX);
        filterGroup.addFilter(filter1);

        GPUImageContrastFilter filter2=new GPUImageContrastFilter();
        filter2.setContrast(1.5F);
        filterGroup.addFilter(filter2);

        String fragmentShader2 = TextResourceReader2.readRawResource(context, ShaderResources.acnebinaryimage_fragment_shader);
        AcneBinaryFilter filter3=new AcneBinaryFilter(fragmentShader2);
        filterGroup.addFilter(filter3);
        FilterRenderer.render(sourceBitmap, filterGroup, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap bmp) {
                listener.onBitmapSaved(BitmapScaler.scale(bmp,600));
            }
        });
    }

}
