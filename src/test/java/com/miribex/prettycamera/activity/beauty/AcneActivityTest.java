/*
 * Tests the acne tool after BeautyTools has set the picture and run face detection. One test only
 * checks that OK hands back a picture of the input size. The other clicks the tool's mode button
 * and taps the centre of the shown bitmap so a spot is treated. It then clicks the left icon to
 * undo, comparing the shown bitmap with the private originalBitmap field by identity.
 */
package com.miribex.prettycamera.activity.beauty;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.miribex.prettycamera.view.AnceView;

import it.sephiroth.android.library.imagezoom.graphics.IBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

import photo.beautycamera.selfie.prettycamera.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AcneActivityTest {

    @Test
    public void autoPassAndOkHandThePictureBack() throws Exception {
        BeautyTools.handOver(BeautyTools.picture(true));
        BeautyTools.okReturnsPicture(BeautyTools.open(AcneActivity.class));
    }

    @Test
    public void manualTapCanBeUndoneBackToTheOriginal() throws Exception {
        BeautyTools.handOver(BeautyTools.picture(true));
        AcneActivity activity = BeautyTools.open(AcneActivity.class);
        AnceView view = activity.findViewById(R.id.av_main);
        // originalBitmap is read by reflection, so renaming that field breaks this test.
        Field original = AcneActivity.class.getDeclaredField("originalBitmap");
        original.setAccessible(true);

        activity.findViewById(R.id.ll_auto_acne).performClick();
        // The tap uses the bitmap's rectangle in view coordinates, so its centre hits the picture
        // however the view has scaled or placed it.
        RectF rect = view.getBitmapRect();
        tap(view, rect.centerX(), rect.centerY());
        BeautyTools.idle();
        // assertNotSame compares object identity: after the tap the view shows a new bitmap, not
        // originalBitmap.
        assertNotSame(original.get(activity), shown(view));

        activity.findViewById(R.id.iv_left).performClick();
        BeautyTools.idle();
        // After undo the very same originalBitmap object is shown again, not an equal copy.
        assertSame(original.get(activity), shown(view));
    }

    private static void tap(AnceView view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // DOWN and UP at the same point 50 ms apart make a tap with no movement.
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static Bitmap shown(AnceView view) {
        return ((IBitmapDrawable) view.getDrawable()).getBitmap();
    }
}
