/*
 * Composites a camera frame with two overlay layers using one GL program whose fragment shader has
 * a single sampler. draw paints the caller's full-frame quad from the base texture, then enables
 * straight-alpha blending. It draws the texture-3 layer as GL_TRIANGLES and then the texture-2
 * layer as a triangle strip, each time pointing the sampler at that layer's unit. Unlike the
 * four-input filter, there is no per-face splitting and no flag or -1 check around the overlay
 * passes. The setters swap vertex and texture arrays between frames, and the AndOther variants
 * rotate the caller's array in place first.
 */
package meltavik.best.libfacestickercamera.filter.normal;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import org.obvivex.lib.filter.gpu.father.GPUImageThreeInputFilter;

public class GPUImageSwapFaceThreeInputFilter extends GPUImageThreeInputFilter {
	/**
	 * Default positions for the texture-2 layer, drawn as a triangle strip, so its 6 vertices form
	 * 4 triangles covering x and y from -0.5 to 0.5.
	 */
	float CUBE[] = { -0.5f, -0.5f,
				    0.5f, -0.5f,
				    -0.5f, 0.0f,
					0.5f, 0.0f,
					-0.5f, 0.5f,
					0.5f, 0.5f
	};
	float textureCords[] = {
			0.0f, 1.0f,
			1.0f, 1.0f,
			0.0f, 0.5f,
			1.0f, 0.5f,
			0.0f, 0.0f,
			1.0f, 0.0f
	};
	/**
	 * The default is 6 floats, which is 3 vertices and so one triangle under GL_TRIANGLES.
	 */
	private float Cube_SelfYa[] = {//自己雅拉
			0.5f, 0.5f,
			0.2f, 0.2f,
			0.3f, 0.1f
	};
	/**
	 * Only the first Cube_SelfYa.length / 2 pairs are read, which is 3 with the default vertices.
	 */
	float textureCords_Ya[] = {
			0.0f, 1.0f,
			1.0f, 1.0f,
			0.0f, 0.5f,
			1.0f, 0.5f,
			0.0f, 0.0f,
			1.0f, 0.0f
	};
	
    public GPUImageSwapFaceThreeInputFilter() {
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
				" \n"+
                "uniform mat4 transformMatrix;\n" +
                "\n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", "varying highp vec2 textureCoordinate;\n" +
                " \n" +
                "uniform sampler2D inputImageTexture;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}");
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
    protected void onDrawArraysPre() {
    }
    
    @Override
    public void draw(int textureId, FloatBuffer verticesBuffer, FloatBuffer textureBuffer) {
        
    	GLES20.glUseProgram(mGLProgId);
        runPendingOnDrawTasks();
        
        int glGetError = GLES20.glGetError();
    	if (glGetError != 0) {
    		Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(glGetError));
    	}
        
    	// Returns after the queued tasks have run, so a filter that is not yet initialized draws
    	// nothing.
    	if (!mIsInitialized) {
            return;
        }
        
