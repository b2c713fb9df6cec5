/*
 * Renders a face-effect pass that first redraws the camera frame and then blends a mask texture
 * and an eye-colour texture over each eye of the first detected face. onInit looks up the shader
 * locations and queues both textures for upload through runOnDraw. draw uploads any pending
 * textures, paints the full camera quad, and if the mask exists draws left and right eye meshes
 * taken from EyeCoordinateStorage. The face callback refreshes that storage and toggles
 * ignoreRendering, while the setters only store values that the next draw sends to the shader.
 */
package meltavik.best.libfacestickercamera.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import com.miribex.libmakeup.data.MakeupStatus;
import meltavik.best.libfacestickercamera.data.EyeCoordinateStorage;
import meltavik.best.libfacestickercamera.resource.eyecontact.CameraEyeContactRes;
import meltavik.best.libfacestickercamera.resource.theme.CameraThemesRes;

import com.miribex.libbeautycommon.data.BeautyData;
import com.miribex.libbeautycommon.data.BitmapHolder;
import com.miribex.libbeautycommon.face.FaceManager;
import com.miribex.libbeautycommon.filter.GPUDrawFilter;
import com.miribex.libbeautycommon.filter.RatioAdjustable;
import com.miribex.libbeautycommon.mask.MaskGenerator;
import org.obvivex.lib.bitmap.BitmapUtil;
import com.miribex.libbeautycommon.h.geometry.CoordTransform;
import com.miribex.libmakeup.data.ThemeParam;

