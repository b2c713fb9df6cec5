/*
 * Share screen for a saved photo or a recorded video. It loads the image from the "savedImageUri"
 * extra, or a frame of the video at "keyShareVideoPath", shows it as a preview and sends each
 * share button to a per-network helper. In a Chinese locale the three social buttons are
 * relabelled and rewired to QQ, WeChat chat and WeChat moments; otherwise they go to Instagram,
 * Facebook and Twitter through onClick. Photos are shared by writing shareBitmap to the bitmap
 * cache and wrapping that file in a FileProvider Uri, while videos are shared by path. Tapping a
 * photo preview zooms it to fit the screen around a pivot that is computed once and reused.
 */
package com.miribex.prettycamera.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miribex.libbeautycommon.data.BitmapHolder;
import com.miribex.prettycamera.activity.beauty.BeautyActivity;
import com.miribex.prettycamera.activity.makeup.MakeUpActivity;
import com.miribex.prettycamera.sticker.StickerActivity;
import com.miribex.prettycamera.utils.FaceDataHolder;
import com.miribex.prettycamera.utils.ImagePathResolver;
import com.miribex.prettycamera.utils.ShareUtils;
import com.miribex.prettycamera.utils.ToastUtils;
import com.miribex.prettycamera.view.ViewShareAdScroller;

import java.io.File;
import java.io.IOException;

import org.obvivex.lib.bitmap.output.share.ShareMore;
import org.obvivex.lib.bitmap.output.share.ShareToFacebook;
import org.obvivex.lib.bitmap.output.share.ShareToInstagram;
import org.obvivex.lib.bitmap.output.share.ShareToQQ;
import org.obvivex.lib.bitmap.output.share.ShareToTwitter;
import org.obvivex.lib.bitmap.output.share.ShareToWeChat;
import org.obvivex.lib.cache.BitmapCache;
import org.obvivex.lib.file.FileNameUtil;
import org.obvivex.lib.util.LocaleUtil;
import org.obvivex.lib.util.ScreenInfoUtil;

