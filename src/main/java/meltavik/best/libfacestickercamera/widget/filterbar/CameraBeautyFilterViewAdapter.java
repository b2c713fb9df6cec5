/*
 * Binds a horizontal list of beauty filter entries into a RecyclerView, with each item one 5.5th
 * of the screen wide. Position 0 acts as a reset button whose icon shows whether any of five
 * static MakeupStatus progress values differs from its default. Other positions show their
 * selected icon when they match selectedPos. A click writes the chosen position into
 * MakeupStatus.BeautyFilterStatus, notifies the listener, and redraws the old and new selection,
 * and setSelectedPos does the same redraw from outside. Call refreshRestBtnState after those
 * progress values change so the reset item is rebound.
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
import com.miribex.libmakeup.data.MakeupStatus;

import java.util.List;

import org.obvivex.lib.util.ScreenInfoUtil;

public class CameraBeautyFilterViewAdapter extends RecyclerView.Adapter<CameraBeautyFilterViewAdapter.MyViewHolder> {

    private Context context ;
    private List<FilterBeautyManager.CameraBeautyFilterRes> mDatas;
    private ItemClickListener itemClickListener;
    /**
     * Position of the highlighted item, where -1 means none until a click or setSelectedPos
     * changes it.
     */
    private int selectedPos = -1;
    /**
     * Holds the reset state recorded at the last bind of item 0, so refreshRestBtnState can skip a
     * rebind when nothing changed.
     */
    private boolean curIsResetBtEnable = false;// 重置按钮的状态，true:为彩色
    public CameraBeautyFilterViewAdapter(Context context, List<FilterBeautyManager.CameraBeautyFilterRes> mDatas, int curSelectedPos,boolean resetEnable){
        this.context = context;
        this.mDatas =mDatas;
        selectedPos = curSelectedPos;
    }

    public void setItemClickListener(ItemClickListener l){
        itemClickListener = l;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_camera_makeupfilter_bar_item,parent,false);
        // The width is ScreenInfoUtil.getScreenWidth(context) divided by 5.5, truncated to an int. For example, 1080 gives
        // 196.
        float item_width = ScreenInfoUtil.getScreenWidth(context) / 5.5f;

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = (int)item_width;
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.setDataItem(mDatas,position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    /**
     * Returns true as soon as any of the five progress values differs from its default: 40 for
     * slim face and slim nose, 0 for enlarge eye and short face, and 50 for smoothing. For
     * example, slim face at 40 and enlarge eye at 10 gives true.
     */
    private boolean checkRestBtnEnable() {
        if (MakeupStatus.SlimFaceStatus.sCurSlimFaceProgress != 40) {
            return true;
        } else if (MakeupStatus.EnlargeEyeStatus.sCurEnlargeEyeProgress != 0) {
            return true;
        } else if (MakeupStatus.ShortFaceStatus.sCurShortFaceProgress != 0) {
            return true;
        } else if (MakeupStatus.SlimNoseStatus.sCurSlimNoseProgress != 40) {
            return true;
        } else if (MakeupStatus.BeautySmoothStatus.sCurBeautySmoothProgress != 50) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compares the freshly computed state with the one recorded at the last bind of item 0 and
     * rebinds only that item when they differ. Rebinding goes through setDataItem, which then
     * updates curIsResetBtEnable.
     */
    public void refreshRestBtnState(){
        if(curIsResetBtEnable != checkRestBtnEnable()){
            notifyItemChanged(0);
        }
    }


    class MyViewHolder  extends RecyclerView.ViewHolder{
        ImageView imgmain;
        TextView text_name;
        FrameLayout ly_container;
        View ly_main;
        public MyViewHolder(View itemView) {
            super(itemView);
            imgmain =  itemView.findViewById(R.id.img_main);
            text_name = itemView.findViewById(R.id.text_name);
            ly_container = itemView.findViewById(R.id.ly_container);

            ly_main = itemView.findViewById(R.id.ly_mian);
            ly_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the position set at bind time, while the listener call and the
                    // selection use getAdapterPosition, which is the holder's current position in
                    // the adapter.
                    int pos = (int)v.getTag();
                    FilterBeautyManager.CameraBeautyFilterRes res = mDatas.get(pos);
                    MakeupStatus.BeautyFilterStatus.sCurBeautyFilterPos= pos;
                    if(itemClickListener != null){
                        itemClickListener.onItemClick(v,getAdapterPosition(),res);
                    }
                    // 刷新选择状态
                    notifyItemChanged(selectedPos);
                    selectedPos = getAdapterPosition();
                    notifyItemChanged(selectedPos);
                }
            });
        }
        public void setDataItem(List<FilterBeautyManager.CameraBeautyFilterRes> mDatas, final int position){
            ly_main.setTag(position);
            if(position >= mDatas.size()){
                itemView.setVisibility(View.INVISIBLE);
            }else {
                itemView.setVisibility(View.VISIBLE);
                FilterBeautyManager.CameraBeautyFilterRes res = mDatas.get(position);
                if (position == 0) {

                    // When reset is possible the plain icon is shown, and otherwise the
                    // selected-state icon is shown. Item 0 is never drawn as selected through
                    // selectedPos.
                    if(checkRestBtnEnable()){
                        curIsResetBtEnable = true;
                        imgmain.setImageBitmap(res.getIconBitmap());
                    }else {
                        curIsResetBtEnable = false;
                        imgmain.setImageBitmap(res.getIconSelectedBitmap());
                    }
                    text_name.setText(res.getName());
                } else {
                    text_name.setText(res.getName());

                    if (selectedPos == position) {
                        imgmain.setImageBitmap(res.getIconSelectedBitmap());
                    } else {
                        imgmain.setImageBitmap(res.getIconBitmap());
                    }
                }
            }

        }

    }

    public interface ItemClickListener{
        void onItemClick(View v, int pos, FilterBeautyManager.CameraBeautyFilterRes mRes);
    }

    public void setSelectedPos(int curSelectedPos){
        // 刷新选择状态
        notifyItemChanged(selectedPos);
        selectedPos = curSelectedPos;
        notifyItemChanged(selectedPos);
    }

}
