/*
 * Paints blush onto the cheeks of the first detected face, over the camera frame. Face updates
 * arrive through notifySGFaceChanged, which turns landmarks into two cheek quads via setLocation
 * and convertToCube and stores them in clip space. On the GL thread, draw first renders the camera
 * texture full screen. Then, once the mask texture has loaded, it blends that mask onto both quads
 * using the tint in colorRGB and the strength in mixCOEF. The mask bitmap is picked from the
 * static blush or theme selection in MakeupStatus and uploaded by a task queued with runOnDraw, so
 * it only exists after a later draw runs pending tasks.
 */
package meltavik.best.libfacestickercamera.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES30;
import android.util.Log;

import com.miribex.libmakeup.data.MakeupStatus;
import meltavik.best.libfacestickercamera.resource.theme.CameraThemesRes;

import com.miribex.libbeautycommon.data.BeautyData;
import com.miribex.libbeautycommon.data.BitmapHolder;
import com.miribex.libbeautycommon.data.ScaleConfig;
import com.miribex.libbeautycommon.face.FaceManager;
import com.miribex.libbeautycommon.facebeauty.MathUtil;
import com.miribex.libbeautycommon.h.geometry.CoordTransform;
import com.miribex.libbeautycommon.filter.GPUDrawFilter;
import com.miribex.libbeautycommon.filter.RatioAdjustable;
import com.miribex.libbeautycommon.mask.MaskGenerator;
import com.miribex.libmakeup.data.ThemeParam;
import com.miribex.libmakeup.material.BlushMaterialProvider;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 腮红滤镜
 */
public class CameraGPUImageBlushFilter  extends CameraGPUImageBeautyFilter implements FaceManager.FaceListener, RatioAdjustable {

    private int colorRGBLocation;
    /**
     * RGBA tint sent to "colorRGBTexture" in the blush pass only; the base pass always sends
     * opaque black instead.
     */
    private float[] colorRGB = { 0.9f, 0.1f, 0.2f, 1.0f };

    private int mixCOEFLocations;
    /**
     * Strength sent to "mixturePercent" in the blush pass; the base pass always sends 1.0. Set
     * through setMixCOEF or adjustRatio.
     */
    private float mixCOEF = 0.5f;

    private float isOrigin = 1.0f;
    private int isOriginLocations;

    /**
     * Fragment shader source, kept so copyFilter can build an identical filter.
     */
    private String code;
    private Context mContext;

    public static final float MAX_BLUSH_RATIO = 1.0f;
    public CameraGPUImageBlushFilter(String fragmentShader, Context context) {
        // The vertex shader passes coordinates straight through: xyz from position with w forced
        // to 1, and the texture coordinate unchanged.
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \n\nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = vec4(position.xyz, 1.0);\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                fragmentShader);
        code = fragmentShader;
        mContext = context;

