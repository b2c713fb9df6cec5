/*
 * Holds static, publicly writable data that other classes share, and has no methods. Triangle
 * index tables for the face, teeth and ears come in backcam and front forms and pair by position
 * with texture-coordinate arrays in the unit square. A full-screen quad with its own coordinates
 * serves stickers. Four sets of fields with the suffixes one to four keep eye and nose arrays and
 * PointF landmarks, and a last group of two-float arrays holds single points. Every class reads
 * and writes these same arrays and points.
 */
package meltavik.best.libfacestickercamera.resource.data;

import android.graphics.PointF;

/**
 * Class that stores the face points, material points and their texture coordinates
 * storing the frequently used data, like a globals those are used by different classes
 *
 */
public class FaceData {

    /**
     * 47 triangles given as vertex-index triples. Position by position, this is the front table
     * with indices exchanged in pairs, for example 29↔3, 61↔52, 41↔34, 22↔9 and 83↔82, while 300,
     * 302 and 303 stay the same. Front's first triangle 29,61,41 becomes 3,52,34 here, so the k-th
     * triangle in both tables uses the same three texture coordinates.
     */
    public static int[] faceself_points_backcam = {
            3, 52, 34,
            34, 52, 104,
            34, 104, 300,
            34, 300, 41,
            41, 105, 300,
            41, 61, 105,
            29, 61, 41,
            3, 9, 52,
            52, 9, 96,
            52, 96, 82,
            52, 82, 104,
            104, 82, 300,
            82, 46, 300,
            83, 46, 300,
            105, 83, 300,
            61, 83, 105,
            61, 100, 83,
            61, 22, 100,
            29, 22, 61,
            96, 97, 82,
            82, 97, 46,
            97, 98, 46,
            99, 98, 46,
            83, 99, 46,
            100, 99, 83,
            9, 13, 96,
            13, 103, 96,
            13, 16, 103,
            103, 16, 102,
            101, 16, 102,
            19, 16, 101,
            19, 101, 100,
            22, 19, 100,
            302, 41, 305,
            302, 29, 41,
            302, 303, 29,
            303, 22, 29,
            303, 19, 22,
            303, 16, 19,
            304, 303, 16,
            304, 16, 13,
            304, 13, 9,
            304, 9, 3,
            301, 304, 3,
            301, 3, 34,
            301, 34, 305,
            34, 41, 305,
    };
    /**
     * The same 47 triangles, in the order facematerial_points follows. That array has 141 (u,v)
     * pairs, one per entry here, so entry k takes pair k; for example, vertex 41 maps to (0.1907,
     * 0.2949) in every triangle where it appears. The last 14 triangles, the ones using 301–305,
     * match the block marked extra. There 301 gets (0,0), 302 gets (1,0), 303 gets (1,1), 304 gets
     * (0,1) and 305 gets (0.4721, 0), all on the edges of the unit square.
     */
    public static int[] faceself_points_front = {

            29, 61, 41,/**/41, 61, 105,/**/41, 105, 300,/**/41, 300, 34,/**/34, 104, 300,
            34, 52, 104,/**/3, 52, 34,


            29, 22, 61,/**/61, 22, 100,/**/61, 100, 83,/**/61, 83, 105,/**/105, 83,
            300,/**/83, 46, 300,/**/82, 46, 300,/**/104, 82, 300,/**/52, 82, 104,/**/
            52, 96, 82,/**/52, 9, 96,/**/


            3, 9, 52,/**/100, 99, 83,/**/83, 99, 46,/**/99, 98, 46,/**/
            97, 98, 46,/**/82, 97, 46,/**/96, 97, 82,/**/22, 19, 100,/**/
            19, 101, 100,/**/19, 16, 101,/**/101, 16, 102,/**/103, 16, 102,/**/
            13, 16, 103,/**/13, 103, 96,/**/9, 13, 96,/**/302, 34, 305,/**/
            302, 3, 34,/**/302, 303, 3,/**/303, 9, 3,/**/303, 13, 9,/**/
            303, 16, 13,/**/304, 303, 16,/**/304, 16, 19,/**/304, 19, 22,/**/
            304, 22, 29,/**/301, 304, 29,/**/301, 29, 41,/**/301, 41, 305,/**/
            41, 34, 305,
    };

