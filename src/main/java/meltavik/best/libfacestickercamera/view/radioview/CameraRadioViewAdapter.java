/*
 * Binds a list of WBImageRes icons to RecyclerView rows and tracks one selected position. Each
 * bind sizes the row, shows the icon and draws every unselected row at reduced opacity. A tap
 * reports the item to the listener, then rebinds the old and new selected rows so that only the
 * new one appears highlighted.
 */
package meltavik.best.libfacestickercamera.view.radioview;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import meltavik.best.libfacestickercamera.R;

import java.util.List;

import org.obvivex.lib.util.ScreenInfoUtil;
import org.obvivex.lib.resource.WBImageRes;

public class CameraRadioViewAdapter extends RecyclerView.Adapter<CameraRadioViewAdapter.MyViewHolder> {
    /**
     * Index of the highlighted row; the constructor overwrites this default with the caller's
     * value.
     */
    private int selectedPos = -1;
    private List<WBImageRes> mDatas;
    private boolean isadloaded = false;
    private ItemClickListener itemClickListener;
    private Context context;

    public CameraRadioViewAdapter(Context context, List<WBImageRes> list, int selectedPos, boolean isadload) {
        this.context = context;
        this.mDatas = list;
        this.isadloaded = isadload;
        this.selectedPos = selectedPos;
    }


    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imgmain;
        View ly_main;
        ColorMatrix matrix;
        FrameLayout ly_container;

        public MyViewHolder(View itemView) {
            super(itemView);
            imgmain = (ImageView) itemView.findViewById(R.id.img_main);
            ly_container = (FrameLayout) itemView.findViewById(R.id.ly_container);
            ly_main = itemView.findViewById(R.id.ly_mian);
            ly_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The tag holds the position written by the last setDataItem call, so the
                    // resource comes from the bound row, while the listener is given
                    // getAdapterPosition().
                    int pos = (Integer) v.getTag();

                    final WBImageRes res = mDatas.get(pos);
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getAdapterPosition(), res);
                    }
                    // Both rows must be rebound. The first call restores the dim filter on the
                    // previous selection and the second clears it on the new one. Assigning
                    // selectedPos between the two calls is what lets setDataItem see the new
                    // choice.
                    notifyItemChanged(selectedPos);
                    selectedPos = getAdapterPosition();
                    notifyItemChanged(selectedPos);

                }
            });

            matrix = new ColorMatrix();
            // The RGB rows copy the source unchanged, and the alpha row multiplies alpha by 0.4.
            // An opaque pixel (alpha 255) is therefore drawn at about 102.
            matrix.set(new float[]{1, 0, 0, 0, 0,
                    0, 1, 0, 0, 0,
                    0, 0, 1, 0, 0,
                    0, 0, 0, 0.4f, 0});
        }

        public void setDataItem(List<WBImageRes> list, int pos) {
            ly_main.setTag(pos);
            final WBImageRes res = list.get(pos);

            //设置图片
            imgmain.setImageBitmap(res.getIconBitmap());

            //按钮图片宽度设置
            if (res.getName().equals("layout_line")) {
                // Both branches write the width because holders are recycled. A row last bound as
                // the 20dp divider would otherwise keep that width when it later shows a 55dp
                // icon.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ly_container.getLayoutParams();
                params.width = ScreenInfoUtil.dip2px(context, 20);
                ly_container.setLayoutParams(params);
            } else {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ly_container.getLayoutParams();
                params.width = ScreenInfoUtil.dip2px(context, 55);
                ly_container.setLayoutParams(params);
            }

            //设置选中状态
            if (selectedPos == pos) {
                if (selectedPos >= 0) {
                    if (!res.getName().equals("layout_line")) {
                        imgmain.clearColorFilter();
                    }
                }
            } else {
                imgmain.setColorFilter(new ColorMatrixColorFilter(matrix));
            }

        }
    }

    @Override
    public CameraRadioViewAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves the RecyclerView to add the row, while the parent
        // still supplies the layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.view_camera_raido_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(CameraRadioViewAdapter.MyViewHolder holder, int position) {
        holder.setDataItem(mDatas, position);
    }

    @Override
    public int getItemCount() {
        // Reads the caller's list directly, so the count follows any change made to that list.
        return mDatas.size();
    }

    public interface ItemClickListener {
        public void onItemClick(View view, int pos, WBImageRes resource);
    }
}
