/*
 * Lists frame aspect-ratio choices, each cell showing the icon and name of an
 * FSFrameBorderRatioRes. A tap anywhere on a cell reports that item's frame shape and icon through
 * OnRatioChangeListener. Cell sizing follows the same rule as the border grid: the setSize values,
 * or 100 when a value is 0, passed through dip2px each time a cell is bound.
 */
package meltavik.best.libfacestickercamera.Border.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import meltavik.best.libfacestickercamera.Border.Resource.FSFrameBorderManager;
import meltavik.best.libfacestickercamera.Border.Resource.FSFrameBorderRatioRes;
import meltavik.best.libfacestickercamera.R;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.util.ScreenInfoUtil;

public class FSFrameBorderRatioAdapter extends BaseAdapter {
    private Context mContext;
    private List<FSFrameBorderRatioRes> list = new ArrayList<>();
    /**
     * 0 means unset; getView then uses 100 for that side.
     */
    private int subWidth=0;
    private int subHeight=0;

    public void setSize(int width,int height){
        subWidth=width;
        subHeight=height;
    }
    public FSFrameBorderRatioAdapter(Context mContext, List<FSFrameBorderRatioRes> list) {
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

    private OnRatioChangeListener mListener;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_frame_border_ratio, null);
        }
        View root = convertView.findViewById(R.id.root);
        // Needs R.id.root to carry LinearLayout params; if it has none, sizing is skipped and the
        // layout's own size stays.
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

        ImageView img_ratio = (ImageView) convertView.findViewById(R.id.img_ratio);
        TextView text_ratio = (TextView) convertView.findViewById(R.id.text_ratio);
        // Captured as final so the click listener, replaced on every bind, reports the item this
        // cell shows now rather than one from before the view was reused.
        final FSFrameBorderRatioRes res = list.get(position);
        img_ratio.setImageBitmap(res.getIcon());
        text_ratio.setText(res.getName());

        // The listener receives the same icon bitmap that the cell displays, together with the
        // item's frame shape.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    mListener.onRatioChange(res.getFrameShape(), res.getIcon());
            }
        });
        return convertView;
    }
    public void setOnRatioChangeListener(OnRatioChangeListener listener) {
        this.mListener = listener;
    }

    public interface OnRatioChangeListener {
        public void onRatioChange(FSFrameBorderManager.FrameShape shape, Bitmap ratioIcon);
    }
}
