/*
 * Drives a RecyclerView strip in which the first rows show bitmaps from a provider and the
 * following rows show downloadable materials from a list. confirmAssertAndMaterialResCount derives
 * both row counts and sizes the per-row loading array, and every constructor and data setter calls
 * it so getItemCount and binding agree. onBindViewHolder draws selection, loading and download
 * state and attaches a click handler. The handler does one of three things: report a selection,
 * start a material download, or, for the last bitmap row before any materials exist, fill the
 * shared storage. Download and fill callbacks clear the row's loading flag and redraw.
 */
package meltavik.best.libfacestickercamera.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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

import com.miribex.libbeautycommon.online.download.DownloadTask;
import com.miribex.libbeautycommon.online.material.MaterialRes;
import com.miribex.libbeautycommon.facebeauty.AppVersion;
import com.miribex.libmakeup.material.BitmapProvider;
import com.miribex.libmakeup.material.MaterialListProvider;
import com.miribex.libmakeup.data.WBMaterialResStorage;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import java.lang.ref.WeakReference;
import java.util.List;

public class CameraDownloadListAdapter2 extends RecyclerView.Adapter {


    /**
     * -1 means no row is selected; a selected row 0 shows a separate "none" flag view instead of
     * the normal selected flag.
     */
    private int mCurSelectedItemPos = -1;
    private int mFirstItemSelectedResId;
    private int mItemExclFirstSelectedResId;

    private static final String TAG = "OnlineResLoader";

    private static final int NO_LOADING = 0;
    private static final int LOADING = 1;
    /**
     * One entry per adapter position, LOADING while a download or storage fill started from that
     * row is running; confirmAssertAndMaterialResCount replaces it with a zeroed array, so
     * recomputing counts clears every flag.
     */
    private int[] mLoadingPositions;


    private Context mContext;

    private OnDownloadThumbListItemClickListener mListener;

    private BitmapProvider mThumbsRes;

    private List<MaterialRes> mMaterialResList;

    /**
     * Number of rows taken from mThumbsRes, which can be one less than the provider's count; see
     * confirmAssertAndMaterialResCount.
     */
    private int mAssertResCount;
    private int mMaterialResCount;

    /**
     * True until a non-empty material list is seen; while true, tapping the last bitmap row starts
     * fillStorage instead of a selection. No code in this class sets it back to true.
     */
    private boolean showMoreBtn = true;

    private int mItemLayoutId;

    private int TYPE_Style1 = 0;
    private int TYPE_Style2 = 1;

    public CameraDownloadListAdapter2(Context context, int itemLayoutId) {
        mContext = context;
        mItemLayoutId = itemLayoutId;

        confirmAssertAndMaterialResCount();
    }

    public CameraDownloadListAdapter2(Context context, int itemLayoutId, BitmapProvider thumbsProvider) {
        mContext = context;
        mItemLayoutId = itemLayoutId;
        mThumbsRes = thumbsProvider;

        confirmAssertAndMaterialResCount();
    }

    public CameraDownloadListAdapter2(Context context, int itemLayoutId, BitmapProvider thumbsProvider, List<MaterialRes> materialResList) {
        mContext = context;
        mItemLayoutId = itemLayoutId;
        mThumbsRes = thumbsProvider;
        mMaterialResList = materialResList;

        confirmAssertAndMaterialResCount();
    }

    public CameraDownloadListAdapter2(Context context, int itemLayoutId, List<MaterialRes> materialResList) {
        this(context, itemLayoutId, null, materialResList);
    }

    public CameraDownloadListAdapter2(Context context, int itemLayoutId, MaterialListProvider materialListProvider) {
        this(context, itemLayoutId, null, materialListProvider.getMaterialList());
    }

    public CameraDownloadListAdapter2(Context context, int itemLayoutId, BitmapProvider thumbsProvider, MaterialListProvider materialListProvider) {
        this(context, itemLayoutId, thumbsProvider, materialListProvider.getMaterialList());
    }

    /**
     * Each data setter recomputes counts, which also clears all loading flags; the list only
     * reflects the new counts after a notify call.
     */
    public void setThumbsRes(BitmapProvider thumbsRes) {
        mThumbsRes = thumbsRes;

        confirmAssertAndMaterialResCount();
    }

    public void setMaterialResList(List<MaterialRes> materialResList) {
        mMaterialResList = materialResList;

        confirmAssertAndMaterialResCount();
    }

    public void setMaterialRes(MaterialListProvider materialListProvider) {
        mMaterialResList = materialListProvider.getMaterialList();

        confirmAssertAndMaterialResCount();
    }

    public void setAssertThumbNameId(int[] assertThumbNameId) {
        mAssertThumbNameId = assertThumbNameId;
    }

