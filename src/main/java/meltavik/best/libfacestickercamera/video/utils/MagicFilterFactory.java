/*
 * Returns null for every filter type code and records the last code in a static field, which each
 * instance's getFilterType reads back.
 */
package meltavik.best.libfacestickercamera.video.utils;

import android.content.Context;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class MagicFilterFactory {
    private static int mFilterType = MagicFilterType.NONE;

    public static GPUImageFilter getFilters(int type, Context context){
        mFilterType = type;
        switch (type){
            case MagicFilterType.NONE:
            default:
                return null;
        }
    }

    public int getFilterType(){
        return mFilterType;
    }
}
