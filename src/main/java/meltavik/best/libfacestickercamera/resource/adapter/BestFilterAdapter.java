/*
 * Backs a horizontal filter bar in which each GPUFilterRes becomes a square cell sized from the
 * bar height, showing an icon loaded in the background, its display text, a like mark and an
 * optional divider. getView builds or rebinds cells, tags each image view with the resource it
 * currently shows, and records the last view for each position in posViewMap. setSelectedStatus
 * and setLikeSelected use that map and tag to update a cell in place only while it still shows the
 * same item. Otherwise they only change selectpos or currentLikeSelected, which getView reads on
 * the next bind. dispose recycles the holders' bitmaps.
 */
package meltavik.best.libfacestickercamera.resource.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.view.BorderImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.obvivex.instafilter.resource.GPUFilterRes;
import org.obvivex.lib.util.ScreenInfoUtil;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.IconLoadCallback;

public class BestFilterAdapter extends BaseAdapter {

    /**
     * Every holder created by getView, kept so dispose can recycle their bitmaps.
     */
    private List<BestFilterAdapter.Holder> holderArr = new ArrayList<>();
    /**
     * The value -1 means nothing is selected; getView and setSelectedStatus draw the border on the
     * view for this position.
     */
    private int selectpos = -1;
    private Context mContext;
    private GPUFilterRes[] mResArray;
    private LayoutInflater mInflater;
    /**
     * Last view handed out for each position. A recycled view also stays mapped under positions it
     * showed earlier, so callers compare its image tag with mResArray[position] before trusting an
     * entry.
     */
    HashMap<Integer, View> posViewMap = new HashMap<Integer, View>();
    BestFilterAdapter.Holder mCurSelectedHolder;
    /**
     * Image view that currently has the selection border, so setSelectedStatus can clear it when
     * the selection moves.
     */
    BorderImageView mCurSelectedItem;

    /**
     * A resource counts as liked when its show text is a substring of this string. It stays null
     * when the constructor gets an empty string.
     */
    private String mLikeFiltersStr = null;
    /**
     * Positions stored as decimal strings, toggled by setLikeSelected.
     */
    private List<String> currentLikeSelected = new ArrayList<String>();
    /**
     * Initial border colour; getView overwrites it from R.color.camera_filter_color on every call.
     */
    private int mSelectBorderColor = Color.argb(185, 87, 215, 194);
    /**
     * Size of the leading liked group; the divider is shown under the cell at index sum_like - 1.
     */
    private int sum_like = 0;

    public int getSelectpos() {
        return selectpos;
    }

    /**
     * Cell side length in pixels; every cell dimension is a fraction of it.
     */
    private int mBarHeight;

    private boolean isBottomSelState = false;


