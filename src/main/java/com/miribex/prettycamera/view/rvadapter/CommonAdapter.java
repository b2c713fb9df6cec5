/*
 * Adapter over the caller's list. onCreateViewHolder inflates the layout that getLayoutId returns
 * for the view type, and onBindViewHolder calls convert and then installs a row click handler.
 * getItemViewType is not overridden, so unless a subclass does so, every row has view type 0 and
 * uses one layout.
 */
package com.miribex.prettycamera.view.rvadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import recycler.BaseViewHolder;

/**
 * A list adapter whose subclass names each row's layout and fills it; a tap on a row reports its
 * position to the click listener.
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    private final List<T> dataList;
    private OnItemClickListener onItemClickListener;

    public CommonAdapter(Context context, List<T> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    /**
     * Receives the view type, not a position; with the inherited getItemViewType this is 0 for
     * every row.
     */
    public abstract int getLayoutId(int viewType);

    public abstract void convert(BaseViewHolder holder, int position, T item);

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(context).inflate(getLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final BaseViewHolder holder, int position) {
        convert(holder, position, dataList.get(position));
        // The listener field is read at click time, so a listener set after the rows are bound
        // still receives the clicks.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // getAdapterPosition gives the row's current position rather than the one it was
                // bound at, so it stays right after inserts or removals; during a pending layout
                // change it can be RecyclerView.NO_POSITION (-1).
                onItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
