/*
 * Shows sticker groups in a five-column grid and turns taps into selection calls on a
 * ControllerContract listener. The constructor stores the groups, builds the adapter, then
 * inflates the layout and attaches the adapter to the RecyclerView. The refresh and error methods
 * let the owner update single items or the whole list as stickers load and downloads progress.
 */
package com.miribex.prettycamera.sticker;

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

public class StickerBarView extends RelativeLayout {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private Context context;
    private StickerGalleryAdapter adapter;
    List<WBStickerMaterialGroupRes> stickers;
    private ControllerContract itemSelectListener;

    public StickerBarView(Context context, List<WBStickerMaterialGroupRes> stickers) {
        super(context);
        this.context = context;
        this.stickers = stickers;
        // Order matters: initAdapter reads the context and stickers fields, and setupRecyclerView
        // needs the adapter it builds.
        initAdapter();
        setupRecyclerView(context, adapter);
    }

    private void setupRecyclerView(Context context, StickerGalleryAdapter adapter) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_sticker_bar, this, true);
        recyclerView = (RecyclerView) findViewById(photo.beautycamera.selfie.prettycamera.R.id.id_recyclerview_horizontal);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        layoutManager = new LinearLayoutManager(this.context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this.context, 5);
        // The grid manager with 5 columns is the one attached to the RecyclerView.
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    public void setSelectListener(ControllerContract listener){
        this.itemSelectListener = listener;
    }


    public void initAdapter(){
        adapter = new StickerGalleryAdapter(context,stickers);
        // setSelectListener must be called before any item is tapped, since these handlers call
        // the listener without a null check.
        adapter.setOnItemClickListener(new StickerGalleryAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int sCurSelectStickerPos) {
                // Position 0 means no sticker: the shared selection becomes -1 and the controller
                // is told -1; every other position is stored and passed on as is, always with -2
                // as the last argument.
                if (sCurSelectStickerPos == 0) {
                    MakeupStatus.StickerStatus.sCurSelectStickerPos = -1;
                    itemSelectListener.actionSelect(true,-1,-2);
                    return;
                }
                MakeupStatus.StickerStatus.sCurSelectStickerPos = sCurSelectStickerPos;
                itemSelectListener.actionSelect(true,sCurSelectStickerPos,-2);
            }

            @Override
            public void onItemClickCancel(int position) {
                // A cancelled tap passes its position without changing the stored selection.
                itemSelectListener.actionSelect(true,position,-2);
            }
        });
    }

    public void refreshAdapter(){
        adapter.notifyDataSetChanged();
    }

    public void refreshItem(int pos){
        adapter.notifyItemChanged(pos);
    }

    public void setItemSelected(int pos){
        if (adapter != null)
            adapter.setItemSelected(pos);
    }

    public void setItemDownloadError(int pos){
        if (adapter != null) {
            adapter.setItemDownloadError(pos);
        }
    }

}
