/*
 * Draws an eyebrow makeup layer over a face image with OpenGL ES 2.0. On each frame that gets past
 * its checks, draw first copies the input texture with the base pass-through program, then blends
 * two ten-triangle eyebrow meshes over it with a shader loaded from raw resources. Landmarks
 * arrive through update or applyBrowParam, which derive two brow quadrilaterals and six mask
 * points from BeautyData and hand them to setLandmarks. setLandmarks builds matching mesh arrays,
 * and updateRenderVertices converts them with CoordTransform into the positions draw uploads.
 * Textures and some uniforms are queued with runOnDraw and only take effect inside draw, so onInit
 * must run before the first draw, and the GL objects live until onDestroy.
 */
package com.miribex.libmakeup.brow;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import com.miribex.libbeautycommon.data.BeautyData;
import com.miribex.libbeautycommon.data.BitmapHolder;
import com.miribex.libbeautycommon.facebeauty.MathUtil;
import com.miribex.libbeautycommon.facebeauty.TextResourceReader2;
import org.obvivex.lib.filter.gpu.util.OpenGlUtils;
import com.miribex.libbeautycommon.h.geometry.CoordTransform;
import com.miribex.libbeautycommon.filter.BitmapTextureFilter;
import com.miribex.libbeautycommon.filter.FilterUpdatable;
import com.miribex.libbeautycommon.filter.RatioAdjustable;
import com.miribex.libbeautycommon.mask.InnerBlurMask;
import com.miribex.libbeautycommon.mask.MaskGenerator;
import com.miribex.libmakeup.MakeupResources;
import com.miribex.libmakeup.data.BrowOriData;
import com.miribex.libmakeup.data.BrowParam;
import com.miribex.libmakeup.data.MakeupStatus;
import com.miribex.libmakeup.data.ThemeParam;
import com.miribex.libmakeup.material.BrowMaterialProvider;
import com.miribex.libmakeup.material.ThemeMaterialProvider;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * update comes from FilterUpdatable and recomputes the brows from tracked face points; adjustRatio
 * comes from RatioAdjustable and maps an external strength onto the blend weight.
 */
public class BrowFilter extends BitmapTextureFilter implements FilterUpdatable, RatioAdjustable {

    /**
     * Last arguments accepted by setLandmarks, kept so copyFilter can replay them into a copy. The
     * brow arrays need at least 8 floats and the mask arrays at least 12.
     */
    float[] srcLeftBrow = null;
    float[] srcRightBrow = null;
    float[] maskPoints = null;
    float[] maskTexCoords = null;
    /**
     * Six mask points in material texture space, split from maskTexCoords; maskPt0-2 go into the
     * left mesh and maskPt3-5 into the right.
     */
    float[] maskPt0 = null;
    float[] maskPt1 = null;
    float[] maskPt2 = null;
    float[] maskPt3 = null;
    float[] maskPt4 = null;
    float[] maskPt5 = null;

    /**
     * Corners of the left brow quadrilateral as (x, y) pairs taken from srcLeftBrow[0..7]. P0/P1
     * span one edge and P3/P2 the opposite edge, and the midpoints of these edges become
     * leftBrowMidTop and leftBrowMidBottom.
     */
    float[] leftBrowP0 = null;

    float[] leftBrowP1 = null;

    float[] leftBrowP2 = null;

    float[] leftBrowP3 = null;

    float[] rightBrowP0 = null;

    float[] rightBrowP1 = null;

    float[] rightBrowP2 = null;

    float[] rightBrowP3 = null;

    /**
     * Mask positions in face space, matched vertex for vertex with maskPt0-5; maskP0-2 belong to
     * the left mesh, maskP3-5 to the right.
     */
    float[] maskP0 = null;
    float[] maskP1 = null;
    float[] maskP2 = null;
    float[] maskP3 = null;
    float[] maskP5 = null;
    float[] maskP4 = null;

    float[] leftBrowMidTop = null;
    float[] leftBrowMidBottom = null;
    float[] rightBrowMidTop = null;
    float[] rightBrowMidBottom = null;

    /**
     * Bitmaps last passed to setBrowTexture and setBrowTexture2, kept so onInit and copyFilter can
     * queue them again.
     */
    private Bitmap brColorBitmap;
    private Bitmap isOriginBitmap;
    /**
     * RGBA colour sent to colorRGBTexture. setBrowColor stores the caller's array itself, so later
     * writes into that array reach the shader on the next draw.
     */
    private float[] highLightColor = {0.9f,0.1f,0.2f, 1.0f};

    /**
     * mixCOEF is the value adjustRatio writes through setMixCOEF.
     */
    private float mixCOEF = 0.7f;
    private float mixCOEFBlur = 0.0f;
    private float isOrigin = 1.0f;

    /**
     * Unit-square corners and mid-edge points of the brow material. leftBrowVerts and
     * rightBrowVerts are assembled from them, so each mesh vertex pairs a material position with
     * the face position at the same index.
     */
    float[] texOrigin = {0.0f, 0.0f};
    float[] texBottomRight = {1.0f, 0.0f};
    float[] texTopRight = {1.0f, 1.0f};
    float[] texTopLeft = {0.0f, 1.0f};
    float[] texBottomMid = {0.5f, 0.0f};
    float[] texTopMid = {0.5f, 1.0f};

    float[] leftBrowVerts = null;
    /**
     * 6*2*5 = 60 floats: 10 triangles of 3 vertices with 2 coordinates each, the size of every
     * mesh array here. The TexCoords arrays hold face-space vertices; the Points arrays hold the
     * converted positions that draw uploads.
     */
    float[] leftBrowTexCoords = new float[6*2*5];
    float[] leftBrowPoints = new float[6*2*5];

    float[] rightBrowVerts = null;
    float[] rightBrowTexCoords = new float[6*2*5];
    float[] rightBrowPoints = new float[6*2*5];

    /**
     * Locations in this.program, looked up once in onInit. A name the shader does not declare
     * yields -1.
     */
    private int glAttribPos;
    private int glUniformCoef;
    private int glUniformCoefBlur;
    private int glUniformColorTexturebrColor;
    private int glUniformTextureisOrigin;
    private int glUniformIsOrigin;

    private int glTexCoords;
    private int glTexturebrColorAttrib;
    private int glAttisOriginTexcoordsP;

    private int glUniformFirstTexture;
    private int glUniformColorTexisOriginture;

    /**
     * -1 means no program. onDestroy resets it so that a second call skips the delete.
     */
    private int program = -1;
    private int glUniformTexturebrColor;