    // material points are in range [0-1]
    // these are texture coordinates taken from the material template
    public static float[] facematerial_points = {

            0.14418605f, 0.49609375f,/**/0.24186046f, 0.4296875f,/**/0.19069767f, 0.29492188f,/**/0.19069767f, 0.29492188f,/**/0.24186046f, 0.4296875f,
            0.3139535f, 0.42773438f,/**/0.19069767f, 0.29492188f,/**/0.3139535f, 0.42773438f,/**/0.47906977f, 0.42578125f,/**/0.19069767f, 0.29492188f,
            0.47906977f, 0.42578125f,/**/0.73255813f, 0.26757812f,/**/0.73255813f, 0.26757812f,/**/0.6372093f, 0.41210938f,/**/0.47906977f, 0.42578125f,
            0.73255813f, 0.26757812f,/**/0.6976744f, 0.41796875f,/**/0.6372093f, 0.41210938f,/**/0.83255816f, 0.49023438f,/**/0.6976744f, 0.41796875f,
            0.73255813f, 0.26757812f,


            0.14418605f, 0.49609375f,/**/0.23023255f, 0.7519531f,/**/0.24186046f, 0.4296875f,/**/0.24186046f, 0.4296875f,/**/0.23023255f, 0.7519531f,
            0.36511627f, 0.7089844f,/**/0.24186046f, 0.4296875f,/**/0.36511627f, 0.7089844f,/**/0.3906977f, 0.60546875f,/**/0.24186046f, 0.4296875f,
            0.3906977f, 0.60546875f,/**/0.3139535f, 0.42773438f,/**/0.3139535f, 0.42773438f,/**/0.3906977f, 0.60546875f,/**/0.47906977f, 0.42578125f,
            0.3906977f, 0.60546875f,/**/0.47906977f, 0.5703125f,/**/0.47906977f, 0.42578125f,/**/0.5651163f, 0.6015625f,/**/0.47906977f, 0.5703125f,
            0.47906977f, 0.42578125f,/**/0.6372093f, 0.41210938f,/**/0.5651163f, 0.6015625f,/**/0.47906977f, 0.42578125f,/**/0.6976744f, 0.41796875f,
            0.5651163f, 0.6015625f,/**/0.6372093f, 0.41210938f,/**/0.6976744f, 0.41796875f,/**/0.5837209f, 0.69921875f,/**/0.5651163f, 0.6015625f,
            0.6976744f, 0.41796875f,/**/0.7651163f, 0.75f,/**/0.5837209f, 0.69921875f,/**/0.83255816f, 0.49023438f,/**/0.7651163f, 0.75f,
            0.6976744f, 0.41796875f,/**/0.36511627f, 0.7089844f,/**/0.40930232f, 0.7109375f,/**/0.3906977f, 0.60546875f,/**/0.3906977f, 0.60546875f,
            0.40930232f, 0.7109375f,/**/0.47906977f, 0.5703125f,/**/0.40930232f, 0.7109375f,/**/0.47674417f, 0.6796875f,/**/0.47906977f, 0.5703125f,
            0.5488372f, 0.7050781f,/**/0.47674417f, 0.6796875f,/**/0.47906977f, 0.5703125f,/**/0.5651163f, 0.6015625f,/**/0.5488372f, 0.7050781f,
            0.47906977f, 0.5703125f,/**/0.5837209f, 0.69921875f,/**/0.5488372f, 0.7050781f,/**/0.5651163f, 0.6015625f,/**/0.23023255f, 0.7519531f,
            0.32790697f, 0.84765625f,/**/0.36511627f, 0.7089844f,/**/0.32790697f, 0.84765625f,/**/0.40930232f, 0.7109375f,/**/0.36511627f, 0.7089844f,
            0.32790697f, 0.84765625f,/**/0.4883721f, 0.9042969f,/**/0.40930232f, 0.7109375f,/**/0.40930232f, 0.7109375f,/**/0.4883721f, 0.9042969f,
            0.47674417f, 0.6933594f,/**/0.5488372f, 0.71484375f,/**/0.4883721f, 0.9042969f,/**/0.47674417f, 0.6933594f,/**/0.66976744f, 0.84375f,
            0.4883721f, 0.9042969f,/**/0.5488372f, 0.71484375f,/**/0.66976744f, 0.84375f,/**/0.5488372f, 0.71484375f,/**/0.5837209f, 0.69921875f,
            0.7651163f, 0.75f,/**/0.66976744f, 0.84375f,/**/0.5837209f, 0.69921875f,

            /*extra*/
            1.0f, 0.0f,/**/0.73255813f, 0.26757812f,/**/0.47209302f, 0.0f,/**/1.0f, 0.0f,/**/
            0.83255816f, 0.49023438f,/**/0.73255813f, 0.26757812f,/**/1.0f, 0.0f,/**/1.0f, 1.0f,/**/
            0.83255816f, 0.49023438f,/**/1.0f, 1.0f,/**/0.7651163f, 0.75f,/**/0.83255816f, 0.49023438f,/**/
            1.0f, 1.0f,/**/0.66976744f, 0.84375f,/**/0.7651163f, 0.75f,/**/1.0f, 1.0f,/**/
            0.4883721f, 0.9042969f,/**/0.66976744f, 0.84375f,/**/0.0f, 1.0f,/**/1.0f, 1.0f,/**/
            0.4883721f, 0.9042969f,/**/0.0f, 1.0f,/**/0.4883721f, 0.9042969f,/**/0.32790697f, 0.84765625f,/**/
            0.0f, 1.0f,/**/0.32790697f, 0.84765625f,/**/0.23023255f, 0.7519531f,/**/0.0f, 1.0f,/**/
            0.23023255f, 0.7519531f,/**/0.14418605f, 0.49609375f,/**/0.0f, 0.0f,/**/0.0f, 1.0f,/**/
            0.14418605f, 0.49609375f,/**/0.0f, 0.0f,/**/0.14418605f, 0.49609375f,/**/0.19069767f, 0.29492188f,/**/
            0.0f, 0.0f,/**/0.19069767f, 0.29492188f,/**/0.47209302f, 0.0f,/**/0.19069767f, 0.29492188f,/**/
            0.73255813f, 0.26757812f,/**/0.47209302f, 0.0f,

    };

