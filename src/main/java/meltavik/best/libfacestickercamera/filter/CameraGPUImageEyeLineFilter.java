/*
 * Overlays an eyeliner mask on the camera frame with one shader program drawn in two passes. draw
 * first paints the whole camera texture, then, once a mask texture exists, blends it over the left
 * and right eye triangles read from EyeCoordinateStorage. The mask bitmap comes from a
 * MaskGenerator that reads the current eyeliner or theme selection in MakeupStatus. A task handed
 * to runOnDraw loads that bitmap into filterSourceTexture2. Face callbacks refresh the shared eye
 * coordinates and toggle the inherited ignoreRendering flag, while adjustRatio and setColorRGB set
 * the strength and tint of the mask pass.
 */
package meltavik.best.libfacestickercamera.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import com.miribex.libmakeup.data.MakeupStatus;
import meltavik.best.libfacestickercamera.data.EyeCoordinateStorage;
import meltavik.best.libfacestickercamera.resource.eyeline.CameraEyelinesRes;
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
 *  A Filter that creates eye lines
 */
public class CameraGPUImageEyeLineFilter extends CameraGPUImageBeautyFilter implements FaceManager.FaceListener,RatioAdjustable {
    /**
     * adjustRatio copies its ratio straight into mixCOEF, so a ratio equal to this constant gives
     * the mask pass the same mix value the camera pass always uses.
     */
    public static final float MAX_EYE_LINE_RATIO = 1.0f;

    private Context mContext;
    private int mixCOEFLocations;
    private int colorRGBLocation;
    private int isOriginLocations;

    /**
     * RGBA tint for the mask pass only; the camera pass always uploads opaque black instead.
     */
    private float[] colorRGB = {0.9f, 0.1f, 0.2f, 1.0f};
    private float mixCOEF = 0.6f;
    private float isOrigin = 1.0f;
    /**
     * Texture name of the mask, shared with the load worker; -1 means none is loaded, so draw
     * stops after the camera pass and onDestroy deletes nothing.
     */
    private AtomicInteger filterSourceTexture2 = new AtomicInteger(-1);

