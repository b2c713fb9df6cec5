/*
 * Home screen that routes to the camera, photo picker, sticker and editor screens. Each entry
 * button sets a request on the shared PermissionDispatcher with its own permission set and request
 * code. It opens its screen only when proceed() returns true and calls cancel() otherwise.
 * onCreate also sizes the header image and icon margins from the screen size, fades out the launch
 * overlay after two seconds, and finishes the activity if the privacy consent result is false.
 * Each onResume calls NetConfigFetcher.activateFetch, whose own 30-minute check limits network
 * calls, and onDestroy recycles the header bitmap and destroys the presenter.
 */
package com.miribex.prettycamera.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miribex.prettycamera.NetConfigFetcher;
import com.miribex.prettycamera.activity.beauty.BeautyActivity;
import com.miribex.prettycamera.activity.camera.CameraActivity;
import com.miribex.prettycamera.presenter.ComponentPresenter;
import com.miribex.prettycamera.presenter.base.MVPBaseActivity;
import com.miribex.prettycamera.presenter.base.WeakPresenter;
import com.miribex.prettycamera.utils.Logger;
import com.miribex.prettycamera.utils.ToastUtils;
import com.calsato.dispatch.PermissionDispatcher;

import java.io.File;

import org.obvivex.lib.bitmap.BitmapUtil;
import org.obvivex.lib.intent.CameraIntentUtil;
import org.obvivex.lib.util.PreferencesUtil;
import org.obvivex.lib.util.ScreenInfoUtil;

import photo.beautycamera.selfie.prettycamera.R;

public class MainActivity extends MVPBaseActivity {

    /**
     * Stores the new presenter in the inherited presenter field and also returns it, so the field
     * is set whatever the caller does with the result.
     */
    protected ComponentPresenter newPresenter() {
        presenter = new ComponentPresenter();
        return (ComponentPresenter) presenter;
    }

    @Override
    protected WeakPresenter createPresenter() {
        return newPresenter();
    }

