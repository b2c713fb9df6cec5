/*
 * Draws the camera frame over the full output, then redraws both eye regions blended on top using
 * an eye mask texture, an eye-light texture and the first face's eye landmark positions. onInit
 * looks up the shader's attribute and uniform locations and queues loads for the two extra
 * textures with runOnDraw. draw runs those queued tasks after binding the program, so the texture
 * ids stay -1 until a draw has run them; while texture 2 is -1 only the full-frame pass is drawn.
 * The eye triangles come from the shared EyeCoordinateStorage, which notifySGFaceChanged refreshes
 * whenever the face manager reports faces. onDestroy deletes whichever textures were created.
 */
package meltavik.best.libfacestickercamera.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import meltavik.best.libfacestickercamera.data.EyeCoordinateStorage;

import com.miribex.libbeautycommon.data.BeautyData;
import com.miribex.libbeautycommon.face.FaceManager;
import org.obvivex.lib.bitmap.BitmapUtil;
import com.miribex.libbeautycommon.mask.MaskGenerator;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Listens to the face manager so the shared eye geometry is rebuilt before the next frame draws
 * it.
 */
public class CameraGPUImageEyeFilter extends CameraGPUImageBeautyFilter implements FaceManager.FaceListener {
    private Context mContext;
    /**
     * Passes three texture coordinate sets through unchanged, keeping only xy of each; the
     * position keeps its xyz and w is forced to 1.0.
     */
    public static final String DEFAULT_VERTEX_SHADER =
            "" +
                    "attribute vec4 position;\n" +
                    "attribute vec4 inputTextureCoordinate;\n" +
                    "attribute vec4 inputTextureCoordinate2;\n" +
                    "attribute vec4 inputTextureCoordinate3;\n" +

                    "varying vec2 textureCoordinate;\n" +
                    "varying vec2 textureCoordinate2;\n" +
                    "varying vec2 textureCoordinate3;\n" +
                    " \n" +
                    "void main()\n" +
                    "{\n" +
                    "    gl_Position = vec4(position.xyz, 1.0);\n" +
                    "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                    "      textureCoordinate2=inputTextureCoordinate2.xy;\n" +

                    "      textureCoordinate3=inputTextureCoordinate3.xy;\n" +
                    "}";
    /**
     * Uploaded to the "eyeLightRatio" uniform at the start of every initialized draw; it stays 0
     * until setEyeLightRatio is called.
     */
    float eyeLightRatio;

    /**
     * Texture ids held in AtomicIntegers and handed to LoadTextureWorker by setBitmap2 and
     * setBitmap3; draw and onDestroy treat -1 as "no texture yet".
     */
    private AtomicInteger filterSourceTexture2 = new AtomicInteger(-1);
    private AtomicInteger filterSourceTexture3 = new AtomicInteger(-1);

    /**
     * Uniform locations for the eye landmark vec2s, filled in onInit; a location of -1 (uniform
     * absent from the shader) makes GL ignore the matching glUniform2fv.
     */
    int _eyeCenterLIndex;
    int _eyeCornerL1Index;
    int _eyeCornerL2Index;

    int _eyeCenterRIndex;
    int _eyeCornerR1Index;
    int _eyeCornerR2Index;
    /**
     * Location of the "isOrigin" uniform: draw writes 1.0 for the full-frame pass and 0.0 for the
     * eye passes, so the fragment shader can tell them apart.
     */
    int isOriginLocations;

    /**
     * Attribute locations looked up in onInit; the names match the attributes declared in
     * DEFAULT_VERTEX_SHADER.
     */
    int mPositionLoction;
    int mInputTexuteCoordLocaion;
    int mInputTexuteCoord2Locaion;
    int mInputTexuteCoord3Locaion;

    int mInputTextureLocation;
    int mInputTexture2Location;
    int mInputTexture3Location;
    int mixCOEFLocations;

    /**
     * The caller's fragment shader must declare the uniforms onInit looks up, or those lookups
     * return -1.
     */
    public CameraGPUImageEyeFilter(Context context, String fragmentShader) {

        super(DEFAULT_VERTEX_SHADER, fragmentShader);
        this.mContext = context;
    }

