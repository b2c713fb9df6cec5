/*
 * Photo picker screen built on the library's single-photo selector. It themes its start-up overlay
 * by the "jumpfrom" extra, then handles a gallery pick (onPicked) or a camera capture
 * (onPhotoSourcesChosen) in one of two ways. With "isShowTransition" false, the chosen Uri goes
 * back to the caller as "camera_result". Otherwise it opens the matching edit screen with the Uri
 * as "Image_uri". Both handlers call finish() whichever branch runs, so the selector does not stay
 * behind either the caller or the edit screen.
 */
package com.miribex.prettycamera.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miribex.libadphotoselect.photoselect.SinglePhotoSelectorActivityNew;
import com.miribex.prettycamera.activity.makeup.MakeUpActivity;
import com.miribex.prettycamera.sticker.StickerActivity;
import com.miribex.prettycamera.utils.ImagePathResolver;
import com.miribex.prettycamera.utils.Logger;
import com.miribex.prettycamera.utils.ToastUtils;

import org.obvivex.lib.util.ScreenInfoUtil;

import photo.beautycamera.selfie.prettycamera.R;

public class PhotoSelectorActivity extends SinglePhotoSelectorActivityNew {

    private FrameLayout photoContainer;
    /**
     * Caller tag from the "jumpfrom" extra. It may be null; null falls through to the makeup
     * choices in every branch and is then not passed on.
     */
    private String jumpFrom;
    /**
     * Read from "isShowTransition", defaulting to true when the extra is absent. It also decides
     * whether a chosen photo is returned by setResult or forwarded to an edit screen.
     */
    private boolean showTransition;
    private boolean isLoading=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jumpFrom = getIntent().getStringExtra("jumpfrom");
        final View transitionView = findViewById(R.id.rl_transition);
        ImageView shareView = (ImageView) findViewById(R.id.shared_img_view);

        // Overlay backdrop and full-size image follow the caller. Any value other than sticker or
        // editor, including hairStyle, chest and null, gets the makeup pair.
        if ("sticker".equals(jumpFrom)) {
            transitionView.setBackgroundResource(R.drawable.translation_sticker_bg);
            shareView.setImageResource(R.drawable.sticker_full);
        } else if ("editor".equals(jumpFrom)) {
            transitionView.setBackgroundResource(R.drawable.translation_editor_bg);
            shareView.setImageResource(R.drawable.editor_full);
        } else {
            transitionView.setBackgroundResource(R.drawable.translation_makeup_bg);
            shareView.setImageResource(R.drawable.makerup_full);
        }