    /**
     * String resource ids indexed by bitmap row, where 0 means no label; must be set with at least
     * mAssertResCount entries before binding when the item layout has a name TextView.
     */
    private int[] mAssertThumbNameId;

    /**
     * Recomputes row counts from the current provider and list. Example: 5 bitmaps and 3 materials
     * give mAssertResCount 4 (the last bitmap is dropped), mMaterialResCount 3, 7 rows and a
     * 7-slot loading array; with a null list the result is 5 and 0. An empty material list leaves
     * the bitmap count and showMoreBtn unchanged.
     */
    private void confirmAssertAndMaterialResCount() {

        if (mThumbsRes != null) {
            mAssertResCount = mThumbsRes.getCount();
        } else {
            mAssertResCount = 0;
        }
        if (mMaterialResList != null) {
            mMaterialResCount = mMaterialResList.size();
            if (mMaterialResCount > 0) {
                if (mAssertResCount > 0) {
                    mAssertResCount--;
                }
                showMoreBtn = false;
            }
        } else {
            mMaterialResCount = 0;
        }

        // Allocating a fresh array resets every loading flag to NO_LOADING, including rows still
        // downloading.
        mLoadingPositions = new int[mAssertResCount + mMaterialResCount];
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false applies the parent's layout params while leaving
        // attachment to RecyclerView.
        View itemView = LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false);
        return new CircleThumbViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        CircleThumbViewHolder circleThumbViewHolder = (CircleThumbViewHolder) holder;


        // Selected row 0 gets the alternate flag and any other selected row the normal flag, and
        // the name label switches to the selected colours; unselected rows hide both flags.
        if (mCurSelectedItemPos == position) {
            if (mCurSelectedItemPos == 0) {
                circleThumbViewHolder.mSelectedFlagNoneView.setVisibility(View.VISIBLE);
                circleThumbViewHolder.mSelectedFlagView.setVisibility(View.GONE);
            } else if (mCurSelectedItemPos != 0) {
                circleThumbViewHolder.mSelectedFlagView.setVisibility(View.VISIBLE);
                circleThumbViewHolder.mSelectedFlagNoneView.setVisibility(View.GONE);
            }
            if (circleThumbViewHolder.mThumbName != null) {
                circleThumbViewHolder.mThumbName.setTextColor(mContext.getResources().getColor(R.color.thumb_name_txt_selected_color));
                circleThumbViewHolder.mThumbName.setBackgroundColor(mContext.getResources().getColor(R.color.thumb_name_bg_selected_color));
            }
        } else {
            circleThumbViewHolder.mSelectedFlagView.setVisibility(View.GONE);
            circleThumbViewHolder.mSelectedFlagNoneView.setVisibility(View.GONE);
            if (circleThumbViewHolder.mThumbName != null) {
                circleThumbViewHolder.mThumbName.setTextColor(mContext.getResources().getColor(R.color.thumb_name_txt_unselected_color));
                circleThumbViewHolder.mThumbName.setBackgroundColor(mContext.getResources().getColor(R.color.thumb_name_bg_unselected_color));
            }
        }

        // Indexed directly, so the position must be below the array length set by the last count
        // recompute.
        if (mLoadingPositions[position] == LOADING) {
            circleThumbViewHolder.mLoadingView.setVisibility(View.VISIBLE);
        } else {
            circleThumbViewHolder.mLoadingView.setVisibility(View.GONE);
        }

        // Bitmap rows never show the download badge; their label comes from mAssertThumbNameId,
        // and a 0 id blanks the text and makes its background transparent.
        if (mAssertResCount > 0 && position >= 0 && position < mAssertResCount) {
            // from assets
            circleThumbViewHolder.mCircleThumb.setImageBitmap(mThumbsRes.getBitmap(position));
            circleThumbViewHolder.mDownloadFlagView.setVisibility(View.GONE);

            if (circleThumbViewHolder.mThumbName != null) {
                if (mAssertThumbNameId[position] != 0) {
                    circleThumbViewHolder.mThumbName.setText(mAssertThumbNameId[position]);
                } else {
                    circleThumbViewHolder.mThumbName.setText("");
                    circleThumbViewHolder.mThumbName.setBackgroundColor(0);
                }
            }
        }

        MaterialRes materialRes = null;

