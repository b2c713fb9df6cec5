package org.obvivex.lib.service;

/**
 * Receives a scan's result on the main thread; null when MediaStore could not be queried.
 */
public interface ScanCallback {
    void onScanFinished(ScanResult result);
}
