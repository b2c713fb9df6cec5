/*
 * Offers static event entry points whose bodies are empty, so every call returns at once. No call
 * reads its arguments or changes makeupPath.
 */
package meltavik.best.libfacestickercamera.tools;

import android.content.Context;

public class CameraPointEventUtil {

    private static String makeupPath = "";

    private static void pointCameraMakeupSaveEvent(Context context, String categoryType, int resid){}
    private static void pointCameraMakeupSaveEvent(Context context, String categoryType, int resid, int position){}

    public static void pointCameraMakeupSelectedResourceEvent(Context context){}

    public static void pointMakeupPathEvent(Context context, String path, boolean ln){}
}
