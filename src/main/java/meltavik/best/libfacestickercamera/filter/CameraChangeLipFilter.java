/*
 * Tints the lips of the first tracked face in a camera frame with OpenGL ES 2.0.
 * notifySGFaceChanged gets face landmark updates. It first builds a four-sided frame around the
 * mouth from five landmarks, then fills a 44-triangle mesh from that frame and twenty lip
 * landmarks, and converts the mesh into clip-space positions. draw copies the camera texture in a
 * first pass. Once a mask texture is loaded, it blends a colored second pass over that mesh,
 * sampling both the frame and a mouth mask whose fixed mesh is built in the constructor. The face
 * callback writes the mesh arrays and draw reads them every frame, so all three must keep the same
 * 264-float length and slot order.
 */
package meltavik.best.libfacestickercamera.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import meltavik.best.libfacestickercamera.util.BitmapDbUtil;

import com.miribex.libbeautycommon.data.BeautyData;
import com.miribex.libbeautycommon.data.BitmapHolder;
import com.miribex.libbeautycommon.face.FaceManager;
import com.miribex.libbeautycommon.h.geometry.CoordTransform;
import com.miribex.libbeautycommon.filter.GPUDrawFilter;
import com.miribex.libbeautycommon.filter.RatioAdjustable;
import com.miribex.libbeautycommon.mask.MaskGenerator;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The class also serves as the face listener that supplies its geometry, and as a RatioAdjustable
 * whose ratio sets the strength of the color pass.
 */
public class CameraChangeLipFilter extends CameraGPUImageBeautyFilter implements FaceManager.FaceListener, RatioAdjustable {
    /**
     * Passes the position through unchanged and forwards two texture coordinate sets. draw feeds
     * the first with frame coordinates and the second with mouth mask coordinates. The ratio,
     * lipstickColor and isOrigin uniforms looked up in onInit are not declared here, so they must
     * come from the shader source passed in as code.
     */
    public static final String CHANGEBROW_BEAUTY_DEFAULT_VERTEX_SHADER = "" +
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


    /**
     * Uniform location of "ratio": draw writes 1.0 in the first pass and mixCOEF in the second.
     */
    private int mixCOEFLocations;
    /**
     * Uniform location of "lipstickColor", a vec4 set to opaque black in the first pass and to
     * colorRGB in the second.
     */
    private int colorRGBLocation;
    /**
     * Uniform location of "isOrigin": draw sets 1.0 for the copy pass and 0.0 for the color pass.
     */
    private int isOriginLocations;

    /**
     * Attribute for the first coordinate set. It points at the frame coordinates in the first pass
     * and at faceMouthTextureCoordinate in the second.
     */
    private int mInputTexuteCoordLocaion;
    /**
     * Attribute for the second coordinate set. It is enabled only during the color pass, where it
     * reads _mouthMaskTextureCoordinate.
     */
    private int mInputTexuteCoord2Locaion;
    private int mInputTextureLocation;
    /**
     * Sampler location for the mask texture. draw sets it to 3, which is the texture unit index,
     * not the texture id.
     */
    private int mInputTexture2Location;

    /**
     * RGBA color sent with glUniform4fv and a count of 1, so any replacement array must hold at
     * least four floats; the default is mostly red at full alpha.
     */
    private float [] colorRGB= new float[]{0.9f, 0.1f, 0.2f, 1f};
    /**
     * Strength of the color pass, sent as "ratio" in the second pass. setMixCOEF and adjustRatio
     * overwrite it without clamping.
     */
    private float mixCOEF=0.6f;

    private float  isOrigin=1.0f;
    /**
     * Corners of the frame around the mouth. computeFaceLocation writes them and
     * configureCubeCoordinate reads them, so for a given face update the second call must come
     * after the first.
     */
    float [] pLeftTop=new float[2];

    float [] pRightTop   =new float[2];
    float [] pLeftBottom =new float[2];
    float [] pRightBottom=new float[2];
    /**
     * Top middle is landmark 49 itself; bottom middle lies 0.8 of the way from landmark 49 toward
     * landmark 16.
     */
    float [] pTopMiddle   =new float[2];
    float [] pBottomMiddle=new float[2];

    /**
     * Fixed coordinates in mask-image space, replaced in the constructor. 264 floats are 132
     * vertices of two floats each, exactly the vertex count draw passes to glDrawArrays.
     */
    float [] _mouthMaskTextureCoordinate=new float[264];
    /**
     * Landmark coordinates in the camera frame, stored in the same triangle order as the mask
     * array. mapTexture flips their y in place after they are filled.
     */
    float [] faceMouthTextureCoordinate =new float[264];
    /**
     * Clip-space positions derived from faceMouthTextureCoordinate by mapTexture. They are all
     * zeros until the first face update, so a color pass before then draws only degenerate
     * triangles at the center and nothing becomes visible.
     */
    float [] _cube                      =new float[264];
    public static final float MAX_LIP_RATIO = 1.0f;
    private static final String TAG = "janedev";
    private volatile boolean hasConvertToCube = false;
    /**
     * Shader source kept so copyFilter can build a filter with the same program.
     */
    private String code;
    /**
     * Used to open the mask images from assets, through its application context.
     */
    private Context mContext;

    /**
     * The mask mesh is built here because it is plain array work that needs no GL context, so it
     * is ready before onInit or any draw runs.
     */
    public CameraChangeLipFilter(String code,Context context) {
        super(CHANGEBROW_BEAUTY_DEFAULT_VERTEX_SHADER, code);
        this.code = code;
        this.mContext=context;
        configureMouthMaskTextureCoordinate();
    }


