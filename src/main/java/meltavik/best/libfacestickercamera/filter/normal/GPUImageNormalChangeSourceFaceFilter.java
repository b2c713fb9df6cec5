/*
 * Warps a fixed material texture onto a face in the camera frame by mapping triangles on the GPU.
 * Callers push sixteen landmark points through the setLocationN setters. Each setter caches its
 * array and uploads it as a vec2 uniform, and onInit looks up the uniform handles and replays the
 * cached values once the program exists. For each fragment, the shader finds the face triangle
 * that holds the pixel and maps the pixel into the matching triangle of fixed coordinates in
 * inputImageTexture2. It then blends that sample over the original pixel. Pixels outside every
 * triangle, and frames where both coordinates of location11 are at most 0.03, keep their source
 * colour.
 */
package meltavik.best.libfacestickercamera.filter.normal;

import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageThreeInputFilter;

/**
 * Inside the shader, getTrianglePoint maps pixel P from face triangle ABC to material triangle
 * abc. It intersects line AP with BC at D, takes t = |BD|/|BC| and s = |AP|/|AD|, and returns a +
 * (b + (c−b)t − a)s. Example: A=(0,0), B=(1,0), C=(0,1) and P=(0.25,0.25) give D=(0.5,0.5), t=0.5
 * and s=0.5, so P lands halfway from a to the midpoint of bc.
 */
public class GPUImageNormalChangeSourceFaceFilter extends GPUImageThreeInputFilter {
    /**
     * Cached camera flag, true by default; setIsBackRotate270 reads it, so it must hold the
     * current value before that setter runs.
     */
    private boolean isFront = true;
    private int isFrontLocation;
    /**
     * Cached rotation flag, false by default; replayed in onInit after isFront.
     */
    private boolean isBackRotate270 = false;
    private int isBackRotate270Location;
    /**
     * Cached landmark points, kept so onInit can upload them again; the shader reads each one as a
     * vec2 point in the same space as textureCoordinate.
     */
    private float[] location0, location1, location2, location3, location4, location5, location6, location7, location8, location9, location10, location11, location12, location13, location14, location15;
    /**
     * Uniform handles from glGetUniformLocation; each stays 0, the Java int default, until onInit
     * runs.
     */
    private int location0Location, location1Location, location2Location, location3Location, location4Location, location5Location,location6Location, location7Location, location8Location, location9Location, location10Location, location11Location, location12Location, location13Location, location14Location, location15Location;