import photo.beautycamera.selfie.prettycamera.R;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener {
    // View
    private ImageView bigPreview;
    /**
     * Full-screen layer shown while the big preview is open; a tap on it closes the preview.
     */
    private View maskView;
    private ViewShareAdScroller adScroller;
    /**
     * Read from "key_share_video". Every share branch uses it to choose between path-based video
     * sharing and bitmap sharing.
     */
    private boolean isVideo=false;
    // Data
    private Uri shareUri;
    private String videoPath;
    /**
     * Image shown and shared. For a video it holds the extracted frame; it falls back to
     * BitmapHolder.originalBitmap when nothing usable was loaded.
     */
    private Bitmap shareBitmap;
    /**
     * Zoom factor for the big preview, set together with pivot by computePivot.
     */
    private float scale;
    /**
     * Screen-space pivot of the zoom animation; null means computePivot has not run yet.
     */
    private float[] pivot;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_share);
        // loadShareContent must run first, because initViews reads isVideo to decide whether the
        // moments button is hidden.
        loadShareContent();
        initViews();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open big preview. Otherwise it finishes with RESULT_FIRST_USER,
        // which the caller can tell apart from iv_share_back; that button finishes without setting
        // a result, so it gives RESULT_CANCELED.
        if (keyCode == KeyEvent.KEYCODE_BACK && bigPreview.getVisibility() == View.VISIBLE) {
            hideBigPreview();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            setResult(Activity.RESULT_FIRST_USER);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void loadShareContent() {
        isVideo=getIntent().getBooleanExtra("key_share_video",false);
        if(!isVideo) {
            Uri savedUri = getIntent().getParcelableExtra("savedImageUri");
            if (savedUri != null) {
                shareUri = savedUri;
                // The Uri's path is tried as a file path first. If that does not decode, for
                // example for a content Uri, ImagePathResolver maps the Uri to a real path.
                Bitmap bitmap = BitmapFactory.decodeFile(shareUri.getPath());
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeFile(ImagePathResolver.getPath(shareUri,
                            this.getContentResolver()));
                }
                shareBitmap = bitmap;
            }
        }else{
            videoPath=getIntent().getStringExtra("keyShareVideoPath");
            // For a video, the extracted frame becomes the preview bitmap and the play icon is
            // shown.
            shareBitmap=extractVideoFrame(videoPath);
            findViewById(R.id.ic_play_video).setVisibility(View.VISIBLE);
        }
        // An undecodable photo shows a toast and calls finish(). finish() does not return, so the
        // setup below still runs and the preview falls back to BitmapHolder.originalBitmap. A
        // video with no frame is not treated as a failure here.
        if (!isVideo&&(shareBitmap == null || shareBitmap.isRecycled())) {
            ToastUtils.showToast(getString(R.string.share_failed));
            finish();
        }

        FrameLayout previewPanel = (FrameLayout)findViewById(R.id.ly_ad_container);
        // The ad scroller is created in code and added full width into ly_ad_container; onDestroy
        // later calls its refresh.
        adScroller = new ViewShareAdScroller(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        previewPanel.addView(adScroller, params);

        ImageView preView=(ImageView)findViewById(R.id.share_preview);
        preView.setOnClickListener(this);
        if(shareBitmap !=null && !shareBitmap.isRecycled()) {
            preView.setImageBitmap(shareBitmap);
        }else{
            shareBitmap= BitmapHolder.originalBitmap;
            preView.setImageBitmap(shareBitmap);

        }

    }

    /**
     * Asks for the frame at time 0 and, if that gives none, the retriever's default frame. A bad
     * path or an unreadable file is caught and printed, giving null. The retriever is released in
     * finally whether or not extraction worked.
     */
    public Bitmap extractVideoFrame(String videoFilePath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap result = null;
        try {
            retriever.setDataSource(videoFilePath);
            result = retriever.getFrameAtTime(0);
            if (result == null || result.isRecycled()) {
                result = retriever.getFrameAtTime();
            }
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @SuppressLint("WrongViewCast")
    private void initViews() {
        bigPreview = (ImageView) findViewById(R.id.iv_share_big_bmp_preview);
        maskView = findViewById(R.id.touch_event_mask_view);
        maskView.setOnClickListener(this);
        findViewById(R.id.iv_share_back).setOnClickListener(this);
        findViewById(R.id.tv_share_home).setOnClickListener(this);
        findViewById(R.id.ll_share_more).setOnClickListener(this);
        // The Chinese branch replaces the listeners as well as the icons and labels. As a result,
        // the Instagram, Facebook and Twitter cases in onClick are reached only in other locales.
        if(LocaleUtil.isChinese()){
            findViewById(R.id.ll_share_instagram).setOnClickListener(new InstagramClickListener());
            ((ImageView) findViewById(R.id.iv_share_instagram)).setImageResource(R.drawable.share_qq);
            ((TextView) findViewById(R.id.tv_share_instagram)).setText("QQ");
            findViewById(R.id.ll_share_facebook).setOnClickListener(new FacebookClickListener());
            ((ImageView) findViewById(R.id.iv_share_facebook)).setImageResource(meltavik.best.libfacestickercamera.R.drawable.share_wechat);
            ((TextView) findViewById(R.id.tv_share_facebook)).setText("微信");
            if(isVideo) {
                findViewById(R.id.ll_share_twitter).setVisibility(View.GONE);
            }else{
                findViewById(R.id.ll_share_twitter).setOnClickListener(new TwitterClickListener());
                ((ImageView) findViewById(R.id.iv_share_twitter)).setImageResource(R.drawable.share_wccircle);
                ((TextView) findViewById(R.id.tv_share_twitter)).setText("朋友圈");
            }
        }else {
            findViewById(R.id.ll_share_instagram).setOnClickListener(this);
            findViewById(R.id.ll_share_facebook).setOnClickListener(this);
            findViewById(R.id.ll_share_twitter).setOnClickListener(this);
        }
    }

    /**
     * QQ button in the Chinese layout: a video is shared by path through ShareUtils, a photo
     * through a freshly built cache Uri.
     */
    private class InstagramClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            if(isVideo) {
                ShareUtils.shareToQQ(ShareActivity.this, videoPath);
            }else{
                ShareToQQ.share(ShareActivity.this, buildShareUri());
            }
        }
    }

    /**
     * WeChat chat button in the Chinese layout, sharing a video by path or a photo by cache Uri
     * with an empty text.
     */
    private class FacebookClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            if(isVideo) {
                ShareUtils.shareToWeChatImage(ShareActivity.this, videoPath);
            }else{
                ShareToWeChat.shareToChat(ShareActivity.this, buildShareUri(), "");
            }
        }
    }

    /**
     * WeChat moments button in the Chinese layout; initViews attaches it only for photos.
     */
    private class TwitterClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            if(isVideo) {
                ShareUtils.shareToWeChatTimeline(ShareActivity.this, videoPath);
            }else{
                ShareToWeChat.shareToTimeline(ShareActivity.this, buildShareUri(), "");
            }
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Like the back key, this finishes with RESULT_FIRST_USER.
            case meltavik.best.libfacestickercamera.R.id.btn_back:
                setResult(Activity.RESULT_FIRST_USER);
                finish();
                break;
            case R.id.iv_share_back:
                finish();
                break;
            case R.id.tv_share_home:
                // Home finishes each live BeautyActivity, MakeUpActivity and StickerActivity held
                // in their static fields and frees their resources. It then deactivates
                // FaceDataHolder and brings MainActivity to the top with CLEAR_TOP and a "shared"
                // extra.
                if (BeautyActivity.instance != null) {
                    BeautyActivity.instance.finish();
                    BeautyActivity.instance.clearResources();
                }

                if (MakeUpActivity.currentInstance != null) {
                    MakeUpActivity.currentInstance.finish();
                    MakeUpActivity.currentInstance.releaseResources();
                }

                if (StickerActivity.instance != null) {
                    StickerActivity.instance.finish();
                    StickerActivity.instance.releaseResources();
                }
                FaceDataHolder.getInstance().setActive(false);
                Intent intent = new Intent(ShareActivity.this,MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("shared",true);
                startActivity(intent);
                this.finish();
                break;
            case R.id.share_preview:{
                if(isVideo){
                    // If the video file is missing the tap does nothing. Otherwise the file is
                    // handed to a player through ACTION_VIEW as video/mp4.
                    File videoFile = new File(videoPath);
                    if (!videoFile.exists()) {
                        return;
                    }
                    Intent playerIntent=new Intent(Intent.ACTION_VIEW);
                    playerIntent.setDataAndType(Uri.fromFile(videoFile), "video/mp4");
                    startActivity(playerIntent);
                }else {
                    showBigPreview();
                }
            }
                break;
            case R.id.ll_share_instagram:{
                if(isVideo){
                    ShareUtils.shareToApp(ShareActivity.this, videoPath);
                }else{
                    ShareToInstagram.share(ShareActivity.this, buildShareUri(), true);
                }
            }
                break;
            case R.id.ll_share_facebook:{
                if(isVideo){
                    ShareUtils.shareToFacebook(ShareActivity.this, videoPath);
                }else{
                    ShareToFacebook.share(ShareActivity.this, buildShareUri());
                }
            }
                break;
            case R.id.ll_share_twitter:{
                if(isVideo){
                    ShareUtils.shareToTwitter(ShareActivity.this, videoPath);
                }else{
                    ShareToTwitter.share(ShareActivity.this, buildShareUri());
                }
            }
                break;
            case R.id.ll_share_more: {
                if(isVideo){
                    ShareUtils.shareVideo(ShareActivity.this,videoPath);
                }else{
                    ShareMore.share(ShareActivity.this, buildShareUri());
                }
            }
                break;

            case R.id.touch_event_mask_view:
                hideBigPreview();
                break;
        }
    }

    /**
     * Shows the mask and the big preview, then scales from 1 to scale around the pivot over 300ms.
     * setFillAfter keeps the zoomed size once the animation ends.
     */
    private void showBigPreview() {
        maskView.setVisibility(View.VISIBLE);
        bigPreview.setVisibility(View.VISIBLE);
        if (pivot == null) {
            computePivot();
        }
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, scale, 1.0f, scale,
                pivot[0],
                pivot[1]);
        scaleAnimation.setDuration(300);
        scaleAnimation.setFillAfter(true);
        bigPreview.setAnimation(scaleAnimation);
        scaleAnimation.start();
    }
    /**
     * Reverses the zoom from scale back to 1 over 300ms. The pivot is computed here too when it is
     * still null.
     */
    private void hideBigPreview() {
        maskView.setVisibility(View.GONE);
        bigPreview.setVisibility(View.INVISIBLE);

        if (pivot == null) {
            computePivot();
        }
        ScaleAnimation scaleAnimation = new ScaleAnimation(scale, 1.0f, scale, 1.0f,
                pivot[0],
                pivot[1]);
        scaleAnimation.setDuration(300);
        bigPreview.setAnimation(scaleAnimation);
        scaleAnimation.start();
    }

    /**
     * Must run after layout, since it reads the view's width and screen location. It sizes
     * bigPreview to the bitmap's aspect ratio at that width, picks the largest scale that fits the
     * screen, and finds the pivot that moves the view's top-left to the centred target. Example: a
     * 540px-wide view at (270, 400), a 1000×1500 bitmap and a 1080×1920 screen give height 810,
     * scale min(2, 2.37) = 2 and target (0, 150), which is (−270, −250) relative to the view.
     */
    private void computePivot() {
        int width = bigPreview.getWidth();
        int height = (int)(shareBitmap.getHeight() / (float)shareBitmap.getWidth() * width);
        ViewGroup.LayoutParams layoutParams = bigPreview.getLayoutParams();
        layoutParams.height = height;
        bigPreview.setLayoutParams(layoutParams);

        bigPreview.setImageBitmap(shareBitmap);

        float screenWidth = ScreenInfoUtil.getScreenWidth(this);
        float screenHeight = ScreenInfoUtil.getScreenHeight(this);
        float scaledWidth = width;
        float scaledHeight = height;

        scale = Math.min(screenWidth / scaledWidth, screenHeight / scaledHeight);

        float toBoundsLeft = Math.round(
                (screenWidth - scaledWidth * scale) * 0.5f);
        float toBoundsTop = Math.round(
                (screenHeight - scaledHeight * scale) * 0.5f);

        int[] loc = new int[2];
        bigPreview.getLocationOnScreen(loc);

        toBoundsLeft -= loc[0];
        toBoundsTop -= loc[1];

        pivot = calculatePivot(new float[]{0,0}, new float[]{toBoundsLeft, toBoundsTop}, scale);
    }

    /**
     * Solves source·scale + pivot·(1 − scale) = dest for the pivot. In the example, (−270, −250)
     * divided by 1 − 2 gives pivot (270, 250). At scale 1 no pivot moves a point, so (0, 0) is
     * returned.
     */
    private float[] calculatePivot(float[] source, float[] dest, float scale) {
        float[] pivot = new float[2];
        if (scale != 1f) {
            pivot[0] = (dest[0] - source[0] * scale) / (1f - scale);
            pivot[1] = (dest[1] - source[1] * scale) / (1f - scale);
        }
        return pivot;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(adScroller!=null){
            adScroller.refresh();
        }
    }

    /**
     * Writes the bitmap to the bitmap cache as a JPEG named through FileNameUtil and exposes it
     * under the "<package>.fileprovider" authority; each share tap writes the file again. Returns
     * null when there is no usable bitmap, when the save gives no path, or when any step throws;
     * only the throwing case also shows a toast.
     */
    private Uri buildShareUri() {
        try {
            if (shareBitmap != null && !shareBitmap.isRecycled()) {
                String shareBmpPath = BitmapCache.save(
                        FileNameUtil.getFileName(this.getPackageName()) + ".jpg", shareBitmap);
                if (shareBmpPath == null) {
                    return null;
                }
                File file = new File(shareBmpPath);
                return FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            }
        } catch(Exception ex) {
            ex.printStackTrace();
            ToastUtils.showToast(getString(R.string.share_failed));
            return null;
        }
        return null;
    }

}
