package recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The holder of a CommonAdapter row: its item view, which the adapter's convert fills.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
