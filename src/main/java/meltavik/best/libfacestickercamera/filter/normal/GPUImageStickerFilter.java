/*
 * Draws the incoming frame as a full-screen quad, then blends a second texture (the sticker) over
 * it once per tracked face, on a quad fitted to that face's landmarks. notifySGFaceChanged is the
 * listener callback that builds the quads. For each face it calls initFaceCalculateParameter to
 * get the head direction and a side axis, then getFourPoints_Sticker (which uses getStickerXY) to
 * place four corners, then pointMappingOpenglSticker to turn them into clip space. All quads are
 * stored in CUBE together with face_size, and draw reads 16 floats per face from CUBE. Each
 * corner's w carries a yaw factor, so GL's perspective divide pulls one side of the quad inward.
 */
package meltavik.best.libfacestickercamera.filter.normal;

import android.opengl.GLES20;
import android.util.Log;

import com.miribex.libbeautycommon.data.BeautyData;
import com.miribex.libbeautycommon.data.ScaleConfig;
import com.miribex.libbeautycommon.face.FaceInfo;
import com.miribex.libbeautycommon.face.FaceManager;
import com.miribex.libbeautycommon.facebeauty.MathUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import org.obvivex.lib.filter.gpu.father.GPUImageTwoInputFilter;

public class GPUImageStickerFilter extends GPUImageTwoInputFilter implements FaceManager.FaceListener {
    /**
     * Samples only inputImageTexture, so the sticker pass draws by pointing this one sampler at a
     * different texture unit.
     */
    public static final String NO_FILTER_FRAGMENT_SHADER_DEFAULT = "varying highp vec2 textureCoordinate;\n" +
            " \n" +
            "uniform sampler2D inputImageTexture;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    /**
     * Position is passed through as a full vec4, so a w other than 1 supplied by CUBE reaches GL's
     * perspective divide.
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

    /**
     * Only its length is read: 16 floats, that is four vertices of x, y, z, w, used as the
     * per-face size of the arrays built in notifySGFaceChanged.
     */
    private float[] cube_sticker_points = new float[]{
            -1.0f, -1.0f, 0.0f, 1.0f,
            1.0f, -1.0f, 0.0f, 1.0f,
            -1.0f, 1.0f, 0.0f, 1.0f,
            1.0f, 1.0f, 0.0f, 1.0f
    };

    /**
     * Clip-space quads, 16 floats per face, with vertices in triangle-strip order. Holds one
     * full-screen quad until notifySGFaceChanged replaces the whole array.
     */
    float[] CUBE = {
            -1.0f, -1.0f, 0.0f, 1.0f,
            1.0f, -1.0f, 0.0f, 1.0f,
            -1.0f, 1.0f, 0.0f, 1.0f,
            1.0f, 1.0f, 0.0f, 1.0f,
    };

    /**
     * One u,v pair per strip vertex, shared by every face. Vertex (-1,-1) gets (0,1), so texture
     * rows run opposite to clip-space y.
     */
    float[] textureCords = {0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f};

    /**
     * Number of quads draw takes from CUBE; 0 turns the sticker pass off.
     */
    private int face_size;

    /**
     * Slope and unit side axis (k_BC_cos, k_BC_sin), written by initFaceCalculateParameter and
     * read by getFourPoints_Sticker for the same face; overwritten for each face in turn.
     */
    private float k_BC = 0;
    private float k_BC_cos = 1;
    private float k_BC_sin = 0;
    /**
     * Head direction in degrees within [0,360), in the angle convention getStickerXY uses.
     */
    private float rotateAF;

    private float changeScreen_ratio = 1;
    /**
     * Multiplies sticker size; read only when faces are updated, so a change shows on the next
     * face callback.
     */
    private float currentStickerScale = 1.0f;

    public GPUImageStickerFilter() {
        super(NO_FILTER_VERTEX_SHADER_DEFAULT, NO_FILTER_FRAGMENT_SHADER_DEFAULT);
    }

    @Override
    public void onInit() {
        super.onInit();
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
    }

