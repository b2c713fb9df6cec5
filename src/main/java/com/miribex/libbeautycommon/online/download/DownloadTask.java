package com.miribex.libbeautycommon.online.download;

import meltavik.best.libfacestickercamera.resource.onlinestore.asyncload.AsyncDownloadFileLoad;

/**
 * The listener of a material download; the download itself is AsyncDownloadFileLoad's.
 */
public class DownloadTask {

    /**
     * Callbacks on the main thread: the percent done, then onPostExecute(true) once the file is
     * saved, or onImageDownLoadFaile.
     */
    public interface DownloadListener extends AsyncDownloadFileLoad.AsyncDownloadFileListener {
    }
}
