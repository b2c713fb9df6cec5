package com.effect.ai.activity;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import aiprocess.ImageProcessor;

/** Test shadow of the AI client whose requests stay pending; it records a cancel. */
@Implements(ImageProcessor.class)
public class ShadowPendingProcessor {
    static boolean cancelled;

    @Implementation
    protected int startProcess(Bitmap photo, String type) {
        cancelled = false;
        return 0;
    }

    @Implementation
    protected void cancel() {
        cancelled = true;
    }
}
