/*
 * Binds a RecyclerView of color swatches from a PaletteColors source, each labelled with a
 * one-based number, with one swatch marked as selected. Taps on a swatch go by position to a
 * ColorClickListener. Selection changes only through setSelectedPosition, which rebinds the old
 * and new rows, and getSelectedPosition lets callers read the current choice back.
 */
package com.miribex.libmakeup.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miribex.libmakeup.MakeupResources;
import com.miribex.libmakeup.material.PaletteColors;

public class ColorListAdapter extends RecyclerView.Adapter {

    private Context context;
    private PaletteColors colorProvider;
    private ColorClickListener listener;
    /**
     * Defaults to 0, so the first swatch is marked until another position is set.
     */
    private int selectedPosition;

    public ColorListAdapter(Context context, PaletteColors colorProvider) {
        this.context = context;
        this.colorProvider = colorProvider;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(MakeupResources.Layout.item_color_list, parent, false);
        return new ColorHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ColorHolder holder = (ColorHolder) viewHolder;

        // The label is one-based: position 0 shows "1" and position 7 shows "8".
        holder.indexText.setText(String.valueOf(position + 1));
        // The flag is set in both branches because recycled holders keep the visibility of their
        // previous row.
        if (selectedPosition == position) {
            holder.selectedFlag.setVisibility(View.VISIBLE);
        } else {
            holder.selectedFlag.setVisibility(View.GONE);
        }
        // The same view shows the color and receives the tap, so the whole swatch is the touch
        // target.
        holder.colorView.setBackgroundColor(colorProvider.getColor(position));

        holder.colorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onColorItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return colorProvider.getCount();
    }

    public void setColorClickListener(ColorClickListener l) {
        this.listener = l;
    }

    public void setSelectedPosition(int selectedPosition) {
        // Keeps the old row so it can be redrawn without the flag. For example, going from 3 to 6
        // notifies 6 and then 3, while reselecting 6 notifies only 6.
        int laterSelectedPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        notifyItemChanged(this.selectedPosition);
        if(laterSelectedPosition != this.selectedPosition){
            notifyItemChanged(laterSelectedPosition);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public interface ColorClickListener {
        void onColorItemClick(int index);
    }

    private static class ColorHolder extends RecyclerView.ViewHolder {

        private View colorView;
        private View selectedFlag;

        private TextView indexText;

        private ColorHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(MakeupResources.Id.view_color_list_item);
            selectedFlag = itemView.findViewById(MakeupResources.Id.view_selected_flag);
            indexText = (TextView) itemView.findViewById(MakeupResources.Id.txt_color_index);
        }
    }
}