    /**
     * For each pixel, when location11 has a coordinate above 0.03, the locations become pos points
     * in mirrored order. sameLineside checks whether the pixel is on pos90's side of the lines
     * pos46–pos98 and pos16–pos102, which picks four of eight triangles for each side. triangle
     * does a barycentric test (u and v in [0,1], u+v ≤ 1) and, on a hit, stores the face and ppos
     * corners in the plaza vectors, so the last hit in call order wins. With no hit, plaza stays
     * zero and originColor is kept.
     */
    private static final String FRAGMENT_SHADER = "//the frog\n" +
            "//@6,@8,@12,@16,@20,@24,@26,@46,@84,@90,@97,@98,@99,@101,@102,@103\n" +
            "//0   1   2   3   4   5  6   7   8   9  10   11  12  13   14   15\n" +
            "precision highp float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform vec2 location0;\n" +
            "uniform vec2 location1;\n" +
            "uniform vec2 location2;\n" +
            "uniform vec2 location3;\n" +
            "uniform vec2 location4;\n" +
            "uniform vec2 location5;\n" +
            "uniform vec2 location6;\n" +
            "uniform vec2 location7;\n" +
            "uniform vec2 location8;\n" +
            "uniform vec2 location9;\n" +
            "uniform vec2 location10;\n" +
            "uniform vec2 location11;\n" +
            "uniform vec2 location12;\n" +
            "uniform vec2 location13;\n" +
            "uniform vec2 location14;\n" +
            "uniform vec2 location15;\n" +
            "\n" +
            "uniform vec2 angle0;\n" +
            "\n" +
            "\n" +
            "#define ppos6 vec2(0.687,0.343)\n" +
            "#define ppos8 vec2(0.789,0.471)\n" +
            "#define ppos12 vec2(0.705,0.62)\n" +
            "#define ppos16 vec2(0.514,0.66)\n" +
            "#define ppos20 vec2(0.318,0.62)\n" +
            "#define ppos24 vec2(0.233,0.476)\n" +
            "#define ppos26 vec2(0.33,0.343)\n" +
            "\n" +
            "#define ppos46 vec2(0.513,0.337)\n" +
            "#define ppos84 vec2(0.655,0.488)\n" +
            "#define ppos90 vec2(0.4,0.488)\n" +
            "\n" +
            "#define ppos97 vec2(0.601,0.501)\n" +
            "#define ppos98 vec2(0.536,0.506)\n" +
            "#define ppos99 vec2(0.472,0.503)\n" +
            "#define ppos101 vec2(0.472,0.503)\n" +
            "#define ppos102 vec2(0.536,0.506)\n" +
            "#define ppos103 vec2(0.601,0.501)\n" +
            "\n" +
            "vec4 plazaX = vec4(0.0);\n" +
            "vec4 plazaY = vec4(0.0);\n" +
            "vec4 plazaZ = vec4(0.0);\n" +
            "vec4 blendNormal(vec4 c1, vec4 c2)\n" +
            "{\n" +
            "vec4 outputColor;\n" +
            "outputColor.r = c1.r + c2.r * c2.a * (1.0 - c1.a);\n" +
            "outputColor.g = c1.g + c2.g * c2.a * (1.0 - c1.a);\n" +
            "outputColor.b = c1.b + c2.b * c2.a * (1.0 - c1.a);\n" +
            "outputColor.a = c1.a + c2.a * (1.0 - c1.a);\n" +
            "return outputColor;\n" +
            "}\n" +
            "vec4 blendMix(vec4 c1, vec4 c2) {\n" +
            "vec4 outputColor;\n" +
            "outputColor.r = c1.r * c1.a + c2.r * (1.0 - c1.a);\n" +
            "outputColor.g = c1.g * c1.a + c2.g * (1.0 - c1.a);\n" +
            "outputColor.b = c1.b * c1.a + c2.b * (1.0 - c1.a);\n" +
            "outputColor.a = 1.0;\n" +
            "return outputColor;\n" +
            "}\n" +
            "//==============================================================================\n" +
            "bool sameLineside(vec2 lp1, vec2 lp2, vec2 coord)\n" +
            "{\n" +
            "   float lpx = lp1.x - lp2.x;\n" +
            "   float lpy = lp1.y - lp2.y;\n" +
            "   float side1 = (coord.y-lp2.y)*lpx - (coord.x-lp2.x)*lpy;\n" +
            "   float side2 = (textureCoordinate.y-lp2.y)*lpx - (textureCoordinate.x-lp2.x)*lpy;\n" +
            "   if(side1*side2 > 0.0)\n" +
            "       return true;\n" +
            "   else\n" +
            "       return false;\n" +
            "   }\n" +
            "bool triangle(vec2 A, vec2 B, vec2 C, vec2 a, vec2 b, vec2 c)\n" +
            "{\n" +
            "   vec2 v0 = C - A ;\n" +
            "   vec2 v1 = B - A ;\n" +
            "   vec2 v2 = textureCoordinate - A ;\n" +
            "   float dot00 = dot(v0,v0) ;\n" +
            "   float dot01 = dot(v0,v1) ;\n" +
            "   float dot02 = dot(v0,v2) ;\n" +
            "   float dot11 = dot(v1,v1) ;\n" +
            "   float dot12 = dot(v1,v2) ;\n" +
            "   float inverDeno = 1.0 / (dot00 * dot11 - dot01 * dot01) ;\n" +
            "   float u = (dot11 * dot02 - dot01 * dot12) * inverDeno ;\n" +
            "   if (u < 0.0 || u > 1.0) // if u out of range, return directly\n" +
            "   {\n" +
            "       return false ;\n" +
            "   }\n" +
            "   float v = (dot00 * dot12 - dot01 * dot02) * inverDeno ;\n" +
            "   if (v < 0.0 || v > 1.0) // if v out of range, return directly\n" +
            "   {\n" +
            "       return false ;\n" +
            "   }\n" +
            "   if(u + v <=1.0)\n" +
            "   {\n" +
            "       plazaX = vec4(A.x,A.y,a.x,a.y);\n" +
            "       plazaY = vec4(B.x,B.y,b.x,b.y);\n" +
            "       plazaZ = vec4(C.x,C.y,c.x,c.y);\n" +
            "       return true;\n" +
            "   }\n" +
            "   return false;\n" +
            "}\n" +
            "vec2 getTrianglePoint(vec2 A, vec2 B, vec2 C, vec2 a, vec2 b, vec2 c)\n" +
            "{\n" +
            "   vec2 AP = textureCoordinate - A;\n" +
            "   vec2 BC = C - B;\n" +
            "   float apxy = AP.x/AP.y;\n" +
            "   float bcyx = BC.y/BC.x;\n" +
            "   vec2 D = vec2(0.0);\n" +
            "   D.y = apxy*bcyx;\n" +
            "   D.x = B.y*apxy - A.y*apxy - B.x*D.y + A.x;\n" +
            "   D.x /= 1.0 - D.y;\n" +
            "   D.y = D.x*bcyx - B.x*bcyx + B.y;\n" +
            "   apxy = length(D - B)/length(BC);\n" +
            "   bcyx = length(AP)/length(D - A);\n" +
            "   D = b + (c-b)*apxy;\n" +
            "   D = a + (D-a)*bcyx;\n" +
            "   return D;\n" +
            "}\n" +
            "void main()\n" +
            "{\n" +
            "   vec4 originColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "   gl_FragColor = originColor;\n" +
            "   if(location11.x>0.03 || location11.y>0.03)\n" +
            "   {\n" +
            "       vec2 sample = vec2(0.0);\n" +
            "       vec4 sampleColor = vec4(0.0);\n" +
            "       vec2 pos6 = location7 + (location0 - location7)*0.4;\n" +
            "       vec2 pos8 = location1;\n" +
            "       vec2 pos12 = location2;\n" +
            "       vec2 pos16 = location3;\n" +
            "       vec2 pos20 = location4;\n" +
            "       vec2 pos24 = location5;\n" +
            "       vec2 pos26 = location7 + (location6 - location7)*0.4;\n" +
            "       vec2 pos46 = location7;\n" +
            "       vec2 pos84 = location8;\n" +
            "       vec2 pos90 = location9;\n" +
            "       vec2 pos97 = location10;\n" +
            "       vec2 pos98 = location11;\n" +
            "       vec2 pos99 = location12;\n" +
            "       vec2 pos101 = location13;\n" +
            "       vec2 pos102 = location14;\n" +
            "       vec2 pos103 = location15;\n" +

