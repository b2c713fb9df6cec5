/*
 * Feeds a RecyclerView strip of thumbnails: built-in bitmaps from a BitmapProvider come first,
 * followed by online materials from a MaterialRes list. An adapter position below mAssertResCount
 * reads the provider. Later positions read the list at position minus mAssertResCount. A click
 * does one of three things: reports the item to the listener, starts a material download, or fills
 * the shared material storage when the last built-in slot serves as a "more" button. While a
 * download or fill runs, a per-position flag in mLoadingPositions shows a spinner and blocks
 * repeat clicks. Any change of data source must go through confirmAssertAndMaterialResCount so
 * that the counts, the loading array and getItemCount agree.
 */
package meltavik.best.libfacestickercamera.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import meltavik.best.libfacestickercamera.R;

import com.miribex.libbeautycommon.facebeauty.AppVersion;
import com.miribex.libbeautycommon.online.download.DownloadTask;
import com.miribex.libbeautycommon.online.material.MaterialRes;
import com.miribex.libmakeup.material.BitmapProvider;
import com.miribex.libmakeup.material.MaterialListProvider;
import com.miribex.libmakeup.material.WigMaterialProvider;
import com.miribex.libmakeup.data.WBMaterialResStorage;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import java.lang.ref.WeakReference;
import java.util.List;

public class CameraDownloadListAdapter extends RecyclerView.Adapter {
    private final static String TAG = "OnlineResLoader";
    private Context mContext;
    private int mItemLayoutId;
    private OnDownloadThumbListItemClickListener mListener;
    /**
     * Source of the built-in thumbnails. It is null when the adapter is built from a material list
     * alone, and then no built-in positions are counted.
     */
    private BitmapProvider mThumbsRes;
    /**
     * Number of leading built-in positions. It is one less than the provider's count once a
     * non-empty material list is present, which drops the provider's last bitmap from the strip.
     */
    private int mAssertResCount;
    private List<MaterialRes> mMaterialResList;
    private int mMaterialResCount;
    /**
     * Adapter position drawn as selected; -1 means no item is selected.
     */
    private int mCurSelectedItemPos = -1;
    /**
     * String resource ids indexed by built-in position. A 0 entry means no label, and that item is
     * drawn in mNoneThumb instead. It is read whenever the item layout has a name TextView, so it
     * must be set before binding such layouts.
     */
    private int[] mAssertThumbNameId;
    /**
     * True until a non-empty material list is counted, and never set back. While true, the last
     * built-in position acts as the "more" button that triggers fillStorage.
     */
    private boolean showMoreBtn = true;

    private final static int NO_LOADING = 0;
    private final static int LOADING = 1;
    /**
     * One LOADING or NO_LOADING slot per adapter position. Each recount recreates it, which resets
     * every flag to NO_LOADING.
     */
    private int[] mLoadingPositions;

    /**
     * Background resource for the selection marker on position 0; 0 leaves the marker's background
     * unchanged.
     */
    private int mFirstItemSelectedResId;
    /**
     * Background resource for the selection marker on every other position; 0 leaves it unchanged.
     */
    private int mItemExclFirstSelectedResId;

    /**
     * View-type values returned by getItemViewType and checked in onCreateViewHolder.
     */
    private int TYPE_Style1 = 0;
    private int TYPE_Style2 = 1;

    /**
     * With neither a provider nor a list, both counts end up 0 and the adapter shows nothing until
     * a setter supplies data.
     */
    public CameraDownloadListAdapter(Context context, int itemLayoutId) {
        mContext = context;
        mItemLayoutId = itemLayoutId;

        confirmAssertAndMaterialResCount();
    }

    public CameraDownloadListAdapter(Context context, int itemLayoutId, BitmapProvider assertsRes) {
        mContext = context;
        mItemLayoutId = itemLayoutId;
        mThumbsRes = assertsRes;

        confirmAssertAndMaterialResCount();
    }

    public CameraDownloadListAdapter(Context context, int itemLayoutId, BitmapProvider assertsRes, List<MaterialRes> materialResList) {
        mContext = context;
        mItemLayoutId = itemLayoutId;
        mThumbsRes = assertsRes;
        mMaterialResList = materialResList;

        confirmAssertAndMaterialResCount();
    }

    public CameraDownloadListAdapter(Context context, int itemLayoutId, List<MaterialRes> materialResList) {
        this(context, itemLayoutId, null, materialResList);
    }

