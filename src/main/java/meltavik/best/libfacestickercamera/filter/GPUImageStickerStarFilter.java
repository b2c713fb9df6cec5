/*
 * Draws the camera frame as a full-screen quad, then blends rotating, twinkling star sprites over
 * it, one textured quad per point that the face manager supplies. On each face update,
 * notifySGFaceChanged works out a spin angle from elapsed time and toggles the twinkle value. It
 * then passes the landmark list to setPointData, which turns each point into four rotated corners
 * in clip space and stores them in CUBE. draw renders the camera pass and then, under the same
 * lock as setPointData, one triangle strip per star, with a texture chosen from that star's color.
 * Star textures come from five bitmaps whose uploads are queued with runOnDraw and queued again in
 * onInitialized.
 */
package meltavik.best.libfacestickercamera.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import meltavik.best.libfacestickercamera.render.CameraUtils;
import meltavik.best.libfacestickercamera.util.Size;

import com.miribex.libbeautycommon.face.FaceManager;
import com.miribex.libbeautycommon.filter.GPUDrawFilter;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

import org.obvivex.lib.filter.gpu.util.OpenGlUtils;

public class GPUImageStickerStarFilter extends GPUDrawFilter implements FaceManager.FaceListener {

    /**
     * Passes position through with w forced to 1, so the camera pass can feed two components and
     * the star pass four; the texture coordinate is forwarded unchanged.
     */
    public static final String NO_FILTER_BEAUTY_DEFAULT_VERTEX_SHADER =
                    "attribute vec4 position;" +
                    "attribute vec4 inputTextureCoordinate;\n" +
                    " varying vec2 textureCoordinate;\n" +
                    " void main()\n" +
                    "{" +
                    "    gl_Position = vec4(position.xyz, 1.0);" +
                    "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                    "}";
    /**
     * Samples inputImageTexture unchanged; the constructor builds the program from the shader
     * passed in rather than from this one.
     */
    public static final String NO_FILTER_FRAGMENT_SHADER_DEFAULT =   "varying highp vec2 textureCoordinate;\n"
            + " \n"
            + "uniform sampler2D inputImageTexture;\n"
            + " \n"
            + "void main()\n"
            + "{\n"
            + "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}" ;


    // four xyzw vertices per star quad; replaced by setPointData
    float CUBE[] = {
            -1.0f, -1.0f, 0.0f, 1.0f,
            1.0f, -1.0f, 0.0f, 1.0f,
            -1.0f, 1.0f, 0.0f, 1.0f,
            1.0f, 1.0f, 0.0f, 1.0f
    };

    /**
     * Texture coordinates for one quad in triangle-strip order; draw rewinds them to position 0
     * for every star, so all star quads share them.
     */
    float textureCords[] = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f
    };

    /**
     * Looked up in onInit; if the star shader lacks either uniform its location is -1 and GL
     * ignores the glUniform1f calls made with it.
     */
    private int mixCOEFLocations,isOriginLocations;
    /**
     * mixCOEF is the star pass value, toggled between 1 and 0.8 for the twinkle; draw sets
     * isOrigin to 1 for the camera pass and 0 for the star pass.
     */
    private float mixCOEF=1,isOrigin=1;


    private String starFragmentShader;
    private Context context;
    /**
     * Kept so onInitialized can queue the uploads again; bitmap3 also supplies the aspect ratio of
     * every star quad.
     */
    private Bitmap mBitmap2;
    private Bitmap bitmap3,bitmap4,bitmap5,bitmap6;
    /**
     * GL texture names bound to units 2 to 6 for the star pass; each holds 0 until its first load
     * and -1 after onDestroy.
     */
    public int filterSourceTexture2;
    public int filterSourceTexture3,filterSourceTexture4,filterSourceTexture5,filterSourceTexture6;
    /**
     * Packed RGB per star, in the same order as the quads in CUBE; read by getDrawColorStar.
     */
    int[] starColor ;
    /**
     * Last landmark list seen, compared by reference only, so a new list object counts as a change
     * even with equal content.
     */
    private List<float[]> mHighLightPoints;
    private Size previewSize;

    /**
     * Start of the current turn in milliseconds; 0 means no turn is running and the next face
     * update starts one.
     */
    private long beforeRotateTime=0;
    private long currentRotateTime=0;
    private int currentRotateProgress=0;
    /**
     * Multiplied by 6000 in notifySGFaceChanged, so 10 gives 60000 ms per full turn.
     */
    private int totalRotateTime= 10;

    /**
     * Time of the last twinkle toggle; toggles come at least 250 ms apart.
     */
    private long beforeStarAnimTime=0;

    /**
     * The given fragment shader becomes the program's shader; draw feeds it mixCOEF and isOrigin,
     * so it should declare both.
     */
    public GPUImageStickerStarFilter(Context context, String starFragmentShader) {
        super(NO_FILTER_BEAUTY_DEFAULT_VERTEX_SHADER, starFragmentShader);
        this.starFragmentShader = starFragmentShader;
        this.context = context;
    }

    @Override
    public void onInit() {
        super.onInit();

        // Looked up once per program; every draw reuses the stored locations.
        mixCOEFLocations = GLES20.glGetUniformLocation(getProgram(), "mixCOEF");
        isOriginLocations = GLES20.glGetUniformLocation(getProgram(), "isOrigin");
        // Pushes the current field values to the freshly found locations.
        setMixCOEFLocation();
        setIsOriginLocations();
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Queues the upload again for each bitmap already set, so textures return after a re-init;
        // bitmaps never set are skipped.
        if (mBitmap2 != null)
            setBitmap2(mBitmap2);

        if (bitmap3 != null)
            setBitmap3(bitmap3);

        if (bitmap4 != null)
            setBitmap4(bitmap4);
        if (bitmap5 != null)
            setBitmap5(bitmap5);
        if (bitmap6 != null)
            setBitmap6(bitmap6);
    }

    /**
     * Number of star quads now in CUBE, written by setPointData; 0 skips the star pass.
     */
    private int scSize = 0;

    @Override
    public void draw(int textureId,FloatBuffer mGLCubeBuffer,
                        FloatBuffer mGLTextureBuffer) {

        GLES20.glUseProgram(mGLProgId);
        // Called before any binding, so work queued by runOnDraw, such as the uploads from
        // setBitmapN, is handled ahead of this frame's drawing.
        runPendingOnDrawTasks();
        // glGetError returns and clears one pending error; the tags 1 to 3 show which stage raised
        // it.
        int err = GLES20.glGetError();
        if (err != GLES20.GL_NO_ERROR) {
            Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(err));
        }
        if (!isInitialized()) {
            return;
        }
        // The camera pass uses a mix of 1 and isOrigin 1; the star pass below changes both.
        GLES20.glUniform1f( mixCOEFLocations, 1);
        GLES20.glUniform1f( isOriginLocations, 1);
        {
            // bind texture
            if(textureId!=-1) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
                GLES20.glUniform1i(mGLUniformTexture, 0);
            }
        }
        err = GLES20.glGetError();
        if (err != GLES20.GL_NO_ERROR) {
            Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(err));
        }

        // bind vertex attribute data
        {
            // Rewinds the caller's buffer, because glVertexAttribPointer reads from the buffer's
            // current position.
            mGLCubeBuffer.position(0);
            // Only x and y are read here; GL supplies z as 0, and the shader sets w to 1.
            GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT,
                    false, 0, mGLCubeBuffer);
            GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        }
        {
            mGLTextureBuffer.position(0);
            GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2,
                    GLES20.GL_FLOAT, false, 0, mGLTextureBuffer);
            GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
        }

        err = GLES20.glGetError();
        if (err != GLES20.GL_NO_ERROR) {
            Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(err));
        }

        // Four vertices as a strip cover the full-screen quad with the camera frame.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
        if(scSize>0) {

            GLES20.glEnable(GLES20.GL_BLEND);
            // The star color is added unscaled and the frame is scaled by one minus the star
            // alpha, which suits textures whose color is already multiplied by alpha.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            GLES20.glUniform1f(mixCOEFLocations, mixCOEF);
            GLES20.glUniform1f(isOriginLocations, 0);

            // Shares the lock with setPointData, so CUBE, scSize and starColor are not replaced
            // while this loop reads them.
            synchronized (this) {
                // Direct native-order buffers are rebuilt from CUBE every frame, as client-side
                // vertex arrays must be direct.
                FloatBuffer mGLCubeBuffer0 = ByteBuffer.allocateDirect(CUBE.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
                mGLCubeBuffer0.put(CUBE);
                FloatBuffer mGLTextureBuffer0 = ByteBuffer.allocateDirect(textureCords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
                mGLTextureBuffer0.put(textureCords);

                for (int i = 0; i < scSize; i++) {

                    // Binds the texture for this star's color and points the sampler uniform at
                    // its unit.
                    getDrawColorStar(starColor[i]);

                    // Float offset of star i's block; three stars make CUBE 48 floats long, giving
                    // offsets 0, 16 and 32.
                    mGLCubeBuffer0.position(CUBE.length / scSize * i + 0);
                    // Four components per vertex, so this strip reads exactly the 16 floats of
                    // star i's quad.
                    GLES20.glVertexAttribPointer(mGLAttribPosition, 4, GLES20.GL_FLOAT,
                            false, 0, mGLCubeBuffer0);
                    GLES20.glEnableVertexAttribArray(mGLAttribPosition);

                    mGLTextureBuffer0.position(0);
                    GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2,
                            GLES20.GL_FLOAT, false, 0, mGLTextureBuffer0);
                    GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
                    long time = System.currentTimeMillis();
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
                    // stop drawing further stars when a single draw gets slow
                    if(System.currentTimeMillis()-time>3){
                        // Stars after this one are skipped for this frame only; the next frame
                        // starts again at star 0.
                        break;
                    }
                }
            }

            GLES20.glDisableVertexAttribArray(mGLAttribPosition);
            GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
            GLES20.glDisable(GLES20.GL_BLEND);
        }

        // Unbinds the active unit, which after the star pass is the last star's unit.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    // binds the star texture matching the dominant hue of the given color
    public void getDrawColorStar(int color) {

        // Channels are taken from the low 24 bits; alpha is ignored.
        int red = (color & 0x00FF0000) >> 16;
        int gre = (color & 0x0000FF00) >> 8;
        int blue = (color & 0x000000FF);

        // Tests run in order and the first match wins. 0xDDDD20 gives 221, 221, 32 and picks unit
        // 3. 0xC83C3C gives 200, 60, 60, fails the first test and picks unit 4, since red leads
        // both others by over 10 and green is over 30.
        if(red>170&&gre>170&&blue<100)
        {

            {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture3);
                GLES20.glUniform1i(mGLUniformTexture, 3);
            }

        } else
        if(red>gre+10&&red>blue+10&&gre>30)
        {

            {

                GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture4);
                GLES20.glUniform1i(mGLUniformTexture, 4);
            }

        }else
        if(gre>red+10&&gre>blue+10&&red>30)
        {

            {

                GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture5);
                GLES20.glUniform1i(mGLUniformTexture, 5);
            }

        }
        else if(blue>red+10&&blue>gre+10&&red<100){

            {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE6);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture6);
                GLES20.glUniform1i(mGLUniformTexture, 6);
            }
        }

        else {

            // A color matching no test, such as grey 0x808080, falls back to unit 2.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture2);
            GLES20.glUniform1i(mGLUniformTexture, 2);
        }


    }
    /**
     * Each entry is {size, x, y, color}, with x and y as fractions of the preview. Builds 16
     * floats per star and swaps them into CUBE under the lock draw holds. An empty list sets
     * scSize to 0, so draw skips the star pass.
     */
    public synchronized void setPointData(List<float[]> starData, float startRatio,float pic_ratio, float preview_width, float preview_height, int rotateProgress){

        scSize = starData.size();
        starColor = new int[scSize];
        float[] starBuffer = new float[ starData.size()* 16];
        int index = 0;

        for (float[] ma : starData) {
            float size = ma[0];
            float x = ma[1];
            float y = ma[2];

            // The color travels as a float and is truncated back to a packed int here.
            starColor[index] = (int) ma[3];
            setCubePos (x,y,size,startRatio,pic_ratio, preview_width,preview_height, starBuffer, index,starData.size(), rotateProgress);
            index++;
        }

        // CUBE length now equals scSize times 16, which draw's offset arithmetic depends on.
        CUBE = starBuffer;
    }

    /**
     * Builds one star quad centred on (px, py) in preview pixels, turns its corners about that
     * centre, then writes them into block index of starBuffer and maps that block to clip space.
     */
    public void setCubePos(float px, float py, float star_size,float startRatio,float pic_ratio, float preview_width, float preview_height, float[] starBuffer, int index,int size, int rotateProgress) {

        int p_px= (int) (px*preview_width);
        int p_py= (int) (py*preview_height);
        // Base star width in whole pixels; a ratio of 0.2 on a 720-wide preview gives 144.
        float text_size = (int) (startRatio*preview_width);

        int text_target_width=0;
        int text_target_height=0;

        float textPerent;

        // 255 gives 1 and 227.5 gives 0.5, so with base 144 the quad is 144 or 72 wide; 200 gives
        // zero width and anything below 200 a negative one.
        textPerent = ((star_size-200)/55);
        text_target_width= (int) (text_size*textPerent);
        // Height follows the bitmap's height-to-width ratio, so the sprite keeps its shape.
        text_target_height=(int)(text_target_width*pic_ratio);


        // Corners 0 to 3 are (min x, min y), (max x, min y), (min x, max y) and (max x, max y) in
        // preview pixels.
        int t_p_x = (int) (p_px-text_target_width*0.5f);
        int t_p_y = (int) (p_py-text_target_height*0.5f);

        int t_p_x0 = t_p_x;
        int t_p_y0 = t_p_y;

        int t_p_x1 = (int) (p_px+ text_target_width*0.5f) ;
        int t_p_y1 = t_p_y;

        int t_p_x2 = t_p_x;
        int t_p_y2 = (int) (p_py+ text_target_height*0.5f) ;

        int t_p_x3 = (int) (p_px+ text_target_width*0.5f) ;
        int t_p_y3 = (int) (p_py+ text_target_height*0.5f) ;


        // Each corner turns by rotateProgress degrees about the centre, so the quad spins in
        // place.
        int[] tempData0=getRotateXY(p_px,p_py,t_p_x0,t_p_y0,rotateProgress);
        t_p_x0 = tempData0[0];
        t_p_y0 = tempData0[1];

        int[] tempData1=getRotateXY(p_px,p_py,t_p_x1,t_p_y1,rotateProgress);
        t_p_x1 = tempData1[0];
        t_p_y1 = tempData1[1];

        int[] tempData2=getRotateXY(p_px,p_py,t_p_x2,t_p_y2,rotateProgress);
        t_p_x2 = tempData2[0];
        t_p_y2 = tempData2[1];

        int[] tempData3=getRotateXY(p_px,p_py,t_p_x3,t_p_y3,rotateProgress);
        t_p_x3 = tempData3[0];
        t_p_y3 = tempData3[1];


           // Corners go in the order 2, 3, 0, 1 so the four vertices form a strip covering the
           // quad; dividing by the preview size gives 0 to 1.
           starBuffer [0+index*16] = t_p_x2/preview_width*1.0f;
           starBuffer [1+index*16] =t_p_y2/preview_height*1.0f;
           starBuffer [2+index*16] =0;
           starBuffer [3+index*16] =1;

           starBuffer [4+index*16] =t_p_x3/preview_width*1.0f;
           starBuffer [5+index*16] = t_p_y3/preview_height*1.0f;
           starBuffer [6+index*16] =0;
           starBuffer [7+index*16] =1;


           starBuffer [8+index*16] = t_p_x0/preview_width*1.0f;
           starBuffer [9+index*16] =t_p_y0/preview_height*1.0f;
           starBuffer [10+index*16] =0;
           starBuffer [11+index*16] =1;


           starBuffer [12+index*16] =t_p_x1/preview_width*1.0f;
           starBuffer [13+index*16] =t_p_y1/preview_height*1.0f;
           starBuffer [14+index*16] =0;
           starBuffer [15+index*16] =1;

            // Converts only this star's block, in place, since src and dst are the same array.
            pointMappingOpenglSticker(starBuffer,starBuffer,index, size);
    }

    /**
     * Applies the 2D rotation about the centre and casts the result to int. For example, point
     * (110, 100) about (100, 100) at 90 degrees lands at about (100, 110) before the cast.
     */
    public int[] getRotateXY(int centreX, int centreY, int pointX, int pointY,int rotate){

        double alpha = (float) (rotate * Math.PI / 180);
        double pointXY_x = (pointX - centreX) * Math.cos(alpha) - (pointY - centreY) * Math.sin(alpha) + centreX;
        double pointXY_y = (pointX - centreX) * Math.sin(alpha) + (pointY - centreY) * Math.cos(alpha) + centreY;

        return new int[]{(int)pointXY_x,(int)pointXY_y};
    }

    // maps the 0..1 coordinates of one star's chunk into OpenGL -1..1 space, flipping y
    public float[] pointMappingOpenglSticker(float[] src, float[] dst,int index, int size) {
        // 16 for arrays built by setPointData; the loop touches only star index's block.
        int chunk_size = src.length/size;

        for(int i = index*chunk_size;i<(index+1)*chunk_size;i++)
        {
            // Even offsets hold x; both branches equal 2x - 1, so 0 maps to -1, 0.5 to 0 and 1 to
            // 1.
            if(i%2==0)
            {
                if( src[i]>=0.5f)
                    dst[i]=(src[i]-0.5f)/0.5f;
                else
                    dst[i]= -(0.5f-src[i])/0.5f;
            }
            else
            {
                // Odd offsets hold y, mapped to 1 - 2y, so preview row 0 goes to +1; for example,
                // 0.25 becomes 0.5.
                if(src[i]>=0.5f)
                    dst[i]=-(src[i]-0.5f)/0.5f;
                else
                    dst[i]=(0.5f-src[i])/0.5f;
                // With the loop's own increment this jumps from y to the next vertex's x, leaving
                // z and w untouched.
                i+=2;
            }
        }

        return dst;
    }

    private void setIsOriginLocations() {
            setFloat(isOriginLocations, isOrigin);

    }
    private void setMixCOEFLocation() {
        setFloat(mixCOEFLocations, mixCOEF);

    }

    /**
     * Stores the value and pushes it to the uniform; draw also sends it again for the star pass
     * every frame.
     */
    public void setMixCOEF(float mixCOEF) {
        this.mixCOEF = mixCOEF;
        setMixCOEFLocation();
    }
    public float getMixCOEF() {
        return mixCOEF;
    }

    /**
     * Keeps the bitmap for onInitialized and queues its upload; a null or recycled bitmap leaves
     * any existing texture in place.
     */
    public void setBitmap2(Bitmap bitmap) {
        this.mBitmap2 = bitmap;

        runOnDraw(new Runnable() {
            public void run() {

                // -1 marks no texture, as set by onDestroy; the field starts at 0, which takes the
                // delete branch, and glDeleteTextures ignores name 0.
                if (filterSourceTexture2 == -1) {
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        filterSourceTexture2 = OpenGlUtils.loadTexture(bitmap, -1, false);
                    }
                } else {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        GLES20.glDeleteTextures(1, new int[]{filterSourceTexture2}, 0);
                        filterSourceTexture2 = OpenGlUtils.loadTexture(bitmap, -1, false);
                    }

                }
            }
        });
    }

    /**
     * As setBitmap2 for unit 3; bitmap3 also gives the star aspect ratio and must be usable before
     * notifySGFaceChanged builds star data.
     */
    public void setBitmap3(Bitmap bitmap) {
        this.bitmap3 = bitmap;

        runOnDraw(new Runnable() {
            public void run() {

                if (filterSourceTexture3 == -1) {
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        filterSourceTexture3 = OpenGlUtils.loadTexture(bitmap, -1, false);
                    }
                } else {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        GLES20.glDeleteTextures(1, new int[]{filterSourceTexture3}, 0);
                        filterSourceTexture3 = OpenGlUtils.loadTexture(bitmap, -1, false);
                    }

                }
            }
        });
    }

    /**
     * As setBitmap2, for unit 4.
     */
    public void setBitmap4(Bitmap bitmap) {
        this.bitmap4 = bitmap;

        runOnDraw(new Runnable() {
            public void run() {

                if (filterSourceTexture4 == -1) {
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        filterSourceTexture4 = OpenGlUtils.loadTexture(bitmap, -1, false);
                    }
                } else {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        GLES20.glDeleteTextures(1, new int[]{filterSourceTexture4}, 0);
                        filterSourceTexture4 = OpenGlUtils.loadTexture(bitmap, -1, false);
                    }

                }
            }
        });
    }

    /**
     * As setBitmap2, for unit 5.
     */
    public void setBitmap5(Bitmap bitmap) {
        this.bitmap5 = bitmap;

        runOnDraw(new Runnable() {
            public void run() {

                if (filterSourceTexture5 == -1) {
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        filterSourceTexture5 = OpenGlUtils.loadTexture(bitmap, -1, false);
                    }
                } else {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        GLES20.glDeleteTextures(1, new int[]{filterSourceTexture5}, 0);
                        filterSourceTexture5 = OpenGlUtils.loadTexture(bitmap, -1, false);
                    }

                }
            }
        });

    }

    /**
     * As setBitmap2, for unit 6.
     */
    public void setBitmap6(Bitmap bitmap) {
        this.bitmap6 = bitmap;

        runOnDraw(new Runnable() {
            public void run() {

                if (filterSourceTexture6 == -1) {
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE6);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        filterSourceTexture6 = OpenGlUtils.loadTexture(bitmap, -1, false);
                    }
                } else {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        GLES20.glDeleteTextures(1, new int[]{filterSourceTexture6}, 0);
                        filterSourceTexture6 = OpenGlUtils.loadTexture(bitmap, -1, false);
                    }

                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees all five textures in one call and marks each -1, so a later setBitmap loads a new
        // texture without deleting first.
        GLES20.glDeleteTextures(5, new int[]{filterSourceTexture2, filterSourceTexture3,
                filterSourceTexture4, filterSourceTexture5, filterSourceTexture6}, 0);
        filterSourceTexture2 = -1;
        filterSourceTexture3 = -1;
        filterSourceTexture4 = -1;
        filterSourceTexture5 = -1;
        filterSourceTexture6 = -1;
    }

    @Override
    protected void onDrawArraysPre() {
    }

    @Override
    public GPUImageStickerStarFilter copyFilter() {
        Log.e("tag", "GPUImageStickerStarFilter copy");
        // Returns this same instance, so any copy shares its textures, star data and timers.
        return this;
    }

    @Override
    public void notifySGFaceChanged(FaceManager manager) {


        // The first call starts the clock at angle 0.
        if(beforeRotateTime==0){
            beforeRotateTime=System.currentTimeMillis();
            currentRotateTime=System.currentTimeMillis();
            currentRotateProgress=0;
        }else{
            currentRotateTime=System.currentTimeMillis();
            // Elapsed milliseconds over 60000, times 360, truncated; 15000 ms gives 90 degrees.
            currentRotateProgress = (int) (((currentRotateTime-beforeRotateTime)/(totalRotateTime*6000f))*360);
            // After a full turn the angle drops to 0 and the clock clears, so the next call
            // restarts timing.
            if(currentRotateProgress>360){
                currentRotateProgress = 0;
                beforeRotateTime=0;
            }
        }

        List<float[]> temp = manager.getLandmarks();

        if(temp!=mHighLightPoints) {
            mHighLightPoints = temp;

            // twinkle: toggle the mix coefficient at most every 250 ms
            if(System.currentTimeMillis()-beforeStarAnimTime >250){
                beforeStarAnimTime = System.currentTimeMillis();
                // Exact compare against the same 0.8f literal; any other value set through
                // setMixCOEF toggles to 0.8.
                if(getMixCOEF()==0.8f) {
                    setMixCOEF(1);
                }else{
                    setMixCOEF(0.8f);
                }
            }
        }

        // The preview size is fetched once and kept; while no usable size exists, each update is
        // dropped.
        if (previewSize == null || previewSize.getWidth()<=0||previewSize.getHeight()<=0) {
            previewSize = CameraUtils.getPreviewSize();
            if (previewSize.getWidth()<=0||previewSize.getHeight()<=0) {
                return;
            }
        }
        Bitmap bitmap = bitmap3;

        // Stars are built only while bitmap3 is usable, since its height over width gives every
        // quad's aspect ratio.
        if (bitmap != null && !bitmap.isRecycled() == true) {
            float pic_w_h_ratio = bitmap.getHeight() / (float) bitmap.getWidth();
            float text_size_ratio = 0.2f;
            // The preview's height serves as the horizontal extent and its width as the vertical
            // one in setCubePos.
            float preview_width = 1f*previewSize.getHeight();
            float preview_height = 1f*previewSize.getWidth();

            if (temp == null)
                return;

            // Rebuilds every quad at the current angle from the latest landmark list.
            setPointData(temp,text_size_ratio,pic_w_h_ratio,preview_width,preview_height,currentRotateProgress);



        }
    }
}