    /**
     * Texture ids stay -1 until the TextureLoaderTask queued with each holder runs on the draw
     * queue and stores an id. draw bails out while maskTextureId is still -1.
     */
    private AtomicInteger maskTextureId = new AtomicInteger(-1);
    private AtomicInteger browTextureId = new AtomicInteger(-1);
    private AtomicInteger maskTextureId2 = new AtomicInteger(-1);
    private AtomicInteger browTextureId2 = new AtomicInteger(-1);

    // 为 true 时在下次绘制前重新计算顶点，首次绘制也会计算
    private boolean needUpdate = true;


    private Context context;

    /**
     * Shader sources are read in the constructor and compiled in onInit, where a GL context is
     * current.
     */
    private String vertexShader;
    private String fragmentShader;

    /**
     * Gives the superclass a pass-through shader pair for the base copy pass, and reads the brow
     * shader sources now so that onInit only has to compile them.
     */
    public BrowFilter(Context context) {
        super("attribute vec4 position;attribute vec4 inputTextureCoordinate;\n varying vec2 textureCoordinate;\n void main()\n{    gl_Position = vec4(position.xyz, 1.0);    textureCoordinate = inputTextureCoordinate.xy;\n}",
                "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
        this.context = context;


        vertexShader = TextResourceReader2.readRawResource(this.context, MakeupResources.Strings.change_brow_vertex);
        fragmentShader = TextResourceReader2.readRawResource(this.context, MakeupResources.Strings.changebrow_fragment_shader);
    }

    /**
     * Compiles the brow program, looks up its locations and queues the initial uniform and texture
     * uploads; the runOnDraw tasks queued here run at the next draw's runPendingOnDrawTasks.
     */
    @Override
    public void onInit() {
        super.onInit();
        program = OpenGlUtils.loadProgram(vertexShader, fragmentShader);
        glAttribPos = GLES20.glGetAttribLocation(program, "position");     //顶点数据
        glTexCoords = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");    //纹理数据
        glAttisOriginTexcoordsP = GLES20.glGetAttribLocation(program, "inputTextureCoordinate2");    //p数据
        glTexturebrColorAttrib = GLES20.glGetAttribLocation(program, "inputTextureCoordinate3");

        glUniformFirstTexture = GLES20.glGetUniformLocation(program, "inputImageTexture");
        glUniformTexturebrColor = GLES20.glGetUniformLocation(program, "inputImageTexture2");
        glUniformColorTexisOriginture = GLES20.glGetUniformLocation(program, "inputImageTexture3");
        glUniformTextureisOrigin = GLES20.glGetUniformLocation(program, "inputImageTexture4");

        glUniformCoef = GLES20.glGetUniformLocation(program, "mixCOEF");
        glUniformCoefBlur = GLES20.glGetUniformLocation(program, "mixCOEFBlur");
        glUniformColorTexturebrColor = GLES20.glGetUniformLocation(program, "colorRGBTexture");
        glUniformIsOrigin = GLES20.glGetUniformLocation(program, "isOrigin");

        // These calls need the locations looked up above, so they must stay after the lookups.
        uploadColorTexturebrColor();
        uploadCoef();
        uploadCoefBlur();
        isPoint();

        // The material and the mask come from MaskGenerator objects. The two plain bitmaps are
        // null here unless setBrowTexture or setBrowTexture2 ran before onInit.
        setBrColorTexture(getBrowMaterialSource());
        setBrowTexture(brColorBitmap);

        setBrColorTexture2(getMaskBitmap());
        setBrowTexture2(isOriginBitmap);
    }

    /**
     * Two passes: the input is copied with the base program, then each brow mesh is blended on top
     * with this.program. Every brow vertex carries a position, a material coordinate and a
     * face-space coordinate.
     */
    @Override
    public void draw(int textureId, FloatBuffer positionBuffer, FloatBuffer textureBuffer) {

        // needUpdate is cleared before the recompute. When no landmarks exist yet, the null corner
        // fields make updateRenderVertices throw; the exception is swallowed and this frame draws
        // nothing. Later frames skip the recompute until update() sets the flag again.
        if(needUpdate) {
            needUpdate = false ;
            try {
                updateRenderVertices();
                if (leftBrowVerts == null || rightBrowVerts == null) {
                    return;
                }
            }catch (Exception e){
                return;
            }

        }

        // 使用基础 OpenGL 程序
        GLES20.glUseProgram(mGLProgId);

        // 按照当前程序执行所有等待的任务
        runPendingOnDrawTasks();

        // Until the material texture has an id nothing is drawn at all, not even the base image.
        if(maskTextureId.get() == -1) return;

        int errCode;
        if ((errCode = GLES20.glGetError()) != 0) {
            Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(errCode));
        }

        if (!mIsInitialized) return;

        GLES20.glDisable(GLES20.GL_DEPTH_TEST); // 关闭深度测试

        // 需要调整的纹理 id
        if(textureId != -1){
            // The input is bound to unit 0 only when a real id is given; with -1 the base pass
            // samples whatever unit 0 already holds.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);    // 用默认纹理对象
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(mGLUniformTexture, 0);
        }

        if ((errCode = GLES20.glGetError()) != 0) {
            Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(errCode));
        }

