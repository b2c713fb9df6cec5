/*
 * Drives a RecyclerView of makeup materials built from two sources in sequence: local thumbnails
 * from a BitmapProvider take positions 0 to localCount-1, and remote MaterialRes entries follow
 * them. refreshCounts decides the split and sizes downloadStates, a per-position flag where 1
 * means work is in progress and 0 means idle. Tapping a row does one of three things: it starts a
 * storage fill from the add-button row, starts a download after a version check, or forwards the
 * position to DownloadListener. The download and fill callbacks update downloadStates and then
 * call notifyItemChanged or notifyDataSetChanged, so onBindViewHolder redraws the spinner and the
 * download badge.
 */
package com.miribex.libmakeup.adpter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miribex.libbeautycommon.facebeauty.AppVersion;
import com.miribex.libbeautycommon.online.download.DownloadTask;
import com.miribex.libbeautycommon.online.material.MaterialRes;
import com.miribex.libmakeup.MakeupResources;
import com.miribex.libmakeup.data.WBMaterialResStorage;
import com.miribex.libmakeup.material.BitmapProvider;
import com.miribex.libmakeup.material.MaterialListProvider;
import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;
import java.util.List;

public class DownloadListAdapter extends RecyclerView.Adapter {

    private Context context;
    private BitmapProvider thumbProvider;
    /**
     * String resource ids for the names of local thumbnails, indexed by adapter position; an entry
     * of 0 means that row has no name.
     */
    private int[] thumbNameIds;
    private List<MaterialRes> materials;
    /**
     * One slot per row, indexed by adapter position. A 1 shows the loading view and blocks taps; a
     * 0 is idle.
     */
    private int[] downloadStates;
    /**
     * -1 means no row is selected when the adapter is created.
     */
    private int selectedPosition = -1;
    private DownloadListener listener;
    private int selectedBackgroundRes;
    private int unselectedBackgroundRes;
    private int itemLayoutRes;

    /**
     * Number of local thumbnail rows actually shown; it can be one less than the provider's count.
     */
    private int localCount;
    /**
     * Number of remote material rows, placed after the local rows.
     */
    private int remoteCount;
    /**
     * Stays true while there are no remote materials; in that case the last local row works as an
     * add button that fills storage instead of being selected.
     */
    private boolean firstIsAddButton = true;

    public DownloadListAdapter(Context context, int itemLayoutRes, BitmapProvider thumbProvider,
                               List<MaterialRes> materials) {
        this.context = context;
        this.itemLayoutRes = itemLayoutRes;
        this.thumbProvider = thumbProvider;
        this.materials = materials;
        refreshCounts();
    }

    public DownloadListAdapter(Context context, int itemLayoutRes, BitmapProvider thumbProvider,
                               MaterialListProvider listProvider) {
        // Reads the material list from the provider once, at construction.
        this(context, itemLayoutRes, thumbProvider, listProvider.getMaterialList());
    }

    public void setThumbNameIds(int[] thumbNameIds) {
        this.thumbNameIds = thumbNameIds;
    }