            "       pos6 = location7 + (location6 - location7)*0.4;\n" +
            "       pos8 = location5;\n" +
            "       pos12 = location4;\n" +
            "       pos16 = location3;\n" +
            "       pos20 = location2;\n" +
            "       pos24 = location1;\n" +
            "       pos26 = location7 + (location0 - location7)*0.4;\n" +
            "       pos46 = location7;\n" +
            "       pos84 = location9;\n" +
            "       pos90 = location8;\n" +
            "       pos97 = location12;\n" +
            "       pos98 = location11;\n" +
            "       pos99 = location10;\n" +
            "       pos101 = location15;\n" +
            "       pos102 = location14;\n" +
            "       pos103 = location13;\n" +
            "       bool trinity = false;\n" +
            "       bool linity0 = sameLineside(pos46,pos98,pos90); \n" +
            "       bool linity1 = sameLineside(pos16,pos102,pos90);\n" +
            "       if(linity0)   //下部 右上脸\n" +
            "       {\n" +
            "           trinity = triangle(pos24, pos26, pos90, ppos24, ppos26, ppos90);\n" +
            "           trinity = triangle(pos46, pos26, pos90, ppos46, ppos26, ppos90);\n" +
            "           trinity = triangle(pos46, pos99, pos90, ppos46, ppos99, ppos90);\n" +
            "           trinity = triangle(pos46, pos99, pos98, ppos46, ppos99, ppos98);\n" +
            "       }\n" +
            "       else          //下部左上脸\n" +
            "       {\n" +
            "           trinity = triangle(pos46, pos97, pos98, ppos46, ppos97, ppos98);\n" +
            "           trinity = triangle(pos46, pos97, pos84, ppos46, ppos97, ppos84);\n" +
            "           trinity = triangle(pos46, pos6, pos84, ppos46, ppos6, ppos84);\n" +
            "           trinity = triangle(pos8, pos6, pos84, ppos8, ppos6, ppos84);\n" +
            "       }\n" +
            "       if(linity1)\n" +
            "       {\n" +
            "           trinity = triangle(pos24, pos20, pos90, ppos24, ppos20, ppos90);\n" +
            "           trinity = triangle(pos16, pos20, pos90, ppos16, ppos20, ppos90);\n" +
            "           trinity = triangle(pos16, pos101, pos90, ppos16, ppos101, ppos90);\n" +
            "           trinity = triangle(pos16, pos101, pos102, ppos16, ppos101, ppos102);\n" +
            "       }\n" +
            "       else\n" +
            "       {\n" +
            "           trinity = triangle(pos16, pos103, pos102, ppos16, ppos103, ppos102);\n" +
            "           trinity = triangle(pos16, pos103, pos84, ppos16, ppos103, ppos84);\n" +
            "           trinity = triangle(pos16, pos12, pos84, ppos16, ppos12, ppos84);\n" +
            "           trinity = triangle(pos8, pos12, pos84, ppos8, ppos12, ppos84);\n" +
            "       }\n" +
            "//在进行triangle时，如果当前点位于这个三角形区域内，那么记录下此时人脸这三个点的坐标和这个素材中三点坐标\n" +
            "       sample = getTrianglePoint(vec2(plazaX.x,plazaX.y), vec2(plazaY.x,plazaY.y), vec2(plazaZ.x,plazaZ.y), vec2(plazaX.z,plazaX.w), vec2(plazaY.z,plazaY.w), vec2(plazaZ.z,plazaZ.w));\n" +
            "       sampleColor = texture2D(inputImageTexture2, vec2(sample.x,sample.y));\n" +
            "       if(plazaX != vec4(0.0) || plazaY != vec4(0.0) || plazaZ != vec4(0.0))\n" +
            "           gl_FragColor = blendNormal(sampleColor, originColor);\n" +
            "}\n" +
            "}\n";


