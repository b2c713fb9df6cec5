/*
 * A square grid cell that shows one ImageMediaItem's thumbnail, with a checkbox and a selection
 * view, inflated from the photoItem layout into this FrameLayout. setDataItem resolves the item's
 * file path and hands it to Glide for loading. releaseImage blanks the cell before reuse. The pause
 * and resume calls act on the shared ThumbnailLoader, so one call affects every cell.
 */
package com.miribex.libadphotoselect.view;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import res.Ids;
import res.Layouts;

import org.obvivex.lib.service.ThumbnailLoader;

import org.obvivex.lib.service.ImageMediaItem;

public class PhotoItemView2 extends FrameLayout {
    private ImageMediaItem dataItem;
    private ImageView thumbnail;
    private RecyclerView gridView = null;
    private CheckBox checkBox;
    private Bitmap bitmap;

    public PhotoItemView2(Context context) {
        super(context);
        initView();
    }

    /**
     * getDefaultSize(0, spec) yields the spec's size, or 0 when unspecified. The measured width is
     * then reused as an exact height, so a 360-pixel-wide column gives a 360 by 360 cell.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        int childHeightSize = getMeasuredHeight();
        //高度和宽度一样
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        heightMeasureSpec = widthMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Inflating with this as root attaches the layout directly, so lookups on this and on v find
     * the same children.
     */
    private void initView() {
        ViewGroup v = (ViewGroup) View.inflate(getContext(), Layouts.photoItem, this);
        thumbnail = (ImageView) findViewById(Ids.thumbnail);
        checkBox = (CheckBox) v.findViewById(Ids.checkBox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
            }
        });
    }

    /**
     * Removes the shown image and recycles any bitmap held in the field, which is then nulled so
     * it cannot be recycled twice.
     */
    public void releaseImage() {
        thumbnail.setImageBitmap(null);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    /**
     * Resumes the shared loader for all cells, not just this one.
     */
    public void resumeImages() {
        ThumbnailLoader.getInstance().resume();
    }

    public void pauseImages() {
        ThumbnailLoader.getInstance().pause();
    }

    public ImageMediaItem getDataItem() {
        return dataItem != null ? dataItem : null;
    }

    /**
     * A null item is ignored and the old image stays. Otherwise the cell is cleared first, so a
     * failed load leaves it blank rather than showing the previous photo.
     */
    public void setDataItem(ImageMediaItem dataItem, int width, int height) {
        if (dataItem != null) {
            releaseImage();
            this.dataItem = dataItem;
            try {
                String path = dataItem.getPath();
                // Without a stored path, the path is looked up through the ContentResolver by the
                // item's id.
                if (path == null) {
                    final ContentResolver cr = getContext().getContentResolver();
                    path = this.dataItem.queryPath(cr, this.dataItem.getId());
                }

                // override with a single value requests a square target of width by width pixels;
                // the height argument is not used here.
                RequestOptions mRequestOptions = new RequestOptions().override(width);
                Glide.with(getContext())
                        .load(path)
                        .apply(mRequestOptions)
                        .into(thumbnail);
            } catch (Exception e) {
                // Any failure in the path lookup or the load request is only logged, and the cell
                // stays cleared.
                e.printStackTrace();
            }

        }
    }

    public void setGridView(RecyclerView gridView) {
        this.gridView = gridView;
    }

    /**
     * INVISIBLE rather than GONE, so the selection view keeps its space in the layout.
     */
    public void setSelectViewVisable(boolean visable) {
        if (visable) {
            findViewById(Ids.selectView).setVisibility(View.VISIBLE);
        } else {
            findViewById(Ids.selectView).setVisibility(View.INVISIBLE);
        }
    }
}
