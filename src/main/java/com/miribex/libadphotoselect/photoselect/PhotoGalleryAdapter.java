/*
 * RecyclerView adapter for one album's photos that can mix an ad into the grid. displayMode picks
 * the layout. Mode 3 shows photos 0 to 3, then one full-width cell at position 4 holding the ad
 * view and photos 4 to 7, then the rest. Mode 2 puts a square ad cell at position 0 and shifts
 * every photo down by one. Any other value shows photos only. getItemCount, getItemViewType and
 * the bind methods share this position arithmetic and must change together. Created photo cells
 * are tracked in itemViews so pauseImages and resumeImages can reach each of them.
 */
package com.miribex.libadphotoselect.photoselect;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miribex.libadphotoselect.R;
import com.miribex.libadphotoselect.view.PhotoItemView2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.obvivex.lib.service.ImageMediaItem;

/**
 * 用于每个相簿中的resource
 * */
public class PhotoGalleryAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder>
implements View.OnClickListener{


    /**
     * Receives clicks on photo cells as the view, and on the four photos inside the big ad cell as
     * the item. onClick calls it without a null check, so it must be set before any photo cell is
     * tapped.
     */
    private ItemClickListener clickListener;
    public interface ItemClickListener {

        public void onViewClicked(View itemView);

        public void onItemClicked(ImageMediaItem item);

    }

    /**
     * Registered on every photo cell in onCreateViewHolder; passes the tapped view on.
     */
    @Override
    public void onClick(View view) {

        if (view != null) {

            clickListener.onViewClicked(view);

        }
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Example: a 1080-pixel-wide screen gives 360-pixel cells, whatever itemWidth or photoColumn
     * is passed.
     */
    public PhotoGalleryAdapter(Context context,int itemWidth,int photoColumn) {

        this.context = context;
        column =photoColumn;
        this.itemWidth = itemWidth;
        // 传入的宽度会被覆盖
        this.itemWidth = org.obvivex.lib.util.ScreenInfoUtil.getScreenWidth(context) / 3;

    }

    private Context context;
    List<ImageMediaItem> photos;

    private int column = 0;
    private int itemWidth = 0;


    /**
     * Shared ad view, attached into an ad cell's frame when that frame is empty; while it is null,
     * ad cells stay empty.
     */
    ViewAdPhotoAd adView;
    // 图片广告
    public void setAdView(ViewAdPhotoAd adView) {
        this.adView = adView;
    }

    public ViewAdPhotoAd getAdView() {
        return adView;
    }

    /**
     * Compared with bigAdMode, smallAdMode and bannerMode. Their values 3, 2 and 1 match the
     * adType values the photo selector activity maps to the big, small and banner view types.
     */
    private int displayMode = 1;

    public int bigAdMode = 3;
    public int smallAdMode = 2;
    public int bannerMode = 1;

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * Ordinals serve as RecyclerView view type ids: 0 (BANNER) marks a plain photo cell, 1 the
     * square ad cell and 2 the big ad cell.
     */
    public enum ViewType{
        BANNER_AD_VIEW_TYPE, SMALL_AD_VIEW_TYPE, BIG_AD_VIEW_TYPE
    }


    /**
     * Replaces the list by reference and redraws everything; the item count then follows from
     * displayMode.
     */
    public void setPhotos(List<ImageMediaItem> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == ViewType.BIG_AD_VIEW_TYPE.ordinal()) {
            View view = LayoutInflater.from(context).inflate(R.layout.photo_select_ad, parent, false);

            // The cast requires the RecyclerView to use a StaggeredGridLayoutManager; full span
            // makes the cell cover every column.
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            if(layoutParams != null){
                layoutParams.setFullSpan(true);
                if(view != null){
                    view.setLayoutParams(layoutParams);
                }
            }

            return new ItemAdViewHolder(context, view ,itemWidth);
        } else if (viewType == ViewType.SMALL_AD_VIEW_TYPE.ordinal()) {
            View view = LayoutInflater.from(context).inflate(R.layout.photo_ad_parent, parent, false);

            return new ItemPhotoAdViewHolder(view, itemWidth);
        }
        // Every other view type is a photo cell, with this adapter as its click listener and an
        // entry in itemViews.
        PhotoItemView2 photoItemView = new PhotoItemView2(context);
        photoItemView.setOnClickListener(this);
        if(itemViews.get(photoItemView)==null)
        {
            itemViews.put(photoItemView, photoItemView);
        }
        return new ItemPhotoViewHolder(photoItemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ItemAdViewHolder) {
            bindAdHolder((ItemAdViewHolder) holder, position);
        } else if (holder instanceof ItemPhotoAdViewHolder) {
            bindPhotoAdHolder((ItemPhotoAdViewHolder) holder);
        }else {
            bindPhotoHolder((ItemPhotoViewHolder) holder, position);
        }



    }

    /**
     * Mode 3 examples: 12 photos give 9 positions (4 photos, the ad cell holding photos 4 to 7,
     * then photos 8 to 11); 6 photos give 5 positions, with the ad cell holding photos 4 and 5; 3
     * photos give 3 positions and no ad cell. Mode 2 adds one position for the ad cell.
     */
    @Override
    public int getItemCount() {
        if (photos != null) {
            if (displayMode == bigAdMode) {
                if (photos.size() >= 8) {
                    return photos.size() - 3;
                } else if (photos.size() > 4) {
                    return 5;
                } else {
                    return photos.size();
                }

            } else if (displayMode == smallAdMode) {
                return photos.size() + 1;
            }
            return photos.size();
        }else{
            return 0;
        }
    }

    /**
     * Position 4 in mode 3 and position 0 in mode 2 are ad cells; every other position is a photo
     * cell.
     */
    @Override
    public int getItemViewType(int position) {
        if (displayMode == bigAdMode) {
            if (position == 4) {
                return ViewType.BIG_AD_VIEW_TYPE.ordinal();
            } else {
                return ViewType.BANNER_AD_VIEW_TYPE.ordinal();
            }
        } else if (displayMode == smallAdMode) {
            if (position == 0) {
                return ViewType.SMALL_AD_VIEW_TYPE.ordinal();
            } else {
                return ViewType.BANNER_AD_VIEW_TYPE.ordinal();
            }
        } else {
            return ViewType.BANNER_AD_VIEW_TYPE.ordinal();
        }
    }

    public static class ItemAdViewHolder extends RecyclerView.ViewHolder {


        LinearLayout bigAdParent;
        FrameLayout adFrame;
        ImageView adPhoto1;
        ImageView adPhoto2;
        ImageView adPhoto3;
        ImageView adPhoto4;

        /**
         * The big cell is as wide as the screen and two item widths tall.
         */
        public ItemAdViewHolder(Context context, View itemView, int width) {
            super(itemView);

            bigAdParent =(LinearLayout)itemView.findViewById(R.id.big_ad_parent);
            bigAdParent.getLayoutParams().width = org.obvivex.lib.util.ScreenInfoUtil.getScreenWidth(context);
            bigAdParent.getLayoutParams().height = width * 2;

            adFrame = (FrameLayout)itemView.findViewById(R.id.fl_ad);
            adPhoto1 = (ImageView)itemView.findViewById(R.id.ad_photo1);
            adPhoto2 = (ImageView)itemView.findViewById(R.id.ad_photo2);
            adPhoto3 = (ImageView)itemView.findViewById(R.id.ad_photo3);
            adPhoto4 = (ImageView)itemView.findViewById(R.id.ad_photo4);

        }

    }

    public static class ItemPhotoViewHolder extends RecyclerView.ViewHolder {

        PhotoItemView2 photoView;

        public ItemPhotoViewHolder(View itemView) {
            super(itemView);
            this.photoView = (PhotoItemView2) itemView;
        }

    }

    public static class ItemPhotoAdViewHolder extends RecyclerView.ViewHolder {
        FrameLayout adFrame;

        /**
         * Square cell, one item width on each side.
         */
        public ItemPhotoAdViewHolder(View itemView, int width) {
            super(itemView);
            adFrame = (FrameLayout)itemView.findViewById(R.id.fl_ad_parent);

            adFrame.getLayoutParams().width = width;
            adFrame.getLayoutParams().height = width;

        }

    }

    /**
     * Collects the photos shown inside the big cell: indices 4 to 7, or 4 to the last photo when
     * there are fewer than 8. For example, 6 photos give items 4 and 5.
     */
    void bindAdHolder(ItemAdViewHolder itemAdViewHolder, int position) {
        final ItemAdViewHolder holder = itemAdViewHolder;

        List<ImageMediaItem> subList = new ArrayList<ImageMediaItem>();

        if (photos.size() < 8) {
            if (photos.size() > 4) {
                for (int i = 4; i < photos.size(); i++) {
                    subList.add(photos.get(i));
                }
            }

        } else {
            for (int i = 4; i < 8; i++) {
                subList.add(photos.get(i));
            }
        }

        // The shared ad view is attached only into an empty frame, and its clicks go to
        // handleAdClick.
        if (holder.adFrame.getChildCount() == 0 && adView != null) {
            holder.adFrame.addView(adView);
            adView.updateAdViews();

            holder.adFrame.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    adView.handleAdClick();
                }
            });
        }

        // Fills up to four ad photo slots in order; tapping a slot reports that slot's item to the
        // click listener.
        for (int i = 0; i < 4 && i < subList.size(); i++) {
            if (i == 0) {
                final ImageMediaItem item = subList.get(i);
                loadImage(item, holder.adPhoto1);
                holder.adPhoto1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null) {
                            clickListener.onItemClicked(item);
                        }
                    }
                });
            }
            if (i == 1) {
                final ImageMediaItem item = subList.get(i);
                loadImage(item, holder.adPhoto2);
                holder.adPhoto2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null) {
                            clickListener.onItemClicked(item);
                        }
                    }
                });
            }
            if (i == 2) {
                final ImageMediaItem item = subList.get(i);
                loadImage(item, holder.adPhoto3);
                holder.adPhoto3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null) {
                            clickListener.onItemClicked(item);
                        }
                    }
                });
            }
            if (i == 3) {
                final ImageMediaItem item = subList.get(i);
                loadImage(item, holder.adPhoto4);
                holder.adPhoto4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null) {
                            clickListener.onItemClicked(item);
                        }
                    }
                });
            }
        }
    }

    /**
     * Maps a position to a photo index. In mode 3, positions 0 to 3 map directly and a position p
     * above 4 maps to p + 3, skipping the four photos held in the ad cell: with 12 photos,
     * position 5 shows photo 8 and position 8 shows photo 11. In mode 2, position p shows photo p
     * - 1.
     */
    void bindPhotoHolder(ItemPhotoViewHolder itemPhotoViewHolder, int position) {
        final ItemPhotoViewHolder holder = itemPhotoViewHolder;

        if (displayMode == bigAdMode) {
            if(position < 4) {
                if(position < photos.size()) {
                    holder.photoView.setDataItem(photos.get(position), itemWidth, 30);
                }
            }else {
                if (position > 4 && position < photos.size() - 3) {
                    holder.photoView.setDataItem(photos.get(position + 3), itemWidth, 30);
                }
            }
        }else if (displayMode  == smallAdMode) {
            if (position >0 && position <= photos.size()) {
                holder.photoView.setDataItem(photos.get(position - 1), itemWidth, 30);
            }
        } else {
            if(position < photos.size()) {
                holder.photoView.setDataItem(photos.get(position), itemWidth, 30);
            }
        }
    }

    /**
     * Same single attach of the shared ad view as in bindAdHolder, here for the square ad cell at
     * position 0.
     */
    public void bindPhotoAdHolder(ItemPhotoAdViewHolder itemAdViewHolder) {
        final ItemPhotoAdViewHolder holder = itemAdViewHolder;

        if (holder.adFrame.getChildCount() == 0 && adView != null) {
            holder.adFrame.addView(adView);
            adView.updateAdViews();

            holder.adFrame.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    adView.handleAdClick();
                }
            });
        }


    }

    /**
     * Each key maps to itself; the map holds every created photo cell for pauseImages and
     * resumeImages.
     */
    HashMap<PhotoItemView2, PhotoItemView2> itemViews = new HashMap<PhotoItemView2, PhotoItemView2>();

    /**
     * A null item is skipped. A bitmap returned right away by the thumbnail loader is shown if it
     * is not recycled, and the callback also sets whatever bitmap the loader delivers to it.
     */
    void loadImage(ImageMediaItem entity, final ImageView imageView) {

        if (entity != null) {
            Bitmap bitmap = null;
            bitmap = org.obvivex.lib.service.ThumbnailLoader.getInstance().load(context, entity, itemWidth, 30, new org.obvivex.lib.service.ThumbnailLoader.Callback() {
                @Override
                public void onThumbnailLoaded(Bitmap bitmap, String arg) {
                    imageView.setImageBitmap(bitmap);
                }
            });
            if (bitmap != null && !bitmap.isRecycled())
                imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Releases the image of every tracked cell, but calls pauseImages only on the first cell in
     * the map's iteration order, which HashMap does not fix.
     */
    public void pauseImages() {
        boolean videoPlayed = false;
        for (PhotoItemView2 item : itemViews.keySet()) {
            item.releaseImage();
            if (!videoPlayed) {
                videoPlayed = true;
                item.pauseImages();
            }
        }
    }

    /**
     * Same walk as pauseImages, calling resumeImages on the first cell only, then lets the ad view
     * recycle its bitmaps.
     */
    public void resumeImages() {
        boolean videoPlayed = false;
        for (PhotoItemView2 item : itemViews.keySet()) {
            item.releaseImage();
            if (!videoPlayed) {
                videoPlayed = true;
                item.resumeImages();
            }
        }


        if (adView != null) {
            adView.recycleBitmaps();
        }
    }

}
