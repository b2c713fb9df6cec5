/*
 * Lets an ImageView fail to draw without crashing: onDraw runs the normal drawing and swallows
 * whatever it throws. It logs only when a non-empty name has been set through setName, appending
 * the location from setLocation when that is non-empty.
 */
package meltavik.best.libfacestickercamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class MyImageView extends ImageView {

    /**
     * Label used only in the failure log; when it is null or empty, the named message is not
     * written.
     */
    private String strNameString = null;
    private String strLocation = null;

    public MyImageView(Context context) {
        super(context);
    }


    public MyImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            if (strNameString != null && !strNameString.equals("")) {
                if (strLocation != null && !strLocation.equals(""))
                    Log.i("Lidow", "ImageView_Recycle_Error:" + strNameString + ",location:" + strLocation);
                else
                    Log.i("Lidow", "ImageView_Recycle_Error:" + strNameString);
            }
        } catch (Throwable e) {
            // Reached only for throwables that are not Exceptions, such as Errors, because the
            // earlier catch takes every Exception. This branch also logs the view id even when no
            // name is set.
            if (strNameString != null && !strNameString.equals("")) {
                if (strLocation != null && !strLocation.equals(""))
                    Log.i("Lidow", "ImageView_Recycle_Error:" + strNameString + ",location:" + strLocation);
                else
                    Log.i("Lidow", "ImageView_Recycle_Error:" + strNameString);
            }
            Log.i("Lidow", "ImageView_Recycle_Error:" + this.getId());
        }
    }

    public void setLocation(String strLocationString) {
        strLocation = strLocationString;
    }

    public void setName(String strNameString) {
        this.strNameString = strNameString;
    }

}
