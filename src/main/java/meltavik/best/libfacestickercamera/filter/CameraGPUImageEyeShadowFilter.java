/*
 * Composites an eye-shadow mask onto the camera frame with one shader program in two passes. draw
 * first paints the whole camera texture. When a mask texture is loaded, it then draws the left and
 * right eye triangles from EyeCoordinateStorage using three attribute streams: screen positions,
 * camera texture coordinates and mask coordinates. The mask bitmap is chosen from the current
 * eye-shadow or theme selection in MakeupStatus and loaded into filterSourceTexture2 by a task
 * handed to runOnDraw. Face callbacks refresh the eye coordinates and set the inherited
 * ignoreRendering flag, and adjustRatio sets the mask's mix strength.
 */
package meltavik.best.libfacestickercamera.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import com.miribex.libmakeup.data.MakeupStatus;
import meltavik.best.libfacestickercamera.data.EyeCoordinateStorage;
import meltavik.best.libfacestickercamera.resource.eyeshadow.CameraEyeShadowsRes;
import meltavik.best.libfacestickercamera.resource.theme.CameraThemesRes;

import com.miribex.libbeautycommon.data.BitmapHolder;
import com.miribex.libbeautycommon.face.FaceManager;
import com.miribex.libbeautycommon.h.geometry.CoordTransform;
import com.miribex.libbeautycommon.filter.GPUDrawFilter;
import com.miribex.libbeautycommon.filter.RatioAdjustable;
import com.miribex.libbeautycommon.mask.MaskGenerator;
import com.miribex.libmakeup.data.ThemeParam;

import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 用于渲染眼影效果的滤镜。
 *
 */
public class CameraGPUImageEyeShadowFilter extends CameraGPUImageBeautyFilter implements FaceManager.FaceListener, RatioAdjustable {

    /**
     * adjustRatio stores its ratio unchanged in mixCOEF, so this value matches the mix of 1 that
     * the camera pass uses.
     */
    public static final float MAX_EYE_SHADOW_RATIO = 1.0f;
    private Context mContext;
    private String code;

    /**
     * Both texture coordinate sets pass through unchanged, one for the camera image and one for
     * the mask; only x and y of position are supplied, so GL fills z with 0 and w with 1.
     */
    public static final String SHADOW_DEFAULT_VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec2 inputTextureCoordinate;\n" +
            "attribute vec2 inputTextureCoordinate2;\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            "void main(){\n" +
            "textureCoordinate=inputTextureCoordinate;\n" +
            "textureCoordinate2=inputTextureCoordinate2;\n" +
            "gl_Position=position;\n" +
            "}";

    private int mInputTextureLocation;
    private int mInputTexture2Location;
    private int mInputTexuteCoordLocaion;
    private int mInputTexuteCoord2Locaion;
    private int mixCOEFLocations;
    private int isOriginLocations;

    private int singleStepOffsetLocations;

    private float mixCOEF=0.6f;
    private float isOrigin=1.0f;
    private volatile boolean hasConvertToCube = false;      //是否已经转换为眼影的顶点坐标

    /**
     * Mask texture name shared with the load worker; -1 means none, so draw stops after the camera
     * pass and onDestroy deletes nothing.
     */
    private AtomicInteger filterSourceTexture2 = new AtomicInteger(-1);

    public CameraGPUImageEyeShadowFilter(String code, Context context) {
        super(SHADOW_DEFAULT_VERTEX_SHADER, code); //化妆功能的片段着色器
        this.code=code;
        this.mContext = context;
    }

    /**
     * 获取着色器程序的一些变量数据.
     */
    @Override
    public void onInit() {
        super.onInit();

        // These are read after super.onInit because they come from getProgram(). A name missing
        // from the fragment shader in code yields -1, and GL ignores uploads to location -1.
        mixCOEFLocations = GLES20.glGetUniformLocation(getProgram(), "mixCOEF");
        isOriginLocations=GLES20.glGetUniformLocation(getProgram(), "isOrigin");

        //获取像素坐标
        singleStepOffsetLocations = GLES20.glGetUniformLocation(getProgram(), "singleStepOffset");

        mInputTexuteCoordLocaion = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate");
        mInputTexuteCoord2Locaion=GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");

        mInputTextureLocation = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture");
        mInputTexture2Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");

        setMixCOEFLocation();
        setIsOriginLocations();

        // The generator reads the selection only when the queued load task builds the bitmap.
        setBitmap2(createBitmap2ByStatusPos());
    }

    /**
     * 渲染操作
     */
    @Override
    public void draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        GLES20.glUseProgram(mGLProgId);
        // Queued tasks run after glUseProgram so their uniform uploads target this program, and
        // before the initialization check.
        runPendingOnDrawTasks();

        int error = GLES20.glGetError();
        if (error != 0) {
            Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(error));
        }

