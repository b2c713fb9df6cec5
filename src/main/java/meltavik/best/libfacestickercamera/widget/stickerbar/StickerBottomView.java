/*
 * Builds a bottom bar that shows sticker groups in a five-column grid and reports taps to a
 * ControllerContract presenter. The constructor first creates the StickerGalleryAdapter with its
 * click listener, then inflates the layout, sets the bar height and attaches the adapter. A
 * presenter must be bound before any item is tapped, because the listener calls it without a null
 * check; unbind clears it again. The refresh and selection methods forward to the adapter, and
 * dispose detaches it from the list.
 */
package meltavik.best.libfacestickercamera.widget.stickerbar;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.adapter.StickerGalleryAdapter;
import com.miribex.libmakeup.data.MakeupStatus;
import meltavik.best.libfacestickercamera.resource.onlinestore.resource.WBStickerMaterialGroupRes;

import com.miribex.libbeautycommon.listener.ControllerContract;

import java.util.List;

public class StickerBottomView extends RelativeLayout {

    private RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private StickerGalleryAdapter mAdapter;
    private Context mContext;
    private ControllerContract cameraStickerPresenter;
    List<WBStickerMaterialGroupRes> wbGroupRess;
    private int bar_height;

    /**
     * Casts to ControllerContract, so any other non-null type throws ClassCastException.
     */
    public void bind(Object o) {
        bind((ControllerContract) o);
    }

    public StickerBottomView(Context context, int bar_height, List<WBStickerMaterialGroupRes> wbGroupRess) {
        super(context);
        mContext = context;
        this.bar_height = bar_height;
        this.wbGroupRess = wbGroupRess;
        // initAdapter must come first because init attaches mAdapter to the list; the other order
        // would attach null.
        initAdapter();
        init(context,mAdapter);

    }

    private void init(Context context, final StickerGalleryAdapter mAdapter) {
        mContext = context;
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_camera_sticker_bottom_view, this, true);

        RelativeLayout mCameraBottomLayout = (RelativeLayout)findViewById(R.id.camera_filter_layout);
        LayoutParams layoutParams = (LayoutParams)mCameraBottomLayout.getLayoutParams();
        // The height is written into the existing params before the first layout, so the bar comes
        // out bar_height pixels tall.
        layoutParams.height = bar_height;
        mRecyclerView = (RecyclerView) findViewById(R.id.id_recyclerview_horizontal);
        SimpleItemAnimator animator = (SimpleItemAnimator) mRecyclerView.getItemAnimator();
        // Turning off change animations keeps notifyItemChanged from cross-fading the updated
        // cell.
        animator.setSupportsChangeAnimations(false);

        linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 5);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mAdapter);


    }

    public void bind(ControllerContract presenter) {
        cameraStickerPresenter = presenter;
    }
    public void unbind() {
        cameraStickerPresenter = null;
    }


    public void initAdapter() {
        mAdapter = new StickerGalleryAdapter(mContext, wbGroupRess);
        mAdapter.setOnItemClickListener(new StickerGalleryAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position 0 clears the selection: both the stored position and the presenter get
                // -1, while other positions pass through unchanged.
                if (position == 0){
                    MakeupStatus.StickerStatus.sCurSelectStickerPos = -1;
                    cameraStickerPresenter.actionSelect(true,-1, -2);

                }else {
                    MakeupStatus.StickerStatus.sCurSelectStickerPos = position;
                    cameraStickerPresenter.actionSelect(true,position,-2);

                }

            }
            @Override
            public void onItemClickCancel(int pos) {
                // A cancelled click sends the same actionSelect call with the given position but
                // leaves MakeupStatus as it was.
                cameraStickerPresenter.actionSelect(true,pos,-2);

            }
        });
    }

    public void refreshRes(){
        // Rebinds every cell, whereas refreshRes(int) below redraws only one.
        mAdapter.notifyDataSetChanged();
    }
    public void refreshRes(int pos){
        mAdapter.notifyItemChanged(pos);
    }

    public void setItemSelected(int filterPosition) {
        // Calls are dropped when no adapter exists.
        if (mAdapter != null)
            mAdapter.setItemSelected(filterPosition);
    }

    public void setItemDownloadError(int filterPosition) {
        if (mAdapter != null)
            mAdapter.setItemDownloadError(filterPosition);
    }

    public void dispose() {
        if (this.mRecyclerView != null) {
            // Detaching the adapter lets the list release its view holders; a second call does
            // nothing because the field is then null.
            mRecyclerView.setAdapter(null);
            mRecyclerView = null;
        }
    }
}