    @Override
    public void onInit() {
        // Runs before the lookups below, each of which queries getProgram().
        super.onInit();

        mixCOEFLocations = GLES20.glGetUniformLocation(getProgram(), "eyeLightRatio");
        isOriginLocations = GLES20.glGetUniformLocation(getProgram(), "isOrigin");


        mPositionLoction = GLES20.glGetAttribLocation(getProgram(), "position");
        mInputTexuteCoordLocaion = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate");
        mInputTexuteCoord2Locaion = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        mInputTexuteCoord3Locaion = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate3");

        mInputTextureLocation = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture");
        mInputTexture2Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        mInputTexture3Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture3");

        _eyeCenterLIndex = GLES20.glGetUniformLocation(getProgram(), "eyeCenter_l");
        _eyeCornerL1Index = GLES20.glGetUniformLocation(getProgram(), "eyeCorner_l1");
        _eyeCornerL2Index = GLES20.glGetUniformLocation(getProgram(), "eyeCorner_l2");

        _eyeCenterRIndex = GLES20.glGetUniformLocation(getProgram(), "eyeCenter_r");
        _eyeCornerR1Index = GLES20.glGetUniformLocation(getProgram(), "eyeCorner_r1");
        _eyeCornerR2Index = GLES20.glGetUniformLocation(getProgram(), "eyeCorner_r2");

        // Only queues the loads; they run inside the next draw's runPendingOnDrawTasks, so the
        // first frame can still take the early return for a missing mask.
        setBitmap2(createBitmap2ByStatusPos());
        setBitmap3(createBitmap3ByStatusPos());
    }

    /**
     * Draws in two passes with one program: a full-frame quad with isOrigin 1, then left and right
     * eye triangles with isOrigin 0 blended over it.
     */
    @Override
    public void draw(int textureId, FloatBuffer cubeBuffer,
                     FloatBuffer textureBuffer) {


        // The program is made current before the pending tasks run, so any GL calls they make act
        // on this program.
        GLES20.glUseProgram(mGLProgId);
        runPendingOnDrawTasks();

        int err = GLES20.glGetError();
        if (err != GLES20.GL_NO_ERROR) {
            Log.e("GLES", "1 glGetError: 0x" +
                    Integer.toHexString(err));
        }

        // Queued tasks have already run at this point, even when the frame is then skipped.
        if (!mIsInitialized) {
            return;
        }

//draw origin

        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        // Set once per frame; it still applies in the eye passes because the program stays bound.
        GLES20.glUniform1f(mixCOEFLocations, eyeLightRatio);
        GLES20.glUniform1f(isOriginLocations, 1.0f);
        // With textureId -1, unit 0 keeps whatever texture was last bound to it.
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(mInputTextureLocation, 0);
        }

        final int err1 = GLES20.glGetError();
        if (err1 != GLES20.GL_NO_ERROR) {
            Log.e("GLES", "2 glGetError: 0x" +
                    Integer.toHexString(err1));
        }

        // Rewinding matters because glVertexAttribPointer reads from the buffer's current
        // position; two floats per vertex with tight packing (stride 0).
        cubeBuffer.position(0);
        GLES20
                .glVertexAttribPointer(
                        mPositionLoction,
                        2,
                        GLES20.GL_FLOAT,
                        false,
                        0,
                        cubeBuffer);
        GLES20
                .glEnableVertexAttribArray(mPositionLoction);
        textureBuffer.position(0);
        GLES20
                .glVertexAttribPointer(
                        mInputTexuteCoordLocaion,
                        2,
                        GLES20.GL_FLOAT,
                        false,
                        0,
                        textureBuffer);


        GLES20
                .glEnableVertexAttribArray(mInputTexuteCoordLocaion);

        final int err2 = GLES20.glGetError();
        if (err2 != GLES20.GL_NO_ERROR) {
            Log.e("GLES", "3 glGetError: 0x" +
                    Integer.toHexString(err2));
        }
        // Four vertices as a triangle strip cover the full quad; this is the isOrigin 1.0 pass.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // -1 means no mask texture yet. Only the camera image is drawn that frame.
        if (filterSourceTexture2.get() == -1) {
            Log.i("debugblack", "eyelash filterSourceTexture2.get() == -1");
            // Disables the two arrays and restores depth testing, as the normal exit path does,
            // before skipping the eye passes.
            GLES20.glDisableVertexAttribArray(mPositionLoction);
            GLES20.glDisableVertexAttribArray(mInputTexuteCoordLocaion);
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            return;
        }


        // Premultiplied-alpha blending: result = src + dst × (1 − srcAlpha), so a fragment with
        // alpha 0.25 keeps 75% of the frame already drawn beneath it.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);


        // Switches the shader to its eye path for the two triangle draws that follow.
        GLES20.glUniform1f(isOriginLocations, 0.0f);
        /* 算出双眼2D坐标 */
        float[] _leftEyeCenter;
        float[] _leftEyeCorner1;
        float[] _leftEyeCorner2;
        float[] _rightEyeCenter;
        float[] _rightEyeCorner1;
        float[] _rightEyeCorner2;

