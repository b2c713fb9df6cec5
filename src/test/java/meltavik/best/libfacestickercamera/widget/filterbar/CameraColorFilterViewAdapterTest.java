/*
 * Tests the colour filter adapter's selection mark and click report. It also checks one lookup
 * table image with a helper that repeats the shader's sampling arithmetic on the CPU. layout()
 * measures and lays the list out so view holders exist, and mark() reads the img_select_icon
 * visibility that shows which item is selected.
 */
package meltavik.best.libfacestickercamera.widget.filterbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import meltavik.best.libfacestickercamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.bitmap.BitmapUtil;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class CameraColorFilterViewAdapterTest {

    @Test
    public void tapMovesTheSelectionMarkAndReportsThatFilter() {
        Context context = RuntimeEnvironment.getApplication();
        // The adapter is built on the manager's resource list, so list positions are the manager's
        // filter order.
        FilterColorManagerNew manager = new FilterColorManagerNew(context);
        CameraColorFilterViewAdapter adapter =
                new CameraColorFilterViewAdapter(context, manager.resList, -1, false);
        // The anonymous listener can only write to final locals, so one-element arrays carry the
        // reported position and filter out.
        final FilterColorManagerNew.CameraGPUFilterRes[] reported = new FilterColorManagerNew.CameraGPUFilterRes[1];
        final int[] reportedPos = {-1};
        adapter.setItemClickListener(new CameraColorFilterViewAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, FilterColorManagerNew.CameraGPUFilterRes data) {
                reportedPos[0] = position;
                reported[0] = data;
            }
        });
        RecyclerView list = new RecyclerView(context);
        // With no item animator, a changed item is rebound in place on the next layout, so the
        // mark visibility can be read straight after.
        list.setItemAnimator(null);
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        // Set before the first layout, so the first bind already shows the mark on position 1.
        adapter.setSelectedPos(1);
        layout(list);
        assertEquals(View.VISIBLE, mark(list, 1));
        assertEquals(View.INVISIBLE, mark(list, 2));

        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ly_mian).performClick();
        // The click changes the selection; only a fresh layout rebinds the items so the marks can
        // be read.
        layout(list);

        assertEquals(2, reportedPos[0]);
        // Position 2 in the manager's list is the WHITE_1 filter.
        assertEquals(FilterColorManagerNew.CameraFilterType.WHITE_1, reported[0].getCameraFilterType());
        assertEquals(View.INVISIBLE, mark(list, 1));
        assertEquals(View.VISIBLE, mark(list, 2));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void breezeLookupImageMakesAGreyCooler() {
        Context context = RuntimeEnvironment.getApplication();
        // The picture LookupFilter64 gets for LUT_6 (Breeze), loaded as the factory loads it.
        Bitmap table = BitmapUtil.loadFromAssets(context.getResources(), "filter/camera_filter/lut_6.png");
        // The image must be 64 px wide: 4 tiles across of 16 texels each, as the helper below
        // assumes.
        assertEquals(64, table.getWidth());

        // 8 * 17 = 136, which is 8/15 of 255, so this grey falls on the table's 16-step grid.
        int grey = 8 * 17;
        int mapped = lookup(table, 4, 8 / 15f, 8 / 15f, 8 / 15f);
        // The shader mixes the mapped colour in by the factory's 0.8.
        float red = grey + 0.8f * (Color.red(mapped) - grey);
        float blue = grey + 0.8f * (Color.blue(mapped) - grey);

        // Cooler means red falls more than 4 below the grey and blue rises more than 8 above it.
        assertTrue(red < grey - 4);
        assertTrue(blue > grey + 8);
    }

    /**
     * ColorFilter.lookupShader's arithmetic for a colour on the table's grid: blue picks the tile,
     * red and green the texel in it, read at its centre.
     */
    private static int lookup(Bitmap table, int tilesPerRow, float r, float g, float b) {
        int size = table.getWidth();
        // With 16 tiles, blue picks tile floor(b * 15), so b = 0 is tile 0 and b = 1 is tile 15.
        int tile = (int) Math.floor(b * (tilesPerRow * tilesPerRow - 1));
        // Integer division happens before the result is stored as a float, so tile 6 gives row 1.
        float quadY = tile / tilesPerRow;
        // Column is what remains of the tile index after the row: tile 6 gives 6 - 1 * 4 = 2.
        float quadX = tile - quadY * tilesPerRow;
        // The span between the first and last texel centres in a tile: 1/4 - 1/64 = 0.234375.
        float span = 1f / tilesPerRow - 1f / size;
        // Half a texel in from the tile's left edge, then across by r; r = 0 hits the first texel
        // centre, and r = 1 the last at 0.015625 + 0.234375 = 0.25 for column 0.
        float x = quadX / tilesPerRow + 0.5f / size + span * r;
        float y = quadY / tilesPerRow + 0.5f / size + span * g;
        // Scaling back by the width and truncating turns texel centres into integer pixel indices.
        return table.getPixel((int) (x * size), (int) (y * size));
    }

    private static void layout(RecyclerView list) {
        // Exact 2000 x 300 specs give the list a fixed size wide enough to bind the positions the
        // test reads.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 300);
    }

    private static int mark(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.img_select_icon).getVisibility();
    }
}