        // Material rows follow the bitmap rows: with 4 bitmap rows, position 5 maps to material
        // index 1.
        int posMaterial = position - mAssertResCount;
        if (mMaterialResCount > 0 && posMaterial >= 0 && posMaterial < mMaterialResCount) {
            // download
            materialRes = mMaterialResList.get(posMaterial);
            WeakReference<ImageView> circleThumbWeakReference = new WeakReference<>(circleThumbViewHolder.mCircleThumb);
            ImageView imageView = circleThumbWeakReference.get();
            // Glide loads the thumbnail URL into the row, and passing the URL as the signature
            // keys its cache on that string.
            Glide.with(mContext).load(materialRes.getThumbUrl()).apply(new RequestOptions().signature(new ObjectKey(materialRes.getThumbUrl()))).into(imageView);

            // The download badge shows only for materials not yet downloaded.
            if (materialRes.isDownloaded()) {
                circleThumbViewHolder.mDownloadFlagView.setVisibility(View.GONE);
            } else {
                circleThumbViewHolder.mDownloadFlagView.setVisibility(View.VISIBLE);
            }
            if (circleThumbViewHolder.mThumbName != null) {
                circleThumbViewHolder.mThumbName.setText(materialRes.getName());
            }
        }

        // Stays null for bitmap rows, which the click handler treats like a downloaded material.
        final MaterialRes finalMaterialRes = materialRes;
        circleThumbViewHolder.mCircleThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A row that is already loading ignores further taps.
                if (mLoadingPositions[position] == LOADING) {
                    return;
                }

                // While no materials are loaded, the last bitmap row (position mAssertResCount -
                // 1, e.g. 4 with 5 bitmaps) shows the loading view and starts fillStorage instead
                // of being selected.
                if (showMoreBtn && position == mAssertResCount - 1) {
                    mLoadingPositions[position] = LOADING;

                    notifyItemChanged(position);
                    fillStorage(position);
                    return;
                }

