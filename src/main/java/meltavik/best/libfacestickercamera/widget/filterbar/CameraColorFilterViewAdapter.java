/*
 * Feeds a horizontal list of color filters, each row showing an icon bitmap, a name and a
 * selection mark, and reports taps to an ItemClickListener. One selectedPos is shared by every
 * view holder: onBindViewHolder hands each holder the whole list plus its position, and
 * setDataItem shows the mark only on the row whose position matches. A tap, or a call to
 * setSelectedPos, moves the mark by rebinding the old row, storing the new position, then
 * rebinding the new row.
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

public class CameraColorFilterViewAdapter extends RecyclerView.Adapter<CameraColorFilterViewAdapter.MyViewHolder> {

    /**
     * The caller's list object is kept as is, so later edits to it show only after a notify call
     * on this adapter.
     */
    private List<FilterColorManagerNew.CameraGPUFilterRes> mDatas;
    private Context context;

    private ItemClickListener itemClickListener;
    /**
     * Row that shows the select icon; -1 matches no row, so nothing is marked.
     */
    private int selectedPos = -1;
    private boolean isadloaded = false;

    public CameraColorFilterViewAdapter(final Context context,List<FilterColorManagerNew.CameraGPUFilterRes> list,int selectedPos,boolean isadloaded) {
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

                    // setDataItem stored the bound position in this view's tag, so it names the
                    // row this holder last showed.
                    int ponsition = (int)v.getTag();
                    FilterColorManagerNew.CameraGPUFilterRes data = mDatas.get(ponsition);

                    if (itemClickListener != null) {
                        // The listener runs before selectedPos moves, so during the callback the
                        // adapter still holds the previous selection.
                        itemClickListener.onItemClick(v, getAdapterPosition(),data);
                    }

                    // With selectedPos 2 and a tap on row 5: row 2 rebinds with its icon hidden,
                    // selectedPos becomes 5, then row 5 rebinds with its icon shown.
                    notifyItemChanged(selectedPos);
                    selectedPos = getAdapterPosition();
                    notifyItemChanged(selectedPos);
                }
            });
        }


        public void setDataItem(final List<FilterColorManagerNew.CameraGPUFilterRes> list,final int position) {
            ly_main.setTag(position);

            // A position past the list end leaves the row invisible and returns before list.get,
            // which would throw IndexOutOfBoundsException.
            if(position >= list.size()){
                itemView.setVisibility(View.INVISIBLE);
                return;
            }else{
                itemView.setVisibility(View.VISIBLE);
            }

            FilterColorManagerNew.CameraGPUFilterRes data = list.get(position);

                imgmain.setImageBitmap(data.getIconBitmap());
                text_name.setText(data.getName());


            // Both branches set visibility because holders are recycled: a view that showed the
            // mark may be rebound to an unselected row.
            if (selectedPos == position) {

                img_select_icon.setVisibility(View.VISIBLE);

            } else {

                img_select_icon.setVisibility(View.INVISIBLE);
            }
        }


    }

    public interface ItemClickListener {
        void onItemClick(View view, int position,FilterColorManagerNew.CameraGPUFilterRes data);
    }

    /**
     * Moves the mark without calling the listener, in the same order as a tap: rebind old, assign,
     * rebind new.
     */
    public void setSelectedPos(int selectedPos) {
        notifyItemChanged(this.selectedPos);

        this.selectedPos = selectedPos;

        notifyItemChanged(this.selectedPos);
    }
}
