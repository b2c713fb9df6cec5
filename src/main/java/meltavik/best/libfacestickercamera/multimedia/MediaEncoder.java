/*
 * One encoder track of a recording, shared by its subclasses. The constructor registers with the
 * muxer, starts a thread that executes run, and blocks until that thread has reset its flags.
 * Producers call encode on their own thread and then frameAvailableSoon. run counts those requests
 * and drains the codec output into the muxer once per request. stopRecording sets mRequestStop;
 * the thread then drains, queues end of stream, drains to the end and releases. mSync guards the
 * request flags; the muxer is held weakly.
 */
package meltavik.best.libfacestickercamera.multimedia;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

/**
 * One track of a recording: a MediaCodec encoder whose output its own thread drains into the
 * MediaMuxerWrapper. The listener hears onPrepared after prepare, onStarted when capturing starts,
 * onStopped when the stop request is handled and onReleased once the codec is released.
 */
public abstract class MediaEncoder implements Runnable {
    /**
     * Ten milliseconds for each dequeue of an input or output buffer.
     */
    protected static final int TIMEOUT_USEC = 10000;

    public interface MediaEncoderListener {
        void onPrepared(MediaEncoder encoder);

        void onStarted(MediaEncoder encoder);

        void onStopped(MediaEncoder encoder);

        void onReleased(MediaEncoder encoder);
    }

    protected final Object mSync = new Object();
    /**
     * Volatile because the reading thread and the encode and drain loops test it without holding
     * mSync.
     */
    protected volatile boolean mIsCapturing;
    protected volatile boolean mRequestStop;
    /**
     * Pending drain requests: each frameAvailableSoon adds one, and each loop pass that drains
     * takes one.
     */
    private int mRequestDrain;
    /**
     * Set once end of stream is queued, so drain keeps polling for the final buffer instead of
     * giving up.
     */
    private boolean mIsEOS;
    private boolean mMuxerStarted;
    private int mTrackIndex;
    /**
     * Last written timestamp, the floor that getPTSUs never goes below.
     */
    private long mPrevOutputPTSUs;

    protected MediaCodec mMediaCodec;
    /**
     * A weak reference, so the encoder does not keep the muxer alive; drain and release skip it
     * once it is gone.
     */
    protected final WeakReference<MediaMuxerWrapper> mWeakMuxer;
    protected final MediaEncoderListener mListener;
    private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();