                // A bitmap row or an already downloaded material is reported to the listener as a
                // plain selection; the adapter does not change mCurSelectedItemPos itself.
                if (finalMaterialRes == null || finalMaterialRes.isDownloaded()) {
                    if (mListener != null)
                        mListener.onDownloadThumbItemClick(position);
                } else {

                    // If the app version is new enough, the row is marked loading, progress 0 is
                    // reported and the download starts; otherwise the update dialog appears and
                    // the row is left as it was.
                    if (checkVersionSupported(finalMaterialRes)) {
                        mLoadingPositions[position] = LOADING;
                        notifyItemChanged(position);

                        if (mListener != null) {
                            mListener.onClickDownloadADProgress(position, 0);
                        }

                        downLoadFile(finalMaterialRes, position);
                    } else {
                        showVersionUnsupportedDialog();
                    }
                }
            }
        });
    }

    /**
     * Compares the material's minimum version with the app version as floats: 1.5 against 2.0 is
     * supported, 2.1 against 2.0 is not. If either string fails to parse, the exception is printed
     * and the material counts as supported.
     */
    private boolean checkVersionSupported(MaterialRes materialRes) {
        String resVersion = materialRes.getMinVersion();
        String appVersion = AppVersion.getCurrentVersion(mContext);
        boolean supported = true;

        try {
            float resVersionb = Float.valueOf(resVersion);
            float appVersionb = Float.valueOf(appVersion);

            if (resVersionb <= appVersionb) {
                supported = true;
            } else {
                supported = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return supported;
    }

    /**
     * Shows a non-cancelable dialog with a later button that dismisses it and an update button
     * that opens a URI with ACTION_VIEW; nothing is shown when isActivityFinishing holds.
     */
    private void showVersionUnsupportedDialog() {
        if (isActivityFinishing())
            return;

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
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.app")));
            }
        });

    }
    /**
     * Non-cancelable dialog whose only button dismisses it, shown after a failed download or
     * storage fill.
     */
    private void showNoNetDialog() {
        if (isActivityFinishing())
            return;

        final Dialog netDialog = new Dialog(mContext, R.style.CustomHintDialog);
        netDialog.setContentView(R.layout.dialog_no_net);
        netDialog.setCancelable(false);
        netDialog.show();


        netDialog.findViewById(R.id.btn_no_net_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isActivityFinishing())
                    netDialog.dismiss();
            }
        });

    }

    /**
     * Any Context that is not an Activity counts as finishing, so with such a context neither
     * dialog is ever shown.
     */
    private boolean isActivityFinishing(){
        return !(mContext instanceof Activity) || ((Activity) mContext).isFinishing();
    }

    /**
     * Asks the shared WBMaterialResStorage instance to fill. On success or failure, the tapped
     * row's flag is cleared and counts are recomputed, then the whole list is redrawn, since the
     * recount rebuilds the loading array and may change the row count. Failure also shows the
     * no-network dialog.
     */
    private void fillStorage(final int position) {
        WBMaterialResStorage.getSingletonInstance().fillStorage(mContext, new WBMaterialResStorage.OnFillListener() {
            @Override
            public void onFillSuccess() {
                mLoadingPositions[position] = 0;

                confirmAssertAndMaterialResCount();
                notifyDataSetChanged();
            }

            @Override
            public void onFillFail() {
                mLoadingPositions[position] = 0;

                confirmAssertAndMaterialResCount();
                notifyDataSetChanged();

                showNoNetDialog();
            }
        }, true);
    }

    /**
     * Forwards each progress value to the listener with the row position. On a true result, the
     * package is unpacked and the temp file removed. Whether unpacking succeeds or throws, the
     * row's loading flag is then cleared and the row redrawn, so it can drop the download badge.
     */
    private void downLoadFile(final MaterialRes materialRes, final int loadingPos) {
        materialRes.download(mContext, new DownloadTask.DownloadListener() {
            @Override
            public void onProgressUpdate(Integer... values) {
                if (mListener != null)
                    mListener.onClickDownloadADProgress(loadingPos, values[0].intValue());
            }

            @Override
            public void onPostExecute(Object result) {
                Boolean bResult = (Boolean) result;
                if (bResult) {
                    try {
                        materialRes.unpack();
                        materialRes.deleteTempFile();

                        mLoadingPositions[loadingPos] = NO_LOADING;
                        notifyItemChanged(loadingPos);
                    } catch (Exception e) {
                        e.printStackTrace();
                        materialRes.deleteTempFile();

                        mLoadingPositions[loadingPos] = NO_LOADING;
                        notifyItemChanged(loadingPos);
                    }
                }
            }

            @Override
            public void onImageDownLoadFaile() {
                materialRes.deleteTempFile();

                // Posted to the main looper so that the dialog and the adapter notification run on
                // the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showNoNetDialog();

                        mLoadingPositions[loadingPos] = NO_LOADING;
                        notifyItemChanged(loadingPos);
                    }
                });
            }
        });
    }


    @Override
    public int getItemViewType(int position) {
        // Every row uses the same view type, so onCreateViewHolder never looks at viewType.
        return TYPE_Style1;

    }

    @Override
    public int getItemCount() {
        // Bitmap rows plus material rows, both set by confirmAssertAndMaterialResCount.
        return mAssertResCount + mMaterialResCount;
    }

    /**
     * Looks up the row's views once per inflation; mThumbName is null when the item layout lacks
     * that view, which the bind code checks before using it.
     */
    private static class CircleThumbViewHolder extends RecyclerView.ViewHolder {
        private ImageView mCircleThumb;
        private View mSelectedFlagView;
        private View mSelectedFlagNoneView;
        private View mDownloadFlagView;
        private View mLoadingView;
        private TextView mThumbName;

        private CircleThumbViewHolder(View itemView) {
            super(itemView);

            mCircleThumb = (ImageView) itemView.findViewById(R.id.iv_thumb_list_item);
            mSelectedFlagView = itemView.findViewById(R.id.view_selected_flag);
            mSelectedFlagNoneView = itemView.findViewById(R.id.view_selected_flag_none);
            mDownloadFlagView = itemView.findViewById(R.id.view_download_flag);
            mLoadingView = itemView.findViewById(R.id.loadingview);
            mThumbName = (TextView) itemView.findViewById(R.id.txt_thumb_name);
        }
    }

    public interface OnClickDownloadADProgressListener {
        void onClickDownloadADProgress(int position, int nProgress);
    }

    /**
     * Extends the progress callback so one listener receives both selections and download progress
     * (0 at start, then each update value).
     */
    public interface OnDownloadThumbListItemClickListener extends OnClickDownloadADProgressListener {
        void onDownloadThumbItemClick(int position);
    }

    public void setOnDownloadThumbListItemClickListener(OnDownloadThumbListItemClickListener l) {
        mListener = l;
    }

    /**
     * Redraws the new and the previous row only when the selection actually changes.
     */
    public void setItemSelected(int selectedItemPos) {
        int preSelectedItemPos = mCurSelectedItemPos;

        mCurSelectedItemPos = selectedItemPos;

        if (preSelectedItemPos != mCurSelectedItemPos) {
            notifyItemChanged(mCurSelectedItemPos);
            notifyItemChanged(preSelectedItemPos);
        }
    }

    public int getSelectedItemPos() {
        return mCurSelectedItemPos;
    }

    public void setFirstItemSelectedResId(int firstItemSelectedResId) {
        mFirstItemSelectedResId = firstItemSelectedResId;
    }

    public void setItemExclFirstSelectedResId(int itemExclFirstSelectedResId) {
        mItemExclFirstSelectedResId = itemExclFirstSelectedResId;
    }

}
