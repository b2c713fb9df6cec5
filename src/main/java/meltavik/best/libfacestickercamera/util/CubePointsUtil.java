/*
 * Converts face-landmark coordinates in the 0..1 range into OpenGL clip-space vertex data for
 * stickers. getStickerPoints builds two quads from six landmarks and writes them as x, y, z, w
 * vertices. The array mappers convert one slice of a flat point array in place. The single-value
 * mapper supplies the (p - 0.5) / 0.5 formula, which turns 0, 0.5 and 1 into -1, 0 and 1.
 */
package meltavik.best.libfacestickercamera.util;

import android.graphics.PointF;

public class CubePointsUtil {

    //根据人脸关键点计算两组贴纸立方体顶点数据
    public static void getStickerPoints(float[] STICKER_VERTICE, float[] STICKER_TEXTURE, float[][] eyePoints, int h,
                                        int w, int count, float viewWidth, float viewHeight, float[] landmark){
        // Landmarks are interleaved x, y pairs, so indexes 2k and 2k+1 form one point. The vectors
        // FE to FB and FD to FC act as two axes for offsetting the quad corners.
        PointF t_FB = new PointF(landmark[88], landmark[89]);
        PointF t_FC = new PointF(landmark[128],landmark[129]);
        PointF t_FD = new PointF(landmark[142],landmark[143]);
        PointF t_FE = new PointF(landmark[32],landmark[33]);
        PointF t_FF = new PointF(landmark[92],landmark[93]);
        PointF t_FA = new PointF(landmark[86],landmark[87]);
        PointF[] t_eyesPntF = new PointF[count*4];
        // Corners 0 to 3 sit around FA at 0.4 or 1.3 times FE-to-FB and plus or minus 1.2 times
        // FD-to-FC. Corners 4 to 7 sit around FF at plus or minus 0.3 and 0.5 of the same vectors.
        t_eyesPntF[0] = new PointF(t_FA.x+(t_FB.x-t_FE.x)*0.4f+(t_FC.x-t_FD.x)*1.2f,
        t_FA.y+(t_FB.y-t_FE.y)*0.4f+(t_FC.y-t_FD.y)*1.2f);
        t_eyesPntF[1] = new PointF(t_FA.x+(t_FB.x-t_FE.x)*0.4f+(t_FC.x-t_FD.x)*(-1.2f),
        t_FA.y+(t_FB.y-t_FE.y)*0.4f+(t_FC.y-t_FD.y)*(-1.2f));
        t_eyesPntF[2] = new PointF(t_FA.x+(t_FB.x-t_FE.x)*1.3f+(t_FC.x-t_FD.x)*1.2f,
        t_FA.y+(t_FB.y-t_FE.y)*1.3f+(t_FC.y-t_FD.y)*1.2f);
        t_eyesPntF[3] = new PointF(t_FA.x+(t_FB.x-t_FE.x)*1.3f+(t_FC.x-t_FD.x)*(-1.2f),
        t_FA.y+(t_FB.y-t_FE.y)*1.3f+(t_FC.y-t_FD.y)*(-1.2f));
        t_eyesPntF[4] = new PointF(t_FF.x+(t_FB.x-t_FE.x)*(-0.3f)+(t_FC.x-t_FD.x)*0.5f,
        t_FF.y+(t_FB.y-t_FE.y)*(-0.3f)+(t_FC.y-t_FD.y)*0.5f);
        t_eyesPntF[5] = new PointF(t_FF.x+(t_FB.x-t_FE.x)*(-0.3f)+(t_FC.x-t_FD.x)*(-0.5f),
        t_FF.y+(t_FB.y-t_FE.y)*(-0.3f)+(t_FC.y-t_FD.y)*(-0.5f));
        t_eyesPntF[6] = new PointF(t_FF.x+(t_FB.x-t_FE.x)*0.3f+(t_FC.x-t_FD.x)*0.5f,
                t_FF.y+(t_FB.y-t_FE.y)*0.3f+(t_FC.y-t_FD.y)*0.5f);
        t_eyesPntF[7] = new PointF(t_FF.x+(t_FB.x-t_FE.x)*0.3f+(t_FC.x-t_FD.x)*(-0.5f),
                t_FF.y+(t_FB.y-t_FE.y)*0.3f+(t_FC.y-t_FD.y)*(-0.5f));

        // Each vertex takes four floats, so corners go to offsets 0, 4, 8 and 12. Screen y grows
        // downward while OpenGL y grows upward, so y is negated: a y of 0.75 becomes -0.5.
        eyePoints[0][0] = pointMappingOpenglSticker(t_eyesPntF[0].x);
        eyePoints[0][1] = -pointMappingOpenglSticker(t_eyesPntF[0].y);
        eyePoints[0][4] = pointMappingOpenglSticker(t_eyesPntF[1].x);
        eyePoints[0][5] = -pointMappingOpenglSticker(t_eyesPntF[1].y);
        eyePoints[0][8] = pointMappingOpenglSticker(t_eyesPntF[2].x);
        eyePoints[0][9] = -pointMappingOpenglSticker(t_eyesPntF[2].y);
        eyePoints[0][12] = pointMappingOpenglSticker(t_eyesPntF[3].x);
        eyePoints[0][13] = -pointMappingOpenglSticker(t_eyesPntF[3].y);

        eyePoints[1][0] = pointMappingOpenglSticker(t_eyesPntF[4].x);
        eyePoints[1][1] = -pointMappingOpenglSticker(t_eyesPntF[4].y);
        eyePoints[1][4] = pointMappingOpenglSticker(t_eyesPntF[5].x);
        eyePoints[1][5] = -pointMappingOpenglSticker(t_eyesPntF[5].y);
        eyePoints[1][8] = pointMappingOpenglSticker(t_eyesPntF[6].x);
        eyePoints[1][9] = -pointMappingOpenglSticker(t_eyesPntF[6].y);
        eyePoints[1][12] = pointMappingOpenglSticker(t_eyesPntF[7].x);
        eyePoints[1][13] = -pointMappingOpenglSticker(t_eyesPntF[7].y);

        // Sets z to 0 and w to 1 for the first count rows. Rows 0 and 1 are written above
        // regardless, so eyePoints needs two rows of sixteen floats, and count must be at least 2
        // for the eight-corner temporary array.
        for(int i=0; i<count; i++)
        for(int j=0; j<16; j++) {
        if(j==3 || j==7 || j==11 || j==15)
        eyePoints[i][j] = 1.0f;
        else if(j==2 || j==6 || j==10 || j==14)
        eyePoints[i][j] = 0;
        }

    }
    /**
     * 此函数用来把归一化的关键点映射为OpenGL坐标
     */
    public static float[] pointMappingOpenglSticker(float[] points, float[] points_re, int bone_num,int forceAngle_len){
        //points为初始点
        //points_re为映射后的点
        //bone_num 要处理的分段序号
        int part_num = points.length/forceAngle_len;
        // Walks the slice that starts at bone_num * part_num, where part_num = points.length /
        // forceAngle_len. For a slice starting at 0, index 0 is mapped as x and index 1 as y; then
        // j += 2 plus the loop increment skips indexes 2 and 3. Only x and y of each four-float
        // vertex are touched. A forceAngle_len of 0 throws ArithmeticException.
        for(int j=bone_num*part_num; j<(bone_num+1)*part_num; j++){
            if(j%2==0){

                if(points[j]>=0.5)
                    points_re[j] = ( (points[j]-0.5f)) / 0.5f;
                else
                    points_re[j] = -( (0.5f-points[j])) / 0.5f;
            }else{

                // Odd entries are y values and get their sign flipped, so 0.25 maps to 0.5 and
                // 0.75 to -0.5.
                if(points[j]>=0.5)
                    points_re[j] = -( (points[j]-0.5f)) / 0.5f;
                else
                    points_re[j] = ( (0.5f-points[j])) / 0.5f;
                j+=2;
            }
        }

        return points_re;
    }

    /**
     * Applies the same slice mapping as pointMappingOpenglSticker, writing into points_re and
     * returning it.
     */
    public static float[] pointMappingOpenglSticker2(float[] points, float[] points_re,int bone_num,int forceAngle_len){
        //points为初始点
        //points_re为映射后的点
        //bone_num 要处理的分段序号
        int part_num = points.length/forceAngle_len;
        for(int j=bone_num*part_num; j<(bone_num+1)*part_num; j++){
            if(j%2==0){

                if(points[j]>=0.5)
                    points_re[j] = ( (points[j]-0.5f)) / 0.5f;
                else
                    points_re[j] = -( (0.5f-points[j])) / 0.5f;
            }else{

                if(points[j]>=0.5)
                    points_re[j] = -( (points[j]-0.5f)) / 0.5f;
                else
                    points_re[j] = ( (0.5f-points[j])) / 0.5f;
                j+=2;
            }
        }

        return points_re;
    }

    /**
     * Maps one normalized coordinate without flipping; callers negate y themselves.
     */
    public static float pointMappingOpenglSticker(float point){
        return (point-0.5f)/0.5f;
    }
}
