/*
 * Runs VideoEncoder on a 64 × 48 bitmap with a plain filter and records each listener call as
 * "frame", "finished" or "error". The test checks the order in which encodeFrame, startRecording,
 * stopRecording and release may be called: only frames between start and stop are reported, and
 * "finished" comes once even when stop is called twice. The listener runs on the encoder's thread,
 * so the event list is synchronized and the test waits by polling it.
 */
package com.miribex.prettycamera.sticker.video_effect.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.obvivex.lib.filter.gpu.father.GPUImageFilter;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoEncoderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Written from the encoder's thread and read by the test thread, hence the synchronized
     * wrapper.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private VideoEncoder encoder(File output) {
        VideoEncoder encoder = new VideoEncoder(RuntimeEnvironment.getApplication());
        encoder.setImage(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        encoder.setFilter(new GPUImageFilter());
        encoder.setOutputFile(output);
        encoder.setVideoSize(64, 48);
        encoder.setListener(new VideoEncoder.EncodeListener() {
            @Override
            public void onEncodeFinished(boolean finished, Throwable err) {
                // An error wins over the finished flag; a call with neither counts as a frame.
                events.add(err != null ? "error" : finished ? "finished" : "frame");
            }
        });
        return encoder;
    }

    private void waitFor(String event) throws InterruptedException {
        // Gives up after 300 × 10 ms, about 3 s; the later equality check then fails with the
        // events seen so far.
        for (int i = 0; i < 300 && !events.contains(event); i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void finishedComesOnceAfterTheLastFrameAndTheFileIsWritten() throws Exception {
        File output = new File(folder.getRoot(), "out.mp4");
        VideoEncoder encoder = encoder(output);
        // A frame before startRecording must produce no event: the expected list holds only the
        // three frames below.
        encoder.encodeFrame(System.nanoTime());
        encoder.startRecording();
        for (int i = 0; i < 3; i++) {
            encoder.encodeFrame(System.nanoTime());
        }
        encoder.stopRecording();
        // The second stopRecording must not add a second "finished".
        encoder.stopRecording();
        // A frame after stopping must be ignored and report nothing.
        encoder.encodeFrame(System.nanoTime());
        encoder.release();
        waitFor("finished");
        // The extra pause lets any late or duplicate event arrive before the exact list
        // comparison.
        Thread.sleep(100);

        assertEquals(java.util.Arrays.asList("frame", "frame", "frame", "finished"), events);
        assertTrue(output.exists());
    }
}