        // 调整内容顶点数据
        positionBuffer.position(0);
        // Base pass: positionBuffer and textureBuffer each supply 4 vertices of 2 floats, drawn as
        // a strip so the input image is in the framebuffer before the brows are blended over it.
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, positionBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);

        // 调整内容纹理坐标数据
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);

        if ((errCode = GLES20.glGetError()) != 0) {
            Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(errCode));
        }

        // 绘制
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);

        // 开启透明
        GLES20.glEnable(GLES20.GL_BLEND);
        // Premultiplied-alpha blending: brow fragments are added over the base image, which is
        // scaled by one minus the fragment alpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // 绑定自己的程序
        GLES20.glUseProgram(this.program);

        // Runs the tasks queued since the first call, this time with this.program bound.
        runPendingOnDrawTasks();

        if(maskTextureId.get() == -1) return;

        // 提交给 shader coef 系数
        GLES20.glUniform1f(this.glUniformCoef, mixCOEF);
        // These uniforms are sent every frame after this.program is bound, so changes through
        // setMixCOEF, setMixCOEFBlur or setBrowColor appear on the next draw. isOrigin is always
        // sent as 0 here, whatever isPoint() queued.
        GLES20.glUniform1f(this.glUniformCoefBlur, mixCOEFBlur);
        GLES20.glUniform1f(this.glUniformIsOrigin, 0f);
        GLES20.glUniform4fv(this.glUniformColorTexturebrColor, 1, highLightColor, 0);

        // 根据纹理坐标的方向决定是否翻转顶点的 y 坐标
        float[] p = new float[leftBrowPoints.length];
        // Reached on frames after a failed recompute: the base image has been drawn, but the brows
        // are skipped.
        if (leftBrowVerts == null || rightBrowVerts == null) {
            return;
        }
        // textureBuffer.get(1) is the y of the first texture coordinate. When it is 0 or negative,
        // every odd index (a y value) of the positions is negated, so (0.2, 0.5) becomes (0.2,
        // -0.5); otherwise the positions are copied unchanged.
        if(textureBuffer.get(1) > 0) {
            for(int i = 0; i < leftBrowVerts.length; i++) {
                p[i] = leftBrowPoints[i];
            }
        } else {
            if (leftBrowVerts == null || rightBrowVerts == null) {
                return;
            }
            for(int i = 0; i < leftBrowVerts.length; i++) {
                if(i % 2 == 1)
                    p[i] = -leftBrowPoints[i];
                else
                    p[i] = leftBrowPoints[i];
            }
        }
        // 右眉的处理
        float[] p2 = new float[rightBrowPoints.length];
        // The right brow follows the same flip rule, tested on the same texture coordinate.
        if(textureBuffer.get(1) > 0) {
            for(int i = 0; i < rightBrowVerts.length; i++) {
                p2[i] = rightBrowPoints[i];
            }
        }   else {
            for(int i = 0; i < rightBrowVerts.length; i++) {
                if(i % 2 == 1)
                    p2[i] = -rightBrowPoints[i];
                else
                    p2[i] = rightBrowPoints[i];
            }
        }

        // 给 shader 绑定四个纹理
        // 第二个输入纹理
        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        // Texture units: maskTextureId2 on 4 for inputImageTexture2, browTextureId on 5 for
        // inputImageTexture3, maskTextureId on 2 for inputImageTexture and browTextureId2 on 6 for
        // inputImageTexture4.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTextureId2.get());
        GLES20.glUniform1i(this.glUniformTexturebrColor, 4);

        // 第三个输入纹理
        GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, browTextureId.get());
        GLES20.glUniform1i(this.glUniformColorTexisOriginture, 5);

        // 第一个输入纹理
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTextureId.get());
        GLES20.glUniform1i(this.glUniformFirstTexture, 2);

        // 第四个输入纹理
        GLES20.glActiveTexture(GLES20.GL_TEXTURE6);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, browTextureId2.get());
        GLES20.glUniform1i(this.glUniformTextureisOrigin, 6);

        // 左眉毛
        // 待渲染的顶点： 顶点坐标由 p 提供
        FloatBuffer p_buf = ByteBuffer.allocateDirect(p.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // The three attributes read parallel arrays at the same index: the position from p, the
        // material coordinate from leftBrowVerts and the face-space coordinate from
        // leftBrowTexCoords. Reordering one array without the others breaks the mapping.
        p_buf.put(p).position(0);
        GLES20.glVertexAttribPointer(this.glAttribPos, 2, GLES20.GL_FLOAT, false, 0, p_buf);
        GLES20.glEnableVertexAttribArray(this.glAttribPos);

        // 左眉毛的纹理坐标
        FloatBuffer outTex_buf = ByteBuffer.allocateDirect(this.leftBrowVerts.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        outTex_buf.put(this.leftBrowVerts).position(0);
        GLES20.glVertexAttribPointer(this.glTexCoords, 2, GLES20.GL_FLOAT, false, 0, outTex_buf);
        GLES20.glEnableVertexAttribArray(this.glTexCoords);

        // 第二个 Texture 构成眉毛的坐标
        FloatBuffer p_texcoord_buf = ByteBuffer.allocateDirect(this.leftBrowTexCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // The draw call that follows uses GL_TRIANGLES with p.length / 2 = 30 vertices, which are
        // the ten triangles of the mesh.
        p_texcoord_buf.put(this.leftBrowTexCoords).position(0);
        GLES20.glVertexAttribPointer(glAttisOriginTexcoordsP, 2, GLES20.GL_FLOAT, false, 0, p_texcoord_buf);
        GLES20.glEnableVertexAttribArray(glAttisOriginTexcoordsP);

        // 绘制
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0,  p.length / 2);

        // 右眉毛
        // 待渲染的顶点： 顶点坐标由 p2 提供
        FloatBuffer p_buf2 = ByteBuffer.allocateDirect(p2.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // The right brow reuses the same three attribute slots, pointing them at its own arrays
        // before its 30-vertex draw.
        p_buf2.put(p2).position(0);
        GLES20.glVertexAttribPointer(this.glAttribPos, 2, GLES20.GL_FLOAT, false, 0, p_buf2);
        GLES20.glEnableVertexAttribArray(this.glAttribPos);

        // 调整纹理坐标
        FloatBuffer outTex_buf2 = ByteBuffer.allocateDirect(this.rightBrowVerts.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        outTex_buf2.put(this.rightBrowVerts).position(0);
        GLES20.glVertexAttribPointer(this.glTexCoords, 2, GLES20.GL_FLOAT, false, 0, outTex_buf2);
        GLES20.glEnableVertexAttribArray(this.glTexCoords);

        // 调整纹理坐标
        FloatBuffer p_texcoord_buf2 = ByteBuffer.allocateDirect(this.rightBrowTexCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        p_texcoord_buf2.put(this.rightBrowTexCoords).position(0);
        GLES20.glVertexAttribPointer(glAttisOriginTexcoordsP, 2, GLES20.GL_FLOAT, false, 0, p_texcoord_buf2);
        GLES20.glEnableVertexAttribArray(glAttisOriginTexcoordsP);

        // 绘制
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0,  p2.length / 2);

        // 回收资源
        GLES20.glDisableVertexAttribArray(this.glAttribPos);
        GLES20.glDisableVertexAttribArray(this.glTexCoords);
        GLES20.glDisableVertexAttribArray(glAttisOriginTexcoordsP);

        // Blending is switched off and depth testing switched on at the end, whatever state they
        // had before this draw.
        GLES20.glDisable(GLES20.GL_BLEND);

        // 恢复
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        // 解绑本次渲染使用的纹理
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
    }

    /**
     * Queues the colour upload. The runnable reads highLightColor when it runs, so a setBrowColor
     * call made before that draw wins.
     */
    private void uploadColorTexturebrColor() {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform4fv(glUniformColorTexturebrColor, 1, highLightColor, 0);
            }
        });
    }

    private void isPoint() {
        setFloat(glUniformIsOrigin, isOrigin);
    }

    private void uploadCoef() {
        setFloat(glUniformCoef, mixCOEF);
    }

    private void uploadCoefBlur() {
        setFloat(glUniformCoefBlur, mixCOEFBlur);
    }

    public void setMixCOEF(float coef) {
        this.mixCOEF = coef;
        uploadCoef();
    }

    public void setMixCOEFBlur(float coef) {
        this.mixCOEFBlur = coef;
        uploadCoefBlur();
    }

    /**
     * Stores the array reference, not a copy; it must hold at least 4 floats for glUniform4fv.
     */
    public void setBrowColor(float[] color) {
        this.highLightColor = color;
        uploadColorTexturebrColor();
    }


    /**
     * Each of the four texture setters queues a TextureLoaderTask with its own id holder, so
     * loading happens on the next draw rather than in the caller's thread.
     */
    public void setBrColorTexture(MaskGenerator generator) {
        runOnDraw(new TextureLoaderTask(maskTextureId, generator, true));
    }


    /**
     * Also remembers bmp so that onInit and copyFilter can queue it again.
     */
    public void setBrowTexture(Bitmap bmp) {
        brColorBitmap = bmp;
        runOnDraw(new TextureLoaderTask(browTextureId, bmp, false));
    }


    public void setBrColorTexture2(MaskGenerator generator) {
        runOnDraw(new TextureLoaderTask(maskTextureId2, generator, true));
    }


    public void setBrowTexture2(Bitmap bmp) {
        isOriginBitmap = bmp;
        runOnDraw(new TextureLoaderTask(browTextureId2, bmp, false));
    }

    /**
     * Splits the brow corners and mask points into pairs, builds both meshes and recomputes the
     * positions at once. Only floats 0-7 of each brow array and 0-11 of each mask array are read.
     * Shorter arrays throw ArrayIndexOutOfBoundsException, and any null argument leaves all state
     * unchanged.
     */
    public void setLandmarks(float[] leftBrows, float[] rightBrows, float[] maskPoints, float[] maskTexCoords) {
        if(leftBrows == null || rightBrows == null || maskPoints == null || maskTexCoords == null) return;
        this.isHavePoint = true;
        this.srcLeftBrow = leftBrows;
        this.srcRightBrow = rightBrows;
        this.maskPoints = maskPoints;
        this.maskTexCoords = maskTexCoords;

        // 计算渲染需要的顶点数据和纹理数据
        leftBrowP0 = new float[]{srcLeftBrow[0], srcLeftBrow[1]};
        leftBrowP1 = new float[]{srcLeftBrow[2], srcLeftBrow[3]};
        leftBrowP2 = new float[]{srcLeftBrow[4], srcLeftBrow[5]};
        leftBrowP3 = new float[]{srcLeftBrow[6], srcLeftBrow[7]};
        leftBrowMidTop = MathUtil.midpoint(leftBrowP0, leftBrowP1);
        leftBrowMidBottom = MathUtil.midpoint(leftBrowP3, leftBrowP2);

        rightBrowP0 = new float[]{srcRightBrow[0], srcRightBrow[1]};
        rightBrowP1 = new float[]{srcRightBrow[2], srcRightBrow[3]};
        rightBrowP2 = new float[]{srcRightBrow[4], srcRightBrow[5]};
        rightBrowP3 = new float[]{srcRightBrow[6], srcRightBrow[7]};
        rightBrowMidTop = MathUtil.midpoint(rightBrowP0, rightBrowP1);
        rightBrowMidBottom = MathUtil.midpoint(rightBrowP3, rightBrowP2);

        maskP0 = new float[]{maskPoints[0], maskPoints[1]};
        maskP1 = new float[]{maskPoints[2], maskPoints[3]};
        maskP2 = new float[]{maskPoints[4], maskPoints[5]};
        maskP3 = new float[]{maskPoints[6], maskPoints[7]};
        maskP4 = new float[]{maskPoints[8], maskPoints[9]};
        maskP5 = new float[]{maskPoints[10], maskPoints[11]};

        maskPt0 = new float[]{maskTexCoords[0], maskTexCoords[1]};
        maskPt1 = new float[]{maskTexCoords[2], maskTexCoords[3]};
        maskPt2 = new float[]{maskTexCoords[4], maskTexCoords[5]};
        maskPt3 = new float[]{maskTexCoords[6], maskTexCoords[7]};
        maskPt4 = new float[]{maskTexCoords[8], maskTexCoords[9]};
        maskPt5 = new float[]{maskTexCoords[10], maskTexCoords[11]};

        // Material-space left mesh. Vertex k here pairs with vertex k of leftBrowTexCoords:
        // texOrigin with P0, texTopLeft with P3, texBottomMid with the P0-P1 midpoint,
        // texBottomRight with P1, texTopRight with P2, texTopMid with the P3-P2 midpoint, and
        // maskPt0-2 with maskP0-2.
        leftBrowVerts = new float[] {
                texOrigin[0], texOrigin[1], texTopLeft[0], texTopLeft[1], maskPt0[0], maskPt0[1],
                texOrigin[0], texOrigin[1], maskPt0[0], maskPt0[1], maskPt1[0], maskPt1[1],
                texOrigin[0], texOrigin[1], maskPt1[0], maskPt1[1], texBottomMid[0], texBottomMid[1],
                maskPt1[0], maskPt1[1], maskPt2[0], maskPt2[1], texBottomMid[0], texBottomMid[1],
                texBottomMid[0], texBottomMid[1], maskPt2[0], maskPt2[1], texBottomRight[0], texBottomRight[1],
                maskPt2[0], maskPt2[1], texTopRight[0], texTopRight[1], texBottomRight[0], texBottomRight[1],
                texTopMid[0], texTopMid[1], texTopRight[0], texTopRight[1], maskPt2[0], maskPt2[1],
                maskPt1[0], maskPt1[1], texTopMid[0], texTopMid[1], maskPt2[0], maskPt2[1],
                maskPt0[0], maskPt0[1], texTopMid[0], texTopMid[1], maskPt1[0], maskPt1[1],
                texTopLeft[0], texTopLeft[1], texTopMid[0], texTopMid[1], maskPt0[0], maskPt0[1]
        };

        // The right mesh keeps the same corner pairing in a different triangle order. P1 pairs
        // with texBottomRight, P2 with texTopRight, P0 with texOrigin and P3 with texTopLeft,
        // while maskPt3-5 pair with maskP3-5.
        rightBrowVerts = new float[] {
                texBottomRight[0], texBottomRight[1], texTopRight[0], texTopRight[1], maskPt3[0], maskPt3[1],
                texBottomRight[0], texBottomRight[1], maskPt3[0], maskPt3[1], maskPt4[0], maskPt4[1],
                texBottomRight[0], texBottomRight[1], maskPt4[0], maskPt4[1], texBottomMid[0], texBottomMid[1],
                maskPt4[0], maskPt4[1], maskPt5[0], maskPt5[1], texBottomMid[0], texBottomMid[1],
                texBottomMid[0], texBottomMid[1], maskPt5[0], maskPt5[1], texOrigin[0], texOrigin[1],
                texOrigin[0], texOrigin[1], texTopLeft[0], texTopLeft[1], maskPt5[0], maskPt5[1],
                texTopLeft[0], texTopLeft[1], texTopMid[0], texTopMid[1], maskPt5[0], maskPt5[1],
                maskPt5[0], maskPt5[1], texTopMid[0], texTopMid[1], maskPt4[0], maskPt4[1],
                texTopMid[0], texTopMid[1], maskPt3[0], maskPt3[1], maskPt4[0], maskPt4[1],
                texTopMid[0], texTopMid[1], texTopRight[0], texTopRight[1], maskPt3[0], maskPt3[1]
        };

        // rightBrowVerts is both source and destination of mirrorHorizontal, so the mirrored
        // coordinates replace the array before draw uploads it.
        MathUtil.mirrorHorizontal(this.rightBrowVerts, this.rightBrowVerts);

        // The positions are recomputed here as well, so they are current even before the next
        // frame; draw still redoes this whenever needUpdate is set.
        updateRenderVertices();
    }

    /**
     * 根据 BrowParam 更新眉毛控制点 (33, 301, 302, 42, 304, 303) 并设置左眉和右眉的顶点
     */
    public void applyBrowParam(BrowParam param) {
        // Starts from the stored BrowOriData positions and reads none of the six points it writes
        // back, so repeated calls with the same param and face points give the same result. The
        // rebuilt points are stored in the shared BeautyData instance, where update later reads
        // them.
        BeautyData dt = BeautyData.getInstance();

        // 1.求出 78 到 79 的向量
        float[] brow_vec = new float[] {
                dt.getPoint(79)[0] - dt.getPoint(78)[0],
                dt.getPoint(79)[1] - dt.getPoint(78)[1]
        };

        // 2.求出 49 到 43 的向量
        float[] eyes_vec = new float[] {
                dt.getPoint(43)[0] - dt.getPoint(49)[0],
                dt.getPoint(43)[1] - dt.getPoint(49)[1]
        };
        float[] pos302 = BrowOriData.origin_pos302;
        float[] pos303 = BrowOriData.origin_pos303;
        // 302 moves a quarter of brow_vec forward and 303 a quarter back; for example, brow_vec
        // (0.08, 0) shifts their x by +0.02 and -0.02.
        float[] pos302_new = new float[] {
          pos302[0] + brow_vec[0] * (1.0f / 4),
          pos302[1] + brow_vec[1] * (1.0f / 4)
        };
        float[] pos303_new = new float[] {
                pos303[0] - brow_vec[0] * (1.0f / 4),
                pos303[1] - brow_vec[1] * (1.0f / 4)
        };

        // Each side's length is the path through three points converted to pixels with
        // BitmapHolder.width and height, then stretched by 1.2. The larger of the two lengths
        // drives both brows.
        float old_brow_length_left = MathUtil.pathLength(dt.getPoint(37)[0] * BitmapHolder.width,
                dt.getPoint(37)[1] * BitmapHolder.height,dt.getPoint(67)[0] * BitmapHolder.width,
                dt.getPoint(67)[1] * BitmapHolder.height,
                BrowOriData.origin_pos33[0] * BitmapHolder.width,
                BrowOriData.origin_pos33[1] * BitmapHolder.height) * 1.2f;
        float old_brow_length_right = MathUtil.pathLength(dt.getPoint(38)[0] * BitmapHolder.width,
                dt.getPoint(38)[1] * BitmapHolder.height,dt.getPoint(68)[0] * BitmapHolder.width,
                dt.getPoint(68)[1] * BitmapHolder.height,
                BrowOriData.origin_pos42[0] * BitmapHolder.width,
                BrowOriData.origin_pos42[1] * BitmapHolder.height) * 1.2f;
        Log.i("devbbb", "brow_length :" + old_brow_length_left);

        if (old_brow_length_right > old_brow_length_left) {
            old_brow_length_left = old_brow_length_right;
        }

        float length = MathUtil.scaledDistance(dt.getPoint(78), dt.getPoint(79), BitmapHolder.width, BitmapHolder.height);
        // Worked example: a longer path of 120 and a length of 60 give brow_scale 2, so
        // pos302_new_left lies two brow_vec lengths behind pos302_new and pos303_new_left two
        // ahead of pos303_new. If points 78 and 79 coincide, length is 0 and the results become
        // infinite or NaN.
        float brow_scale = old_brow_length_left/ length;
        float[] pos302_new_left =
                new float[] {pos302_new[0] - (brow_vec[0] * brow_scale), pos302_new[1] - (brow_vec[1] * brow_scale)};
        float[] pos303_new_left =  new float[] {pos303_new[0] + (brow_vec[0] * brow_scale), pos303_new[1] + (brow_vec[1] * brow_scale)};

        float brow_eye_distance = MathUtil.scaledDistance(dt.getPoint(43), dt.getPoint(49), BitmapHolder.width, BitmapHolder.height);

        int zt = old_brow_length_left > old_brow_length_left ? 1 : old_brow_length_left == old_brow_length_left ? 0 : -1;
        float rr = 0f;
        // rr works out to 0.375 × brow length / eye distance. With 120 and 90 it is 0.5, so each
        // control point sits half of eyes_vec to either side of its base point.
        rr=  0.75f*old_brow_length_left/brow_eye_distance * 0.5f ;


        // The eight points form two quadrilaterals. The left one is centred on pos302_new_left and
        // pos302_new, the right one on pos303_new and pos303_new_left. The order 312, 314, 315,
        // 313 becomes P0-P3 in setLandmarks.
        float[] pos312_new = new float[] {pos302_new_left[0] + eyes_vec[0] * rr, pos302_new_left[1] + eyes_vec[1] * rr};
        float[] pos313_new = new float[] {pos302_new_left[0] - eyes_vec[0] * rr, pos302_new_left[1] - eyes_vec[1] * rr};

        float[] pos314_new = new float[] {pos302_new[0] + eyes_vec[0] * rr, pos302_new[1] + eyes_vec[1] * rr};
        float[] pos315_new = new float[] {pos302_new[0] - eyes_vec[0] * rr, pos302_new[1] - eyes_vec[1] * rr};
        float[] pos316_new = new float[] {pos303_new[0] + eyes_vec[0] * rr, pos303_new[1] + eyes_vec[1] * rr};
        float[] pos318_new = new float[] {pos303_new[0] - eyes_vec[0] * rr, pos303_new[1] - eyes_vec[1] * rr};

        float[] pos317_new = new float[] {pos303_new_left[0] + eyes_vec[0] * rr, pos303_new_left[1] + eyes_vec[1] * rr};
        float[] pos319_new = new float[] {pos303_new_left[0] - eyes_vec[0] * rr, pos303_new_left[1] - eyes_vec[1] * rr};


        // 参数基于 200x150，转换为 0-1 的坐标
        float[] pos33 = new float[] {param.getPos33()[0] / 200f, param.getPos33()[1] / 150f};
        float[] pos301 = new float[] {param.getPos301()[0] / 200f, param.getPos301()[1] / 150f};
        float[] param_pos302 = new float[] {param.getPos302()[0] / 200f, param.getPos302()[1] / 150f};
        // rebuildBrowPoints must return at least six points: indices 0-2 replace 33, 301 and 302,
        // and indices 3-5 replace 42, 304 and 303, in that order.
        List<float[]> data_list = MathUtil.rebuildBrowPoints(
                pos312_new, pos314_new, pos315_new, pos313_new,
                pos316_new, pos317_new, pos319_new, pos318_new,
                pos33, pos301, param_pos302, BitmapHolder.width, BitmapHolder.height
        );

        dt.setPoint(33, data_list.get(0));
        dt.setPoint(301, data_list.get(1));
        dt.setPoint(302, data_list.get(2));

        dt.setPoint(42, data_list.get(3));
        dt.setPoint(304, data_list.get(4));
        dt.setPoint(303, data_list.get(5));

        // 构造眉毛控制点
        float[] leftActualPt = new float[] {
                pos312_new[0], pos312_new[1], pos314_new[0], pos314_new[1], pos315_new[0], pos315_new[1], pos313_new[0], pos313_new[1],
                dt.getPoint(33)[0], dt.getPoint(33)[1], dt.getPoint(301)[0], dt.getPoint(301)[1], dt.getPoint(302)[0], dt.getPoint(302)[1]
        };

        // Only the first 8 floats of each control array reach the meshes; setLandmarks does not
        // read the trailing three points.
        float[] rightActualPt = new float[] {
          pos316_new[0], pos316_new[1], pos317_new[0], pos317_new[1], pos319_new[0], pos319_new[1], pos318_new[0], pos318_new[1],
                dt.getPoint(42)[0], dt.getPoint(42)[1], dt.getPoint(304)[0], dt.getPoint(304)[1], dt.getPoint(303)[0], dt.getPoint(303)[1]
        };

        float[] maskPt = new float[] {
                data_list.get(0)[0], data_list.get(0)[1], data_list.get(1)[0], data_list.get(1)[1],
                data_list.get(2)[0], data_list.get(2)[1], data_list.get(3)[0], data_list.get(3)[1],
                data_list.get(4)[0], data_list.get(4)[1], data_list.get(5)[0], data_list.get(5)[1]
        };

        // Mask texture coordinates: the left three come straight from the parameters, and the
        // right three reuse them with x mirrored as 1 - x, so 0.3 becomes 0.7.
        float[] texPoint = new float[] {
          pos33[0], pos33[1], pos301[0], pos301[1], param_pos302[0], param_pos302[1],
                1.0f-pos33[0], pos33[1], 1.0f-pos301[0], pos301[1], 1.0f- param_pos302[0], param_pos302[1]
        };

        setLandmarks(leftActualPt, rightActualPt, maskPt, texPoint);
    }

    /**
     * The external strength goes straight into mixCOEF with no rescaling.
     */
    @Override
    public void adjustRatio(float ratio) {
        // 提交给 shader coef 系数
        setMixCOEF(ratio);
    }

    /**
     * Selection order: a chosen brow material wins. Otherwise the selected theme's eyebrow
     * resource is used when the theme and its eyebrows entry exist; failing both, the result is
     * null. The static selection fields are read when generateBitmap runs, not when the generator
     * is created.
     */
    private MaskGenerator getBrowMaterialSource(){
        MaskGenerator source = new MaskGenerator() {

            @Override
            public Bitmap generateBitmap() {
                if (MakeupStatus.BrowStatus.sCurSelectBrowPos != -1) {
                    BrowMaterialProvider browMateProvider = new BrowMaterialProvider(context);
                    return browMateProvider.getBitmap(MakeupStatus.BrowStatus.sCurSelectBrowPos);
                } else {
                    if (MakeupStatus.ThemeStatus.sCurSelectThemePos != -1) {
                        ThemeMaterialProvider themeMateProvider = new ThemeMaterialProvider(context);
                        ThemeParam tp = themeMateProvider.getThemeParam(MakeupStatus.ThemeStatus.sCurSelectThemePos);
                        if (tp != null && tp.getEyebrows() != null) {
                            String res_name = tp.getEyebrows().getRes_name();
                            return themeMateProvider.getThemeBitmap(MakeupStatus.ThemeStatus.sCurSelectThemePos, res_name);
                        }
                    }
                }
                return null;
            }
        };
        return source;
    }

    /**
     * Builds the mask from a mutable ARGB_4444 copy of the original bitmap, so the original is
     * left untouched. BitmapHolder.originalBitmap must be set when generateBitmap runs.
     */
    private MaskGenerator getMaskBitmap(){
        MaskGenerator source = new MaskGenerator() {

            @Override
            public Bitmap generateBitmap() {
                InnerBlurMask mask = new InnerBlurMask(BitmapHolder.originalBitmap.copy(Bitmap.Config.ARGB_4444, true));
                return mask.generateBitmap();
            }
        };
        return source;
    }

    /**
     * Set by the first accepted setLandmarks; copyFilter replays landmarks only when it is true.
     */
    private boolean isHavePoint = false;
    /**
     * Replaces the destination arrays that updateRenderVertices writes into, so later recomputes
     * fill these arrays.
     */
    private void setRenderVerts(float[] leftBrowVerts, float[] rightBrowVerts) {
        leftBrowPoints = leftBrowVerts;
        rightBrowPoints = rightBrowVerts;
    }

    /**
     * Builds the face-space meshes from the corner, midpoint and mask fields, then converts them
     * for the current BitmapHolder size. It throws NullPointerException if setLandmarks has not
     * filled those fields yet, which draw catches.
     */
    private void updateRenderVertices() {
        leftBrowTexCoords = new float[]{
                // 左眉毛
                leftBrowP0[0], leftBrowP0[1], leftBrowP3[0], leftBrowP3[1], maskP0[0], maskP0[1],
                leftBrowP0[0], leftBrowP0[1], maskP0[0], maskP0[1], maskP1[0], maskP1[1],
                leftBrowP0[0], leftBrowP0[1], maskP1[0], maskP1[1], leftBrowMidTop[0], leftBrowMidTop[1],
                maskP1[0], maskP1[1], maskP2[0], maskP2[1], leftBrowMidTop[0], leftBrowMidTop[1],
                leftBrowMidTop[0], leftBrowMidTop[1], maskP2[0], maskP2[1], leftBrowP1[0], leftBrowP1[1],
                maskP2[0], maskP2[1], leftBrowP2[0], leftBrowP2[1], leftBrowP1[0], leftBrowP1[1],
                leftBrowMidBottom[0], leftBrowMidBottom[1], leftBrowP2[0], leftBrowP2[1], maskP2[0], maskP2[1],
                maskP1[0], maskP1[1], leftBrowMidBottom[0], leftBrowMidBottom[1], maskP2[0], maskP2[1],
                maskP0[0], maskP0[1], leftBrowMidBottom[0], leftBrowMidBottom[1], maskP1[0], maskP1[1],
                leftBrowP3[0], leftBrowP3[1], leftBrowMidBottom[0], leftBrowMidBottom[1], maskP0[0], maskP0[1]
        };

        // 右眉毛
        rightBrowTexCoords = new float[]{
                rightBrowP1[0], rightBrowP1[1], rightBrowP2[0], rightBrowP2[1], maskP3[0], maskP3[1],
                rightBrowP1[0], rightBrowP1[1], maskP3[0], maskP3[1], maskP4[0], maskP4[1],
                rightBrowP1[0], rightBrowP1[1], maskP4[0], maskP4[1], rightBrowMidTop[0], rightBrowMidTop[1],
                maskP4[0], maskP4[1], maskP5[0], maskP5[1], rightBrowMidTop[0], rightBrowMidTop[1],
                rightBrowMidTop[0], rightBrowMidTop[1], maskP5[0], maskP5[1], rightBrowP0[0], rightBrowP0[1],
                rightBrowP0[0], rightBrowP0[1], rightBrowP3[0], rightBrowP3[1], maskP5[0], maskP5[1],
                rightBrowP3[0], rightBrowP3[1], rightBrowMidBottom[0], rightBrowMidBottom[1], maskP5[0], maskP5[1],
                maskP5[0], maskP5[1], rightBrowMidBottom[0], rightBrowMidBottom[1], maskP4[0], maskP4[1],
                rightBrowMidBottom[0], rightBrowMidBottom[1], maskP3[0], maskP3[1], maskP4[0], maskP4[1],
                rightBrowMidBottom[0], rightBrowMidBottom[1], rightBrowP2[0], rightBrowP2[1], maskP3[0], maskP3[1]
        };

        // The destination arrays are filled in place, since the fields are not reassigned here;
        // each must hold 60 floats.
        CoordTransform trans = new CoordTransform(BitmapHolder.width, BitmapHolder.height);
        trans.toClipSpaceFlipY(leftBrowTexCoords, leftBrowPoints);
        trans.toClipSpaceFlipY(rightBrowTexCoords, rightBrowPoints);
    }


    /**
     * Builds a separate filter with the same landmarks, render positions, weights, colour and
     * texture sources. The copy queues its own texture loads, which run on its first draw.
     */
    @Override
    public GPUImageFilter copyFilter() {
        BrowFilter bf = new BrowFilter(context);

        if(isHavePoint) {
            bf.setLandmarks(srcLeftBrow, srcRightBrow, maskPoints, maskTexCoords);
        }

        // 重新计算变换后的 left render vert right render vert
        float leftOutPoints[] = new float[6*2*5];
        float rightOutPoints[] = new float[6*2*5];
        CoordTransform trans = new CoordTransform(BitmapHolder.width, BitmapHolder.height);
        trans.toClipSpaceFlipY(leftBrowTexCoords, leftOutPoints);
        trans.toClipSpaceFlipY(rightBrowTexCoords, rightOutPoints);
        bf.setRenderVerts(leftOutPoints, rightOutPoints);

        bf.setMixCOEF(mixCOEF);
        bf.setMixCOEFBlur(mixCOEFBlur);
        // setBrowColor passes the same array on, so writes into it reach both filters.
        bf.setBrowColor(highLightColor);
        bf.setBrColorTexture(getBrowMaterialSource());
        bf.setBrowTexture(brColorBitmap);
        bf.setBrColorTexture2(getMaskBitmap());
        bf.setBrowTexture2(isOriginBitmap);
        return bf;
    }

    /**
     * Deletes the four textures and the program and resets each id to -1, so a repeated call
     * deletes nothing twice. Like all GL calls, it must run on the thread that owns the context.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (maskTextureId.get() != -1) {
            GLES20.glDeleteTextures(1, new int[]{maskTextureId.get()}, 0);
            maskTextureId.set(-1);
        }
        if (browTextureId.get() != -1) {
            GLES20.glDeleteTextures(1, new int[]{browTextureId.get()}, 0);
            browTextureId.set(-1);
        }
        if (maskTextureId2.get() != -1) {
            GLES20.glDeleteTextures(1, new int[]{maskTextureId2.get()}, 0);
            maskTextureId2.set(-1);
        }
        if (browTextureId2.get() != -1) {
            GLES20.glDeleteTextures(1, new int[]{browTextureId2.get()}, 0);
            browTextureId2.set(-1);
        }
        if (program != -1) {
            GLES20.glDeleteProgram(program);
            program = -1;
        }
    }

    /**
     * Uses the same geometry as applyBrowParam, but starts from the current 302/303 and 33/42
     * points in dt, which applyBrowParam may have written. It passes the six current mask points
     * as mask positions and keeps the last maskTexCoords.
     */
    @Override
    public void update(BeautyData dt, int index) {

        // The flag is set before any early return, so even when the bitmap check below stops this
        // call, the next draw recomputes from the landmarks already stored.
        this.needUpdate = true;
        // 1.求出 78 到 79 的向量
        float[] brow_vec = new float[] {
                dt.getPoint(79)[0] - dt.getPoint(78)[0],
                dt.getPoint(79)[1] - dt.getPoint(78)[1]
        };

        // 2.求出 49 到 43 的向量
        float[] eyes_vec = new float[] {
                dt.getPoint(43)[0] - dt.getPoint(49)[0],
                dt.getPoint(43)[1] - dt.getPoint(49)[1]
        };

        float[] pos302 = dt.getPoint(302);
        float[] pos303 = dt.getPoint(303);
        float[] pos302_new = new float[] {
                pos302[0] + brow_vec[0] * (1.0f / 4),
                pos302[1] + brow_vec[1] * (1.0f / 4)
        };
        float[] pos303_new = new float[] {
                pos303[0] - brow_vec[0] * (1.0f / 4),
                pos303[1] - brow_vec[1] * (1.0f / 4)
        };

        // Stops before setLandmarks when there is no usable original bitmap, so the previous
        // landmarks stay in place.
        if(BitmapHolder.originalBitmap ==null||BitmapHolder.originalBitmap.isRecycled()){
            return;
        }

        float old_brow_length_left = MathUtil.pathLength(dt.getPoint(37)[0] * BitmapHolder.width,
                dt.getPoint(37)[1] * BitmapHolder.height,dt.getPoint(67)[0] * BitmapHolder.width,
                dt.getPoint(67)[1] * BitmapHolder.height,dt.getPoint(33)[0] * BitmapHolder.width,
                dt.getPoint(33)[1] * BitmapHolder.height) * 1.2f;
        float old_brow_length_right = MathUtil.pathLength(dt.getPoint(38)[0] * BitmapHolder.width,
                dt.getPoint(38)[1] * BitmapHolder.height,dt.getPoint(68)[0] * BitmapHolder.width,
                dt.getPoint(68)[1] * BitmapHolder.height,dt.getPoint(42)[0] * BitmapHolder.width,
                dt.getPoint(42)[1] * BitmapHolder.height) * 1.2f;

        if (old_brow_length_right > old_brow_length_left) {
            old_brow_length_left = old_brow_length_right;
        }

        float length = MathUtil.scaledDistance(dt.getPoint(78), dt.getPoint(79), BitmapHolder.width, BitmapHolder.height);
        float brow_scale = old_brow_length_left/ length;
        float[] pos302_new_left =
                new float[] {pos302_new[0] - (brow_vec[0] * brow_scale), pos302_new[1] - (brow_vec[1] * brow_scale)};
        float[] pos303_new_left =  new float[] {pos303_new[0] + (brow_vec[0] * brow_scale), pos303_new[1] + (brow_vec[1] * brow_scale)};

        float brow_eye_distance = MathUtil.scaledDistance(dt.getPoint(43), dt.getPoint(49), BitmapHolder.width, BitmapHolder.height);

        int zt = old_brow_length_left > old_brow_length_left ? 1 : old_brow_length_left == old_brow_length_left ? 0 : -1;
        float rr = 0f;
        rr=  0.75f*old_brow_length_left/brow_eye_distance * 0.5f ;
        Log.i("devbug", "ratioH:" + rr);

        float[] pos312_new = new float[] {pos302_new_left[0] + eyes_vec[0] * rr, pos302_new_left[1] + eyes_vec[1] * rr};
        float[] pos313_new = new float[] {pos302_new_left[0] - eyes_vec[0] * rr, pos302_new_left[1] - eyes_vec[1] * rr};

        float[] pos314_new = new float[] {pos302_new[0] + eyes_vec[0] * rr, pos302_new[1] + eyes_vec[1] * rr};
        float[] pos315_new = new float[] {pos302_new[0] - eyes_vec[0] * rr, pos302_new[1] - eyes_vec[1] * rr};
        float[] pos316_new = new float[] {pos303_new[0] + eyes_vec[0] * rr, pos303_new[1] + eyes_vec[1] * rr};
        float[] pos318_new = new float[] {pos303_new[0] - eyes_vec[0] * rr, pos303_new[1] - eyes_vec[1] * rr};

        float[] pos317_new = new float[] {pos303_new_left[0] + eyes_vec[0] * rr, pos303_new_left[1] + eyes_vec[1] * rr};
        float[] pos319_new = new float[] {pos303_new_left[0] - eyes_vec[0] * rr, pos303_new_left[1] - eyes_vec[1] * rr};


        // 构造眉毛控制点
        float[] leftBrows = new float[] {
                pos312_new[0], pos312_new[1], pos314_new[0], pos314_new[1], pos315_new[0], pos315_new[1], pos313_new[0], pos313_new[1],
                dt.getPoint(33)[0], dt.getPoint(33)[1], dt.getPoint(301)[0], dt.getPoint(301)[1], dt.getPoint(302)[0], dt.getPoint(302)[1]
        };

        float[] rightBrows = new float[] {
                pos316_new[0], pos316_new[1], pos317_new[0], pos317_new[1], pos319_new[0], pos319_new[1], pos318_new[0], pos318_new[1],
                dt.getPoint(42)[0], dt.getPoint(42)[1], dt.getPoint(304)[0], dt.getPoint(304)[1], dt.getPoint(303)[0], dt.getPoint(303)[1]
        };

        float[] texPoint = new float[] {
                dt.getPoint(33)[0], dt.getPoint(33)[1], dt.getPoint(301)[0], dt.getPoint(301)[1], dt.getPoint(302)[0], dt.getPoint(302)[1],
                dt.getPoint(42)[0], dt.getPoint(42)[1], dt.getPoint(304)[0], dt.getPoint(304)[1], dt.getPoint(303)[0], dt.getPoint(303)[1]
        };


        // maskTexCoords is the field from the last accepted setLandmarks. If none has been
        // accepted yet, it is null and setLandmarks returns without changes.
        setLandmarks(leftBrows, rightBrows, texPoint, maskTexCoords);
    }

    /**
     * The getters return the internal arrays themselves, which are null until the first accepted
     * setLandmarks. Writing into them changes the corners that the next updateRenderVertices
     * reads.
     */
    public float[] getLeftBrowP0() {
        return leftBrowP0;
    }
    public float[] getLeftBrowP1() {
        return leftBrowP1;
    }
    public float[] getLeftBrowP2() {
        return leftBrowP2;
    }
    public float[] getLeftBrowP3() {
        return leftBrowP3;
    }

    public float[] getRightBrowP0() {
        return rightBrowP0;
    }
    public float[] getRightBrowP1() {
        return rightBrowP1;
    }
    public float[] getRightBrowP2() {
        return rightBrowP2;
    }
    public float[] getRightBrowP3() {
        return rightBrowP3;
    }
}
