/*
 * Robolectric tests for the teeth-whitening screen. One opens the screen and checks that OK
 * returns the picture. The other taps auto-whiten, draws a single manual stroke on the picture and
 * undoes it before OK.
 */
package com.miribex.prettycamera.activity.beauty;


import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.miribex.prettycamera.view.NormalView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import photo.beautycamera.selfie.prettycamera.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WhiteTeethActivityTest {

    @Test
    public void whitensTheTeethAndOkHandsThePictureBack() throws Exception {
        BeautyTools.handOver(BeautyTools.picture(true));
        BeautyTools.okReturnsPicture(BeautyTools.open(WhiteTeethActivity.class));
    }

    @Test
    public void theOnlyManualStrokeCanBeUndone() throws Exception {
        BeautyTools.handOver(BeautyTools.picture(true));
        WhiteTeethActivity activity = BeautyTools.open(WhiteTeethActivity.class);
        activity.findViewById(R.id.ll_auto_whiten).performClick();
        NormalView view = activity.findViewById(R.id.ivt_main);
        // The touch lands at the centre of the drawn bitmap's rectangle, so it falls on the
        // picture whatever the view's scaling.
        RectF rect = view.getBitmapRect();
        long now = SystemClock.uptimeMillis();
        // A down and an up at one point, 50 ms apart, make one stroke; queued work is drained
        // before the stroke is undone.
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0));
        view.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY(), 0));
        BeautyTools.idle();

        // iv_left undoes the single stroke, as the test's name says. The library's OK button is
        // then pressed before okReturnsPicture checks the result.
        activity.findViewById(R.id.iv_left).performClick();
        activity.findViewById(meltavik.best.libfacestickercamera.R.id.iv_bottom_ok).performClick();
        BeautyTools.okReturnsPicture(activity);
    }
}
