package beauty.prettycam.photoeditor.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import beauty.prettycam.photoeditor.resources.R;

import org.junit.Test;
import org.junit.runner.RunWith;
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
}