        // Only the first face's data is read; getPoint returns x at [0] and y at [1], taken from
        // indices 74, 52 and 55 for the left-eye uniforms and 77, 61 and 68 for the right.
        FaceManager nSoulGirlFaceManager = FaceManager.getInstance();
        BeautyData data = nSoulGirlFaceManager.getFaces()[0].faceData;//just pick up the first one.

        _leftEyeCenter = new float[]{data.getPoint(74)[0], data.getPoint(74)[1]};
        _leftEyeCorner1 = new float[]{data.getPoint(52)[0], data.getPoint(52)[1]};
        _leftEyeCorner2 = new float[]{data.getPoint(55)[0], data.getPoint(55)[1]};
        _rightEyeCenter = new float[]{data.getPoint(77)[0], data.getPoint(77)[1]};
        _rightEyeCorner1 = new float[]{data.getPoint(61)[0], data.getPoint(61)[1]};
        _rightEyeCorner2 = new float[]{data.getPoint(68)[0], data.getPoint(68)[1]};


        // Each buffer is direct and native-ordered, 2 floats × 4 bytes = 8 bytes, and is rewound
        // after put so glUniform2fv reads from the first float; all six are allocated anew every
        // frame.
        FloatBuffer _leftEyeCenterFB = ByteBuffer.allocateDirect(_leftEyeCenter.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        _leftEyeCenterFB.put(_leftEyeCenter).position(0);

        FloatBuffer _leftEyeCorner1FB = ByteBuffer.allocateDirect(_leftEyeCorner1.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        _leftEyeCorner1FB.put(_leftEyeCorner1).position(0);

        FloatBuffer _leftEyeCorner2FB = ByteBuffer.allocateDirect(_leftEyeCorner2.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        _leftEyeCorner2FB.put(_leftEyeCorner2).position(0);

        FloatBuffer _rightEyeCenterFB = ByteBuffer.allocateDirect(_rightEyeCenter.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        _rightEyeCenterFB.put(_rightEyeCenter).position(0);

        FloatBuffer _rightEyeCorner1FB = ByteBuffer.allocateDirect(_rightEyeCorner1.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        _rightEyeCorner1FB.put(_rightEyeCorner1).position(0);

        FloatBuffer _rightEyeCorner2FB = ByteBuffer.allocateDirect(_rightEyeCorner2.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        _rightEyeCorner2FB.put(_rightEyeCorner2).position(0);



        // A count of 1 uploads one vec2 from each buffer.
        GLES20.glUniform2fv(_eyeCenterLIndex, 1, _leftEyeCenterFB);
        GLES20.glUniform2fv(_eyeCornerL1Index, 1, _leftEyeCorner1FB);
        GLES20.glUniform2fv(_eyeCornerL2Index, 1, _leftEyeCorner2FB);

        GLES20.glUniform2fv(_eyeCenterRIndex, 1, _rightEyeCenterFB);
        GLES20.glUniform2fv(_eyeCornerR1Index, 1, _rightEyeCorner1FB);
        GLES20.glUniform2fv(_eyeCornerR2Index, 1, _rightEyeCorner2FB);


        /* 设置texture给shader */
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Samplers receive the unit index (0, 3, 4), not the GL_TEXTUREn constant; unit 0 is
        // rebound here even when textureId is -1.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(mInputTextureLocation, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture2.get());
        GLES20.glUniform1i(mInputTexture2Location, 3);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture3.get());
        GLES20.glUniform1i(mInputTexture3Location, 4);


//draw left eye

        GLES20.glVertexAttribPointer(
                mPositionLoction,
                2,
                GLES20.GL_FLOAT,
                false,
                0,
                EyeCoordinateStorage.get_leftEyeCubeCoordinateFB());

        // Left-eye geometry comes from EyeCoordinateStorage: positions, camera texture coordinates
        // and, below, mask texture coordinates on inputTextureCoordinate2.
        GLES20.glEnableVertexAttribArray(mPositionLoction);


        GLES20.glVertexAttribPointer(
                mInputTexuteCoordLocaion,
                2,
                GLES20.GL_FLOAT,
                false,
                0,
                EyeCoordinateStorage.get_leftEyeTextureCoordinateFB());

        GLES20.glEnableVertexAttribArray(mInputTexuteCoordLocaion);



        GLES20.glVertexAttribPointer(
                mInputTexuteCoord2Locaion,
                2,
                GLES20.GL_FLOAT,
                false,
                0,
                EyeCoordinateStorage.get_leftEyeMaskTextureCoordinateFB());

        GLES20.glEnableVertexAttribArray(mInputTexuteCoord2Locaion);

        // Vertex count is the float count halved, since each vertex is two floats: 36 floats give
        // 18 vertices, or 6 triangles; the same length is used for every buffer of both eyes.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0,
                EyeCoordinateStorage.getCoordinateArrayLength() >> 1);




//draw right eye

        GLES20.glVertexAttribPointer(
                mPositionLoction,
                2,
                GLES20.GL_FLOAT,
                false,
                0,
                EyeCoordinateStorage.get_rightEyeCubeCoordinateFB());

        // Re-pointing the same three attributes replaces the left-eye arrays before the second
        // draw.
        GLES20.glEnableVertexAttribArray(mPositionLoction);

        GLES20.glVertexAttribPointer(
                mInputTexuteCoordLocaion,
                2,
                GLES20.GL_FLOAT,
                false,
                0,
                EyeCoordinateStorage.get_rightEyeTextureCoordinateFB());

        GLES20.glEnableVertexAttribArray(mInputTexuteCoordLocaion);



        GLES20.glVertexAttribPointer(
                mInputTexuteCoord2Locaion,
                2,
                GLES20.GL_FLOAT,
                false,
                0,
                EyeCoordinateStorage.get_rightEyeMaskTextureCoordinateFB());

        GLES20.glEnableVertexAttribArray(mInputTexuteCoord2Locaion);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0,
                EyeCoordinateStorage.getCoordinateArrayLength() >> 1);

        Log.i("debugcolor","mPositionLoction:"+mPositionLoction+"  mixCOEFLocations:"+mixCOEFLocations+" _eyeCenterLIndex:"+_eyeCenterLIndex+" isOriginLocations:"+isOriginLocations);





        // Disables every attribute array this filter's shader declares, so none is left enabled
        // for the next program.
        GLES20.glDisableVertexAttribArray(mPositionLoction);
        GLES20.glDisableVertexAttribArray(mInputTexuteCoordLocaion);
        GLES20.glDisableVertexAttribArray(mInputTexuteCoord2Locaion);
        GLES20.glDisableVertexAttribArray(mInputTexuteCoord3Locaion);

        // Restores blending off and depth testing on, matching the state this method set at its
        // start.
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);

        // Unbinds whatever unit is active at this point, which is GL_TEXTURE4 after the bindings
        // above.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
    }

    @Override
    public void notifySGFaceChanged(FaceManager faceManager) {
        // With no face, rendering is flagged off and the stored eye geometry is left as it was.
        if (!faceManager.hasFaces()) {
            ignoreRendering = true;
            return;
        }

        // make the point set on the storage with latest ones
        EyeCoordinateStorage.refreshStorage();
        ignoreRendering = false;
    }


    public void setBitmap2(MaskGenerator mg) {
        // Queues the load; it runs at the next draw, when a GL context is current.
        runOnDraw(new LoadTextureWorker(filterSourceTexture2, mg, true));
    }

    public void setBitmap3(MaskGenerator mg) {
        runOnDraw(new LoadTextureWorker(filterSourceTexture3, mg, true));
    }


    /**
     * The generator reads the mask image from the app assets when the queued worker calls it,
     * using the context given to the constructor.
     */
    private MaskGenerator createBitmap2ByStatusPos() {
        return new MaskGenerator() {
            @Override
            public Bitmap generateBitmap() {
                return BitmapUtil.loadFromAssets(mContext.getResources(), "mask/eye_mask.png");
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each id is deleted only when a texture exists and is then reset to -1, so a second
        // onDestroy deletes nothing.
        if (filterSourceTexture2.get() != -1) {
            GLES20.glDeleteTextures(1, new int[]{
                    filterSourceTexture2.get()
            }, 0);
            filterSourceTexture2.set(-1);
        }
        if (filterSourceTexture3.get() != -1) {
            GLES20.glDeleteTextures(1, new int[]{
                    filterSourceTexture3.get()
            }, 0);
            filterSourceTexture3.set(-1);
        }
    }


    /**
     * Supplies the eye-light image that draw binds on texture unit 4.
     */
    private MaskGenerator createBitmap3ByStatusPos() {
        return new MaskGenerator() {
            @Override
            public Bitmap generateBitmap() {
                return BitmapUtil.loadFromAssets(mContext.getResources(), "filter/eye/eyeLight1.png");
            }
        };
    }

    public void setEyeLightRatio(float eyeLightRatio) {
        // No range check; the value is uploaded at the next draw.
        this.eyeLightRatio=eyeLightRatio;
    }
}
