/*
 * Builds the camera makeup filters. Each factory method reads a fragment shader from raw
 * resources, builds the matching filter with that shader and the context, and seeds its colour and
 * mix strength from the static selection state kept in MakeupStatus. The lipstick and eye-contact
 * filters also get MaskGenerator callbacks that load mask images from assets; the image is read
 * only when the filter calls generateBitmap. getTwoPointsCenterLipColor samples the original frame
 * bitmap at the midpoint of two face landmarks.
 */
package meltavik.best.libfacestickercamera.filter;

import android.content.Context;
import android.graphics.Bitmap;

import meltavik.best.libfacestickercamera.R;
import com.miribex.libmakeup.data.MakeupStatus;
import meltavik.best.libfacestickercamera.resource.eyelash.CameraEyeLashColorsRes;
import meltavik.best.libfacestickercamera.resource.eyeline.CameraEyeLineColorsRes;
import com.miribex.libmakeup.material.ColorPalette;
import meltavik.best.libfacestickercamera.util.BitmapDbUtil;

import com.miribex.libbeautycommon.face.FaceManager;
import com.miribex.libbeautycommon.data.BeautyData;
import com.miribex.libbeautycommon.data.BitmapHolder;
import com.miribex.libbeautycommon.filter.GPUDrawFilter;
import org.obvivex.lib.bitmap.BitmapUtil;
import com.miribex.libbeautycommon.facebeauty.MathUtil;
import com.miribex.libbeautycommon.facebeauty.TextResourceReader2;
import com.miribex.libbeautycommon.mask.MaskGenerator;
import com.miribex.libmakeup.MakeupResources;
import com.miribex.libmakeup.material.FixedColorPalette;
import com.miribex.libmakeup.material.LipColorPalette;
import com.miribex.libmakeup.helper.SkinColorAnalyzer;

/**
 * <p>
 * It is used for creating specific filter
 */
public class CameraFilterFactory {

    /**
     * Create lipstick specific filter
     *
     * @return a new instance
     */
    public static CameraChangeLipFilter createLipstickFilter(final Context context) {
        // Loads the shader source as text from this module's raw resources before the filter is
        // built, because the constructor takes the source string.
        final String fragmentShader = TextResourceReader2.readRawResource(context, R.raw.camera_changelipstick_fragment_shader);
        final CameraChangeLipFilter lipFilter = new CameraChangeLipFilter(fragmentShader, context);
        // The mouth-open mask is loaded lazily through the application context's resources, so the
        // anonymous generator only holds the context until the filter asks for the bitmap.
        lipFilter.setBitmap2(new MaskGenerator() {
            @Override
            public Bitmap generateBitmap() {
                Bitmap bitmap = BitmapDbUtil.getImageFromAssetsFile(context.getApplicationContext().getResources(), "cameramakeup/lip/realtime_mouth_open.png");

                return bitmap;
            }
        });
        // Second mask for the closed-mouth shape, loaded the same lazy way as the open-mouth one.
        lipFilter.setBitmap3(new MaskGenerator() {
            @Override
            public Bitmap generateBitmap() {
                Bitmap bitmap = BitmapDbUtil.getImageFromAssetsFile(context.getApplicationContext().getResources(), "cameramakeup/lip/realtime_mouth_close.png");
                return bitmap;
            }
        });
        // A position of -1 means no lipstick colour is selected, so colour and mix coefficient are
        // left at the filter's own defaults.
        if (MakeupStatus.LipStickStatus.sCurSelectLipColorPos != -1) {
            lipFilter.setColorRGB(new ColorPalette().getGPUColor(MakeupStatus.LipStickStatus.sCurSelectLipColorPos));
            // The stored lipstick progress goes through mapProgress with bounds 0f and 1f to give
            // the mix coefficient.
            lipFilter.setMixCOEF(MathUtil.mapProgress(MakeupStatus.LipStickStatus.sCurLipstickColorProgress, 0f, 1f));
        }
        return lipFilter;
    }

