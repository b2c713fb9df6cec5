/*
 * Holds one touch stroke as the ordered segment paths that MaskPainter replays.
 */
package com.miribex.libbeautycommon.mask;

import java.util.ArrayList;

public class PathGroup {
   private ArrayList<StrokePath> paths = new ArrayList<>();

    public ArrayList<StrokePath> getPaths() {
        // Returns the live list, which MaskPainter appends to directly.
        return paths;
    }
}
