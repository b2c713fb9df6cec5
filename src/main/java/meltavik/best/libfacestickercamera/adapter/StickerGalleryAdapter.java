/*
 * Shows sticker materials in a RecyclerView as square thumbnail cells, one per material, with a
 * selected mark, a download overlay and a loading spinner. The constructor flattens every group's
 * materials, in group order, into list_material_res, and setGroup_order later replaces that flat
 * list with a single group. Tapping a cell whose content is present, or whose icon type is ASSERT,
 * toggles it as selected through setItemSelected. Tapping any other material records it in
 * downloadingPos so its cell is redrawn dimmed with a spinner. The host clears that state with
 * setItemDownloadError.
 */
package meltavik.best.libfacestickercamera.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.resource.onlinestore.resource.WBStickerMaterialGroupRes;
import meltavik.best.libfacestickercamera.resource.onlinestore.resource.WBStickerMaterialRes;
import meltavik.best.libfacestickercamera.view.loadview.AVLoadingIndicatorView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.util.ScreenInfoUtil;
import org.obvivex.lib.resource.WBRes;

public class StickerGalleryAdapter extends RecyclerView.Adapter<StickerGalleryAdapter.ViewHolder>
{
    private LayoutInflater mInflater;

    private List<WBStickerMaterialGroupRes> list_material_res_group;
    private List<WBStickerMaterialRes> list_material_res;

    public int getGroup_order() {
        return group_order;
    }

    /**
     * Clears the flat list and refills it with only the materials of group group_order. The index
     * must be within list_material_res_group, or get throws. selectedPos and downloadingPos are
     * left untouched, so they keep pointing at positions in the previous list.
     */
    public void setGroup_order(int group_order)
    {
        this.group_order = group_order;
        if (list_material_res != null)
        {
            list_material_res.clear();
        } else
        {
            list_material_res = new ArrayList<>();
        }
        list_material_res.addAll(list_material_res_group.get(group_order).getWBMaterialResList());
    }

    private int group_order;
    public List<WBStickerMaterialGroupRes> getList_material_res_group()
    {
        return list_material_res_group;
    }
    /**
     * Replaces only the group list; list_material_res keeps its current materials until
     * setGroup_order is called.
     */
    public void setList_material_res_group(List<WBStickerMaterialGroupRes> list_material_res_group) {
        this.list_material_res_group = list_material_res_group;

    }


    /*************Listener**********************/
    public static interface OnRecyclerViewItemClickListener
    {
        void onItemClick(View view, int position);
        void onItemClickCancel(int position);
    }
    /**
     * Called for both select/cancel taps and download taps, so the host tells them apart by
     * whether the material's content exists.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    /**
     * -1 means nothing is selected; any other value is an adapter position.
     */
    private int selectedPos = -1;

    private Context mCurrentContext;

    /**
     * Only one material can be marked as downloading; -1 means none.
     */
    private int downloadingPos = -1;

    public StickerGalleryAdapter(Context context, List<WBStickerMaterialGroupRes> list_material_res_group)
    {
        mCurrentContext = context;
        mInflater = LayoutInflater.from(mCurrentContext);
        this.list_material_res_group = list_material_res_group;

        if (this.list_material_res != null)
        {
            this.list_material_res.clear();
        } else
        {
            this.list_material_res = new ArrayList<>();
        }

        // Example: groups holding 4 and 6 materials give a flat list of 10, with the first group
        // at positions 0 to 3.
        int group_count = list_material_res_group.size();


        for (int i = 0; i < group_count; i++)
        {
            this.list_material_res.addAll(list_material_res_group.get(i).getWBMaterialResList());
        }

    }

