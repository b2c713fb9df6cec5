/*
 * Draws the camera frame, then colours both eye regions with an eyelash mask chosen from the
 * current makeup selection, blended on top. onInit looks up the mixCOEF, colorRGBTexture and
 * isOrigin uniforms, queues their starting values and queues the mask load; draw runs those tasks
 * first. The full-frame pass uses fixed uniforms (mix 1.0, isOrigin 1.0, black); the eye passes,
 * drawn only once the mask texture exists, use the stored mix coefficient and colour with mask
 * coordinates from EyeCoordinateStorage. adjustRatio and copyFilter let callers change the
 * strength and clone the filter with the same shader, strength and colour.
 */
package meltavik.best.libfacestickercamera.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import com.miribex.libmakeup.data.MakeupStatus;
import meltavik.best.libfacestickercamera.data.EyeCoordinateStorage;
import meltavik.best.libfacestickercamera.resource.eyelash.CameraEyelashsRes;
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
 * Also accepts ratio adjustments, which map directly onto the mix coefficient.
 */
public class CameraGPUImageEyeLashFilter extends CameraGPUImageBeautyFilter
        implements FaceManager.FaceListener, RatioAdjustable {

    /**
     * RGBA colour uploaded as one vec4 in the eye passes; it can be replaced through setColorRGB.
     */
    private float[] colorRGB = new float[]{0.9f, 0.1f, 0.2f, 1.0f};
    /**
     * Strength uploaded in the eye passes; the full-frame pass always uploads 1.0 instead.
     */
    private float mixCOEF = 0.6f;
    /**
     * Starting isOrigin value, queued by onInit; draw then writes 1.0 and 0.0 explicitly for each
     * pass.
     */
    private float isOrigin = 1.0f;
    public static final float MAX_EYE_LASH_RATIO = 1.0f;

    private int colorRGBLocation;
    private int mixCOEFLocations;
    private int isOriginLocations;
    private String code;
    private Context mContext;
    /**
     * Mask texture id; -1 means the mask has not loaded, so draw stops after the full-frame pass.
     */
    private AtomicInteger filterSourceTexture2 = new AtomicInteger(-1);

    /**
     * The inline vertex shader carries one texture coordinate set; code is the fragment shader
     * source, kept so copyFilter can build an identical filter.
     */
    public CameraGPUImageEyeLashFilter(String code, Context context) {
        super("attribute vec4 position;" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        " varying vec2 textureCoordinate;\n" +
                        " void main()\n" +
                        "{" +
                        "    gl_Position = vec4(position.xyz, 1.0);" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                code);
        this.code = code;
        mContext = context;
    }

    private volatile boolean hasConvertToCube = false;


    @Override
    public void onInit() {
        super.onInit();
        Log.i("debugblack","CameraGPUImageEyeLashFilter " + " filterSourceTexture2.get() == -1");
        // Each lookup returns -1 if the fragment shader lacks that uniform, and GL then ignores
        // writes to it.
        mixCOEFLocations = GLES20.glGetUniformLocation(getProgram(), "mixCOEF");
        colorRGBLocation = GLES20.glGetUniformLocation(getProgram(), "colorRGBTexture");
        isOriginLocations = GLES20.glGetUniformLocation(getProgram(), "isOrigin");

        // These only queue uniform writes; they run during the next draw, after the program is
        // bound.
        setColorRGBLocation();
        setMixCOEFLocation();
        setIsOriginLocations();
        setBitmap2(createBitmap2ByStatusPos());

    }


    @Override
    public void draw(int textureId, FloatBuffer cubeBuffer,
                     FloatBuffer textureBuffer) {


        // Binding the program before running pending tasks makes the queued uniform writes and
        // texture load act on this program.
        GLES20.glUseProgram(mGLProgId);
        runPendingOnDrawTasks();

        int err = GLES20.glGetError();
        if (err != GLES20.GL_NO_ERROR) {
            Log.e("GLES", "1 glGetError: 0x" +
                    Integer.toHexString(err));
        }
        if (!mIsInitialized) {
            return;
        }

        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        // Fixed values for the full-frame pass, independent of the user's colour and strength.
        GLES20.glUniform1f(mixCOEFLocations, 1.0f);
        GLES20.glUniform1f(isOriginLocations, 1.0f);
        GLES20.glUniform4fv(colorRGBLocation, 1, new float[]{
                0, 0, 0, 1f
        }, 0);
        //把图像源排除
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            // Camera frame on unit 0 through the base class sampler uniform; skipped when
            // textureId is -1.
            GLES20.glUniform1i(mGLUniformTexture, 0);
        }

        final int err1 = GLES20.glGetError();
        if (err1 != GLES20.GL_NO_ERROR) {
            Log.e("GLES", "2 glGetError: 0x" +
                    Integer.toHexString(err1));
        }

        // Rewound so GL reads from the first vertex; two floats per vertex, tightly packed.
        cubeBuffer.position(0);
        GLES20
                .glVertexAttribPointer(
                        mGLAttribPosition,
                        2,
                        GLES20.GL_FLOAT,
                        false,
                        0,
                        cubeBuffer);
        GLES20
                .glEnableVertexAttribArray(mGLAttribPosition);
        textureBuffer.position(0);
        GLES20
                .glVertexAttribPointer(
                        mGLAttribTextureCoordinate,
                        2,
                        GLES20.GL_FLOAT,
                        false,
                        0,
                        textureBuffer);

        GLES20
                .glEnableVertexAttribArray(mGLAttribTextureCoordinate);

        final int err2 = GLES20.glGetError();
        if (err2 != GLES20.GL_NO_ERROR) {
            Log.e("GLES", "3 glGetError: 0x" +
                    Integer.toHexString(err2));
        }
        // The full quad is drawn and its attributes disabled before the mask check, so the early
        // return below only has to restore depth testing.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
        // -1 means no mask texture yet. Only the camera image is drawn that frame.
        if (filterSourceTexture2.get() == -1) {
            Log.i("debugblack", "eyelash filterSourceTexture2.get() == -1");
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            return;
        }

        // Premultiplied-alpha blending: result = src + dst × (1 − srcAlpha), compositing the eye
        // triangles over the frame just drawn.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // Switches to the user's strength and colour for the eye passes.
        GLES20.glUniform1f(mixCOEFLocations, mixCOEF);
        GLES20.glUniform1f(isOriginLocations, 0.0f);
        GLES20.glUniform4fv(colorRGBLocation, 1, colorRGB, 0);

        // The mask goes on unit 2 and is bound to the same sampler the frame used, so the eye
        // passes sample only the mask.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture2.get());
        GLES20.glUniform1i(mGLUniformTexture, 2);

        // draw left eye

        GLES20.glVertexAttribPointer(
                mGLAttribPosition,
                2,
                GLES20.GL_FLOAT,
                false,
                0,
                EyeCoordinateStorage.get_leftEyeCubeCoordinateFB());

        // Eye passes supply positions and mask coordinates only, both from EyeCoordinateStorage.
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);



        GLES20.glVertexAttribPointer(
                mGLAttribTextureCoordinate,
                2,
                GLES20.GL_FLOAT,
                false,
                0,
                EyeCoordinateStorage.get_leftEyeMaskTextureCoordinateFB());

        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);

        // Vertex count is the float count halved because each vertex has two floats: 36 floats
        // draw 12 + 6 = 18 vertices, or 6 triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0,
                EyeCoordinateStorage.getCoordinateArrayLength() >> 1);


        // draw right eye

        GLES20.glVertexAttribPointer(
                mGLAttribPosition,
                2,
                GLES20.GL_FLOAT,
                false,
                0,
                EyeCoordinateStorage.get_rightEyeCubeCoordinateFB());

        // The same two attributes are re-pointed at the right-eye arrays before the second draw.
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);


        GLES20.glVertexAttribPointer(
                mGLAttribTextureCoordinate,
                2,
                GLES20.GL_FLOAT,
                false,
                0,
                EyeCoordinateStorage.get_rightEyeMaskTextureCoordinateFB());

        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0,
                EyeCoordinateStorage.getCoordinateArrayLength() >> 1);

        // Restores the state this method changed: attributes off, blending off, depth testing on.
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);

        GLES20.glDisable(GLES20.GL_BLEND);


        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        // Unbinds whatever unit is active at this point, which is GL_TEXTURE2 after the mask
        // binding.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
    }

    private void setColorRGBLocation() {
        // Deferred because the GL call needs the GL context; the Runnable reads colorRGB when it
        // runs, not when it is queued.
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
     * No clamping; the value takes effect at the next draw's eye passes.
     */
    public void setMixCOEF(float value) {
        mixCOEF = value;
    }

    public void setColorRGB(float[] colorRGB) {
        // Stores the array reference as given; glUniform4fv with count 1 reads its first four
        // floats.
        this.colorRGB = colorRGB;

    }

    public void setBitmap2(MaskGenerator mg) {
        // The load runs at the next draw; until then the texture id stays -1 and only the
        // full-frame pass is drawn.
        runOnDraw(new LoadTextureWorker(filterSourceTexture2, mg, true));
    }

    @Override
    public void notifySGFaceChanged(FaceManager faceManager) {
        // With no face, rendering is flagged off and the shared eye geometry is left unchanged.
        if (!faceManager.hasFaces()) {
            ignoreRendering = true;
            return;
        }

        // make the point set on the storage with latest ones
        EyeCoordinateStorage.refreshStorage();
        ignoreRendering = false;
    }

    @Override
    public GPUDrawFilter copyFilter() {
        CoordTransform ct = new CoordTransform(BitmapHolder.width, BitmapHolder.height);

        // The copy shares the fragment source, context, strength and colour array, and gets its
        // own mask generator, which reads the makeup selection only when its load runs.
        CameraGPUImageEyeLashFilter f = new CameraGPUImageEyeLashFilter(code,mContext);
        f.setMixCOEF(mixCOEF);
        f.setColorRGB(colorRGB);
        f.setBitmap2(createBitmap2ByStatusPos());
        return f;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("debugblack", "eyelash onDestroy");
        // Deletes only an existing texture, then resets the id to -1 so repeated calls delete
        // nothing.
        if (filterSourceTexture2.get() != -1) {
            Log.i("debugblack", "eyelash onDestroy filterSourceTexture2  glDeleteTextures");
            GLES20.glDeleteTextures(1, new int[]{
                    filterSourceTexture2.get()
            }, 0);
            filterSourceTexture2.set(-1);
        }
    }

    private MaskGenerator createBitmap2ByStatusPos() {
        return new MaskGenerator() {
            @Override
            public Bitmap generateBitmap() {
                // An individual eyelash selection takes precedence over a theme, with -1 meaning
                // "none selected"; a theme contributes only if its parameters include an eyelash,
                // and with neither the generator returns null.
                Bitmap bitmap = null;
                if (MakeupStatus.EyeLashStatus.sCurSelectEyeLashPos != -1) {
                    CameraEyelashsRes eyeshadow = new CameraEyelashsRes(mContext);
                    bitmap = eyeshadow.getBitmap(MakeupStatus.EyeLashStatus.sCurSelectEyeLashPos);
                } else if (MakeupStatus.ThemeStatus.sCurSelectThemePos != -1) {
                    CameraThemesRes themes = new CameraThemesRes(mContext);
                    ThemeParam themeParam = themes.getThemeParams(MakeupStatus.ThemeStatus.sCurSelectThemePos);
                    if (themeParam != null && themeParam.getEyelash() != null) {
                        bitmap = themes.getBitmap(MakeupStatus.ThemeStatus.sCurSelectThemePos, themeParam.getEyelash().getRes_name());
                    }
                }
                return bitmap;
            }
        };
    }



    @Override
    public void adjustRatio(float ratio) {
        // The ratio becomes the mix coefficient unchanged, for example 0.4 gives mixCOEF 0.4 at
        // the next draw.
        setMixCOEF(ratio);
    }
}
