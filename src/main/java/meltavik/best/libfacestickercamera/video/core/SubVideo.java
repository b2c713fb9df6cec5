/*
 * Serializable record of a clip's file path and duration; delete removes the file and clears both
 * fields.
 */
package meltavik.best.libfacestickercamera.video.core;

import meltavik.best.libfacestickercamera.util.FileUtils;

import java.io.Serializable;

public class SubVideo implements Serializable {
    public String mediaPath;
    public int duration;

    /**
     * Video Path
     */
    public String getMediaPath() {
        return mediaPath;
    }

    /**
     * Get video duration
     */
    public int getDuration(){
        return this.duration;
    }
    
    /**
     * Delete video
     */
    public void delete() {
        // After this, getMediaPath returns null and getDuration returns 0.
        FileUtils.deleteFile(mediaPath);
        duration = 0;
        mediaPath = null;
    }
}
