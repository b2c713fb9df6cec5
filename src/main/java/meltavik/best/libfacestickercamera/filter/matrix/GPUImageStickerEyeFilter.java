/*
 * A GPUImage filter whose fragment shader samples the input texture and declares uniforms for
 * camera facing, rotation, face count, a 4x4 face matrix, an effect switch and two sets of twelve
 * 2D face landmarks. Each Java setter stores its value in a field and pushes it to the matching
 * uniform through the base class helpers, using a location that onInit looks up from the linked
 * program. The location fields hold 0 until onInit fills them, so setters called before it pass
 * location 0 instead of their own uniform. onInit then replays every stored value, so a newly
 * built program starts with the current state.
 */
package meltavik.best.libfacestickercamera.filter.matrix;

import android.opengl.GLES20;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class GPUImageStickerEyeFilter extends GPUImageFilter {


	/**
	 * The fragment colour is the input texture sampled at the interpolated coordinate. cy and cx
	 * are copies of that coordinate mirrored according to isFront. With isFront 1.0, step(1.0,
	 * isFront) is 1, giving cy = 1 - x and cx = y. With isFront -1.0, step(1.0, -isFront) is 1
	 * instead, giving cy = x and cx = 1 - y. For x 0.2 and y 0.7, that is (0.8, 0.7) versus (0.2,
	 * 0.3). faceStretch takes the origin-to-target offset, clamps its length to radius, and scales
	 * it by clamp(1 - distance/radius, 0, 1) raised to curve.
	 */
	private static final String PIP_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n" +
			"uniform sampler2D inputImageTexture; \n" +
			"uniform lowp float isFront;\n" +
			"uniform lowp float direction;\n" +
			"uniform lowp int faceNum;\n" +
			"uniform lowp mat4 faceAll;\n" +
			"uniform lowp float isEffect;\n" +
			"uniform lowp vec2 p_faceleft;\n" +
			"uniform lowp vec2 p_chin;\n" +
			"uniform lowp vec2 p_faceright;\n" +
			"uniform lowp vec2 p_nose;\n" +
			"uniform lowp vec2 p_eyea;\n" +
			"uniform lowp vec2 p_eyeb;\n" +
			"uniform lowp vec2 p_left;\n" +
			"uniform lowp vec2 p_right;\n" +
			"uniform lowp vec2 p_chinleft;\n" +
			"uniform lowp vec2 p_chinright;\n" +
			"uniform lowp vec2 p_chinleft_u;\n" +
			"uniform lowp vec2 p_chinright_u;\n" +
			"uniform lowp vec2 p_faceleft2;\n" +
			"uniform lowp vec2 p_chin2;\n" +
			"uniform lowp vec2 p_faceright2;\n" +
			"uniform lowp vec2 p_nose2;\n" +
			"uniform lowp vec2 p_eyea2;\n" +
			"uniform lowp vec2 p_eyeb2;\n" +
			"uniform lowp vec2 p_left2;\n" +
			"uniform lowp vec2 p_right2;\n" +
			"uniform lowp vec2 p_chinleft2;\n" +
			"uniform lowp vec2 p_chinright2;\n" +
			"uniform lowp vec2 p_chinleft_u2;\n" +
			"uniform lowp vec2 p_chinright_u2;"+
			"highp vec4 blendNormal(highp vec4 c1, highp vec4 c2) {\n" +
			"   highp vec4 outputColor;\n" +
			"   outputColor.r = c1.r + c2.r * c2.a * (1.0 - c1.a);\n" +
			"   outputColor.g = c1.g + c2.g * c2.a * (1.0 - c1.a);\n" +
			"   outputColor.b = c1.b + c2.b * c2.a * (1.0 - c1.a);\n" +
			"   outputColor.a = c1.a + c2.a * (1.0 - c1.a);\n" +
			"   return outputColor;\n" +
			"}\n" +
			"highp vec2 faceStretch(highp vec2 textureCoord, highp vec2 originPosition, highp vec2 targetPosition, highp float radius, highp float curve)\n" +
			"{\n" +
			"   highp vec2 direction = targetPosition - originPosition;\n" +
			"   highp float lengthA = length(direction);\n" +
			"   highp float lengthB = min(lengthA, radius);\n" +
			"   direction *= lengthB / lengthA;\n" +
			"   highp float infect = distance(textureCoord, originPosition)/radius;\n" +
			"   infect = clamp(1.0 - infect,0.0,1.0);\n" +
			"   infect = pow(infect, curve);\n" +
			"   return direction * infect;\n" +
			"}" +
			"void main()\n" +
			"{\n" +
			"       gl_FragColor = texture2D(inputImageTexture,textureCoordinate);\n" +
			"       lowp vec2 newCoord = vec2(0.0,0.0);\n" +
			"       lowp float face_width;\n" +
			"       lowp vec2 coordUse = vec2(0.0,0.0); \n" +
			"       lowp vec4 pickSample = vec4(0.0,0.0,0.0,0.0); \n" +
			"       lowp float cy = 0.0;\n" +
			"       lowp float cx = 0.0;\n" +
			"       cy = textureCoordinate.x + step(1.0,isFront)*(1.0 - textureCoordinate.x - textureCoordinate.x);" +
			"       cx = textureCoordinate.y + step(1.0,-1.0*isFront)*(1.0 - textureCoordinate.y - textureCoordinate.y);\n" +
			"       lowp vec2 resize; \n" +
			"       lowp vec2 target; \n" +
			"       lowp float distans_eye;\n" +
			"       lowp float signx;\n" +
			"       lowp float cosignx;\n" +
			"       lowp vec2 rot1;\n" +
			"       lowp vec2 rot2;\n" +
			"       lowp vec2 coord;\n" +
			"       lowp vec2 dis;\n" +
			"       lowp float eyeRadius;" +
			"       lowp float dis_eye1;" +
			"       lowp float dis_eye2;" +
			"       lowp float weight_eye = 1.0;" +
			"       lowp vec4 tempData = vec4(0.0,0.0,0.0,0.0); \n" +
			"if(isEffect > 0.0){lowp vec2 newCoord2 = vec2(1.0 - cx,cy);" +
			"lowp vec2 newCoord3 = vec2(1.0 - cx,cy);" +
			"}" +
			"}\n" ;

	/**
	 * Uniform handles for the current program, assigned in onInit and 0 before that.
	 */
	private int isFrontLocation;
	private int directionLocation;
	private int faceNumLocation;
	/**
	 * Defaults to true, which the shader receives as 1.0 and treats as the front-camera case in
	 * its coordinate mirroring.
	 */
	private boolean isFront = true;
	/**
	 * Holds the value after setDirection has mapped it to 0 or 1, not the raw rotation passed in.
	 */
	private float direction = 0f;
	/**
	 * Starts at 0 and is replayed as an int by onInit.
	 */
	private int faceNum = 0;

	private int faceAllLocation;
	/**
	 * Null until setFaceAll is called; onInit passes whatever is stored here to the mat4 uniform.
	 */
	private float[] faceAll;
	/**
	 * Defaults to true, so the shader's isEffect > 0.0 branch is taken unless setIsEffect(false)
	 * is called.
	 */
	private boolean isEffect = true;
	private int isEffectLocation;
	/**
	 * Each landmark array stays null until its setter runs and is sent as one vec2 from its first
	 * two floats.
	 */
	private float[] p_faceleft;
	private int p_faceleftLocation;
	private float[] p_chin;
	private int p_chinLocation;
	private float[] p_faceright;
	private int p_facerightLocation;
	private float[] p_nose;
	private int p_noseLocation;
	private float[] p_eyea;
	private int p_eyeaLocation;
	private float[] p_eyeb;
	private int p_eyebLocation;
	private float[] p_left;
	private int p_leftLocation;
	private float[] p_right;
	private int p_rightLocation;
	private float[] p_chinleft;
	private int p_chinleftLocation;
	private float[] p_chinright;
	private int p_chinrightLocation;
	private float[] p_chinleft_u;
	private int p_chinleft_uLocation;
	private float[] p_chinright_u;
	private int p_chinright_uLocation;

	// Landmarks of the second face
	private float[] p_faceleft2;
	/**
	 * Same pattern as the first face: each array is paired with the handle of its uniform, which
	 * carries the suffix 2.
	 */
	private int p_faceleft2Location;
	private float[] p_chin2;
	private int p_chin2Location;
	private float[] p_faceright2;
	private int p_faceright2Location;
	private float[] p_nose2;
	private int p_nose2Location;
	private float[] p_eyea2;
	private int p_eyea2Location;
	private float[] p_eyeb2;
	private int p_eyeb2Location;
	private float[] p_left2;
	private  int p_left2Location;
	private float[] p_right2;
	private int p_right2Location;
	private float[] p_chinleft2;
	private int p_chinleft2Location;
	private float[] p_chinright2;
	private int p_chinright2Location;
	private float[] p_chinleft_u2;
	private int p_chinleft_u2Location;
	private float[] p_chinright_u2;
	private int p_chinright_u2Location;

	/**
	 * The vertex shader multiplies position by transformMatrix, with w forced to 1.0, and passes
	 * the texture coordinate's xy through unchanged for the fragment shader's sampling.
	 */
	public GPUImageStickerEyeFilter() {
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
				"}", PIP_FRAGMENT_SHADER);
	}

	@Override
	public void onInit() {
		// Must run first, because it builds the program that getProgram returns, and every lookup
		// below depends on it.
		super.onInit();

		// glGetUniformLocation returns -1 for a name that is not an active uniform in the linked
		// program, and GLES ignores glUniform calls on location -1, so a uniform the shader
		// compiler drops leaves its setter without effect.
		isFrontLocation = GLES20.glGetUniformLocation(getProgram(), "isFront");
		directionLocation = GLES20.glGetUniformLocation(getProgram(), "direction");
		faceNumLocation = GLES20.glGetUniformLocation(getProgram(), "faceNum");
		faceAllLocation = GLES20.glGetUniformLocation(getProgram(), "faceAll");

		isEffectLocation = GLES20.glGetUniformLocation(getProgram(), "isEffect");
		p_faceleftLocation = GLES20.glGetUniformLocation(getProgram(), "p_faceleft");

		p_chinLocation = GLES20.glGetUniformLocation(getProgram(), "p_chin");
		p_facerightLocation = GLES20.glGetUniformLocation(getProgram(), "p_faceright");
		p_noseLocation = GLES20.glGetUniformLocation(getProgram(), "p_nose");
		p_eyeaLocation = GLES20.glGetUniformLocation(getProgram(), "p_eyea");
		p_eyebLocation = GLES20.glGetUniformLocation(getProgram(), "p_eyeb");
		p_leftLocation = GLES20.glGetUniformLocation(getProgram(), "p_left");
		p_rightLocation = GLES20.glGetUniformLocation(getProgram(), "p_right");
		p_chinleftLocation = GLES20.glGetUniformLocation(getProgram(), "p_chinleft");
		p_chinrightLocation = GLES20.glGetUniformLocation(getProgram(), "p_chinright");
		p_chinleft_uLocation = GLES20.glGetUniformLocation(getProgram(), "p_chinleft_u");
		p_chinright_uLocation = GLES20.glGetUniformLocation(getProgram(), "p_chinright_u");

		p_faceleft2Location = GLES20.glGetUniformLocation(getProgram(), "p_faceleft2");
		p_chin2Location = GLES20.glGetUniformLocation(getProgram(), "p_chin2");
		p_faceright2Location = GLES20.glGetUniformLocation(getProgram(), "p_faceright2");
		p_nose2Location = GLES20.glGetUniformLocation(getProgram(), "p_nose2");
		p_eyea2Location = GLES20.glGetUniformLocation(getProgram(), "p_eyea2");
		p_eyeb2Location = GLES20.glGetUniformLocation(getProgram(), "p_eyeb2");
		p_left2Location = GLES20.glGetUniformLocation(getProgram(), "p_left2");
		p_right2Location = GLES20.glGetUniformLocation(getProgram(), "p_right2");
		p_chinleft2Location = GLES20.glGetUniformLocation(getProgram(), "p_chinleft2");
		p_chinright2Location = GLES20.glGetUniformLocation(getProgram(), "p_chinright2");
		p_chinleft_u2Location = GLES20.glGetUniformLocation(getProgram(), "p_chinleft_u2");
		p_chinright_u2Location = GLES20.glGetUniformLocation(getProgram(), "p_chinright_u2");

		// Replays the stored values with the fresh locations. Each setter stores the same value
		// again, and setDirection receives the already mapped 0 or 1, which it maps to itself.
		setIsFrontCamera(isFront);
		setFaceNum(faceNum);
		setDirection(direction);

		setFaceAll(faceAll);
		setIsEffect(isEffect);

		setP_faceleft(p_faceleft);
		setP_chin(p_chin);
		setP_faceright(p_faceright);
		setP_nose(p_nose);
		setP_eyea(p_eyea);
		setP_eyeb(p_eyeb);

		setP_left(p_left);
		setP_right(p_right);
		setP_chinleft(p_chinleft);
		setP_chinright(p_chinright);
		setP_chinleft_u(p_chinleft_u);
		setP_chinright_u(p_chinright_u);

		setP_faceleft2(p_faceleft2);
		setP_chin2(p_chin2);
		setP_faceright2(p_faceright2);
		setP_nose2(p_nose2);
		setP_eyea2(p_eyea2);
		setP_eyeb2(p_eyeb2);
		setP_left2(p_left2);
		setP_right2(p_right2);
		setP_chinleft2(p_chinleft2);
		setP_chinright2(p_chinright2);
		setP_chinleft_u2(p_chinleft_u2);
		setP_chinright_u2(p_chinright_u2);
	}

	public void setIsEffect(boolean isEffect) {
		this.isEffect = isEffect;
		// The boolean becomes 1.0 or 0.0 because the shader compares isEffect against 0.0 rather
		// than reading a bool.
		float isE = 0.0f;
		if (isEffect) {
			isE = 1.0f;
		}
		setFloat(isEffectLocation, isE);
	}

	/**
	 * Sent as a mat4 uniform, so the array is expected to hold sixteen floats.
	 */
	public void setFaceAll(float[] faceAll) {
		this.faceAll = faceAll;
		setUniformMatrix4f(faceAllLocation, faceAll);
	}

	/**
	 * Every one of the twenty-four landmark setters follows this shape: keep the caller's array
	 * reference in the field for replay, then upload it as a vec2, which needs at least two
	 * floats.
	 */
	public void setP_faceleft(float[] p_faceleft) {
		this.p_faceleft = p_faceleft;
		setFloatVec2(p_faceleftLocation, p_faceleft);
	}

	public void setP_chin(float[] p_chin) {
		this.p_chin = p_chin;
		setFloatVec2(p_chinLocation, p_chin);
	}

	public void setP_faceright(float[] p_faceright) {
		this.p_faceright = p_faceright;
		setFloatVec2(p_facerightLocation, p_faceright);
	}

	public void setP_nose(float[] p_nose) {
		this.p_nose = p_nose;
		setFloatVec2(p_noseLocation, p_nose);
	}

	public void setP_eyea(float[] p_eyea) {
		this.p_eyea = p_eyea;
		setFloatVec2(p_eyeaLocation, p_eyea);
	}

	public void setP_eyeb(float[] p_eyeb) {
		this.p_eyeb = p_eyeb;
		setFloatVec2(p_eyebLocation, p_eyeb);
	}

	public void setP_left(float[] p_left) {
		this.p_left = p_left;
		setFloatVec2(p_leftLocation, p_left);
	}

	public void setP_right(float[] p_right) {
		this.p_right = p_right;
		setFloatVec2(p_rightLocation, p_right);
	}

	public void setP_chinleft(float[] p_chinleft) {
		this.p_chinleft = p_chinleft;
		setFloatVec2(p_chinleftLocation, p_chinleft);
	}

	public void setP_chinright(float[] p_chinright) {
		this.p_chinright = p_chinright;
		setFloatVec2(p_chinrightLocation, p_chinright);
	}

	public void setP_chinleft_u(float[] p_chinleft_u) {
		this.p_chinleft_u = p_chinleft_u;
		setFloatVec2(p_chinleft_uLocation, p_chinleft_u);
	}

	public void setP_chinright_u(float[] p_chinright_u) {
		this.p_chinright_u = p_chinright_u;
		setFloatVec2(p_chinright_uLocation, p_chinright_u);
	}

	/**
	 * Second-face counterparts of the setters above, writing the uniforms with the suffix 2 and
	 * otherwise behaving identically.
	 */
	public void setP_faceleft2(float[] p_faceleft2) {
		this.p_faceleft2 = p_faceleft2;
		setFloatVec2(p_faceleft2Location, p_faceleft2);
	}

	public void setP_chin2(float[] p_chin2) {
		this.p_chin2 = p_chin2;
		setFloatVec2(p_chin2Location, p_chin2);
	}

	public void setP_faceright2(float[] p_faceright2) {
		this.p_faceright2 = p_faceright2;
		setFloatVec2(p_faceright2Location, p_faceright2);
	}

	public void setP_nose2(float[] p_nose2) {
		this.p_nose2 = p_nose2;
		setFloatVec2(p_nose2Location, p_nose2);
	}

	public void setP_eyea2(float[] p_eyea2) {
		this.p_eyea2 = p_eyea2;
		setFloatVec2(p_eyea2Location, p_eyea2);
	}

	public void setP_eyeb2(float[] p_eyeb2) {
		this.p_eyeb2 = p_eyeb2;
		setFloatVec2(p_eyeb2Location, p_eyeb2);
	}

	public void setP_left2(float[] p_left2) {
		this.p_left2 = p_left2;
		setFloatVec2(p_left2Location, p_left2);
	}

	public void setP_right2(float[] p_right2) {
		this.p_right2 = p_right2;
		setFloatVec2(p_right2Location, p_right2);
	}

	public void setP_chinleft2(float[] p_chinleft2) {
		this.p_chinleft2 = p_chinleft2;
		setFloatVec2(p_chinleft2Location, p_chinleft2);
	}

	public void setP_chinright2(float[] p_chinright2) {
		this.p_chinright2 = p_chinright2;
		setFloatVec2(p_chinright2Location, p_chinright2);
	}

	public void setP_chinleft_u2(float[] p_chinleft_u2) {
		this.p_chinleft_u2 = p_chinleft_u2;
		setFloatVec2(p_chinleft_u2Location, p_chinleft_u2);
	}

	public void setP_chinright_u2(float[] p_chinright_u2) {
		this.p_chinright_u2 = p_chinright_u2;
		setFloatVec2(p_chinright_u2Location, p_chinright_u2);
	}

	public void setIsFrontCamera(boolean isFront) {
		this.isFront = isFront;
		// Uses -1.0 rather than 0.0 for the back camera because the shader tests step(1.0,
		// isFront) and step(1.0, -isFront). With 1.0 only the first is 1; with -1.0 only the
		// second is 1. With 0.0 both steps would be 0, and neither coordinate would be mirrored.
		float isF = 1.0f;
		if (!isFront)
			isF = -1.0f;
		setFloat(isFrontLocation, isF);
	}

	// Directions 1 and 3 are passed to the shader as 1, everything else as 0
	public void setDirection(float dir) {
		// Exact float comparison: 1.0 and 3.0 give 1, while 0, 2, -1 or a value such as 1.5 all
		// give 0.
		if (dir == 1f || dir == 3f) {
			direction = 1f;
			setFloat(directionLocation, direction);
		} else {
			direction = 0;
			setFloat(directionLocation, direction);
		}
	}

	/**
	 * Stored and sent as an int to the lowp int uniform without any range check here.
	 */
	public void setFaceNum(int num) {
		this.faceNum = num;
		setInteger(faceNumLocation, faceNum);
	}


}
