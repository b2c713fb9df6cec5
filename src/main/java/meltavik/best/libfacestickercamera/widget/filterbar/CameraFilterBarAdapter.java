/*
 * Binds the filters of a FilterColorManager into a horizontal bar of icon-and-name items with a
 * selection mark, and passes each tap to an ItemClickListener. The single selectedPos is read at
 * bind time and moved on each tap by rebinding the old and the new row. FilterBarView creates this
 * adapter with -1, so no item is marked until the first tap.
 */
package meltavik.best.libfacestickercamera.widget.filterbar;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import meltavik.best.libfacestickercamera.R;

import java.util.List;

import org.obvivex.instafilter.resource.GPUFilterRes;
import org.obvivex.lib.util.PreferencesUtil;

public class CameraFilterBarAdapter extends RecyclerView.Adapter<CameraFilterBarAdapter.MyViewHolder> {

    /**
     * The caller's list object is kept as is; edits to it show only after a notify call.
     */
    private List<FilterColorManager.CameraGPUFilterRes> mDatas;
    private Context context;

    private ItemClickListener itemClickListener;
    private int selectedPos = -1;
    private boolean isadloaded = false;

    public CameraFilterBarAdapter(final Context context,List<FilterColorManager.CameraGPUFilterRes> list,int selectedPos,boolean isadloaded) {
        this.context = context;
        this.mDatas = list;
        this.isadloaded = isadloaded;
        this.selectedPos = selectedPos;

    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        MyViewHolder vh;

          View root = LayoutInflater.from(context).inflate(R.layout.view_camera_filter_bar_item, parent, false);
          vh = new MyViewHolder(root);
        return vh;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.setDataItem(mDatas,position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imgmain;
        ImageView img_select_icon;
        FrameLayout ly_container;
        TextView text_name;
        View ly_main;
        public MyViewHolder(View itemView) {
            super(itemView);
            imgmain  = (ImageView) itemView.findViewById(R.id.img_main);
            img_select_icon  = (ImageView) itemView.findViewById(R.id.img_select_icon);
            text_name = (TextView) itemView.findViewById(R.id.text_name);
            ly_container = (FrameLayout) itemView.findViewById(R.id.ly_container);
            ly_main = itemView.findViewById(R.id.ly_mian);


            ly_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The position comes from the tag that setDataItem set when this holder was
                    // last bound.
                    int ponsition = (int)v.getTag();
                    FilterColorManager.CameraGPUFilterRes data = mDatas.get(ponsition);

                    if (itemClickListener != null) {
                        // The callback runs before selectedPos changes, so the adapter still holds
                        // the old selection while it runs.
                        itemClickListener.onItemClick(v, getAdapterPosition(),data);
                    }

                    // With selectedPos -1 and a tap on row 3, the notify for -1 matches no row,
                    // selectedPos becomes 3, and row 3 rebinds with its icon shown.
                    notifyItemChanged(selectedPos);
                    selectedPos = getAdapterPosition();
                    notifyItemChanged(selectedPos);
                }
            });
        }


        public void setDataItem(final List<FilterColorManager.CameraGPUFilterRes> list,final int position) {
            ly_main.setTag(position);

            // Positions past the list end leave the item invisible and return before list.get
            // could throw.
            if(position >= list.size()){
                itemView.setVisibility(View.INVISIBLE);
                return;
            }else{
                itemView.setVisibility(View.VISIBLE);
            }

            FilterColorManager.CameraGPUFilterRes data = list.get(position);
            PreferencesUtil.get(context, "camera_filterbar_icon_like", ""+data.getName());

                imgmain.setImageBitmap(data.getIconBitmap());
                text_name.setText(data.getName());


            // Visibility is set both ways because a recycled view may carry the icon from an
            // earlier selected row.
            if (selectedPos ==  position) {

                img_select_icon.setVisibility(View.VISIBLE);

            } else {

                img_select_icon.setVisibility(View.INVISIBLE);
            }

        }


    }

    public interface ItemClickListener {
        /**
         * CameraGPUFilterRes items from mDatas are passed here as GPUFilterRes, so that type must
         * stay assignable to GPUFilterRes.
         */
        void onItemClick(View view, int position,GPUFilterRes data);
    }
}
