/*
 * Configures an H.264 encoder at 25 fps with the size and bit rate given at construction, taking
 * its frames from an input Surface the codec creates instead of from byte buffers. prepare builds
 * and starts the codec, then reports onPrepared to the listener. The end of input is signalled on
 * the codec itself, and release frees the surface before the base release.
 */
package meltavik.best.libfacestickercamera.multimedia;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.IOException;

/**
 * H.264 track fed through an input Surface that the recorder draws frames into.
 */
public class MediaVideoEncoder extends MediaEncoder {
    private static final String MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final int FRAME_RATE = 25;
    /**
     * In seconds, so at 25 fps a key frame comes about every 25 frames.
     */
    private static final int I_FRAME_INTERVAL = 1;

    private final int mWidth;
    private final int mHeight;
    private final int mBitRate;
    private Surface mSurface;

    public MediaVideoEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener,
                             int width, int height, int bitRate) {
        super(muxer, listener);
        mWidth = width;
        mHeight = height;
        mBitRate = bitRate;
    }

    @Override
    void prepare() throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, mWidth, mHeight);
        // The surface color format tells the codec that input comes from a Surface;
        // createInputSurface relies on it.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, mBitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);
        mMediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
        mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // MediaCodec allows createInputSurface only after configure and before start.
        mSurface = mMediaCodec.createInputSurface();
        mMediaCodec.start();
        mListener.onPrepared(this);
    }

    public Surface getInputSurface() {
        return mSurface;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    @Override
    protected void signalEndOfInputStream() {
        // With Surface input there are no input buffers to flag, so the end of stream goes through
        // the codec.
        mMediaCodec.signalEndOfInputStream();
    }

    @Override
    protected void release() {
        // The null check lets release run more than once.
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        super.release();
    }
}
