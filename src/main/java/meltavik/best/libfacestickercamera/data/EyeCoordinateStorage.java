/*
 * Builds and keeps, in static fields, two kinds of per-eye triangle mesh of 40 triangles (240
 * floats each): fixed mask texture coordinates made by initStorage, and face-driven texture and
 * -1..1 vertex coordinates made by refreshStorage. initStorage lays a hard-coded eye outline
 * inside the unit square and mirrors the right-eye copy in x. refreshStorage acts only after
 * needsRefreshStorage is set. It then reads the first face from FaceManager, shrinks each eye
 * contour toward its center, interpolates it to 16 points and stitches it to surrounding landmarks
 * in the mask's triangle order, so vertex i of a face mesh pairs with vertex i of its mask. The
 * face coordinates are v-flipped, then rescaled for the cube arrays, and six single landmarks also
 * get their own two-float buffers. Each result is exposed through static getters, both as a float
 * array and as a direct, native-order FloatBuffer rewound to position 0.
 */
package meltavik.best.libfacestickercamera.data;

import android.graphics.PointF;
import android.util.Log;

import com.miribex.libbeautycommon.data.BeautyData;
import com.miribex.libbeautycommon.face.FaceInfo;
import com.miribex.libbeautycommon.face.FaceManager;
import com.miribex.libbeautycommon.facebeauty.MathUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;

/**
 * All members are static, so the class is one shared store per process. Nothing is computed until
 * initStorage or refreshStorage runs; until then every FloatBuffer getter returns null and the
 * float arrays hold zeros.
 */
public class EyeCoordinateStorage {

    /**
     * Length in floats of every per-eye coordinate array: 40 triangles × 3 vertices × 2 components
     * = 240, which getCoordinateArrayLength also reports. The arrays below are sized from it once,
     * when the class loads, so changing it later does not resize them.
     */
    static int POINT_COUNT = 240;

    /**
     * Buffer copies of the face-driven arrays. configureCube allocates fresh buffers on each run,
     * so a buffer fetched earlier keeps the older coordinates.
     */
    static FloatBuffer _leftEyeTextureCoordinateFB;
    static FloatBuffer _rightEyeTextureCoordinateFB;
    static FloatBuffer _leftEyeCubeCoordinateFB;
    static FloatBuffer _rightEyeCubeCoordinateFB;


    /**
     * Built only by initStorage; they stay null until it has run.
     */
    static FloatBuffer _leftEyeMaskTextureCoordinateFB;
    static FloatBuffer _rightEyeMaskTextureCoordinateFB;

    /**
     * configureCube writes face-derived (u, v) pairs into these arrays in place, so the same array
     * objects are kept across refreshes.
     */
    static float[] _leftEyeTextureCoordinate = new float[POINT_COUNT];
    static float[] _rightEyeTextureCoordinate = new float[POINT_COUNT];
    /**
     * Vertex positions derived from the texture arrays by mapTexture, each component in 2t − 1
     * form.
     */
    static float[] _leftEyeCubeCoordinate = new float[POINT_COUNT];
    static float[] _rightEyeCubeCoordinate = new float[POINT_COUNT];

    /**
     * The left mask array is replaced by a new array in configureEyeMaskTextureCoordinate, while
     * flipXSrc overwrites the right one in place. Only a right-mask reference taken before
     * initStorage therefore sees the built values.
     */
    static float[] _leftEyeMaskTextureCoordinate = new float[POINT_COUNT];
    static float[] _rightEyeMaskTextureCoordinate = new float[POINT_COUNT];

    /**
     * Gate for refreshStorage. It is public and also has a setter, and refreshStorage resets it to
     * false.
     */
    public static boolean needsRefreshStorage = false;

    /**
     * Does nothing unless the flag is set. The flag is cleared before the work, so a request is
     * used up even when no face is available and both configure methods return early. The old
     * buffers then stay as they were, or stay null if no refresh has ever found a face.
     * configureCube runs before configureEyeContactPoint, though neither reads what the other
     * writes.
     */
    public static void refreshStorage() {
        if(needsRefreshStorage)
        {
            needsRefreshStorage = false;
            configureCube();
            configureEyeContactPoint();
        }
    }