    /**
     * The vertex stage passes inputTextureCoordinate through unchanged as textureCoordinate, which
     * every fragment-side test treats as the position of the pixel being shaded.
     */
    public GPUImageNormalChangeSourceFaceFilter() {
        // vertex shader applying transformMatrix to the quad position
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "uniform mat4 transformMatrix;\n" +
                "\n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        // Must run first so that getProgram returns the linked program the lookups below query.
        super.onInit();
        isFrontLocation = GLES20.glGetUniformLocation(getProgram(), "isFront");
        isBackRotate270Location = GLES20.glGetUniformLocation(getProgram(), "isBackRotate270");
        // These names must match the uniform declarations in FRAGMENT_SHADER exactly, or the
        // handle will not refer to the shader's point.
        location0Location = GLES20.glGetUniformLocation(getProgram(), "location0");
        location1Location = GLES20.glGetUniformLocation(getProgram(), "location1");
        location2Location = GLES20.glGetUniformLocation(getProgram(), "location2");
        location3Location = GLES20.glGetUniformLocation(getProgram(), "location3");
        location4Location = GLES20.glGetUniformLocation(getProgram(), "location4");
        location5Location = GLES20.glGetUniformLocation(getProgram(), "location5");
        location6Location = GLES20.glGetUniformLocation(getProgram(), "location6");
        location7Location = GLES20.glGetUniformLocation(getProgram(), "location7");
        location8Location = GLES20.glGetUniformLocation(getProgram(), "location8");
        location9Location = GLES20.glGetUniformLocation(getProgram(), "location9");
        location10Location = GLES20.glGetUniformLocation(getProgram(), "location10");
        location11Location = GLES20.glGetUniformLocation(getProgram(), "location11");
        location12Location = GLES20.glGetUniformLocation(getProgram(), "location12");
        location13Location = GLES20.glGetUniformLocation(getProgram(), "location13");
        location14Location = GLES20.glGetUniformLocation(getProgram(), "location14");
        location15Location = GLES20.glGetUniformLocation(getProgram(), "location15");
        // Front is replayed before rotation because setIsBackRotate270 combines its argument with
        // the isFront value stored here.
        setIsFrontCamera(isFront);
        setIsBackRotate270(isBackRotate270);

        // Re-uploads every cached point under the real handles, so points set before init reach
        // the new program.
        setLocation0(location0);
        setLocation1(location1);
        setLocation2(location2);
        setLocation3(location3);
        setLocation4(location4);
        setLocation5(location5);
        setLocation6(location6);
        setLocation7(location7);
        setLocation8(location8);
        setLocation9(location9);
        setLocation10(location10);
        setLocation11(location11);
        setLocation12(location12);
        setLocation13(location13);
        setLocation14(location14);
        setLocation15(location15);

    }

