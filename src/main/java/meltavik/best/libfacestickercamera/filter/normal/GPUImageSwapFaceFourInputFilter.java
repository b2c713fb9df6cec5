/*
 * Composites face-swap layers over a camera frame using one GL program whose fragment shader
 * samples a single sampler. draw first paints the caller's full-frame quad from the base texture.
 * When facesize is positive it then turns on premultiplied-alpha blending and paints up to three
 * overlay layers in order: texture 3 (only if hasYa), texture 2, then texture 4 (only if hasEar),
 * so later layers land on top. Each layer's vertex array is split into facesize equal slices, one
 * per face, and every slice uses the same texture coordinates. The setters replace arrays and
 * flags between frames, and the AndOther variants first rotate the caller's array in place.
 */
package meltavik.best.libfacestickercamera.filter.normal;

import android.opengl.GLES20;
import android.util.Log;

import meltavik.best.libfacestickercamera.filter.GPUImageFourInputFilter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GPUImageSwapFaceFourInputFilter extends GPUImageFourInputFilter {
	/**
	 * Vertex positions for the texture-2 layer as (x, y) pairs, drawn as GL_TRIANGLES; the default
	 * 12 floats make 6 vertices, two triangles: (-0.5,-0.5),(0.5,-0.5),(-0.5,0) and
	 * (0.5,0),(-0.5,0.5),(0.5,0.5).
	 */
	float CUBE[] = { -0.5f, -0.5f,
				    0.5f, -0.5f,
				    -0.5f, 0.0f,
					0.5f, 0.0f,
					-0.5f, 0.5f,
					0.5f, 0.5f
	};
	/**
	 * Texture coordinates for CUBE; draw rewinds this buffer to the start for every face, so each
	 * face slice samples these same leading pairs.
	 */
	float textureCords[] = {
			0.0f, 1.0f,
			1.0f, 1.0f,
			0.0f, 0.5f,
			1.0f, 0.5f,
			0.0f, 0.0f,
			1.0f, 0.0f
	};
	
	float textureCords_Ya[] = {
			0.0f, 1.0f,
			1.0f, 1.0f,
			0.0f, 0.5f,
			1.0f, 0.5f,
			0.0f, 0.0f,
			1.0f, 0.0f
	};
	
	float textureCords_Ear[] = {
			0.0f, 1.0f,
			1.0f, 1.0f,
			0.0f, 0.5f,
			1.0f, 0.5f,
			0.0f, 0.0f,
			1.0f, 0.0f
	};
	
	float textureCords_faces[] = {
			0.0f, 1.0f,
			1.0f, 1.0f,
			0.0f, 0.5f,
			1.0f, 0.5f,
			0.0f, 0.0f,
			1.0f, 0.0f
	};
	
	float textureCords_facesOne[] = {
			0.0f, 1.0f,
			1.0f, 1.0f,
			0.0f, 0.5f,
			1.0f, 0.5f,
			0.0f, 0.0f,
			1.0f, 0.0f
	};
	
	float textureCords_facesTwo[] = {
			0.0f, 1.0f,
			1.0f, 1.0f,
			0.0f, 0.5f,
			1.0f, 0.5f,
			0.0f, 0.0f,
			1.0f, 0.0f
	};
	
	/**
	 * Vertex positions for the texture-3 layer, sliced per face like CUBE and drawn only when
	 * hasYa is true.
	 */
	private float Cube_SelfYa[] = {//自己雅拉
			-0.5f, -0.5f,
		    0.5f, -0.5f,
		    -0.5f, 0.0f,
			0.5f, 0.0f,
			-0.5f, 0.5f,
			0.5f, 0.5f
	};
	
	/**
	 * Vertex positions for the texture-4 layer, sliced per face like CUBE and drawn only when
	 * hasEar is true.
	 */
	private float Cube_SelfEar[] = {//自己耳朵
			-0.5f, -0.5f,
		    0.5f, -0.5f,
		    -0.5f, 0.0f,
			0.5f, 0.0f,
			-0.5f, 0.5f,
			0.5f, 0.5f
	};
	
	/**
	 * Number of faces the overlay arrays are split across; zero or less skips every overlay pass,
	 * leaving only the base quad.
	 */
	private int facesize;
	private boolean hasYa;
	private boolean hasEar;
	
    /**
     * The vertex shader takes 2D positions (z defaults to 0, w is set to 1), multiplies them by
     * transformMatrix and passes texture coordinates through. The fragment shader copies one texel
     * from inputImageTexture, so each layer must point that one sampler at its own unit.
     */
    public GPUImageSwapFaceFourInputFilter() {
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
        
    	// The glUniform1i calls below act on the current program, so it is selected first.
    	GLES20.glUseProgram(mGLProgId);
        runPendingOnDrawTasks();
        
        // Logged errors are numbered 1 to 3, so a failure can be traced to the stage after which
        // it was seen.
        int glGetError = GLES20.glGetError();
    	if (glGetError != 0) {
    		Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(glGetError));
    	}
        
    	// Returns after the queued tasks have run, so a filter that is not yet initialized draws
    	// nothing.
    	if (!mIsInitialized) {
            return;
        }
        
        // A value of -1 means there is no base texture; the sampler then keeps whatever unit and
        // binding it had before.
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(mGLUniformTexture, 0);
        }
        
        glGetError = GLES20.glGetError();
    	if (glGetError != 0) {
    		Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(glGetError));
    	}
    	// Rewinds so GL reads the caller's buffers from their first vertex; glVertexAttribPointer
    	// takes the buffer's current position as its start.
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
    	
        // Four strip vertices make the full-frame quad of the base image, drawn before blending is
        // enabled.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
        
        
        if(facesize>0)
        {
	        // GL_ONE for the source assumes overlay colours are already multiplied by alpha; the
	        // frame beneath keeps (1 - alpha) of its colour.
	        GLES20.glEnable(GLES20.GL_BLEND);
	        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
	        
	        if(hasYa)
	        {
		        if (filterSourceTexture3 != -1) {
		        	// The shader has only one sampler, so switching layers means pointing it at
		        	// another unit: 3 here, then 2 and 4 below.
		        	GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 3);
		        	GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture3);
		            GLES20.glUniform1i(mGLUniformTexture, 3);
		            Log.i("Test", "filterSourceTexture3:" + filterSourceTexture3);
		            
		            // Uses 4 bytes per float in native byte order. The buffers are rebuilt from
		            // the current arrays on each frame, so setter changes show on the next draw.
		            FloatBuffer VerticeBuffer4 = ByteBuffer.allocateDirect(Cube_SelfYa.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer(); 
		            VerticeBuffer4.put(Cube_SelfYa); 
		            
		            FloatBuffer textBuffer4 = ByteBuffer.allocateDirect(textureCords_Ya.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer(); 
		            textBuffer4.put(textureCords_Ya); 
		            
		            // each face uses an equal slice of the vertex array
		            for(int i = 0; i< facesize; i++)
	                {
	                	// Each face gets length/facesize floats by integer division. With 12
	                	// floats and facesize 2, face 0 starts at float 0 and face 1 at float 6,
	                	// and each draws 12/2/2 = 3 vertices, one triangle. The length should be a
	                	// multiple of 6 * facesize so every slice holds whole triangles.
	                	int position = Cube_SelfYa.length/facesize*i;
	                	VerticeBuffer4.position(position); 
	 		            GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, VerticeBuffer4);  
	 		            GLES20.glEnableVertexAttribArray(mGLAttribPosition); 
	 		            
	 		            // Texture coordinates restart at 0 for every face, so all faces sample the
	 		            // same region of the texture.
	 		            textBuffer4.position(0);
	 		            GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textBuffer4);  
	 		            GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate); 
	 		            
	 					GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, Cube_SelfYa.length / 2 / facesize);
	                }
	        		
		        }
	        }
	        
	        // Drawn whenever its texture is set, whatever hasYa and hasEar are, and after the
	        // texture-3 layer so it covers that layer.
	        if (filterSourceTexture2 != -1) {
	        	GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 2);
	        	GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture2);
	            Log.i("Test", "filterSourceTexture2:" + filterSourceTexture2);
	            GLES20.glUniform1i(mGLUniformTexture, 2);
	            
	            FloatBuffer VerticeBuffer2 = ByteBuffer.allocateDirect(CUBE.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer(); 
	            VerticeBuffer2.put(CUBE); 
	            
	            FloatBuffer textBuffer2;
	            textBuffer2 = ByteBuffer.allocateDirect(textureCords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer(); 
	            textBuffer2.put(textureCords); 
	            
	            for(int i = 0; i< facesize; i++)
                {
                	// With facesize 1 this is offset 0, and the draw below uses all 6 vertices,
                	// both triangles of CUBE.
                	int position = CUBE.length/facesize*i;
                	VerticeBuffer2.position(position); 
	 	            GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, VerticeBuffer2);  
	 	            GLES20.glEnableVertexAttribArray(mGLAttribPosition); 
	 	            
	 	           textBuffer2.position(0);
	 	            GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textBuffer2);  
	 	            GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate); 
	 	            
	 				GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, CUBE.length / 2 / facesize);
                }
	        }
	        
	        // Drawn last, so it lands above both earlier layers.
	        if(hasEar)
	        {
	        	if (filterSourceTexture4 != -1) {
	        		GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 4);
	        		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture4);
	        		Log.i("Test", "filterSourceTexture4:" + filterSourceTexture4);
		        	GLES20.glUniform1i(mGLUniformTexture, 4);
		            
		            FloatBuffer VerticeBuffer5 = ByteBuffer.allocateDirect(Cube_SelfEar.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer(); 
		            VerticeBuffer5.put(Cube_SelfEar); 
		            
		            FloatBuffer textBuffer5 = ByteBuffer.allocateDirect(textureCords_Ear.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer(); 
		            textBuffer5.put(textureCords_Ear); 
		            
		            for(int i = 0; i< facesize; i++)
	                {
	                	int position = Cube_SelfEar.length/facesize*i;
	                	VerticeBuffer5.position(position); 
	 		            GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, VerticeBuffer5);  
	 		            GLES20.glEnableVertexAttribArray(mGLAttribPosition); 
	 		            
	 		            textBuffer5.position(0);
	 		            GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textBuffer5);  
	 		            GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate); 
	 		            
	 					GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, Cube_SelfEar.length / 2 / facesize);
	                }
		        		
		        }
	        }
        }

        // Runs whether or not any overlay was drawn; the unbind below applies to the last unit
        // made active, which is 0, 3, 2 or 4 depending on which passes ran.
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

	/**
	 * Keeps the caller's array itself, so later edits to it by the caller show on the next draw.
	 */
	public void setCUBEOnlyFace(float[] cUBEOnlyFace) {
		CUBE = cUBEOnlyFace;
	}
	
	// rotates each (x, y) pair; x becomes y, or -y when hasBack is false
	public void setCUBEAndOther(float[] cUBEOnlyFace, boolean hasBack) {
		// Works in place on the caller's array, and y always becomes -x. For example, (0.5, -0.5)
		// becomes (-0.5, -0.5) with hasBack and (0.5, -0.5) without. That same array is then kept
		// as CUBE.
		float bufferLeft = 0.0f;
		float buffer = 0.0f;
		for(int i = 0; i< cUBEOnlyFace.length/2; i++)
		{
			// The old y is saved before its slot is overwritten with -x.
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
	 * Needs at least as many pairs as each face slice draws vertices, because every face reads
	 * from the start of this array.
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
    
	public void setTextureCords_ya(float[] textureCords) {
		this.textureCords_Ya = textureCords;
	}
	
	public void setCube_SelfEarOnlyFace(float[] cube_SelfEarOnlyFace) {
		Cube_SelfEar = cube_SelfEarOnlyFace;
	}
	
	/**
	 * Applies the same in-place transform as setCUBEAndOther to the texture-4 layer's vertices.
	 */
	public void setCube_SelfEarAndOther(float[] cube_SelfEarOnlyFace, boolean hasBack) {
		float bufferLeft = 0.0f;
		float buffer = 0.0f;
		for(int i = 0; i< cube_SelfEarOnlyFace.length/2; i++)
		{
			bufferLeft = cube_SelfEarOnlyFace[i*2+1];
			cube_SelfEarOnlyFace[i*2+1] = -1 * cube_SelfEarOnlyFace[i*2];
			buffer = bufferLeft;
			if(!hasBack)
			{
				buffer = -1 * buffer;
			}
			cube_SelfEarOnlyFace[i*2] = buffer;
		}
		this.Cube_SelfEar = cube_SelfEarOnlyFace;
	}
    
	public void setTextureCords_Ear(float[] textureCords) {
		this.textureCords_Ear = textureCords;
	}
	
	public void setTextureCords_Faces(float[] textureCords) {
		this.textureCords_faces = textureCords;
	}
	
	public void setTextureCords_FacesOne(float[] textureCords) {
		this.textureCords_facesOne = textureCords;
	}
	
	public void setTextureCords_FacesTwo(float[] textureCords) {
		this.textureCords_facesTwo = textureCords;
	}

	public boolean isHasYa() {
		return hasYa;
	}

	/**
	 * Takes effect on the next draw; the layer also needs facesize above zero and
	 * filterSourceTexture3 other than -1.
	 */
	public void setHasYa(boolean hasYa) {
		this.hasYa = hasYa;
	}

	public boolean isHasEar() {
		return hasEar;
	}

	/**
	 * Takes effect on the next draw; the layer also needs facesize above zero and
	 * filterSourceTexture4 other than -1.
	 */
	public void setHasEar(boolean hasEar) {
		this.hasEar = hasEar;
	}

	/**
	 * Must match how the overlay arrays are laid out, since draw slices each array by this count.
	 */
	public void setFace_size(int facesize) {
		this.facesize = facesize;
	}
	
}
