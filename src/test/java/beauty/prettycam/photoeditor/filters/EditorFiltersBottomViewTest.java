package beauty.prettycam.photoeditor.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import beauty.prettycam.photoeditor.resources.R;

import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.filter.gpu.normal.GPUImageToneCurveFilter;
import org.obvivex.lib.resource.widget.WBHorizontalListView;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditorFiltersBottomViewTest {

    @Test
    public void headerTapOpensItsGroupWithTheFiltersFromTheAssetsAndClosesTheOther() {
        EditorFiltersBottomView view = new EditorFiltersBottomView(RuntimeEnvironment.getApplication());
        ImageView modernIcon = (ImageView) view.findViewById(R.id.img_FilterGroup_icon7);
        assertNotNull(((BitmapDrawable) modernIcon.getDrawable()).getBitmap());

        ((View) modernIcon.getParent()).performClick();
        WBHorizontalListView modern = (WBHorizontalListView) view.findViewById(R.id.hrzlvFilter7);
        assertEquals(View.VISIBLE, modern.getVisibility());
        assertEquals(6, modern.getAdapter().getCount());
        FilterItem first = (FilterItem) modern.getAdapter().getItem(0);
        assertEquals("M1", first.getShowText());
        assertNotNull(first.getIconBitmap());
        assertNotNull(first.getFilter());

        ((View) view.findViewById(R.id.img_FilterGroup_icon2).getParent()).performClick();
        assertEquals(View.GONE, modern.getVisibility());
        WBHorizontalListView cute = (WBHorizontalListView) view.findViewById(R.id.hrzlvFilter2);
        assertEquals(7, cute.getAdapter().getCount());
    }

    @Test
    public void cuteCurveFileMakesAGreyBrighterAndPink() throws IOException {
        // The curve file behind the Cute group's C1, read as GPUImageFilterCreator hands it on.
        List<float[]> curves = GPUImageToneCurveFilter.readAcvCurves(
                RuntimeEnvironment.getApplication().getAssets().open("editor_filters/cute/mc1.acv"));
        int[] composite = GPUImageToneCurveFilter.curveTable(curves.get(0));
        int grey = 128;
        // As in the filter's curve texture: each channel through its own curve, then the composite.
        int red = composite[GPUImageToneCurveFilter.curveTable(curves.get(1))[grey]];
        int green = composite[GPUImageToneCurveFilter.curveTable(curves.get(2))[grey]];
        int blue = composite[GPUImageToneCurveFilter.curveTable(curves.get(3))[grey]];

        assertTrue(green > grey + 10);
        assertTrue(red > green + 8 && blue > green + 8);
    }
}
