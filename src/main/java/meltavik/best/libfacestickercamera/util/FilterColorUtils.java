/*
 * Stores and reads the starting color filter index in a private SharedPreferences file, catching
 * any failure instead of throwing it.
 */
package meltavik.best.libfacestickercamera.util;

import android.content.Context;
import android.content.SharedPreferences;

public class FilterColorUtils {
    public static void saveInitFilterIndex(Context context,int index){
        try {
            SharedPreferences sharedPreferences=context.getSharedPreferences("camera_color_filter", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=sharedPreferences.edit();
            editor.putInt("init_index",index);
            // commit writes synchronously, so a read right after this sees the new index.
            editor.commit();
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    public static int getInitFilterIndex(Context context){
        try {
            SharedPreferences sharedPreferences=context.getSharedPreferences("camera_color_filter", Context.MODE_PRIVATE);
            // If nothing was saved, 1 is returned. If reading throws, 0 is returned instead, so
            // callers can get either default.
            int index=sharedPreferences.getInt("init_index",1);
            return index;
        } catch (Exception e) {
            e.printStackTrace();
        }catch (Throwable e){
            e.printStackTrace();
        }
        return 0;
    }
}