    /**
     * Example: 5 provider bitmaps and 3 materials give localCount 4, remoteCount 3 and 7 rows, and
     * the provider's fifth bitmap is not shown. With an empty list, all 5 are shown and the fifth
     * becomes the add button. The provider count is read again first, so repeated calls do not
     * subtract twice.
     */
    private void refreshCounts() {
        if (thumbProvider != null) {
            localCount = thumbProvider.getCount();
        }

        if (materials != null) {
            remoteCount = materials.size();
            if (remoteCount > 0) {
                localCount -= 1;
                firstIsAddButton = false;
            }
        } else {
            remoteCount = 0;
        }

        // Reallocating clears every in-progress flag back to 0.
        downloadStates = new int[localCount + remoteCount];
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(itemLayoutRes, parent, false);
        return new DownloadHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, @SuppressLint("RecyclerView") final int position) {
        DownloadHolder holder = (DownloadHolder) viewholder;

        // When selected, position 0 gets selectedBackgroundRes and every other position gets
        // unselectedBackgroundRes. Each is applied only when it has been set to a non-zero id.
        if (selectedPosition == position) {
            if(selectedBackgroundRes != 0 && selectedPosition==0){
                holder.selectedFlag.setBackgroundResource(selectedBackgroundRes);
            }else if(unselectedBackgroundRes != 0 && selectedPosition != 0){
                holder.selectedFlag.setBackgroundResource(unselectedBackgroundRes);
            }
            holder.selectedFlag.setVisibility(View.VISIBLE);
            holder.selectedTop.setVisibility(View.VISIBLE);
            // The name text is optional in the inflated layout, so each use is null-checked.
            if(holder.thumbNameText != null){
                holder.thumbNameText.setTextColor(context.getResources().getColor(
                        MakeupResources.Color.thumb_name_txt_selected_color));
                holder.thumbNameText.setBackgroundColor(context.getResources().getColor(
                        MakeupResources.Color.thumb_name_bg_selected_color));
            }
        } else {
            holder.selectedFlag.setVisibility(View.GONE);
            holder.selectedTop.setVisibility(View.GONE);
            if(holder.thumbNameText != null){
                holder.thumbNameText.setTextColor(context.getResources().getColor(
                        MakeupResources.Color.thumb_name_txt_unselected_color));
                holder.thumbNameText.setBackgroundColor(context.getResources().getColor(
                        MakeupResources.Color.thumb_name_bg_unselected_color));
            }
        }

        // Local rows show the provider bitmap and never show a download badge or spinner.
        if (localCount > 0 && position >= 0 && position < localCount) {
            holder.thumbView.setImageBitmap(thumbProvider.getBitmap(position));
            holder.downloadFlag.setVisibility(View.GONE);
            holder.loadingView.setVisibility(View.GONE);
            if (holder.thumbNameText != null) {
                if (thumbNameIds[position] != 0) {
                    holder.thumbNameText.setText(thumbNameIds[position]);
                } else {
                    holder.thumbNameText.setText("");
                    holder.thumbNameText.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }


        final MaterialRes material;
        // The remote index is offset by localCount: with localCount 4, position 5 maps to
        // materials.get(1).
        int index = position - localCount;
        if (remoteCount > 0 && index >= 0 && index < remoteCount) {
            material = materials.get(index);
            WeakReference<ImageView> thumbWr = new WeakReference<>(holder.thumbView);
            ImageView thumbView = thumbWr.get();
            // Glide loads the remote thumbnail URL into the row's image view.
            Glide.with(context).load(material.getThumbUrl()).into(thumbView);

            if (material.isDownloaded()) {
                holder.downloadFlag.setVisibility(View.GONE);
            } else {
                holder.downloadFlag.setVisibility(View.VISIBLE);
            }

            // downloadStates uses the adapter position here, not the remote index.
            if (downloadStates[position] == 1) {
                holder.loadingView.setVisibility(View.VISIBLE);
            } else {
                holder.loadingView.setVisibility(View.GONE);
            }

            if (holder.thumbNameText != null) {
                holder.thumbNameText.setText(material.getName());
            }

        } else {
            material = null;
        }



        // Checks run in this order: add button, busy guard, pending download, then plain
        // selection. The first one that matches returns.
        holder.thumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the add-button row, the tap shows its spinner and starts a storage fill
                // instead of reporting a click.
                if (firstIsAddButton && position == localCount - 1) {
                    downloadStates[position] = 1;
                    notifyItemChanged(position);
                    fillMaterialStorage(position);
                    return;
                }

                // Taps on a busy row are ignored, so the same download cannot start twice.
                if (downloadStates[position] == 1) {
                    return;
                }

                // if download material
                if (material != null && !material.isDownloaded()) {
                    // The row is marked busy and progress 0 is reported before downloading, so the
                    // spinner and progress UI appear at once. An unsupported version only shows
                    // the dialog.
                    if (isVersionSupported(material)) {
                        downloadStates[position] = 1;
                        notifyItemChanged(position);
                        if(listener != null) {
                            listener.onProgress(0);
                        }
                        downloadMaterial(material, position);
                    } else {
                        showVersionDialog();
                    }
                    return;
                }

                // Reached for local rows and for materials that are already downloaded.
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return localCount + remoteCount;
    }

    public void setDownloadListener(DownloadListener l) {
        this.listener = l;
    }

    /**
     * Rows are refreshed only when the position actually changes; then both the new row and the
     * old row are redrawn.
     */
    public void setSelectedPosition(int position) {
        int laterPosition = selectedPosition;
        selectedPosition = position;
        if (laterPosition != selectedPosition) {
            notifyItemChanged(selectedPosition);
            notifyItemChanged(laterPosition);
        }
    }

    public void setSelectedBackgroundRes(int res) {
        this.selectedBackgroundRes = res;
    }

    public void setUnselectedBackgroundRes(int res){
        this.unselectedBackgroundRes = res;
    }


    /**
     * Compares versions as floats: a minimum of "1.2" against a current "1.5" returns true. If
     * either string fails to parse, including null, the exception is logged and the material
     * counts as supported.
     */
    private boolean isVersionSupported(MaterialRes item) {
        String minVersion = item.getMinVersion();
        String curVersion = AppVersion.getCurrentVersion(context);
        try {
            return Float.valueOf(minVersion) <= Float.valueOf(curVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * The dialog is not cancelable, so only its buttons respond: "later" dismisses it, and "update
     * now" opens a store page with an ACTION_VIEW intent.
     */
    private void showVersionDialog() {
        if(isContextFinishing()){
            return;
        }

        final Dialog dialog = new Dialog(context, MakeupResources.Style.CustomHintDialog);
        dialog.setContentView(MakeupResources.Layout.dialog_version_unsupported);
        dialog.setCancelable(false);
        dialog.show();

        View laterView = dialog.findViewById(MakeupResources.Id.btn_later);
        laterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isContextFinishing()) {
                    dialog.dismiss();
                }
            }
        });

        View updateNowView = dialog.findViewById(MakeupResources.Id.btn_update_now);
        updateNowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=photo.photoeditor.snappycamera.prettymakeup"));
                context.startActivity(intent);
            }
        });
    }

    private void showNoNetDialog() {
        if(isContextFinishing()){
            return;
        }

        final Dialog dialog = new Dialog(context, MakeupResources.Style.CustomHintDialog);
        dialog.setContentView(MakeupResources.Layout.dialog_no_net);
        dialog.setCancelable(false);
        dialog.show();

        View confirmView = dialog.findViewById(MakeupResources.Id.btn_no_net_confirm);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isContextFinishing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Returns true for any context that is not an Activity, so these dialogs appear only when the
     * adapter holds an Activity.
     */
    private boolean isContextFinishing(){
        if(context instanceof Activity){
            return ((Activity)context).isFinishing();
        }
        return true;
    }

    /**
     * Fills the shared WBMaterialResStorage. On success, refreshCounts runs again, which also
     * reallocates downloadStates, and the whole list is redrawn because rows may have changed. On
     * failure, the no-network dialog is shown.
     */
    private void fillMaterialStorage(final int position) {
        WBMaterialResStorage storage = WBMaterialResStorage.getSingletonInstance();
        storage.fillStorage(context, new WBMaterialResStorage.OnFillListener() {
            @Override
            public void onFillSuccess() {
                downloadStates[position] = 1;
                refreshCounts();
                notifyDataSetChanged();
            }

            @Override
            public void onFillFail() {
                downloadStates[position] = 1;
                showNoNetDialog();
            }
        }, true);
    }

    /**
     * Progress values go straight to the listener. On success the archive is unpacked and its temp
     * file deleted, and the row goes back to idle even if unpacking throws.
     */
    private void downloadMaterial(final MaterialRes material, final int position) {
        material.download(context, new DownloadTask.DownloadListener() {

            @Override
            public void onProgressUpdate(Integer... params) {
                if(listener != null) {
                    listener.onProgress(params[0]);
                }
            }

            @Override
            public void onPostExecute(Object result) {
                boolean isSuccess = (Boolean) result;
                if (isSuccess) {
                    try {
                        material.unpack();
                        material.deleteTempFile();
                        downloadStates[position] = 0;
                        notifyItemChanged(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                        downloadStates[position] = 0;
                        notifyItemChanged(position);
                    }
                }
            }

            @Override
            public void onImageDownLoadFaile() {
                material.deleteTempFile();
                // Posts to the main looper so the dialog and notifyItemChanged run on the UI
                // thread, whatever thread reports the failure.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showNoNetDialog();
                        downloadStates[position] = 0;
                        notifyItemChanged(position);
                    }
                });
            }
        });
    }

    /**
     * onItemClick receives the adapter position of a tapped selectable row; onProgress receives
     * download progress, starting with 0 when a download begins.
     */
    public interface DownloadListener {

        void onItemClick(int index);

        void onProgress(int progress);
    }

    private static class DownloadHolder extends RecyclerView.ViewHolder {

        private ImageView thumbView;
        private View selectedFlag;
        private View downloadFlag;
        private View selectedTop;
        private View loadingView;
        private TextView thumbNameText;

        private DownloadHolder(View itemView) {
            super(itemView);
            thumbView = (ImageView) itemView.findViewById(MakeupResources.Id.iv_thumb_list_item);
            selectedFlag = itemView.findViewById(MakeupResources.Id.view_selected_flag);
            downloadFlag = itemView.findViewById(MakeupResources.Id.view_download_flag);
            selectedTop = itemView.findViewById(MakeupResources.Id.view_selected_top);
            loadingView = itemView.findViewById(MakeupResources.Id.loadingview);
            // May be null when the item layout has no name text view; onBindViewHolder checks for
            // that.
            thumbNameText = (TextView) itemView.findViewById(MakeupResources.Id.txt_thumb_name);
        }
    }
}