    @Override
    public void onInit() {
        // The lookups below query the program that getProgram returns, so it must exist first. A
        // name that is not an active uniform or attribute yields -1, and GL ignores glUniform
        // calls made with location -1.
        super.onInit();
        Log.i(TAG,"CameraChangeLipFilter  onInit");
        mixCOEFLocations  = GLES20.glGetUniformLocation(getProgram(),"ratio");
        colorRGBLocation = GLES20.glGetUniformLocation(getProgram(),"lipstickColor");
        isOriginLocations  = GLES20.glGetUniformLocation(getProgram(),"isOrigin");

        mInputTexuteCoordLocaion=GLES20.glGetAttribLocation(getProgram(),"inputTextureCoordinate");
        mInputTexuteCoord2Locaion=GLES20.glGetAttribLocation(getProgram(),"inputTextureCoordinate2");
        mInputTextureLocation=GLES20.glGetUniformLocation(getProgram(),"inputImageTexture");
        mInputTexture2Location=GLES20.glGetUniformLocation(getProgram(),"inputImageTexture2");
        // The masks are not decoded here. Each MaskGenerator reads its asset only when
        // generateBitmap is called, and the loading work goes to runOnDraw. Until a texture id
        // appears in filterSourceTexture2, draw stops after the first pass.
        MaskGenerator  maskGenerator2 =createBitmap2();
        setBitmap2(maskGenerator2);
        MaskGenerator  maskGenerator3 =createBitmap3();
        setBitmap3(maskGenerator3);
    }

    @Override
    public void draw(int textureid ,FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // The program becomes current before the pending tasks run, so any uniform they set lands
        // in this program; glUniform always targets the program in use.
        GLES20.glUseProgram(mGLProgId);
        runPendingOnDrawTasks();

        // glGetError returns one recorded error and clears it, so each numbered check below mostly
        // reports errors raised since the previous one.
        int errorCode = GLES20.glGetError();
        if (errorCode != 0) {
            Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(errorCode));
        }
        // Pending tasks still run for an uninitialized filter, but nothing is drawn until
        // mIsInitialized is true.
        if(mIsInitialized==false){
            return;
        }
        // first pass: draw the original frame unchanged
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        // These values differ from the color pass. draw sets them again every frame because the
        // previous frame left the second-pass values in the program.
        GLES20.glUniform1f(mixCOEFLocations, 1.0f);

