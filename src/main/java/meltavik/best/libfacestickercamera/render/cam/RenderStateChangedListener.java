/*
 * Callbacks reporting camera errors and whether the preview started successfully.
 */
package meltavik.best.libfacestickercamera.render.cam;

public interface RenderStateChangedListener {

    void cameraError(Throwable e);

    void onPreviewing(boolean succeed);

}