    @Override
    public void draw(int textureId, FloatBuffer verticeBuffer, FloatBuffer textureBuffer) {
        GLES20.glUseProgram(mGLProgId);
        // Pending tasks run with this program current, so any uniforms they set apply to it.
        runPendingOnDrawTasks();

        int err_code = GLES20.glGetError();
        if(err_code!=0){
            Log.e("GLES","1 glGetError: 0x" + Integer.toHexString(err_code));
        }

        // Reached only after pending tasks and the first error check have run.
        if (!isInitialized()) {
            return;
        }

        // -1 means no texture, and whatever is already bound on unit 0 stays in use.
        if (textureId != -1) {

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(mGLUniformTexture, 0);
        }

        err_code = GLES20.glGetError();
        if(err_code!=0){
            Log.e("GLES","2 glGetError: 0x" + Integer.toHexString(err_code));
        }



        verticeBuffer.position(0);
        // The background pass reads 2 floats per vertex from the caller's buffers, unlike the 4
        // used for stickers.
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, verticeBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);

        err_code = GLES20.glGetError();
        if(err_code!=0){
            Log.e("GLES","3 glGetError: 0x" + Integer.toHexString(err_code));
        }

        // The background is drawn before blending is enabled, so it overwrites the target fully.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);

        if (face_size > 0) {
            GLES20.glEnable(GLES20.GL_BLEND);
            // Source colour is added unscaled and the destination is scaled by 1 minus source
            // alpha, which composites premultiplied-alpha sticker pixels.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture2);
            // The same sampler now reads unit 3, while the frame texture stays bound on unit 0.
            GLES20.glUniform1i(mGLUniformTexture, 3);

            // Client-side vertex arrays need direct, native-order buffers. They are rebuilt every
            // frame from the current CUBE and textureCords, so arrays set through the setters are
            // used on the next draw.
            FloatBuffer cubeBuffer = ByteBuffer.allocateDirect(CUBE.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            cubeBuffer.put(CUBE);

            FloatBuffer textureCordsBuffer = ByteBuffer.allocateDirect(textureCords.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            textureCordsBuffer.put(textureCords);

            // Floats per face. With CUBE built for n faces this is 16n/n = 16, using integer
            // division.
            int drawStickerPointsSize = CUBE.length / face_size;
            for(int i = 0; i < face_size; i++) {
                // The position counts floats, and GL starts reading at it; for example face i=1
                // starts at float 16.
                cubeBuffer.position(drawStickerPointsSize * i + 0);
                // Four components, so the yaw w stored in CUBE reaches gl_Position.
                GLES20.glVertexAttribPointer(mGLAttribPosition, 4, GLES20.GL_FLOAT, false, 0, cubeBuffer);
                GLES20.glEnableVertexAttribArray(mGLAttribPosition);
                textureCordsBuffer.position(0);
                GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureCordsBuffer);
                GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);

                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            }
            GLES20.glDisableVertexAttribArray(mGLAttribPosition);
            GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);