        GLES20.glUniform1f(isOriginLocations, 1.0f);
        GLES20.glUniform4fv(colorRGBLocation, 1, new float[]{0,0,0,1.0f}, 0);
        // With -1 nothing is bound here, so unit 0 keeps whatever texture was bound to it before.
        if (textureid != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureid);
            // The sampler takes unit number 0, not the texture id. Unit 0 stays bound through the
            // color pass, so that pass samples the same frame through this sampler.
            GLES20.glUniform1i(mGLUniformTexture, 0);
        }
        errorCode = GLES20.glGetError();
        if (errorCode != 0) {
            Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(errorCode));
        }

        // Both buffers are read as two floats per vertex starting at the current position, so they
        // are rewound and must hold at least the four vertices drawn below.
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);

        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(mInputTexuteCoordLocaion, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(mInputTexuteCoordLocaion);

        errorCode = GLES20.glGetError();
        if (errorCode != 0) {
            Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(errorCode));
        }

        // Four vertices drawn as a triangle strip make two triangles covering the quad given by
        // cubeBuffer.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mInputTexuteCoordLocaion);
        // -1 means no mask texture yet. Only the camera image is drawn that frame.
        if (filterSourceTexture2.get() == -1) {
            Log.i(TAG,"CameraChangeLipFilter  ilterSourceTexture2.get() == -1");
            // Depth test is restored on this early exit as well as at the end, so the caller gets
            // the same GL state on either path.
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            return;
        }

        // second pass: blend the lipstick color over the mouth mesh
        GLES20.glEnable(GLES20.GL_BLEND);
        // The source is added at full weight and the existing pixel is scaled by one minus source
        // alpha, which suits premultiplied color. Example: source (0.3, 0.05, 0.1, alpha 0.5) over
        // pixel (0.8, 0.6, 0.5) gives (0.3+0.4, 0.05+0.3, 0.1+0.25) = (0.7, 0.35, 0.35).
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // mixCOEF and colorRGB are read here at draw time, so setter calls take effect on the next
        // frame without any queued task.
        GLES20.glUniform1f(mixCOEFLocations, mixCOEF);
        GLES20.glUniform1f(isOriginLocations, 0.0f);
        GLES20.glUniform4fv(colorRGBLocation, 1, colorRGB, 0);
        // Only face 0 is checked. A valid face uses the texture loaded from
        // realtime_mouth_open.png, otherwise the one from realtime_mouth_close.png; both go to
        // unit 3 through the same sampler.
        if(FaceManager.getInstance().getFaces()[0].faceData.isFaceValid()){
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture2.get());
            GLES20.glUniform1i(mInputTexture2Location, 3);
        } else {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture3.get());
            GLES20.glUniform1i(mInputTexture2Location, 3);
        }
        // A client-side attribute array must be a direct buffer in native byte order. Each float
        // takes 4 bytes, so 264 floats need 1056 bytes. The buffers are rebuilt every frame from
        // the current arrays, so each draw uses the latest face update.
        ByteBuffer bbb = ByteBuffer.allocateDirect(_cube.length * 4);
        bbb.order(ByteOrder.nativeOrder()); // use the device hardware's native byte order

        FloatBuffer finalBuffer= bbb.asFloatBuffer();  // create a floating point buffer from the ByteBuffer
        finalBuffer.put(_cube);     // add the coordinates to the FloatBuffer
        // Rewinding is required because put left the position at the end, and the pointer reads
        // from the current position.
        finalBuffer.position(0);
        // Positions come from _cube, which is already in clip space.
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, finalBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);


        ByteBuffer bbb2 = ByteBuffer.allocateDirect(faceMouthTextureCoordinate.length * 4);
        bbb2.order(ByteOrder.nativeOrder()); // use the device hardware's native byte order

        FloatBuffer finalBuffer2= bbb2.asFloatBuffer();  // create a floating point buffer from the ByteBuffer
        finalBuffer2.put(faceMouthTextureCoordinate);     // add the coordinates to the FloatBuffer
        finalBuffer2.position(0);
        // The first coordinate set now reads landmark positions, so the frame is sampled exactly
        // where each mesh vertex sits.
        GLES20.glVertexAttribPointer(mInputTexuteCoordLocaion, 2, GLES20.GL_FLOAT, false, 0, finalBuffer2);
        GLES20.glEnableVertexAttribArray(mInputTexuteCoordLocaion);



        ByteBuffer bbb3 = ByteBuffer.allocateDirect(_mouthMaskTextureCoordinate.length * 4);
        bbb3.order(ByteOrder.nativeOrder()); // use the device hardware's native byte order

        FloatBuffer finalBuffer3= bbb3.asFloatBuffer();  // create a floating point buffer from the ByteBuffer
        finalBuffer3.put(_mouthMaskTextureCoordinate);    // add the coordinates to the FloatBuffer
        finalBuffer3.position(0);

        // The second set pairs each vertex with a fixed spot in the mask image. The mask follows
        // the mouth because both arrays list the same triangles in the same order.
        GLES20.glVertexAttribPointer(mInputTexuteCoord2Locaion, 2, GLES20.GL_FLOAT, false, 0, finalBuffer3);
        GLES20.glEnableVertexAttribArray(mInputTexuteCoord2Locaion);

        // 132 vertices drawn as separate triangles make 44 triangles, one per six floats in each
        // array. This count must change together with all three arrays.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 132);

        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mInputTexuteCoordLocaion);
        GLES20.glDisableVertexAttribArray(mInputTexuteCoord2Locaion);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);

        // The active unit is still 3 here, so this unbinds the mask while unit 0 keeps the frame
        // texture.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }


    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
    }
    private void setColorRGBLocation() {
        runOnDraw(new Runnable() {

            @Override
            public void run() {
                GLES20.glUniform4fv(colorRGBLocation, 1, colorRGB, 0);

            }
        });
    }

    private void setIsOriginLocations() {
        setFloat(isOriginLocations, isOrigin);
    }

    private void setMixCOEFLocation() {
        setFloat(mixCOEFLocations, mixCOEF);
    }

    /**
     * Only stored; the next draw sends it as "ratio". There is no range check, so any float passes
     * through to the shader.
     */
    public void setMixCOEF(float i) {
        mixCOEF=i;
    }

    /**
     * The array itself is kept, not a copy, so later writes to it by the caller change the next
     * frame's color. copyFilter hands the same array to the copy, which then shares it.
     */
    public void setColorRGB(float[] colorRGB) {
        this.colorRGB=colorRGB;
    }
    /**
     * The holder goes to the worker together with the generator. draw treats the holder value -1
     * as no mask yet, and onDestroy deletes whatever id it holds.
     */
    public void setBitmap2(MaskGenerator maskGenerator) {
        runOnDraw(new LoadTextureWorker(filterSourceTexture2, maskGenerator, true));
    }

    public void setBitmap3(MaskGenerator maskGenerator) {
        runOnDraw(new LoadTextureWorker(filterSourceTexture3, maskGenerator, true));
    }

    /**
     * The copy gets the same shader source, context, strength and color array, but not the loaded
     * textures or the current face geometry. Its constructor builds its own mask mesh, and its own
     * onInit queues its own mask loads.
     */
    @Override
    public GPUDrawFilter copyFilter() {
        CoordTransform coordTransform = new CoordTransform(BitmapHolder.width, BitmapHolder.height);
        CameraChangeLipFilter blendfilter=new CameraChangeLipFilter(code,mContext);
        blendfilter.setMixCOEF(this.mixCOEF);
        blendfilter.setColorRGB(this.colorRGB);
        return blendfilter;
    }


    /**
     * GL deletes need this filter's GL context to be current. Resetting each holder to -1 stops
     * draw from binding a deleted id and keeps a second onDestroy from deleting it again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (filterSourceTexture2.get() != -1) {
            GLES20.glDeleteTextures(1, new int[] { filterSourceTexture2.get() }, 0);
            filterSourceTexture2.set(-1);
        }
        if (filterSourceTexture3.get() != -1) {
            GLES20.glDeleteTextures(1, new int[] { filterSourceTexture3.get() }, 0);
            filterSourceTexture3.set(-1);
        }
    }


    /**
     * Texture id holders where -1 means not loaded or already deleted. AtomicInteger makes a value
     * written on one thread visible to reads on another.
     */
    private AtomicInteger filterSourceTexture2 =new AtomicInteger(-1);
    private AtomicInteger filterSourceTexture3 =new AtomicInteger(-1);



    /**
     * Returns a generator that reads the bitmap only when generateBitmap is called, so decoding
     * happens wherever the texture worker calls it, not in onInit.
     */
    private MaskGenerator createBitmap2() {

        MaskGenerator maskGenerator =new MaskGenerator() {
            @Override
            public Bitmap generateBitmap() {
                // The path is relative to the app's assets folder.
                Bitmap bitmap = BitmapDbUtil.getImageFromAssetsFile(mContext.getApplicationContext().getResources(), "cameramakeup/lip/realtime_mouth_open.png");
                return  bitmap;
            }
        };

        return maskGenerator;
    };

    /**
     * Same as createBitmap2, but for the texture used when face 0 is not valid.
     */
    private MaskGenerator createBitmap3() {

        MaskGenerator maskGenerator =new MaskGenerator() {
            @Override
            public Bitmap generateBitmap() {
                Bitmap bitmap = BitmapDbUtil.getImageFromAssetsFile(mContext.getApplicationContext().getResources(), "cameramakeup/lip/realtime_mouth_close.png");
                return  bitmap;
            }
        };

        return maskGenerator;
    };



    private float[] noRotationTextureCoordinates = new float[]{
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };




    /**
     * Called through RatioAdjustable. The ratio becomes mixCOEF and reaches the shader on the next
     * draw.
     */
    @Override
    public void adjustRatio(float ratio) {
        setMixCOEF(ratio);

    }

    /**
     * With no faces it only sets ignoreRendering and returns, leaving the arrays from the last
     * face untouched. Otherwise computeFaceLocation must run before configureCubeCoordinate,
     * because the second reads the frame corners that the first writes.
     */
    @Override
    public void notifySGFaceChanged(FaceManager faceManager) {
        if (faceManager.hasFaces() == false) {
            ignoreRendering = true;
            return;
        }
        computeFaceLocation(faceManager);
        configureCubeCoordinate(faceManager);

        // Cleared only after both arrays hold the new face.
        ignoreRendering = false;

    }


    // Triangle mesh over the mouth mask texture; each vertex pairs with the same slot of faceMouthTextureCoordinate.
    public void configureMouthMaskTextureCoordinate() {
        // The corners and edge midpoints span the full 0..1 range of the mask image, so the outer
        // triangles reach the image border.
        float[] maskLeftTop=new float[]{0.f,0.f};
        float[] maskRightTop=new float[]{1.f,0.f};

        float[] maskLeftBottom=new float[]{0.f,1.f};
        float[] maskRightBottom=new float[]{1.f,1.f};

        float[] maskTopMiddle=new float[]{0.5f,0.f};
        float[] maskBottomMiddle=  new float[]{0.5f,1.f};

        // Points 84 to 95 form a ring that the first 18 triangles join to the corners and
        // midpoints. Points 96 to 103 form an inner ring that the next 20 triangles join to the
        // outer one, and the last 6 triangles fill the inner ring.
        float[] mask84=new float[]{0.185567f,0.4090909f};
        float[] mask85=  new float[]{0.3024055f,0.31060606f};

        float[] mask86=new float[]{0.4089347f,0.2651515f};
        float[] mask87=new float[]{0.52577317f,0.3181818f};

        float[] mask88=  new float[]{0.61168385f,0.27272728f};
        float[] mask89=new float[]{0.7010309f,0.32575756f};

        float[] mask90=new float[]{0.814433f,0.42424244f};
        float[] mask91=  new float[]{0.7353952f,0.6287879f};

        float[] mask92=new float[]{0.6460481f,0.7348485f};
        float[] mask93=new float[]{0.5154639f,0.7878788f};

        float[] mask94=  new float[]{0.4054983f,0.75757575f};
        float[] mask95=new float[]{0.28178695f,0.6287879f};

        float[] mask96=new float[]{0.22336769f,0.4090909f};
        float[] mask97=  new float[]{0.37800688f,0.43939394f};

        float[] mask98=new float[]{0.5154639f,0.46969697f};
        float[] mask99=new float[]{0.67697597f,0.4469697f};

        float[] mask100=  new float[]{0.79037803f,0.43939394f};
        float[] mask101=new float[]{0.66323024f,0.52272725f};

        float[] mask102=new float[]{0.5154639f,0.5833333f};
        float[] mask103=  new float[]{0.37457046f,0.52272725f};



        // Each row is one triangle of three x,y pairs. Rows must stay in the same order as the
        // slots in configureCubeCoordinate, because draw pairs both arrays vertex by vertex. The
        // new array has the same 264-float length as the one the field started with.
        _mouthMaskTextureCoordinate=new float[] {
                maskLeftTop[0], maskLeftTop[1], mask84[0], mask84[1], mask85[0], mask85[1],
                maskLeftTop[0], maskLeftTop[1], mask85[0], mask85[1], mask86[0], mask86[1],
                maskLeftTop[0], maskLeftTop[1], mask86[0], mask86[1], maskTopMiddle[0], maskTopMiddle[1],
                maskLeftTop[0], maskLeftTop[1], mask84[0], mask84[1], maskLeftBottom[0], maskLeftBottom[1],
                maskTopMiddle[0], maskTopMiddle[1], mask86[0], mask86[1], mask87[0], mask87[1],
                maskTopMiddle[0], maskTopMiddle[1], mask87[0], mask87[1], mask88[0], mask88[1],
                maskRightTop[0], maskRightTop[1], mask88[0], mask88[1], maskTopMiddle[0], maskTopMiddle[1],
                maskRightTop[0], maskRightTop[1], mask88[0], mask88[1], mask89[0], mask89[1],
                maskRightTop[0], maskRightTop[1], mask89[0], mask89[1], mask90[0], mask90[1],
                maskRightTop[0], maskRightTop[1], mask90[0], mask90[1], maskRightBottom[0], maskRightBottom[1],
                maskRightBottom[0], maskRightBottom[1], mask90[0], mask90[1], mask91[0], mask91[1],
                maskRightBottom[0], maskRightBottom[1], mask91[0], mask91[1], mask92[0], mask92[1],
                maskRightBottom[0], maskRightBottom[1], mask92[0], mask92[1], maskBottomMiddle[0], maskBottomMiddle[1],
                maskBottomMiddle[0], maskBottomMiddle[1], mask92[0], mask92[1], mask93[0], mask93[1],
                maskBottomMiddle[0], maskBottomMiddle[1], mask93[0], mask93[1], mask94[0], mask94[1],
                maskLeftBottom[0], maskLeftBottom[1], mask94[0], mask94[1], maskBottomMiddle[0], maskBottomMiddle[1],
                maskLeftBottom[0], maskLeftBottom[1], mask94[0], mask94[1], mask95[0], mask95[1],
                maskLeftBottom[0], maskLeftBottom[1], mask95[0], mask95[1], mask84[0], mask84[1],
                mask84[0], mask84[1], mask85[0], mask85[1], mask96[0], mask96[1],
                mask85[0], mask85[1], mask96[0], mask96[1], mask97[0], mask97[1],
                mask85[0], mask85[1], mask86[0], mask86[1], mask97[0], mask97[1],
                mask86[0], mask86[1], mask97[0], mask97[1], mask98[0], mask98[1],
                mask86[0], mask86[1], mask87[0], mask87[1], mask98[0], mask98[1],
                mask87[0], mask87[1], mask98[0], mask98[1], mask99[0], mask99[1],
                mask87[0], mask87[1], mask88[0], mask88[1], mask99[0], mask99[1],
                mask88[0], mask88[1], mask89[0], mask89[1], mask99[0], mask99[1],
                mask89[0], mask89[1], mask99[0], mask99[1], mask100[0], mask100[1],
                mask90[0], mask90[1], mask89[0], mask89[1], mask100[0], mask100[1],
                mask90[0], mask90[1], mask91[0], mask91[1], mask100[0], mask100[1],
                mask91[0], mask91[1], mask100[0], mask100[1], mask101[0], mask101[1],
                mask91[0], mask91[1], mask92[0], mask92[1], mask101[0], mask101[1],
                mask92[0], mask92[1], mask101[0], mask101[1], mask93[0], mask93[1],
                mask93[0], mask93[1], mask101[0], mask101[1], mask102[0], mask102[1],
                mask93[0], mask93[1], mask94[0], mask94[1], mask102[0], mask102[1],
                mask94[0], mask94[1], mask102[0], mask102[1], mask103[0], mask103[1],
                mask94[0], mask94[1], mask95[0], mask95[1], mask103[0], mask103[1],
                mask95[0], mask95[1], mask96[0], mask96[1], mask103[0], mask103[1],
                mask84[0], mask84[1], mask95[0], mask95[1], mask96[0], mask96[1],
                mask96[0], mask96[1], mask97[0], mask97[1], mask103[0], mask103[1],
                mask97[0], mask97[1], mask102[0], mask102[1], mask103[0], mask103[1],
                mask97[0], mask97[1], mask98[0], mask98[1], mask102[0], mask102[1],
                mask98[0], mask98[1], mask101[0], mask101[1], mask102[0], mask102[1],
                mask98[0], mask98[1], mask99[0], mask99[1], mask101[0], mask101[1],
                mask99[0], mask99[1], mask100[0], mask100[1], mask101[0], mask101[1]
        };
    }


    // Builds a rectangle around the mouth from face landmarks 1, 31, 43, 49 and 16.
    public void computeFaceLocation(FaceManager faceManager) {
        // Only face 0 is used. Each point is read as x then y, and the mesh code later treats them
        // as 0..1 frame coordinates.
        BeautyData beautyData = faceManager.getFaces()[0].faceData;
        float point1[] =beautyData.getPoint(1);
        float point2[] =beautyData.getPoint(31);
        float point3[] =beautyData.getPoint(43);
        float point4[] =beautyData.getPoint(49);
        float point5[] =beautyData.getPoint(16);


        float[] p1={point1[0],point1[1]};
        float[] p2={point2[0],point2[1]};
        float[] p3={point3[0],point3[1]};
        float[] p4={point4[0],point4[1]};
        float[] p5={point5[0],point5[1]};


                // direction1 and direction2 run from landmark 43 to landmarks 1 and 31; direction3
                // runs from landmark 49 to landmark 16.
                float [] direction1 ={p1[0]-p3[0], p1[1]-p3[1]};
                float [] direction2 ={p2[0]-p3[0], p2[1]-p3[1]};
                float [] direction3 ={p5[0]-p4[0], p5[1]-p4[1]};

                 pTopMiddle[0] = p4[0];
                 pTopMiddle[1] = p4[1];

                // Example: landmark 1 at (0.3, 0.6), 31 at (0.7, 0.6), 43 at (0.5, 0.6), 49 at
                // (0.5, 0.65) and 16 at (0.5, 0.9) give direction3 (0, 0.25). Bottom middle is
                // then (0.5, 0.65 + 0.2) = (0.5, 0.85).
                pBottomMiddle[0] = pTopMiddle[0] + direction3[0]*0.8f;
                pBottomMiddle[1] = pTopMiddle[1] + direction3[1]*0.8f;

        // In the example, direction1 is (-0.2, 0) and direction2 is (0.2, 0), so the top corners
        // are (0.4, 0.65) and (0.6, 0.65). In general the shape is a parallelogram with sides 0.5
        // * (direction2 - direction1) and 0.8 * direction3.
        pLeftTop[0] = pTopMiddle[0] + direction1[0]*0.5f;
        pLeftTop[1] = pTopMiddle[1] + direction1[1]*0.5f;

                pRightTop[0] = pTopMiddle[0] + direction2[0]*0.5f;
                pRightTop[1] = pTopMiddle[1] + direction2[1]*0.5f;

                // Bottom corners use the same half offsets from bottom middle, giving (0.4, 0.85)
                // and (0.6, 0.85) in the example.
                pLeftBottom[0] = pBottomMiddle[0] + direction1[0]*0.5f;
                pLeftBottom[1] = pBottomMiddle[1] + direction1[1]*0.5f;

                pRightBottom[0] = pBottomMiddle[0] + direction2[0]*0.5f;
                pRightBottom[1] = pBottomMiddle[1] + direction2[1]*0.5f;

    }


    // Fills the mouth mesh from lip landmarks 84..103 and the surrounding rectangle, then maps it to clip space.
    public void configureCubeCoordinate(FaceManager faceManager) {
        // Only x and y of each landmark are copied into p84 to p103 below.
        BeautyData beautyData = faceManager.getFaces()[0].faceData;
        float point84[] =beautyData.getPoint(84);
        float point85[] =beautyData.getPoint(85);
        float point86[] =beautyData.getPoint(86);
        float point87[] =beautyData.getPoint(87);
        float point88[] =beautyData.getPoint(88);
        float point89[] =beautyData.getPoint(89);
        float point90[] =beautyData.getPoint(90);
        float point91[] =beautyData.getPoint(91);

        float point92[] =beautyData.getPoint(92);
        float point93[] =beautyData.getPoint(93);
        float point94[] =beautyData.getPoint(94);
        float point95[] =beautyData.getPoint(95);
        float point96[] =beautyData.getPoint(96);
        float point97[] =beautyData.getPoint(97);
        float point98[] =beautyData.getPoint(98);
        float point99[] =beautyData.getPoint(99);
        float point100[]=beautyData.getPoint(100);
        float point101[]=beautyData.getPoint(101);
        float point102[]=beautyData.getPoint(102);
        float point103[]=beautyData.getPoint(103);


        float[] p84={point84[0],point84[1]};
        float[] p85={point85[0],point85[1]};
        float[] p86={point86[0],point86[1]};
        float[] p87={point87[0],point87[1]};

        float[] p88={point88[0],point88[1]};
        float[] p89={point89[0],point89[1]};
        float[] p90={point90[0],point90[1]};
        float[] p91={point91[0],point91[1]};

        float[] p92={point92[0],point92[1]};
        float[] p93={point93[0],point93[1]};
        float[] p94={point94[0],point94[1]};
        float[] p95={point95[0],point95[1]};

        float[] p96 ={point96[0],point96[1]};
        float[] p97 ={point97[0],point97[1]};
        float[] p98 ={point98[0],point98[1]};
        float[] p99 ={point99[0],point99[1]};
        float[] p100={point100[0],point100[1]};
        float[] p101={point101[0],point101[1]};
        float[] p102={point102[0],point102[1]};
        float[] p103={point103[0],point103[1]};


        // All 264 slots are rewritten on each update. This matters because mapTexture flips y in
        // place, so a slot left unwritten would be flipped again on every call. Slots follow the
        // mask array row for row.
        faceMouthTextureCoordinate[0] =pLeftTop[0];
        faceMouthTextureCoordinate[1] =pLeftTop[1];
        faceMouthTextureCoordinate[2] =p84[0];
        faceMouthTextureCoordinate[3] =p84[1];

        faceMouthTextureCoordinate[4] =p85[0];
        faceMouthTextureCoordinate[5] =p85[1];

        faceMouthTextureCoordinate[6] =pLeftTop[0];
        faceMouthTextureCoordinate[7] =pLeftTop[1];
        faceMouthTextureCoordinate[8] =p85[0];
        faceMouthTextureCoordinate[9] =p85[1];
        faceMouthTextureCoordinate[10]=p86[0];
        faceMouthTextureCoordinate[11]=p86[1];

        faceMouthTextureCoordinate[12] =pLeftTop[0];
        faceMouthTextureCoordinate[13] =pLeftTop[1];
        faceMouthTextureCoordinate[14]=p86[0];
        faceMouthTextureCoordinate[15]=p86[1];
        faceMouthTextureCoordinate[16]=pTopMiddle[0];
        faceMouthTextureCoordinate[17]=pTopMiddle[1];

        faceMouthTextureCoordinate[18]=pLeftTop[0];
        faceMouthTextureCoordinate[19]=pLeftTop[1];
        faceMouthTextureCoordinate[20] =p84[0];
        faceMouthTextureCoordinate[21] =p84[1];
        faceMouthTextureCoordinate[22]=pLeftBottom[0];
        faceMouthTextureCoordinate[23]=pLeftBottom[1];

        faceMouthTextureCoordinate[24]=pTopMiddle[0];
        faceMouthTextureCoordinate[25]=pTopMiddle[1];
        faceMouthTextureCoordinate[26]=p86[0];
        faceMouthTextureCoordinate[27]=p86[1];
        faceMouthTextureCoordinate[28]=p87[0];
        faceMouthTextureCoordinate[29]=p87[1];

        faceMouthTextureCoordinate[30]=pTopMiddle[0];
        faceMouthTextureCoordinate[31]=pTopMiddle[1];
        faceMouthTextureCoordinate[32]=p87[0];
        faceMouthTextureCoordinate[33]=p87[1];
        faceMouthTextureCoordinate[34]=p88[0];
        faceMouthTextureCoordinate[35]=p88[1];

        faceMouthTextureCoordinate[36]=pRightTop[0];
        faceMouthTextureCoordinate[37]=pRightTop[1];
        faceMouthTextureCoordinate[38]=p88[0];
        faceMouthTextureCoordinate[39]=p88[1];
        faceMouthTextureCoordinate[40]=pTopMiddle[0];
        faceMouthTextureCoordinate[41]=pTopMiddle[1];

        faceMouthTextureCoordinate[42]=pRightTop[0];
        faceMouthTextureCoordinate[43]=pRightTop[1];
        faceMouthTextureCoordinate[44]=p88[0];
        faceMouthTextureCoordinate[45]=p88[1];
        faceMouthTextureCoordinate[46]=p89[0];
        faceMouthTextureCoordinate[47]=p89[1];

        faceMouthTextureCoordinate[48]=pRightTop[0];
        faceMouthTextureCoordinate[49]=pRightTop[1];
        faceMouthTextureCoordinate[50]=p89[0];
        faceMouthTextureCoordinate[51]=p89[1];
        faceMouthTextureCoordinate[52]=p90[0];
        faceMouthTextureCoordinate[53]=p90[1];

        faceMouthTextureCoordinate[54]=pRightTop[0];
        faceMouthTextureCoordinate[55]=pRightTop[1];
        faceMouthTextureCoordinate[56]=p90[0];
        faceMouthTextureCoordinate[57]=p90[1];
        faceMouthTextureCoordinate[58]=pRightBottom[0];
        faceMouthTextureCoordinate[59]=pRightBottom[1];

        faceMouthTextureCoordinate[60]=pRightBottom[0];
        faceMouthTextureCoordinate[61]=pRightBottom[1];
        faceMouthTextureCoordinate[62]=p90[0];
        faceMouthTextureCoordinate[63]=p90[1];
        faceMouthTextureCoordinate[64]=p91[0];
        faceMouthTextureCoordinate[65]=p91[1];

        faceMouthTextureCoordinate[66]=pRightBottom[0];
        faceMouthTextureCoordinate[67]=pRightBottom[1];
        faceMouthTextureCoordinate[68]=p91[0];
        faceMouthTextureCoordinate[69]=p91[1];
        faceMouthTextureCoordinate[70]=p92[0];
        faceMouthTextureCoordinate[71]=p92[1];

        faceMouthTextureCoordinate[72]=pRightBottom[0];
        faceMouthTextureCoordinate[73]=pRightBottom[1];
        faceMouthTextureCoordinate[74]=p92[0];
        faceMouthTextureCoordinate[75]=p92[1];
        faceMouthTextureCoordinate[76]=pBottomMiddle[0];
        faceMouthTextureCoordinate[77]=pBottomMiddle[1];

        faceMouthTextureCoordinate[78] =pBottomMiddle[0];
        faceMouthTextureCoordinate[79] =pBottomMiddle[1];
        faceMouthTextureCoordinate[80]=p92[0];
        faceMouthTextureCoordinate[81]=p92[1];
        faceMouthTextureCoordinate[82]=p93[0];
        faceMouthTextureCoordinate[83]=p93[1];

        faceMouthTextureCoordinate[84]=pBottomMiddle[0];
        faceMouthTextureCoordinate[85]=pBottomMiddle[1];
        faceMouthTextureCoordinate[86]=p93[0];
        faceMouthTextureCoordinate[87]=p93[1];
        faceMouthTextureCoordinate[88]=p94[0];
        faceMouthTextureCoordinate[89]=p94[1];

        faceMouthTextureCoordinate[90] =pLeftBottom[0];
        faceMouthTextureCoordinate[91] =pLeftBottom[1];
        faceMouthTextureCoordinate[92]=p94[0];
        faceMouthTextureCoordinate[93]=p94[1];
        faceMouthTextureCoordinate[94]=pBottomMiddle[0];
        faceMouthTextureCoordinate[95]=pBottomMiddle[1];

        faceMouthTextureCoordinate[96] =pLeftBottom[0];
        faceMouthTextureCoordinate[97] =pLeftBottom[1];
        faceMouthTextureCoordinate[98]=p94[0];
        faceMouthTextureCoordinate[99]=p94[1];
        faceMouthTextureCoordinate[100]=p95[0];
        faceMouthTextureCoordinate[101]=p95[1];

        faceMouthTextureCoordinate[102]=pLeftBottom[0];
        faceMouthTextureCoordinate[103]=pLeftBottom[1];
        faceMouthTextureCoordinate[104] =p95[0];
        faceMouthTextureCoordinate[105] =p95[1];
        faceMouthTextureCoordinate[106] =p84[0];
        faceMouthTextureCoordinate[107] =p84[1];

        // Slot 108 starts the triangles between the ring 84..95 and the ring 96..103, matching the
        // nineteenth row of the mask array.
        faceMouthTextureCoordinate[108] =p84[0];
        faceMouthTextureCoordinate[109] =p84[1];

        faceMouthTextureCoordinate[110] =p85[0];
        faceMouthTextureCoordinate[111] =p85[1];

        faceMouthTextureCoordinate[112] =p96[0];
        faceMouthTextureCoordinate[113] =p96[1];
        faceMouthTextureCoordinate[114] =p85[0];
        faceMouthTextureCoordinate[115] =p85[1];
        faceMouthTextureCoordinate[116]=p96[0];
        faceMouthTextureCoordinate[117]=p96[1];

        faceMouthTextureCoordinate[118] =p97[0];
        faceMouthTextureCoordinate[119] =p97[1];
        faceMouthTextureCoordinate[120] =p85[0];
        faceMouthTextureCoordinate[121] =p85[1];
        faceMouthTextureCoordinate[122]=p86[0];
        faceMouthTextureCoordinate[123]=p86[1];

        faceMouthTextureCoordinate[124]=p97[0];
        faceMouthTextureCoordinate[125]=p97[1];
        faceMouthTextureCoordinate[126]=p86[0];
        faceMouthTextureCoordinate[127]=p86[1];
        faceMouthTextureCoordinate[128]=p97[0];
        faceMouthTextureCoordinate[129]=p97[1];

        faceMouthTextureCoordinate[130] =p98[0];
        faceMouthTextureCoordinate[131] =p98[1];
        faceMouthTextureCoordinate[132] =p86[0];
        faceMouthTextureCoordinate[133] =p86[1];
        faceMouthTextureCoordinate[134]=p87[0];
        faceMouthTextureCoordinate[135]=p87[1];

        faceMouthTextureCoordinate[136]=p98[0];
        faceMouthTextureCoordinate[137]=p98[1];
        faceMouthTextureCoordinate[138]=p87[0];
        faceMouthTextureCoordinate[139]=p87[1];
        faceMouthTextureCoordinate[140]=p98[0];
        faceMouthTextureCoordinate[141]=p98[1];

        faceMouthTextureCoordinate[142]=p99[0];
        faceMouthTextureCoordinate[143]=p99[1];
        faceMouthTextureCoordinate[144]=p87[0];
        faceMouthTextureCoordinate[145]=p87[1];
        faceMouthTextureCoordinate[146]=p88[0];
        faceMouthTextureCoordinate[147]=p88[1];

        faceMouthTextureCoordinate[148] =p99[0];
        faceMouthTextureCoordinate[149] =p99[1];
        faceMouthTextureCoordinate[150] =p88[0];
        faceMouthTextureCoordinate[151] =p88[1];
        faceMouthTextureCoordinate[152] =p89[0];
        faceMouthTextureCoordinate[153] =p89[1];

        faceMouthTextureCoordinate[154]=p99[0];
        faceMouthTextureCoordinate[155]=p99[1];
        faceMouthTextureCoordinate[156]=p89[0];
        faceMouthTextureCoordinate[157]=p89[1];
        faceMouthTextureCoordinate[158]=p99[0];
        faceMouthTextureCoordinate[159]=p99[1];

        faceMouthTextureCoordinate[160]=p100[0];
        faceMouthTextureCoordinate[161]=p100[1];
        faceMouthTextureCoordinate[162]=p90[0];
        faceMouthTextureCoordinate[163]=p90[1];
        faceMouthTextureCoordinate[164]=p89[0];
        faceMouthTextureCoordinate[165]=p89[1];

        faceMouthTextureCoordinate[166]=p100[0];
        faceMouthTextureCoordinate[167]=p100[1];
        faceMouthTextureCoordinate[168]=p90[0];
        faceMouthTextureCoordinate[169]=p90[1];
        faceMouthTextureCoordinate[170]=p91[0];
        faceMouthTextureCoordinate[171]=p91[1];

        faceMouthTextureCoordinate[172]=p100[0];
        faceMouthTextureCoordinate[173]=p100[1];
        faceMouthTextureCoordinate[174]=p91[0];
        faceMouthTextureCoordinate[175]=p91[1];
        faceMouthTextureCoordinate[176]=p100[0];
        faceMouthTextureCoordinate[177]=p100[1];

        faceMouthTextureCoordinate[178]=p101[0];
        faceMouthTextureCoordinate[179]=p101[1];
        faceMouthTextureCoordinate[180]=p91[0];
        faceMouthTextureCoordinate[181]=p91[1];
        faceMouthTextureCoordinate[182]=p92[0];
        faceMouthTextureCoordinate[183]=p92[1];

        faceMouthTextureCoordinate[184]=p101[0];
        faceMouthTextureCoordinate[185]=p101[1];
        faceMouthTextureCoordinate[186]=p92[0];
        faceMouthTextureCoordinate[187]=p92[1];
        faceMouthTextureCoordinate[188]=p101[0];
        faceMouthTextureCoordinate[189]=p101[1];

        faceMouthTextureCoordinate[190]=p93[0];
        faceMouthTextureCoordinate[191]=p93[1];
        faceMouthTextureCoordinate[192] =p93[0];
        faceMouthTextureCoordinate[193] =p93[1];
        faceMouthTextureCoordinate[194]=p101[0];
        faceMouthTextureCoordinate[195]=p101[1];

        faceMouthTextureCoordinate[196]=p102[0];
        faceMouthTextureCoordinate[197]=p102[1];
        faceMouthTextureCoordinate[198]=p93[0];
        faceMouthTextureCoordinate[199]=p93[1];
        faceMouthTextureCoordinate[200]=p94[0];
        faceMouthTextureCoordinate[201]=p94[1];

        faceMouthTextureCoordinate[202]=p102[0];
        faceMouthTextureCoordinate[203]=p102[1];
        faceMouthTextureCoordinate[204]=p94[0];
        faceMouthTextureCoordinate[205]=p94[1];
        faceMouthTextureCoordinate[206]=p102[0];
        faceMouthTextureCoordinate[207]=p102[1];
        faceMouthTextureCoordinate[208]=p103[0];
        faceMouthTextureCoordinate[209]=p103[1];

        faceMouthTextureCoordinate[210]=p94[0];
        faceMouthTextureCoordinate[211]=p94[1];
        faceMouthTextureCoordinate[212] =p95[0];
        faceMouthTextureCoordinate[213] =p95[1];
        faceMouthTextureCoordinate[214]=p103[0];
        faceMouthTextureCoordinate[215]=p103[1];

        faceMouthTextureCoordinate[216]=p95[0];
        faceMouthTextureCoordinate[217]=p95[1];
        faceMouthTextureCoordinate[218]=p96[0];
        faceMouthTextureCoordinate[219]=p96[1];
        faceMouthTextureCoordinate[220]=p103[0];
        faceMouthTextureCoordinate[221]=p103[1];

        // Slot 222 starts the last triangle between the two rings (84, 95, 96). From slot 228
        // onward, the triangles fill the inner ring of 96..103.
        faceMouthTextureCoordinate[222]=p84[0];
        faceMouthTextureCoordinate[223]=p84[1];

        faceMouthTextureCoordinate[224] =p95[0];
        faceMouthTextureCoordinate[225] =p95[1];

        faceMouthTextureCoordinate[226]=p96[0];
        faceMouthTextureCoordinate[227]=p96[1];

        faceMouthTextureCoordinate[228]=p96[0];
        faceMouthTextureCoordinate[229]=p96[1];
        faceMouthTextureCoordinate[230]=p97[0];
        faceMouthTextureCoordinate[231]=p97[1];
        faceMouthTextureCoordinate[232]=p103[0];
        faceMouthTextureCoordinate[233]=p103[1];


        faceMouthTextureCoordinate[234]=p97[0];
        faceMouthTextureCoordinate[235]=p97[1];
        faceMouthTextureCoordinate[236]=p102[0];
        faceMouthTextureCoordinate[237]=p102[1];
        faceMouthTextureCoordinate[238]=p103[0];
        faceMouthTextureCoordinate[239]=p103[1];

        faceMouthTextureCoordinate[240]=p97[0];
        faceMouthTextureCoordinate[241]=p97[1];
        faceMouthTextureCoordinate[242]=p98[0];
        faceMouthTextureCoordinate[243]=p98[1];
        faceMouthTextureCoordinate[244]=p102[0];
        faceMouthTextureCoordinate[245]=p102[1];

        faceMouthTextureCoordinate[246]=p98[0];
        faceMouthTextureCoordinate[247]=p98[1];
        faceMouthTextureCoordinate[248]=p101[0];
        faceMouthTextureCoordinate[249]=p101[1];
        faceMouthTextureCoordinate[250]=p102[0];
        faceMouthTextureCoordinate[251]=p102[1];

        faceMouthTextureCoordinate[252]=p98[0];
        faceMouthTextureCoordinate[253]=p98[1];
        faceMouthTextureCoordinate[254]=p99[0];
        faceMouthTextureCoordinate[255]=p99[1];
        faceMouthTextureCoordinate[256]=p101[0];
        faceMouthTextureCoordinate[257]=p101[1];

        faceMouthTextureCoordinate[258]=p99[0];
        faceMouthTextureCoordinate[259]=p99[1];
        faceMouthTextureCoordinate[260]=p100[0];
        faceMouthTextureCoordinate[261]=p100[1];
        faceMouthTextureCoordinate[262]=p101[0];
        faceMouthTextureCoordinate[263]=p101[1];

        // 264 is a float count, so mapTexture handles 132 points. Afterwards
        // faceMouthTextureCoordinate holds y-flipped frame coordinates and _cube the matching
        // clip-space positions.
        mapTexture(faceMouthTextureCoordinate,_cube,264);
    }


    // Flips the texture y in place and writes the matching clip-space coordinates into map.
    public void mapTexture(float[] texture, float[] map,int number) {
        // number is a float count, halved here to a point count; an odd count drops the last
        // float. Both arrays must hold at least number floats.
        for(int i=0;i<(number>>1);i++){
            float x=texture[2*i];
            // Example: the point (0.25, 0.2) becomes texture coordinate (0.25, 0.8) and clip
            // position (0.25*2-1, 0.8*2-1) = (-0.5, 0.6).
            float y=1-texture[2*i+1];
            // Writing the flipped y back means the texture coordinate and the position use the
            // same flipped value. A second call on the same data would undo the flip.
            texture[2*i+1]=y;
            // Maps 0..1 to -1..1. Points outside 0..1 land outside clip space and are clipped.
            map[2*i]=x*2-1;
            map[2*i+1]=y*2-1;
        }
    }

}