        // Source and destination are the same array, so the right cheek texture coordinates are
        // rewritten in place. The field initialisers have already run, so the array is filled
        // here.
        MathUtil.mirrorHorizontal(texture_Face_Right, texture_Face_Right);
    }
    @Override
    public void onInit() {
        super.onInit();
        // Locations can only be looked up after super.onInit has built the program returned by
        // getProgram.
        mixCOEFLocations = GLES30.glGetUniformLocation(getProgram(), "mixturePercent");
        colorRGBLocation = GLES30.glGetUniformLocation(getProgram(), "colorRGBTexture");
        isOriginLocations = GLES30.glGetUniformLocation(getProgram(), "isOrigin");

        // These uploads are overwritten by draw on every frame; the mask load queued below is what
        // matters here.
        setColorRGBLocation();
        setMixCOEFLocation();
        setIsOriginLocations();
        setBitmap2(createBitmap2ByStatusPos());

    }
    @Override
    public void onInitialized() {
        super.onInitialized();
    }
    @Override
    public void draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // The program is made current before pending tasks run, so queued uniform uploads and the
        // texture load act on this program.
        GLES30.glUseProgram(mGLProgId);
        runPendingOnDrawTasks();
        int error = GLES30.glGetError();
        if (error != GLES30.GL_NO_ERROR) {
            Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(error));
        }
        // Pending tasks still run before this early return, so a queued mask load is not lost.
        if (!mIsInitialized) {
            return;
        }
        GLES30.glDisable(GLES30.GL_DEPTH_TEST);
        // Base pass settings: full mix, isOrigin on and black tint, so the camera frame is drawn
        // without blush.
        GLES30.glUniform1f(mixCOEFLocations, 1.0f);
        GLES30.glUniform1f(isOriginLocations, 1.0f);
        GLES30.glUniform4fv(colorRGBLocation, 1, new float[] {0f, 0f, 0f, 1.0f}, 0);
        // With textureId -1 nothing is bound to unit 0, and the strip samples whatever was bound
        // there before.
        if (textureId != -1) {
            GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
            GLES30.glUniform1i(mGLUniformTexture, 0);
        }
        error = GLES30.glGetError();
        if (error != GLES30.GL_NO_ERROR) {
            Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(error));
        }
        cubeBuffer.position(0);
        GLES30.glVertexAttribPointer(mGLAttribPosition, 2, GLES30.GL_FLOAT, false, 0, cubeBuffer);
        GLES30.glEnableVertexAttribArray(mGLAttribPosition);
        textureBuffer.position(0);
        GLES30.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES30.GL_FLOAT, false, 0, textureBuffer);
        GLES30.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
        error = GLES30.glGetError();
        if (error != GLES30.GL_NO_ERROR) {
            Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(error));
        }
        // Four vertices in a strip make the full-screen quad from cubeBuffer and textureBuffer.
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4);
        GLES30.glDisableVertexAttribArray(mGLAttribPosition);
        GLES30.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
        // -1 means no blush mask texture yet. Only the camera image is drawn that frame.
        if (filterSourceTexture2.get() == -1) {
            GLES30.glEnable(GLES30.GL_DEPTH_TEST);
            return;
        }
        // ONE / ONE_MINUS_SRC_ALPHA composites the mask as premultiplied alpha over the camera
        // pixels already drawn.
        GLES30.glEnable(GLES30.GL_BLEND);
        GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA);
        GLES30.glUniform1f(mixCOEFLocations, mixCOEF);
        GLES30.glUniform1f(isOriginLocations, 0.0f);
        // The user tint and strength replace the base-pass values for both cheek draws.
        GLES30.glUniform4fv(colorRGBLocation, 1, colorRGB, 0);
        //左颊
        float[] leftCheekVertices = new float[dst_CUBE_Face_Left.length];
        // The second float of textureBuffer is the v of its first vertex. When it is not positive,
        // every odd index (y) is negated so the cheeks follow the flipped frame. For example, a
        // vertex at (0.2, 0.5) becomes (0.2, -0.5).
        if (textureBuffer.get(1) > 0) {
            for (int i = 0; i < texture_Face_Left.length; i++) {
                leftCheekVertices[i] = dst_CUBE_Face_Left[i];

            }
        } else {
            for (int i = 0; i < texture_Face_Left.length; i++) {

                if (i % 2 == 1) {
                    leftCheekVertices[i] = -dst_CUBE_Face_Left[i];
                } else {
                    leftCheekVertices[i] = dst_CUBE_Face_Left[i];
                }
            }
        }
        //右颊
        float[] rightCheekVertices = new float[dst_CUBE_Face_Right.length];
        // Same orientation test and y negation as the left cheek.
        if (textureBuffer.get(1) > 0) {
            for (int i = 0; i < texture_Face_Right.length; i++) {
                rightCheekVertices[i] = dst_CUBE_Face_Right[i];
            }
        } else {
            for (int i = 0; i < texture_Face_Right.length; i++) {
                if (i % 2 == 1) {
                    rightCheekVertices[i] = -dst_CUBE_Face_Right[i];
                } else {
                    rightCheekVertices[i] = dst_CUBE_Face_Right[i];
                }
            }
        }
        // The mask goes on unit 2, and the same sampler uniform is pointed at it, so both cheek
        // draws sample the mask rather than the camera frame.
        GLES30.glActiveTexture(GLES30.GL_TEXTURE2);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, filterSourceTexture2.get());
        GLES30.glUniform1i(mGLUniformTexture, 2);
        // A direct buffer in native order, 4 bytes per float, is needed to pass client memory to
        // glVertexAttribPointer. Four such buffers are allocated on every frame.
        FloatBuffer gLCubeBuffer1 = ByteBuffer.allocateDirect(leftCheekVertices.length*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        gLCubeBuffer1.put(leftCheekVertices).position(0);
        GLES30.glVertexAttribPointer(mGLAttribPosition, 2, GLES30.GL_FLOAT, false, 0, gLCubeBuffer1);
        GLES30.glEnableVertexAttribArray(mGLAttribPosition);
        FloatBuffer mgGLTextureBuffer1 = ByteBuffer.allocateDirect(texture_Face_Left.length*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mgGLTextureBuffer1.put(texture_Face_Left).position(0);
        GLES30.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES30.GL_FLOAT, false, 0, mgGLTextureBuffer1);
        GLES30.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
        // 12 floats / 2 = 6 vertices, i.e. two triangles (1-55-84 and 1-84-9) forming the left
        // quad.
        GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, leftCheekVertices.length / 2);

        //右颊
        FloatBuffer gLCubeBuffer2 = ByteBuffer.allocateDirect(rightCheekVertices.length*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        gLCubeBuffer2.put(rightCheekVertices).position(0);
        GLES30.glVertexAttribPointer(mGLAttribPosition, 2, GLES30.GL_FLOAT, false, 0, gLCubeBuffer2);
        GLES30.glEnableVertexAttribArray(mGLAttribPosition);
        FloatBuffer mgGLTextureBuffer2 = ByteBuffer.allocateDirect(texture_Face_Right.length*4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mgGLTextureBuffer2.put(texture_Face_Right).position(0);
        GLES30.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES30.GL_FLOAT, false, 0, mgGLTextureBuffer2);
        GLES30.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
        // Right quad: triangles 31-58-90 and 31-90-23, textured with the rewritten right-cheek
        // coordinates.
        GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, rightCheekVertices.length / 2);

        GLES30.glDisableVertexAttribArray(mGLAttribPosition);
        GLES30.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
        GLES30.glDisable(GLES30.GL_BLEND);
        GLES30.glEnable(GLES30.GL_DEPTH_TEST);
        // The active unit is still TEXTURE2 here, so this unbinds the mask; unit 0 keeps the
        // camera texture.
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);

    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
    }

    private void setColorRGBLocation() {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // colorRGB is read when the task runs on the GL thread, not when it is queued.
                Log.i("mirablushcolor", "setColorRGBLocation" + "  Thread:"+Thread.currentThread().getName() + "  colorRGBLocation:"+colorRGBLocation + "  r:" + colorRGB[0]);
                GLES30.glUniform4fv(colorRGBLocation, 1, colorRGB, 0);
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
     * Only stores the value; it reaches the shader at the next draw. adjustRatio passes values
     * straight through with no clamping.
     */
    public void setMixCOEF(float mixCOEF) {
        Log.i("mirablush", "blush setMixCOEF" + " mixCOEF:" + mixCOEF);

        this.mixCOEF = mixCOEF;
    }

    public void setColorRGB(float[] colorRGB) {
        // Stores the caller's array itself, so later changes by the caller show up in the tint;
        // copyFilter shares it the same way.
        this.colorRGB = colorRGB;
    }



    public void setBitmap2(MaskGenerator bitmap2) {
        Log.i("mirablush", "blush setBitmap2");

        // The worker runs on the GL thread at the next draw and writes the new texture name into
        // filterSourceTexture2.
        runOnDraw(new LoadTextureWorker(filterSourceTexture2, bitmap2, true));
    }

    /**
     * -1 means no mask texture. It is written by the load worker and by onDestroy, and read by
     * draw.
     */
    private AtomicInteger filterSourceTexture2 = new AtomicInteger(-1);

    /**
     * Landmark-space corners as given to setLocation, 8 floats (four x,y pairs) per cheek;
     * copyFilter passes them on to the copy.
     */
    float[] leftBlush_pos;
    float[] rightBlush_pos;
    float[] pos1;
    float[] pos55;
    float[] pos84;
    float[] pos9;

    float[] pos31;
    float[] pos58;
    float[] pos90;
    float[] pos23;


    /**
     * Mask corners for the left cheek: pos1 maps to (0,0), pos55 to (1,0), pos84 to (1,1) and pos9
     * to (0,1), in the same triangle order as src_CUBE_Face_Left.
     */
    float[] ppos1 = new float[] { 0f, 0f };
    float[] ppos55 = new float[] { 1f, 0f };
    float[] ppos84 = new float[] { 1f, 1f };
    float[] ppos9 = new float[] { 0f, 1f };

    float[]  texture_Face_Left= new float[] {
            ppos1[0],   ppos1[1],
            ppos55[0],  ppos55[1],
            ppos84[0],  ppos84[1],
            ppos1[0],   ppos1[1],
            ppos84[0],  ppos84[1],
            ppos9[0],   ppos9[1]
    };
    /**
     * The right cheek starts from the horizontally swapped corner order (pos31 maps to (1,0),
     * pos58 to (0,0)), and the constructor then rewrites it in place.
     */
    float[] ppos31 = new float[] { 1f, 0f };
    float[] ppos58 = new float[] { 0f, 0f };
    float[] ppos90 = new float[] { 0f, 1f };
    float[] ppos23 = new float[] { 1f, 1f };
    float[]  texture_Face_Right= new float[] {
            ppos31[0],   ppos31[1],
            ppos58[0],   ppos58[1],
            ppos90[0],  ppos90[1],
            ppos31[0],   ppos31[1],
            ppos90[0],  ppos90[1],
            ppos23[0],   ppos23[1]
    };
    /**
     * Each array must hold at least 8 floats in the order first, second, third, fourth corner,
     * else indexing throws. Null arrays throw as well.
     */
    public void setLocation(float[] leftBlush_pos, float[] rightBlush_pos) {
        this.leftBlush_pos = leftBlush_pos;
        this.rightBlush_pos = rightBlush_pos;
        pos1 = new float[] { leftBlush_pos[0], leftBlush_pos[1] };
        pos55 = new float[] { leftBlush_pos[2], leftBlush_pos[3] };//55
        pos84 = new float[] { leftBlush_pos[4], leftBlush_pos[5] };//84
        pos9 = new float[] { leftBlush_pos[6],leftBlush_pos[7] };//9

        pos31 = new float[] { rightBlush_pos[0], rightBlush_pos[1] };
        pos58 = new float[] { rightBlush_pos[2], rightBlush_pos[3] };//58
        pos90 = new float[] { rightBlush_pos[4], rightBlush_pos[5] };//90
        pos23 = new float[] { rightBlush_pos[6], rightBlush_pos[7] };//23
        convertToCube();
    }

    @Override
    public GPUDrawFilter copyFilter() {
        // The copy gets uniform locations and its own mask texture from its own onInit, not from
        // this instance.
        CameraGPUImageBlushFilter bf = new CameraGPUImageBlushFilter(code, mContext);
        bf.setLocation(leftBlush_pos, rightBlush_pos);

        float[] dst1 = new float[12];
        float[] dst2 = new float[12];
        // The same source quads are mapped again using BitmapHolder dimensions. setCubeArray then
        // replaces the clip-space quads that setLocation computed from ScaleConfig.
        CoordTransform ct = new CoordTransform(BitmapHolder.width, BitmapHolder.height);
        ct.toClipSpace(src_CUBE_Face_Left, dst1);
        ct.toClipSpace(src_CUBE_Face_Right, dst2);
        bf.setCubeArray(dst1, dst2);

        bf.setMixCOEF(mixCOEF);
        bf.setColorRGB(colorRGB);
        // The mask is rebuilt from the current static selection rather than shared from this
        // filter's texture.
        bf.setBitmap2(createBitmap2ByStatusPos());
        return bf;
    }
    private void setCubeArray(float[] dst_CUBE_Face_Left, float[] dst_CUBE_Face_Right) {
        this.dst_CUBE_Face_Left = dst_CUBE_Face_Left;
        this.dst_CUBE_Face_Right = dst_CUBE_Face_Right;
    }

    /**
     * src arrays hold landmark-space triangles; dst arrays hold the same 6 vertices in clip space,
     * which draw uses.
     */
    float[] src_CUBE_Face_Left = new float[12];
    float[] dst_CUBE_Face_Left = new float[12];

    float[] src_CUBE_Face_Right = new float[12];
    float[] dst_CUBE_Face_Right = new float[12];
    /**
     * The two triangles share the pos1 to pos84 (or pos31 to pos90) diagonal, so together they
     * cover the four-corner quad.
     */
    private void convertToCube() {
        src_CUBE_Face_Left = new float[] {
                pos1[0],   pos1[1],
                pos55[0],  pos55[1],
                pos84[0],  pos84[1],
                pos1[0],   pos1[1],
                pos84[0],  pos84[1],
                pos9[0],   pos9[1]
        };

        src_CUBE_Face_Right = new float[] {
                pos31[0],   pos31[1],
                pos58[0],   pos58[1],
                pos90[0],  pos90[1],
                pos31[0],   pos31[1],
                pos90[0],  pos90[1],
                pos23[0],   pos23[1]
        };
        // ScaleConfig.scaleFactors[0] and [1] are the width and height used to map landmarks into
        // clip space. The dst arrays are filled in place as the output.
        CoordTransform ct = new CoordTransform(ScaleConfig.scaleFactors[0], ScaleConfig.scaleFactors[1]);
        ct.toClipSpace(src_CUBE_Face_Left, dst_CUBE_Face_Left);
        ct.toClipSpace(src_CUBE_Face_Right, dst_CUBE_Face_Right);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must run on the GL thread while the context is alive. Resetting to -1 makes any later
        // draw skip the blush pass.
        if (filterSourceTexture2.get() != -1) {
            GLES30.glDeleteTextures(1, new int[] { filterSourceTexture2.get() }, 0);
            filterSourceTexture2.set(-1);
        }
    }

    //将pos数生成腮红bitmap
    private MaskGenerator createBitmap2ByStatusPos() {

        // The selection is read when generateBitmap runs, i.e. when the queued worker executes,
        // not when the generator is created.
        return new MaskGenerator() {
            @Override
            public Bitmap generateBitmap() {
                Bitmap value = null;

                // A blush selection takes priority over a theme. With both at -1, or a theme
                // lacking blush, the result is null.
                if (MakeupStatus.BlushStatus.sCurSelectBlushPos != -1)
                    value = new BlushMaterialProvider(mContext).getBitmap(MakeupStatus.BlushStatus.sCurSelectBlushPos);
                else if (MakeupStatus.ThemeStatus.sCurSelectThemePos != -1) {
                    CameraThemesRes themesRes = new CameraThemesRes(mContext);
                    ThemeParam param = themesRes.getThemeParams(MakeupStatus.ThemeStatus.sCurSelectThemePos);
                    if (param != null && param.getBlush() != null) {
                        value = themesRes.getBitmap(MakeupStatus.ThemeStatus.sCurSelectThemePos, param.getBlush().getRes_name());
                    }
                }
                return value;
            }
        };
    }

    @Override
    public void adjustRatio(float ratio) {
        setMixCOEF(ratio);
    }

    @Override
    public void notifySGFaceChanged(FaceManager manager) {
        //   如果没有人脸-->跳过
        if (!manager.hasFaces()) {
            // With no face, rendering is flagged off and the previous cheek quads stay stored.
            ignoreRendering = true;
            return;
        }
        Log.i("mirablush", "blush notifySGFaceChanged");
        //获取人脸信息
        BeautyData data = manager.getFaces()[0].faceData;
        // Each fourth corner completes a parallelogram: p1 + p103 - p55. For example,
        // p1=(100,200), p55=(150,200) and p103=(150,260) give (100,260). The right side does the
        // same with points 31, 58 and 101.
        setLocation(new float[]{
                        data.getPoint(1)[0], data.getPoint(1)[1],
                        data.getPoint(55)[0],data.getPoint(55)[1],
                        data.getPoint(103)[0],data.getPoint(103)[1],
                        data.getPoint(1)[0] + data.getPoint(103)[0] - data.getPoint(55)[0],  //第四个点的第一个坐标
                        data.getPoint(1)[1] + data.getPoint(103)[1] - data.getPoint(55)[1]   //第四个点的第二个坐标
                },
                new float[]{
                        data.getPoint(31)[0], data.getPoint(31)[1],
                        data.getPoint(58)[0], data.getPoint(58)[1],
                        data.getPoint(101)[0],data.getPoint(101)[1],
                        data.getPoint(31)[0] + data.getPoint(101)[0] - data.getPoint(58)[0], //第四个点的第一个坐标
                        data.getPoint(31)[1] + data.getPoint(101)[1] - data.getPoint(58)[1]  //第四个点的第二个坐标
                });
        // Rendering is turned back on only after the new quads are stored.
        ignoreRendering = false;
    }

}
