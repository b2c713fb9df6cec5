/*
 * Drives each camera frame through a fixed chain on the GL thread: drawFrame takes the incoming
 * texture, lets the GLCameraFilter render it into its framebuffer, passes that result through the
 * a_2 group when the group holds filters, and draws the final texture with the GLDisplayFilter
 * into the viewport. Size callbacks store the display and texture dimensions, forward them to all
 * three stages and rebuild the shared vertex and texture-coordinate buffers that the group draws
 * with. Filter edits from other threads are queued with runOnDraw and run at the start of the next
 * drawFrame. init must run first, because it creates the task queue, the buffers and the filters.
 */
package meltavik.best.libfacestickercamera.render.cam;

import android.opengl.GLES20;
import android.util.Log;

import meltavik.best.libfacestickercamera.filter.CameraMakeUpFilterGroup;
import meltavik.best.libfacestickercamera.filter.camo.base.GLDisplayFilter;
import meltavik.best.libfacestickercamera.filter.camo.camera.GLCameraFilter;
import meltavik.best.libfacestickercamera.render.CameraUtils;
import meltavik.best.libfacestickercamera.render.util.TextureRotationUtils;
import meltavik.best.libfacestickercamera.type.GLFilterType;
import meltavik.best.libfacestickercamera.type.ScaleType;
import meltavik.best.libfacestickercamera.view.CameraBeautyViewNew;

import com.miribex.libbeautycommon.filter.GPUDrawFilter;
import com.miribex.libbeautycommon.filter.FilterGroup;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;

/**
 * 渲染管理类
 */
public final class RenderManager {
    private static final String TAG = "RenderManager";

    private static Object mSyncObject = new Object();
    /**
     * Single shared instance, created lazily by getInstance on first call.
     */
    private static RenderManager mInstance = null;

    // OpenGL Buffer缓存
    private FloatBuffer mVertexBuffer;
    /**
     * Direct, native-order buffers that are handed to the group's drawFrameBuffer, and rewritten
     * in place by adjustViewSize whenever the display or the preview size changes.
     */
    private FloatBuffer mTextureBuffer;

    // 显示区域大小
    private int mDisplayWidth;
    private int mDisplayHeight;
    private ScaleType mScaleType = ScaleType.CENTER_CROP;

    //Result display size
    private int mResultDisplayWidth;
    /**
     * When the width is above zero, this size replaces the display size as the viewport for the
     * final draw.
     */
    private int mResultDisplayHeight;
    /**
     * Passed to the display filter only when it is above zero, so zero leaves the filter with
     * whatever ratio it was last given.
     */
    private float displayRatio;


    // 渲染纹理大小
    private int mTextureWidth;
    /**
     * Camera preview size from onInputSizeChanged; adjustViewSize divides by these, so it runs
     * only once they are set.
     */
    private int mTextureHeight;


    // 实际使用的滤镜
    private GLCameraFilter mCameraFilter;
    private FilterGroup mCameraBeautyFilterGroup;
    private GLDisplayFilter mDisplayFilter;

    // 滤镜链中最终输出到屏幕的纹理ID
    private int mCurrentTextureId;

    // 缓存在OpenGL线程中执行的任务的列表
    protected LinkedList<Runnable> mRunOnDraw;


    /**
     * 获取摄像头渲染器单例
     *
     * @return
     */
    public static RenderManager getInstance() {

            if (mInstance == null) {
                mInstance = new RenderManager();
            }
            return mInstance;

    }


    private RenderManager() {

    }

    /**
     * Creating a new queue drops any tasks queued earlier; releasing first means a repeated init
     * frees the previous filters and buffers before it builds new ones.
     */
    public void init() {
        mRunOnDraw = new LinkedList<Runnable>();
        releaseFilters();
        releaseBuffers();
        initBuffers();
        initFilters();
    }

    public void release() {
        releaseFilters();
        releaseBuffers();
    }

    public int getCurrentTexture() {
        return mCurrentTextureId;
    }

    public void setBeautifyLevel(int level) {
    }


