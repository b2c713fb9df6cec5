package com.miribex.libbeautycommon.online.material;

import android.content.Context;

import com.miribex.libbeautycommon.online.download.DownloadTask;

import meltavik.best.libfacestickercamera.resource.onlinestore.asyncload.AsyncDownloadFileLoad;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * One material of the online store: its name, thumbnail and zip addresses, the lowest app version
 * it needs, and the folder its zip is unpacked into. The zip is fetched to that folder's path plus
 * ".zip".
 */
public class MaterialRes {

    private final String name;
    private final String thumbUrl;
    private final String zipUrl;
    private final String minVersion;
    private final String localPath;

    public MaterialRes(String name, String thumbUrl, String zipUrl, String minVersion, String localPath) {
        this.name = name;
        this.thumbUrl = thumbUrl;
        this.zipUrl = zipUrl;
        this.minVersion = minVersion;
        this.localPath = localPath;
    }

    public String getName() {
        return name;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getMinVersion() {
        return minVersion;
    }

    /**
     * The folder holding the unpacked files.
     */
    public String getLocalPath() {
        return localPath;
    }

    /**
     * True once the folder holds any file.
     */
    public boolean isDownloaded() {
        String[] files = new File(localPath).list();
        return files != null && files.length > 0;
    }

    /**
     * Starts fetching the zip; the listener hears the progress and the result.
     */
    public void download(Context context, DownloadTask.DownloadListener listener) {
        new AsyncDownloadFileLoad(listener).execute(zipUrl, getTempFile().getPath());
    }

    /**
     * Unpacks the fetched zip into the folder. Entries that would land outside it are skipped.
     */
    public void unpack() throws IOException {
        File dir = new File(localPath);
        String dirPath = dir.getCanonicalPath() + File.separator;
        byte[] buffer = new byte[8192];
        ZipInputStream in = new ZipInputStream(new FileInputStream(getTempFile()));
        try {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(dir, entry.getName());
                if (!target.getCanonicalPath().startsWith(dirPath)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(target);
                try {
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            in.close();
        }
    }

    public void deleteTempFile() {
        getTempFile().delete();
    }

    private File getTempFile() {
        return new File(localPath + ".zip");
    }
}