    public MediaEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener) {
        mWeakMuxer = new WeakReference<MediaMuxerWrapper>(muxer);
        mListener = listener;
        muxer.addEncoder(this);
        synchronized (mSync) {
            // mSync is held while the thread starts, so run's first block can enter only once wait
            // releases the lock, and its notify cannot be missed.
            new Thread(this, getClass().getSimpleName()).start();
            try {
                mSync.wait();
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the constructor returns without waiting further.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Asks the encoder thread to drain what the codec has produced; false once stopping.
     */
    public boolean frameAvailableSoon() {
        synchronized (mSync) {
            // Returning false tells the caller that no drain was queued.
            if (!mIsCapturing || mRequestStop) {
                return false;
            }
            mRequestDrain++;
            mSync.notifyAll();
        }
        return true;
    }

    @Override
    public void run() {
        synchronized (mSync) {
            mRequestStop = false;
            mRequestDrain = 0;
            mSync.notify();
        }
        while (true) {
            boolean localRequestStop;
            boolean localRequestDrain;
            synchronized (mSync) {
                // Takes a snapshot under the lock, then works on the codec outside it so producers
                // are not blocked meanwhile.
                localRequestStop = mRequestStop;
                localRequestDrain = mRequestDrain > 0;
                if (localRequestDrain) {
                    mRequestDrain--;
                }
            }
            if (localRequestStop) {
                // Stop order: drain pending output, queue end of stream, drain until the
                // end-of-stream buffer comes out, then release.
                drain();
                signalEndOfInputStream();
                drain();
                release();
                break;
            }
            if (localRequestDrain) {
                drain();
            } else {
                synchronized (mSync) {
                    try {
                        // Checks again under the lock, since a request may arrive between the
                        // snapshot and wait; a notifyAll under the same lock then cannot be lost.
                        if (!mRequestStop && mRequestDrain <= 0) {
                            mSync.wait();
                        }
                    } catch (InterruptedException e) {
                        // An interrupt ends the loop without release.
                        break;
                    }
                }
            }
        }
        // Marks the track stopped, so frameAvailableSoon returns false from now on.
        synchronized (mSync) {
            mRequestStop = true;
            mIsCapturing = false;
        }
    }

    /**
     * Builds and starts the codec, then tells the listener onPrepared.
     */
    abstract void prepare() throws IOException;

    void startRecording() {
        synchronized (mSync) {
            mIsCapturing = true;
            mRequestStop = false;
            mSync.notifyAll();
        }
        mListener.onStarted(this);
    }

    void stopRecording() {
        synchronized (mSync) {
            // A second stop request is ignored.
            if (mRequestStop) {
                return;
            }
            mRequestStop = true;
            mSync.notifyAll();
        }
    }

    protected void release() {
        // onStopped is heard before the codec is freed, onReleased after.
        mListener.onStopped(this);
        mIsCapturing = false;
        if (mMediaCodec != null) {
            mMediaCodec.stop();
            mMediaCodec.release();
            mMediaCodec = null;
        }
        // Only a track that added itself to the muxer calls its stop.
        if (mMuxerStarted) {
            MediaMuxerWrapper muxer = mWeakMuxer.get();
            if (muxer != null) {
                muxer.stop();
            }
        }
        mListener.onReleased(this);
    }

    /**
     * Queues the end-of-stream flag to the codec's input.
     */
    protected void signalEndOfInputStream() {
        encode(null, 0, getPTSUs());
    }

    /**
     * Copies length bytes of buffer into the codec's input (buffer null ends the stream).
     */
    protected void encode(ByteBuffer buffer, int length, long presentationTimeUs) {
        // Input arriving while not capturing is dropped.
        if (!mIsCapturing) {
            return;
        }
        // Polls every 10 ms until an input buffer is free; if capture ends first, the data is
        // never queued.
        while (mIsCapturing) {
            int inputIndex = mMediaCodec.dequeueInputBuffer(TIMEOUT_USEC);
            if (inputIndex >= 0) {
                ByteBuffer inputBuffer = mMediaCodec.getInputBuffer(inputIndex);
                inputBuffer.clear();
                if (buffer != null) {
                    // Copies the buffer's remaining bytes and advances its position.
                    inputBuffer.put(buffer);
                }
                // Any length of 0 or less is queued as end of stream, even with a non-null buffer.
                if (length <= 0) {
                    mIsEOS = true;
                    mMediaCodec.queueInputBuffer(inputIndex, 0, 0, presentationTimeUs,
                            MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                } else {
                    mMediaCodec.queueInputBuffer(inputIndex, 0, length, presentationTimeUs, 0);
                }
                break;
            }
        }
    }

    /**
     * Writes the codec's finished output to the muxer, adding this track on the first format.
     */
    protected void drain() {
        // Returns once release has freed the codec.
        if (mMediaCodec == null) {
            return;
        }
        MediaMuxerWrapper muxer = mWeakMuxer.get();
        if (muxer == null) {
            return;
        }
        int count = 0;
        // Ends when mIsCapturing turns false, which includes the end-of-stream output below.
        while (mIsCapturing) {
            int outputIndex = mMediaCodec.dequeueOutputBuffer(mBufferInfo, TIMEOUT_USEC);
            // Before end of stream, six empty 10 ms polls since the last written sample, about 60
            // ms, end this drain; after it, polling goes on until the final buffer or the end of
            // capture.
            if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // Wait for more output only at the end of the stream, a few times.
                if (!mIsEOS && ++count > 5) {
                    break;
                }
            } else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat format = mMediaCodec.getOutputFormat();
                // The track can be added only now, when the output format with its codec data is
                // known.
                mTrackIndex = muxer.addTrack(format);
                mMuxerStarted = true;
                // When start returns false, waits under the muxer's lock, checking isStarted every
                // 100 ms; an interrupt leaves drain.
                if (!muxer.start()) {
                    synchronized (muxer) {
                        while (!muxer.isStarted()) {
                            try {
                                muxer.wait(100);
                            } catch (InterruptedException e) {
                                return;
                            }
                        }
                    }
                }
            } else if (outputIndex >= 0) {
                ByteBuffer encodedData = mMediaCodec.getOutputBuffer(outputIndex);
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // Codec config already went to the muxer with the format.
                    mBufferInfo.size = 0;
                }
                // Samples produced before the muxer has started are dropped.
                if (mBufferInfo.size != 0 && mMuxerStarted) {
                    count = 0;
                    // Replaces the codec's timestamp with the current time from getPTSUs, which
                    // never goes backwards.
                    mBufferInfo.presentationTimeUs = getPTSUs();
                    muxer.writeSampleData(mTrackIndex, encodedData, mBufferInfo);
                    mPrevOutputPTSUs = mBufferInfo.presentationTimeUs;
                }
                // Every output buffer goes back to the codec, written or not.
                mMediaCodec.releaseOutputBuffer(outputIndex, false);
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    // End-of-stream output ends capture and this loop.
                    mIsCapturing = false;
                    break;
                }
            }
        }
    }

    /**
     * Now in microseconds, never before the last written sample (the muxer needs rising times).
     */
    protected long getPTSUs() {
        // nanoTime in microseconds, for example 5,000,000,000 ns gives 5,000,000 us.
        long result = System.nanoTime() / 1000L;
        // If the clock reads 5,000,050 after a sample at 5,000,100, the result is 5,000,100, so
        // times never fall.
        if (result < mPrevOutputPTSUs) {
            result = mPrevOutputPTSUs;
        }
        return result;
    }
}