    /**
     * Returns the ARGB pixel of the original frame at the midpoint of landmarks a and b, or -1
     * when that point is out of bounds or no original bitmap is held. Example: points (0.4, 0.6)
     * and (0.6, 0.6) give midpoint (0.5, 0.6); with a 720x1280 frame that is pixel x=360, y=768.
     */
    private static int getTwoPointsCenterLipColor(int a, int b) {
        int color = -1;
        // Landmark coordinates are treated as fractions of the frame size, which the scaling by
        // BitmapHolder width and height below relies on.
        BeautyData beautyData = FaceManager.getInstance().getPrimaryFace().faceData;
        float[] points_a = beautyData.getPoint(a);
        float[] points_b = beautyData.getPoint(b);

        float xratio = (points_a[0] + points_b[0]) * 0.5f;
        float yratio = (points_a[1] + points_b[1]) * 0.5f;

        // The int cast truncates toward zero, so 0.5 of width 721 becomes 360.
        int x = (int) (xratio * BitmapHolder.width);
        int y = (int) (yratio * BitmapHolder.height);
        // The bounds check comes before getPixel, which throws IllegalArgumentException for
        // coordinates outside the bitmap.
        if (SkinColorAnalyzer.isInsideBounds(x, y)) {
            if (BitmapHolder.originalBitmap == null)
                return -1;
            color = BitmapHolder.originalBitmap.getPixel(x, y);
        }
        return color;
    }

    /**
     * Create brow specific filter
     *
     * @return a new instance
     */
    public static CameraChangeBrowFilter createBrowFilter(Context context) {
        final String fragmentShader = TextResourceReader2.readRawResource(context, R.raw.camera_changebrow_fragment_shader);
        final CameraChangeBrowFilter browFilter = new CameraChangeBrowFilter(fragmentShader, context);
        // The brow colour index is used without a -1 check, and unlike the other colour filters no
        // mix coefficient is set here.
        browFilter.setColorRGB(new FixedColorPalette().getGPUColor(MakeupStatus.BrowStatus.sCurSelectBrowColorPos));
        return browFilter;
    }

    /**
     * Create narrow brow specific filter
     *
     * @return a new instance
     */
    public static CameraNarrowBrowFilter createNarrowBrowFilter(Context context) {
        final String fragmentShader = TextResourceReader2.readRawResource(context, R.raw.camera_narrowbrow_fragment_shader);
        // The narrow-brow filter takes no colour or strength from MakeupStatus; only the shader
        // and context are supplied.
        final CameraNarrowBrowFilter narrowBrowFilter = new CameraNarrowBrowFilter(fragmentShader, context);
        return narrowBrowFilter;
    }

    /**
     * Create eyeline specific filter
     *
     * @return a new instance
     */
    public static CameraGPUImageEyeLineFilter createEyeLineFilter(Context context) {
        // This shader comes from the makeup library's MakeupResources rather than this module's R.
        String fragmentShader = TextResourceReader2.readRawResource(context, MakeupResources.raw.eyeline_fragment_shader);
        CameraGPUImageEyeLineFilter eyeLineFilter = new CameraGPUImageEyeLineFilter(fragmentShader, context);
        // Colour and strength both come from the current eyeline selection held in
        // MakeupStatus.
        eyeLineFilter.setColorRGB(new CameraEyeLineColorsRes().getGPUColor(MakeupStatus.EyeLineStatus.sCurSelectEyelineColorPos));
        eyeLineFilter.setMixCOEF(MathUtil.mapProgress(MakeupStatus.EyeLineStatus.sCurEyelineProgress, 0, 1));
        return eyeLineFilter;
    }