    public BestFilterAdapter(Context context, GPUFilterRes[] aList, int barHeight, String likeFiltersStr, int sum_like) {
        this.mContext = context;
        this.mBarHeight = barHeight;
        this.sum_like = sum_like;
        if (likeFiltersStr != null && likeFiltersStr.length() > 0) {
            this.mLikeFiltersStr = likeFiltersStr;
        }
        this.mResArray = aList;

        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * A holder that is later reused through convertView is not added back, so a second dispose
     * does not reach it.
     */
    public void dispose() {

        for (int i = 0; i < holderArr.size(); i++) {
            holderArr.get(i).dispose();
        }
        holderArr.clear();
    }

    @Override
    public int getCount() {
        return mResArray != null ? mResArray.length : 0;
    }

    @Override
    public Object getItem(int i) {
        return mResArray != null ? mResArray[i] : null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Sizes are set only when a view is inflated. With mBarHeight 100 the cell is 100x100 and the
     * image 80x80. The name box is 80 wide, 20 tall and starts 60 down, so it overlays the lower
     * part of the image.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // Read on every call so the border uses the current resource colour.
        mSelectBorderColor = mContext.getResources().getColor(R.color.camera_filter_color);
        final WBRes res = mResArray[position];
        res.setContext(mContext);
        Holder holder;
        final View itemView;
        if (convertView == null) {

            itemView = mInflater.inflate(R.layout.stickercamera_adapter_filter_item, viewGroup, false);

            ViewGroup ly_item = (ViewGroup) itemView.findViewById(R.id.ly_item);
            ViewGroup.LayoutParams param_ly = ly_item.getLayoutParams();
            param_ly.height = mBarHeight;
            param_ly.width = mBarHeight;
            ly_item.setLayoutParams(param_ly);

            FrameLayout ly_filter_item = (FrameLayout) itemView.findViewById(R.id.ly_filter_item);
            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) ly_filter_item.getLayoutParams();
            param.height = (int) (mBarHeight * 0.8f);
            param.gravity = Gravity.CENTER_VERTICAL;
            ly_filter_item.setLayoutParams(param);

            BorderImageView img_main = (BorderImageView) itemView.findViewById(R.id.img_main);
            FrameLayout.LayoutParams param_mainimg = (FrameLayout.LayoutParams) img_main.getLayoutParams();
            param_mainimg.height = (int) (mBarHeight * 0.8f);
            param_mainimg.width = (int) (mBarHeight * 0.8f);
            img_main.setLayoutParams(param_mainimg);

            TextView txt_name = (TextView) itemView.findViewById(R.id.txt_name);
            FrameLayout.LayoutParams param_txt = (FrameLayout.LayoutParams) txt_name.getLayoutParams();
            param_txt.topMargin = (int) (mBarHeight * 0.6f);
            param_txt.height = (int) (mBarHeight * 0.2f);
            param_txt.width = (int) (mBarHeight * 0.8f);
            // Converts the 0.2 * barHeight pixel box to dip and divides by 1.3 so the text fits
            // inside that box; a box that converts to 10 dip gives a text size of about 7.7 dip.
            float textsize = ScreenInfoUtil.px2dip(mContext, mBarHeight * 0.2f);
            txt_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textsize / 1.3f);
            txt_name.setLayoutParams(param_txt);

            ImageView img_like = (ImageView) itemView.findViewById(R.id.img_like);
            FrameLayout.LayoutParams param_img_like = (FrameLayout.LayoutParams) img_like.getLayoutParams();
            img_like.setLayoutParams(param_img_like);


            View filter_like_divide_line = itemView.findViewById(R.id.filter_like_divide_line);

            ViewGroup ly_main = (ViewGroup) itemView.findViewById(R.id.ly_main);
            RelativeLayout.LayoutParams mainparam = (RelativeLayout.LayoutParams) ly_main.getLayoutParams();
            mainparam.addRule(RelativeLayout.CENTER_IN_PARENT);
            ly_main.setLayoutParams(mainparam);

            holder = new Holder();
            holder.imageView = img_main;
            holder.likeView = img_like;
            holder.txt_name = txt_name;
            holder.filter_like_divide_line = filter_like_divide_line;
            // imageView and borderImageview refer to the same view, so a tag set through one is
            // seen through the other.
            holder.borderImageview = img_main;
            if (selectpos == position) {
                mCurSelectedItem = holder.borderImageview;
                mCurSelectedHolder = holder;
                holder.borderImageview.setBorderColor(mSelectBorderColor);
                holder.borderImageview.setShowBorder(true);
                holder.borderImageview.invalidate();
            }
            itemView.setTag(holder);

            holderArr.add(holder);

        } else {
            itemView = convertView;
            holder = (BestFilterAdapter.Holder) itemView.getTag();
            holder.borderImageview.setTag(res);
            // A recycled view may still carry the border of an earlier selection, so the border is
            // turned off unless this is the selected position.
            if (selectpos != position) {
                holder.borderImageview.setShowBorder(false);
            } else {
                mCurSelectedItem = holder.borderImageview;
                holder.borderImageview.setBorderColor(mSelectBorderColor);
                holder.borderImageview.setShowBorder(true);
            }
            holder.borderImageview.setImageBitmap(null);
        }
        if (holder == null) {
            return null;
        }
        if (mResArray != null) {
            // Clears the image view and tags it with this item before a new icon is requested.
            holder.imageView.setImageBitmap(null);
            holder.borderImageview.setTag(res);
            res.setContext(mContext);
            final BestFilterAdapter.Holder _holder = holder;
            res.getAsyncIconBitmap(new IconLoadCallback() {
                @Override
                public void postIcon(Bitmap bitmap) {
                    // The tag check drops an icon that arrives after the view has been rebound to
                    // another resource, so a slow load cannot overwrite a newer item.
                    if (bitmap != null && _holder.borderImageview.getTag() == res) {
                        _holder.imageView.setImageBitmap(bitmap);
                    }
                }
            });
            holder.txt_name.setText(res.getShowText());

            // The saved-string test is a substring match on the show text; positions toggled
            // through setLikeSelected are also shown as liked.
            if ((mLikeFiltersStr != null && mLikeFiltersStr.contains(res.getShowText())) || currentLikeSelected.contains("" + position)) {
                holder.likeView.setVisibility(View.VISIBLE);
            } else {
                holder.likeView.setVisibility(View.INVISIBLE);
            }

            // Marks the end of the liked group: with sum_like 3 only position 2 shows it, and with
            // sum_like 0 no cell does.
            if (sum_like > 0 && position == sum_like - 1) {
                holder.filter_like_divide_line.setVisibility(View.VISIBLE);
            } else {
                holder.filter_like_divide_line.setVisibility(View.INVISIBLE);
            }
        }
        // Replaces any earlier view for this position; the same view may remain mapped under other
        // positions.
        posViewMap.put(position, itemView);