import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public class CameraGPUImageEyeContactFilter extends CameraGPUImageBeautyFilter implements FaceManager.FaceListener, RatioAdjustable {

    public static final float MAX_EYE_CONTACT_RATIO = 1.0f;
    /**
     * Passes positions straight to gl_Position with no matrix, so vertex data must already be in
     * clip space; only the first two texture coordinates are forwarded to the fragment shader
     * given as code.
     */
    public static final String CONTACT_DEFAULT_VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec2 inputTextureCoordinate;\n" +
            "attribute vec2 inputTextureCoordinate2;\n" +
            "attribute vec2 inputTextureCoordinate3;\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            "void main(){\n" +
            "textureCoordinate=inputTextureCoordinate;\n" +
            "textureCoordinate2=inputTextureCoordinate2;\n" +
            "gl_Position=position;\n" +
            "}";
    private float[] colorRGB = {0.9f, 0.1f, 0.2f, 1.0f};
    private float mixCOEF = 0.6f;
    private int mixCOEFLocations;
    /**
     * Default for the isOrigin uniform, pushed once in onInit; draw overrides it to 1 for the
     * camera pass and 0 for the eye pass.
     */
    private float isOrigin = 1.0f;
    private int isOriginLocations;
    private float sizeRatio;
    private int sizeRatioLocations;
    private Context mContext;
    private int mPositionLoction;
    private int mInputTexuteCoordLocaion;
    private int mInputTexuteCoord2Locaion;
    private int mInputTextureLocation;
    private int mInputTexture2Location;
    private int mInputTexture3Location;
    private int textureSize;
    private int textureSizeLocations;
    /**
     * Holds the mask texture id, -1 until an upload stores one; draw skips the eye pass while it
     * is -1.
     */
    private AtomicInteger filterSourceTexture2 = new AtomicInteger(-1);
    /**
     * Holds the eye-colour texture id, -1 until an upload stores one, bound to texture unit 3
     * during the eye pass.
     */
    private AtomicInteger filterSourceTexture3 = new AtomicInteger(-1);
    private int textureWidth = 0;
    private int textureHeight = 0;
    private String code;

    /**
     * The vertex shader is fixed and only the fragment shader source varies; code is kept so
     * copyFilter can build an identical program.
     */
    public CameraGPUImageEyeContactFilter(String code, Context context) {
        super(CONTACT_DEFAULT_VERTEX_SHADER, code);
        this.code = code;
        mContext = context;
    }

    @Override
    public void onInit() {
        // The parent builds the program first, so every location lookup below needs super.onInit
        // to run before it.
        super.onInit();
        mixCOEFLocations = GLES20.glGetUniformLocation(getProgram(), "mixCOEF");
        isOriginLocations = GLES20.glGetUniformLocation(getProgram(), "isOrigin");
        sizeRatioLocations = GLES20.glGetUniformLocation(getProgram(), "sizeRatio");
        textureSizeLocations = GLES20.glGetUniformLocation(getProgram(), "textureSize");

        _eyeCenterIndex = GLES20.glGetUniformLocation(getProgram(), "eyeCenter");
        _eyeCorner1Index = GLES20.glGetUniformLocation(getProgram(), "eyeCorner1");
        _eyeCorner2Index = GLES20.glGetUniformLocation(getProgram(), "eyeCorner2");
        mPositionLoction = GLES20.glGetAttribLocation(getProgram(), "position");
        mInputTexuteCoordLocaion = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate");
        mInputTexuteCoord2Locaion = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        mInputTextureLocation = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture");
        mInputTexture2Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        mInputTexture3Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture3");

        // Sends the starting mixCOEF and isOrigin through the parent's setters; draw sets both
        // again every frame anyway.
        setMixCOEFLocation();
        setIsOriginLocations();

        // Both textures are queued, not loaded here, so they appear only after a later draw runs
        // its pending tasks.
        setBitmap2(createBitmap2ByStatusPos());
        setBitmap3(createBitmap3ByStatusPos());
    }

    private int _eyeCenterIndex;
    private int _eyeCorner1Index;
    private int _eyeCorner2Index;

    @Override
    public void draw(int cameraTexture, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {

        // Returning before runPendingOnDrawTasks means queued texture uploads stay pending until
        // at least one face is reported.
        if (FaceManager.getInstance().getFaces() == null || FaceManager.getInstance().getFaces().length <= 0) {
            return;
        }
        GLES20.glUseProgram(mGLProgId);
        // Runs after glUseProgram so queued uniform writes and texture uploads hit this program on
        // the GL thread.
        runPendingOnDrawTasks();
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(error));
        }

        if (!mIsInitialized) {
            return;
        }

        //渲染原背景图

        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        // Camera pass: mixCOEF 1 and isOrigin 1 tell the shader to output the plain camera image
        // over the whole quad.
        GLES20.glUniform1f(mixCOEFLocations, 1f);
        GLES20.glUniform1f(isOriginLocations, 1f);

        // With -1 no camera texture is bound and whatever is on unit 0 is drawn.
        if (cameraTexture != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, cameraTexture);
            GLES20.glUniform1i(mInputTextureLocation, 0);
        }

        error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(error));
        }

        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(mPositionLoction, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(mPositionLoction);

        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(mInputTexuteCoordLocaion, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(mInputTexuteCoordLocaion);

        error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(error));
        }

        // Four vertices as a triangle strip cover the full quad from vertexBuffer, e.g. corners of
        // a 2-float-per-vertex rectangle.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(mPositionLoction);
        GLES20.glDisableVertexAttribArray(mInputTexuteCoordLocaion);
        // -1 means no mask texture yet. Only the camera image is drawn that frame.
        if (filterSourceTexture2.get() == -1) {
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            return;
        }

        // blend options

        GLES20.glEnable(GLES20.GL_BLEND);
        // Premultiplied-alpha blending: the eye colour is added and the camera pixel below is kept
        // in proportion to one minus its alpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // Eye pass uses the user's current strength and size ratio, so changes made through the
        // setters show up on the next frame.
        GLES20.glUniform1f(mixCOEFLocations, mixCOEF);
        GLES20.glUniform1f(isOriginLocations, 0f);
        GLES20.glUniform1f(sizeRatioLocations, sizeRatio);
        // set eye position
        BeautyData data = FaceManager.getInstance().getFaces()[0].faceData;


        // Left eye centre and two corners are supplied as texture-space points so the shader can
        // place the colour relative to that eye.
        GLES20.glUniform2fv(_eyeCenterIndex, 1, EyeCoordinateStorage.get_eyeTextureCoordinate74FB());
        GLES20.glUniform2fv(_eyeCorner1Index, 1, EyeCoordinateStorage.get_eyeTextureCoordinate52FB());
        GLES20.glUniform2fv(_eyeCorner2Index, 1, EyeCoordinateStorage.get_eyeTextureCoordinate55FB());

        // set texture 2
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture2.get());
        GLES20.glUniform1i(mInputTexture2Location, 2);
        // set texture 3
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture3.get());
        GLES20.glUniform1i(mInputTexture3Location, 3);

        //  draw left eye
        GLES20.glVertexAttribPointer(mPositionLoction, 2, GLES20.GL_FLOAT, false, 0, EyeCoordinateStorage.get_leftEyeCubeCoordinateFB());
        GLES20.glEnableVertexAttribArray(mPositionLoction);
        GLES20.glVertexAttribPointer(mInputTexuteCoordLocaion, 2, GLES20.GL_FLOAT, false, 0, EyeCoordinateStorage.get_leftEyeTextureCoordinateFB());
        GLES20.glEnableVertexAttribArray(mInputTexuteCoordLocaion);
        GLES20.glVertexAttribPointer(mInputTexuteCoord2Locaion, 2, GLES20.GL_FLOAT, false, 0, EyeCoordinateStorage.get_leftEyeMaskTextureCoordinateFB());
        GLES20.glEnableVertexAttribArray(mInputTexuteCoord2Locaion);
        // Each vertex has two floats, so the vertex count is half the array length, e.g. 36 floats
        // give 18 vertices or 6 triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, EyeCoordinateStorage.getCoordinateArrayLength() >> 1);
        // right eye
        GLES20.glUniform2fv(_eyeCenterIndex, 1, EyeCoordinateStorage.get_eyeTextureCoordinate77FB());
        GLES20.glUniform2fv(_eyeCorner1Index, 1, EyeCoordinateStorage.get_eyeTextureCoordinate58FB());
        GLES20.glUniform2fv(_eyeCorner2Index, 1, EyeCoordinateStorage.get_eyeTextureCoordinate61FB());
        //  draw right eye
        GLES20.glVertexAttribPointer(mPositionLoction, 2, GLES20.GL_FLOAT, false, 0, EyeCoordinateStorage.get_rightEyeCubeCoordinateFB());
        GLES20.glEnableVertexAttribArray(mPositionLoction);
        GLES20.glVertexAttribPointer(mInputTexuteCoordLocaion, 2, GLES20.GL_FLOAT, false, 0, EyeCoordinateStorage.get_rightEyeTextureCoordinateFB());
        GLES20.glEnableVertexAttribArray(mInputTexuteCoordLocaion);
        GLES20.glVertexAttribPointer(mInputTexuteCoord2Locaion, 2, GLES20.GL_FLOAT, false, 0, EyeCoordinateStorage.get_rightEyeMaskTextureCoordinateFB());
        GLES20.glEnableVertexAttribArray(mInputTexuteCoord2Locaion);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, EyeCoordinateStorage.getCoordinateArrayLength() >> 1);

        GLES20.glDisableVertexAttribArray(mPositionLoction);
        GLES20.glDisableVertexAttribArray(mInputTexuteCoordLocaion);
        GLES20.glDisableVertexAttribArray(mInputTexuteCoord2Locaion);
        GLES20.glDisable(GLES20.GL_BLEND);

        // Restores depth testing, which was turned off at the start of draw, on this exit path as
        // on the early one.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }


    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // The shader receives the output size in pixels as a vec2, e.g. 720 by 1280.
        float[] textureSize = new float[]{width, height};
        setFloatVec2(textureSizeLocations, textureSize);
    }

    private void setIsOriginLocations() {
        setFloat(isOriginLocations, isOrigin);
    }

    private void setMixCOEFLocation() {
        setFloat(mixCOEFLocations, mixCOEF);
    }

    /**
     * Only stored; draw sends it as the mixCOEF uniform on the next frame.
     */
    public void setMixCOEF(float mixCOEF) {
        this.mixCOEF = mixCOEF;
    }

    /**
     * Only stored; draw sends it as the sizeRatio uniform on the next frame.
     */
    public void setEyeContactSizeRatio(float ratio) {
        this.sizeRatio = ratio;
    }

    public void setBitmap2(MaskGenerator bitmap2) {
        // The worker is given the id holder that draw reads, and true as its last argument; it
        // runs on the next draw that reaches runPendingOnDrawTasks.
        runOnDraw(new LoadTextureWorker(filterSourceTexture2, bitmap2, true));
    }

    public void setBitmap3(MaskGenerator bitmap3) {
        runOnDraw(new LoadTextureWorker(filterSourceTexture3, bitmap3, true));
    }

    @Override
    public GPUDrawFilter copyFilter() {
        // The copy takes the shader source, context, and blend strength, and queues a fresh mask
        // upload; the copy's own onInit queues both textures again.
        new CoordTransform(BitmapHolder.width, BitmapHolder.height);
        CameraGPUImageEyeContactFilter filter = new CameraGPUImageEyeContactFilter(code, mContext);
        filter.setMixCOEF(this.mixCOEF);
        filter.setBitmap2(createBitmap2ByStatusPos());
        return filter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each id is deleted only if set, then reset to -1 so a repeated destroy does nothing and
        // a later draw falls back to the camera-only pass.
        if (filterSourceTexture2.get() != -1) {
            GLES20.glDeleteTextures(1, new int[]{filterSourceTexture2.get()}, 0);
            filterSourceTexture2.set(-1);
        }
        if (filterSourceTexture3.get() != -1) {
            GLES20.glDeleteTextures(1, new int[]{filterSourceTexture3.get()}, 0);
            filterSourceTexture3.set(-1);
        }
    }

    /**
     * Each call builds a generator that reads the eye mask from the app assets when the worker
     * asks for the bitmap, not at creation.
     */
    private MaskGenerator createBitmap2ByStatusPos() {
        MaskGenerator maskGenerator = new MaskGenerator() {
            @Override
            public Bitmap generateBitmap() {
                return BitmapUtil.loadFromAssets(mContext.getResources(), "mask/eye_mask.png");
            }
        };
        return maskGenerator;
    }

    private MaskGenerator createBitmap3ByStatusPos() {
        return new MaskGenerator() {
            @Override
            public Bitmap generateBitmap() {
                Bitmap extraEyeColorBitmap = null;
                // A selected eye-contact item wins; only when none is selected (-1) is the
                // selected theme's eye colour used.
                if (MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos != -1) {
                    extraEyeColorBitmap = new CameraEyeContactRes(mContext).getBitmap(MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos);
                } else if (MakeupStatus.ThemeStatus.sCurSelectThemePos != -1) {
                    CameraThemesRes themesRes = new CameraThemesRes(mContext);
                    ThemeParam themeParam = themesRes.getThemeParams(MakeupStatus.ThemeStatus.sCurSelectThemePos);
                    // A theme without eye colour data yields null, as does having neither an
                    // eye-contact nor a theme selection.
                    if (themeParam != null && themeParam.getEyecolor() != null) {
                        extraEyeColorBitmap = themesRes.getBitmap(MakeupStatus.ThemeStatus.sCurSelectThemePos, themeParam.getEyecolor().getRes_name());
                    }
                }
                return extraEyeColorBitmap;
            }
        };
    }

    @Override
    public void adjustRatio(float ratio) {
        setMixCOEF(ratio);
    }

    @Override
    public void notifySGFaceChanged(FaceManager manager) {
        // With no face the inherited ignoreRendering flag is set and the eye storage is left as it
        // was.
        if (!manager.hasFaces()) {
            ignoreRendering = true;
            return;
        }
        // Storage is refreshed before rendering is re-enabled so the next draw reads coordinates
        // for the current face.
        EyeCoordinateStorage.refreshStorage();
        ignoreRendering = false;
    }
}
