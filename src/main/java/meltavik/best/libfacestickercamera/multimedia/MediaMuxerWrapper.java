/*
 * Wraps one MediaMuxer that writes an MPEG-4 file, plus the encoders registered through
 * addEncoder; prepare, startRecording and stopRecording pass to each encoder in the order it was
 * added. Calls to start and stop are counted. The muxer starts when the count reaches the number
 * of encoders, and it is stopped and released when the count falls back to zero. All muxer access
 * is synchronized on this object.
 */
package meltavik.best.libfacestickercamera.multimedia;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The MP4 file of a recording and its encoders: the muxer starts once every encoder has added its
 * track, and stops when the last one stops.
 */
public class MediaMuxerWrapper {
    private final MediaMuxer mMediaMuxer;
    private final List<MediaEncoder> mEncoders = new ArrayList<MediaEncoder>();
    /**
     * Number of start calls minus stop calls. With a video and an audio encoder, the muxer starts
     * on the second start.
     */
    private int mStartedCount;
    private boolean mIsStarted;

    public MediaMuxerWrapper(String outputPath) throws IOException {
        mMediaMuxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    void addEncoder(MediaEncoder encoder) {
        mEncoders.add(encoder);
    }

    public void prepare() throws IOException {
        for (MediaEncoder encoder : mEncoders) {
            encoder.prepare();
        }
    }

    public void startRecording() {
        for (MediaEncoder encoder : mEncoders) {
            encoder.startRecording();
        }
    }

    public void stopRecording() {
        for (MediaEncoder encoder : mEncoders) {
            encoder.stopRecording();
        }
    }

    public synchronized boolean isStarted() {
        return mIsStarted;
    }

    /**
     * Counts an encoder's track in; true once all have, when the muxer runs.
     */
    synchronized boolean start() {
        mStartedCount++;
        // Only the call that brings the count to the encoder count starts the muxer, because
        // MediaMuxer needs every addTrack before start. notifyAll wakes any thread waiting on this
        // monitor.
        if (mStartedCount == mEncoders.size()) {
            mMediaMuxer.start();
            mIsStarted = true;
            notifyAll();
        }
        return mIsStarted;
    }

    synchronized void stop() {
        mStartedCount--;
        // Resetting mIsStarted makes later stops do nothing. A released muxer cannot be started
        // again.
        if (mStartedCount <= 0 && mIsStarted) {
            mMediaMuxer.stop();
            mMediaMuxer.release();
            mIsStarted = false;
        }
    }

    synchronized int addTrack(MediaFormat format) {
        return mMediaMuxer.addTrack(format);
    }

    synchronized void writeSampleData(int trackIndex, ByteBuffer data, MediaCodec.BufferInfo info) {
        // Samples are dropped while no start is counted.
        if (mStartedCount > 0) {
            mMediaMuxer.writeSampleData(trackIndex, data, info);
        }
    }
}
