/*
 * Pairs a Path with the stroke width it was drawn at, as SmoothView stores finished strokes.
 */
package com.miribex.prettycamera.view;

import android.graphics.Path;

public class StrokePath {

    private Path path;

    private int width;

    public StrokePath(Path path, int width) {
        this.path = path;
        this.width = width;
    }

    public StrokePath() {
    }
}
