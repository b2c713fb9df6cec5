/*
 * Lists the three target folder choices for saving to storage.
 */
package com.miribex.makeup.libsavetosd;

public enum PrettySaveToDir {
    DCIM,
    PICTURES,
    APPPICTURES
}
