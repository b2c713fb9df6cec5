package com.miribex.libmakeup.data;

/**
 * The brow landmarks (33, 42, 302, 303) of the photo as first detected, before any brow param
 * moves them. Recorded once per photo and cleared when the photo is left.
 */
public class BrowOriData {
    public static float[] origin_pos33;
    public static float[] origin_pos42;
    public static float[] origin_pos302;
    public static float[] origin_pos303;

    /**
     * True until all four points are recorded.
     */
    public static boolean isNull() {
        return origin_pos33 == null || origin_pos42 == null
                || origin_pos302 == null || origin_pos303 == null;
    }

    public static void clearDataAll() {
        origin_pos33 = null;
        origin_pos42 = null;
        origin_pos302 = null;
        origin_pos303 = null;
    }
}
