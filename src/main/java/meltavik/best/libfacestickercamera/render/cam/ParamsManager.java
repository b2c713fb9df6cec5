package meltavik.best.libfacestickercamera.render.cam;

import android.content.Context;

import meltavik.best.libfacestickercamera.type.GalleryType;

/**
 * Settings shared by the render and record classes. context is the camera screen while it lives
 * (set by DrawerManager.createRenderThread, cleared by the screen's onDestroy).
 */
public class ParamsManager {

    public static Context context;

    /**
     * Whether the recording has an audio track; set by RecordManager.setEnableAudioRecording.
     */
    public static boolean canRecordingAudio = false;

    public static GalleryType mGalleryType = GalleryType.VIDEO;
}