    public CameraDownloadListAdapter(Context context, int itemLayoutId, MaterialListProvider materialRes) {
        // Reads the provider's list and counts it here. If that list's size changes later,
        // setMaterialRes or setMaterialResList must be called so the counts follow.
        this(context, itemLayoutId, null, materialRes.getMaterialList());
    }

    public CameraDownloadListAdapter(Context context, int itemLayoutId, BitmapProvider assertsRes, MaterialListProvider materialRes) {
        this(context, itemLayoutId, assertsRes, materialRes.getMaterialList());
    }

    /**
     * Recounts but does not notify RecyclerView, so the caller has to call a notify method
     * afterwards. The same holds for the two setters below.
     */
    public void setThumbsRes(BitmapProvider assertsRes) {
        mThumbsRes = assertsRes;

        confirmAssertAndMaterialResCount();
    }

    public void setMaterialResList(List<MaterialRes> materialResList) {
        mMaterialResList = materialResList;

        confirmAssertAndMaterialResCount();
    }

    public void setMaterialRes(MaterialListProvider materialRes) {
        mMaterialResList = materialRes.getMaterialList();

        confirmAssertAndMaterialResCount();
    }

    public void setAssertThumbNameId(int[] assertThumbNameId) {
        this.mAssertThumbNameId = assertThumbNameId;
    }

    /**
     * Example: a provider of 5 bitmaps and a list of 3 materials give mAssertResCount 4,
     * mMaterialResCount 3 and 7 items, and showMoreBtn becomes false. With a null list, all 5
     * bitmaps show and position 4 is the "more" button. If mThumbsRes is null, mAssertResCount
     * keeps its previous value.
     */
    private void confirmAssertAndMaterialResCount() {
        if(mThumbsRes != null)
            mAssertResCount = mThumbsRes.getCount();
        if(mMaterialResList != null) {
            mMaterialResCount = mMaterialResList.size();
            if(mMaterialResCount > 0) {
                if(mAssertResCount > 0)
                    mAssertResCount--;
                showMoreBtn = false;
            }
        } else {
            mMaterialResCount = 0;
        }

        // Sized to match getItemCount, so every bound position has a flag.
        mLoadingPositions = new int[mAssertResCount + mMaterialResCount];
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Style 1 inflates the caller's item layout; any other type uses the fixed style-2 layout.
        if(viewType == TYPE_Style1) {
            View view = LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false);
            return new CircleThumbViewHolder(view);
        }

