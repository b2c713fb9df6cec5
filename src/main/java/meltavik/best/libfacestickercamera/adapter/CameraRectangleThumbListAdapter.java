/*
 * Shows one tappable bitmap per entry of a BitmapProvider in a RecyclerView, marks the selected
 * row, and reports taps by position to a listener. Selection changes only through setItemSelected,
 * which redraws the affected rows; a tap by itself does not move the selection, so the listener is
 * expected to call setItemSelected.
 */
package meltavik.best.libfacestickercamera.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import meltavik.best.libfacestickercamera.R;

import com.miribex.libmakeup.material.BitmapProvider;

public class CameraRectangleThumbListAdapter extends RecyclerView.Adapter {


    /**
     * Defaults to 0, so the first row starts out selected and shows the alternate "none" flag.
     */
    private int mCurSelectedItemPos;

    private Context mContext;

    private OnRectangleThumbListItemClickListener mListener;

    private BitmapProvider mThumbRes;

    public CameraRectangleThumbListAdapter(Context context, BitmapProvider bitmapProvider) {
        mContext = context;
        mThumbRes = bitmapProvider;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.camera_item_rectangle_thumb_list_edit, parent, false);
        return new RectangleThumbViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        RectangleThumbViewHolder rectangleThumbViewHolder = (RectangleThumbViewHolder) holder;

        // Selected row 0 uses the alternate flag and other selected rows the normal one;
        // unselected rows hide both.
        if (position == mCurSelectedItemPos) {
            if (mCurSelectedItemPos == 0) {
                rectangleThumbViewHolder.mSelectedFlagNoneView.setVisibility(View.VISIBLE);
                rectangleThumbViewHolder.mSelectedFlagView.setVisibility(View.GONE);
            } else if (mCurSelectedItemPos != 0) {
                rectangleThumbViewHolder.mSelectedFlagView.setVisibility(View.VISIBLE);
                rectangleThumbViewHolder.mSelectedFlagNoneView.setVisibility(View.GONE);
            }
        } else {
            rectangleThumbViewHolder.mSelectedFlagView.setVisibility(View.GONE);
            rectangleThumbViewHolder.mSelectedFlagNoneView.setVisibility(View.GONE);
        }

        // Binds the bitmap for this position; the click listener captures the same position and
        // passes it to the listener unchanged.
        rectangleThumbViewHolder.mWigThumb.setImageBitmap(mThumbRes.getBitmap(position));
        rectangleThumbViewHolder.mWigThumb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {

                    mListener.onRectangleThumbListItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Delegates to the provider, which must be non-null, since it is also read during binding.
        return mThumbRes.getCount();
    }

    private static class RectangleThumbViewHolder extends RecyclerView.ViewHolder {
        private ImageView mWigThumb;
        private View mSelectedFlagView;
        private View mSelectedFlagNoneView;

        private RectangleThumbViewHolder(View itemView) {
            super(itemView);

            mWigThumb = (ImageView) itemView.findViewById(R.id.iv_thumb_list_item);
            mSelectedFlagView = itemView.findViewById(R.id.view_selected_flag);
            mSelectedFlagNoneView = itemView.findViewById(R.id.view_selected_flag_none);
        }
    }

    public interface OnRectangleThumbListItemClickListener {
        void onRectangleThumbListItemClick(int position);
    }

    public void setOnRectangleThumbListItemClickListener(OnRectangleThumbListItemClickListener l) {
        mListener = l;
    }

    /**
     * Always redraws the new row, even when the selection has not changed, and redraws the
     * previous row only when it differs.
     */
    public void setItemSelected(int selectedItemPos) {
        int preSelectedItemPos = mCurSelectedItemPos;

        mCurSelectedItemPos = selectedItemPos;

        notifyItemChanged(mCurSelectedItemPos);

        if (preSelectedItemPos != mCurSelectedItemPos) {
            notifyItemChanged(preSelectedItemPos);
        }
    }

}