    @Override
    public int getItemCount()
    {
        // Three extra cells follow the materials and are bound invisible. For example, 10
        // materials give 13 items, and positions 10 to 12 stay blank.
        return list_material_res.size() + 3;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        View view = mInflater.inflate(
                R.layout.sticker_item_recycleview, viewGroup, false);

        // Width and height both take one fifth of ScreenInfoUtil.getScreenWidth(context), so each cell is square.
        view.getLayoutParams().width = ScreenInfoUtil.getScreenWidth(mCurrentContext) / 5;
        view.getLayoutParams().height = ScreenInfoUtil.getScreenWidth(mCurrentContext) / 5;

        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.mImg = (ImageView) view
                .findViewById(R.id.id_index_gallery_item_image);
        viewHolder.ly_download = (FrameLayout) view.findViewById(R.id.ly_download);
        viewHolder.ly_lock = (FrameLayout) view.findViewById(R.id.ly_lock);
        viewHolder.img_selected_icon = (ImageView) view.findViewById(R.id.img_select_icon);
        viewHolder.avLoadingIndicatorView = (AVLoadingIndicatorView) view.findViewById(R.id.loadingview);
        viewHolder.avLoadingIndicatorView.setIndicatorColor(Color.parseColor("#ffffff"));
        view.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (mOnItemClickListener != null) {
                    // getAdapterPosition can be -1 while the layout is pending, so the range check
                    // below also rejects it. The same check ignores taps on the three padding
                    // cells.
                    final int pos = viewHolder.getAdapterPosition();

                    if (pos >=0 && pos < list_material_res.size())
                    {
                        WBStickerMaterialRes wbMaterialRes = list_material_res.get(pos);
                        if (wbMaterialRes == null)
                        {
                            return;
                        }
                        // A material counts as ready when its content has params.txt or its icon
                        // type is ASSERT; bind uses the same test to pick the cell's look.
                        boolean isDirExists = wbMaterialRes.isContentExist("params.txt");
                        if (isDirExists || wbMaterialRes.getIconType() == WBRes.LocationType.ASSERT) {
                            // Tapping the selected cell a second time deselects it.
                            if (selectedPos == pos) {
                                if (mOnItemClickListener != null) {
                                    setItemSelected(-1);
                                    // setItemSelected(-1) has already run, so the listener
                                    // receives -1 rather than the tapped position.
                                    mOnItemClickListener.onItemClickCancel(selectedPos  );
                                }
                            } else {
                                if (mOnItemClickListener != null) {
                                    setItemSelected(pos);
                                    mOnItemClickListener.onItemClick(v, pos);
                                }
                            }
                        } else {
                            if (mOnItemClickListener != null) {
                                // Redrawing this position makes bind show the dimmed download look
                                // with the spinner. onItemClick still fires so the host can act on
                                // the tap. A previously marked cell is not refreshed here, so it
                                // keeps its old look until it is bound again.
                                downloadingPos = pos;
                                notifyItemChanged(pos);
                                mOnItemClickListener.onItemClick(v, pos);
                            }
                        }
                    }
                }

            }
        });

        return viewHolder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        ImageView mImg;
        FrameLayout ly_download;
        FrameLayout ly_lock;
        ImageView img_selected_icon;
        AVLoadingIndicatorView avLoadingIndicatorView;
        ViewHolder(View arg0)
        {
            super(arg0);
        }

    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int pos)
    {
        // With no materials, the holder is left in whatever state it had.
        if (list_material_res == null || list_material_res.size() <= 0)
        {
            return;
        }
        int count = list_material_res.size();

        // Padding positions are hidden but keep their space. The next line makes the cell visible
        // again, because holders are reused across positions.
        if (pos >= count)
        {
            viewHolder.itemView.setVisibility(View.INVISIBLE);
            return;
        }
        viewHolder.itemView.setVisibility(View.VISIBLE);

        if (list_material_res != null && list_material_res.size() > pos)
        {
            WBStickerMaterialRes wbMaterialRes = list_material_res.get(pos);
            if (wbMaterialRes == null)
            {
                return;
            }
            boolean isDirExists = wbMaterialRes.isContentExist("params.txt");
            // Ready materials hide the download overlay and spinner and remove any dimming left
            // from an earlier bind of this holder.
            if (isDirExists || wbMaterialRes.getIconType() == WBRes.LocationType.ASSERT)
            {
                viewHolder.ly_download.setVisibility(View.INVISIBLE);
                viewHolder.avLoadingIndicatorView.setVisibility(View.INVISIBLE);
                viewHolder.avLoadingIndicatorView.hide();
                viewHolder.mImg.clearColorFilter();

                viewHolder.img_selected_icon.setVisibility(selectedPos == pos ? View.VISIBLE : View.INVISIBLE);
            }
            else
            {
                if (downloadingPos == pos)
                {
                    // 下载中
                    viewHolder.ly_download.setVisibility(View.VISIBLE);
                    viewHolder.avLoadingIndicatorView.setVisibility(View.VISIBLE);
                    viewHolder.avLoadingIndicatorView.show();
                    viewHolder.img_selected_icon.setVisibility(selectedPos == pos ? View.VISIBLE : View.INVISIBLE);
                    ColorMatrix cm = new ColorMatrix();
                    // As a 4x5 color matrix, this keeps red, green and blue unchanged and scales
                    // alpha by 0.3. For example, an opaque pixel at alpha 255 becomes about 76.
                    float[] array = new float[]{1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.3F, 0.0F};
                    cm.set(array);
                    viewHolder.mImg.setColorFilter(new ColorMatrixColorFilter(cm));


                    String localPath =  wbMaterialRes.getIconUriPath();
                    // The last path segment becomes the Glide cache signature. For example,
                    // "a/b/c.png" gives "c.png". A path made only of slashes splits to an empty
                    // array, so the whole path is used instead.
                    String[] strs = localPath.split("/");
                    String fileName = "";
                    if (strs != null && strs.length > 0) {
                        // 存储下载后的文件名称
                        fileName = strs[strs.length - 1];
                    } else {
                        // 存储下载后的文件名称
                        fileName = localPath;
                    }
                    Glide.with(mCurrentContext)
                            .load(wbMaterialRes.getIconUriPath())
                            .apply(new RequestOptions().signature(new ObjectKey(fileName)).override(200, 200))
                            .into(viewHolder.mImg);
                    // Returning here skips the common selection and icon-loading code below,
                    // because this branch has already loaded the icon.
                    return;

                }
                else
                {
                    // A material that is neither ready nor downloading shows the download overlay
                    // at full opacity and no spinner.
                    viewHolder.ly_download.setVisibility(View.VISIBLE);
                    viewHolder.avLoadingIndicatorView.setVisibility(View.INVISIBLE);
                    viewHolder.avLoadingIndicatorView.hide();
                    viewHolder.mImg.clearColorFilter();
                }
            }

            // Set again here because the not-downloading branch above does not set the selected
            // mark.
            viewHolder.img_selected_icon.setVisibility(selectedPos == pos ? View.VISIBLE : View.INVISIBLE);

            if (wbMaterialRes.getIconType() == WBRes.LocationType.ASSERT)
            {
                String fileName = "file:///android_asset/" + wbMaterialRes.getIconFileName();
                Glide.with(mCurrentContext)
                        .load(fileName)
                        .apply(new RequestOptions().signature(new ObjectKey(fileName)).override(200, 200))
                        .into(viewHolder.mImg);

            }
            else
            {
                String localPath = wbMaterialRes.getIconUriPath();
                String[] strs = localPath.split("/");
                String fileName = "";
                if (strs != null && strs.length > 0) {
                    // 存储下载后的文件名称
                    fileName = strs[strs.length - 1];
                } else {
                    // 存储下载后的文件名称
                    fileName = localPath;
                }

                // 表情图片显示回调
                viewHolder.avLoadingIndicatorView.setVisibility(View.VISIBLE);
                viewHolder.avLoadingIndicatorView.show();
                Glide.with(mCurrentContext)
                        .load(wbMaterialRes.getIconUriPath())
                        .apply(new RequestOptions().signature(new ObjectKey(fileName)).override(200, 200))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                viewHolder.avLoadingIndicatorView.setVisibility(View.INVISIBLE);
                                viewHolder.avLoadingIndicatorView.hide();
                                // Returning false lets Glide still deliver the drawable to the
                                // ImageView.
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                viewHolder.avLoadingIndicatorView.setVisibility(View.INVISIBLE);
                                viewHolder.avLoadingIndicatorView.hide();
                                // Returning false lets Glide carry on with its normal failure
                                // handling.
                                return false;
                            }
                        }).into(viewHolder.mImg);
            }

            return;
        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener mOnItemClickListener)
    {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Redraws both the old and the new position so the selected mark moves. A value of -1 on
     * either side is skipped by checkPos.
     */
    public void setItemSelected(int pos)
    {
        int lastPos = selectedPos;
        selectedPos = pos;
        if (checkPos(lastPos)) {
            notifyItemChanged(lastPos);
        }
        if (checkPos(selectedPos)) {
            notifyItemChanged(selectedPos);
        }
    }

    /**
     * Also the only way downloadingPos returns to -1. After a successful download, bind sees the
     * content exists and uses the ready look whatever downloadingPos holds.
     */
    public void setItemDownloadError(int pos) {
        int lastPos = downloadingPos;
        downloadingPos = -1;
        if (checkPos(lastPos)) {
            notifyItemChanged(lastPos);
        }
    }

    private boolean checkPos(int pos) {
        // The bound is getItemCount, so the padding positions also pass. For example, with 10
        // materials, 12 passes and 13 fails.
        if (pos < 0 || pos >= getItemCount()) {
            return false;
        } else {
            return true;
        }
    }
}
