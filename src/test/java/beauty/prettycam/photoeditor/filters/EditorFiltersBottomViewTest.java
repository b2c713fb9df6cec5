/*
 * Robolectric tests of the editor's filter strip, built directly on the application context
 * without an activity. Tapping a group header opens that group's horizontal list and hides the one
 * opened before. The tests also check the tone-curve asset behind one filter, and how the list
 * adapter handles a reused row's preview.
 */
package beauty.prettycam.photoeditor.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import beauty.prettycam.photoeditor.resources.R;

import java.io.File;
import java.io.FileOutputStream;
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
        // Group 7's icon is already decoded at construction, so its drawable holds a bitmap before
        // any tap.
        ImageView modernIcon = (ImageView) view.findViewById(R.id.img_FilterGroup_icon7);
        assertNotNull(((BitmapDrawable) modernIcon.getDrawable()).getBitmap());

        ((View) modernIcon.getParent()).performClick();
        WBHorizontalListView modern = (WBHorizontalListView) view.findViewById(R.id.hrzlvFilter7);
        assertEquals(View.VISIBLE, modern.getVisibility());
        // Group 7 holds 6 filters; the first is shown as M1 and carries both an icon bitmap and a
        // filter built from its asset.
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

    /**
     * The test treats curve 0 as the composite and curves 1 to 3 as red, green and blue.
     */
    @Test
    public void cuteCurveFileMakesAGreyBrighterAndPink() throws IOException {
        // The curve file behind the Cute group's C1, read as GPUImageFilterCreator hands it on.
        List<float[]> curves = GPUImageToneCurveFilter.readAcvCurves(
                RuntimeEnvironment.getApplication().getAssets().open("editor_filters/cute/mc1.acv"));
        // curveTable yields a lookup indexed by input level; grey 128 is the mid level fed through
        // each channel.
        int[] composite = GPUImageToneCurveFilter.curveTable(curves.get(0));
        int grey = 128;
        // As in the filter's curve texture: each channel through its own curve, then the composite.
        int red = composite[GPUImageToneCurveFilter.curveTable(curves.get(1))[grey]];
        int green = composite[GPUImageToneCurveFilter.curveTable(curves.get(2))[grey]];
        int blue = composite[GPUImageToneCurveFilter.curveTable(curves.get(3))[grey]];

        // Green ending more than 10 above 128 means the grey got brighter; red and blue each more
        // than 8 above green tint it toward pink.
        assertTrue(green > grey + 10);
        assertTrue(red > green + 8 && blue > green + 8);
    }

    /**
     * A row view reused for a filter without a cached preview must not be left showing a bitmap
     * that was recycled.
     */
    @Test
    public void reusedRowKeepsNoRecycledPreview() throws IOException {
        EditorFiltersBottomView view = new EditorFiltersBottomView(RuntimeEnvironment.getApplication());
        ((View) view.findViewById(R.id.img_FilterGroup_icon7).getParent()).performClick();
        WBHorizontalListView modern = (WBHorizontalListView) view.findViewById(R.id.hrzlvFilter7);
        FilterItem cached = (FilterItem) modern.getAdapter().getItem(0);
        // A fresh adapter over the group's first two items, so its rows can be asked for directly.
        FilterListAdapter adapter = new FilterListAdapter(RuntimeEnvironment.getApplication(),
                new FilterItem[]{cached, (FilterItem) modern.getAdapter().getItem(1)});
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        adapter.getView(0, null, parent);
        // The first row's preview comes from the icon cache; the second has none.
        File cache = new File(Environment.getExternalStorageDirectory().getPath()
                + "/LidowFilterIcon/" + cached.getIconFileName() + cached.getShowText() + ".abc");
        cache.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cache)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Built again now that the file exists, the first row shows a preview.
        View row = adapter.getView(0, null, parent);
        ImageView preview = (ImageView) row.findViewById(R.id.item_icon_filtered);
        assertNotNull(preview.getDrawable());

        // The same row is reused for item 1, which has no cached preview: its image must then be
        // cleared or hold a bitmap that is not recycled.
        adapter.getView(1, row, parent);
        assertTrue(preview.getDrawable() == null
                || !((BitmapDrawable) preview.getDrawable()).getBitmap().isRecycled());
    }
}
