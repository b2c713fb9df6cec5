package org.obvivex.lib.service;

import java.util.List;

/**
 * MediaStore images grouped by folder: the folders in the order of their newest image, each with
 * its images newest first.
 */
public class ScanResult {
    private final List<List<ImageMediaItem>> folderItems;
    private final List<String> folderNames;

    ScanResult(List<List<ImageMediaItem>> folderItems, List<String> folderNames) {
        this.folderItems = folderItems;
        this.folderNames = folderNames;
    }

    public List<List<ImageMediaItem>> getFolderItems() {
        return folderItems;
    }

    /** The folder's directory name, e.g. "Camera" for DCIM/Camera. */
    public String getFolderName(int index) {
        return folderNames.get(index);
    }
}
