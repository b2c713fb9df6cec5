/*
 * Draws a replacement eyebrow image over the camera frame in two GL passes: a full-screen quad of
 * the camera texture, then two 10-triangle meshes that blend a mask texture over each brow.
 * notifySGFaceChanged runs on each face update and builds the meshes from the first face's
 * landmarks. It writes derived points 301 to 306 back into the shared face data, then calls
 * setBrowPos, which builds texture coordinates and calls convertToCube to produce the clip-space
 * vertex arrays that draw reads. setBrowParam supplies the brow image's anchor points, and the
 * face callback depends on them. The mask bitmap is picked lazily from the static MakeupStatus
 * selection when a queued LoadTextureWorker runs on the GL thread.
 */
package meltavik.best.libfacestickercamera.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.util.Log;

import com.miribex.libmakeup.data.MakeupStatus;
import meltavik.best.libfacestickercamera.resource.brow.CameraVallaRes;
import meltavik.best.libfacestickercamera.resource.theme.CameraThemesRes;
import meltavik.best.libfacestickercamera.tools.CameraConfig;

import com.miribex.libbeautycommon.data.BeautyData;
import com.miribex.libbeautycommon.data.BitmapHolder;
import com.miribex.libbeautycommon.data.ScaleConfig;
import com.miribex.libbeautycommon.face.FaceManager;
import com.miribex.libbeautycommon.facebeauty.MathUtil;
import com.miribex.libbeautycommon.h.geometry.CoordTransform;
import com.miribex.libbeautycommon.filter.GPUDrawFilter;
import com.miribex.libbeautycommon.filter.RatioAdjustable;
import com.miribex.libbeautycommon.mask.MaskGenerator;
import com.miribex.libmakeup.data.BrowParam;
import com.miribex.libmakeup.data.ThemeParam;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public class CameraChangeBrowFilter extends CameraGPUImageBeautyFilter  implements FaceManager.FaceListener, RatioAdjustable {

    /**
     * Uniform locations and the values sent to them in draw's second pass. draw sends fixed values
     * in the first pass, so these only affect the overlay.
     */
    private int mixCOEFLocations;
    private int colorRGBLocation;
    private float[] colorRGB = {0.00f, 0.00f, 0.00f, 1.00f};
    private int isOriginLocations;
    /**
     * Overlay strength sent as mixCOEF in the second pass. adjustRatio and setMixCOEF replace it,
     * and the new value takes effect on the next draw.
     */
    private float mixCOEF = 0.6f;
    private float isOrigin = 1.0f;

    private String code;
    private Context mContext;
    /**
     * Mask texture id, handed to LoadTextureWorker on the GL thread. -1 means none: draw then
     * skips the overlay pass, and onDestroy restores -1 after deleting the texture.
     */
    private AtomicInteger filterSourceTexture2 = new AtomicInteger(-1);
    private int centerPosLocations;
    /**
     * Screen-space quad corners around each brow (_l left, _r right), in normalized face
     * coordinates. setBrowPos fills them from the first eight floats of each brow array. The
     * TopCenter and BottomCenter entries are midpoints of the matching corners.
     */
    float[] posLeftTop_l;
    float[] posLeftTop_r;
    float[] posRightTop_l;
    float[] posRightTop_r;
    float[] posTopCenter_l;
    float[] posTopCenter_r;
    float[] posRightBottom_l;
    float[] posRightBottom_r;
    float[] posBottomCenter_l;
    float[] posBottomCenter_r;
    float[] posLeftBottom_l;
    float[] posLeftBottom_r;
    float[] posCenter_l;
    float[] posCenter_r;
    /**
     * Screen-space anchor points taken in order from brow_view_pos. They are named after the
     * landmark pairs whose midpoints the face callback passes.
     */
    float[] pos33;
    float[] pos34_64;
    float[] pos37_67;
    float[] pos42;
    float[] pos41_71;
    float[] pos38_68;
    /**
     * The same anchors in the brow image's 0..1 texture space. setBrowParam sets some of them from
     * the 200x150 image frame, and setBrowPos later overwrites all six.
     */
    float[] ppos33;
    float[] ppos34_64;
    float[] ppos37_67;
    float[] ppos42;
    float[] ppos41_71;
    float[] ppos38_68;

    /**
     * Corners and edge midpoints of the unit texture square, fixed in the constructor. The mesh
     * uses them for the outer edge of each brow image.
     */
    float[] pposLeftTop;//左上
    float[] pposRightTop;//右上
    float[] pposRightBottom;//右下
    float[] pposLeftBottom;//左下
    float[] pposTopCenter;
    float[] pposBottomCenter;

    /**
     * Per-vertex texture coordinates built in setBrowPos: 10 triangles of 3 vertices with 2 floats
     * each, so 60 floats.
     */
    float[] texture_Face_Left_array;
    float[] texture_Face_Right_array;

    /**
     * Fixed 60-float arrays read by draw each frame. The texture arrays are copied from the
     * *_array fields, and the src/dst arrays are written by convertToCube. Vertex i of a dst array
     * pairs with vertex i of the matching texture array.
     */
    float[] texture_Face_Left = new float[60];
    float[] texture_Face_Right = new float[60];
    float[] src_CUBE_Face_Left = new float[60];
    float[] dst_CUBE_Face_Left = new float[60];
    float[] src_CUBE_Face_Right = new float[60];
    float[] dst_CUBE_Face_Right = new float[60];
    float[] leftBrow_pos; //左眉
    float[] rightBrow_pos; //右眉
    float[] brow_view_pos;//脸部确定
    float[] brow_texture_pos;//脸部确定

    private volatile boolean hasConvertToCube = false; //判断是否已经经过了立方体映射

    /**
     * Attribute and sampler locations looked up in onInit. The second texture-coordinate attribute
     * is only fed during the overlay pass.
     */
    private int mInputTexuteCoord2Locaion;
    private int mInputTexuteCoordLocaion;
    private int mInputTextureLocation;
    private int mInputTexture2Location;
    /**
     * Last non-null brow parameters. They are kept even when no face is present, so
     * notifySGFaceChanged can apply them once a face appears.
     */
    private BrowParam curBrowParam;

    /**
     * Sets up the unit-square corners used in the texture mesh, then queues a mask load. Brow
     * geometry stays unset until the face callback runs.
     */
    public CameraChangeBrowFilter(String code, Context context) {
        super(CHANGEBROW_BEAUTY_DEFAULT_VERTEX_SHADER, code);
        this.code = code;
        this.mContext = context;

        pposLeftTop = new float[]{0, 0};
        pposRightTop = new float[]{1,0};
        pposRightBottom = new float[]{1,1};
        pposLeftBottom = new float[]{0,1};
        pposTopCenter = new float[]{0.5f,0};
        pposBottomCenter = new float[]{0.5f,1};

        // runOnDraw defers the load, so the texture is created on the GL thread during the next
        // draw, not in the constructor.
        setBitmap2(createBitmap2ByStatusPos());
    }

    public static final float MAX_CAMERA_CHANGEBROW_RATIO = 1.0f;
    /**
     * No matrix is applied to position, so callers must supply clip-space coordinates. draw gives
     * two components per vertex, and GL fills in z=0 and w=1. Both texture-coordinate attributes
     * pass through to the fragment stage unchanged.
     */
    public static final String CHANGEBROW_BEAUTY_DEFAULT_VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +//顶点
            "attribute vec2 inputTextureCoordinate;\n" +//纹理
            "attribute vec2 inputTextureCoordinate2;\n" +
            "varying vec2 textureCoordinate;\n" +//传递给片元，获取纹理
            "varying vec2 textureCoordinate2;\n" +
            "void main(){\n" +
            "textureCoordinate=inputTextureCoordinate;\n" +//直接把传入的纹理坐标赋值给了传递给片元着色的纹理坐标
            "textureCoordinate2=inputTextureCoordinate2;\n" +
            "gl_Position=position;\n" +
            "}";

    @Override
    public void onInit() {
        // The base class must build the program first, because every location lookup below reads
        // getProgram().
        super.onInit();
        mixCOEFLocations = GLES20.glGetUniformLocation(getProgram(), "mixCOEF");
        colorRGBLocation = GLES20.glGetUniformLocation(getProgram(), "colorRGBTexture");
        isOriginLocations = GLES20.glGetUniformLocation(getProgram(), "isOrigin");

       centerPosLocations = GLES20.glGetUniformLocation(getProgram(), "colorRGBTexture");

        mInputTexuteCoordLocaion = GLES20.glGetAttribLocation(getProgram(),"inputTextureCoordinate");
        mInputTexuteCoord2Locaion = GLES20.glGetAttribLocation(getProgram(),"inputTextureCoordinate2");
        mInputTextureLocation = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture");
        mInputTexture2Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        // These queue uniform uploads that run at the start of the next draw, after glUseProgram.
        setColorRGBLocation();
        setMixCOEFLocation();
        setIsOriginLocations();

        // Queues a new mask load that reads the current MakeupStatus selection when it runs.
        setBitmap2( createBitmap2ByStatusPos());
    }

    @Override
    public  void draw(final int textureId, FloatBuffer gLCubeVertex, FloatBuffer gLTextureBuffer) {
        GLES20.glUseProgram(mGLProgId);
        // Queued work such as texture loads and uniform uploads runs here, with the program
        // already bound and before the init check. A load queued before init can therefore still
        // run.
        runPendingOnDrawTasks();
        Log.i("devtrace","changebrow draw  filterSourceTexture2.get():"+filterSourceTexture2.get());
        int error1 = GLES20.glGetError();
        if (error1 != 0)
            Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(error1));
        // The program is already in use and pending tasks have run, but nothing is drawn until
        // initialization finishes.
        if (!mIsInitialized)
        {
            return;
        }
        // Depth testing is off while drawing and is switched back on at both exits.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        // The first pass overrides the stored uniforms with fixed values (mix 1, isOrigin 1,
        // opaque black). The second pass sets the stored ones.
        GLES20.glUniform1f(mixCOEFLocations, 1.00f);
        GLES20.glUniform1f(isOriginLocations, 1.00f);
        GLES20.glUniform4fv(colorRGBLocation, 1, new float[]{0.00f, 0.00f, 0.00f, 1.00f}, 0);
        // A textureId of -1 skips binding, so unit 0 keeps whatever texture it last had.
        if (textureId != -1)
        {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(mGLUniformTexture, 0);
        }
        int error2 = GLES20.glGetError();
        if (error2 != 0)
            Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(error2));
        // Buffer positions are reset because the attribute pointer reads from the current
        // position. Each vertex has 2 floats, and 4 strip vertices make the full quad.
        gLCubeVertex.position(0);
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, gLCubeVertex);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        gLTextureBuffer.position(0);
        GLES20.glVertexAttribPointer(mInputTexuteCoordLocaion, 2,GLES20.GL_FLOAT, false, 0, gLTextureBuffer);
        GLES20.glEnableVertexAttribArray(mInputTexuteCoordLocaion);
        int error3 = GLES20.glGetError();
        if (error3 != 0)
            Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(error3));
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mInputTexuteCoordLocaion);
        // -1 means no mask texture yet. Only the camera image is drawn that frame.
        if (filterSourceTexture2.get() == -1) {
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            return;
        }
        //第2次绘制
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glUniform1f(mixCOEFLocations, mixCOEF);
        GLES20.glUniform1f(isOriginLocations, 0.00f);
        GLES20.glUniform4fv(colorRGBLocation, 1, colorRGB, 0);
        //setuniform
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture2.get());
        GLES20.glUniform1i(mInputTextureLocation, 2);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(mInputTexture2Location, 3);
        //坐标掩码 左
        {
            // A new direct buffer in native byte order is allocated each frame: 60 floats * 4
            // bytes = 240 bytes.
            FloatBuffer gLCubeBuffer2 = ByteBuffer.allocateDirect(dst_CUBE_Face_Left.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            gLCubeBuffer2.put(dst_CUBE_Face_Left).position(0);
            GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0,gLCubeBuffer2);
            GLES20.glEnableVertexAttribArray(mGLAttribPosition);
            // 纹理掩码 左
            FloatBuffer gLTextureVertex2 = ByteBuffer.allocateDirect(texture_Face_Left.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            gLTextureVertex2.put(texture_Face_Left).position(0);
            GLES20.glVertexAttribPointer(mInputTexuteCoordLocaion, 2,GLES20.GL_FLOAT, false, 0,gLTextureVertex2);
            GLES20.glEnableVertexAttribArray(mInputTexuteCoordLocaion);
            //loc3  左 纹理掩码 黑
            GLES20.glVertexAttribPointer(mInputTexuteCoord2Locaion, 2,GLES20.GL_FLOAT, false, 0,ByteBuffer.allocateDirect(src_CUBE_Face_Left.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(src_CUBE_Face_Left).position(0));
            GLES20.glEnableVertexAttribArray(mInputTexuteCoord2Locaion);
            // 30 vertices make 10 separate triangles, which uses all 60 floats of each array.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 30);
        }
        //坐标掩码 右眉
        {
            FloatBuffer gLCubeBuffer2 = ByteBuffer.allocateDirect(dst_CUBE_Face_Right.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            gLCubeBuffer2.put(dst_CUBE_Face_Right).position(0);
            GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0,gLCubeBuffer2);
            GLES20.glEnableVertexAttribArray(mGLAttribPosition);
            // 纹理掩码 右眉
            FloatBuffer gLTextureVertex2 = ByteBuffer.allocateDirect(texture_Face_Right.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            gLTextureVertex2.put(texture_Face_Right).position(0);
            GLES20.glVertexAttribPointer(mInputTexuteCoordLocaion, 2,GLES20.GL_FLOAT, false, 0,gLTextureVertex2);
            GLES20.glEnableVertexAttribArray(mInputTexuteCoordLocaion);
            //loc3  右 纹理掩码 黑
            GLES20.glVertexAttribPointer(mInputTexuteCoord2Locaion, 2,GLES20.GL_FLOAT, false, 0,ByteBuffer.allocateDirect(src_CUBE_Face_Right.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(src_CUBE_Face_Right).position(0));
            GLES20.glEnableVertexAttribArray(mInputTexuteCoord2Locaion);
            // The right brow reuses the program state and bindings set for the left brow. Only the
            // three vertex streams change.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 30);
        }
        // Restores the state this method changed. glBindTexture unbinds only the active unit,
        // which is unit 3 at this point.
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mInputTexuteCoordLocaion);
        GLES20.glDisableVertexAttribArray(mInputTexuteCoord2Locaion);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
    }

    /**
     * The runnable reads the colorRGB field when it runs, so a setColorRGB call before the next
     * draw still takes effect.
     */
    private void setColorRGBLocation() {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform4fv(colorRGBLocation, 1, colorRGB, 0);
            }
        });
    }

    /**
     * Uses the base class's setFloat with the initial isOrigin value. draw overwrites this uniform
     * on every frame.
     */
    private void setIsOriginLocations() {
        setFloat(isOriginLocations, isOrigin);
    }

    private void setMixCOEFLocation() {
        setFloat(mixCOEFLocations, mixCOEF);
    }

    /**
     * Only stores the value. draw sends it every frame in the overlay pass, so no upload is queued
     * here.
     */
    public void setMixCOEF(final float mixCOEF) {
        this.mixCOEF = mixCOEF;
    }

    /**
     * Keeps the caller's array itself, so later changes to that array show up in the next draw.
     */
    public void setColorRGB(float[] colorRGB) {
        this.colorRGB = colorRGB;
    }

    /**
     * Shares the texture-id holder with the worker. The generator is not called until the worker
     * runs on the GL thread.
     */
    public  void setBitmap2(MaskGenerator maskGenerator) {
        runOnDraw(new LoadTextureWorker(filterSourceTexture2, maskGenerator,true));
    }

    @Override
    public GPUDrawFilter copyFilter() {
        new CoordTransform(BitmapHolder.width, BitmapHolder.height);
        CameraChangeBrowFilter eyeFilter = new CameraChangeBrowFilter(code, mContext);
        eyeFilter.setMixCOEF(mixCOEF);
        eyeFilter.setColorRGB(colorRGB);
        eyeFilter.setBitmap2(createBitmap2ByStatusPos());
        return eyeFilter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("devtrace","changebrow draw onDestroy");
        if(filterSourceTexture2.get() != -1){
            GLES20.glDeleteTextures(1, new int[]{filterSourceTexture2.get()},0);
            filterSourceTexture2.set(-1);
        }
    }

    /**
     * The returned generator reads MakeupStatus only when it is called, not when it is created. A
     * selected brow wins over a theme. If neither is selected, or the theme has no eyebrow entry,
     * it returns null.
     */
    private MaskGenerator createBitmap2ByStatusPos(){
        return new MaskGenerator() {
            @Override
            public Bitmap generateBitmap() {
                Bitmap bitmap2 = null;
                if(MakeupStatus.BrowStatus.sCurSelectBrowPos != -1){
                    bitmap2 = new CameraVallaRes(mContext).getBitmap(MakeupStatus.BrowStatus.sCurSelectBrowPos);
                }else if(MakeupStatus.ThemeStatus.sCurSelectThemePos != -1){
                    CameraThemesRes themesRes = new CameraThemesRes(mContext);
                    ThemeParam themeParam = themesRes.getThemeParams(MakeupStatus.ThemeStatus.sCurSelectThemePos);
                    if(themeParam != null && themeParam.getEyebrows() != null){
                        bitmap2 = themesRes.getBitmap(MakeupStatus.ThemeStatus.sCurSelectThemePos,themeParam.getEyebrows().getRes_name());
                    }
                }
                return bitmap2;
            }
        };

    }

    @Override
    public void adjustRatio(float ratio) {
        setMixCOEF(ratio);

    }

    @Override
    public void notifySGFaceChanged(FaceManager faceManager) {
        if (!faceManager.hasFaces()) {
            ignoreRendering = true;
            return;
        }
        // Applies the stored brow parameters lazily when the image anchors are missing or have x =
        // 0. This is the case when setBrowParam was called before any face existed.
        if ((ppos34_64 == null || ppos34_64[0] == 0f) && curBrowParam != null) {
            setBrowParam(curBrowParam);
        }
        BeautyData param = faceManager.getFaces()[0].faceData;

        // Brow centres are midpoints of landmarks 35/65 and 40/70, stored in normalized
        // coordinates.
        posCenter_l = new float[]{(param.getPoint(35)[0] + param.getPoint(65)[0]) / 2, (param.getPoint(35)[1] + param.getPoint(65)[1]) / 2};
        posCenter_r = new float[]{(param.getPoint(40)[0] + param.getPoint(70)[0]) / 2, (param.getPoint(40)[1] + param.getPoint(70)[1]) / 2};

        //左右
        float[] vetical = {param.getPoint(79)[0] - param.getPoint(78)[0], param.getPoint(79)[1] - param.getPoint(78)[1]};
        // 上下
        float[] orthogonal = {param.getPoint(43)[0] - param.getPoint(49)[0], param.getPoint(43)[1] - param.getPoint(49)[1]};


        // Reads points 302 and 303 as they stand before this call rewrites them further down, so
        // the values come from an earlier update of the face data.
        float[] pos301Float = new float[]{param.getPoint(302)[0], param.getPoint(302)[1]};
        float[] pos304Float = new float[]{param.getPoint(303)[0], param.getPoint(303)[1]};
        // Moves each inner end a quarter of the 78-to-79 vector toward the other brow.
        float[] posmid1Float =
        new float[]{pos301Float[0] + 0.25f * vetical[0], pos301Float[1] + 0.25f * vetical[1]};
        float[] posmid2Float =
        new float[]{pos304Float[0] - 0.25f * vetical[0], pos304Float[1] - 0.25f * vetical[1]};
        float at = 1.2f; // 边距调整参数

        // Gives a brow length in pixels, from landmarks 37, 67 and 33 (normalized values times
        // scaleFactors), enlarged by 1.2. For example, a path of 100 px gives 120.
        float at1 = (MathUtil.pathLength(param.getPoint(37)[0] * ScaleConfig.scaleFactors[0], param.getPoint(37)[1] * ScaleConfig.scaleFactors[1], param.getPoint(67)[0] * ScaleConfig.scaleFactors[0], param.getPoint(67)[1] * ScaleConfig.scaleFactors[1], param.getPoint(33)[0] * ScaleConfig.scaleFactors[0], param.getPoint(33)[1] * ScaleConfig.scaleFactors[1])) * at;
        float at2 = (MathUtil.pathLength(param.getPoint(38)[0] * ScaleConfig.scaleFactors[0], param.getPoint(38)[1] * ScaleConfig.scaleFactors[1], param.getPoint(68)[0] * ScaleConfig.scaleFactors[0], param.getPoint(68)[1] * ScaleConfig.scaleFactors[1], param.getPoint(42)[0] * ScaleConfig.scaleFactors[0], param.getPoint(42)[1] * ScaleConfig.scaleFactors[1])) * at;
        // 眉长取较大值
        at1 = at2 > at1 ? at2 : at1;
        //眉毛坐标是长宽像素调试的坐标
        float acscale = at1 / (MathUtil.scaledDistance(param.getPoint(78), param.getPoint(79), ScaleConfig.scaleFactors[0], ScaleConfig.scaleFactors[1]));
        // The outer ends move away from each other by one brow length along that axis.
        float[] posmid1 = new float[]{posmid1Float[0] - acscale * vetical[0], posmid1Float[1] - acscale * vetical[1]};
        float[] posmid2 = new float[]{posmid2Float[0] + acscale * vetical[0], posmid2Float[1] + acscale * vetical[1]};

        float at3 = (MathUtil.scaledDistance(param.getPoint(43), param.getPoint(49), ScaleConfig.scaleFactors[0], ScaleConfig.scaleFactors[1]));

        boolean sss = at1 > at1;
        // A local constant of 0.75 that hides the class constant of the same name. It sets quad
        // height relative to brow length.
        final float MAX_CAMERA_CHANGEBROW_RATIO = 0.75f;
        // The half-height offset becomes 0.375 * at1 pixels along the 49-to-43 direction. For
        // example, with at1 = 120 and at3 = 90, acscale = 0.5 * 90 / 90 = 0.5, giving ±45 px and a
        // quad 90 px tall.
        acscale = 0.5f * (at1 * MAX_CAMERA_CHANGEBROW_RATIO / at3);


        // Outer-end corners, above and below posmid1 (left) and posmid2 (right).
        float[] pos301 = new float[]{posmid1[0] + acscale * orthogonal[0], posmid1[1] + acscale * orthogonal[1]};
        float[] pos302 = new float[]{posmid1[0] - acscale * orthogonal[0], posmid1[1] - acscale * orthogonal[1]};

        float[] pos304 = new float[]{posmid2[0] - acscale * orthogonal[0], posmid2[1] - acscale * orthogonal[1]};
        float[] pos303 = new float[]{posmid2[0] + acscale * orthogonal[0], posmid2[1] + acscale * orthogonal[1]};

        // Inner-end corners, above and below the shifted inner points.
        float[] posmid1Top = new float[]{posmid1Float[0] + acscale * orthogonal[0], posmid1Float[1] + acscale * orthogonal[1]};
        float[] posmid1Bottom = new float[]{posmid1Float[0] - acscale * orthogonal[0], posmid1Float[1] - acscale * orthogonal[1]};
        float[] posmid2Top = new float[]{posmid2Float[0] + acscale * orthogonal[0], posmid2Float[1] + acscale * orthogonal[1]};
        float[] posmid2Bottom = new float[]{posmid2Float[0] - acscale * orthogonal[0], posmid2Float[1] - acscale * orthogonal[1]};


        //左右眉
        param.setPoint(301, MathUtil.midpoint(param.getPoint(34), param.getPoint(64)));
        param.setPoint(302, MathUtil.midpoint(param.getPoint(37), param.getPoint(67)));
        param.setPoint(304, MathUtil.midpoint(param.getPoint(41), param.getPoint(71)));
        param.setPoint(303, MathUtil.midpoint(param.getPoint(38), param.getPoint(68)));

        //计算两眉弧线称动弧度
        float[] FaceBiaXinagliang = param.getPoint(16);
        float[] LeftBrowZhengxiang = param.getPoint(43);
        float FaceRot = MathUtil.distance(makePoint(FaceBiaXinagliang), makePoint(LeftBrowZhengxiang));

        //算眉毛缩放参数
        float a1 = MathUtil.scaledDistance(param.getPoint(301), param.getPoint(302), ScaleConfig.scaleFactors[0], ScaleConfig.scaleFactors[1]);
        float a2 = MathUtil.scaledDistance(param.getPoint(301), param.getPoint(33), ScaleConfig.scaleFactors[0], ScaleConfig.scaleFactors[1]);
        float a3 = MathUtil.scaledDistance(ppos34_64, ppos37_67, 200, 150);
        float a4 = MathUtil.scaledDistance(ppos34_64, ppos33, 200, 150);
        float b1 = MathUtil.scaledDistance(param.getPoint(304), param.getPoint(303), ScaleConfig.scaleFactors[0], ScaleConfig.scaleFactors[1]);

        float finalScale = (a3) / (a4) / (a1 / a2);

        float acscale1 = 1.5f;
        float a1ScaleL = a1 / (a3) * (finalScale * acscale1);
        float a1ScaleR = b1 / (a3) * (finalScale * acscale1);

        // The front-camera branch negates the left offset's x and leaves the right one as is; the
        // other branch does the reverse. With ppos33.x = 0.1 and ppos34_64.x = 0.3, the front
        // branch gives 200*(0.3-0.1) = 40 before scaling, and the other gives -40.
        if (CameraConfig.isFontCamera()) {
            float[] localpos1 = new float[]{(200 - 200 * ppos33[0] - (200 - 200 * ppos34_64[0])) * a1ScaleL, (ppos33[1] * 150 - ppos34_64[1] * 150) * a1ScaleL};
            // Rotates the local pixel offset by FaceRot, divides by scaleFactors to get back to
            // normalized units, and adds point 301.
            float[] pos305 = new float[]{(float) (localpos1[0] * cos(huDuFromdu(FaceRot)) - localpos1[1] * sin(huDuFromdu(FaceRot))) / ScaleConfig.scaleFactors[0] + param.getPoint(301)[0], (float) (localpos1[0] * sin(huDuFromdu(FaceRot)) + localpos1[1] * cos(huDuFromdu(FaceRot))) / ScaleConfig.scaleFactors[1] + param.getPoint(301)[1]};
            param.setPoint(305, pos305);

            float[] localpos2 = new float[]{200 * (ppos33[0] - ppos34_64[0]) * a1ScaleR, (ppos33[1] - ppos34_64[1]) * 150 * a1ScaleR};
            // Same rotation and scaling for the right side, anchored at point 304.
            float[] pos306 = new float[]{(float) (localpos2[0] * cos(huDuFromdu(FaceRot)) - localpos2[1] * sin(huDuFromdu(FaceRot))) / ScaleConfig.scaleFactors[0] + param.getPoint(304)[0], (float) (localpos2[0] * sin(huDuFromdu(FaceRot)) + localpos2[1] * cos(huDuFromdu(FaceRot))) / ScaleConfig.scaleFactors[1] + param.getPoint(304)[1]};
            param.setPoint(306, pos306);

        } else {
            //眉头计算
            float[] localpos1 = new float[]{(200 * ppos33[0] - 200 * ppos34_64[0]) * a1ScaleL, (ppos33[1] * 150 - ppos34_64[1] * 150) * a1ScaleL};
            float[] pos305 = new float[]{(float) (localpos1[0] * cos(huDuFromdu(FaceRot)) - localpos1[1] * sin(huDuFromdu(FaceRot))) / ScaleConfig.scaleFactors[0] + param.getPoint(301)[0], (float) (localpos1[0] * sin(huDuFromdu(FaceRot)) + localpos1[1] * cos(huDuFromdu(FaceRot))) / ScaleConfig.scaleFactors[1] + param.getPoint(301)[1]};
            param.setPoint(305, pos305);

            float[] localpos2 = new float[]{(200 - 200 * ppos33[0] - (200 - 200 * ppos34_64[0])) * a1ScaleR, (ppos33[1] - ppos34_64[1]) * 150 * a1ScaleR};
            float[] pos306 = new float[]{(float) (localpos2[0] * cos(huDuFromdu(FaceRot)) - localpos2[1] * sin(huDuFromdu(FaceRot))) / ScaleConfig.scaleFactors[0] + param.getPoint(304)[0], (float) (localpos2[0] * sin(huDuFromdu(FaceRot)) + localpos2[1] * cos(huDuFromdu(FaceRot))) / ScaleConfig.scaleFactors[1] + param.getPoint(304)[1]};
            param.setPoint(306, pos306);
        }

        // Left and right quads (four corners each, plus 305, 301 and 302 or 306, 304 and 303, of
        // which setBrowPos reads only the corners), six screen anchors, and six texture anchors.
        // The right brow's texture x is mirrored with 1 - x.
        setBrowPos(new float[]{pos301[0], pos301[1], posmid1Top[0], posmid1Top[1], posmid1Bottom[0], posmid1Bottom[1], pos302[0], pos302[1], param.getPoint(305)[0], param.getPoint(305)[1], param.getPoint(301)[0], param.getPoint(301)[1], param.getPoint(302)[0], param.getPoint(302)[1]}, new float[]{posmid2Top[0], posmid2Top[1], pos303[0], pos303[1], pos304[0], pos304[1], posmid2Bottom[0], posmid2Bottom[1], param.getPoint(306)[0], param.getPoint(306)[1], param.getPoint(304)[0], param.getPoint(304)[1], param.getPoint(303)[0], param.getPoint(303)[1]}, new float[]{param.getPoint(305)[0], param.getPoint(305)[1], param.getPoint(301)[0], param.getPoint(301)[1], param.getPoint(302)[0], param.getPoint(302)[1], param.getPoint(306)[0], param.getPoint(306)[1], param.getPoint(304)[0], param.getPoint(304)[1], param.getPoint(303)[0], param.getPoint(303)[1]}, new float[]{ppos33[0], ppos33[1], ppos34_64[0], ppos34_64[1], ppos37_67[0], ppos37_67[1], 1 - ppos33[0], ppos33[1], 1 - ppos34_64[0], ppos34_64[1], 1 - ppos37_67[0], ppos37_67[1]});
        // Rendering resumes only after the new geometry is in place.
        ignoreRendering = false;
    }

    //设置眉毛参数
    public void setBrowParam(BrowParam browParam) {
        if (null == browParam) {
            return;
        }
        curBrowParam = browParam;
        if (!FaceManager.getInstance().hasFaces()) {
            return;
        }
        //取到检测出的人脸数据
        BeautyData beautyData = FaceManager.getInstance().getFaces()[0].faceData;

        //眉毛位置图片纹理坐标对应的关键点
        ppos33 = new float[]{browParam.getPos33()[0] / 200f, browParam.getPos33()[1] / 150f};
        ppos34_64 = new float[]{browParam.getPos301()[0] / 200f, browParam.getPos301()[1] / 150f};
        ppos37_67 = new float[]{browParam.getPos302()[0] / 200f, browParam.getPos302()[1] / 150f};

        //左右眉
        beautyData.setPoint(301, MathUtil.midpoint(beautyData.getPoint(34), beautyData.getPoint(64)));
        beautyData.setPoint(302, MathUtil.midpoint(beautyData.getPoint(37), beautyData.getPoint(67)));
        beautyData.setPoint(303, MathUtil.midpoint(beautyData.getPoint(38), beautyData.getPoint(68)));
        beautyData.setPoint(304, MathUtil.midpoint(beautyData.getPoint(41), beautyData.getPoint(71)));


        //算眉毛缩放参数
        float a1 = MathUtil.scaledDistance(beautyData.getPoint(301), beautyData.getPoint(302), ScaleConfig.scaleFactors[0], ScaleConfig.scaleFactors[1]);
        float a2 = MathUtil.distance(
                browParam.getPos301(),
                browParam.getPos302());
        float a3 = MathUtil.scaledDistance(beautyData.getPoint(304), beautyData.getPoint(303), ScaleConfig.scaleFactors[0], ScaleConfig.scaleFactors[1]);

        float a1ScaleL =  a1 /a2;
        float a1ScaleR =  a3 /a2;


        // The x term reduces to pos301.x - pos33.x, mirrored relative to the right side. pos305
        // comes out as point 301 plus the offset divided by scaleFactors. With offset (20, 0) and
        // scale x 400, x grows by 0.05.
        float[] localpos1 = new float[]{(200 - browParam.getPos33()[0] - (200 - browParam.getPos301()[0])) * a1ScaleL, ( browParam.getPos33()[1] -  browParam.getPos301()[1]) * a1ScaleL};
        float[] pos305 = new float[]{(localpos1[0] + beautyData.getPoint(301)[0] * ScaleConfig.scaleFactors[0]) / ScaleConfig.scaleFactors[0], (localpos1[1] + beautyData.getPoint(301)[1] * ScaleConfig.scaleFactors[1]) / ScaleConfig.scaleFactors[1]};
        beautyData.setPoint(305, pos305);
        // The right side is not mirrored. Both 305 and 306 are recomputed by the next face
        // callback.
        float[] localpos2 = new float[]{( browParam.getPos33()[0] -  browParam.getPos301()[0]) * a1ScaleR, ( browParam.getPos33()[1] -  browParam.getPos301()[1]) * a1ScaleR};
        float[] pos306 = new float[]{(localpos2[0] + beautyData.getPoint(304)[0] * ScaleConfig.scaleFactors[0]) / ScaleConfig.scaleFactors[0], (localpos2[1] + beautyData.getPoint(304)[1] * ScaleConfig.scaleFactors[1]) / ScaleConfig.scaleFactors[1]};
        beautyData.setPoint(306, pos306);
        // Local arrays that are then stored in the fields of the same name.
        float[] posCenter_l = new float[]{(beautyData.getPoint(35)[0] + beautyData.getPoint(65)[0]) / 2, (beautyData.getPoint(35)[1] + beautyData.getPoint(65)[1]) / 2};
        float[] posCenter_r = new float[]{(beautyData.getPoint(40)[0] + beautyData.getPoint(70)[0]) / 2, (beautyData.getPoint(40)[1] + beautyData.getPoint(70)[1]) / 2};
        setCenterPosLeft(posCenter_l);
        setCenterPosRight(posCenter_r);

    }

    //归一化坐标按缩放系数转换为像素坐标
    public PointF makePoint(float[] point) {
        return new PointF(point[0] * ScaleConfig.scaleFactors[0], point[1] * ScaleConfig.scaleFactors[1]);
    }

    public void setCenterPosLeft(float[] posCenter_l) {
        this.posCenter_l = posCenter_l;
    }

    public void setCenterPosRight(float[] posCenter_r) {
        this.posCenter_r = posCenter_r;
    }

    /**
     * The brow arrays are read at 0..7 as LeftTop, RightTop, RightBottom and LeftBottom.
     * brow_view_pos and brow_texture_pos need 12 floats each. The arrays are kept by reference.
     */
    public void setBrowPos(float[] leftBrow_pos, float[] rightBrow_pos, float[] brow_view_pos, float[] brow_texture_pos) {
        this.leftBrow_pos = leftBrow_pos;
        this.rightBrow_pos = rightBrow_pos;
        this.brow_view_pos = brow_view_pos;
        this.brow_texture_pos = brow_texture_pos;


        posLeftTop_l = new float[]{leftBrow_pos[0], leftBrow_pos[1]};
        posRightTop_l = new float[]{leftBrow_pos[2], leftBrow_pos[3]};
        posRightBottom_l = new float[]{leftBrow_pos[4], leftBrow_pos[5]};
        posLeftBottom_l = new float[]{leftBrow_pos[6], leftBrow_pos[7]};
        posTopCenter_l = MathUtil.midpoint(posLeftTop_l, posRightTop_l);
        posBottomCenter_l = MathUtil.midpoint(posLeftBottom_l, posRightBottom_l);

        posLeftTop_r = new float[]{rightBrow_pos[0], rightBrow_pos[1]};
        posRightTop_r = new float[]{rightBrow_pos[2], rightBrow_pos[3]};
        posRightBottom_r = new float[]{rightBrow_pos[4], rightBrow_pos[5]};
        posLeftBottom_r = new float[]{rightBrow_pos[6], rightBrow_pos[7]};
        posTopCenter_r = MathUtil.midpoint(posLeftTop_r, posRightTop_r);
        posBottomCenter_r = MathUtil.midpoint(posLeftBottom_r, posRightBottom_r);
        //坐标
        pos33 = new float[]{this.brow_view_pos[0], this.brow_view_pos[1]};
        pos34_64 = new float[]{this.brow_view_pos[2], this.brow_view_pos[3]};
        pos37_67 = new float[]{this.brow_view_pos[4], this.brow_view_pos[5]};
        pos42 = new float[]{this.brow_view_pos[6], this.brow_view_pos[7]};
        pos41_71 = new float[]{this.brow_view_pos[8], this.brow_view_pos[9]};
        pos38_68 = new float[]{this.brow_view_pos[10], this.brow_view_pos[11]};
        //记录图片点位
        ppos33 = new float[]{this.brow_texture_pos[0], this.brow_texture_pos[1]};
        ppos34_64 = new float[]{this.brow_texture_pos[2], this.brow_texture_pos[3]};
        ppos37_67 = new float[]{this.brow_texture_pos[4], this.brow_texture_pos[5]};
        ppos42 = new float[]{this.brow_texture_pos[6], this.brow_texture_pos[7]};
        ppos41_71 = new float[]{this.brow_texture_pos[8], this.brow_texture_pos[9]};
        ppos38_68 = new float[]{this.brow_texture_pos[10], this.brow_texture_pos[11]};

        // Ten triangles joining the unit-square edge points to the three brow anchors. The order
        // must match convertToCube's left list vertex for vertex, since draw pairs them by index.
        texture_Face_Left_array = new float[]{
                pposLeftTop[0], pposLeftTop[1], pposLeftBottom[0], pposLeftBottom[1], ppos33[0], ppos33[1],
                pposLeftTop[0], pposLeftTop[1], ppos33[0], ppos33[1], ppos34_64[0], ppos34_64[1],
                pposLeftTop[0], pposLeftTop[1], ppos34_64[0], ppos34_64[1], pposTopCenter[0], pposTopCenter[1],
                ppos34_64[0], ppos34_64[1], ppos37_67[0], ppos37_67[1], pposTopCenter[0], pposTopCenter[1],
                pposTopCenter[0], pposTopCenter[1], ppos37_67[0], ppos37_67[1], pposRightTop[0], pposRightTop[1],
                ppos37_67[0], ppos37_67[1], pposRightBottom[0], pposRightBottom[1], pposRightTop[0], pposRightTop[1],
                pposBottomCenter[0], pposBottomCenter[1], pposRightBottom[0], pposRightBottom[1], ppos37_67[0], ppos37_67[1],
                ppos34_64[0], ppos34_64[1], pposBottomCenter[0], pposBottomCenter[1], ppos37_67[0], ppos37_67[1],
                ppos33[0], ppos33[1], pposBottomCenter[0], pposBottomCenter[1], ppos34_64[0], ppos34_64[1],
                pposLeftBottom[0], pposLeftBottom[1], pposBottomCenter[0], pposBottomCenter[1], ppos33[0], ppos33[1],
        };
        // Uses the other three anchors and swaps left and right corners, mirroring the left mesh's
        // layout.
        texture_Face_Right_array = new float[]{
                pposRightTop[0], pposRightTop[1], pposRightBottom[0], pposRightBottom[1], ppos42[0], ppos42[1],
                pposRightTop[0], pposRightTop[1], ppos42[0], ppos42[1], ppos41_71[0], ppos41_71[1],
                pposRightTop[0], pposRightTop[1], ppos41_71[0], ppos41_71[1], pposTopCenter[0], pposTopCenter[1],
                ppos41_71[0], ppos41_71[1], ppos38_68[0], ppos38_68[1], pposTopCenter[0], pposTopCenter[1],
                pposTopCenter[0], pposTopCenter[1], ppos38_68[0], ppos38_68[1], pposLeftTop[0], pposLeftTop[1],
                pposLeftTop[0], pposLeftTop[1], pposLeftBottom[0], pposLeftBottom[1], ppos38_68[0], ppos38_68[1],
                pposLeftBottom[0], pposLeftBottom[1], pposBottomCenter[0], pposBottomCenter[1], ppos38_68[0], ppos38_68[1],
                ppos38_68[0], ppos38_68[1], pposBottomCenter[0], pposBottomCenter[1], ppos41_71[0], ppos41_71[1],
                pposBottomCenter[0], pposBottomCenter[1], ppos42[0], ppos42[1], ppos41_71[0], ppos41_71[1],
                pposBottomCenter[0], pposBottomCenter[1], pposRightBottom[0], pposRightBottom[1], ppos42[0], ppos42[1],
        };
        // Called with the same array as source and destination, so its result replaces the right
        // texture coordinates before they are copied.
        MathUtil.mirrorHorizontal(texture_Face_Right_array, texture_Face_Right_array);
        // Both arrays hold 60 floats, so one loop fills both fixed buffers that draw reads.
        for (int i = 0; i < texture_Face_Left_array.length; i++) {
            texture_Face_Left[i] = texture_Face_Left_array[i];
            texture_Face_Right[i] = texture_Face_Right_array[i];
        }
        // Must follow the assignments above, since it reads the pos fields set in this method.
        convertToCube();
    }

    /**
     * Builds screen-space vertices in the same triangle order as setBrowPos's texture arrays. It
     * then writes the unit-space copies (src) and the clip-space vertices (dst) that draw uploads.
     */
    public void convertToCube(){
        //未映射的两眉
        float[] texture_Face_Left_temp = new float[]{
                posLeftTop_l[0],posLeftTop_l[1],
                posLeftBottom_l[0],posLeftBottom_l[1],
                pos33[0],pos33[1],

                posLeftTop_l[0],posLeftTop_l[1],
                pos33[0],pos33[1],
                pos34_64[0],pos34_64[1],

                posLeftTop_l[0],posLeftTop_l[1],
                pos34_64[0],pos34_64[1],
                posTopCenter_l[0],posTopCenter_l[1],

                pos34_64[0],pos34_64[1],
                pos37_67[0],pos37_67[1],
                posTopCenter_l[0],posTopCenter_l[1],

                posTopCenter_l[0],posTopCenter_l[1],
                pos37_67[0],pos37_67[1],
                posRightTop_l[0],posRightTop_l[1],

                pos37_67[0],pos37_67[1],
                posRightBottom_l[0],posRightBottom_l[1],
                posRightTop_l[0],posRightTop_l[1],

                posBottomCenter_l[0],posBottomCenter_l[1],
                posRightBottom_l[0],posRightBottom_l[1],
                pos37_67[0],pos37_67[1],

                pos34_64[0],pos34_64[1],
                posBottomCenter_l[0],posBottomCenter_l[1],
                pos37_67[0],pos37_67[1],

                pos33[0],pos33[1],
                posBottomCenter_l[0],posBottomCenter_l[1],
                pos34_64[0],pos34_64[1],

                posLeftBottom_l[0],posLeftBottom_l[1],
                posBottomCenter_l[0],posBottomCenter_l[1],
                pos33[0],pos33[1],
        };


        float[] texture_Face_Right_temp = new float[]{
                posRightTop_r[0],posRightTop_r[1],
                posRightBottom_r[0],posRightBottom_r[1],
                pos42[0],pos42[1],

                posRightTop_r[0],posRightTop_r[1],
                pos42[0],pos42[1],
                pos41_71[0],pos41_71[1],

                posRightTop_r[0],posRightTop_r[1],
                pos41_71[0],pos41_71[1],
                posTopCenter_r[0],posTopCenter_r[1],

                pos41_71[0],pos41_71[1],
                pos38_68[0],pos38_68[1],
                posTopCenter_r[0],posTopCenter_r[1],

                posTopCenter_r[0],posTopCenter_r[1],
                pos38_68[0],pos38_68[1],
                posLeftTop_r[0],posLeftTop_r[1],

                posLeftTop_r[0],posLeftTop_r[1],
                posLeftBottom_r[0],posLeftBottom_r[1],
                pos38_68[0],pos38_68[1],

                posLeftBottom_r[0],posLeftBottom_r[1],
                posBottomCenter_r[0],posBottomCenter_r[1],
                pos38_68[0],pos38_68[1],

                pos38_68[0],pos38_68[1],
                posBottomCenter_r[0],posBottomCenter_r[1],
                pos41_71[0],pos41_71[1],

                posBottomCenter_r[0],posBottomCenter_r[1],
                pos42[0],pos42[1],
                pos41_71[0],pos41_71[1],

                posBottomCenter_r[0],posBottomCenter_r[1],
                posRightBottom_r[0],posRightBottom_r[1],
                pos42[0],pos42[1],};

        // Odd indices are y, so y becomes 1 - y in the src arrays, which feed draw's second
        // texture coordinate.
        for(int i=0;i<60;i++){
            if(i%2==1){
                src_CUBE_Face_Left[i] = 1 - texture_Face_Left_temp[i];
                src_CUBE_Face_Right[i] = 1 - texture_Face_Right_temp[i];
            }else{
                src_CUBE_Face_Left[i] = texture_Face_Left_temp[i];
                src_CUBE_Face_Right[i] = texture_Face_Right_temp[i];
            }
        }
        // Converts the unit-space arrays into the dst arrays. parseCube then negates y again in
        // place.
        CoordTransform coordTransform = new CoordTransform();
        coordTransform. unitToClipSpace(src_CUBE_Face_Left,dst_CUBE_Face_Left,60);
        coordTransform. unitToClipSpace(src_CUBE_Face_Right,dst_CUBE_Face_Right,60);
        parseCube(dst_CUBE_Face_Left,dst_CUBE_Face_Left,60);
        parseCube(dst_CUBE_Face_Right,dst_CUBE_Face_Right,60);

    }
    /**
     * Negates every odd (y) entry among the first amount floats and copies even ones. It works in
     * place because each index is read once before being written.
     */
    public void parseCube(float[] src,float[] dst,int amount){
        for(int i=0;i<amount;i++){
            if(i%2==1){
                dst[i] = (- src[i]);
            }else{
                dst[i] = src[i];
            }
        }
    }

    float M_PI = 3.1415925f;
    /**
     * Degrees to radians as PI / (180 / angle), which equals angle * PI / 180. For example, 90
     * gives about 1.5708. For 0, 180 / 0 is infinity, so the result is 0.
     */
    public float huDuFromdu(float angle) {
        return M_PI / (180.0f / angle);
    }

    /**
     * Thin wrappers that take float radians and return double. Callers cast the products back to
     * float.
     */
    public double cos(float angle) {
        return Math.cos(angle);
    }

    public double sin(float angle) {
        return Math.sin(angle);
    }

}