    /**
     * Create eye shadow specific filter
     *
     * @return a new instance
     */
    public static CameraGPUImageEyeShadowFilter createEyeShadowFilter(Context context) {
        String fragmentShader = TextResourceReader2.readRawResource(context, R.raw.camera_eyeshadow_fragment_shader);
        CameraGPUImageEyeShadowFilter eyeShadowFilter = new CameraGPUImageEyeShadowFilter(fragmentShader, context);
        // Eye shadow gets only a mix coefficient here; no colour is set by the factory.
        eyeShadowFilter.setMixCOEF(MathUtil.mapProgress(MakeupStatus.EyeShadowStatus.sCurEyeshadowProgress, 0, 1));
        return eyeShadowFilter;
    }

    /**
     * <p>Create eye lash specific filter</p>
     *
     * @return a new instance
     */
    public static CameraGPUImageEyeLashFilter createEyeLashFilter(Context context) {
        String fragmentShader = TextResourceReader2.readRawResource(context, MakeupResources.raw.eyelash_fragment_shader);
        CameraGPUImageEyeLashFilter eyeLashFilter = new CameraGPUImageEyeLashFilter(fragmentShader, context);
        // The eyelash colour comes from its own palette, indexed by the current eyelash selection.
        eyeLashFilter.setColorRGB(new CameraEyeLashColorsRes().getGPUColor(MakeupStatus.EyeLashStatus.sCurSelectEyelashColorPos));
        eyeLashFilter.setMixCOEF(MathUtil.mapProgress(MakeupStatus.EyeLashStatus.sCurEyelashProgress, 0, 1));
        return eyeLashFilter;
    }

    /**
     * Create eye contact specific filter
     *
     * @return a new instance
     * @see CameraGPUImageEyeContactFilter
     */
    public static CameraGPUImageEyeContactFilter createEyeContactFilter(final Context mContext) {
        String mFragment = TextResourceReader2.readRawResource(mContext, R.raw.camera_eyecontact_fragment_shader);
        CameraGPUImageEyeContactFilter eyecontactfilter = new CameraGPUImageEyeContactFilter(mFragment, mContext);
        // The eye mask is loaded lazily from assets through the passed context's resources, not
        // the application context.
        eyecontactfilter.setBitmap2(new MaskGenerator() {
            @Override
            public Bitmap generateBitmap() {
                Bitmap bitmap = BitmapUtil.loadFromAssets(mContext.getResources(), "mask/eye_mask.png");
                return bitmap;
            }
        });
        eyecontactfilter.setMixCOEF(MathUtil.mapProgress(MakeupStatus.EyeContactStatus.sCurEyeContactColorProgress, 0, 1));
        // Size ratio is derived from the size slider progress with bounds 0.7f and 1f, while the
        // mix coefficient above uses bounds 0 and 1.
        eyecontactfilter.setEyeContactSizeRatio(MathUtil.mapProgress(MakeupStatus.EyeContactStatus.sCurEyeContactSizeProgress, 0.7f, 1f));
        return eyecontactfilter;
    }

    /**
     * Create blush specific filter
     *
     * @return a new instance
     * @see CameraGPUImageBlushFilter
     */
    public static CameraGPUImageBlushFilter createBlushFilter(Context context) {
        // Blush colours are looked up in the lip colour palette using the blush selection index.
        LipColorPalette colorPalette = new LipColorPalette();
        String fragmentShader = TextResourceReader2.readRawResource(context, MakeupResources.raw.blush_fragment_shader);
        CameraGPUImageBlushFilter blushFilter = new CameraGPUImageBlushFilter(fragmentShader, context);
        blushFilter.setMixCOEF(MathUtil.mapProgress(MakeupStatus.BlushStatus.sCurBlushProgress, 0, 1));
        blushFilter.setColorRGB(colorPalette.getGPUColor(MakeupStatus.BlushStatus.sCurSelectBlushColorPos));
        return blushFilter;
    }

    /**
     * Callback type whose argument is restricted to GPUDrawFilter subclasses.
     */
    public interface OnResponseListener<T extends GPUDrawFilter> {

        public void onResponse(T graphicFilter);
    }
}
