/*
 * Binds a RecyclerView of round thumbnails, with both the item count and the bitmaps coming from
 * one BitmapProvider. One row at a time is drawn as selected, and taps are reported by position to
 * an ItemClickListener. Selection changes only through setSelectedPosition, which asks for the
 * affected rows to be rebound so onBindViewHolder redraws their markers.
 */
package com.miribex.libmakeup.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miribex.libmakeup.MakeupResources;
import com.miribex.libmakeup.material.BitmapProvider;

public class CircleThumbListAdapter extends RecyclerView.Adapter {

    private Context context;
    private BitmapProvider thumbProvider;
    /**
     * Starts at 0, so the first thumbnail shows as selected until setSelectedPosition is called.
     */
    private int selectedPosition;
    private ItemClickListener listener;

    public CircleThumbListAdapter(Context context, BitmapProvider thumbProvider) {
        this.context = context;
        this.thumbProvider = thumbProvider;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(MakeupResources.Layout.item_circle_thumb_list, parent, false);
        return new ThumbHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, final int position) {
        ThumbHolder holder = (ThumbHolder) viewholder;
        // Both markers are set in each branch because a recycled holder keeps the visibility left
        // by the row it showed before.
        if (selectedPosition == position) {
            holder.selectedFlag.setVisibility(View.VISIBLE);
            holder.selectedTop.setVisibility(View.VISIBLE);
        } else {
            holder.selectedFlag.setVisibility(View.GONE);
            holder.selectedTop.setVisibility(View.GONE);
        }
        holder.thumbView.setImageBitmap(thumbProvider.getBitmap(position));

        // A new listener is attached on every bind and reports the position captured at that bind;
        // with no listener set, taps do nothing.
        holder.thumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return thumbProvider.getCount();
    }

    public void setItemClickListener(ItemClickListener l) {
        this.listener = l;
    }

    public void setSelectedPosition(int selectedPosition) {
        // Keeps the old row so both rows get redrawn. For example, moving from 2 to 5 notifies 5
        // and then 2, while setting 5 again notifies only 5.
        int laterSelectedPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        notifyItemChanged(this.selectedPosition);
        if(laterSelectedPosition != this.selectedPosition){
            notifyItemChanged(laterSelectedPosition);
        }
    }

    public interface ItemClickListener {
        void onItemClick(int index);
    }

    private static class ThumbHolder extends RecyclerView.ViewHolder {

        private ImageView thumbView;
        private View selectedFlag;
        private View selectedTop;

        private ThumbHolder(View itemView) {
            super(itemView);
            thumbView = (ImageView) itemView.findViewById(MakeupResources.Id.iv_thumb_list_item);
            selectedFlag = itemView.findViewById(MakeupResources.Id.view_selected_flag);
            selectedTop = itemView.findViewById(MakeupResources.Id.view_selected_top);
        }
    }

}
