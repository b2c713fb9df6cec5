package meltavik.best.libfacestickercamera.widget.filterbar;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import meltavik.best.libfacestickercamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CameraColorFilterViewAdapterTest {

    @Test
    public void tapMovesTheSelectionMarkAndReportsThatFilter() {
        Context context = RuntimeEnvironment.getApplication();
        FilterColorManagerNew manager = new FilterColorManagerNew(context);
        CameraColorFilterViewAdapter adapter =
                new CameraColorFilterViewAdapter(context, manager.resList, -1, false);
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
        list.setItemAnimator(null);
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        adapter.setSelectedPos(1);
        layout(list);
        assertEquals(View.VISIBLE, mark(list, 1));
        assertEquals(View.INVISIBLE, mark(list, 2));

        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ly_mian).performClick();
        layout(list);

        assertEquals(2, reportedPos[0]);
        assertEquals(FilterColorManagerNew.CameraFilterType.WHITE_1, reported[0].getCameraFilterType());
        assertEquals(View.INVISIBLE, mark(list, 1));
        assertEquals(View.VISIBLE, mark(list, 2));
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 300);
    }

    private static int mark(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.img_select_icon).getVisibility();
    }
}
