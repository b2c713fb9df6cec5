/*
 * Overlays a face-tracked sticker on the camera frame. notifySGFaceChanged reads landmark points
 * for each detected face and builds a rotated, yaw-skewed quad of four x,y,z,w vertices. It maps
 * that quad from 0..1 image space to OpenGL clip space and stores every face's quad in CUBE
 * together with the face count. draw renders the input texture as a full quad, then, while the
 * face count is positive, blends the second input texture once per face from that face's slice of
 * CUBE. For each face, initFaceCalculateParameter must run before getFourPoints_Sticker, which
 * reads the slope, cosine, sine and angle fields it writes.
 */
package meltavik.best.libfacestickercamera.filter.normal;

import android.opengl.GLES30;
import android.util.Log;

import com.miribex.libbeautycommon.data.BeautyData;
import com.miribex.libbeautycommon.data.ScaleConfig;
import com.miribex.libbeautycommon.face.FaceInfo;
import com.miribex.libbeautycommon.face.FaceManager;
import com.miribex.libbeautycommon.facebeauty.MathUtil;
import com.miribex.libbeautycommon.filter.base.TwoInputBaseFilter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Both passes share one program and its position and texture-coordinate attributes; only the bound
 * texture unit, the component count per vertex and the blending differ between them.
 */
public class GPUImageStickerFilterNew extends TwoInputBaseFilter implements FaceManager.FaceListener {
    /**
     * Pass-through shaders: the vertex stage copies the whole vec4 position, so the w written into
     * CUBE takes part in the perspective divide, and the fragment stage samples whichever texture
     * unit the sampler uniform names.
     */
    public static final String NO_FILTER_VERTEX_SHADER_DEFAULT = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            " \n" +
            "varying vec2 textureCoordinate;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";
    public static final String NO_FILTER_FRAGMENT_SHADER_DEFAULT = "" +
            "varying highp vec2 textureCoordinate;\n" +
            " \n" +
            "uniform sampler2D inputImageTexture;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";
    /**
     * Number of faces whose quads CUBE holds; at zero, the initial value, draw skips the sticker
     * pass.
     */
    private int facesize;
    /**
     * Angle from getAndroidRotate, always in [0, 360); getStickerXY and the corner sign choice in
     * getFourPoints_Sticker both read it.
     */
    private float rotateAF;
    /**
     * Only its length is read: 16 floats per face, used to size the per-face temporary arrays in
     * notifySGFaceChanged.
     */
    private float[] cube_sticker_points = {
            -1.0f, -1.0f, 0.0f, 1.0f,    //左下
            1.0f, -1.0f, 0.0f, 1.0f,    //右下
            -1.0f, 1.0f, 0.0f, 1.0f,    //左上
            1.0f, 1.0f, 0.0f, 1.0f,   //右上
    };
    /**
     * Sticker vertices, four per face as x, y, z, w; the default is a full-screen quad. draw
     * expects exactly 16 floats per face, since it finds face i at CUBE.length / facesize * i.
     */
    float CUBE[] = {
            -1.0f, -1.0f, 0.0f, 1.0f,    //左下
            1.0f, -1.0f, 0.0f, 1.0f,    //右下
            -1.0f, 1.0f, 0.0f, 1.0f,    //左上
            1.0f, 1.0f, 0.0f, 1.0f,   //右上
    };