        // A value of -1 means there is no base texture; the sampler keeps its previous unit.
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(mGLUniformTexture, 0);
        }
        
        glGetError = GLES20.glGetError();
    	if (glGetError != 0) {
    		Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(glGetError));
    	}
    	// Rewinds so GL reads from the first vertex; the attribute pointer starts at the buffer's
    	// current position.
    	verticesBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, verticesBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);

        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);

        glGetError = GLES20.glGetError();
    	if (glGetError != 0) {
    		Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(glGetError));
    	}
    	
        // Draws the full-frame quad of the base image before blending is turned on.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
        
        GLES20.glEnable(GLES20.GL_BLEND);
		// Straight alpha: the overlay is weighted by its alpha and the frame by (1 - alpha), so
		// overlay colours are not taken as premultiplied.
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        
        // The shader has one sampler, so each layer points it at its own unit: 3 here, then 2.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture3);
        GLES20.glUniform1i(mGLUniformTexture, 3);
        
        // Rebuilt from the arrays on every frame, with 4 bytes per float in native order. The
        // buffer is rewound after put because put leaves the position at the end.
        FloatBuffer VerticeBuffer4 = ByteBuffer.allocateDirect(Cube_SelfYa.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer(); 
        VerticeBuffer4.put(Cube_SelfYa); 
        VerticeBuffer4.position(0); 
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, VerticeBuffer4);  
        GLES20.glEnableVertexAttribArray(mGLAttribPosition); 
        
        FloatBuffer textBuffer4 = ByteBuffer.allocateDirect(textureCords_Ya.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer(); 
        textBuffer4.put(textureCords_Ya); 
        textBuffer4.position(0); 
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textBuffer4);  
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate); 

 		// The vertex count is the number of pairs; the array length should be a multiple of 6 so
 		// the count stays a multiple of 3.
 		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, Cube_SelfYa.length / 2);
        
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture2);
        GLES20.glUniform1i(mGLUniformTexture, 2);
        
        FloatBuffer VerticeBuffer2 = ByteBuffer.allocateDirect(CUBE.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer(); 
        VerticeBuffer2.put(CUBE); 
        VerticeBuffer2.position(0); 
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, VerticeBuffer2);  
        GLES20.glEnableVertexAttribArray(mGLAttribPosition); 
        
        FloatBuffer textBuffer2 = ByteBuffer.allocateDirect(textureCords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer(); 
        textBuffer2.put(textureCords); 
        textBuffer2.position(0); 
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textBuffer2);  
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate); 

 		// A strip of n vertices yields n - 2 triangles, which is 4 with the default 6.
 		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, CUBE.length / 2);
        
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        
        // Points the sampler back at unit 0 and the base texture, leaving the uniform as the first
        // pass set it.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    	GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(mGLUniformTexture, 0);
        
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
        GLES20.glDisable(GLES20.GL_BLEND);
        // Unit 0 is active at this point, so this unbinds the base texture from it.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

	/**
	 * Keeps the caller's array itself, so the caller's later edits show on the next draw.
	 */
	public void setCUBEOnlyFace(float[] cUBEOnlyFace) {
		CUBE = cUBEOnlyFace;
	}
	
	// rotates each (x, y) pair; x becomes y, or -y when hasBack is false
	public void setCUBEAndOther(float[] cUBEOnlyFace, boolean hasBack) {
		// Works in place on the caller's array, and y always becomes -x. For example, (0.5, -0.5)
		// becomes (-0.5, -0.5) with hasBack and (0.5, -0.5) without.
		float bufferLeft = 0.0f;
		float buffer = 0.0f;
		for(int i = 0; i< cUBEOnlyFace.length/2; i++)
		{
			bufferLeft = cUBEOnlyFace[i*2+1];
			cUBEOnlyFace[i*2+1] = -1 * cUBEOnlyFace[i*2];
			buffer = bufferLeft;
			if(!hasBack)
			{
				buffer = -1 * buffer;
			}
			cUBEOnlyFace[i*2] = buffer;
		}
		this.CUBE = cUBEOnlyFace;
	}
    
	/**
	 * Should hold at least as many pairs as CUBE has vertices.
	 */
	public void setTextureCords(float[] textureCords) {
		this.textureCords = textureCords;
	}
	
	public void setCube_SelfYayaOnlyFace(float[] cube_SelfYaOnlyFace) {
		Cube_SelfYa = cube_SelfYaOnlyFace;
	}
	
	/**
	 * Applies the same in-place transform as setCUBEAndOther to the texture-3 layer's vertices.
	 */
	public void setCube_SelfYayaAndOther(float[] cube_SelfYaOnlyFace, boolean hasBack) {
		float bufferLeft = 0.0f;
		float buffer = 0.0f;
		for(int i = 0; i< cube_SelfYaOnlyFace.length/2; i++)
		{
			bufferLeft = cube_SelfYaOnlyFace[i*2+1];
			cube_SelfYaOnlyFace[i*2+1] = -1 * cube_SelfYaOnlyFace[i*2];
			buffer = bufferLeft;
			if(!hasBack)
			{
				buffer = -1 * buffer;
			}
			cube_SelfYaOnlyFace[i*2] = buffer;
		}
		this.Cube_SelfYa = cube_SelfYaOnlyFace;
	}
    
	/**
	 * Should hold at least as many pairs as Cube_SelfYa has vertices.
	 */
	public void setTextureCords_ya(float[] textureCords) {
		this.textureCords_Ya = textureCords;
	}
	
}