        return itemView;
    }

    /**
     * selectpos is always stored. The border changes now only if the position's last view still
     * shows it; otherwise getView applies it.
     */
    public void setSelectedStatus(int position) {

        selectpos = position;
        View view = posViewMap.get(position);
        // A view whose tag is a different resource has since been rebound to another item, so it
        // is treated as absent.
        if (view != null && ((BestFilterAdapter.Holder) view.getTag()).borderImageview.getTag() != mResArray[position]) {
            view = null;
        }
        if (view != null) {
            BestFilterAdapter.Holder holder = (BestFilterAdapter.Holder) view.getTag();
            // When the selection moves to another view, the old view loses its border first, so at
            // most one tracked view shows it.
            if (holder.borderImageview != mCurSelectedItem) {
                if (mCurSelectedItem != null) {
                    mCurSelectedItem.setShowBorder(false);
                    mCurSelectedItem.invalidate();
                }
                mCurSelectedItem = holder.borderImageview;
                mCurSelectedHolder = holder;
            }
            if (mCurSelectedItem != null) {
                mCurSelectedItem.setBorderColor(mSelectBorderColor);
                mCurSelectedItem.setShowBorder(true);
                mCurSelectedItem.invalidate();
            }
        }
    }

    /**
     * Toggles the like mark for position. If the mapped view still shows this item, the current
     * state comes from its visible mark; otherwise it is recomputed with the same rule getView
     * uses. Only currentLikeSelected and the visible mark change here, never the saved string.
     */
    public void setLikeSelected(int position) {
        if (posViewMap != null && posViewMap.size() > position) {
            View view = posViewMap.get(position);
            Holder holder = (Holder) view.getTag();
            boolean shown = holder.borderImageview.getTag() == mResArray[position];
            boolean liked = shown ? holder.likeView.getVisibility() == View.VISIBLE
                    : (mLikeFiltersStr != null && mLikeFiltersStr.contains(mResArray[position].getShowText())) || currentLikeSelected.contains("" + position);
            if (liked) {
                if (currentLikeSelected.contains("" + position)) {
                    currentLikeSelected.remove("" + position);
                }
                if (shown) {
                    holder.likeView.setVisibility(View.INVISIBLE);
                }
            } else {
                if (!currentLikeSelected.contains("" + position)) {
                    currentLikeSelected.add("" + position);
                }
                if (shown) {
                    holder.likeView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Views of one cell, stored as the item view's tag so a recycled view can be rebound without
     * looking them up again.
     */
    private static class Holder {
        public ImageView imageView;
        public ImageView likeView;
        public TextView txt_name;
        public View filter_like_divide_line;
        public BorderImageView borderImageview;

        /**
         * Takes the drawable before clearing the view so its bitmap can still be recycled
         * afterwards, and skips bitmaps that are already recycled. It casts the drawable to
         * BitmapDrawable.
         */
        private void recycleImageView(ImageView imageView) {
            if (imageView != null) {
                Drawable drawable = imageView.getDrawable();
                imageView.setImageBitmap(null);
                if (drawable != null) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                    bitmapDrawable.setCallback(null);
                    Bitmap bt = bitmapDrawable.getBitmap();
                    if (bt != null && !bt.isRecycled()) {
                        bt.recycle();
                    }
                }
            }
        }

        public void dispose() {
            recycleImageView(imageView);
            recycleImageView(likeView);
        }

    }
}
