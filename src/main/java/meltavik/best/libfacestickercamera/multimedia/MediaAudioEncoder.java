/*
 * Records the microphone into an AAC track (mono, 44.1 kHz, 64 kbps) for the muxer. prepare builds
 * and starts the codec and reports onPrepared. startRecording turns on the base capture state,
 * then starts a thread that reads PCM, passes each read to encode with a timestamp, and calls
 * frameAvailableSoon to wake the drain thread. When stop is requested, the base encoder thread
 * calls signalEndOfInputStream, which first joins the reading thread; that thread's loop has
 * already been told to end by mRequestStop.
 */
package meltavik.best.libfacestickercamera.multimedia;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * AAC track recorded from the microphone (mono, 44.1 kHz) by its own reading thread.
 */
public class MediaAudioEncoder extends MediaEncoder {
    private static final String MIME_TYPE = MediaFormat.MIMETYPE_AUDIO_AAC;
    private static final int SAMPLE_RATE = 44100;
    private static final int BIT_RATE = 64000;
    /**
     * Both the read size and the capacity of the read buffer.
     */
    private static final int SAMPLES_PER_FRAME = 1024;

    /**
     * Set by startRecording; cleared by release on the encoder thread after the join.
     */
    private Thread mAudioThread;

    public MediaAudioEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener) {
        super(muxer, listener);
    }

    @Override
    void prepare() throws IOException {
        // Channel count 1, matching CHANNEL_IN_MONO.
        MediaFormat format = MediaFormat.createAudioFormat(MIME_TYPE, SAMPLE_RATE, 1);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_MONO);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        mMediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
        mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mMediaCodec.start();
        mListener.onPrepared(this);
    }

    @Override
    void startRecording() {
        // Called first so mIsCapturing is already true when the new thread tests its loop
        // condition; otherwise the loop could end at once.
        super.startRecording();
        mAudioThread = new Thread(new Runnable() {
            @Override
            public void run() {
                recordAudio();
            }
        }, "AudioThread");
        mAudioThread.start();
    }

    @Override
    protected void release() {
        mAudioThread = null;
        super.release();
    }

    /**
     * The reading thread ends on the stop request; waiting for it puts its last frame into the codec
     * before the end of the stream, and keeps it from the codec that release then frees.
     */
    @Override
    protected void signalEndOfInputStream() {
        // The field is read once into a local, since release sets it to null.
        Thread audioThread = mAudioThread;
        if (audioThread != null) {
            try {
                audioThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the end of stream is still queued.
                Thread.currentThread().interrupt();
            }
        }
        super.signalEndOfInputStream();
    }

    /**
     * Reads the microphone and encodes it while capturing.
     */
    private void recordAudio() {
        int minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // At least 1024 x 25 = 25,600 bytes, or the platform minimum if that is larger.
        int bufferSize = Math.max(SAMPLES_PER_FRAME * 25, minBufferSize);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        try {
            // If the recorder did not initialize, the method returns and the finally block still
            // releases it.
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                return;
            }
            // Direct, as AudioRecord.read(ByteBuffer, int) requires.
            ByteBuffer buffer = ByteBuffer.allocateDirect(SAMPLES_PER_FRAME);
            audioRecord.startRecording();
            while (mIsCapturing && !mRequestStop) {
                buffer.clear();
                // Returns the bytes read, or a negative error code that is skipped.
                int length = audioRecord.read(buffer, SAMPLES_PER_FRAME);
                if (length > 0) {
                    // position then flip give limit = length and position 0, so encode copies
                    // exactly length bytes; for 1024 bytes read, the limit is 1024.
                    buffer.position(length);
                    buffer.flip();
                    encode(buffer, length, getPTSUs());
                    frameAvailableSoon();
                }
            }
            audioRecord.stop();
        } finally {
            // Runs even when read or encode throws.
            audioRecord.release();
        }
    }
}