    /**
     * Copies six landmarks of the first detected face into their own small direct buffers. Points
     * 74 and 77 have their y replaced by 1 − y, while 52, 55, 58 and 61 are copied as they are.
     * Each buffer's capacity is that landmark array's length in floats (4 bytes each), and
     * position(0) after put lets readers start at the first float.
     */
    private static void configureEyeContactPoint()
    {

        FaceInfo [] faces = FaceManager.getInstance().getFaces();
        // With a null or empty face array, every landmark buffer keeps its previous value.
        if(faces == null || faces.length < 1)
        {
            return;
        }
        // getFaces is called again here, and only the first face is used; any other faces are
        // ignored.
        FaceInfo faceInfoTemp = FaceManager.getInstance().getFaces()[0];
        BeautyData retBeautyData = faceInfoTemp.faceData;

        // Example: point 74 at (0.40, 0.30) is stored as (0.40, 0.70).
        float[] eyeTextureCoordinate = new float[]{retBeautyData.getPoint(74)[0], 1.f - retBeautyData.getPoint(74)[1]};

        _eyeTextureCoordinate74FB = ByteBuffer.allocateDirect(retBeautyData.getPoint(74).length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        _eyeTextureCoordinate74FB.put(eyeTextureCoordinate).position(0);

        _eyeTextureCoordinate52FB = ByteBuffer.allocateDirect(retBeautyData.getPoint(52).length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();

        // Unlike 74 and 77, this landmark keeps its original y orientation, as do 55, 58 and 61.
        _eyeTextureCoordinate52FB.put(retBeautyData.getPoint(52)).position(0);

        _eyeTextureCoordinate55FB = ByteBuffer.allocateDirect(retBeautyData.getPoint(55).length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();

        _eyeTextureCoordinate55FB.put(retBeautyData.getPoint(55)).position(0);


        // The local array is reused for point 77, with the same y flip as 74.
        eyeTextureCoordinate = new float[]{retBeautyData.getPoint(77)[0], 1.f - retBeautyData.getPoint(77)[1]};
        _eyeTextureCoordinate77FB = ByteBuffer.allocateDirect(retBeautyData.getPoint(77).length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();

        _eyeTextureCoordinate77FB.put(eyeTextureCoordinate).position(0);

        _eyeTextureCoordinate58FB = ByteBuffer.allocateDirect(retBeautyData.getPoint(58).length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();

        _eyeTextureCoordinate58FB.put(retBeautyData.getPoint(58)).position(0);

        _eyeTextureCoordinate61FB = ByteBuffer.allocateDirect(retBeautyData.getPoint(61).length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();

        _eyeTextureCoordinate61FB.put(retBeautyData.getPoint(61)).position(0);

    }


    /**
     * Two-float landmark buffers set by configureEyeContactPoint; null until a refresh has found a
     * face.
     */
    static FloatBuffer _eyeTextureCoordinate74FB;
    static FloatBuffer _eyeTextureCoordinate52FB;
    static FloatBuffer _eyeTextureCoordinate55FB;
    static FloatBuffer _eyeTextureCoordinate77FB;
    static FloatBuffer _eyeTextureCoordinate58FB;
    static FloatBuffer _eyeTextureCoordinate61FB;


    /**
     * Builds only the face-independent mask coordinates, so it can run before any face is tracked.
     * It does not read or change needsRefreshStorage.
     */
    public static void initStorage()
    {
        configureEyeMaskTextureCoordinate();
    }

    /**
     * The pXpY arrays are ten points on the unit-square border (p25p0 is (0.25, 0), p1p1 is (1,
     * 1)). p10..p25 and p26..p41 are two fixed 16-point eye outlines. The first 26 triangles fill
     * the ring between the border and the outline. The last 14 fill the inside of the outline as a
     * strip that zigzags between the points above and below, ending at the far tip (p17, p19,
     * p18).
     */
    private static void configureEyeMaskTextureCoordinate()
    {
        float[] p0p0 = new float[] {0.f, 0.f};
        float[] p1p0 = new float[] {1.f, 0.f};
        float[] p75p0 = new float[] {.75f, 0.f};
        float[] p5p0 = new float[] {.5f, 0.f};
        float[] p25p0 = new float[] {.25f, 0.f};

        float[] p0p1 = new float[] {0.f, 1.f};
        float[] p1p1 = new float[] {1.f, 1.f};
        float[] p75p1 = new float[] {.75f, 1.f};
        float[] p5p1 = new float[] {.5f, 1.f};
        float[] p25p1 = new float[] {.25f, 1.f};

        // p10..p25 start at the leftmost point p10, run along the top (smaller v) to the rightmost
        // point p18 at u ≈ 0.70, and come back along the bottom to p25.
        float[] p10 = new float[] {0.31777778f, 0.47833332f};
        float[] p11 = new float[] {0.35147223f, 0.43333334f};
        float[] p12 = new float[] {0.40666667f, 0.385f};
        float[] p13 = new float[] {0.45666668f, 0.35666665f};
        float[] p14 = new float[] {0.5088889f, 0.35f};
        float[] p15 = new float[] {0.5631597f, 0.36f};
        float[] p16 = new float[] {0.6155556f, 0.38333333f};
        float[] p17 = new float[] {0.6691458f, 0.43413544f};
        float[] p18 = new float[] {0.70111114f, 0.47833332f};
        float[] p19 = new float[] {0.6691458f, 0.52336454f};
        float[] p20 = new float[] {0.6155556f, 0.57166666f};
        float[] p21 = new float[] {0.5631597f, 0.5933333f};
        float[] p22 = new float[] {0.5088889f, 0.605f};
        float[] p23 = new float[] {0.45677775f, 0.595f};
        float[] p24 = new float[] {0.40666667f, 0.56666666f};
        float[] p25 = new float[] {0.35147223f, 0.52336454f};
        // p26..p41 mirror p10..p25 in u: 1 − 0.29888886 (p26) is 0.70111114, the u of p18, with
        // the same v. After flipXSrc the right outline therefore traces the left one, starting
        // from the opposite end.
        float[] p26 = new float[] {0.29888886f, 0.47833332f};
        float[] p27 = new float[] {0.33085418f, 0.43413544f};
        float[] p28 = new float[] {0.38444442f, 0.38333333f};
        float[] p29 = new float[] {0.4368403f, 0.36f};
        float[] p30 = new float[] {0.4911111f, 0.35f};
        float[] p31 = new float[] {0.5433333f, 0.35666665f};
        float[] p32 = new float[] {0.59333336f, 0.385f};
        float[] p33 = new float[] {0.64852774f, 0.43333334f};
        float[] p34 = new float[] {0.68222225f, 0.47833332f};
        float[] p35 = new float[] {0.64852774f, 0.52336454f};
        float[] p36 = new float[] {0.59333336f, 0.56666666f};
        float[] p37 = new float[] {0.54322225f, 0.595f};
        float[] p38 = new float[] {0.4911111f, 0.605f};
        float[] p39 = new float[] {0.4368403f, 0.59443754f};
        float[] p40 = new float[] {0.38444442f, 0.57f};
        float[] p41 = new float[] {0.33085418f, 0.52336454f};

        // 40 triangles between the mask border and the eye contour, one (u, v) pair per vertex
        float[] left = new float[]{
                p0p0[0], p0p0[1], p10[0], p10[1], p0p1[0], p0p1[1],
                p0p0[0], p0p0[1], p10[0], p10[1], p11[0], p11[1],
                p0p0[0], p0p0[1], p11[0], p11[1], p25p0[0], p25p0[1],
                p11[0], p11[1], p12[0], p12[1], p25p0[0], p25p0[1],
                p25p0[0], p25p0[1], p12[0], p12[1], p13[0], p13[1],
                p25p0[0], p25p0[1], p5p0[0], p5p0[1], p13[0], p13[1],
                p13[0], p13[1], p14[0], p14[1], p5p0[0], p5p0[1],
                p14[0], p14[1], p15[0], p15[1], p5p0[0], p5p0[1],
                p5p0[0], p5p0[1], p15[0], p15[1], p75p0[0], p75p0[1],
                p15[0], p15[1], p16[0], p16[1], p75p0[0], p75p0[1],
                p16[0], p16[1], p17[0], p17[1], p75p0[0], p75p0[1],
                p75p0[0], p75p0[1], p17[0], p17[1], p1p0[0], p1p0[1],
                p17[0], p17[1], p18[0], p18[1], p1p0[0], p1p0[1],
                p1p0[0], p1p0[1], p18[0], p18[1], p1p1[0], p1p1[1],
                p18[0], p18[1], p1p1[0], p1p1[1], p19[0], p19[1],
                p19[0], p19[1], p1p1[0], p1p1[1], p75p1[0], p75p1[1],
                p19[0], p19[1], p75p1[0], p75p1[1], p20[0], p20[1],
                p20[0], p20[1], p75p1[0], p75p1[1], p21[0], p21[1],
                p21[0], p21[1], p75p1[0], p75p1[1], p5p1[0], p5p1[1],
                p5p1[0], p5p1[1], p21[0], p21[1], p22[0], p22[1],
                p22[0], p22[1], p5p1[0], p5p1[1], p23[0], p23[1],
                p23[0], p23[1], p5p1[0], p5p1[1], p25p1[0], p25p1[1],
                p25p1[0], p25p1[1], p24[0], p24[1], p23[0], p23[1],
                p25p1[0], p25p1[1], p24[0], p24[1], p25[0], p25[1],
                p0p1[0], p0p1[1], p25p1[0], p25p1[1], p25[0], p25[1],
                p0p1[0], p0p1[1], p25[0], p25[1], p10[0], p10[1],
                p10[0], p10[1], p11[0], p11[1], p25[0], p25[1],
                p11[0], p11[1], p25[0], p25[1], p12[0], p12[1],
                p25[0], p25[1], p12[0], p12[1], p24[0], p24[1],
                p12[0], p12[1], p24[0], p24[1], p13[0], p13[1],
                p24[0], p24[1], p13[0], p13[1], p23[0], p23[1],
                p13[0], p13[1], p23[0], p23[1], p14[0], p14[1],
                p23[0], p23[1], p14[0], p14[1], p22[0], p22[1],
                p14[0], p14[1], p22[0], p22[1], p15[0], p15[1],
                p22[0], p22[1], p15[0], p15[1], p21[0], p21[1],
                p15[0], p15[1], p21[0], p21[1], p16[0], p16[1],
                p21[0], p21[1], p16[0], p16[1], p20[0], p20[1],
                p16[0], p16[1], p20[0], p20[1], p17[0], p17[1],
                p20[0], p20[1], p17[0], p17[1], p19[0], p19[1],
                p17[0], p17[1], p19[0], p19[1], p18[0], p18[1]};

        // Same 40-triangle order as left, using the p26..p41 outline in place of p10..p25; it is
        // mirrored before it is stored.
        float[] right = new float[] {
                p0p0[0], p0p0[1], p26[0], p26[1], p0p1[0], p0p1[1],
                p0p0[0], p0p0[1], p26[0], p26[1], p27[0], p27[1],
                p0p0[0], p0p0[1], p27[0], p27[1], p25p0[0], p25p0[1],
                p27[0], p27[1], p28[0], p28[1], p25p0[0], p25p0[1],
                p25p0[0], p25p0[1], p28[0], p28[1], p29[0], p29[1],
                p25p0[0], p25p0[1], p5p0[0], p5p0[1], p29[0], p29[1],
                p29[0], p29[1], p30[0], p30[1], p5p0[0], p5p0[1],
                p30[0], p30[1], p31[0], p31[1], p5p0[0], p5p0[1],
                p5p0[0], p5p0[1], p31[0], p31[1], p75p0[0], p75p0[1],
                p31[0], p31[1], p32[0], p32[1], p75p0[0], p75p0[1],
                p32[0], p32[1], p33[0], p33[1], p75p0[0], p75p0[1],
                p75p0[0], p75p0[1], p33[0], p33[1], p1p0[0], p1p0[1],
                p33[0], p33[1], p34[0], p34[1], p1p0[0], p1p0[1],
                p1p0[0], p1p0[1], p34[0], p34[1], p1p1[0], p1p1[1],
                p34[0], p34[1], p1p1[0], p1p1[1], p35[0], p35[1],
                p35[0], p35[1], p1p1[0], p1p1[1], p75p1[0], p75p1[1],
                p35[0], p35[1], p75p1[0], p75p1[1], p36[0], p36[1],
                p36[0], p36[1], p75p1[0], p75p1[1], p37[0], p37[1],
                p37[0], p37[1], p75p1[0], p75p1[1], p5p1[0], p5p1[1],
                p5p1[0], p5p1[1], p37[0], p37[1], p38[0], p38[1],
                p38[0], p38[1], p5p1[0], p5p1[1], p39[0], p39[1],
                p39[0], p39[1], p5p1[0], p5p1[1], p25p1[0], p25p1[1],
                p25p1[0], p25p1[1], p40[0], p40[1], p39[0], p39[1],
                p25p1[0], p25p1[1], p40[0], p40[1], p41[0], p41[1],
                p0p1[0], p0p1[1], p25p1[0], p25p1[1], p41[0], p41[1],
                p0p1[0], p0p1[1], p41[0], p41[1], p26[0], p26[1],
                p26[0], p26[1], p27[0], p27[1], p41[0], p41[1],
                p27[0], p27[1], p41[0], p41[1], p28[0], p28[1],
                p41[0], p41[1], p28[0], p28[1], p40[0], p40[1],
                p28[0], p28[1], p40[0], p40[1], p29[0], p29[1],
                p40[0], p40[1], p29[0], p29[1], p39[0], p39[1],
                p29[0], p29[1], p39[0], p39[1], p30[0], p30[1],
                p39[0], p39[1], p30[0], p30[1], p38[0], p38[1],
                p30[0], p30[1], p38[0], p38[1], p31[0], p31[1],
                p38[0], p38[1], p31[0], p31[1], p37[0], p37[1],
                p31[0], p31[1], p37[0], p37[1], p32[0], p32[1],
                p37[0], p37[1], p32[0], p32[1], p36[0], p36[1],
                p32[0], p32[1], p36[0], p36[1], p33[0], p33[1],
                p36[0], p36[1], p33[0], p33[1], p35[0], p35[1],
                p33[0], p33[1], p35[0], p35[1], p34[0], p34[1]
        };

        // The local array becomes the field itself instead of being copied into the preallocated
        // one.
        _leftEyeMaskTextureCoordinate = left;
        // Capacity is 4 bytes per float. allocateDirect keeps the data outside the Java heap,
        // nativeOrder matches the device byte order, and position(0) after put rewinds the buffer
        // so readers start at the first float.
        _leftEyeMaskTextureCoordinateFB = ByteBuffer.allocateDirect(left.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();

        _leftEyeMaskTextureCoordinateFB.put(_leftEyeMaskTextureCoordinate).position(0);

        // Each u becomes 1 − u, so the border corner (0, 0) moves to (1, 0) and p26 lands on p18.
        // The first right triangle (p0p0, p26, p0p1) therefore covers the same spot as the left
        // triangle (p1p0, p18, p1p1).
        flipXSrc(right, _rightEyeMaskTextureCoordinate);
        // Capacity comes from right.length, which equals the 240-float destination filled by
        // flipXSrc.
        _rightEyeMaskTextureCoordinateFB = ByteBuffer.allocateDirect(right.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();

        _rightEyeMaskTextureCoordinateFB.put(_rightEyeMaskTextureCoordinate).position(0);

    }

    /**
     * Treats src as interleaved (x, y) pairs and writes 1 − x with y unchanged into dst. dst must
     * be at least as long as src. Because count = src.length >> 1, an odd trailing float in src is
     * ignored. Example: (0.25, 1) becomes (0.75, 1).
     */
    public static void flipXSrc(float src[], float dst[]) {
        int count = src.length >> 1;
        for(int i = 0;i<count;++i) {
            dst[(i << 1)] = 1.0f - src[(i << 1)];
            dst[(i << 1) + 1] = src[(i << 1) + 1];
        }
    }


    /**
     * Builds the face-driven meshes for both eyes from the first face's landmarks. The steps
     * depend on their order: the landmark map and shrunken contours give the vertices,
     * parseTextureArray flips v into the texture arrays, mapTexture turns those into the cube
     * arrays, and each array is copied into a fresh buffer only after it is filled.
     */
    private static void configureCube()
    {
        Log.i("eyestorage", "eye configureCube");
        FaceInfo[] infos = FaceManager.getInstance().getFaces();
        // With no face, nothing is rebuilt, and the arrays and buffers keep their last contents.
        if(infos == null || infos.length < 1)
        {
            return;
        }
        FaceInfo faceInfoTemp = FaceManager.getInstance().getFaces()[0];
        BeautyData retBeautyData = faceInfoTemp.faceData;

        // Eight landmarks, four per eye (52, 55, 72, 73 and 58, 61, 75, 76), are passed as PointF.
        // The raw HashMap is read by string key and each value cast to float[]. A key absent from
        // the map gives null, and a NullPointerException when the arrays below are built.
        HashMap fpoints = MathUtil.buildLandmarkMap(new PointF(retBeautyData.getPoint(52)[0], retBeautyData.getPoint(52)[1]), new PointF(retBeautyData.getPoint(55)[0], retBeautyData.getPoint(55)[1]), new PointF(retBeautyData.getPoint(72)[0], retBeautyData.getPoint(72)[1]), new PointF(retBeautyData.getPoint(73)[0], retBeautyData.getPoint(73)[1]), new PointF(retBeautyData.getPoint(58)[0], retBeautyData.getPoint(58)[1]), new PointF(retBeautyData.getPoint(61)[0], retBeautyData.getPoint(61)[1]), new PointF(retBeautyData.getPoint(75)[0], retBeautyData.getPoint(75)[1]), new PointF(retBeautyData.getPoint(76)[0], retBeautyData.getPoint(76)[1]));
        float eyecontactpov[] = (float[])fpoints.get("noseCenterLeft");
        float eyecontactpov001[] = (float[])fpoints.get("eyebrowCenterLeft");
        float eyecontactpov002[] = (float[])fpoints.get("noseCenterRight");
        float eyecontactpov003[] = (float[])fpoints.get("eyebrowCenterRight");

        float p1s0_5[] = (float[])fpoints.get("leftEyeTop");
        float p1s0_4[] = (float[])fpoints.get("leftEyeTop_1");
        float p1s0_3[] = (float[])fpoints.get("leftEyeTop_2");
        float p1s0_2[] = (float[])fpoints.get("leftEyeTop_3");

        float p1s0_0[] = (float[])fpoints.get("leftEyeBottom");
        float p1s0_1[] = (float[])fpoints.get("leftEyeBottom_1");
        float p1s0_6[] = (float[])fpoints.get("leftEyeBottom_2");
        float p1s0_7[] = (float[])fpoints.get("leftEyeBottom_3");

        float p2s0_5[] = (float[])fpoints.get("rightEyeTop");
        float p2s0_4[] = (float[])fpoints.get("rightEyeTop_1");
        float p2s0_3[] = (float[])fpoints.get("rightEyeTop_2");
        float p2s0_2[] = (float[])fpoints.get("rightEyeTop_3");

        float p2s0_0[] = (float[])fpoints.get("rightEyeBottom");
        float p2s0_1[] = (float[])fpoints.get("rightEyeBottom_1");
        float p2s0_6[] = (float[])fpoints.get("rightEyeBottom_2");
        float p2s0_7[] = (float[])fpoints.get("rightEyeBottom_3");

        // eye contour points pulled toward the eye centers (104 left, 105 right) by a factor of 0.96
        float[] leftContour = new float[16]; leftContour[0] = retBeautyData.getPoint(104)[0] + 0.96f * (retBeautyData.getPoint(52)[0] - retBeautyData.getPoint(104)[0]);
        // Each x/y pair uses the same formula. Example: center 104 at (0.40, 0.50) and point 52 at
        // (0.30, 0.50) give x = 0.40 + 0.96 × (−0.10) = 0.304, with y staying 0.50. The slot order
        // is 52, 53, 72, 54, 55, 56, 73, 57.
        leftContour[1] = retBeautyData.getPoint(104)[1] + 0.96f * (retBeautyData.getPoint(52)[1] - retBeautyData.getPoint(104)[1]);
        leftContour[2] = retBeautyData.getPoint(104)[0] + 0.96f * (retBeautyData.getPoint(53)[0] - retBeautyData.getPoint(104)[0]);
        leftContour[3] = retBeautyData.getPoint(104)[1] + 0.96f * (retBeautyData.getPoint(53)[1] - retBeautyData.getPoint(104)[1]);
        leftContour[4] = retBeautyData.getPoint(104)[0] + 0.96f * (retBeautyData.getPoint(72)[0] - retBeautyData.getPoint(104)[0]);
        leftContour[5] = retBeautyData.getPoint(104)[1] + 0.96f * (retBeautyData.getPoint(72)[1] - retBeautyData.getPoint(104)[1]);
        leftContour[6] = retBeautyData.getPoint(104)[0] + 0.96f * (retBeautyData.getPoint(54)[0] - retBeautyData.getPoint(104)[0]);
        leftContour[7] = retBeautyData.getPoint(104)[1] + 0.96f * (retBeautyData.getPoint(54)[1] - retBeautyData.getPoint(104)[1]);
        leftContour[8] = retBeautyData.getPoint(104)[0] + 0.96f * (retBeautyData.getPoint(55)[0] - retBeautyData.getPoint(104)[0]);
        leftContour[9] = retBeautyData.getPoint(104)[1] + 0.96f * (retBeautyData.getPoint(55)[1] - retBeautyData.getPoint(104)[1]);
        leftContour[10] = retBeautyData.getPoint(104)[0] + 0.96f * (retBeautyData.getPoint(56)[0] - retBeautyData.getPoint(104)[0]);
        leftContour[11] = retBeautyData.getPoint(104)[1] + 0.96f * (retBeautyData.getPoint(56)[1] - retBeautyData.getPoint(104)[1]);
        leftContour[12] = retBeautyData.getPoint(104)[0] + 0.96f * (retBeautyData.getPoint(73)[0] - retBeautyData.getPoint(104)[0]);
        leftContour[13] = retBeautyData.getPoint(104)[1] + 0.96f * (retBeautyData.getPoint(73)[1] - retBeautyData.getPoint(104)[1]);
        leftContour[14] = retBeautyData.getPoint(104)[0] + 0.96f * (retBeautyData.getPoint(57)[0] - retBeautyData.getPoint(104)[0]);
        leftContour[15] = retBeautyData.getPoint(104)[1] + 0.96f * (retBeautyData.getPoint(57)[1] - retBeautyData.getPoint(104)[1]);

        // The right eye uses center 105 and points 58, 59, 75, 60, 61, 62, 76, 63, in the same
        // slot order as the left eye.
        float[] rightContour = new float[16]; rightContour[0] = retBeautyData.getPoint(105)[0] + 0.96f * (retBeautyData.getPoint(58)[0] - retBeautyData.getPoint(105)[0]);
        rightContour[1] = retBeautyData.getPoint(105)[1] + 0.96f * (retBeautyData.getPoint(58)[1] - retBeautyData.getPoint(105)[1]);

        rightContour[2] = retBeautyData.getPoint(105)[0] + 0.96f * (retBeautyData.getPoint(59)[0] - retBeautyData.getPoint(105)[0]);
        rightContour[3] = retBeautyData.getPoint(105)[1] + 0.96f * (retBeautyData.getPoint(59)[1] - retBeautyData.getPoint(105)[1]);

        rightContour[4] = retBeautyData.getPoint(105)[0] + 0.96f * (retBeautyData.getPoint(75)[0] - retBeautyData.getPoint(105)[0]);
        rightContour[5] = retBeautyData.getPoint(105)[1] + 0.96f * (retBeautyData.getPoint(75)[1] - retBeautyData.getPoint(105)[1]);

        rightContour[6] = retBeautyData.getPoint(105)[0] + 0.96f * (retBeautyData.getPoint(60)[0] - retBeautyData.getPoint(105)[0]);
        rightContour[7] = retBeautyData.getPoint(105)[1] + 0.96f * (retBeautyData.getPoint(60)[1] - retBeautyData.getPoint(105)[1]);

        rightContour[8] = retBeautyData.getPoint(105)[0] + 0.96f * (retBeautyData.getPoint(61)[0] - retBeautyData.getPoint(105)[0]);
        rightContour[9] = retBeautyData.getPoint(105)[1] + 0.96f * (retBeautyData.getPoint(61)[1] - retBeautyData.getPoint(105)[1]);


        rightContour[10] = retBeautyData.getPoint(105)[0] + 0.96f * (retBeautyData.getPoint(62)[0] - retBeautyData.getPoint(105)[0]);
        rightContour[11] = retBeautyData.getPoint(105)[1] + 0.96f * (retBeautyData.getPoint(62)[1] - retBeautyData.getPoint(105)[1]);

        rightContour[12] = retBeautyData.getPoint(105)[0] + 0.96f * (retBeautyData.getPoint(76)[0] - retBeautyData.getPoint(105)[0]);
        rightContour[13] = retBeautyData.getPoint(105)[1] + 0.96f * (retBeautyData.getPoint(76)[1] - retBeautyData.getPoint(105)[1]);


        rightContour[14] = retBeautyData.getPoint(105)[0] + 0.96f * (retBeautyData.getPoint(63)[0] - retBeautyData.getPoint(105)[0]);
        rightContour[15] = retBeautyData.getPoint(105)[1] + 0.96f * (retBeautyData.getPoint(63)[1] - retBeautyData.getPoint(105)[1]);


        // 8 contour points in, 16 points (32 floats) out
        float[] leftInterpolated = MathUtil.interpolatePoints(leftContour);
        // Both results must hold at least 32 floats, because indices up to 31 are read below.
        float[] rightInterpolated = MathUtil.interpolatePoints(rightContour);

        // p1s0..p16s0 are the left interpolated points in order and take the places of mask
        // outline points p10..p25. p17s0..p32s0 do the same for the right eye against p26..p41, so
        // each face vertex has a matching mask vertex.
        float[] p1s0 = new float[] {leftInterpolated[0], leftInterpolated[1]};
        float[] p2s0 = new float[] {leftInterpolated[2], leftInterpolated[3]};
        float[] p3s0 = new float[] {leftInterpolated[4], leftInterpolated[5]};
        float[] p4s0 = new float[] {leftInterpolated[6], leftInterpolated[7]};
        float[] p5s0 = new float[] {leftInterpolated[8], leftInterpolated[9]};
        float[] p6s0 = new float[] {leftInterpolated[10], leftInterpolated[11]};
        float[] p7s0 = new float[] {leftInterpolated[12], leftInterpolated[13]};
        float[] p8s0 = new float[] {leftInterpolated[14], leftInterpolated[15]};

        float[] p9s0 = new float[] {leftInterpolated[16], leftInterpolated[17]};
        float[] p10s0 = new float[] {leftInterpolated[18], leftInterpolated[19]};
        float[] p11s0 = new float[] {leftInterpolated[20], leftInterpolated[21]};
        float[] p12s0 = new float[] {leftInterpolated[22], leftInterpolated[23]};
        float[] p13s0 = new float[] {leftInterpolated[24], leftInterpolated[25]};
        float[] p14s0 = new float[] {leftInterpolated[26], leftInterpolated[27]};
        float[] p15s0 = new float[] {leftInterpolated[28], leftInterpolated[29]};
        float[] p16s0 = new float[] {leftInterpolated[30], leftInterpolated[31]};

        float[] p17s0 = new float[] {rightInterpolated[0], rightInterpolated[1]};
        float[] p18s0 = new float[] {rightInterpolated[2], rightInterpolated[3]};
        float[] p19s0 = new float[] {rightInterpolated[4], rightInterpolated[5]};
        float[] p20s0 = new float[] {rightInterpolated[6], rightInterpolated[7]};
        float[] p21s0 = new float[] {rightInterpolated[8], rightInterpolated[9]};
        float[] p22s0 = new float[] {rightInterpolated[10], rightInterpolated[11]};
        float[] p23s0 = new float[] {rightInterpolated[12], rightInterpolated[13]};
        float[] p24s0 = new float[] {rightInterpolated[14], rightInterpolated[15]};
        float[] p25s0 = new float[] {rightInterpolated[16], rightInterpolated[17]};
        float[] p26s0 = new float[] {rightInterpolated[18], rightInterpolated[19]};
        float[] p27s0 = new float[] {rightInterpolated[20], rightInterpolated[21]};
        float[] p28s0 = new float[] {rightInterpolated[22], rightInterpolated[23]};
        float[] p29s0 = new float[] {rightInterpolated[24], rightInterpolated[25]};
        float[] p30s0 = new float[] {rightInterpolated[26], rightInterpolated[27]};
        float[] p31s0 = new float[] {rightInterpolated[28], rightInterpolated[29]};
        float[] p32s0 = new float[] {rightInterpolated[30], rightInterpolated[31]};

        // same triangle layout as the eye mask, with the border taken from the face points
        float[] leftEyeTextureSrc = new float[] {
                p1s0_5[0], p1s0_5[1], p1s0[0], p1s0[1], p1s0_0[0], p1s0_0[1],
                p1s0_5[0], p1s0_5[1], p1s0[0], p1s0[1], p2s0[0], p2s0[1],
                p1s0_5[0], p1s0_5[1], p2s0[0], p2s0[1], p1s0_2[0], p1s0_2[1],
                p2s0[0], p2s0[1], p3s0[0], p3s0[1], p1s0_2[0], p1s0_2[1],
                p1s0_2[0], p1s0_2[1], p3s0[0], p3s0[1], p4s0[0], p4s0[1],
                p1s0_2[0], p1s0_2[1], p1s0_3[0], p1s0_3[1], p4s0[0], p4s0[1],
                p4s0[0], p4s0[1], p5s0[0], p5s0[1], p1s0_3[0], p1s0_3[1],
                p5s0[0], p5s0[1], p6s0[0], p6s0[1], p1s0_3[0], p1s0_3[1],
                p1s0_3[0], p1s0_3[1], p6s0[0], p6s0[1], p1s0_4[0], p1s0_4[1],
                p6s0[0], p6s0[1], p7s0[0], p7s0[1], p1s0_4[0], p1s0_4[1],
                p7s0[0], p7s0[1], p8s0[0], p8s0[1], p1s0_4[0], p1s0_4[1],
                p1s0_4[0], p1s0_4[1], p8s0[0], p8s0[1], eyecontactpov001[0], eyecontactpov001[1],
                p8s0[0], p8s0[1], p9s0[0], p9s0[1], eyecontactpov001[0], eyecontactpov001[1],
                eyecontactpov001[0], eyecontactpov001[1], p9s0[0], p9s0[1], eyecontactpov[0], eyecontactpov[1],
                p9s0[0], p9s0[1], eyecontactpov[0], eyecontactpov[1], p10s0[0], p10s0[1],
                p10s0[0], p10s0[1], eyecontactpov[0], eyecontactpov[1], p1s0_1[0], p1s0_1[1],
                p10s0[0], p10s0[1], p1s0_1[0], p1s0_1[1], p11s0[0], p11s0[1],
                p11s0[0], p11s0[1], p1s0_1[0], p1s0_1[1], p12s0[0], p12s0[1],
                p12s0[0], p12s0[1], p1s0_1[0], p1s0_1[1], p1s0_6[0], p1s0_6[1],
                p1s0_6[0], p1s0_6[1], p12s0[0], p12s0[1], p13s0[0], p13s0[1],
                p13s0[0], p13s0[1], p1s0_6[0], p1s0_6[1], p14s0[0], p14s0[1],
                p14s0[0], p14s0[1], p1s0_6[0], p1s0_6[1], p1s0_7[0], p1s0_7[1],
                p1s0_7[0], p1s0_7[1], p15s0[0], p15s0[1], p14s0[0], p14s0[1],
                p1s0_7[0], p1s0_7[1], p15s0[0], p15s0[1], p16s0[0], p16s0[1],
                p1s0_0[0], p1s0_0[1], p1s0_7[0], p1s0_7[1], p16s0[0], p16s0[1],
                p1s0_0[0], p1s0_0[1], p16s0[0], p16s0[1], p1s0[0], p1s0[1],
                p1s0[0], p1s0[1], p2s0[0], p2s0[1], p16s0[0], p16s0[1],
                p2s0[0], p2s0[1], p16s0[0], p16s0[1], p3s0[0], p3s0[1],
                p16s0[0], p16s0[1], p3s0[0], p3s0[1], p15s0[0], p15s0[1],
                p3s0[0], p3s0[1], p15s0[0], p15s0[1], p4s0[0], p4s0[1],
                p15s0[0], p15s0[1], p4s0[0], p4s0[1], p14s0[0], p14s0[1],
                p4s0[0], p4s0[1], p14s0[0], p14s0[1], p5s0[0], p5s0[1],
                p14s0[0], p14s0[1], p5s0[0], p5s0[1], p13s0[0], p13s0[1],
                p5s0[0], p5s0[1], p13s0[0], p13s0[1], p6s0[0], p6s0[1],
                p13s0[0], p13s0[1], p6s0[0], p6s0[1], p12s0[0], p12s0[1],
                p6s0[0], p6s0[1], p12s0[0], p12s0[1], p7s0[0], p7s0[1],
                p12s0[0], p12s0[1], p7s0[0], p7s0[1], p11s0[0], p11s0[1],
                p7s0[0], p7s0[1], p11s0[0], p11s0[1], p8s0[0], p8s0[1],
                p11s0[0], p11s0[1], p8s0[0], p8s0[1], p10s0[0], p10s0[1],
                p8s0[0], p8s0[1], p10s0[0], p10s0[1], p9s0[0], p9s0[1],
        };


        float[] rightEyeTextureSrc = new float[] {
                eyecontactpov003[0], eyecontactpov003[1], p17s0[0], p17s0[1], eyecontactpov002[0], eyecontactpov002[1],
                eyecontactpov003[0], eyecontactpov003[1], p17s0[0], p17s0[1], p18s0[0], p18s0[1],
                eyecontactpov003[0], eyecontactpov003[1], p18s0[0], p18s0[1], p2s0_2[0], p2s0_2[1],
                p18s0[0], p18s0[1], p19s0[0], p19s0[1], p2s0_2[0], p2s0_2[1],
                p2s0_2[0], p2s0_2[1], p19s0[0], p19s0[1], p20s0[0], p20s0[1],
                p2s0_2[0], p2s0_2[1], p2s0_3[0], p2s0_3[1], p20s0[0], p20s0[1],
                p20s0[0], p20s0[1], p21s0[0], p21s0[1], p2s0_3[0], p2s0_3[1],
                p21s0[0], p21s0[1], p22s0[0], p22s0[1], p2s0_3[0], p2s0_3[1],
                p2s0_3[0], p2s0_3[1], p22s0[0], p22s0[1], p2s0_4[0], p2s0_4[1],
                p22s0[0], p22s0[1], p23s0[0], p23s0[1], p2s0_4[0], p2s0_4[1],
                p23s0[0], p23s0[1], p24s0[0], p24s0[1], p2s0_4[0], p2s0_4[1],
                p2s0_4[0], p2s0_4[1], p24s0[0], p24s0[1], p2s0_5[0], p2s0_5[1],
                p24s0[0], p24s0[1], p25s0[0], p25s0[1], p2s0_5[0], p2s0_5[1],
                p2s0_5[0], p2s0_5[1], p25s0[0], p25s0[1], p2s0_0[0], p2s0_0[1],
                p25s0[0], p25s0[1], p2s0_0[0], p2s0_0[1], p26s0[0], p26s0[1],
                p26s0[0], p26s0[1], p2s0_0[0], p2s0_0[1], p2s0_1[0], p2s0_1[1],
                p26s0[0], p26s0[1], p2s0_1[0], p2s0_1[1], p27s0[0], p27s0[1],
                p27s0[0], p27s0[1], p2s0_1[0], p2s0_1[1], p28s0[0], p28s0[1],
                p28s0[0], p28s0[1], p2s0_1[0], p2s0_1[1], p2s0_6[0], p2s0_6[1],
                p2s0_6[0], p2s0_6[1], p28s0[0], p28s0[1], p29s0[0], p29s0[1],
                p29s0[0], p29s0[1], p2s0_6[0], p2s0_6[1], p30s0[0], p30s0[1],
                p30s0[0], p30s0[1], p2s0_6[0], p2s0_6[1], p2s0_7[0], p2s0_7[1],
                p2s0_7[0], p2s0_7[1], p31s0[0], p31s0[1], p30s0[0], p30s0[1],
                p2s0_7[0], p2s0_7[1], p31s0[0], p31s0[1], p32s0[0], p32s0[1],
                eyecontactpov002[0], eyecontactpov002[1], p2s0_7[0], p2s0_7[1], p32s0[0], p32s0[1],
                eyecontactpov002[0], eyecontactpov002[1], p32s0[0], p32s0[1], p17s0[0], p17s0[1],
                p17s0[0], p17s0[1], p18s0[0], p18s0[1], p32s0[0], p32s0[1],
                p18s0[0], p18s0[1], p32s0[0], p32s0[1], p19s0[0], p19s0[1],
                p32s0[0], p32s0[1], p19s0[0], p19s0[1], p31s0[0], p31s0[1],
                p19s0[0], p19s0[1], p31s0[0], p31s0[1], p20s0[0], p20s0[1],
                p31s0[0], p31s0[1], p20s0[0], p20s0[1], p30s0[0], p30s0[1],
                p20s0[0], p20s0[1], p30s0[0], p30s0[1], p21s0[0], p21s0[1],
                p30s0[0], p30s0[1], p21s0[0], p21s0[1], p29s0[0], p29s0[1],
                p21s0[0], p21s0[1], p29s0[0], p29s0[1], p22s0[0], p22s0[1],
                p29s0[0], p29s0[1], p22s0[0], p22s0[1], p28s0[0], p28s0[1],
                p22s0[0], p22s0[1], p28s0[0], p28s0[1], p23s0[0], p23s0[1],
                p28s0[0], p28s0[1], p23s0[0], p23s0[1], p27s0[0], p27s0[1],
                p23s0[0], p23s0[1], p27s0[0], p27s0[1], p24s0[0], p24s0[1],
                p27s0[0], p27s0[1], p24s0[0], p24s0[1], p26s0[0], p26s0[1],
                p24s0[0], p24s0[1], p26s0[0], p26s0[1], p25s0[0], p25s0[1],
        };

        // Each face point keeps its u and gets v replaced by 1 − v: (0.30, 0.20) becomes (0.30,
        // 0.80). Both sources hold 240 floats, matching the destination arrays.
        parseTextureArray(leftEyeTextureSrc, _leftEyeTextureCoordinate);

        parseTextureArray(rightEyeTextureSrc, _rightEyeTextureCoordinate);

        // Buffers are allocated anew on every refresh, so a caller holding an older buffer keeps
        // reading the previous face.
        _leftEyeTextureCoordinateFB = ByteBuffer.allocateDirect(_leftEyeTextureCoordinate.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();

        _leftEyeTextureCoordinateFB.put(_leftEyeTextureCoordinate).position(0);

        _rightEyeTextureCoordinateFB = ByteBuffer.allocateDirect(_rightEyeTextureCoordinate.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();

        _rightEyeTextureCoordinateFB.put(_rightEyeTextureCoordinate).position(0);

        // Runs after parseTextureArray, so the cube arrays carry the flipped v. A landmark at y =
        // 0.2 becomes 0.8 and then 2 × 0.8 − 1 = 0.6.
        mapTexture(_leftEyeTextureCoordinate, _leftEyeCubeCoordinate);

        mapTexture(_rightEyeTextureCoordinate, _rightEyeCubeCoordinate);

        _leftEyeCubeCoordinateFB = ByteBuffer.allocateDirect(_leftEyeCubeCoordinate.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();

        _leftEyeCubeCoordinateFB.put(_leftEyeCubeCoordinate).position(0);

        _rightEyeCubeCoordinateFB = ByteBuffer.allocateDirect(_rightEyeCubeCoordinate.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();

        _rightEyeCubeCoordinateFB.put(_rightEyeCubeCoordinate).position(0);
    }

    // maps texture coordinates from 0..1 to vertex coordinates in -1..1
    public static void mapTexture(float[] src, float[] dst)
    {
        // Walks src as (x, y) pairs; dst must be at least src.length long. Example: (0.25, 0.75)
        // becomes (−0.5, 0.5); 0 maps to −1 and 1 to 1.
        int count = src.length >> 1;
        for(int i = 0;i<count;++i) {
            dst[(i << 1)] = src[(i << 1)] * 2.0f-1.f;
            dst[(i << 1) + 1] = src[(i << 1) + 1]*2.0f-1.f;
        }
    }

    /**
     * Walks interleaved (x, y) pairs, keeping x and replacing y by 1 − y; this is the same pair
     * walk as flipXSrc but on the other axis. dst must be at least as long as src.
     */
    public static void parseTextureArray(float[] src, float[] dst)
    {
        int count = src.length >> 1;
        for(int i = 0;i<count;++i) {
            dst[(i << 1)] = src[(i << 1)];
            dst[(i << 1) + 1] = 1 - src[(i << 1) + 1];
        }
    }

    /**
     * Getters return the stored references directly. Callers see later in-place writes to the
     * arrays, but not buffers or arrays that a later call replaces.
     */
    public static FloatBuffer get_leftEyeTextureCoordinateFB() {
        return _leftEyeTextureCoordinateFB;
    }

    public static FloatBuffer get_rightEyeTextureCoordinateFB() {
        return _rightEyeTextureCoordinateFB;
    }

    public static FloatBuffer get_leftEyeCubeCoordinateFB() {
        return _leftEyeCubeCoordinateFB;
    }

    public static FloatBuffer get_rightEyeCubeCoordinateFB() {
        return _rightEyeCubeCoordinateFB;
    }

    public static FloatBuffer get_leftEyeMaskTextureCoordinateFB() {
        return _leftEyeMaskTextureCoordinateFB;
    }

    public static FloatBuffer get_rightEyeMaskTextureCoordinateFB() {
        return _rightEyeMaskTextureCoordinateFB;
    }

    /**
     * 240 floats per eye, i.e. 120 vertices or 40 triangles; halve it to get a vertex count for
     * drawing.
     */
    public static int getCoordinateArrayLength() {
        return POINT_COUNT;
    }

    /**
     * Returns the array object configureCube rewrites in place, so its contents change on each
     * refresh that finds a face.
     */
    public static float[] get_leftEyeTextureCoordinate() {
        return _leftEyeTextureCoordinate;
    }

    public static float[] get_rightEyeTextureCoordinate() {
        return _rightEyeTextureCoordinate;
    }

    public static float[] get_leftEyeCubeCoordinate() {
        return _leftEyeCubeCoordinate;
    }

    public static float[] get_rightEyeCubeCoordinate() {
        return _rightEyeCubeCoordinate;
    }

    /**
     * Each landmark buffer's capacity matches that landmark's array length, and it is null until
     * configureEyeContactPoint has found a face.
     */
    public static FloatBuffer get_eyeTextureCoordinate74FB() {
        return _eyeTextureCoordinate74FB;
    }

    public static FloatBuffer get_eyeTextureCoordinate52FB() {
        return _eyeTextureCoordinate52FB;
    }

    public static FloatBuffer get_eyeTextureCoordinate55FB() {
        return _eyeTextureCoordinate55FB;
    }

    public static FloatBuffer get_eyeTextureCoordinate77FB() {
        return _eyeTextureCoordinate77FB;
    }

    public static FloatBuffer get_eyeTextureCoordinate58FB() {
        return _eyeTextureCoordinate58FB;
    }

    public static FloatBuffer get_eyeTextureCoordinate61FB() {
        return _eyeTextureCoordinate61FB;
    }

    /**
     * Before initStorage these return the preallocated zero-filled arrays. Afterwards the left
     * getter returns the array built in configureEyeMaskTextureCoordinate, and the right one the
     * original array filled by flipXSrc.
     */
    public static float[] get_leftEyeMaskTextureCoordinate() {
        return _leftEyeMaskTextureCoordinate;
    }

    public static float[] get_rightEyeMaskTextureCoordinate() {
        return _rightEyeMaskTextureCoordinate;
    }

    /**
     * Setting true makes the next refreshStorage call rebuild from the current face; setting false
     * cancels a pending request before it runs.
     */
    public static void setNeedsRefreshStorage(boolean _needsRefreshStorage) {
        needsRefreshStorage = _needsRefreshStorage;
    }
}
