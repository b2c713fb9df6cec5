/*
 * Camera screen that plugs the app's own preview, share, settings and album screens into the
 * library camera base class, and adds exit, download-progress and broadcast handling. Sticker
 * download callbacks from the base class are passed to a download progress view, and the back key
 * is swallowed while that view is visible. Leaving goes through a confirm dialog, which first
 * deletes any file or folder named by the "flie" intent extra. A receiver for the system
 * close-dialogs broadcast is registered in onCreate and released in onDestroy, so those two calls
 * must stay paired.
 */
package com.miribex.prettycamera.activity.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;

import meltavik.best.libfacestickercamera.activity.TemplateMakeupCameraActivityBest;
import meltavik.best.libfacestickercamera.resource.onlinestore.resource.WBStickerMaterialRes;

import com.miribex.prettycamera.activity.PhotoSelectorActivity;
import com.miribex.prettycamera.activity.ShareActivity;
import com.miribex.prettycamera.activity.VideoPreviewActivity;
import com.miribex.prettycamera.ad.ViewDownloadAdNative;
import com.miribex.prettycamera.presenter.AppPresenter;
import com.miribex.prettycamera.utils.DialogUtil;

import java.io.File;

import org.obvivex.lib.event.EventLogger;

public class CameraActivity extends TemplateMakeupCameraActivityBest {

    /**
     * Set in onCreate; unregisterCloseReceiver checks it for null, so unregisterReceiver is only
     * called when a receiver was created.
     */
    private CameraActivity.SystemDialogReceiver systemDialogReceiver;

    @Override
    protected void onBackClicked() {
        if (AppPresenter.getInstance() != null && AppPresenter.getInstance().isReady()) {

            showExitConfirm();
        } else {
            showExitConfirm();
        }
    }

    private void showExitConfirm() {

        // The path is deleted as soon as the dialog is built, before the user answers, so choosing
        // to stay does not bring the file back.
        String filepath = getIntent().getStringExtra("flie");
        if (filepath != null) {
            deleteRecursive(new File(filepath));
        }
        // Confirm dismisses the dialog and finishes the camera; cancel only dismisses it and
        // leaves the camera running.
        exitDialog = DialogUtil.showConfirmDialog(CameraActivity.this,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        exitDialog.dismiss();
                        finish();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitDialog.dismiss();
                    }
                }, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventLogger.logEvent(CameraActivity.this, "is_come_camera", "is_come_camera", "is_come_camera");
        registerCloseReceiver();
    }

    @Override
    protected void onStickerStartDownload(WBStickerMaterialRes resItem, int index) {
        // The view is driven only when one is attached; startDownload ignores the call if the view
        // is already showing, and the listener's progress callback does nothing here.
        if (downloadAdView != null) {
            downloadAdView.setProgressReal(0);
            downloadAdView.startDownload(new ViewDownloadAdNative.DownloadListener() {
                @Override
                public void onProgress(int progress) {

                }
            });
        }
    }

    @Override
    protected void onStickerDownloading(WBStickerMaterialRes resItem, int progress, int totalsize, boolean isFinishing) {

        if (downloadAdView != null) {
            // isFinishing is handled as the failure signal, so the view stops and shows Failed;
            // otherwise totalsize is posted as the new target the bar climbs toward one step per
            // tick.
            if (isFinishing) {
                downloadAdView.onDownloadFailed();

            } else {
                downloadAdView.setProgressReal(totalsize);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so the user cannot leave while the download
            // view is on screen; every other key goes to the base class.
            if (downloadAdView != null && downloadAdView.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Every use in this class checks it for null first.
     */
    private ViewDownloadAdNative downloadAdView;
    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterCloseReceiver();

    }

    @Override
    public String getOriCacheName() {
        return super.getOriCacheName();
    }

    /**
     * These getters return the app's own activity classes for photo preview, video preview,
     * sharing and settings.
     */
    @Override
    public Class getPreviewActivity() {
        return CameraPreviewActivity.class;
    }

    @Override
    public Class getVideoPreviewActivity() {
        return VideoPreviewActivity.class;
    }


    @Override
    public Class getCameraShareVideoActivity() {
        return ShareActivity.class;
    }


    @Override
    public void onAlbumClicker() {
        Intent it = new Intent(this, PhotoSelectorActivity.class);
        // The selector reads jumpfrom and hands the pick on to makeup. The camera finishes, so back
        // from the selector does not return here.
        it.putExtra("jumpfrom", "camera");
        startActivity(it);
        finish();
    }

    @Override
    public Class getCameraShareActivity() {
        return ShareActivity.class;
    }

    @Override
    public Class getCameraSettingActivity() {
        return CameraSettingActivity.class;
    }

    @Override
    public void sendUMengStickerEvents(String stickerItem) {
        super.sendUMengStickerEvents(stickerItem);

    }

    private AlertDialog exitDialog;

    /**
     * Deletes depth-first, children before their parent. Example: dir holding a.jpg and sub/b.jpg
     * is removed in the order a.jpg, b.jpg, sub, dir. A path that does not exist is skipped.
     */
    public void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.exists()) {
            if (fileOrDirectory.isFile()) {
                fileOrDirectory.delete();
            } else if (fileOrDirectory.isDirectory()) {

                File[] children = fileOrDirectory.listFiles();
                for (int i = 0; i < children.length; i++)
                    deleteRecursive(children[i]);

            }

            // Runs for files and directories alike; for a directory it comes after the children
            // are gone, because File.delete only removes empty directories. Delete results are not
            // checked.
            fileOrDirectory.delete();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * The filter matches only ACTION_CLOSE_SYSTEM_DIALOGS, which the system sends when system
     * windows are asked to close, such as when Home is pressed.
     */
    private void registerCloseReceiver() {
        systemDialogReceiver = new CameraActivity.SystemDialogReceiver();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(systemDialogReceiver, intentFilter);
    }

    private void unregisterCloseReceiver() {
        if (systemDialogReceiver != null) {
            unregisterReceiver(systemDialogReceiver);
        }
    }

    private class SystemDialogReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts are ignored when no download view is attached or the intent carries no
            // action.
            if (downloadAdView != null && action != null) {
                if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {   //监听HOME键
                    intent.getStringExtra("reason");
                }
            }
        }
    }
}
