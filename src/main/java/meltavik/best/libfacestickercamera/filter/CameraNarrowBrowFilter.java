/*
 * Draws a camera frame in two passes: it first copies the whole input texture, then blends a quad
 * over a region placed from face landmarks. notifySGFaceChanged hands the first face's landmarks
 * to setLocationWithBrowArea. That method stores posCenter_lr and _vecLeft and writes the quad's
 * corners into textureFaceArea, as sampling coordinates, and into _cubeBrowArea, as the same
 * corners in clip space. draw reads those arrays, sends the center and vector as uniforms, and
 * uses textureBrowArea to give the fragment shader (the code argument) a 0..1 coordinate across
 * the quad. Locations are looked up in onInit, and draw does nothing until mIsInitialized is set.
 */
package meltavik.best.libfacestickercamera.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.util.Log;

import meltavik.best.libfacestickercamera.resource.eyelash.CameraEyelashsRes;
import meltavik.best.libfacestickercamera.resource.theme.CameraThemesRes;

import com.miribex.libbeautycommon.data.BitmapHolder;
import com.miribex.libbeautycommon.data.BeautyData;
import com.miribex.libbeautycommon.data.ScaleConfig;
import com.miribex.libbeautycommon.face.FaceManager;
import com.miribex.libbeautycommon.filter.GPUDrawFilter;
import com.miribex.libbeautycommon.h.geometry.CoordTransform;
import com.miribex.libbeautycommon.facebeauty.MathUtil;
import com.miribex.libbeautycommon.mask.MaskGenerator;
import com.miribex.libmakeup.data.MakeupStatus;
import com.miribex.libmakeup.data.ThemeParam;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public class CameraNarrowBrowFilter extends CameraGPUImageBeautyFilter implements FaceManager.FaceListener {

    public static final float MAX_EYE_LASH_RATIO = 1.0f;

    /**
     * Passes both coordinate sets through unchanged and uses position as given, so the vertices
     * must already be in clip space.
     */
    public static final String NARROWBROW_BEAUTY_DEFAULT_VERTEX_SHADER = "" +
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
    int _isOriginIndex;
    float[] _vecTop;
    /**
     * Value sent as isOrigin in the first pass; the second pass sends 0, which lets the shader
     * tell the two passes apart.
     */
    private float isOrigin = 1.0f;

    private int isOriginLocations;
    private int  mInputTextureLocation;
    private int  mInputTexuteCoord2Locaion;
    private int  mInputTexuteCoordLocaion;

    private String code;
    private Context mContext;


    public CameraNarrowBrowFilter(String code,Context context) {
        super(NARROWBROW_BEAUTY_DEFAULT_VERTEX_SHADER, code);
        this.code=code;
        mContext=context;
    }

    /**
     * Each holds six xy vertices for two triangles: the first two are filled by
     * setLocationWithBrowArea and textureBrowArea by configureCoordinate, and they stay zero until
     * then.
     */
    float []textureFaceArea = new float[12];
    float []textureBrowArea = new float[12];
    float []_cubeBrowArea = new float[12];
    public void configureCoordinate(){
        float []lt = {0.0f,0.0f};
        float []rt = {1.0f,0.0f};
        float []rb = {1.0f,1.0f};
        float []lb = {0.0f,1.0f};

        // The corner order lt, rt, rb then lt, rb, lb matches ATL, ATR, ABR then ATL, ABR, ABL in
        // textureFaceArea, so ATL gets (0,0) and ABR gets (1,1).
        textureBrowArea[0] =lt[0]; textureBrowArea[1] =lt[1];
        textureBrowArea[2] =rt[0]; textureBrowArea[3] =rt[1];
        textureBrowArea[4] =rb[0]; textureBrowArea[5] =rb[1];

        textureBrowArea[6] =lt[0]; textureBrowArea[7] =lt[1];
        textureBrowArea[8] =rb[0]; textureBrowArea[9] =rb[1];
        textureBrowArea[10] =lb[0]; textureBrowArea[11] =lb[1];
    }


    @Override
    public void onInit() {
        super.onInit();
        // Read from the program built by super.onInit; a name the shader lacks gives -1, and GL
        // ignores writes to location -1.
        isOriginLocations = GLES20.glGetUniformLocation(getProgram(), "isOrigin");

        vecLeftLocations = GLES20.glGetUniformLocation(getProgram(), "vecLeft");
        centerPosLocations = GLES20.glGetUniformLocation(getProgram(), "centerPos");


        mInputTexuteCoordLocaion = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate");
        mInputTexuteCoord2Locaion = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        mInputTextureLocation = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture");

        configureCoordinate();

        setIsOriginLocations();
    }


    @Override
    public void draw(int textureId, FloatBuffer vertexData, FloatBuffer textureData) {
        // The program is bound before pending tasks run, so any uniform they set goes to this
        // program.
        GLES20.glUseProgram(mGLProgId);
        runPendingOnDrawTasks();
        int error = GLES20.glGetError();
        if(error != GLES20.GL_NO_ERROR) {
            Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(error));
        }
        if (!mIsInitialized) {
            return;
        }

        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        GLES20.glUniform1f(isOriginLocations, isOrigin);

        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(mGLUniformTexture, 0);
        }

        error = GLES20.glGetError();
        if(error != GLES20.GL_NO_ERROR) {

            Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(error));
        }

        ((Buffer) vertexData).position(0);
        // vertexData and textureData must each hold at least four xy pairs, drawn as a triangle
        // strip.
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, vertexData);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        ((Buffer) textureData).position(0);
        GLES20.glVertexAttribPointer(mInputTexuteCoordLocaion, 2, GLES20.GL_FLOAT, false, 0, textureData);
        GLES20.glEnableVertexAttribArray(mInputTexuteCoordLocaion);
        error = GLES20.glGetError();
        if(error != GLES20.GL_NO_ERROR) {
            Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(error));
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP,0,4);
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mInputTexuteCoordLocaion);


        GLES20.glEnable(GLES20.GL_BLEND);
        // Premultiplied-alpha blending: result = src + dst·(1−srcAlpha), so the shader's output
        // alpha decides how much of the first pass shows through the quad.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glUniform1f(isOriginLocations, 0.0f);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(mGLUniformTexture, 0);


        // Needs posCenter_lr and _vecLeft, which stay null until setLocationWithBrowArea has run
        // for at least one face.
        setCenterPos(posCenter_lr);
        setVecLeft(_vecLeft);



        // New direct buffers in native byte order are made on every draw from the current arrays,
        // so geometry updated between frames is picked up.
        ByteBuffer _cubeBrowArea2 = ByteBuffer.allocateDirect(_cubeBrowArea.length * Float.BYTES).order(ByteOrder.nativeOrder());
        FloatBuffer _cubeBrowArea3 = _cubeBrowArea2.asFloatBuffer();
        ((Buffer) _cubeBrowArea3.put(_cubeBrowArea)).position(0);
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, _cubeBrowArea3);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);

        ByteBuffer textureFaceArea2 = ByteBuffer.allocateDirect(textureFaceArea.length * Float.BYTES).order(ByteOrder.nativeOrder());
        FloatBuffer textureFaceArea3 = textureFaceArea2.asFloatBuffer();
        ((Buffer) textureFaceArea3.put(textureFaceArea)).position(0);
        GLES20.glVertexAttribPointer(mInputTexuteCoordLocaion, 2, GLES20.GL_FLOAT, false, 0, textureFaceArea3);
        GLES20.glEnableVertexAttribArray(mInputTexuteCoordLocaion);

        ByteBuffer textureBrowArea2 = ByteBuffer.allocateDirect(textureBrowArea.length * Float.BYTES).order(ByteOrder.nativeOrder());
        FloatBuffer textureBrowArea3 = textureBrowArea2.asFloatBuffer();
        ((Buffer) textureBrowArea3.put(textureBrowArea)).position(0);
        GLES20.glVertexAttribPointer(mInputTexuteCoord2Locaion, 2, GLES20.GL_FLOAT, false, 0, textureBrowArea3);
        GLES20.glEnableVertexAttribArray(mInputTexuteCoord2Locaion);

        // Six vertices make the two triangles described by the three arrays.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES,0,6);

        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mInputTexuteCoordLocaion);
        GLES20.glDisableVertexAttribArray(mInputTexuteCoord2Locaion);




        // Returns to depth test on, blending off and no bound texture for the filters that follow.
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);

    }


    private void setIsOriginLocations() {
        setFloat(isOriginLocations, this.isOrigin);
    }

    private int centerPosLocations = -1;
    float[] posCenter_lr;
    public void setCenterPos(float []center) {
        float [] centerSrc = new float[2];
        centerSrc[0] = center[0];
        // Flips y into GL's bottom-up space for the uniform only: (0.4, 0.3) is sent as (0.4, 0.7)
        // and posCenter_lr keeps (0.4, 0.3), so every draw sends the same value.
        centerSrc[1] = 1.0f - center[1];
        ByteBuffer centerPosByteBuffer = ByteBuffer.allocateDirect(centerSrc.length * Float.BYTES).order(ByteOrder.nativeOrder());
        FloatBuffer centerPosFloatBuffer = centerPosByteBuffer.asFloatBuffer();
        ((Buffer) centerPosFloatBuffer.put(centerSrc)).position(0);
        // Writes to whichever program is bound; in the shown code it is called only from draw,
        // after glUseProgram.
        GLES30.glUniform2fv(centerPosLocations,1,centerPosFloatBuffer);
    }


    private int vecLeftLocations = -1;
    float []_vecLeft;
    public void setVecLeft(float[] vecLeft){
        float [] lvecSrc = new float[2];
        lvecSrc[0] = vecLeft[0];
        // A direction vector has no origin, so y is negated rather than taken as 1−y: (0.05,
        // −0.02) is sent as (0.05, 0.02).
        lvecSrc[1] = -vecLeft[1];
        ByteBuffer vecLeftByteBuffer = ByteBuffer.allocateDirect(lvecSrc.length * Float.BYTES).order(ByteOrder.nativeOrder());
        FloatBuffer vecLeftFloatBuffer = vecLeftByteBuffer.asFloatBuffer();
        ((Buffer) vecLeftFloatBuffer.put(lvecSrc)).position(0);
        GLES30.glUniform2fv(vecLeftLocations,1,vecLeftFloatBuffer);
    }

    @Override
    public GPUDrawFilter copyFilter() {
        CoordTransform transform=new CoordTransform(BitmapHolder.width, BitmapHolder.height);
        // The copy gets the same shader code and context; GL state and landmark arrays are not
        // carried over, so the copy needs its own init.
        CameraNarrowBrowFilter cameraNarrowBrowFilter =new CameraNarrowBrowFilter(code,mContext);
        return cameraNarrowBrowFilter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (filterSourceTexture2.get() != -1) {
            int[] textures = new int[1];
            textures[0] = filterSourceTexture2.get();
            GLES20.glDeleteTextures(1, textures, 0);
            // Reset to -1 so a second destroy does not delete the texture again.
            filterSourceTexture2.set( -1);
        }

    }

    private AtomicInteger filterSourceTexture2 = new AtomicInteger(-1);
    private volatile boolean hasConvertToCube = false;
    private MaskGenerator createBitmap2ByStatusPos() {
        return new MaskGenerator() {
            @Override
            public Bitmap generateBitmap() {
                Bitmap bitmap = null;
                // An eyelash selection takes precedence over a theme; a theme contributes only if
                // it defines an eyelash, otherwise the bitmap is null.
                if (MakeupStatus.EyeLashStatus.sCurSelectEyeLashPos != -1) {
                    CameraEyelashsRes factory = new CameraEyelashsRes(mContext);

                    bitmap = factory.getBitmap(MakeupStatus.EyeLashStatus.sCurSelectEyeLashPos);
                } else if (MakeupStatus.ThemeStatus.sCurSelectThemePos != -1) {
                    CameraThemesRes themesFactory = new CameraThemesRes(mContext);
                    ThemeParam temp = themesFactory.getThemeParams(MakeupStatus.ThemeStatus.sCurSelectThemePos);
                    if (temp != null && temp.getEyelash() != null) {
                        bitmap = themesFactory.getBitmap(MakeupStatus.ThemeStatus.sCurSelectThemePos, temp.getEyelash().getRes_name());
                    }
                }
                return bitmap;

            }
        };
    }

    @Override
    public void notifySGFaceChanged(FaceManager faceManager) {

        if (!faceManager.hasFaces()){
            // With no faces, only ignoreRendering is set; the last quad geometry stays in place.
            ignoreRendering = true;
            return ;
        }
        // Only the first face is used.
        setLocationWithBrowArea(faceManager.getFaces()[0].faceData);
    }

    public void setLocationWithBrowArea(BeautyData localBeautyData) {
        Log.e("lucapos","setLocationWithBrowArea");
        posCenter_lr = MathUtil.midpoint(
                localBeautyData.getPoint(37),
                localBeautyData.getPoint(38));
        if (posCenter_lr == null) {
            Log.e("lucapos","setLocationWithBrowArea == null");
        }
        // d1 and d2 are scaled distances from points 1 and 31 to point 43.
        float d1 = MathUtil.scaledDistance(localBeautyData.getPoint(1), localBeautyData.getPoint(43), ScaleConfig.scaleFactors[0], ScaleConfig.scaleFactors[1]);
        float d2 = MathUtil.scaledDistance(localBeautyData.getPoint(31), localBeautyData.getPoint(43), ScaleConfig.scaleFactors[0], ScaleConfig.scaleFactors[1]);

        float d3 = MathUtil.scaledDistance(posCenter_lr, localBeautyData.getPoint(37), ScaleConfig.scaleFactors[0], ScaleConfig.scaleFactors[1]);
        float d4 = MathUtil.scaledDistance(posCenter_lr, localBeautyData.getPoint(38), ScaleConfig.scaleFactors[0], ScaleConfig.scaleFactors[1]);
        final float ratio = 0.97f;
        // d3 is half the 37–38 span, so scale_l stretches the center-to-37 vector until its scaled
        // length is 0.97·d1; e.g. d1 = 0.2 and d3 = 0.05 give scale_l = 3.88. scale_r does the
        // same for the 38 side, using d2.
        float scale_l = d1 / d3 * ratio;
        float scale_r = d2 / d4 * ratio;
        _vecLeft = new float[2];
        _vecLeft[0] = (localBeautyData.getPoint(37)[0] - posCenter_lr[0]) * scale_l;
        _vecLeft[1] = (localBeautyData.getPoint(37)[1] - posCenter_lr[1]) * scale_l;

        float[] vecRight = new float[2];
        vecRight[0] = (localBeautyData.getPoint(38)[0] - posCenter_lr[0]) * scale_r;
        vecRight[1] = (localBeautyData.getPoint(38)[1] - posCenter_lr[1]) * scale_r;

        float[] vecRight2_1 = new float[2];
        // vecRight2_1 is p35−p65 and vecRight2 is its negation; _vecTop keeps the first.
        vecRight2_1[0] = localBeautyData.getPoint(35)[0] - localBeautyData.getPoint(65)[0];
        vecRight2_1[1] = localBeautyData.getPoint(35)[1] - localBeautyData.getPoint(65)[1];

        float[] vecRight2 = new float[2];
        vecRight2[0] = localBeautyData.getPoint(65)[0] - localBeautyData.getPoint(35)[0];
        vecRight2[1] = localBeautyData.getPoint(65)[1] - localBeautyData.getPoint(35)[1];

        _vecTop = vecRight2_1;

        float ratio1 = 1.5f;
        float ratio2 = 0.5f;

        float[] pointA = new float[2];
        // pointA lies 1.5 steps toward the 35 side and pointB 0.5 steps the other way, so the quad
        // spans two steps. E.g. center (0.5,0.4) and p35−p65 = (0,−0.05) give A (0.5,0.325) and B
        // (0.5,0.425).
        pointA[0] = posCenter_lr[0] + vecRight2_1[0] * ratio1;
        pointA[1] = posCenter_lr[1] + vecRight2_1[1] * ratio1;

        float[] pointB = new float[2];
        pointB[0] = posCenter_lr[0] + vecRight2[0] * ratio2;
        pointB[1] = posCenter_lr[1] + vecRight2[1] * ratio2;

        float[] ATL = new float[2];
        // Corners are A or B shifted by the left or right vector; with _vecLeft (−0.2,0), ATL is
        // (0.3,0.325).
        ATL[0] = pointA[0] + _vecLeft[0];
        ATL[1] = pointA[1] + _vecLeft[1];

        float[] ATR = new float[2];
        ATR[0] = pointA[0] + vecRight[0];
        ATR[1] = pointA[1] + vecRight[1];


        float[] ABL = new float[2];
        ABL[0] = pointB[0] + _vecLeft[0];
        ABL[1] = pointB[1] + _vecLeft[1];

        float[] ABR = new float[2];
        ABR[0] = pointB[0] + vecRight[0];
        ABR[1] = pointB[1] + vecRight[1];

        float [] ATL1 = new float[2];
        ATL1[0] = ATL[0];
        // Flips y with 1−y to match GL texture space: ATL (0.3,0.325) becomes (0.3,0.675).
        ATL1[1] = 1.0f - ATL[1];

        float [] ATR1 = new float[2];
        ATR1[0] = ATR[0];
        ATR1[1] = 1.0f - ATR[1];

        float [] ABL1 = new float[2];
        ABL1[0] = ABL[0];
        ABL1[1] = 1.0f - ABL[1];

        float [] ABR1 = new float[2];
        ABR1[0] = ABR[0];
        ABR1[1] = 1.0f - ABR[1];

        // Written in the same corner order as textureBrowArea, so local and face coordinates line
        // up vertex by vertex.
        textureFaceArea[0] =ATL1[0]; textureFaceArea[1] =ATL1[1];
        textureFaceArea[2] =ATR1[0]; textureFaceArea[3] =ATR1[1];
        textureFaceArea[4] =ABR1[0]; textureFaceArea[5] =ABR1[1];
        textureFaceArea[6] =ATL1[0]; textureFaceArea[7] =ATL1[1];
        textureFaceArea[8] =ABR1[0]; textureFaceArea[9] =ABR1[1];
        textureFaceArea[10] =ABL1[0]; textureFaceArea[11] =ABL1[1];

        // The same corners in clip space, so the quad is drawn exactly over the area it samples:
        // (0.3,0.675) maps to (−0.4,0.35).
        mapTexture(textureFaceArea,_cubeBrowArea,12);
    }
    // Maps texture coordinates in [0,1] to vertex coordinates in [-1,1].
    public void mapTexture(float[]texture,float []cube,int num){
        // num counts floats, so num/2 pairs are mapped; 12 gives six vertices, and cube must hold
        // num entries.
        for(int i=0;i<(num >> 1);i++) {
            float x = texture[i<<1];
            float y = texture[(i<<1)+1];

            cube[i<<1] = x * 2.0f - 1.0f;
            cube[(i<<1)+1] = y * 2.0f - 1.0f;
        }
    }



}
