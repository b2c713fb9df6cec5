/*
 * Runs a camera preview through OpenGL on its own handler thread. surfaceCreated builds the EGL
 * context and an external OES texture wrapped in a SurfaceTexture, opens the camera and starts a
 * face-detection worker thread; surfaceChanged then starts the preview. Each camera frame runs
 * face detection, inline or queued to the worker once the measured FPS reaches 25. The results go
 * into FaceManager, and the frame then posts message 3 to the render handler. drawFrame renders
 * through RenderManager, can read back a still image, feeds RecordManager while recording and
 * reports FPS. surfaceDestoryed tears everything down in reverse order, releasing the EGL core
 * last.
 */
package meltavik.best.libfacestickercamera.render.cam;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES30;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;

import meltavik.best.libfacestickercamera.data.CameraInfo;
import meltavik.best.libfacestickercamera.data.EyeCoordinateStorage;
import meltavik.best.libfacestickercamera.filter.GPUImageStickerStarFilter;
import meltavik.best.libfacestickercamera.render.CameraUtils;
import meltavik.best.libfacestickercamera.render.FaceTrackerCallback;
import meltavik.best.libfacestickercamera.render.gles.EglCore;
import meltavik.best.libfacestickercamera.video.core.WindowSurface;
import meltavik.best.libfacestickercamera.render.util.GlUtil;
import meltavik.best.libfacestickercamera.tools.CameraConfig;
import meltavik.best.libfacestickercamera.util.HightLightUtilNew;
import meltavik.best.libfacestickercamera.util.Size;

import com.miribex.libbeautycommon.face.FaceppManager;
import com.miribex.libbeautycommon.face.FaceManager;
import com.miribex.libbeautycommon.face.FaceInfo;
import com.miribex.libbeautycommon.data.ScaleConfig;
import com.miribex.libbeautycommon.filter.GPUDrawFilter;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