            //恢复初始配置
            GLES20.glDisable(GLES20.GL_BLEND);
        }

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    protected void onDrawArraysPre() {

    }

    /**
     * Returns the live array, not a copy, so a caller's edits reach the next draw.
     */
    public float[] getCUBE() {
        return CUBE;
    }

    /**
     * draw divides this array's length by face_size, so it should hold 16 floats per face.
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

    /**
     * Used by draw as the divisor for CUBE's length, so it must match the number of quads CUBE
     * holds.
     */
    public void setFace_size(int face_size) {
        this.face_size = face_size;
    }


    @Override
    public void notifySGFaceChanged(FaceManager faceManager) {
        // With no manager or no face array the sticker pass stops, while CUBE keeps its old
        // contents.
        if(faceManager == null || faceManager.getFaces() == null){
            setFace_size(0);
            return;
        }

        int face_size_now = faceManager.getFaces().length;
        //单人打桩点[4*4], 多人的打桩点：[4 * 4 * n]
        float[] CUBE = new float[cube_sticker_points.length * face_size_now];
        // Both arrays are local, one slot of 16 floats per face. The local CUBE shadows the field
        // until setCUBE publishes it at the end.
        float[] stickerPoints = new float[cube_sticker_points.length * face_size_now];
        FaceInfo[] faces = faceManager.getFaces();

        // Selects the 16-float slot each face writes into.
        int face_index = 0;
        for(FaceInfo faceInfo : faces){
            BeautyData beauty_data = faceInfo.faceData;
            float[] f_40 = beauty_data.getScaledPoint(43);
            float[] f_34 = beauty_data.getScaledPoint(31);
            float[] f_1 = beauty_data.getScaledPoint(1);
            float[] f_16 = beauty_data.getScaledPoint(16);
            // Must run before getFourPoints_Sticker for the same face, because that method reads
            // the fields set here.
            initFaceCalculateParameter(f_40, f_34, f_1, f_16);

            float[] f_48 = beauty_data.getScaledPoint(45);
            float[] f_49 = beauty_data.getScaledPoint(46);
            // The quad is centred on this forehead point: its corners lie at plus and minus equal
            // offsets from it along both axes.
            float[] forehead_center_point=MathUtil.midpoint(f_48, f_49);
            float[] f_left_cheek_point = beauty_data.getScaledPoint(43);
            float[] f_48_point = beauty_data.getScaledPoint(49);

            float[] left_ear_point = beauty_data.getScaledPoint(105);
            float[] right_ear_point = beauty_data.getScaledPoint(104);

            getFourPoints_Sticker(forehead_center_point, f_left_cheek_point, f_48_point, left_ear_point, right_ear_point, faceInfo, currentStickerScale, face_index, face_size_now, stickerPoints, CUBE);
            face_index++;

        }

        // Count and array are published together, and together they give draw its per-face stride.
        setFace_size(face_size_now);
        setCUBE(CUBE);
    }


    public void initFaceCalculateParameter(float[] point1, float[] point2, float[] point3, float[] point4) {

        // Slope between landmarks 31 and 1. cos = 1/sqrt(k²+1) and sin = k·cos give a unit vector
        // along that line; for example k=0.75 gives 0.8 and 0.6.
        k_BC = (point2[1] - point3[1]) / (point2[0] - point3[0]);//k
        k_BC_cos = (float) (1.00f / Math.sqrt(k_BC * k_BC + 1.00f));
        k_BC_sin = k_BC_cos * k_BC;
        // Direction from landmark 16 toward landmark 43.
        rotateAF = (float) getAndroidRotate(point4, point1);
    }

    public void getFourPoints_Sticker(float[] forehead_point, float[] left_cheek_point, float[] points_48, float[]left_ear_point, float[] right_ear_point, FaceInfo faceInfo, float currentStickerScale, int index, int max_size, float[] stickerPoints, float[] CUBE) {
        // Length is 3.2 × scale × the distance between landmarks 43 and 49, and width is 1.526 ×
        // length. For example a distance of 50 at scale 1 gives 160 and 244.16. Width is applied
        // on each side of the centre line.
        float sticker_length = MathUtil.distance(left_cheek_point, points_48) * (3.2f * currentStickerScale);
        float sticker_width = (sticker_length * 1.526f);

        float a_yaw_length = MathUtil.distance(left_ear_point, left_cheek_point);
        float b_yaw_length = MathUtil.distance(right_ear_point, left_cheek_point);
        float yaw_percent;
        boolean right_c;
        // The sign of score picks which ear ratio is used. For example a=40, b=50 with score>0
        // gives 1−0.8=0.2, so tb_yaw is 0.06 and w becomes 1.06.
        if (faceInfo.score > 0) {//右侧
            yaw_percent = 1 - a_yaw_length / b_yaw_length;
            right_c = true;
        } else {//左侧
            yaw_percent = 1 - b_yaw_length / a_yaw_length;
            right_c = false;
        }
        float tb_yaw = yaw_percent * 0.3f;

        Log.i("lucamapping4", "face_info.yaw:" + faceInfo.score + " tb_yaw:" + tb_yaw);

        float[] point1;
        // The two ends of the centre line, 1.15 × length either side of the forehead point along
        // rotateAF; the negative length flips the direction.
        point1 = getStickerXY(forehead_point, sticker_length, rotateAF);
        float[] point3 = getStickerXY(forehead_point, -sticker_length, rotateAF);

        // Offset along the side axis, added and subtracted at each end to form the corners.
        float point1_u_x = k_BC_cos * sticker_width;
        float point1_u_y = k_BC_sin * sticker_width;

        float x1 = point1[0] - point1_u_x;
        float y1 = point1[1] - point1_u_y;
        float x2 = point1[0] + point1_u_x;
        float y2 = point1[1] + point1_u_y;
        float x3 = point3[0] - point1_u_x;
        float y3 = point3[1] - point1_u_y;
        float x4 = point3[0] + point1_u_x;
        float y4 = point3[1] + point1_u_y;

        // Inside (90,180) and (180,270) the offsets are negated, swapping corners 1 with 2 and 3
        // with 4. Exactly 90, 180 or 270 keep the default order because the bounds are strict.
        if (90 < rotateAF && rotateAF < 180) {
            x1 = point1[0] + point1_u_x;
            x2 = point1[0] - point1_u_x;
            x3 = point3[0] + point1_u_x;
            x4 = point3[0] - point1_u_x;
            y1 = point1[1] + point1_u_y;
            y2 = point1[1] - point1_u_y;
            y3 = point3[1] + point1_u_y;
            y4 = point3[1] - point1_u_y;
        }
        if (180 < rotateAF && rotateAF < 270) {
            x1 = point1[0] + point1_u_x;
            x2 = point1[0] - point1_u_x;
            x3 = point3[0] + point1_u_x;
            x4 = point3[0] - point1_u_x;
            y1 = point1[1] + point1_u_y;
            y2 = point1[1] - point1_u_y;
            y3 = point3[1] + point1_u_y;
            y4 = point3[1] - point1_u_y;
        }

        // Slot layout is vertices 3, 4, 1, 2 in strip order, each as x, y, z, w. x and y are
        // divided per axis by ScaleConfig.scaleFactors before mapping. When right_c is true,
        // vertices 3 and 1 get w = 1+tb_yaw; otherwise vertices 4 and 2 do.
        stickerPoints[0 + 16 * index] = x3 / ScaleConfig.scaleFactors[0];
        stickerPoints[1 + 16 * index] = y3 / ScaleConfig.scaleFactors[1];
        stickerPoints[2 + 16 * index] = 0.0f;
        stickerPoints[3 + 16 * index] = (right_c ? (1.0f + tb_yaw) : 1.0f);

        stickerPoints[4 + 16 * index] = x4 / ScaleConfig.scaleFactors[0];
        stickerPoints[5 + 16 * index] = y4 / ScaleConfig.scaleFactors[1];
        stickerPoints[6 + 16 * index] = 0.0f;
        stickerPoints[7 + 16 * index] = (right_c ? 1.0f : (1.0f + tb_yaw));

        stickerPoints[8 + 16 * index] = x1 / ScaleConfig.scaleFactors[0];
        stickerPoints[9 + 16 * index] = y1 / ScaleConfig.scaleFactors[1];
        stickerPoints[10 + 16 * index] = 0.0f;
        stickerPoints[11 + 16 * index] = (right_c ? (1.0f + tb_yaw) : 1.0f);

        stickerPoints[12 + 16 * index] = x2 / ScaleConfig.scaleFactors[0];
        stickerPoints[13 + 16 * index] = y2 / ScaleConfig.scaleFactors[1];
        stickerPoints[14 + 16 * index] = 0.0f;
        stickerPoints[15 + 16 * index] = (right_c ? 1.0f : (1.0f + tb_yaw));

        // Maps only x and y into CUBE: z stays 0 from the new array, and w is copied in below.
        pointMappingOpenglSticker(stickerPoints, CUBE, index, max_size);

        //这里把yaw对应的u坐标赋值给vertex坐标的w分量。
        CUBE[3 + 16 * index] = stickerPoints[3 + 16 * index];
        CUBE[7 + 16 * index] = stickerPoints[7 + 16 * index];
        CUBE[11 + 16 * index] = stickerPoints[11 + 16 * index];
        CUBE[15 + 16 * index] = stickerPoints[15 + 16 * index];
    }

    /**
     * 通过打桩点计算纹理坐标
     */
    public float[] pointMappingOpenglSticker(float[] vertexPointsSticker_4, float[] textureCoordsSticker_4, int point_index, int total_point_num) {
        // Floats per slot: array length divided by face count, which is 16 here.
        int p_size_one_point = (vertexPointsSticker_4.length / total_point_num);
        for (int i = point_index * p_size_one_point; i < (point_index + 1) * p_size_one_point; i++) {
            if (i % 2 == 0) {// 偶数
                // Both branches compute 2v−1: 0.75 gives 0.5 and 0.25 gives −0.5.
                if (vertexPointsSticker_4[i] >= 0.5f) {
                    textureCoordsSticker_4[i] = (vertexPointsSticker_4[i] - 0.5f) / 0.5f;
                } else {
                    textureCoordsSticker_4[i] = -(0.5f - vertexPointsSticker_4[i]) / 0.5f;
                }
            } else {//奇数
                // y becomes 1−2v, flipped: 0.25 gives 0.5 and 0.75 gives −0.5.
                if (vertexPointsSticker_4[i] >= 0.5f) {
                    textureCoordsSticker_4[i] = -(vertexPointsSticker_4[i] - 0.5f) / 0.5f;
                } else {
                    textureCoordsSticker_4[i] = (0.5f - vertexPointsSticker_4[i]) / 0.5f;
                }
                // Skips z and w. Together with the loop's own increment, i goes from 1 to 4, which
                // requires the slot to start at an even index, as 16·index does.
                i = i + 2;
            }
        }
        return textureCoordsSticker_4;
    }

    /**
     * Moves the point 1.15 × the given length toward rotateAngle: 0 is −y, 90 is +x, 180 is +y and
     * 270 is −x. A negative length moves it the opposite way. Angles outside [0,360], or NaN,
     * return the input array itself.
     */
    private float[] getStickerXY(float[] point, float sticker_point_length, float rotateAngle) {
        float[] sticker_xy = null;
        float edit_to_cneter = 1.15f;
        float tmp_length = sticker_point_length * edit_to_cneter;
        if (rotateAngle >= 270 && rotateAngle <= 360) {
            if (rotateAngle == 360) {
                sticker_xy = new float[]{point[0], point[1] - tmp_length};
            } else {
                // 0.017453… is π/180, converting degrees to radians; tan·cos·L equals sin·L. For
                // example 300° with L=100 gives x−86.6, y−50.
                double af_edit_rotate = (float) ((rotateAngle - 270) * 0.017453292519943295);
                float cos_line_length = (float) (Math.cos(af_edit_rotate) * tmp_length);
                float point_x = point[0] - cos_line_length;
                float point_y = point[1] - (float) (Math.tan(af_edit_rotate) * cos_line_length);
                sticker_xy = new float[]{point_x, point_y};
            }
        } else if (rotateAngle >= 0 && rotateAngle <= 90) {
            // Exactly 0 and exactly 360 both move straight toward −y.
            if (rotateAngle == 0) {
                sticker_xy = new float[]{point[0], point[1] - tmp_length};
            } else {
                // For example 60° gives θ=30°, so x+86.6, y−50 for L=100.
                float af_edit_rotate = (float) ((90 - rotateAngle) * 0.017453292519943295);
                float cos_line_length = (float) (Math.cos(af_edit_rotate) * tmp_length);//相当于cos_length
                float point_x = point[0] + cos_line_length;
                float point_y = point[1] - (float) (Math.tan(af_edit_rotate) * cos_line_length);
                sticker_xy = new float[]{point_x, point_y};
            }
        } else if (rotateAngle > 90 && rotateAngle <= 180) {
            // For example 180° gives θ=90°, so x is almost unchanged and y+L.
            float af_edit_rotate = (float) ((rotateAngle - 90) * 0.017453292519943295);
            float cos_line_length = (float) (Math.cos(af_edit_rotate) * tmp_length);
            float sin_line_length = (float) (Math.sin(af_edit_rotate) * tmp_length);
            float point_x = point[0] + cos_line_length;
            float point_y = point[1] + sin_line_length;
            sticker_xy = new float[]{point_x, point_y};
        } else if (rotateAngle > 180 && rotateAngle < 270) {
            // For example 240° gives θ=30°, so x−86.6, y+50 for L=100.
            float af_edit_rotate = (float) ((270.0f - rotateAngle) * 0.017453292519943295);
            float cos_line_length = (float) (Math.cos(af_edit_rotate) * tmp_length);
            float point_x = point[0] - cos_line_length;
            float point_y = point[1] + (float) (Math.tan(af_edit_rotate) * cos_line_length);
            sticker_xy = new float[]{point_x, point_y};
        }
        if (sticker_xy != null) {
            return sticker_xy;
        } else {
            return point;
        }
    }

    /**
     * 计算图片旋转角度
     */
    private double getAndroidRotate(float[] A_flot, float[] B_flot) {
        // Vector from A to B; atan2 gives degrees in (−180,180].
        double x = B_flot[0] - A_flot[0];
        double y = B_flot[1] - A_flot[1];
        double rotate_degree = Math.toDegrees(Math.atan2(y, x));
        double z = -rotate_degree;
        // The four branches amount to 90 + angle, wrapped into [0,360). B along +x gives 90, along
        // +y gives 180, along −y gives 0 and along −x gives 270, matching getStickerXY.
        if (z >= 0 && z <= 90) {
            z = 90.0D - z;
        } else if (z > 90 && z <= 180) {
            z = 360.0D - (z - 90.0D);
        } else if (z < 0 && z >= -90) {
            z = -z + 90.0D;
        } else if (z < -90 && z >= -180) {
            z = -z + 90.0D;
        }
        return z;
    }

    public float getCurrentStickerScale() {
        return currentStickerScale;
    }

    public void setCurrentStickerScale(float currentStickerScale) {
        this.currentStickerScale = currentStickerScale;
    }
}