    /**
     * Sticker texture corners in the same down-left, down-right, up-left, up-right order as CUBE,
     * shared by every face; t is 1 on the down edge and 0 on the up edge.
     */
    float textureCords[] = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,

    };

    /**
     * Returns the field itself, so writes to the returned array change what the next draw uses.
     */
    public float[] getCUBE() {
        return CUBE;
    }

    /**
     * Keep the new length at 16 times the count given to setFace_size, or the per-face offsets in
     * draw no longer line up with the vertices.
     */
    public void setCUBE(float[] CUBE) {
        this.CUBE = CUBE;
    }

    public float[] getTextureCords() {
        return textureCords;
    }

    public void setTextureCords(float[] textureCords) {
        this.textureCords = textureCords;
    }

    public GPUImageStickerFilterNew() {
        super(NO_FILTER_VERTEX_SHADER_DEFAULT, NO_FILTER_FRAGMENT_SHADER_DEFAULT);
    }

    @Override
    protected void onDrawArraysPre() {
    }

    @Override
    public void onInit() {
        super.onInit();
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
    }

    /**
     * First pass draws the input texture with the caller's quad at two components per vertex;
     * second pass draws the sticker for each face at four components per vertex.
     */
    @Override
    public void draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureCodeBuffer) {
        // Returns without drawing anything when either buffer is null.
        if (cubeBuffer == null || textureCodeBuffer == null)
            return;
        // The program is made current and queued tasks run before the initialization check, so
        // those tasks run even when the method then returns.
        GLES30.glUseProgram(mGLProgId);
        runPendingOnDrawTasks();
        // GL errors are only logged, tagged 1 to 3 by stage; drawing continues either way.
        int errorcode = GLES30.glGetError();
        if (errorcode != GLES30.GL_NO_ERROR) {
            Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(errorcode));
        }
        if (!isInitialized()) {
            return;
        }
        // With -1 the sampler is not set here, so unit 0 keeps whatever texture it already holds.
        if(textureId != -1) {
            GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);

            // Set the sampler to texture unit 0
            GLES30.glUniform1i(mGLUniformTexture, 0);
        }
        int errorcode1 = GLES30.glGetError();
        if (errorcode1 != GLES30.GL_NO_ERROR) {
            Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(errorcode1));
        }

        // Both buffers are rewound so each attribute reads from its first float.
        cubeBuffer.position(0);
        GLES30.glVertexAttribPointer(mGLAttribPosition, 2, GLES30.GL_FLOAT, false, 0, cubeBuffer);
        GLES30.glEnableVertexAttribArray(mGLAttribPosition);
        textureCodeBuffer.position(0);
        GLES30.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES30.GL_FLOAT, false, 0, textureCodeBuffer);
        GLES30.glEnableVertexAttribArray(mGLAttribTextureCoordinate);

        int errorcode2 = GLES30.glGetError();
        if (errorcode2 != GLES30.GL_NO_ERROR) {
            Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(errorcode2));
        }
        // Four strip vertices form the two triangles of the base quad.
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4);
        GLES30.glDisableVertexAttribArray(mGLAttribPosition);
        GLES30.glDisableVertexAttribArray(mGLAttribTextureCoordinate);

        if (facesize > 0) {
            GLES30.glEnable(GLES30.GL_BLEND);
            // GL_ONE adds the sticker colour unscaled, which suits colours already multiplied by
            // alpha; the frame below is scaled by one minus the sticker alpha.
            GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA);
            //第二次 画贴纸
            GLES30.glActiveTexture(GLES30.GL_TEXTURE3);
            // Unit 3 holds the second input texture, leaving unit 0 for the frame.
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, filterSourceTexture2);
            GLES30.glUniform1i(mGLUniformTexture, 3);

            // Fresh direct buffers in native byte order are built from the current arrays on each
            // draw, so a rebuild in notifySGFaceChanged shows on the next frame.
            FloatBuffer cubeBuffer2 = ByteBuffer.allocateDirect(this.CUBE.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            cubeBuffer2.put(CUBE);

            FloatBuffer textureCodeBuffer2 = ByteBuffer.allocateDirect(this.textureCords.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            textureCodeBuffer2.put(this.textureCords);
            for (int i = 0; i < facesize; i++) {
                // With two faces and 32 floats, face 1 starts at float 32 / 2 * 1 = 16, the x of
                // its first vertex.
                cubeBuffer2.position(CUBE.length / facesize * i);//每张脸的顶点起始位置
                // Four components per vertex so the computed w reaches the shader.
                GLES30.glVertexAttribPointer(mGLAttribPosition, 4, GLES30.GL_FLOAT, false, 0, cubeBuffer2);
                GLES30.glEnableVertexAttribArray(mGLAttribPosition);
                // Every face reuses the same four texture corners from the start of textureCords.
                textureCodeBuffer2.position(0);
                GLES30.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES30.GL_FLOAT, false, 0, textureCodeBuffer2);
                GLES30.glEnableVertexAttribArray(mGLAttribTextureCoordinate);

                GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4);
            }
            GLES30.glDisableVertexAttribArray(mGLAttribPosition);
            GLES30.glDisableVertexAttribArray(mGLAttribTextureCoordinate);

            GLES30.glDisable(GLES30.GL_BLEND);
        }
        // After a sticker pass the active unit is still 3, so this unbinds the sticker texture;
        // with no faces it unbinds unit 0 instead.
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
    }

    public void setFace_size(int face_size) {
        this.facesize = face_size;
    }

    /**
     * Rebuilds facesize and CUBE from the current faces, then tells the listener.
     */
    @Override
    public void notifySGFaceChanged(FaceManager faceManager) {
        Log.i("lucatime", "sticker notifySGFaceChanged begin");

        // With no faces, rendering is flagged off and the previous facesize and CUBE stay as they
        // were.
        if (!faceManager.hasFaces()) {
            ignoreRendering = true;
            return;
        }


        int facesize = faceManager.getFaces().length;
        // Both arrays hold 16 zero-filled floats per face, so z stays 0 in the mapped array
        // without ever being written.
        float cubetemp[] = new float[cube_sticker_points.length * facesize]; //避免影响其他缓存 将CUBE锁死使用
        float textureCordstemp[] = new float[cube_sticker_points.length * facesize]; //避免影响其他缓存 将CUBE锁死使用
        int index = 0;
        for (FaceInfo f : faceManager.getFaces()) {
            BeautyData faceData = f.faceData;
            float point0[] = faceData.getScaledPoint(43);
            float point1[] = faceData.getScaledPoint(31);
            float point2[] = faceData.getScaledPoint(1);
            float point3[] = faceData.getScaledPoint(16);
            // Sets the shared slope, cosine, sine and angle from four landmark points of this face
            // before its quad is built from them.
            initFaceCalculateParameter(point0, point1, point2, point3);

            float point_1[] = MathUtil.midpoint(faceData.getScaledPoint(45), faceData.getScaledPoint(46));
            float point_2[] = faceData.getScaledPoint(1);
            float point_3[] = faceData.getScaledPoint(31);
            float point_4[] = faceData.getScaledPoint(43);
            float point_5[] = faceData.getScaledPoint(49);
            float point_6[] = faceData.getScaledPoint(105);
            float point_7[] = faceData.getScaledPoint(104);
            // 原始点写入 textureCordstemp，映射到 OpenGL 坐标后的点写入 cubetemp
            getFourPoints_Sticker(point_1, point_2, point_3, point_4, point_5, point_6, point_7, f, currentStickerScale, index, facesize, textureCordstemp, cubetemp);
            index++;
        }
        // CUBE takes the array holding the mapped OpenGL coordinates, and the face count is set to
        // match its 16 floats per face.
        setFace_size(facesize);
        setCUBE(cubetemp);

        // The listener is told only after CUBE has been replaced.
        if (stickerFilterListenter != null) {
            stickerFilterListenter.onRefreshSticker();
        }
        Log.i("lucatime", "sticker notifySGFaceChanged end");
        // Rendering is re-enabled only once a full set of quads is in place.
        ignoreRendering = false;
    }

    /**
     * Slope between the second and third points given to initFaceCalculateParameter, with its unit
     * direction (cos, sin); k_BC_cos is always positive, so the direction always points toward
     * larger x.
     */
    private float k_BC = 0;
    private float k_BC_cos = 1;
    private float k_BC_sin = 0;
    private float changeScreen_ratio = 1f;  //缩放比例1 Camera -> Gpu
    /**
     * Multiplies both half sizes of each sticker quad; 1 keeps the base size.
     */
    private float currentStickerScale = 1;

    /**
     * Slope k = dy/dx between pointC and pointD, then cos = 1/sqrt(k²+1) and sin = cos·k, the unit
     * vector along that line. Example: k = 0.5 gives cos ≈ 0.894 and sin ≈ 0.447. rotateAF is the
     * angle from pointB toward pointF.
     */
    public void initFaceCalculateParameter(float[] pointB, float[] pointC, float[] pointD, float[] pointF) {
        //求k_BC_cos 和旋转角度

        this.k_BC = (pointC[1] - pointD[1]) / (pointC[0] - pointD[0]);
        this.k_BC_cos = (float) (1.0 / Math.sqrt((this.k_BC * this.k_BC) + 1));
        this.k_BC_sin = this.k_BC_cos * this.k_BC;
        this.rotateAF = (float) getAndroidRotate(pointB, pointF);

    }

    /**
     * Builds one face's quad centred on pointa: half width from the b–c distance, half height from
     * the d–e distance, both scaled. Raw coordinates go into its cubetemp parameter and mapped
     * ones into its textureCordstemp parameter. Example: |bc| = 0.2 and scale 1 give halfWidth
     * 0.3; |de| = 0.1 gives halfHeight 0.1·1.5·1.77 ≈ 0.266.
     */
    public void getFourPoints_Sticker(float pointa[], float pointb[], float pointc[], float pointd[], float pointe[], float pointf[], float pointg[], FaceInfo info, float currentStickerScale, int faceIndex, int facesize, float[] cubetemp, float[] textureCordstemp){
        float kuozhan = 1.5f;   //点的距离扩展系数
        float k = 1.77f;  //图像宽长比固定值
        float widthBC = MathUtil.distance(pointb,pointc);
        float halfHeight = (MathUtil.distance(pointd,pointe) * (kuozhan * currentStickerScale) * k); //求取长
        float halfWidth = widthBC * (kuozhan * currentStickerScale);

        // Distances from pointf and pointg to pointd; their ratio sets the yaw skew further down.
        float wE = MathUtil.distance(pointf,pointd);//求E到中心的距离
        float wF = MathUtil.distance(pointg,pointd);//求f到中心的距离

        float up_bleftX = 0f;
        float up_bleftY = 0f;

        float up_brightX = 0f;
        float up_brightY = 0f;

        float down_bleftX = 0f;
        float down_bleftY = 0f;

        float down_brightX = 0f;
        float down_brightY = 0f;

        //求中线上的上下两点
        float middleUp[] = getStickerXY(pointa, halfHeight, this.rotateAF);    //计算出中点和长度求XY  线AB中线上点 x
        // middleUp and middleDown are pointa moved by +halfHeight and -halfHeight, each scaled by
        // 1.15 in getStickerXY, so they sit on opposite sides of pointa along the rotateAF
        // direction.
        float middleDown[] = getStickerXY(pointa, -halfHeight, this.rotateAF);    //计算出中点和长度求XY  线AB中线上点 y
        // Each corner is a midpoint moved halfWidth along (cos, sin). Example: midpoint (0.5,
        // 0.3), cos 1, sin 0 and halfWidth 0.2 give a left corner at (0.3, 0.3) and a right one at
        // (0.7, 0.3).
        up_bleftX = middleUp[0] - this.k_BC_cos * halfWidth;  //计算方向加减号
        up_bleftY = middleUp[1] - this.k_BC_sin * halfWidth;
        up_brightX = middleUp[0] + this.k_BC_cos * halfWidth;
        up_brightY = middleUp[1] + this.k_BC_sin * halfWidth;
        down_bleftX = middleDown[0] - this.k_BC_cos * halfWidth;
        down_bleftY = middleDown[1] - this.k_BC_sin * halfWidth;
        down_brightX = middleDown[0] + this.k_BC_cos * halfWidth;
        down_brightY = middleDown[1] + this.k_BC_sin * halfWidth;
        // 90°~270° 之间左右方向相反
        if (90 < this.rotateAF && this.rotateAF < 180) {
            up_bleftX = middleUp[0] + this.k_BC_cos * halfWidth;
            up_brightX = middleUp[0] - this.k_BC_cos * halfWidth;
            down_bleftX = middleDown[0] + this.k_BC_cos * halfWidth;
            down_brightX = middleDown[0] - this.k_BC_cos * halfWidth;
            up_bleftY = middleUp[1] + this.k_BC_sin * halfWidth;
            up_brightY = middleUp[1] - this.k_BC_sin * halfWidth;
            down_bleftY = middleDown[1] + this.k_BC_sin * halfWidth;
            down_brightY = middleDown[1] - this.k_BC_sin * halfWidth;
        }
        if (180 < this.rotateAF && this.rotateAF < 270) {
            up_bleftX = middleUp[0] + this.k_BC_cos * halfWidth;
            up_brightX = middleUp[0] - this.k_BC_cos * halfWidth;
            down_bleftX = middleDown[0] + this.k_BC_cos * halfWidth;
            down_brightX = middleDown[0] - this.k_BC_cos * halfWidth;
            up_bleftY = middleUp[1] + this.k_BC_sin * halfWidth;
            up_brightY = middleUp[1] - this.k_BC_sin * halfWidth;
            down_bleftY = middleDown[1] + this.k_BC_sin * halfWidth;
            down_brightY = middleDown[1] - this.k_BC_sin * halfWidth;
        }

        float tb_yaw = 0f;
        int flip_yaw = 1;
        // A positive score raises w on the left vertices 0 and 2; otherwise the right vertices 1
        // and 3 get it, with the ratio inverted. Example: wE 0.8, wF 1.0 and a positive score give
        // tb_yaw = (1 − 0.8)·0.3 = 0.06.
        if (info.score > 0) {
            tb_yaw = (1.f - wE / wF) * 0.3f;
        } else {
            tb_yaw = (1.f - wF / wE) * 0.3f;
            flip_yaw = 0;

        }
        Log.i("lucamapping4", "face_info.yaw:" + info.score + " tb_yaw:" + tb_yaw);

        //将数据点放入缓存
        cubetemp[faceIndex * 16 + 0] = down_bleftX / ScaleConfig.scaleFactors[0];
        // Each face takes 16 floats: vertices down-left, down-right, up-left, up-right as x, y, z,
        // w, matching the order of textureCords. x and y are divided by ScaleConfig's per-axis
        // factors before mapping.
        cubetemp[faceIndex * 16 + 1] = down_bleftY / ScaleConfig.scaleFactors[1];
        cubetemp[faceIndex * 16 + 2] = 0;
        // The GPU divides x and y by a w above 1, pulling that vertex toward the centre; with
        // tb_yaw 0.06, a clip-space x of 0.5 lands at about 0.47.
        cubetemp[faceIndex * 16 + 3] = flip_yaw!=0?1+tb_yaw:1;

        cubetemp[faceIndex * 16 + 4] = down_brightX / ScaleConfig.scaleFactors[0];
        cubetemp[faceIndex * 16 + 5] = down_brightY / ScaleConfig.scaleFactors[1];
        cubetemp[faceIndex * 16 + 6] = 0;
        cubetemp[faceIndex * 16 + 7] = flip_yaw!=0?1:1+tb_yaw;

        cubetemp[faceIndex * 16 + 8] = up_bleftX / ScaleConfig.scaleFactors[0];
        cubetemp[faceIndex * 16 + 9] = up_bleftY / ScaleConfig.scaleFactors[1];
        cubetemp[faceIndex * 16 + 10] = 0;
        cubetemp[faceIndex * 16 + 11] =flip_yaw!=0?1+tb_yaw:1;

        cubetemp[faceIndex * 16 + 12] = up_brightX / ScaleConfig.scaleFactors[0];
        cubetemp[faceIndex * 16 + 13] = up_brightY / ScaleConfig.scaleFactors[1];
        cubetemp[faceIndex * 16 + 14] = 0;
        cubetemp[faceIndex * 16 + 15] = flip_yaw!=0?1:1+tb_yaw;

//      映射到 OpenGL 坐标
        pointMappingOpenglSticker(cubetemp, textureCordstemp, faceIndex, facesize);

        // 映射后的数组保留每个顶点的第四个分量
        int startI = faceIndex * 16;
        // The mapping writes only x and y, so w is copied across here; z stays 0 from the
        // zero-filled target array.
        textureCordstemp[startI + 3] = cubetemp[startI + 3];
        textureCordstemp[startI + 7] = cubetemp[startI + 7];
        textureCordstemp[startI + 11] = cubetemp[startI + 11];
        textureCordstemp[startI + 15] = cubetemp[startI + 15];
    }

    /**
     * Maps one face's x and y from 0..1 to clip space: both x branches reduce to 2x − 1, and both
     * y branches to 1 − 2y, flipping y. Example: (0.3, 0.3) becomes (−0.4, 0.4). Each face's slice
     * is cubetemp.length / facesize floats long, which is 16 when the arrays are sized per face.
     */
    public float[] pointMappingOpenglSticker(float cubetemp[], float[] textureCordstemp, int faceIndex, int facesize) {
        int startI = faceIndex * (cubetemp.length / facesize);
        int endI = (faceIndex + 1) * (cubetemp.length / facesize);
        // 只转换 x、y，跳过 z、w
        for (int i = startI; i < endI; i++) {
            // Even indices are x only because each face's slice starts at a multiple of 16.
            if (i % 2 == 0) {
                if (cubetemp[i] >= 0.5f) {
                    textureCordstemp[i] = (cubetemp[i] - 0.5f) / 0.5f;
                } else {
                    textureCordstemp[i] = -(0.5f - cubetemp[i]) / 0.5f;
                }
            } else {
                if (cubetemp[i] >= 0.5f) {
                    textureCordstemp[i] = -(cubetemp[i] - 0.5f) / 0.5f;
                } else {
                    textureCordstemp[i] = (0.5f - cubetemp[i]) / 0.5f;
                }
                // Adding 2 plus the loop's own increment moves from y at offset 1 to the next
                // vertex's x at offset 4.
                i = i + 2;
            }
        }
        return textureCordstemp;
    }

    /**
     * @param center         中点的位置
     * @param lenth 平移距离
     * @param degree         旋转角度
     * @return 平移后的XY
     */
    private float[] getStickerXY(float[] center, float lenth, float degree) {
        // Moves center by lenth·1.15 in the direction the angle names, working within the quadrant
        // that starts at 0, 90, 180 or 270. Angle 0 or 360 moves to smaller y, 90 to larger x, 180
        // to larger y, 270 to smaller x; a negative lenth moves the opposite way. Example: angle 0
        // and lenth 0.2 give (cx, cy − 0.23). Angles outside 0..360 return the center array
        // itself.
        float[] fourth_ptr = null;
        lenth = lenth * 1.15f;   //扩大的倍数
        //y  是 center[1] - abs(lenth*Math.sin(degree));
        //x  是 lenth*Math.cos(degree);
        //向右下平移
        if (degree >= 270 && degree <= 360) {
            if (degree == 360) {
                fourth_ptr = new float[]{center[0], center[1] - lenth};
            } else {
                degree -= 270;
                float degree_A = (float) (degree * (Math.PI / 180.0));
                float axleX = (float) ((lenth * Math.cos(degree_A))); //平移距离
                // axleX·tan equals lenth·sin of the same angle, so the offset's length is the
                // scaled lenth.
                float axleY = (float) ((axleX * Math.tan(degree_A)));

                fourth_ptr = new float[]{center[0] - axleX, center[1] - axleY};
            }
        }
        //向左下平移
        else if (degree >= 0 && degree <= 90) {
            if (degree == 0) {
                fourth_ptr = new float[]{center[0], center[1] - lenth};
            } else {
                degree = 90 - degree;
                float degree_A = (float) (degree * (Math.PI / 180.0));
                float axleX = (float) ((lenth * Math.cos(degree_A))); //平移距离
                float axleY = (float) ((axleX * Math.tan(degree_A)));

                fourth_ptr = new float[]{center[0] + axleX, center[1] - axleY};
            }

        }
        //向左上平移
        else if (degree > 90 && degree <= 180) {
            degree -= 90;
            float degree_A = (float) (degree * (Math.PI / 180.0));
            float axleX = (float) ((lenth * Math.cos(degree_A))); //平移距离
            float axleY = (float) ((lenth * Math.sin(degree_A)));

            fourth_ptr = new float[]{center[0] + axleX, center[1] + axleY};
        }
        // 向右上平移
        else if (degree > 180 && degree < 270) {
            degree = 270 - degree;
            float degree_A = (float) (degree * (Math.PI / 180.0));
            float axleX = (float) ((lenth * Math.cos(degree_A))); //平移距离
            float axleY = (float) ((axleX * Math.tan(degree_A)));

            fourth_ptr = new float[]{center[0] - axleX, center[1] + axleY};
        }

        if (fourth_ptr != null)
            return fourth_ptr;
        else
            return center;
    }

    /**
     * 简单求角度  AB为中线
     * 180
     * 90    0
     * 270  360
     *
     * @param A
     * @param B
     * @return
     */
    private double getAndroidRotate(float[] A, float[] B) {
        float fullAngel = 360f;
        // The negated atan2 lies in [−180, 180], and the branches fold it into [0, 360). Tracing
        // dy = B[1] − A[1]: B at smaller y gives 0, at larger x 90, at larger y 180, at smaller x
        // 270.
        double angleC = -Math.toDegrees(Math.atan2(B[1] - A[1], B[0] - A[0]));
        if (angleC >= 0 && angleC <= 90) {    //从90角开始画的
            angleC = 90 - angleC;
        } else if (angleC > 90 && angleC <= 180) {
            angleC = fullAngel - (angleC - 90);
        } else if (angleC < 0 && angleC >= -90) {
            angleC = -angleC + 90;
        } else if (angleC < -90 && angleC >= -180) {
            angleC = -angleC + 90;
        }
        return angleC;
    }

    public float getCurrentStickerScale() {
        return currentStickerScale;
    }

    /**
     * Takes effect at the next notifySGFaceChanged, since the quads are built there and not in
     * draw.
     */
    public void setCurrentStickerScale(float currentStickerScale) {
        this.currentStickerScale = currentStickerScale;
    }


    /**
     * Optional; notifySGFaceChanged calls it after each rebuild and skips it when it is null.
     */
    private StickerFilterListenter stickerFilterListenter;

    public StickerFilterListenter getStickerFilterListenter() {
        return stickerFilterListenter;
    }

    public void setStickerFilterListenter(StickerFilterListenter stickerFilterListenter) {
        this.stickerFilterListenter = stickerFilterListenter;
    }

    public interface StickerFilterListenter {
        void onRefreshSticker();
    }
}