    /**
     * 初始化顶点坐标Buffer和纹理坐标Buffer
     */
    private void initBuffers() {
        float[] CubeVertices = TextureRotationUtils.CubeVertices;

        // Four bytes per float, in direct native-order memory as GL vertex attribute pointers
        // expect; position(0) makes reads start at the first element.
        mVertexBuffer = ByteBuffer.allocateDirect(CubeVertices.length * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mVertexBuffer.put(CubeVertices).position(0);

        mTextureBuffer = ByteBuffer.allocateDirect(TextureRotationUtils.getTextureVertices().length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mTextureBuffer.put(TextureRotationUtils.getTextureVertices()).position(0);
    }


    /**
     * 初始化滤镜
     */
    private void initFilters() {
        mCameraFilter = new GLCameraFilter();

        mDisplayFilter = (GLDisplayFilter) FilterManager.getFilter(GLFilterType.NONE);

        // The group comes from the CameraMakeUpFilterGroup singleton creator and must be
        // initialised before it can draw.
        mCameraBeautyFilterGroup = CameraMakeUpFilterGroup.MakeUpFilterGroupSingletonCreator.getInstance().getChainFilterGroup();
        mCameraBeautyFilterGroup.init();

    }


    /**
     * 释放Buffer缓存
     */
    private void releaseBuffers() {
        // clear only resets position and limit; setting the field to null lets initBuffers build
        // new buffers.
        if (mVertexBuffer != null) {
            mVertexBuffer.clear();
            mVertexBuffer = null;
        }

        if (mTextureBuffer != null) {
            mTextureBuffer.clear();
            mTextureBuffer = null;
        }
    }


    /**
     * 释放滤镜
     */
    private void releaseFilters() {
        if (mCameraFilter != null) {
            mCameraFilter.release();
            mCameraFilter = null;
        }
        if(mCameraBeautyFilterGroup != null){
            mCameraBeautyFilterGroup.release();
            mCameraBeautyFilterGroup = null;
        }

        if (mDisplayFilter != null) {
            mDisplayFilter.release();
            mDisplayFilter = null;
        }
    }


    /**
     * 刷新画面显示效果
     */
    public void adjustViewSize() {
        float[] textureVertices = TextureRotationUtils.getTextureVertices();
        float[] CubeVertices = TextureRotationUtils.CubeVertices;

        float[] vertex = null;
        float[] textureVertex = null;
        // Takes the larger scale factor so the scaled texture covers the display in both
        // directions, e.g. display 1000x2000 with texture 1000x1000 gives max(1, 2) = 2 and a crop
        // size of 2000x2000.
        float ratio_cameraPicture = Math.max((float) mDisplayWidth / mTextureWidth,
                (float) mDisplayHeight / mTextureHeight);


        int cropWidth = Math.round(mTextureWidth * ratio_cameraPicture);
        int cropHeight = Math.round(mTextureHeight * ratio_cameraPicture);


        // How far the scaled texture overshoots the display on each axis, never below 1; the
        // example gives ratio2 = 2000/1000 = 2 and ratio1 = 2000/2000 = 1.
        float ratio2 = (float) cropWidth / mDisplayWidth;
        float ratio1 = (float) cropHeight / mDisplayHeight;

        //按屏幕裁剪显示
        if (mScaleType == ScaleType.CENTER_INSIDE) {
            //设置四个顶点的位置，（各顶点以屏幕中心为原点，计算顶点的位置坐标百分比）
            vertex = new float[]{
                    //顶点坐标0
                    CubeVertices[0] / ratio1, CubeVertices[1] / ratio2, CubeVertices[2],
                    //顶点坐标1
                    CubeVertices[3] / ratio1, CubeVertices[4] / ratio2, CubeVertices[5],
                    //顶点坐标2
                    CubeVertices[6] / ratio1, CubeVertices[7] / ratio2, CubeVertices[8],
                    //顶点坐标3
                    CubeVertices[9] / ratio1, CubeVertices[10] / ratio2, CubeVertices[11]
            };
        } else if (mScaleType == ScaleType.CENTER_CROP) {
            //按比例裁剪方式显示


            //顶点坐标不变

            float distHorizontal = (1 - 1 / ratio2) / 2;  //比屏幕的宽度
            // Fraction trimmed from each side of the texture: the example gives distHorizontal =
            // (1 - 1/2) / 2 = 0.25 and distVertical = 0, so only the middle half is kept on one
            // axis. Even entries, the first coordinate of each pair, take distVertical and odd
            // entries take distHorizontal.
            float distVertical = (1 - 1 / ratio1) / 2;
            //纹理坐标进行裁剪

            textureVertex = new float[]{
                    //纹理坐标对应于顶点坐标0
                    addDistance(textureVertices[0], distVertical),
                    addDistance(textureVertices[1], distHorizontal),
                    //纹理坐标对应于顶点坐标1
                    addDistance(textureVertices[2], distVertical),
                    addDistance(textureVertices[3], distHorizontal),
                    //纹理坐标对应于顶点坐标2
                    addDistance(textureVertices[4], distVertical),
                    addDistance(textureVertices[5], distHorizontal),
                    //纹理坐标对应于顶点坐标3
                    addDistance(textureVertices[6], distVertical),
                    addDistance(textureVertices[7], distHorizontal)
            };
        }

        // Scale types other than the two handled keep the stock arrays, and each branch changes
        // only one array. CENTER_INSIDE instead shrinks the quad, dividing x by ratio1 and y by
        // ratio2, so with the example the y coordinates are halved.
        if (vertex == null) {
            vertex = CubeVertices;
        }

        if (textureVertex == null) {
            textureVertex = textureVertices;
        }

        // Overwrites the buffers created by init, so init must have run before any display size
        // change.
        mVertexBuffer.clear();
        mVertexBuffer.put(vertex).position(0);

        mTextureBuffer.clear();
        mTextureBuffer.put(textureVertex).position(0);
    }

    /**
     * 根据坐标选择增加方式
     *
     * @param coordinate
     * @param distance
     * @return
     */
    private float addDistance(float coordinate, float distance) {
        // Moves an edge coordinate inward: 0 with distance 0.25 becomes 0.25, and any other value
        // becomes 1 - 0.25 = 0.75, so inputs are expected to be 0 or 1.
        return coordinate == 0.0f ? distance : 1 - distance;
    }


    /******************************************************************************
     ******************************* RenderManager Method ********************************
     ******************************************************************************/

    /**
     * 绘制纹理图像
     */
    public void drawFrame(int tex) {
        // Queued edits run before anything is drawn, so they take effect in this frame.
        runPendingOnDrawTasks();
        Log.i("luca", "RenderManager drawFrame textureId: " + tex+"  time:"+System.currentTimeMillis());
        mCurrentTextureId = tex;

        if (mCameraFilter != null) {
            // Each stage returns the texture id of its output, and that id becomes the input of
            // the next stage.
            mCurrentTextureId = mCameraFilter.drawFrameBuffer(mCurrentTextureId);
        }

        boolean bMakeup;
        // The group is skipped when it is empty or the buffers are missing; the display filter
        // then draws the camera filter's output directly.
        if (mCameraBeautyFilterGroup != null && mCameraBeautyFilterGroup.getFilters().size() > 0
                && mVertexBuffer != null && mTextureBuffer != null) {
            mCurrentTextureId = mCameraBeautyFilterGroup.drawFrameBuffer(mCurrentTextureId, mVertexBuffer, mTextureBuffer);
            bMakeup = true;
        } else {
            bMakeup = false;
        }


        // 只有经过美颜滤镜组且预览方向为270度时才垂直翻转
        int degree = CameraUtils.getPreviewOrientation();
        // The flip applies only to frames that went through the group and only when the preview
        // orientation is 270.
        boolean needVerticalFlip = bMakeup && degree == 270;

        if (mDisplayFilter != null) {
            if(displayRatio > 0) {
                mDisplayFilter.setDisplayRatio(displayRatio);
            }

            // Only the width is checked, so a positive width with a zero height still replaces the
            // display size.
            if(mResultDisplayWidth > 0) {
                GLES20.glViewport(0, 0, mResultDisplayWidth, mResultDisplayHeight);
            } else {
                GLES20.glViewport(0, 0, mDisplayWidth, mDisplayHeight);
            }
            mDisplayFilter.drawFrame(mCurrentTextureId, needVerticalFlip);
        }


    }

    /**
     * 显示区域改变监听回调
     *
     * @param width
     * @param height
     */
    public void onDisplaySizeChanged(final int width, final int height) {
        Log.i("lucami","onDisplaySizeChanged surfaceview的大小  mDisplayWidth："+ width + " mDisplayHeight:" + height);
        // Sizes are stored before adjustViewSize because it reads them. Without a preview size
        // the crop waits for onInputSizeChanged.
        mDisplayWidth = width;
        mDisplayHeight = height;

        if (mTextureWidth > 0) adjustViewSize();

        if (mCameraFilter != null)
            mCameraFilter.onDisplayChanged(width, height);

        if (mCameraBeautyFilterGroup != null)
            mCameraBeautyFilterGroup.onDisplayChanged(width, height);

        if (mDisplayFilter != null)
            mDisplayFilter.onDisplayChanged(width, height);
    }



    /**
     * 预览分辨率改变监听回调
     *
     * @param width
     * @param height
     */
    public void onInputSizeChanged(final int width, final int height) {
        Log.i("lucami","修改渲染Texture的大小 onInputSizeChanged  PreviewSize  width："+width +" height:" + height);
        mTextureWidth = width ;
        mTextureHeight = height;
        // The crop depends on both sizes, so a new preview size recomputes it once the display
        // size is known.
        if (mDisplayWidth > 0) adjustViewSize();

        if (mCameraFilter != null) {
            mCameraFilter.onInputSizeChanged(width, height);
            // Rebuilds the camera filter's framebuffer at the new preview size, since that filter
            // renders into it on every frame.
            mCameraFilter.initFramebuffer(mTextureWidth, mTextureHeight);
        }

        if(mCameraBeautyFilterGroup != null)
            mCameraBeautyFilterGroup.onInputSizeChanged(width, height);

        if (mDisplayFilter != null)
            mDisplayFilter.onInputSizeChanged(width, height);

    }



    /**
     * 滤镜改变监听回调
     */
    public void onFilterChanged() {
        // Reapplies the stored sizes to the camera filter and rebuilds its framebuffer; it
        // dereferences the filter directly, so init must have run.
        mCameraFilter.onDisplayChanged(mDisplayWidth, mDisplayHeight);
        mCameraFilter.initFramebuffer(mTextureWidth, mTextureHeight);
    }


    public void updateTextureBuffer() {
        if (mCameraFilter != null)
            mCameraFilter.updateTextureBuffer();
    }

    public void setTextureTransformMatirx(float[] mtx) {
        if (mCameraFilter != null)
            mCameraFilter.setTextureTransformMatirx(mtx);
    }

    //在OpenGL线程中执行
    protected void runOnDraw(final Runnable runnable) {
        // Before init the queue is null and the task is dropped without running.
        if (mRunOnDraw != null) {
            synchronized (mRunOnDraw) {
                mRunOnDraw.addLast(runnable);
            }
        }
    }


    protected void runPendingOnDrawTasks() {
        // Tasks run while the lock is held, so other threads calling runOnDraw wait; a task that
        // queues another on this thread re-enters the lock, and the new task runs in the same
        // loop.
        synchronized (mRunOnDraw) {
            while (!mRunOnDraw.isEmpty()) {
                mRunOnDraw.removeFirst().run();
            }
        }
    }


    public void refreshFilterGroup(){
       runOnDraw(new Runnable() {
           @Override
           public void run() {
               if (mCameraBeautyFilterGroup != null)
                   mCameraBeautyFilterGroup.release();
               // A freshly fetched group has not seen earlier size callbacks, so the stored
               // texture and display sizes are applied to it again.
               mCameraBeautyFilterGroup = CameraMakeUpFilterGroup.MakeUpFilterGroupSingletonCreator.getInstance().getChainFilterGroup();
               mCameraBeautyFilterGroup.init();
               mCameraBeautyFilterGroup.onInputSizeChanged(mTextureWidth, mTextureHeight);
               mCameraBeautyFilterGroup.onDisplayChanged(mDisplayWidth,mDisplayHeight);
           }
       });
    }


    public void refreshFilterGroup(final CameraBeautyViewNew mCameraBeautyViewNew){
       runOnDraw(new Runnable() {
           @Override
           public void run() {
               mCameraBeautyFilterGroup.release();
               mCameraBeautyFilterGroup = null;
               mCameraBeautyFilterGroup = CameraMakeUpFilterGroup.MakeUpFilterGroupSingletonCreator.getInstance().getChainFilterGroup();
               mCameraBeautyFilterGroup.init();
               mCameraBeautyFilterGroup.onInputSizeChanged(mTextureWidth, mTextureHeight);
               mCameraBeautyFilterGroup.onDisplayChanged(mDisplayWidth,mDisplayHeight);
               // dismissLoading is called on the GL thread only after the rebuilt group is
               // initialised and sized.
               CameraBeautyViewNew cbvn = mCameraBeautyViewNew;
               if (cbvn != null) {
                   cbvn.dismissLoading();
               }
           }
       });
    }

    public FilterGroup getCameraBeautyFilterGroup(){
        return mCameraBeautyFilterGroup;
    }


    /**
     * 根据滤镜名删除滤镜
     * @param filterClasses
     */
    public void removeFilterByType(final Class<? extends GPUDrawFilter> filterClasses){
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // The group is looked up when the task runs, so the edit reaches whichever group
                // is current then, including one swapped in by refreshFilterGroup.
                getCameraBeautyFilterGroup().removeFilterByType(filterClasses);
            }
        });
    }

    public void changeOneFilter(final GPUDrawFilter filterNew,final Class<? extends GPUDrawFilter> typeClass){
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                getCameraBeautyFilterGroup().changeOneFilter(filterNew,typeClass);
            }
        });
    }


    public void destoryFilterRunOnDraw(final GPUDrawFilter filter){
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // Destruction is deferred to the GL thread along with the other queued tasks.
                filter.destroy();
            }
        });
    }

    public void removeTempletMakeupFilterGroup(){
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                CameraMakeUpFilterGroup.MakeUpFilterGroupSingletonCreator.getInstance().destroyOnlyMakeupFilterGroup();
            }
        });
    }


    public void changeFilter(GPUDrawFilter filter, Class<? extends GPUDrawFilter> claz){

        // Unlike changeOneFilter, this runs right away on the calling thread instead of being
        // queued.
        mCameraBeautyFilterGroup.changeOneFilter(filter,claz);

    }
    
    public void setDisplayRatio(float ratio) {
        displayRatio = ratio;
    }


    /**
     *
     * 设置显示的size
     *
     * @param width
     * @param height
     */
    public void setResultDisplayViewPort(int width, int height) {
        mResultDisplayWidth = width;
        mResultDisplayHeight = height;
    }


}
