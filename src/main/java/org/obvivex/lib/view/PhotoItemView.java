/*
 * Binds one item to an ImageView that fills the cell. A cached thumbnail from the shared
 * ThumbnailLoader is shown at once; otherwise the decoded one arrives later through the callback.
 * dataItem records the last bound item, so a late result for an earlier binding is ignored.
 */
package org.obvivex.lib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.obvivex.lib.service.ImageMediaItem;
import org.obvivex.lib.service.ThumbnailLoader;

/**
 * A square grid cell showing one picture's thumbnail, or a camera icon for the camera tile.
 */
public class PhotoItemView extends FrameLayout {
    private final ImageView imageView;
    private ImageMediaItem dataItem;

    public PhotoItemView(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passes the width spec as the height too, so the cell is as tall as it is wide.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    /**
     * Shows item, decoded with no side above size; maxCached is the size of the shared thumbnail
     * cache (see ThumbnailLoader.load).
     */
    public void setDataItem(ImageMediaItem item, int size, int maxCached) {
        dataItem = item;
        // Clears the picture of a previous binding while the new one loads.
        imageView.setImageBitmap(null);
        if (item.isCameraItem()) {
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setImageResource(android.R.drawable.ic_menu_camera);
            return;
        }
        // Restores the crop mode, since a view last bound to the camera tile was set to CENTER.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Bitmap bitmap = ThumbnailLoader.getInstance().load(getContext(), item, size, maxCached,
                new ThumbnailLoader.Callback() {
                    @Override
                    public void onThumbnailLoaded(Bitmap bitmap, String key) {
                        // Identity check: a reused view now bound to another item drops this
                        // result.
                        if (dataItem == item) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