    private String code;
    public CameraGPUImageEyeLineFilter(String code,Context context) {
        // Only x and y are fed to position, since every glVertexAttribPointer here uses two
        // components; w is forced to 1.
        super("attribute vec4 position;" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " varying vec2 textureCoordinate;\n" +
                " void main()\n" +
                "{" +
                "    gl_Position = vec4(position.xyz, 1.0);" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", code);
        this.code =code;
        this.mContext =context;
    }

    @Override
    public void onInit() {
        super.onInit();
        // These locations come from getProgram(), so they can only be read after super.onInit.
        mixCOEFLocations = GLES20.glGetUniformLocation(getProgram(), "mixCOEF");
        colorRGBLocation = GLES20.glGetUniformLocation(getProgram(), "colorRGBTexture");
        isOriginLocations = GLES20.glGetUniformLocation(getProgram(), "isOrigin");

        setColorRGBLocation();
        setMixCOEFLocation();
        setIsOriginLocations();

        // The generator reads the selection only when the queued task builds the bitmap, not at
        // this call.
        setBitmap2(createBitmap2ByStatusPos());
    }

    @Override
    public void draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        GLES20.glUseProgram(mGLProgId);
        // Queued tasks run after glUseProgram so their uniform uploads hit this program, and they
        // run even on frames that return before initialization finishes.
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
        // Camera pass: mixCOEF 1 and isOrigin 1 tell the fragment shader in code to output the
        // camera sample.
        GLES20.glUniform1f(mixCOEFLocations, 1.0f);
        GLES20.glUniform1f(isOriginLocations, 1.0f);
        GLES20.glUniform4fv(colorRGBLocation, 1, new float[]{0f, 0f, 0f, 1f}, 0);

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
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0,textureBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
        error = GLES20.glGetError();
        if (error != 0) {
            Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(error));
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
        // -1 means no mask texture yet. Only the camera image is drawn that frame.
        if (filterSourceTexture2.get() == -1) {
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            return;
        }

        /*****************************draw mask image***********************/
        GLES20.glEnable(GLES20.GL_BLEND);
        // Premultiplied-alpha blending, result = src + dst × (1 − srcAlpha): a mask pixel with
        // alpha 0.5 keeps half of the camera pixel and adds the mask color.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glUniform1f(mixCOEFLocations, mixCOEF);
        GLES20.glUniform1f(isOriginLocations, 0.0f);
        GLES20.glUniform4fv(colorRGBLocation, 1, colorRGB, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture2.get());
        // The sampler used for the camera now points at unit 2, so this pass samples the mask
        // instead.
        GLES20.glUniform1i(mGLUniformTexture, 2);

        //left eye
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, EyeCoordinateStorage.get_leftEyeCubeCoordinateFB());
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, EyeCoordinateStorage.get_leftEyeMaskTextureCoordinateFB());
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
        // The length counts floats, two per vertex, so >>1 is the vertex count: 36 floats draw 18
        // vertices, 6 triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, EyeCoordinateStorage.getCoordinateArrayLength()>>1);
        //right eye
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, EyeCoordinateStorage.get_rightEyeCubeCoordinateFB());
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, EyeCoordinateStorage.get_rightEyeMaskTextureCoordinateFB());
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, EyeCoordinateStorage.getCoordinateArrayLength()>>1);

        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);

        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        // The active unit is still GL_TEXTURE2 here, so this unbinds the mask, not the camera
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
                // colorRGB is read when the task runs, so the latest setColorRGB value before then
                // is uploaded.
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


    public void setMixCOEF(float mixCOEF) {
        this.mixCOEF = mixCOEF;
    }
    public void setColorRGB(float[] colorRGB) {
        this.colorRGB = colorRGB;
    }

    public void setBitmap2(MaskGenerator maskGenerator) {
        runOnDraw(new LoadTextureWorker(filterSourceTexture2,maskGenerator, true));
    }

    @Override
    public GPUDrawFilter copyFilter() {
        new CoordTransform(BitmapHolder.width,BitmapHolder.height);
        // The copy keeps the shader code, context, mix value and tint but gets a fresh generator,
        // so its mask is rebuilt from the selection current when its load runs.
        CameraGPUImageEyeLineFilter gpuImageEyeLineFilter = new CameraGPUImageEyeLineFilter(code,mContext);
        gpuImageEyeLineFilter.setMixCOEF(this.mixCOEF);
        gpuImageEyeLineFilter.setColorRGB(this.colorRGB);
        gpuImageEyeLineFilter.setBitmap2(createBitmap2ByStatusPos());

        return gpuImageEyeLineFilter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting to -1 makes draw skip the mask pass and a repeated onDestroy do nothing.
        if (filterSourceTexture2.get() != -1) {
            GLES20.glDeleteTextures(1, new int[]{filterSourceTexture2.get()}, 0);
            filterSourceTexture2.set(-1);
        }
    }

    /**
     * 构造一个用来产生合成用的第二Bitmap.
     */
    private MaskGenerator createBitmap2ByStatusPos() {
        return new MaskGenerator() {
            @Override
            public Bitmap generateBitmap() {
                Bitmap bmp = null;
                // A direct eyeliner choice wins; the theme is checked only when that position is
                // -1. Returns null if nothing is selected or the theme has no eyeliner.
                if (MakeupStatus.EyeLineStatus.sCurSelectEyeLinePos != -1) {
                    bmp = new CameraEyelinesRes(mContext).getBitmap(MakeupStatus.EyeLineStatus.sCurSelectEyeLinePos);
                } else if (MakeupStatus.ThemeStatus.sCurSelectThemePos != -1) {
                    CameraThemesRes tRes = new CameraThemesRes(mContext);
                    ThemeParam param = tRes.getThemeParams(MakeupStatus.ThemeStatus.sCurSelectThemePos);
                    if (param != null && param.getEyeline() != null) {
                        return tRes.getBitmap(MakeupStatus.ThemeStatus.sCurSelectThemePos, param.getEyeline().getRes_name());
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

    @Override
    public void notifySGFaceChanged(FaceManager faceManager) {
        // Without a face, rendering is flagged to be skipped and the stored eye coordinates stay
        // as they were.
        if (!faceManager.hasFaces()){
            ignoreRendering = true;
            return;
        }
        // Coordinates are refreshed before the skip flag is cleared, so rendering resumes with the
        // new face's geometry. The eye-shadow filter reads the same static storage.
        EyeCoordinateStorage.refreshStorage();
        ignoreRendering = false;
    }
}