    /*开始添加牙齿点*/
    public static int[] toothself_points_backcam = {

            85, 401, 89,
            89, 402, 401,

    };
    /**
     * Two triangles over the points 85, 89, 401 and 402, with 85 and 89 exchanged relative to the
     * backcam table. With toothmaterial_points this gives 89 at (0,0), 401 at (0,1), 85 at (1,0)
     * and 402 at (1,1), the same in both triangles.
     */
    public static int[] toothself_points_front = {

            89, 401, 85,
            85, 402, 401,


    };

    /**
     * Six (u,v) pairs, one per tooth-table entry. The first triangle takes (0,0),(0,1),(1,0) and
     * the second (1,0),(1,1),(0,1), so the two share the (1,0)–(0,1) diagonal and together cover
     * the unit square.
     */
    public static float[] toothmaterial_points = {

            0.0f, 0.0f,/**/0.0f, 1.0f,/**/1.0f, 0.0f,
            1.0f, 0.0f,/**/1.0f, 1.0f,/**/0.0f, 1.0f,


    };
    /********************结束添加牙齿点**********************/

    /*开始添加耳朵点*/
    public static int[] earself_points_backcam = {
            501, 503, 502,
            502, 504, 503,
    };
    /**
     * Identical to earself_points_backcam, so unlike the face and tooth tables the ears use the
     * same triangles in both forms.
     */
    public static int[] earself_points_front = {
            501, 503, 502,
            502, 504, 503,
    };

    /**
     * The same corner coordinates as toothmaterial_points, placing 501 at (0,0), 503 at (0,1), 502
     * at (1,0) and 504 at (1,1).
     */
    public static float[] earmaterial_points = {
            0.0f, 0.0f,/**/0.0f, 1.0f,/**/1.0f, 0.0f,
            1.0f, 0.0f,/**/1.0f, 1.0f,/**/0.0f, 1.0f,
    };
    /********************结束添加耳朵点**********************/