    /**
     * The shader does not use location0 as a vertex directly. It places pos26 40% of the way from
     * location7 toward it: location7=(0.5,0.3) and location0=(0.7,0.3) give pos26=(0.58,0.3).
     */
    public void setLocation0(float[] location0) {
        this.location0 = location0;
        setFloatVec2(location0Location, location0);
    }

    public void setLocation1(float[] location1) {
        this.location1 = location1;
        setFloatVec2(location1Location, location1);
    }

    /**
     * Used in the shader as pos20, a corner of two triangles on the linity1 side.
     */
    public void setLocation2(float[] location2) {
        this.location2 = location2;
        setFloatVec2(location2Location, location2);
    }

    public void setLocation3(float[] location3) {
        this.location3 = location3;
        setFloatVec2(location3Location, location3);
    }

    /**
     * Used in the shader as pos12, a corner of the last two triangles tested when linity1 is
     * false.
     */
    public void setLocation4(float[] location4) {
        this.location4 = location4;
        setFloatVec2(location4Location, location4);
    }

    public void setLocation5(float[] location5) {
        this.location5 = location5;
        setFloatVec2(location5Location, location5);
    }

    /**
     * Like location0, it is pulled toward location7: pos6 = location7 + (location6 − location7) ×
     * 0.4, and pos6 takes part in two triangles on each side.
     */
    public void setLocation6(float[] location6) {
        this.location6 = location6;
        setFloatVec2(location6Location, location6);
    }

    /**
     * Becomes pos46, the shared corner of most left-half triangles and one end of the line used by
     * the first side test.
     */
    public void setLocation7(float[] location7) {
        this.location7 = location7;
        setFloatVec2(location7Location, location7);
    }

    /**
     * Becomes pos90, the reference point that both sameLineside calls compare the pixel against,
     * so moving it changes which triangle set is tested.
     */
    public void setLocation8(float[] location8) {
        this.location8 = location8;
        setFloatVec2(location8Location, location8);
    }

    /**
     * Becomes pos84, the shared corner of triangles tested when a side test fails.
     */
    public void setLocation9(float[] location9) {
        this.location9 = location9;
        setFloatVec2(location9Location, location9);
    }

    public void setLocation10(float[] location10) {
        this.location10 = location10;
        setFloatVec2(location10Location, location10);
    }

    /**
     * Also drives the gate: when both coordinates are at most 0.03, as with an all-zero point, the
     * shader outputs the source pixel unchanged; otherwise it becomes pos98.
     */
    public void setLocation11(float[] location11) {
        this.location11 = location11;
        setFloatVec2(location11Location, location11);
    }

    public void setLocation12(float[] location12) {
        this.location12 = location12;
        setFloatVec2(location12Location, location12);
    }

    /**
     * Becomes pos103 and is paired with the material point ppos103 in the linity1-false triangles.
     */
    public void setLocation13(float[] location13) {
        this.location13 = location13;
        setFloatVec2(location13Location, location13);
    }

    public void setLocation14(float[] location14) {
        this.location14 = location14;
        setFloatVec2(location14Location, location14);
    }

    /**
     * Becomes pos101, tested only when linity1 is true.
     */
    public void setLocation15(float[] location15) {
        this.location15 = location15;
        setFloatVec2(location15Location, location15);
    }

    /**
     * Stores the flag and uploads it as a float, 1.0 for true and −1.0 for false.
     */
    public void setIsFrontCamera(boolean isFront) {
        this.isFront = isFront;
        float ret = isFront ? 1.0f : -1.0f;
        setFloat(isFrontLocation, ret);
    }

    /**
     * Uploads 1.0 only when rotation is requested and the stored camera is not front. Example:
     * isFront=true and rot=true upload −1.0. Changing the camera later does not recompute this
     * value.
     */
    public void setIsBackRotate270(boolean rot) {
        this.isBackRotate270 = rot;
        float ret = (isBackRotate270 && !isFront) ? 1.0f : -1.0f;
        setFloat(isBackRotate270Location, ret);
    }
}
