/*
 * Feeds a RecyclerView of round colour swatches from a PaletteColors source, with the first slot
 * drawn white with a "none" icon. Each bound item forwards taps to an OnFoundationClickListener by
 * position, but the adapter never changes its own selection. The caller must call
 * setSelectedPosition, which re-binds the old and new rows so the selection markers move with it.
 */
package com.miribex.libmakeup.adpter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miribex.libbeautycommon.view.CircleImageView;
import com.miribex.libmakeup.MakeupResources;
import com.miribex.libmakeup.material.PaletteColors;

public class FoundationListAdapter extends RecyclerView.Adapter {

    private Context context;
    private PaletteColors colorSource;
    private OnFoundationClickListener listener;
    /**
     * Starts at 0 by field default, so the "none" slot is marked selected until
     * setSelectedPosition is called.
     */
    private int selectedPosition;

    public FoundationListAdapter(Context context, PaletteColors colorSource) {
        this.context = context;
        this.colorSource = colorSource;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(MakeupResources.layout.item_foundation_list, parent, false);
        FoundationHolder foundationHolder = new FoundationHolder(view);
        return foundationHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FoundationHolder foundationHolder = (FoundationHolder) holder;
        // Slot 0 ignores the palette and shows the white "none" look, while every other position
        // takes colorSource.getColor(position); getItemCount still counts slot 0 within
        // colorSource.getCount().
        if (position == 0) {
            foundationHolder.image.setDrawColor(Color.WHITE);
            foundationHolder.image.setImageResource(MakeupResources.drawable.ic_list_item_selected_none);
        } else {
            foundationHolder.image.setDrawColor(colorSource.getColor(position));
        }
        // Both markers are set on every bind because holders are recycled; without the GONE branch
        // a reused row could keep a stale selection.
        if (position == selectedPosition) {
            foundationHolder.selectedFlag.setVisibility(View.VISIBLE);
            foundationHolder.selectedTop.setVisibility(View.VISIBLE);
        } else {
            foundationHolder.selectedFlag.setVisibility(View.GONE);
            foundationHolder.selectedTop.setVisibility(View.GONE);
        }
        foundationHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the position given at bind time and nothing more, so moving the
                    // selection is left to the listener.
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return colorSource.getCount();
    }

    public void setListener(OnFoundationClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        int oldPos = selectedPosition;
        selectedPosition = position;

        // Re-binds only the affected rows: moving from 2 to 5 refreshes row 5 then row 2, while
        // selecting 3 again refreshes row 3 once.
        notifyItemChanged(selectedPosition);
        if (oldPos != selectedPosition) {
            notifyItemChanged(oldPos);
        }
    }

    private static class FoundationHolder extends RecyclerView.ViewHolder {

        private CircleImageView image;
        private View selectedFlag;
        private View selectedTop;

        private FoundationHolder(View itemView) {
            super(itemView);
            image = (CircleImageView) itemView.findViewById(MakeupResources.id.iv_foundation_list_item);
            selectedFlag = itemView.findViewById(MakeupResources.id.view_selected_flag);
            selectedTop = itemView.findViewById(MakeupResources.id.view_selected_top);
        }
    }

    public interface OnFoundationClickListener {
        void onItemClick(int position);
    }
}