        return new Style2ViewHolder((LayoutInflater.from(mContext)).inflate(R.layout.view_adapter_item_style2, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, @SuppressLint("RecyclerView") final int position) {

        // Style-2 items only show an image; selection, loading and download badges don't apply to
        // them.
        if(holder1 instanceof Style2ViewHolder) {
            ((Style2ViewHolder)holder1).setData(mThumbsRes, position);

            return ;
        }

        CircleThumbViewHolder holder = (CircleThumbViewHolder) holder1;

        // Holders are recycled, so the circle thumb is restored as the default before the branches
        // below may swap it for mNoneThumb.
        holder.mCircleThumb.setVisibility(View.VISIBLE);
        holder.mNoneThumb.setVisibility(View.GONE);

        // Position 0 and the other positions can use different marker backgrounds, and each is
        // applied only when its id is non-zero.
        if(mCurSelectedItemPos == position) {
            if(mFirstItemSelectedResId != 0 && mCurSelectedItemPos == 0)
                holder.mSelectedFlagView.setBackgroundResource(mFirstItemSelectedResId);
            else if(mItemExclFirstSelectedResId != 0 && mCurSelectedItemPos != 0) {
                holder.mSelectedFlagView.setBackgroundResource(mItemExclFirstSelectedResId);
            }
            holder.mSelectedFlagView.setVisibility(View.VISIBLE);
            if(holder.mThumbName != null) {
                holder.mThumbName.setTextColor(mContext.getResources().getColor(R.color.thumb_name_txt_selected_color));
                holder.mThumbName.setVisibility(View.VISIBLE);
                holder.mThumbName.setSelected(true);
            }
        } else {
            holder.mSelectedFlagView.setVisibility(View.GONE);
            if(holder.mThumbName != null) {
                holder.mThumbName.setTextColor(mContext.getResources().getColor(R.color.thumb_name_txt_unselected_color));
                holder.mThumbName.setVisibility(View.VISIBLE);
                holder.mThumbName.setSelected(false);
            }
        }

        // Drives the spinner from the per-position flag, so calling notifyItemChanged after
        // changing a flag redraws it.
        if(mLoadingPositions[position] == LOADING)
            holder.mLoadingView.setVisibility(View.VISIBLE);
        else
            holder.mLoadingView.setVisibility(View.GONE);

        // Built-in range. Built-in items are bundled, so their download badge is always hidden.
        if(mAssertResCount > 0 && position >= 0 && position < mAssertResCount) {
            holder.mCircleThumb.setImageBitmap(mThumbsRes.getBitmap(position));
            holder.mDownloadFlagView.setVisibility(View.GONE);
            if(holder.mThumbName != null) {
                // A 0 label id hides the name and the circle thumb and draws the same bitmap in
                // mNoneThumb instead.
                if(mAssertThumbNameId[position] != 0)
                    holder.mThumbName.setText(mAssertThumbNameId[position]);
                else {
                    holder.mThumbName.setText("");
                    holder.mThumbName.setVisibility(View.GONE);

                    holder.mCircleThumb.setVisibility(View.GONE);
                    holder.mNoneThumb.setVisibility(View.VISIBLE);
                    holder.mNoneThumb.setImageBitmap(mThumbsRes.getBitmap(position));
                }
            }
        }

        // Example: with mAssertResCount 4, position 5 gives pos 1, the second material. Built-in
        // positions give a negative pos and skip this block.
        int pos = position - mAssertResCount;
        MaterialRes materialRes = null;
        if(mMaterialResCount > 0 && pos >= 0 && pos < mMaterialResCount) {
            materialRes = mMaterialResList.get(pos);

            // Undoes any none-thumb layout left on a recycled holder.
            holder.mCircleThumb.setVisibility(View.VISIBLE);
            holder.mNoneThumb.setVisibility(View.GONE);

            WeakReference<ImageView> mWViewById = new WeakReference<>(holder.mCircleThumb);
            ImageView mWimageView = mWViewById.get();
            // Glide loads the thumbnail URL, and the signature keys its cache entry on that same
            // URL.
            Glide.with(mContext)
                    .load(materialRes.getThumbUrl()).apply(new RequestOptions().signature(new ObjectKey(materialRes.getThumbUrl()))).into(mWimageView);

            // The download badge stays visible until the material reports itself as downloaded.
            if(materialRes.isDownloaded())
                holder.mDownloadFlagView.setVisibility(View.GONE);
            else
                holder.mDownloadFlagView.setVisibility(View.VISIBLE);

            if(holder.mThumbName != null)
                holder.mThumbName.setText(materialRes.getName());
        }

        // Captured for the click handlers. It stays null for built-in positions, which sends their
        // clicks straight to the listener.
        final MaterialRes finalMaterialRes = materialRes;
        // Click order: ignore while loading, then the "more" button, then built-in or
        // already-downloaded items go to the listener. Other materials start downloading only if
        // the version check passes, and the listener first receives progress 0.
        holder.mCircleThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mLoadingPositions[position] == LOADING)
                    return ;
                if(showMoreBtn && position == mAssertResCount -1) {
                    mLoadingPositions[position] = LOADING;
                    notifyItemChanged(position);

                    fillStorage(position);
                    return ;
                }
                if(finalMaterialRes == null || finalMaterialRes.isDownloaded()) {
                    if(mListener != null) {
                        mListener.onDownloadThumbItemClick(position);
                    }
                    return ;
                }

                //判断版本是否支持，不支持的情况下，不让下载
                if(checkVersionSupported(finalMaterialRes)) {
                    mLoadingPositions[position] = LOADING;
                    notifyItemChanged(position);
                    if(mListener != null)
                        mListener.onClickDownloadADProgress(position, 0);
                    downLoadFile(finalMaterialRes, position);
                } else {
                    showVersionUnsupportedDialog();
                }
            }
        });
        // Same click handling as the circle thumb, for items drawn in mNoneThumb.
        holder.mNoneThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mLoadingPositions[position] == LOADING)
                    return ;
                if(showMoreBtn && position == mAssertResCount -1) {
                    mLoadingPositions[position] = LOADING;
                    notifyItemChanged(position);

                    fillStorage(position);
                    return ;
                }
                if(finalMaterialRes == null || finalMaterialRes.isDownloaded()) {
                    if(mListener != null) {
                        mListener.onDownloadThumbItemClick(position);
                    }
                    return ;
                }

                //判断版本是否支持，不支持的情况下，不让下载
                if(checkVersionSupported(finalMaterialRes)) {
                    mLoadingPositions[position] = LOADING;
                    notifyItemChanged(position);
                    if(mListener != null)
                        mListener.onClickDownloadADProgress(position, 0);
                    downLoadFile(finalMaterialRes, position);
                } else {
                    showVersionUnsupportedDialog();
                }
            }
        });
    }

    /**
     * Compares the material's minimum version and the app's current version as floats. For
     * example, min "2.1" and current "2.3" return true. If either string fails to parse, the
     * exception is caught and the check returns true.
     */
    private boolean checkVersionSupported(MaterialRes materialRes) {
        String materialVersion = materialRes.getMinVersion();
        String localVersion = AppVersion.getCurrentVersion(mContext);

        try {
            if (Float.valueOf(materialVersion) <= Float.valueOf(localVersion)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Shown only when the context is a live Activity. The dialog is not cancelable, so the user
     * has to press one of its buttons. "Update now" opens a store page through ACTION_VIEW and
     * leaves the dialog open.
     */
    private void showVersionUnsupportedDialog() {
        if(isActivityFinishing())
            return ;

        final Dialog versionUnsupportedDialog = new Dialog(mContext, R.style.CustomHintDialog);
        versionUnsupportedDialog.setContentView(R.layout.dialog_version_unsupported);
        versionUnsupportedDialog.setCancelable(false);
        versionUnsupportedDialog.show();

        versionUnsupportedDialog.findViewById(R.id.btn_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isActivityFinishing())
                    versionUnsupportedDialog.dismiss();
            }
        });
        versionUnsupportedDialog.findViewById(R.id.btn_update_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=photo.photoeditor.snappycamera.prettymakeup"));
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Non-cancelable notice that only its confirm button closes. It is skipped when the context is
     * not a live Activity.
     */
    private void showNoNetDialog() {
        if(isActivityFinishing())
            return ;

        final Dialog noNetDialog = new Dialog(mContext, R.style.CustomHintDialog);
        noNetDialog.setContentView(R.layout.dialog_no_net);
        noNetDialog.setCancelable(false);
        noNetDialog.show();

        noNetDialog.findViewById(R.id.btn_no_net_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isActivityFinishing())
                    noNetDialog.dismiss();
            }
        });
    }

    /**
     * A context that is not an Activity also counts as finishing, so neither dialog is ever shown
     * for such a context.
     */
    private boolean isActivityFinishing() {
        return !(mContext instanceof Activity) || ((Activity) mContext).isFinishing();
    }

    /**
     * Asks the shared storage singleton to fill itself. Success and failure both clear this flag,
     * recount and refresh the whole list, because the number of items may have changed. Failure
     * also shows the no-network dialog. The recount recreates mLoadingPositions, which clears any
     * other position's loading flag as well.
     */
    private void fillStorage(final int position) {
        WBMaterialResStorage.getSingletonInstance().fillStorage(mContext, new WBMaterialResStorage.OnFillListener() {
            @Override
            public void onFillSuccess() {
                mLoadingPositions[position] = NO_LOADING;
                confirmAssertAndMaterialResCount();

                notifyDataSetChanged();
            }

            @Override
            public void onFillFail() {
                mLoadingPositions[position] = NO_LOADING;
                confirmAssertAndMaterialResCount();

                notifyDataSetChanged();

                showNoNetDialog();
            }
        }, true);
    }

    /**
     * Progress values are forwarded to the listener with the item's position, so the caller can
     * draw a progress bar for that item.
     */
    private void downLoadFile(final MaterialRes materialRes, final int loadingPos) {
        materialRes.download(mContext, new DownloadTask.DownloadListener() {
            @Override
            public void onProgressUpdate(Integer... progress) {
                if(mListener != null)
                    mListener.onClickDownloadADProgress(loadingPos, progress[0]);
            }

            @Override
            public void onPostExecute(Object obj) {
                // The callback result is unboxed as a Boolean. After a successful download the item
                // leaves the loading state once unpack and temp-file cleanup finish or throw.
                boolean loadSuc = (boolean) obj;
                // After a successful download the material is unpacked and its temp file removed.
                // The loading flag is cleared whether that succeeds or throws, so the item doesn't
                // stay stuck as loading.
                if(loadSuc) {
                    try {
                        materialRes.unpack();
                        materialRes.deleteTempFile();

                        mLoadingPositions[loadingPos] = NO_LOADING;
                        notifyItemChanged(loadingPos);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mLoadingPositions[loadingPos] = NO_LOADING;
                        notifyItemChanged(loadingPos);
                    }
                }
            }

            @Override
            public void onImageDownLoadFaile() {
                materialRes.deleteTempFile();
                // The dialog and the notify call run through a main-looper Handler, so they
                // execute on the UI thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable(){

                    @Override
                    public void run(){
                        showNoNetDialog();
                        mLoadingPositions[loadingPos] = NO_LOADING;
                        notifyItemChanged(loadingPos);
                    }
                });
            }
        });
    }

    @Override
    public int getItemViewType(final int position) {
        // Only a wig provider can yield style 2, for an item whose thumb path ends with the ad
        // image name. Every other position uses style 1.
        if(mThumbsRes instanceof WigMaterialProvider) {

            if(position >= 0 && position < ((WigMaterialProvider)mThumbsRes).getThumbPaths().size() &&
                    ((WigMaterialProvider) mThumbsRes).getThumbPaths().get(position).endsWith("thuma_hairstyle_ad.png")) {
                return TYPE_Style2;
            }
            return TYPE_Style1;
        }
        return TYPE_Style1;
    }

    @Override
    public int getItemCount() {
        // Built-in plus material positions, the same total that sizes mLoadingPositions.
        return mAssertResCount + mMaterialResCount;
    }

    /**
     * Views of a style-1 item. mThumbName is null when the inflated layout has no such view, which
     * is why binding checks it before use.
     */
    private static class CircleThumbViewHolder extends RecyclerView.ViewHolder {

        private ImageView mCircleThumb;
        private ImageView mNoneThumb;
        private View mSelectedFlagView;
        private View mDownloadFlagView;
        private View mLoadingView;
        private TextView mThumbName;

        private CircleThumbViewHolder(View itemView) {
            super(itemView);
            mCircleThumb = (ImageView) itemView.findViewById(R.id.iv_thumb_item);
            mNoneThumb = (ImageView) itemView.findViewById(R.id.iv_thumb_none);
            mSelectedFlagView = itemView.findViewById(R.id.view_selected_flag);
            mDownloadFlagView = itemView.findViewById(R.id.view_download_flag);
            mLoadingView = itemView.findViewById(R.id.loadingview);
            mThumbName = (TextView) itemView.findViewById(R.id.txt_thumb_name);
        }
    }

    /**
     * The first call for a download carries progress 0, and later calls carry the download task's
     * first progress value.
     */
    public interface OnClickDownloadADProgressListener {
        public void onClickDownloadADProgress(int position, int progress);
    }

    /**
     * Adds the plain item click, fired for built-in, already-downloaded and style-2 items.
     */
    public interface OnDownloadThumbListItemClickListener extends OnClickDownloadADProgressListener {
        public void onDownloadThumbItemClick(int position);
    }

    public void setOnDownloadThumbListItemClickListener(OnDownloadThumbListItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Redraws both the newly selected and the previously selected position so the marker moves.
     * Setting the same position again does nothing.
     */
    public void setItemSelected(int position) {
        int prePos = mCurSelectedItemPos;
        mCurSelectedItemPos = position;
        if(prePos != mCurSelectedItemPos) {
            notifyItemChanged(mCurSelectedItemPos);
            notifyItemChanged(prePos);
        }
    }

    public int getSelectedItemPos() {
        return mCurSelectedItemPos;
    }

    public void setFirstItemSelectedResId(int id) {
        mFirstItemSelectedResId = id;
    }

    public void setItemExclFirstSelectedResId(int id) {
        mItemExclFirstSelectedResId = id;
    }

    /**
     * Non-static so its click handler can read mThumbsRes and mListener. getAdapterPosition
     * returns a negative value while the holder is unbound, and the range check filters that out.
     */
    class Style2ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public Style2ViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.img_rechairstyle_main);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int position = getAdapterPosition();
                    if(position >= 0 && position < mThumbsRes.getCount()) {
                        if(mListener != null)
                            mListener.onDownloadThumbItemClick(position);
                    }
                }
            });
        }

        /**
         * Binds only when the provider is a wig provider. A null bitmap leaves the image the
         * recycled view already shows.
         */
        public void setData(BitmapProvider assertsRes, int position) {
            if(assertsRes instanceof WigMaterialProvider) {
                Bitmap bitmap = assertsRes.getBitmap(position);
                if(bitmap != null)
                    imageView.setImageBitmap(bitmap);
            }
        }
    }
}
