/*
 * Feeds a grid of frame border icons, one cell per FSFrameBorderRes with its bitmap loaded by
 * BitmapDbUtil from the item's icon file name. It reports the position of the cell where a touch
 * is released through OnGridBorderChangeListener. getView sizes each cell from setSize, tints the
 * icon while pressed and records the ImageView in list_borderImg. dispose later walks that list
 * and recycles each bitmap, so call it only once the grid no longer draws these cells.
 */
package meltavik.best.libfacestickercamera.Border.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import meltavik.best.libfacestickercamera.Border.Resource.FSFrameBorderRes;
import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.util.BitmapDbUtil;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.util.ScreenInfoUtil;

public class FSFrameBorderGridAdapter extends BaseAdapter {
    private Context mContext;
    private List<FSFrameBorderRes> list = new ArrayList<>();
    /**
     * Cell size handed to dip2px; 0 means unset, and getView then uses 100 for that side.
     */
    private int subWidth=0;
    private int subHeight=0;

    /**
     * Read on each getView, so a new size reaches a cell only when it is bound again; for example
     * setSize(80, 0) gives width dip2px(80) and height dip2px(100).
     */
    public void setSize(int width,int height){
        subWidth=width;
        subHeight=height;
    }
    public FSFrameBorderGridAdapter(Context mContext, List<FSFrameBorderRes> list) {
        this.mContext = mContext;
        this.list = list;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    private OnGridBorderChangeListener mListener;
    private List<ImageView> list_borderImg = new ArrayList<>();
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_frame_border_grid, null);
        }
        View root = convertView.findViewById(R.id.root);
        // The cast needs R.id.root to carry LinearLayout params; when getLayoutParams returns null
        // the cell keeps the size from its layout.
        LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)root.getLayoutParams();
        if (params!=null){
            if (subWidth==0){
                params.width= ScreenInfoUtil.dip2px(mContext,100);
            }else {
                params.width= ScreenInfoUtil.dip2px(mContext,subWidth);
            }
            if (subHeight==0){
                params.height= ScreenInfoUtil.dip2px(mContext,100);
            }else {
                params.height= ScreenInfoUtil.dip2px(mContext,subHeight);
            }
            root.setLayoutParams(params);
        }

        final ImageView img_ratio = (ImageView) convertView.findViewById(R.id.img_ratio);
        img_ratio.setImageBitmap(BitmapDbUtil.getImageFromAssetsFile(list.get(position).getIconFileName()));
        img_ratio.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Press tints with the selection color, release restores white and reports the
                // position, and cancel restores white without reporting, so an interrupted gesture
                // selects nothing.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    img_ratio.setColorFilter(mContext.getResources().getColor(R.color.camera_border_selected_color));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    img_ratio.setColorFilter(Color.WHITE);
                    mListener.onGridBorderChange(position);
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    img_ratio.setColorFilter(Color.WHITE);
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs after this listener.
                return false;
            }
        });
        // One entry per getView call, so a reused cell can appear more than once; releaseImage
        // copes with that through its null and isRecycled checks.
        list_borderImg.add(img_ratio);
        return convertView;
    }
    public void setOnGridBorderChangeListener(OnGridBorderChangeListener listener) {
        this.mListener = listener;
    }

    public interface OnGridBorderChangeListener {
        public void onGridBorderChange(int position);
    }

    public void dispose() {
        if (list_borderImg != null && list_borderImg.size() > 0) {
            for (int i = 0; i < list_borderImg.size(); i++) {
                if (list_borderImg.get(i) != null) {
                    releaseImage(list_borderImg.get(i));
                }
            }
        }
    }

    private void releaseImage(ImageView view) {
        if (view != null) {
            BitmapDrawable bd = (BitmapDrawable) view.getDrawable();
            if (bd != null) {
                view.setBackgroundResource(0);
                // Detaching the callback stops the drawable from invalidating this view after
                // release.
                bd.setCallback(null);
                Bitmap bit = bd.getBitmap();
                // The image is cleared before recycling so the view no longer draws a recycled
                // bitmap; a bitmap already recycled is skipped.
                view.setImageBitmap(null);
                if (bit != null && !bit.isRecycled()) {
                    bit.recycle();
                }
            }
        }
    }
}
