package com.miribex.prettycamera.activity;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import aiprocess.ImageProcessor;

/**
 * Test shadow of the AI client whose requests stay pending: it records the type a screen sends and
 * whether the screen cancelled.
 */
@Implements(ImageProcessor.class)
public class ShadowPendingImageProcessor {
    public static String lastType;
    public static boolean cancelled;

    public static void clear() {
        lastType = null;
        cancelled = false;
    }

    @Implementation
    protected int startProcess(Bitmap photo, String type) {
        lastType = type;
        return 0;
    }

    @Implementation
    protected void cancel() {
        cancelled = true;
    }
}
