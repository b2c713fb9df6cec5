/*
 * RecyclerView adapter that wraps every cell in a PhotoItemView and keeps one leading slot without
 * data. The count is the list size plus one, position 0 is left unbound, and position p shows item
 * p - 1. A null list gives zero cells.
 */
package com.miribex.libadphotoselect.photoselect;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.obvivex.lib.service.ImageMediaItem;
import org.obvivex.lib.view.PhotoItemView;

public class PhotoGridSubGalleryAdapter extends RecyclerView.Adapter {
    private List<ImageMediaItem> items;
    private Context context;
    public PhotoGridSubGalleryAdapter(){

    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ItemPhotoViewHolder(new PhotoItemView(context));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ItemPhotoViewHolder itemPhotoViewHolder = (ItemPhotoViewHolder) viewHolder;
        bindPhotoItem(itemPhotoViewHolder, position);
    }

    @Override
    public int getItemCount() {
        if(items!=null)
            return items.size()+1;
        return 0;
    }

    public void bindPhotoItem(ItemPhotoViewHolder viewHolder, int position) {
        // Skips the leading slot and bounds the upper end: with 3 items, positions 1 to 3 map to
        // indices 0 to 2.
        if(position>0 && position<=items.size()){
            viewHolder.photoView.setDataItem(items.get(position-1),120,30);
        }

    }


    public static class ItemPhotoViewHolder extends RecyclerView.ViewHolder {
        PhotoItemView photoView;

        public ItemPhotoViewHolder(View itemView) {
            super(itemView);
            photoView = (PhotoItemView) itemView;
        }
    }


}