        if (!mIsInitialized) {
            return;
        }

        /****************************draw origin image**********************/
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        // Camera pass: mix 1 and isOrigin 1 select the plain camera output in the fragment shader.
        GLES20.glUniform1f(mixCOEFLocations, 1.0f);
        GLES20.glUniform1f(isOriginLocations, 1.0f);
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(mGLUniformTexture, 0);
        }

        error = GLES20.glGetError();
        if (error != 0) {
            Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(error));
        }

        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        textureBuffer.position(0);
        // The first pass feeds only the first coordinate stream; the mask stream stays disabled.
        GLES20.glVertexAttribPointer(mInputTexuteCoordLocaion, 2, GLES20.GL_FLOAT, false, 0,textureBuffer);
        GLES20.glEnableVertexAttribArray(mInputTexuteCoordLocaion);
        error = GLES20.glGetError();
        if (error != 0) {
            Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(error));
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mInputTexuteCoordLocaion);
        // -1 means no mask texture yet. Only the camera image is drawn that frame.
        if (filterSourceTexture2.get() == -1) {
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            return;
        }

        /*****************************draw mask image***********************/
        GLES20.glEnable(GLES20.GL_BLEND);
        // Premultiplied-alpha blending, result = src + dst × (1 − srcAlpha): a mask alpha of 0.25
        // keeps three quarters of the camera pixel under the added shadow color.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        GLES20.glUniform1f(mixCOEFLocations, mixCOEF);
        GLES20.glUniform1f(isOriginLocations, 0.0f);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture2.get());
        // Only the second sampler moves to unit 2. Unit 0 keeps the camera texture bound in the
        // first pass, so the shader can read the camera at the eye coordinates and the mask
        // together.
        GLES20.glUniform1i(mInputTexture2Location, 2);

        //left eye
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, EyeCoordinateStorage.get_leftEyeCubeCoordinateFB());
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        GLES20.glVertexAttribPointer(mInputTexuteCoordLocaion, 2, GLES20.GL_FLOAT, false, 0, EyeCoordinateStorage.get_leftEyeTextureCoordinateFB());
        GLES20.glEnableVertexAttribArray(mInputTexuteCoordLocaion);
        GLES20.glVertexAttribPointer(mInputTexuteCoord2Locaion, 2, GLES20.GL_FLOAT, false, 0, EyeCoordinateStorage.get_leftEyeMaskTextureCoordinateFB());
        GLES20.glEnableVertexAttribArray(mInputTexuteCoord2Locaion);
        // getCoordinateArrayLength counts floats, two per vertex, so >>1 is the vertex count: 36
        // floats give 18 vertices, 6 triangles. All three buffers of an eye are read with this one
        // count.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, EyeCoordinateStorage.getCoordinateArrayLength()>>1);
        //right eye
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, EyeCoordinateStorage.get_rightEyeCubeCoordinateFB());
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        GLES20.glVertexAttribPointer(mInputTexuteCoordLocaion, 2, GLES20.GL_FLOAT, false, 0, EyeCoordinateStorage.get_rightEyeTextureCoordinateFB());
        GLES20.glEnableVertexAttribArray(mInputTexuteCoordLocaion);
        GLES20.glVertexAttribPointer(mInputTexuteCoord2Locaion, 2, GLES20.GL_FLOAT, false, 0, EyeCoordinateStorage.get_rightEyeMaskTextureCoordinateFB());
        GLES20.glEnableVertexAttribArray(mInputTexuteCoord2Locaion);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, EyeCoordinateStorage.getCoordinateArrayLength()>>1);
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mInputTexuteCoordLocaion);
        GLES20.glDisableVertexAttribArray(mInputTexuteCoord2Locaion);

        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);

        // The active unit is still GL_TEXTURE2, so this unbinds the mask and leaves unit 0's
        // camera texture in place. Depth testing is re-enabled on both exits of draw.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * 根据输出尺寸更新单步偏移量.
     */
    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
        // One texel step in normalized texture units: a 720×1280 output gives about (0.00139,
        // 0.00078). A zero width or height gives infinity.
        setFloatVec2(singleStepOffsetLocations, new float[] {1.0f / width, 1.0f / height});
    }

    private void setIsOriginLocations() {
        setFloat(isOriginLocations, isOrigin);
    }

    private void setMixCOEFLocation() {
        setFloat(mixCOEFLocations, mixCOEF);
    }

    public void setMixCOEF(float mixCOEF) {
        this.mixCOEF = mixCOEF;
    }

    public void setBitmap2(MaskGenerator maskGenerator) {
        // The worker receives the AtomicInteger holder, not its current value, and runs at the
        // start of a later draw.
        runOnDraw(new LoadTextureWorker(filterSourceTexture2,maskGenerator, true));
    }

    @Override
    public GPUDrawFilter copyFilter() {
        new CoordTransform(BitmapHolder.width,BitmapHolder.height);
        // The copy keeps the shader code, context and mix value but gets a fresh generator, so its
        // mask is rebuilt from the selection current when its load task runs.
        CameraGPUImageEyeShadowFilter gpuImageEyeShadowFilter = new CameraGPUImageEyeShadowFilter(code,mContext);
        gpuImageEyeShadowFilter.setMixCOEF(this.mixCOEF);
        gpuImageEyeShadowFilter.setBitmap2(createBitmap2ByStatusPos());

        return gpuImageEyeShadowFilter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting to -1 makes draw skip the mask pass and a second onDestroy do nothing.
        if (filterSourceTexture2.get() != -1) {
            GLES20.glDeleteTextures(1, new int[]{filterSourceTexture2.get()}, 0);
            filterSourceTexture2.set(-1);
        }
    }

    /**
     * 构造一个用来产生合成用的第二Bitmap.
     * @return  需要的位图资源Bitmap.
     */
    private MaskGenerator createBitmap2ByStatusPos() {
        return new MaskGenerator() {
            @Override
            public Bitmap generateBitmap() {
                Bitmap bmp = null;
                // A direct eye-shadow choice wins; the theme is checked only when that position is
                // -1. Returns null if nothing is selected or the theme has no eye shadow.
                if (MakeupStatus.EyeShadowStatus.sCurSelectEyeShadowPos != -1) {
                    bmp = new CameraEyeShadowsRes(mContext).getBitmap(MakeupStatus.EyeShadowStatus.sCurSelectEyeShadowPos);
                } else if (MakeupStatus.ThemeStatus.sCurSelectThemePos != -1) {
                    CameraThemesRes tRes = new CameraThemesRes(mContext);
                    ThemeParam param = tRes.getThemeParams(MakeupStatus.ThemeStatus.sCurSelectThemePos);
                    if (param != null && param.getEyeshadow() != null) {
                        return tRes.getBitmap(MakeupStatus.ThemeStatus.sCurSelectThemePos, param.getEyeshadow().getRes_name());
                    }
                }
                return bmp;
            }
        };
    }

    @Override
    public void adjustRatio(float ratio) {
        this.setMixCOEF(ratio);
    }

    /**
     * 人脸特征数据改变了，则更新人脸特征数据缓冲区；没有人脸时不渲染.
     * @param faceManager   人脸管理器Manager.
     */
    @Override
    public void notifySGFaceChanged(FaceManager faceManager) {
        // Without a face, rendering is flagged to be skipped and the stored eye coordinates stay
        // as they were.
        if (!faceManager.hasFaces()) {
            ignoreRendering = true;
            return;
        }

        // Refreshing happens before the skip flag is cleared, so the next rendered frame uses the
        // new face's eye geometry. The eyeliner filter reads the same static storage.
        EyeCoordinateStorage.refreshStorage();

        ignoreRendering = false;
    }
}
