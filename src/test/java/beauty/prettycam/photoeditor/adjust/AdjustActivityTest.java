/*
 * Robolectric tests of AdjustActivity. They hand it the source bitmap through the static
 * BitmapTransfer.srcBitmap field and the extra OnSrcBitmapEdit, drive its seek bars, and read the
 * filter back from the GPUImageView. The first test checks that a brightness slider value reaches
 * the brightness filter, and that OK ends the activity with RESULT_OK and a result bitmap. The
 * second checks that switching to the color bar adds a second filter and does not replace the
 * first.
 */
package beauty.prettycam.photoeditor.adjust;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.instafilter.AdjustValues;
import org.obvivex.lib.bitmap.transfer.BitmapTransfer;
import org.obvivex.lib.filter.gpu.GPUImageView;
import org.obvivex.lib.filter.gpu.adjust.GPUImageBrightnessFilter;
import org.obvivex.lib.filter.gpu.adjust.GPUImageRGBFilter;
import org.obvivex.lib.filter.gpu.father.GPUImageFilter;
import org.obvivex.lib.filter.gpu.father.GPUImageFilterGroup;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import beauty.prettycam.photoeditor.res.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdjustActivityTest {

    @Test
    public void sliderValueReachesTheFilterAndOkReturnsTheAdjustedBitmap() throws Exception {
        // The source goes in through a static field, so it is set before setup runs the activity's
        // creation.
        BitmapTransfer.srcBitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        Intent intent = new Intent().putExtra("OnSrcBitmapEdit", true);
        ActivityController<AdjustActivity> controller = Robolectric.buildActivity(AdjustActivity.class, intent).setup();
        AdjustActivity activity = controller.get();

        ((SeekBar) activity.findViewById(R.id.editorbmenu_bright_seekbar)).setProgress(90);

        GPUImageFilter filter = ((GPUImageView) activity.findViewById(R.id.editor)).getFilter();
        assertTrue(filter instanceof GPUImageFilterGroup);
        GPUImageFilter brightness = ((GPUImageFilterGroup) filter).getFilters().get(0);
        assertTrue(brightness instanceof GPUImageBrightnessFilter);
        // Reads the private field mBrightness by reflection, so the test depends on that field's
        // name; the expected value comes from the same AdjustValues.toBrightness mapping of
        // progress 90.
        Field value = GPUImageBrightnessFilter.class.getDeclaredField("mBrightness");
        value.setAccessible(true);
        assertEquals(AdjustValues.toBrightness(90), value.getFloat(brightness), 1e-6f);

        activity.findViewById(R.id.adjust_sure).performClick();
        // Saving may complete asynchronously, so this loop polls up to 100 times, 20 ms apart
        // (about 2 seconds), running queued main-looper work each time until the activity is
        // finishing.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNotNull(BitmapTransfer.resultBitmap);
        // Width 40 is the source's, so the result was not rescaled in width.
        assertEquals(40, BitmapTransfer.resultBitmap.getWidth());
    }

    @Test
    public void brightnessEditIsKeptAfterSwitchingToTheColorBar() {
        BitmapTransfer.srcBitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        Intent intent = new Intent().putExtra("OnSrcBitmapEdit", true);
        AdjustActivity activity = Robolectric.buildActivity(AdjustActivity.class, intent).setup().get();

        ((SeekBar) activity.findViewById(R.id.editorbmenu_bright_seekbar)).setProgress(90);
        // After the switch the group must still hold brightness first, with the RGB color filter
        // added second.
        activity.findViewById(R.id.fl_color).performClick();
        ((SeekBar) activity.findViewById(R.id.editorbmenu_color_seekbar)).setProgress(80);

        GPUImageFilter filter = ((GPUImageView) activity.findViewById(R.id.editor)).getFilter();
        assertEquals(2, ((GPUImageFilterGroup) filter).getFilters().size());
        assertTrue(((GPUImageFilterGroup) filter).getFilters().get(0) instanceof GPUImageBrightnessFilter);
        assertTrue(((GPUImageFilterGroup) filter).getFilters().get(1) instanceof GPUImageRGBFilter);
    }
}