    private PermissionDispatcher permissionHelper;
    /**
     * Used by the gallery, sticker and editor buttons; the camera set below adds audio recording
     * and camera access.
     */
    private String[] storagePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,};
    private String[] cameraPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA};
    /**
     * Time of the last back press that showed the exit toast; 0 makes the first press always show
     * it.
     */
    private long lastBackPressTime = 0;
    private View cameraView, galleryView, launchPageView, editorView;
    private boolean isCheck = true;
    private ImageView stickerView;
    private int screenWidth = 0;
    /**
     * Width-to-height ratio of the header image; height is width divided by this, so the image is
     * slightly taller than wide.
     */
    private float homeTopRatio = 0.972973F;
    ImageView bottomImageView;
    Bitmap homeTopBitmap = null;
    FrameLayout adContainer;

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the window background removed, only the layout is drawn behind the content.
        getWindow().setBackgroundDrawable(null);

        // Window features must be requested before setContentView, which follows.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        screenWidth = ScreenInfoUtil.getScreenWidth(this);

        // When launched with "shared" set, the launch overlay is hidden at once instead of being
        // shown before the fade.
        boolean shared = getIntent().getBooleanExtra("shared", false);
        launchPageView = findViewById(R.id.launch_page);
        if (shared) {
            launchPageView.setVisibility(View.GONE);
        }

        bottomImageView = (ImageView) findViewById(R.id.iv_home_bottom);
        cameraView = findViewById(R.id.home_camera);
        cameraView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCheck = true;
                // The request code identifies which button started the request: 10 camera, 11
                // gallery, 12 sticker, 13 editor.
                permissionHelper.setRequest(cameraPermissions, 10);
                if (permissionHelper.proceed()) {
                    // First visit to the camera: open it after a short delay
                    if (PreferencesUtil.get(MainActivity.this, "is_come_camera", "is_come_camera") == null) {
                        // The Handler is created on the main thread inside the click, so the
                        // delayed Runnable also runs there.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                openCamera(false);
                            }
                        }, 500);
                    } else {
                        openCamera(isCheck);
                    }
                } else {
                    permissionHelper.cancel();
                }
            }
        });

        galleryView = findViewById(R.id.home_gallery);
        galleryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCheck = true;
                permissionHelper.setRequest(storagePermissions, 11);
                if (permissionHelper.proceed()) {
                    openGallery();
                } else {
                    permissionHelper.cancel();
                }
            }
        });

        // The next line casts this view's background to AnimationDrawable and starts it, so the
        // layout must give it an animation-list background or the cast throws.
        stickerView = (ImageView) findViewById(R.id.home_sticker);
        ((AnimationDrawable) stickerView.getBackground()).start();
        stickerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCheck = true;
                permissionHelper.setRequest(storagePermissions, 12);
                if (permissionHelper.proceed()) {
                    openStickerPicker();
                } else {
                    permissionHelper.cancel();
                }
            }
        });

        editorView = findViewById(R.id.home_editor);
        editorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCheck = true;
                permissionHelper.setRequest(storagePermissions, 13);
                if (permissionHelper.proceed()) {
                    try {
                        Intent b1 = new Intent(MainActivity.this, PhotoSelectorActivity.class);
                        b1.putExtra("jumpfrom", "editor");
                        if (android.os.Build.VERSION.SDK_INT >= 21) {
                            // On API 21 and above the tapped view is passed as a shared element
                            // named "rl_makeup", so the transition can link it to a view with that
                            // name in the target screen; older versions start without it.
                            ActivityCompat.startActivity(
                                    MainActivity.this,
                                    b1,
                                    ActivityOptionsCompat
                                            .makeSceneTransitionAnimation(
                                                    MainActivity.this,
                                                    editorView,
                                                    "rl_makeup").toBundle());
                        } else {
                            startActivity(b1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    permissionHelper.cancel();
                }
            }
        });

        ImageView iv_setting = (ImageView) findViewById(R.id.iv_setting);
        iv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, AboutActivity.class));
            }
        });

        float scale = 1.0f;
        RelativeLayout.LayoutParams imgparams = (RelativeLayout.LayoutParams) bottomImageView.getLayoutParams();
        imgparams.width = (int) (screenWidth * scale);
        // Example: a 1080 px wide screen gives width 1080 and height 1080 / 0.972973 ≈ 1110 px.
        imgparams.height = (int) (imgparams.width / homeTopRatio);
        bottomImageView.setLayoutParams(imgparams);
        // Example with 1080 px width and density 3: 270 dp is 810 px, and (1080 - 810) * 0.312 =
        // 84.24, so each side icon gets 84 px.
        int iconMargin = (int) ((ScreenInfoUtil.getScreenWidth(MainActivity.this) - ScreenInfoUtil.dip2px(this, 270)) * 0.312);
        // Splits the height left after the header and 178 dp of icons into thirds; e.g. (1920 -
        // 1110 - 534) / 3 = 92 px. The margins below are changed in place without setLayoutParams,
        // which takes effect because the first layout pass runs after onCreate.
        int tiCam = (int) ((ScreenInfoUtil.getScreenHeight(this) - imgparams.height - ScreenInfoUtil.dip2px(this, 178)) / 3.0F);
        ((ViewGroup.MarginLayoutParams) galleryView.getLayoutParams()).leftMargin = iconMargin;
        ((ViewGroup.MarginLayoutParams) galleryView.getLayoutParams()).topMargin = tiCam;

        ((ViewGroup.MarginLayoutParams) stickerView.getLayoutParams()).rightMargin = iconMargin;
        ((ViewGroup.MarginLayoutParams) stickerView.getLayoutParams()).topMargin = tiCam;
        ((ViewGroup.MarginLayoutParams) cameraView.getLayoutParams()).bottomMargin = tiCam;

        // Created after the click listeners above but before any click can run, since clicks
        // arrive only after onCreate returns.
        permissionHelper = new PermissionDispatcher(this);
        permissionHelper.setListener(new PermissionDispatcher.PermissionGrantListener() {

            @Override
            public void onGranted(int requestCode) {
                // Every request code falls through to default and returns, so nothing opens from
                // this listener; screens open only from the click handlers.
                switch (requestCode) {
                    default:
                        return;
                }
            }
        });

        // Needs screenWidth set above to choose the sample size.
        loadHomeTopBitmap();
        // Assigned before the presenter's init() on the next line; onHomeTopAdLoadSuccess
        // dereferences this field, so it must be set before that method can be called.
        adContainer = (FrameLayout) findViewById(meltavik.best.libfacestickercamera.R.id.ly_native);
        ((ComponentPresenter) presenter).init();
        // After a 2000 ms wait, the launch overlay fades out over 500 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 透明度从1到0
                ObjectAnimator animator = ObjectAnimator.ofFloat(launchPageView, "alpha", 1f, 0f);
                animator.setDuration(500);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // GONE is needed at the end because a view at alpha 0 still takes touches
                        // and layout space; GONE removes it from both.
                        launchPageView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                animator.start();
            }
        }, 2000);

        TextView privacyLink = (TextView) findViewById(R.id.hint_privacy_link_id);
        privacyLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Catching Throwable keeps a missing browser, which makes startActivity throw,
                // from crashing the home screen.
                try {
                    String url = "http://policy.example/privacy/Privacy.html";
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Throwable ignored) {
                }
            }
        });

        // Starts the consent check, whose outcome arrives through the LiveData observed below;
        // with this activity as the owner, results are delivered only while it is active.
        PrivacyDialogActivity.checkPrivacyConsent(this);
        PrivacyDialogActivity.getResultLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean agreed) {
                onPrivacyResult(agreed);
            }

            public void onPrivacyResult(Boolean agreed) {
                // Only a false result acts, by finishing the activity; true leaves the home screen
                // running.
                if (!agreed) {
                    MainActivity.this.finish();
                    return;
                }
            }
        });
    }

    void loadHomeTopBitmap() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 2 on screens narrower than 720 px decodes the asset at half width and
        // half height, a quarter of the pixels; an asset W px wide decodes to W/2.
        options.inSampleSize = 1;
        if (screenWidth < 720) {
            options.inSampleSize = 2;
        }
        homeTopBitmap = BitmapUtil
                .loadFromAssets(getResources(), "hometop/home_top_bg_a.png", options);
        bottomImageView.setImageBitmap(homeTopBitmap);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The recycled check avoids recycling twice, and clearing the field lets the bitmap be
        // collected.
        if (homeTopBitmap != null && homeTopBitmap.isRecycled() == false) {
            homeTopBitmap.recycle();
            homeTopBitmap = null;
        }
        // Nulling the presenter after destroy() keeps later code in this activity from using it.
        if (null != presenter) {
            ((ComponentPresenter) presenter).destroy();
            presenter = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; activateFetch's own 30-minute check decides whether a request is
        // made.
        NetConfigFetcher.activateFetch();
    }

    @Override
    public void onBackPressed() {
        // Example: a first press at 10,000 ms is 10,000 ms past the initial 0, so it toasts and
        // records 10,000; a second press at 11,500 is 1,500 ms later and exits, while one at
        // 12,500 would toast again.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtils.showToast(getString(R.string.exit_app));
            lastBackPressTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Opens the photo picker with "jumpfrom" set to "choosepic"; the sticker and editor paths send
     * "sticker" and "editor" with the same transition.
     */
    private void openGallery() {
        try {
            Intent b1 = new Intent(this, PhotoSelectorActivity.class);
            b1.putExtra("jumpfrom", "choosepic");
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                ActivityCompat
                        .startActivity(
                                MainActivity.this,
                                b1,
                                ActivityOptionsCompat
                                        .makeSceneTransitionAnimation(
                                                MainActivity.this,
                                                galleryView,
                                                "rl_makeup").toBundle());
            } else {
                startActivity(b1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openStickerPicker() {
        try {
            Intent b1 = new Intent(this, PhotoSelectorActivity.class);
            b1.putExtra("jumpfrom", "sticker");
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                ActivityCompat
                        .startActivity(
                                MainActivity.this,
                                b1,
                                ActivityOptionsCompat
                                        .makeSceneTransitionAnimation(
                                                MainActivity.this,
                                                stickerView,
                                                "rl_makeup").toBundle());
            } else {
                startActivity(b1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Logs each key code, then leaves default key handling unchanged.
        Logger.log("MainActivity", "key event: " + keyCode);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Built once when the class loads, from the external storage root plus the hidden ".tmpb"
     * directory; the requestCode 2 branch reads capture.jpg from here.
     */
    private static final String tmpDirPath = Environment
            .getExternalStorageDirectory().getPath() + "/.tmpb/";

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // Falls back to CameraIntentUtil.getUriFromIntent only when getData() is empty and extras exist.
            if (requestCode == 1) {// 相册
                // Picker results normally carry the chosen image in getData().
                Uri uri = data.getData();

                if (uri == null) {
                    if (data.getExtras() != null) {
                        uri = CameraIntentUtil.getUriFromIntent(data);
                    }
                }
                if (uri == null) {
                    ToastUtils.showToast("exception");
                } else {
                    openBeautyEditor(uri); //美化
                }
            } else if (requestCode == 2) {
                // camera
                Uri uri = Uri.fromFile(new File(tmpDirPath + "capture.jpg"));
                // The camera branch takes the fixed capture.jpg path under tmpDirPath rather than
                // anything carried in data.
                if (uri != null) {
                    openBeautyEditor(uri);
                } else {
                    if (data.getExtras() != null) {
                        uri = CameraIntentUtil.getUriFromIntent(data);

                        if (uri != null) {
                            openBeautyEditor(uri);
                        } else {
                            ToastUtils.showToast("pic is null");
                        }
                    } else {
                        ToastUtils.showToast("exception");
                    }
                }
            }
        }
    }

    private void openBeautyEditor(Uri uri) {
        Intent intent = new Intent(this, BeautyActivity.class);
        // The Uri travels as a Parcelable extra under "Image_uri".
        intent.putExtra("Image_uri", uri);
        startActivity(intent);
        Logger.log("MainActivity", "main uri: " + uri.getPath());
    }

    private void openCamera(boolean isChoosePic) {
        Intent intent;
        // Exceptions from starting CameraActivity are printed and swallowed, leaving the user on
        // the home screen.
        try {
            intent = new Intent(this, CameraActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Forwards the system's result so the dispatcher that issued the request receives it.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
    }

    public void onHomeTopAdLoadSuccess(View view) {
        // Replaces anything already in the container with the given view and makes the container
        // visible.
        adContainer.removeAllViews();
        adContainer.setVisibility(View.VISIBLE);
        adContainer.addView(view);
    }

}
