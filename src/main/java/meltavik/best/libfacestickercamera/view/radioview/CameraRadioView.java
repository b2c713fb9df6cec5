/*
 * Builds a horizontal strip of ratio and layout icons. It inflates its layout, takes the icon list
 * from a CameraRadioViewManager, hands that list to a CameraRadioViewAdapter with the first item
 * preselected, and relays each item tap to an outer listener. The listener may be set at any time
 * after construction, because it is read only when a tap arrives.
 */
package meltavik.best.libfacestickercamera.view.radioview;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import meltavik.best.libfacestickercamera.R;

import org.obvivex.lib.resource.WBImageRes;

public class CameraRadioView extends FrameLayout {
    private Context mContext;

    /**
     * Outer listener; while it is null, taps still move the highlight but are reported to no one.
     */
    private OnCameraRadioViewItemClickListener onCameraRadioViewItemClickListener;

    public void setOnCameraRadioViewItemClickListener(OnCameraRadioViewItemClickListener onCameraRadioViewItemClickListener) {
        this.onCameraRadioViewItemClickListener = onCameraRadioViewItemClickListener;
    }

    public CameraRadioView(Context context) {
        super(context);
        initView(context);
    }

    public CameraRadioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CameraRadioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Shared by every constructor. A new manager is created here, so each view instance gets its
     * own list of icon resources.
     */
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_camera_radio, this, true);
        mContext = context;
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        CameraRadioViewManager manager = new CameraRadioViewManager(mContext);
        // A starting selection of 0 highlights the first entry of the manager's list; the adapter
        // stores the last argument but never reads it.
        CameraRadioViewAdapter adapter = new CameraRadioViewAdapter(mContext, manager.getResList(), 0, false);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager linearLayout = new LinearLayoutManager(mContext);
        // Horizontal orientation lays the icons out in one scrolling row instead of the default
        // vertical column.
        linearLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayout);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new CameraRadioViewAdapter.ItemClickListener() {     //item点击监听
            @Override
            public void onItemClick(View view, int pos, WBImageRes res) {
                if (onCameraRadioViewItemClickListener != null)
                    onCameraRadioViewItemClickListener.onClick(view, pos, res);
            }
        });
    }


    public interface OnCameraRadioViewItemClickListener {
        public void onClick(View view, int pos, WBImageRes resource);
    }
}