@SuppressLint("LongLogTag")
public class RenderThread extends HandlerThread implements
		SurfaceTexture.OnFrameAvailableListener, Camera.PreviewCallback, FaceTrackerCallback {
	private static final String TAG = "RenderThread";
	private final Object mSynOperation = new Object();
	private final Object mSyncIsLooping = new Object();
	private Context mContext;
	private EglCore mEglCore;
	private WindowSurface mDisplaySurface;
	private RenderHandler mRenderHandler;
	private boolean isPreviewing = false;
	private boolean isRecording = false;
	private boolean isRecordingPause = false;
	private CaptureFrameCallback mCaptureFrameCallback;
	private int mResultDisplayWidth;
	private int mResultDisplayHeight;
	private int mViewWidth;
	private int mViewHeight;
	/**
	 * Base detector rotation in degrees, taken from the camera's preview orientation: 360 minus it
	 * for the front camera, the orientation itself for the back one.
	 */
	private int Angle;

	public RenderThread(Context c, String name) {
		super(name);
		mContext = c;
		// FaceManager singleton that receives the detected faces and highlight landmarks after
		// each analysed frame.
		sgFace = FaceManager.getInstance();
	}

	public void setRenderHandler(RenderHandler mRenderThreadHandler) {
		this.mRenderHandler = mRenderThreadHandler;
	}

	private SurfaceTexture mCameraTexture;
	private int mCameraTextureId;

	@Override
	public void onFrameAvailable(SurfaceTexture arg0) {

	}

	private RenderStateChangedListener mRenderStateListener;

	void setRenderStateChangedListener(
			RenderStateChangedListener mRenderStateListener) {
		this.mRenderStateListener = mRenderStateListener;
	}

	private GPUImageStickerStarFilter gpuImageStickerStarFilter;
	/**
	 * Callback buffer sized in initPreviewCallback; onPreviewFrame hands the same array back to
	 * the camera after each frame, and switchCamera replaces it.
	 */
	private byte[] mPreviewBuffer;


	private FrameRateMeter mFrameRateMeter;

	private final float[] mMatrix = new float[16];
	private final Object mSyncFrameNum = new Object();
	private final Object mSyncTexture = new Object();
	private int mFrameNum = 0;
	private int mPreveiwSizeWidth;
	private int mPreveiwSizeHeight;

	@SuppressLint("LongLogTag")
	@Override
	public void onPreviewFrame(byte[] arg0, Camera arg1) {
		// Frames are analysed only while previewing or recording and once a render handler is
		// attached. The buffer is returned to the camera either way, so the next frame still has a
		// buffer to fill.
		if (mRenderHandler!=null&&(isPreviewing||isRecording)) {
			onPreviewCallback(arg0);
		}
		if (mPreviewBuffer != null) {
			arg1.addCallbackBuffer(mPreviewBuffer);
		}
	}

	void surfaceCreated(SurfaceHolder holder) {
		Log.i("tracew", "RenderThread surfaceCreated");
		try {
			mEglCore = new EglCore(null, 1);
			mDisplaySurface = new WindowSurface(mEglCore, holder.getSurface(),
					false);
			mDisplaySurface.makeCurrent();

			// The texture is created after makeCurrent because GL calls need a current context.
			// Any SurfaceTexture left from an earlier surface is released before a new one is
			// bound to the new texture id.
			mCameraTextureId = GlUtil.createTextureOES();
			if (mCameraTexture != null) {
				Log.e("tracew",
						"RenderThread surfaceCreated   CameraTexture.release");
				mCameraTexture.release();
				mCameraTexture = null;
			}
			mCameraTexture = new SurfaceTexture(mCameraTextureId);
			mCameraTexture.setOnFrameAvailableListener(this);
			Log.i("tracew", "try 1");
			CameraUtils.openCamera(mContext, 30);
			CameraUtils.setPreviewSurface(mCameraTexture);
			calculateImageSize();
			
			// The stop flag must be cleared before the worker starts; a flag still set by
			// surfaceDestoryed would end the new thread's loop at once.
			isStopDectFaceThread = false;
			mDectFaceThread = new Thread(dectFaceRunnable);
			mDectFaceThread.start();
			RenderManager.getInstance().init();
			// RenderManager gets the preview size already swapped for sensor orientation by
			// calculateImageSize, so it must run after that call.
			RenderManager.getInstance().onInputSizeChanged(mPreveiwSizeWidth,
					mPreveiwSizeHeight);
			GLES30.glDisable(GLES30.GL_DEPTH_TEST);
			GLES30.glDisable(GLES30.GL_CULL_FACE);
			initPreviewCallback();
		} catch (Throwable e) {
			// On any failure, pending render messages are dropped and the listener is told through
			// cameraError. The early return also skips initFaceDetection.
			mRenderHandler.removeCallbacksAndMessages(null);
			if (mRenderStateListener != null)
				mRenderStateListener.cameraError(e);
			return;
		}
		initFaceDetection();
	}

	
	@SuppressLint("LongLogTag")
	void surfaceChanged(int width, int height) {
		Log.i("tracew", "RenderThread surfaceChanged  width:"+width+"  height:"+height);
		mResultDisplayWidth = width;
		mResultDisplayHeight = height;
		mViewWidth = width;
		mViewHeight = height;
		RenderManager.getInstance().updateTextureBuffer();
		RenderManager.getInstance().setResultDisplayViewPort(width, height);

		CameraUtils.startPreview();
		isPreviewing = true;
		if (mRenderStateListener != null)
			mRenderStateListener.onPreviewing(isPreviewing);
		CameraUtils.setAutoFocus();
	}



	void surfaceDestoryed() {
		Log.e("tracew", "RenderThread surfaceDestoryed");
		// Clearing isPreviewing first stops addNewFrame from posting more draw requests. Resources
		// are then released in dependency order: the texture, then the window surface, then the
		// EGL core they were created from.
		isPreviewing = false;
		if (mRenderStateListener != null)
			mRenderStateListener.onPreviewing(isPreviewing);
		if (mWeakFpsHandler != null) {
			mWeakFpsHandler.clear();
			mWeakFpsHandler = null;
		}

		isStopDectFaceThread = true;
		if (mSensorUtil != null) {
			mSensorUtil.disable();
			mSensorUtil = null;
		}
		mPreviewBuffer = null;
		RenderManager.getInstance().release();
		if (mCameraTexture != null) {
			Log.e("tracew",
					"RenderThread surfaceDestoryed   CameraTexture.release");
			mCameraTexture.release();
			mCameraTexture = null;
		}
		if (mDisplaySurface != null) {
			mDisplaySurface.release();
			mDisplaySurface = null;
		}

		if (mEglCore != null) {
			mEglCore.release();
			mEglCore = null;
		}
	}

	private void initPreviewCallback() {
		Size previewSize = CameraUtils.getPreviewSize();
		// YUV 4:2:0 preview frames take 12 bits per pixel, hence width*height*3/2; for example,
		// 1280x720 gives 1,382,400 bytes.
		mPreviewBuffer = new byte[previewSize.getWidth()
				* previewSize.getHeight() * 3 / 2];
		CameraUtils.setPreviewCallback(this);
	}

	private WeakReference<Handler> mWeakFpsHandler;
	private Size previewSize;
	private OrientationEventListener mSensorUtil;
	private volatile int mOrientation;

	private void initFaceDetection() {
		mSensorUtil = new OrientationEventListener(mContext) {
			@Override
			public void onOrientationChanged(int degrees) {
				// 0 upright, 1 right side up, 2 left side up, 3 upside down; unknown keeps the last.
				if (degrees != ORIENTATION_UNKNOWN) {
					// Worked values: 100 degrees gives (145/90)%4 = 1, mapped to 2; 350 degrees
					// gives 395/90 = 4, 4%4 = 0, mapped to 0. Each bucket is therefore centred on
					// 0, 90, 180 or 270.
					mOrientation = new int[]{0, 2, 3, 1}[(degrees + 45) / 90 % 4];
				}
			}
		};
		mSensorUtil.enable();
		if (CameraUtils.getCamera() != null) {
			// Example: a front camera with preview orientation 270 gives Angle 90, while a back
			// camera at 90 keeps 90.
			Angle = (360 - CameraUtils.getPreviewOrientation());
			if (!CameraConfig.isFontCamera()) {
				Angle = (CameraUtils.getPreviewOrientation());
			}
		}
		// The detector is initialised off this thread and its result lands in errorCodeFaceapp, so
		// frames can reach detectFaces before initialisation finishes.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Size size = CameraUtils.getPreviewSize();

				errorCodeFaceapp = FaceppManager.initFacepp(
						mContext.getApplicationContext(), size.getWidth(),
						size.getHeight());

			}
		}).start();
	}

	@Override
	public void onTrackingFinish(boolean isActive) {
		// A finished tracking pass requests a redraw in the same way a preview frame does.
		addNewFrameInRenderThread();
	}

	/**
	 * Tasks queued here are drained and run by dectFaceRunnable on the worker thread, not on the
	 * render thread.
	 */
	protected void runOnDraw(final Runnable runnable) {
		synchronized (mRunOnDraw) {
			mRunOnDraw.add(runnable);
		}
	}

	private byte[] copyData;
	/**
	 * Initialised from Angle while Angle is still 0 during construction; onPreviewCallback
	 * overwrites it before each detection.
	 */
	int rotation = Angle;
	private FaceManager sgFace;

	void onPreviewCallback(final byte[] data) {
		Log.i("tracecall", "onPreviewCallback  begin:"+System.currentTimeMillis());
		// curFPS comes from drawFrame. At 25 FPS or more, detection is deferred to the worker so
		// the camera callback returns quickly; below that it runs inline.
		if (curFPS >= 25) {
			
			runOnDraw(new Runnable() {

				@SuppressLint("LongLogTag")
				@Override
				public void run() {
					// The preview size is fetched lazily, and the frame is skipped until the
					// camera reports positive dimensions.
					if (previewSize == null
							|| previewSize.getWidth() <= 0
							|| previewSize.getHeight() <= 0) {
						previewSize = CameraUtils.getPreviewSize();
						if (previewSize.getWidth() > 0
								&& previewSize.getHeight() > 0) {
						} else {
							return;
						}
					}
					// Rotation per device orientation: 0 uses Angle, 1 gives 0, 2 gives 180, and 3
					// gives 360 minus Angle. With Angle 90, upside down gives 270. Any other value
					// keeps the previous rotation.
					int orientation=mOrientation;
					if(orientation==0){
						rotation=Angle;
					}else if(orientation==1){
						rotation=90-90;
					}else if(orientation==2){
						rotation=270-90;
					}else if(orientation==3){
						rotation=360-Angle;
					}
					FaceppManager.setRotation(rotation);
					FaceInfo[] mfaceInfos = FaceppManager.detectFaces(data,  previewSize.getWidth(), 
							previewSize.getHeight(),CameraConfig.isFontCamera(), orientation);
					EyeCoordinateStorage.setNeedsRefreshStorage(true);
					// beforeCalPosTime toggles between 0 and 1, so highlight positions are
					// recomputed only on every other analysed frame. The faces are updated on
					// every frame.
					if (beforeCalPosTime == 0) {
						beforeCalPosTime = 1;
						List<float[]> hightPos = HightLightUtilNew.getHightLightPos(
								previewSize.getWidth(),
								previewSize.getHeight(), data,
								HightLightUtilNew.ogrey, HightLightUtilNew.mdi,
								HightLightUtilNew.ctpwradius,
								HightLightUtilNew.hlStrength, CameraUtils.getIsFront(),isFrontRotate90);
						sgFace.setLandmarks(hightPos);
					} else {
						beforeCalPosTime = 0;
					}
					sgFace.setFaces(mfaceInfos);

					Log.i("tracecall", "findface  end:"+System.currentTimeMillis());
				}
			});
			
			// The draw request is posted at once, without waiting for the queued detection task to
			// run.
			addNewFrame();
			
		} else {
			// Same steps as the queued task, run directly on the calling thread.
			if (previewSize == null
					|| previewSize.getWidth() <= 0
					|| previewSize.getHeight() <= 0) {
				previewSize = CameraUtils.getPreviewSize();
				if (previewSize.getWidth() > 0
						&& previewSize.getHeight() > 0) {
				} else {
					return;
				}
			}
			int orientation=mOrientation;
			if(orientation==0){
				rotation=Angle;
			}else if(orientation==1){
				rotation=90-90;
			}else if(orientation==2){
				rotation=270-90;
			}else if(orientation==3){
				rotation=360-Angle;
			}
			FaceppManager.setRotation(rotation);
			FaceInfo[] mfaceInfos = FaceppManager.detectFaces(data,  previewSize.getWidth(), 
					previewSize.getHeight(),CameraConfig.isFontCamera(), orientation);
			EyeCoordinateStorage.setNeedsRefreshStorage(true);
			Log.i("tracetime", "onPreviewCallback  findFace 0 end");
			if (beforeCalPosTime == 0) {
				beforeCalPosTime = 1;
				List<float[]> hightPos = HightLightUtilNew.getHightLightPos(
						previewSize.getWidth(),
						previewSize.getHeight(), data,
						HightLightUtilNew.ogrey, HightLightUtilNew.mdi,
						HightLightUtilNew.ctpwradius,
						HightLightUtilNew.hlStrength, CameraUtils.getIsFront(),isFrontRotate90);
				sgFace.setLandmarks(hightPos);
			} else {
				beforeCalPosTime = 0;
			}
			sgFace.setFaces(mfaceInfos);
			
			addNewFrame();
		}
		Log.i("tracecall", "onPreviewCallback  end:"+System.currentTimeMillis());
	}
	Runnable dectFaceRunnable = new Runnable() {
		
		@Override
		public void run() {
			Log.i("tracethread", "dectFaceThread start");
			// The loop also ends when surfaceCreated installs a newer mDectFaceThread, so a
			// replaced worker exits on its own.
			while (!isStopDectFaceThread && Thread.currentThread() == mDectFaceThread) {
				// Tasks run while the queue lock is held, so runOnDraw on the camera thread blocks
				// until the current batch is finished.
				synchronized (mRunOnDraw) {
					while (!mRunOnDraw.isEmpty()) {
							mRunOnDraw.poll().run();
						}
					}
				
			}
			Log.i("tracethread", "dectFaceThread end");
		}
	};
	private final Queue<Runnable> mRunOnDraw = new LinkedList<Runnable>();
	volatile boolean isStopDectFaceThread=false;
	private volatile Thread mDectFaceThread;
	/**
	 * Alternates between 0 and 1 to skip highlight computation on every other frame.
	 */
	private int beforeCalPosTime = 0;
	private boolean isTakePicture = false;
	private volatile String errorCodeFaceapp="NotInitSuccess";
	private float mResultDisplayRatio = 1.0f;
	/**
	 * Written by drawFrame and read by onPreviewCallback to choose between queued and inline
	 * detection; it stays 0 until the first frame-rate meter exists.
	 */
	private float curFPS = 0f;

	void startPreview() {
		// Resetting takePhotoState lets drawFrame render again. The restart happens only if
		// surfaceCreated already built the camera texture, and tracking is reset so stale faces
		// are not carried over.
		takePhotoState = false;
		Log.i("tracethread", "startPreview");
		Log.e("tracetime",
				"Camera onResume-----RenderThread-----startPreview");
		if (mCameraTexture != null) {
			RenderManager.getInstance().updateTextureBuffer();
			initPreviewCallback();
			CameraUtils.startPreview();
			isPreviewing = true;
			if (mRenderStateListener != null)
				mRenderStateListener.onPreviewing(isPreviewing);
			FaceppManager.resetTracking();
		}
		Log.e("tracetime",
				"Camera onResume-----RenderThread-----startPreview end");
	}

	void stopPreview() {
		Log.i("tracethread", "stopPreview");
		// The flag is cleared before the camera stops, so frames still in flight no longer post
		// draw requests.
		isPreviewing = false;
		Log.e("tracew", "RenderThread stopPreview");
		CameraUtils.stopPreview();
		if (mRenderStateListener != null)
			mRenderStateListener.onPreviewing(isPreviewing);
	}

	private void calculateImageSize() {
		Size pSize = CameraUtils.getPreviewSize();
		CameraInfo info = CameraUtils.getCameraInfo();
		// scaleFactors is set to {height, width} even when the camera info is missing.
		ScaleConfig.scaleFactors = new float[] { pSize.getHeight(),
				pSize.getWidth() };
		if (info == null)
			return;

		// A sensor mounted at 90 or 270 degrees swaps the dimensions; for example, a 1280x720
		// preview becomes 720 wide by 1280 high.
		if (info.getOrientation() == 90 || info.getOrientation() == 270) {
			mPreveiwSizeWidth = pSize.getHeight();
			mPreveiwSizeHeight = pSize.getWidth();
		} else {
			mPreveiwSizeWidth = pSize.getWidth();
			mPreveiwSizeHeight = pSize.getHeight();
		}
	}

	void setFocusAres(int x1, int y1, int x2, int y2) {
		CameraUtils.setFocusArea(x1, y1, x2, y2);
	}

	void setFlashLight(boolean isOpen) {
		CameraUtils.setFlashLight(isOpen);
	}

	void setFlashLightMode(String flashLightMode) {
		CameraUtils.setFlashLightMode(flashLightMode);
	}

	private void onFilterChanged() {
		RenderManager.getInstance().onFilterChanged();
	}

	void setBeautifyLevel(int level) {
		RenderManager.getInstance().setBeautifyLevel(level);
	}

	void changeFilter(final GPUDrawFilter model,
			final Class<? extends GPUDrawFilter> modelclass) {
		RenderManager.getInstance().changeFilter(model, modelclass);
	}

	void drawFrame() {
		// While takePhotoState is set, the whole draw is skipped, including updateTexImage.
		if(!takePhotoState)
		{
			mDisplaySurface.makeCurrent();
			mCameraTexture.getTransformMatrix(mMatrix);
			// Each transform entry is snapped to -1, 0 or 1: values below -0.5 become -1, values
			// in [-0.5, 0.5) become 0, and values of 0.5 or more become 1. For example, 0.98
			// becomes 1 and -0.02 becomes 0.
			float[] tempMatrix=new float[mMatrix.length];
			for (int i = 0; i < mMatrix.length; i++) {
				if(mMatrix[i]<-0.5){
					tempMatrix[i]=-1.0f;
				}else if(mMatrix[i]<0.0f){
					tempMatrix[i]=0.0f;
				}else if(mMatrix[i]<0.5){
					tempMatrix[i]=0.0f;
				}else if(mMatrix[i]>=0.5){
					tempMatrix[i]=1.0f;
				}
			}
			RenderManager.getInstance().setTextureTransformMatirx(tempMatrix);
			draw();
			// The capture reads the frame before swapBuffers, because the back buffer's contents
			// are not guaranteed after a swap.
			if (isTakePicture) {
				isTakePicture = false;

				ByteBuffer byteBuffer = mDisplaySurface.getCurrentFrame();
				mCaptureFrameCallback.onFrameCallback(byteBuffer,
						mDisplaySurface.getWidth(), mDisplaySurface.getHeight());
			}
			mDisplaySurface.swapBuffers();
			// The recorder gets RenderManager's current output texture, stamped with the camera
			// frame's timestamp.
			if (isRecording && !isRecordingPause) {
				RecordManager.getInstance().frameAvailable();
				int textureId = RenderManager.getInstance().getCurrentTexture();
				RecordManager.getInstance().drawRecorderFrame(textureId,
						mCameraTexture.getTimestamp());
			}
			// The first call only creates the meter. Later calls count frames and, while the FPS
			// handler is still alive, send it message 256 with the current FPS.
			if (mFrameRateMeter != null) {
				mFrameRateMeter.drawFrameCount();
				if (mWeakFpsHandler != null&&mWeakFpsHandler.get()!=null) {
					mWeakFpsHandler.get().sendMessage(
							mWeakFpsHandler.get().obtainMessage(256,
									mFrameRateMeter.getFPS()));
					curFPS = mFrameRateMeter.getFPS();
				}
			} else {
				mFrameRateMeter = new FrameRateMeter();
				curFPS = mFrameRateMeter.getFPS();
			}
			if(mCameraTexture!=null){
				Log.i("tracetime", "drawFrame updateTexImage");
				// The newest camera image is latched after drawing, so the next drawFrame renders
				// the image latched here.
				mCameraTexture.updateTexImage();
			}
			Log.i("tracetime", "draw 完了");
		}
	}

	private void draw() {
		RenderManager.getInstance().drawFrame(mCameraTextureId);
	}

	public void setDisplayRatio(float ratio) {
		mResultDisplayRatio = ratio;
		RenderManager.getInstance().setDisplayRatio(ratio);
	}

	void takePicture() {
		isTakePicture = true;
	}

	void setCaptureFrameCallback(CaptureFrameCallback callback) {
		mCaptureFrameCallback = callback;
	}

	private double len_need;
	private int mCurrentZoom = 0;
	private double now_len = 0;

	void setZoom(double len) {
		Log.i("tracezoom", "len:" + len);
		Camera mCamera = CameraUtils.getCamera();
		if (mCamera == null)
			return;
		Camera.Parameters params = mCamera.getParameters();
		int maxZoom = params.getMaxZoom();
		if (!params.isZoomSupported())
			return;
		// The gesture threshold scales with ScaleConfig.offsets[0] divided by 25 and falls back to
		// 36.
		if (ScaleConfig.offsets != null && ScaleConfig.offsets.length > 0)
			len_need = ScaleConfig.offsets[0] / 25f;
		else
			len_need = 36;

		// Deltas accumulate until they pass the threshold, and each crossing steps the zoom by 2
		// and resets the sum. For example, with a threshold of 36 and len 10 per call, the fourth
		// call reaches 40 and zooms in one step.
		now_len += len;
		int zoomNeed = 0;
		if (now_len > len_need) {

			zoomNeed = 2;
			now_len = 0;
		}
		if (now_len < -len_need) {

			zoomNeed = -2;
			now_len = 0;
		}

		// Beyond maxZoom, the camera is set to maxZoom but mCurrentZoom stays put. Below 0,
		// nothing is applied.
		if (mCurrentZoom + zoomNeed >= 0
				&& mCurrentZoom + zoomNeed <= maxZoom) {
			params.setZoom(mCurrentZoom + zoomNeed);
			mCurrentZoom = mCurrentZoom + zoomNeed;
		} else {
			if (mCurrentZoom + zoomNeed > maxZoom) {
				params.setZoom(maxZoom);
			} else
				return;
		}
		mCamera.setParameters(params);
	}

	void startRecording() {
		// The recorder is configured with the display size and shares this EGL context only when
		// EGL exists and the preview is running. isRecording is set either way.
		if (mEglCore != null && isPreviewing) {
			RecordManager.getInstance().setTextureSize(mResultDisplayWidth,
					mResultDisplayHeight);
			RecordManager.getInstance().setResultDisplayViewPort(
					mResultDisplayWidth, mResultDisplayHeight);
			RecordManager.getInstance().setDisplayRatio(mResultDisplayRatio);
			RecordManager.getInstance().setDisplaySize(mViewWidth, mViewHeight);
			RecordManager.getInstance().startRecording(mEglCore.getEGLContext());
		}
		isRecording = true;
	}

	void pauseRecording() {
		RecordManager.getInstance().pauseRecording();
		isRecordingPause = true;
	}

	void continueRecording() {
		RecordManager.getInstance().continueRecording();
		isRecordingPause = false;
	}

	void stopRecording() {
		RecordManager.getInstance().stopRecording();
		isRecording = false;
	}

	synchronized void releaseCamera() {
		Log.i("tracew", "releaseCamera()    11111111");
		CameraUtils.releaseCamera();
	}

	synchronized void switchCamera() {
		try {
			int id = CameraUtils.getCameraID();
			// Toggles between the front and back facing ids.
			int newId = (id == Camera.CameraInfo.CAMERA_FACING_FRONT) ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
			// CameraUtils.switchCamera returns the buffer to use afterwards, which replaces the
			// current one.
			mPreviewBuffer = CameraUtils.switchCamera(mContext, newId, mCameraTexture, this,
					mPreviewBuffer);
			// The front flag and Angle are refreshed with the same rule as initFaceDetection, so
			// the detector rotation follows the new camera.
			CameraConfig.setIsFontCamera(newId != Camera.CameraInfo.CAMERA_FACING_BACK);
			if (CameraUtils.getCamera() != null) {
				Angle = (360 - CameraUtils.getPreviewOrientation());
				if (!CameraConfig.isFontCamera()) {
					Angle = (CameraUtils.getPreviewOrientation());
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			if (mRenderStateListener != null)
				mRenderStateListener.cameraError(e);
			return;
		}
	}

	private int firstTime = 0;
	private int curF = 0;
	private boolean isFrontRotate90=false;
	private void addNewFrame() {
		Log.i("tracebug4", "addNewFrame mSyncFrameNum里面");
		if (isPreviewing&&mRenderHandler!=null){
			// Any pending draw request is removed first, so at most one stays queued. The new one
			// goes to the front so it runs ahead of other queued messages.
			mRenderHandler.removeMessages(3);
			mRenderHandler.sendMessageAtFrontOfQueue(mRenderHandler.obtainMessage(3));
		}
	}

	private void addNewFrameInRenderThread() {
		Log.i("tracetime", "addNewFrameInRenderThread");
		if (isPreviewing&&mRenderHandler!=null){
			mRenderHandler.removeMessages(3);
			mRenderHandler.sendMessageAtFrontOfQueue(mRenderHandler.obtainMessage(3));
		}
	}

	void setFpsHandler(Handler mFpsHandler) {
		// The handler is held weakly, and a fresh meter restarts the FPS count from this point.
		mWeakFpsHandler = new WeakReference<Handler>(mFpsHandler);
		mFrameRateMeter = new FrameRateMeter();
	}


	/**
	 * When true, drawFrame does nothing; startPreview clears it.
	 */
	private boolean takePhotoState=false;
}
