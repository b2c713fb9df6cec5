package meltavik.best.libfacestickercamera.render.cam;

import java.nio.ByteBuffer;

/**
 * Receives the frame read back from the display surface after takePicture: RGBA bytes, bottom row
 * first as glReadPixels returns them.
 */
public interface CaptureFrameCallback {

    void onFrameCallback(ByteBuffer buffer, int width, int height);
}
