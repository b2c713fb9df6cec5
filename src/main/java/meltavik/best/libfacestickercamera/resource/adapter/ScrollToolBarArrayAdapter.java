/*
 * Adapter for a scrolling tool bar of image resources, in which each WBRes, cast to WBImageRes,
 * becomes a fixed-size cell with an icon, an optional caption and a select_bg overlay. Item size,
 * scale type and overlay alpha are read only when a cell is inflated, so those setters affect only
 * cells created afterwards. The shared icon from setIconImageView is applied on every bind.
 * setSelectPosition recycles the held bitmaps and then asks the list to rebind all cells.
 */
package meltavik.best.libfacestickercamera.resource.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import meltavik.best.libfacestickercamera.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.obvivex.lib.util.ScreenInfoUtil;
import org.obvivex.lib.resource.WBImageRes;
import org.obvivex.lib.resource.WBRes;

/**
 * 用于ToolScrollBar的Adapter类
 */

public class ScrollToolBarArrayAdapter extends ArrayAdapter<WBRes> {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Holder of every inflated cell so dispose can reach it; entries are never removed.
     */
    private List<Holder> holderArray = new ArrayList<>();
    /**
     * The value -1 means no selection; the cell at this position hides select_bg.
     */
    private int selectedPos = -1;
    /**
     * Last view bound for each position and for each resource, overwritten on every bind.
     */
    HashMap<Integer, View> posViewMap = new HashMap<Integer, View>();
    HashMap<WBImageRes, View> resViewMap = new HashMap<WBImageRes, View>();

    /**
     * Cell size in dip, converted to pixels when a cell is inflated.
     */
    private int itemHeight = 70;
    private int itemWidth = 70;
    private ScaleType scaleType = ScaleType.FIT_CENTER;
    private float itemAlpha = 1.0f;
    /**
     * When set, this replaces the icon of every item.
     */
    private Bitmap item_icon;

    public ScrollToolBarArrayAdapter(Context context, WBRes[] textures) {
        super(context, R.layout.view_toolscrollbar_item, textures);
        mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
    }

    /**
     * dispose runs before notifyDataSetChanged, so held bitmaps are recycled before each visible
     * cell is bound again.
     */
    public void setSelectPosition(int pos) {

        selectedPos = pos;
        dispose();
        notifyDataSetChanged();
    }

    /**
     * The holders stay in holderArray and their views are reused afterwards; only the text, image
     * and held bitmap are cleared.
     */
    public void dispose() {
        for (int i = 0; i < holderArray.size(); i++) {
            Holder item = holderArray.get(i);
            item.iconName.setText("");
            item.iconImageView.setImageBitmap(null);
            if (item.iconBitmap != null && !item.iconBitmap.isRecycled()) {
                item.iconBitmap.recycle();
            }
            item.iconBitmap = null;
        }
    }


    /**
     * Inflates and sizes a new cell or rebinds a recycled one, then sets its icon, caption and
     * overlay visibility.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WBImageRes imageRes = (WBImageRes) getItem(position);
        imageRes.setContext(mContext);

        Holder holder;
        final View itemView;
        if (convertView == null) {
            itemView = mInflater.inflate(R.layout.view_toolscrollbar_item, parent, false);

            ImageView img = (ImageView) itemView.findViewById(R.id.img_item);
            img.setScaleType(scaleType);

            View ___root = itemView.findViewById(R.id.root);
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) ___root.getLayoutParams();
            if (param != null) {
                param.height = ScreenInfoUtil.dip2px(mContext, itemHeight);
                param.width = ScreenInfoUtil.dip2px(mContext, itemWidth);
            }
            ___root.setLayoutParams(param);

            FrameLayout.LayoutParams param2 = (FrameLayout.LayoutParams) img.getLayoutParams();
            if (param2 != null) {
                param2.width = ScreenInfoUtil.dip2px(mContext, itemWidth);
                param2.height = ScreenInfoUtil.dip2px(mContext, itemHeight);
            }

            TextView txt = (TextView) itemView.findViewById(R.id.item_text);

            View select_bg = itemView.findViewById(R.id.select_bg);
            select_bg.setAlpha(itemAlpha);

            // Text visibility follows the item shown; reused views update it below.
            if (imageRes.getIsShowText()) {
                txt.setVisibility(View.VISIBLE);
            } else {
                txt.setVisibility(View.GONE);
            }

            img.setTag(imageRes);

            holder = new Holder();
            holder.iconImageView = img;
            holder.iconName = txt;
            // Kept so the bitmap can be recycled when this cell is reused or disposed.
            holder.iconBitmap = imageRes.getIconBitmap();
            holder.select_bg = select_bg;
            itemView.setTag(holder);
            holderArray.add(holder);
        } else {
            itemView = convertView;
            holder = (Holder) itemView.getTag();
            holder.iconImageView.setTag(imageRes);
            holder.iconName.setVisibility(imageRes.getIsShowText() ? View.VISIBLE : View.GONE);
            holder.iconImageView.setImageBitmap(null);
            // Recycles the bitmap held from inflation before the cell shows another resource.
            // Later binds leave iconBitmap null, so only the first resource's bitmap is recycled
            // here.
            if (holder.iconBitmap != null && !holder.iconBitmap.isRecycled()) {
                holder.iconBitmap.recycle();
            }
            holder.iconBitmap = null;
        }

        if (item_icon == null) {
            holder.iconImageView.setImageBitmap(imageRes.getIconBitmap());

        } else {
            holder.iconImageView.setImageBitmap(item_icon);
        }
        holder.iconName.setText(imageRes.getName());
        // The overlay marks unselected items; the selected item is the only one shown without it.
        if (selectedPos != position) {
            holder.select_bg.setVisibility(View.VISIBLE);
        } else {
            holder.select_bg.setVisibility(View.GONE);
        }
        posViewMap.put(position, itemView);
        resViewMap.put(imageRes, itemView);
        return itemView;
    }

    /**
     * Takes effect only for cells inflated after the call, as do setScaleType and setItemAlpha.
     */
    public void setItemSize(int width, int height) {
        itemWidth = width;
        itemHeight = height;
    }

    public void setScaleType(ScaleType type) {
        scaleType = type;
    }

    public void setItemAlpha(float alpha) {
        itemAlpha = alpha;
    }

    public void setIconImageView(Bitmap bitmap) {
        item_icon = bitmap;
    }

    /**
     * Views and bitmap of one cell, stored as the item view's tag.
     */
    private class Holder {
        public ImageView iconImageView;
        public TextView iconName;
        public Bitmap iconBitmap;
        public View select_bg;
    }


}
