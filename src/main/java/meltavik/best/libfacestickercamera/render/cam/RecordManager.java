package meltavik.best.libfacestickercamera.render.cam;

import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;

import meltavik.best.libfacestickercamera.filter.camo.base.GLDisplayFilter;
import meltavik.best.libfacestickercamera.multimedia.MediaAudioEncoder;
import meltavik.best.libfacestickercamera.multimedia.MediaEncoder;
import meltavik.best.libfacestickercamera.multimedia.MediaMuxerWrapper;
import meltavik.best.libfacestickercamera.multimedia.MediaVideoEncoder;
import meltavik.best.libfacestickercamera.render.gles.EglCore;
import meltavik.best.libfacestickercamera.video.core.WindowSurface;

import java.io.IOException;

/**
 * Records the rendered preview to an MP4 file. The screen prepares it (initThread, output path,
 * audio, initRecorder); once the encoders report onPrepared the render thread calls
 * startRecording with its EGL context, and then hands over each drawn texture with
 * drawRecorderFrame. The drawing into the video encoder's surface runs on the record thread, on a
 * context shared with the render thread's.
 */
public class RecordManager {
    private static final int BIT_RATE_NORMAL = 4 * 1024 * 1024;
    private static final int BIT_RATE_HIGH = 8 * 1024 * 1024;

    private static RecordManager mInstance;

    private HandlerThread mRecordThread;
    private Handler mRecordHandler;

    private String mOutputPath;
    private boolean mHighDefinition;
    private MediaMuxerWrapper mMuxer;
    private MediaVideoEncoder mVideoEncoder;
    private boolean mIsRecording;
    private boolean mIsPaused;

    private float mDisplayRatio = 1.0f;

    // Record thread only.
    private EglCore mEglCore;
    private WindowSurface mInputSurface;
    private GLDisplayFilter mFilter;

    public static synchronized RecordManager getInstance() {
        if (mInstance == null) {
            mInstance = new RecordManager();
        }
        return mInstance;
    }

    private RecordManager() {
    }

    /**
     * Starts the record thread unless one runs.
     */
    public void initThread() {
        if (mRecordThread == null) {
            mRecordThread = new HandlerThread("RecordThread");
            mRecordThread.start();
            mRecordHandler = new Handler(mRecordThread.getLooper());
        }
    }

    /**
     * Quits the record thread once its queued work has run.
     */
    public void destoryThread() {
        if (mRecordThread != null) {
            mRecordThread.quitSafely();
            mRecordThread = null;
            mRecordHandler = null;
        }
    }

    public void setOutputPath(String path) {
        mOutputPath = path;
    }

    /**
     * Whether the next recording also has a microphone track.
     */
    public void setEnableAudioRecording(boolean enable) {
        ParamsManager.canRecordingAudio = enable;
    }

    public void enableHighDefinition(boolean enable) {
        mHighDefinition = enable;
    }

    /**
     * Builds the muxer and encoders for a width x height video; each encoder tells the listener
     * onPrepared when it is ready.
     */
    public void initRecorder(int width, int height, MediaEncoder.MediaEncoderListener listener) {
        try {
            mMuxer = new MediaMuxerWrapper(mOutputPath);
            mVideoEncoder = new MediaVideoEncoder(mMuxer, listener, width, height,
                    mHighDefinition ? BIT_RATE_HIGH : BIT_RATE_NORMAL);
            if (ParamsManager.canRecordingAudio) {
                new MediaAudioEncoder(mMuxer, listener);
            }
            mMuxer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            mMuxer = null;
            mVideoEncoder = null;
        }
    }

    /**
     * The sizes below are not kept: the frame is drawn over the encoder's whole surface.
     */
    public void setTextureSize(int width, int height) {
    }

    public void setDisplaySize(int width, int height) {
    }

    public void setResultDisplayViewPort(int width, int height) {
    }

    public void setDisplayRatio(float ratio) {
        mDisplayRatio = ratio;
    }

    /**
     * Makes the encoder's surface current on a context shared with sharedContext and starts the
     * encoders. A second call for the same recording (one per prepared encoder) does nothing.
     */
    public void startRecording(final EGLContext sharedContext) {
        if (mIsRecording || mMuxer == null || mRecordHandler == null) {
            return;
        }
        mIsRecording = true;
        mIsPaused = false;
        final MediaMuxerWrapper muxer = mMuxer;
        final MediaVideoEncoder encoder = mVideoEncoder;
        mRecordHandler.post(new Runnable() {
            @Override
            public void run() {
                mEglCore = new EglCore(sharedContext, EglCore.FLAG_RECORDABLE);
                mInputSurface = new WindowSurface(mEglCore, encoder.getInputSurface(), false);
                mInputSurface.makeCurrent();
                mFilter = new GLDisplayFilter();
                mFilter.setDisplayRatio(mDisplayRatio);
                muxer.startRecording();
            }
        });
    }

    public void pauseRecording() {
        mIsPaused = true;
    }

    public void continueRecording() {
        mIsPaused = false;
    }

    /**
     * Tells the video encoder a frame is coming, so it drains its output.
     */
    public void frameAvailable() {
        if (mVideoEncoder != null) {
            mVideoEncoder.frameAvailableSoon();
        }
    }

    /**
     * Draws textureId (a texture of the render thread's context) as the video frame of time
     * timestamp (ns).
     */
    public void drawRecorderFrame(final int textureId, final long timestamp) {
        if (!mIsRecording || mIsPaused || mRecordHandler == null) {
            return;
        }
        final MediaVideoEncoder encoder = mVideoEncoder;
        mRecordHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mInputSurface == null) {
                    return;
                }
                mInputSurface.makeCurrent();
                GLES20.glViewport(0, 0, encoder.getWidth(), encoder.getHeight());
                mFilter.drawFrame(textureId, false);
                mInputSurface.setPresentationTime(timestamp);
                mInputSurface.swapBuffers();
            }
        });
    }

    /**
     * Ends the recording: the encoders finish the file (onStopped, onReleased) and the record
     * thread lets go of the encoder surface.
     */
    public void stopRecording() {
        if (!mIsRecording) {
            if (mMuxer != null) {
                mMuxer.stopRecording();
                mMuxer = null;
                mVideoEncoder = null;
            }
            return;
        }
        mIsRecording = false;
        mMuxer.stopRecording();
        mMuxer = null;
        mVideoEncoder = null;
        if (mRecordHandler != null) {
            mRecordHandler.post(new Runnable() {
                @Override
                public void run() {
                    releaseSurface();
                }
            });
        }
    }

    private void releaseSurface() {
        if (mFilter != null) {
            mFilter.release();
            mFilter = null;
        }
        if (mInputSurface != null) {
            mInputSurface.release();
            mInputSurface = null;
        }
        if (mEglCore != null) {
            mEglCore.release();
            mEglCore = null;
        }
    }
}
