/*
 * RecyclerView adapter over the caller's list. getItemViewType returns the layout id for the
 * position, onCreateViewHolder inflates that view type directly as a layout resource, and
 * onBindViewHolder hands the item at the position to bindItem. getLayoutId must therefore return a
 * real layout resource id.
 */
package com.miribex.prettycamera.view.rvadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import holder.RecyclerViewHolder;

/**
 * Shows a list of items, each in the layout that getLayoutId gives for its position, bound by
 * bindItem.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
    private final Context context;
    private final List<T> items;

    public BaseRecyclerAdapter(Context context, List<T> items) {
        this.context = context;
        // The caller's list itself is kept, so changes to it show up once the caller notifies the
        // adapter.
        this.items = items;
    }

    public abstract int getLayoutId(int position);

    public abstract void bindItem(RecyclerViewHolder holder, int position, T item);

    /** The view type is the item's layout id. */
    @Override
    public int getItemViewType(int position) {
        return getLayoutId(position);
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so the parent's layout params are applied while RecyclerView does
        // the attaching itself.
        return new RecyclerViewHolder(LayoutInflater.from(context).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        bindItem(holder, position, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
