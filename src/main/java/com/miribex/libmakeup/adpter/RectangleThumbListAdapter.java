/*
 * Feeds a RecyclerView of rectangular thumbnails, taking the item count and each bitmap from a
 * BitmapProvider by position. Taps are passed to an OnThumbClickListener, and the highlighted row
 * only moves when the caller invokes setSelectedPosition, which re-binds the previous and new
 * rows.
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

public class RectangleThumbListAdapter extends RecyclerView.Adapter {

    private Context context;
    private BitmapProvider thumbSource;
    private OnThumbClickListener listener;
    /**
     * Index of the row whose flag is shown; it starts at the first thumbnail.
     */
    private int selectedPosition = 0;

    public RectangleThumbListAdapter(Context context, BitmapProvider thumbSource) {
        this.context = context;
        this.thumbSource = thumbSource;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(MakeupResources.layout.item_rectangle_thumb_list, parent, false);
        ThumbHolder thumbHolder = new ThumbHolder(view);
        return thumbHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ThumbHolder thumbHolder = (ThumbHolder) holder;
        // Set both ways on every bind, since a recycled holder may still carry the flag from
        // another row.
        if (position == selectedPosition) {
            thumbHolder.selectedFlag.setVisibility(View.VISIBLE);
        } else {
            thumbHolder.selectedFlag.setVisibility(View.GONE);
        }
        // The bitmap is requested from the provider on every bind, so scrolling back to a row asks
        // for it again.
        thumbHolder.thumbImage.setImageBitmap(thumbSource.getBitmap(position));

        thumbHolder.thumbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Only reports the tap; the highlight stays where it is until
                    // setSelectedPosition is called.
                    listener.onThumbClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return thumbSource.getCount();
    }

    public void setListener(OnThumbClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        int oldPos = selectedPosition;
        selectedPosition = position;
        // Notifies the new row, and the old one only if it differs, so reselecting the current row
        // costs a single re-bind.
        notifyItemChanged(selectedPosition);
        if (oldPos != selectedPosition) {
            notifyItemChanged(oldPos);
        }
    }

    private static class ThumbHolder extends RecyclerView.ViewHolder {
        private ImageView thumbImage;
        private View selectedFlag;

        private ThumbHolder(View itemView) {
            super(itemView);
            thumbImage = (ImageView) itemView.findViewById(MakeupResources.id.iv_thumb_list_item);
            selectedFlag = itemView.findViewById(MakeupResources.id.view_selected_flag);
        }
    }

    public interface OnThumbClickListener {
        void onThumbClick(int position);
    }
}
