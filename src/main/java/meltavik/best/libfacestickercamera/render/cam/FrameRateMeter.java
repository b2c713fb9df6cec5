package meltavik.best.libfacestickercamera.render.cam;

/**
 * Counts drawn frames and reports the rate over the last full second.
 */
public class FrameRateMeter {
    private static final long ONE_SECOND_MS = 1000L;

    private long mStartTime;
    private int mFrameCount;
    private float mFps;

    public FrameRateMeter() {
        mStartTime = System.currentTimeMillis();
    }

    public void drawFrameCount() {
        mFrameCount++;
        long now = System.currentTimeMillis();
        long elapsed = now - mStartTime;
        if (elapsed >= ONE_SECOND_MS) {
            mFps = mFrameCount * 1000f / elapsed;
            mFrameCount = 0;
            mStartTime = now;
        }
    }

    /**
     * 0 until a full second has been counted.
     */
    public float getFPS() {
        return mFps;
    }
}