    //sticker related points & tex coords

    public static float[] cube_sticker_points = {
            -1.0f, -1.0f, 0.0f, 1.0f,
            1.0f, -1.0f, 0.0f, 1.0f,
            -1.0f, 1.0f, 0.0f, 1.0f,
            1.0f, 1.0f, 0.0f, 1.0f,
    };

    /**
     * One (u,v) per vertex of cube_sticker_points, whose four x,y,z,w vertices fill the −1..1
     * square in bottom-left, bottom-right, top-left, top-right order, so two triangles drawn as a
     * strip cover it. v runs against y: the y = −1 corners take v = 1 and the y = 1 corners take v
     * = 0.
     */
    public static float[] textureCords_sticker_points = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };


    /**
     * Static and writable, starting at 1; nothing in this class ties it to the four suffixed field
     * sets below.
     */
    public static int face_size = 1;

    /**
     * Four zero-initialized floats. Each of the sets one to four repeats this shape, with a
     * four-float eye array and a two-float nose array.
     */
    public static float[] faceOneEye = new float[4];
    public static float[] faceOneNose = new float[2];

    /*faceTwo***************/
    public static float[] faceTwoEye = new float[4];
    public static float[] faceTwoNose = new float[2];
    /*faceTwo***************/

    /*faceThree***************/
    public static float[] faceThreeEye = new float[4];
    public static float[] faceThreeNose = new float[2];
    /*faceThree***************/

    /*faceFour***************/
    public static float[] faceFourEye = new float[4];
    public static float[] faceFourNose = new float[2];
    /*faceFour***************/


    public static PointF twoEyeCener_one = new PointF();

    /**
     * PointF fields for set one, all starting at (0,0); the sets two, three and four below repeat
     * the same names with their own suffix.
     */
    public static PointF xiaba_one = new PointF();
    public static PointF faceLeft_one = new PointF();//face左
    public static PointF faceRight_one = new PointF();//face右

    public static PointF chunTopLeft_one = new PointF();
    public static PointF chunTopRight_one = new PointF();

    public static PointF noseBottom_one = new PointF();
    public static PointF meiLeft_one = new PointF();
    public static PointF meiRight_one = new PointF();


    public static PointF twoEyeCener_two = new PointF();

    public static PointF xiaba_two = new PointF();
    public static PointF faceLeft_two = new PointF();//face左
    public static PointF faceRight_two = new PointF();//face右

    public static PointF chunTopLeft_two = new PointF();
    public static PointF chunTopRight_two = new PointF();

    public static PointF noseBottom_two = new PointF();
    public static PointF meiLeft_two = new PointF();
    public static PointF meiRight_two = new PointF();


    public static PointF twoEyeCener_three = new PointF();

    public static PointF xiaba_three = new PointF();
    public static PointF faceLeft_three = new PointF();//face左
    public static PointF faceRight_three = new PointF();//face右

    public static PointF chunTopLeft_three = new PointF();
    public static PointF chunTopRight_three = new PointF();

    public static PointF noseBottom_three = new PointF();
    public static PointF meiLeft_three = new PointF();
    public static PointF meiRight_three = new PointF();

    public static PointF twoEyeCener_four = new PointF();

    public static PointF xiaba_four = new PointF();
    public static PointF faceLeft_four = new PointF();//face左
    public static PointF faceRight_four = new PointF();//face右

    public static PointF chunTopLeft_four = new PointF();
    public static PointF chunTopRight_four = new PointF();

    public static PointF noseBottom_four = new PointF();
    public static PointF meiLeft_four = new PointF();
    public static PointF meiRight_four = new PointF();


    /**
     * Single points held as zero-initialized two-float arrays, separate from the four suffixed
     * sets above.
     */
    public static float[] p_faceleft = new float[2];
    public static float[] p_chin = new float[2];
    public static float[] p_faceright = new float[2];
    public static float[] p_nose = new float[2];
    public static float[] p_eyea = new float[2];
    public static float[] p_eyeb = new float[2];
    public static float[] p_chinleft = new float[2];
    public static float[] p_chinright = new float[2];
    public static float[] p_chinleft_u = new float[2];
    public static float[] p_chinright_u = new float[2];

}