        // The photo list is given the screen height minus 50dp converted to pixels. For example,
        // if that comes to 150px on a 1920px-high screen, the list is 1770px tall.
        ListView listView1 = (ListView) findViewById(meltavik.best.libfacestickercamera.R.id.listView1);
        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) listView1.getLayoutParams();
        int screenHeight = ScreenInfoUtil.getScreenHeight(getApplicationContext());
        int diff = ScreenInfoUtil.dip2px(this, 50);
        params1.height = screenHeight - diff;
        listView1.setLayoutParams(params1);
        dirIconHidden=true;
        photoContainer = (FrameLayout) findViewById(meltavik.best.libfacestickercamera.R.id.piccontainer);

        showTransition=getIntent().getBooleanExtra("isShowTransition", true);
        final RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.rl_photo_content);
        // On API 21+ with the transition on, the content appears after a 500ms delay while the
        // overlay fades its alpha from 1 to 0 over 1000ms; the overlay is never set GONE on this
        // path. Otherwise the content shows at once and the overlay is removed from layout.
        if (Build.VERSION.SDK_INT >= 21 && showTransition) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ObjectAnimator.ofFloat(transitionView, "alpha", 1f, 0.0f).setDuration(1000).start();
                    contentLayout.setVisibility(View.VISIBLE);
                }
            }, 500);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            transitionView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initViews() {
        // When the caller asks to open this app's own album, a non-empty "album" extra replaces
        // the inherited folderName before super.initViews() is called. A missing or empty name
        // keeps the inherited value.
        if (getIntent().getBooleanExtra("isOpenCurrentAppAlbum", false)) {
            String albumName = getIntent().getStringExtra("album");
            if (!TextUtils.isEmpty(albumName))
                folderName = albumName;
        }
        super.initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void hideDirList() {
        super.hideDirList();
    }

    @Override
    public void onCaptured(Uri uri) {

    }

    @Override
    public void onCaptureFailed(String message) {

    }

    /**
     * Without the transition the caller receives cameraUri. With it, the edit screen receives
     * cameraUri, except the hair screen, which is sent pickUri instead.
     */
    @Override
    public void onPhotoSourcesChosen(Uri pickUri, Uri cameraUri) {
        if (!showTransition) {
            Intent intent = new Intent();
            if (!TextUtils.isEmpty(jumpFrom)) {
                intent.putExtra("jumpfrom", jumpFrom);
            }
            intent.putExtra("camera_result", cameraUri);
            setResult(RESULT_OK, intent);
        } else {
            Intent intent;
            // Sticker, editor, hair style and chest, otherwise makeup; the hair screen reads the
            // file Uri's path, the others load the content Uri.
            if ("sticker".equals(jumpFrom)) {
                intent = new Intent(PhotoSelectorActivity.this, StickerActivity.class);
            } else if ("editor".equals(jumpFrom)) {
                intent = new Intent(PhotoSelectorActivity.this, PhotoEditorActivity.class);
            } else if ("hairStyle".equals(jumpFrom)) {
                intent = new Intent(PhotoSelectorActivity.this, HairStyleActivity.class);
                intent.putExtra("hair_mode", getIntent().getStringExtra("hair_mode"));
                // Reassigning the parameter changes which Uri is put under "Image_uri" below, for
                // the hair screen only.
                cameraUri = pickUri;
            } else if ("chest".equals(jumpFrom)) {
                intent = new Intent(PhotoSelectorActivity.this, ChestActivity.class);
            } else {
                intent = new Intent(PhotoSelectorActivity.this, MakeUpActivity.class);
            }

            if (!TextUtils.isEmpty(jumpFrom)) {
                intent.putExtra("jumpfrom", jumpFrom);
            }
            intent.putExtra("Image_uri", cameraUri);
            startActivity(intent);
        }
        // Runs on both branches, so after forwarding, going back from the edit screen does not
        // land on this selector.
        finish();
    }

    /**
     * Recolours the title from the library layout each time the folder list changes.
     */
    @Override
    public void onDirListChanged() {
        TextView textView = (TextView) findViewById(meltavik.best.libfacestickercamera.R.id.tx_title);

        textView.setTextColor(getResources().getColor(R.color.pager_bottom_center_tv));
    }


    /**
     * Same routing as onPhotoSourcesChosen, but here the hair screen is sent a file Uri rebuilt
     * from the picked content Uri.
     */
    @Override
    public void onPicked(Uri uri) {
        if (!showTransition) {
            Intent intent = new Intent();
            if (!TextUtils.isEmpty(jumpFrom)) {
                intent.putExtra("jumpfrom", jumpFrom);
            }
            intent.putExtra("camera_result", uri);
            setResult(RESULT_OK, intent);
        } else {
            Intent intent;
            if ("sticker".equals(jumpFrom)) {
                intent = new Intent(PhotoSelectorActivity.this, StickerActivity.class);
            } else if ("editor".equals(jumpFrom)) {
                intent = new Intent(PhotoSelectorActivity.this, PhotoEditorActivity.class);
            } else if ("hairStyle".equals(jumpFrom)) {
                intent = new Intent(PhotoSelectorActivity.this, HairStyleActivity.class);
                intent.putExtra("hair_mode", getIntent().getStringExtra("hair_mode"));
                // The gallery hands on a content Uri; the hair screen reads a file's path.
                uri = new Uri.Builder().scheme("file").path(ImagePathResolver.getRealPath(uri, getContentResolver())).build();
            } else if ("chest".equals(jumpFrom)) {
                intent = new Intent(PhotoSelectorActivity.this, ChestActivity.class);
            } else {
                intent = new Intent(PhotoSelectorActivity.this, MakeUpActivity.class);
            }

            if (!TextUtils.isEmpty(jumpFrom)) {
                intent.putExtra("jumpfrom", jumpFrom);
            }
            intent.putExtra("Image_uri", uri);
            startActivity(intent);
        }
        // releaseResources() is called only after a gallery pick, not after a camera capture.
        releaseResources();
        finish();
    }

    /**
     * A failed pick only shows a toast and logs the message; the screen stays open so another
     * photo can be chosen.
     */
    @Override
    public void onPickFailed(String message) {
        ToastUtils.showToast(getString(R.string.load_img_failed));
        Logger.error("PhotoSelectorActivity", message);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes directly and consumes the key, so the parent's onKeyDown never sees it. No
        // result is set on this path, so a caller waiting for one gets RESULT_CANCELED.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
