/*
 * Plays a recorded video in a looping preview and lets the user keep it, share it or discard it
 * before going back to a camera activity. onCreate reads the video path, the size ratio and the
 * share activity class name from the launching Intent. onResume then sizes the VideoView for that
 * ratio and, about half a second later, starts playback through the handler it creates. Keeping or
 * sharing sends a media scan broadcast for the file and sets isSave. That flag switches the back
 * paths from a discard prompt to a direct return to the camera activity, and discarding deletes
 * the file off the main thread.
 */
package meltavik.best.libfacestickercamera.activity;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.VideoView;

import meltavik.best.libfacestickercamera.R;

import java.io.File;

import org.obvivex.lib.util.ScreenInfoUtil;

public class TemplateVideoPreviewActivity extends AppCompatActivity {
    /**
     * Result code that makes onActivityResult finish this activity; it is 273, one above the 272
     * request code used when starting the share activity.
     */
    public static final int REBACKHOMEPAGE = 0x111;

    /**
     * What value of the handler's messages asks it to keep the video and leave; the other message
     * it handles is the literal 4, which starts playback.
     */
    private static final int MSG_SAVE = 1;

    private int screenW;
    private int screenH;

    private FrameLayout bottom_tool;
    private View save;
    private View share;
    private View editor;
    private View delete;

    private String shareActivity;
    private String shareVideoActivity;

    private VideoView vv_main_vedio;
    private String videoPath;

    /**
     * Becomes true once the video is kept or handed to the share activity; until then both back
     * paths ask before discarding the file.
     */
    private Boolean isSave = false;
    private PopupWindow popupWindow;

    private int videoW = 0;
    private int videoH = 0;

    private int video_radio;    //视频尺寸角标  0==16*9  1==4*3  其他==1*1

    /**
     * Created fresh on every onResume, so the save click and the playback timer always post to the
     * newest instance.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_stickervideopreview);
        // Screen size is read once here; the sizing in onResume queries the screen again instead
        // of using these fields.
        screenW = ScreenInfoUtil.getScreenWidth(getApplicationContext());
        screenH = ScreenInfoUtil.getScreenHeight(getApplicationContext());
        shareActivity = getIntent().getStringExtra("ShareActivity");
        shareVideoActivity = getIntent().getStringExtra("ShareVideoActivity");
        videoPath = getIntent().getStringExtra("videopath");
        // A missing ratio extra falls back to 0, the tall 16:9 layout.
        video_radio = getIntent().getIntExtra("videoradio", 0);

        initView();
    }

    private void initView() {
        save = findViewById(R.id.img_save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the handler rather than acting directly, so the save work runs as a
                // queued main-thread message.
                handler.sendEmptyMessage(MSG_SAVE);
            }
        });
        findViewById(R.id.ly_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same branching as the hardware back key in onKeyDown: an open popup is closed
                // first, otherwise an unsaved video needs confirmation before it is thrown away.
                if (!isSave) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    } else {
                        dialogCancel();
                    }
                } else {
                    // Already kept or shared, so there is nothing to lose and the screen goes
                    // straight back without animation.
                    Intent intent = new Intent(TemplateVideoPreviewActivity.this, getCameraActivity());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    TemplateVideoPreviewActivity.this.finish();
                    overridePendingTransition(0, 0);
                }

            }
        });
        share = findViewById(R.id.ly_share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share button runs the share flow, which also counts as keeping the video.
                onSaveClicked();
            }
        });
        vv_main_vedio = (VideoView) findViewById(R.id.vv_main_vedio);
        bottom_tool = (FrameLayout) findViewById(R.id.bottom_tool);
    }

    /**
     * Does nothing when the path is null or does not name an existing regular file.
     */
    private void deleteCachedVideoAsync() {
        if (videoPath != null) {
            final File cachedVideo = new File(videoPath);
            if (cachedVideo.exists() && cachedVideo.isFile()) {
                final Thread thread = new Thread() {

                    @Override
                    public void run() {
                        // The delete runs on a plain background thread; its boolean result is
                        // ignored, and the scan broadcast below is sent either way.
                        cachedVideo.delete();
                        Handler uiHandler = new Handler(Looper.getMainLooper());
                        // The broadcast is posted to the main looper after the delete, so the
                        // media scanner looks at the path once the file is gone.
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Uri uri = Uri.fromFile(cachedVideo);
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                                sendBroadcast(intent);
                            }
                        });

                    }
                };
                thread.start();
            }
        }
    }

    protected void onSaveClicked() {
        if (videoPath != null) {
            // Always true here, because the enclosing check has already ruled out a null path.
            boolean isSaveSuc = videoPath != null;
            if (isSaveSuc) {
                File file = new File(videoPath);
                if (file.exists()) {
                    Uri uri = Uri.fromFile(file);
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                    sendBroadcast(intent);
                }
            }
            try {
                // The share screen is loaded by the class name from the ShareVideoActivity extra;
                // if that class cannot be found, the trace is printed and isSave stays false.
                Intent intent = new Intent(this, Class.forName(shareVideoActivity));
                intent.putExtra("uri", videoPath);
                // Request code 272; onActivityResult ignores it and only checks the result code.
                startActivityForResult(intent, 272);
                isSave = true;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks the path up in the images table of the media store by its DATA column. With a matching
     * row, the entry is deleted through its content URI and success means exactly one row went.
     * With no row, the file is deleted directly. In both cases a scan is broadcast afterwards if
     * the file is still on disk.
     */
    private boolean deleteVideo(String path) {
        ContentResolver contentResolver = getContentResolver();
        Cursor cursor = MediaStore.Images.Media.query(contentResolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=?", new String[]{path}, null);
        boolean result = false;
        if (cursor.moveToFirst()) {
            long id = cursor.getLong(0);
            Uri contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            int count = getContentResolver().delete(contentUri, null, null);
            result = count == 1;
        } else {
            File file = new File(path);
            if (file.exists()) {
                result = file.delete();
            }
        }
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                Uri uri = Uri.fromFile(file);
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                sendBroadcast(intent);
            }
        }

        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Message MSG_SAVE keeps the video and returns to the camera activity; message 4 starts
        // playback.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_SAVE) {
                    isSave = true;
                    if (videoPath != null) {
                        boolean isSaveSuc = videoPath != null;
                        if (isSaveSuc) {
                            File file = new File(videoPath);
                            // A missing file ends the save silently, but isSave has already been
                            // set, so back will no longer prompt.
                            if (!file.exists()) {
                                return;
                            }
                            Uri uri = Uri.fromFile(file);
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                            sendBroadcast(intent);
                            Intent intentback = new Intent(TemplateVideoPreviewActivity.this, getCameraActivity());
                            intentback.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(intentback);
                            finish();
                        }
                    }
                } else if (msg.what == 4) {
                    startvideoview();
                }
            }
        };

        // For 16:9 the view takes the screen height minus 130dp and a width of nine sixteenths of
        // that. For example, a height of 1920 px with 130dp at 390 px gives 1530 px, and 1530 * 9
        // / 16 truncates to 860 px.
        if (video_radio == 0) {     // 16*9
            int top = ScreenInfoUtil.getScreenHeight(this) - ScreenInfoUtil.dip2px(this, 130);
            vv_main_vedio.getLayoutParams().height = top;
            vv_main_vedio.getLayoutParams().width = top * 9 / 16;
        } else if (video_radio == 1) {      //4*3
            vv_main_vedio.getLayoutParams().width = ScreenInfoUtil.getScreenWidth(this);
            vv_main_vedio.getLayoutParams().height = (int) (ScreenInfoUtil.getScreenWidth(this) * 4.0f / 3);
        } else {        // 1*1
            vv_main_vedio.getLayoutParams().width = ScreenInfoUtil.getScreenWidth(this);
            vv_main_vedio.getLayoutParams().height = ScreenInfoUtil.getScreenWidth(this);
            ((FrameLayout.LayoutParams) vv_main_vedio.getLayoutParams()).topMargin = (ScreenInfoUtil.getScreenHeight(this) - ScreenInfoUtil.getScreenWidth(this)) / 4;
        }
        // Waits 500 ms off the main thread and then posts message 4, so playback starts on the
        // main thread about half a second after each resume.
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i("lucaw", "sleep:1");
                    Thread.sleep(500);
                    Log.i("lucaw", "sleep:2");
                    handler.sendEmptyMessage(4);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();

    }

    private void startvideoview() {
        Log.i("lucaw", "startvideoview videoPath:" + videoPath);
        // Reloads the path on every call, and since onResume schedules this each time, playback
        // restarts from the start after each return to the screen.
        vv_main_vedio.setVideoPath(videoPath);
        MediaController localMediaController = new MediaController(this);
        // No controller is attached to the view, so no playback controls are shown even though a
        // controller is built and bound to it on the next lines.
        vv_main_vedio.setMediaController(null);
        localMediaController.setMediaPlayer((MediaController.MediaPlayerControl) vv_main_vedio);
        vv_main_vedio.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mAudioPlayer) {

                // Playback starts as soon as the file is prepared and is set to loop.
                mAudioPlayer.start();
                mAudioPlayer.setLooping(true);
            }
        });
        vv_main_vedio.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // When completion is reported anyway, the path is reloaded and started again, so
                // the preview keeps repeating.
                vv_main_vedio.setVideoPath(videoPath);
                vv_main_vedio.start();
            }
        });
        vv_main_vedio.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.d("xlb", "video view ERROr:" + what + "   extra:" + extra);
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own and the failure only reaches the log.
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void dialogCancel() {
        android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this);

        dialog.setMessage(R.string.dialog_message);
        dialog.setTitle(R.string.dialog_video_prompt);
        dialog.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Pausing first stops the audio before the activity goes away and the file is
                // deleted.
                if (vv_main_vedio.isPlaying()) {
                    vv_main_vedio.pause();
                }

                Intent intentback = new Intent(TemplateVideoPreviewActivity.this, getCameraActivity());
                intentback.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intentback);
                TemplateVideoPreviewActivity.this.finish();
                overridePendingTransition(0, 0);
                dialog.dismiss();

                // The file is deleted only after the move back to the camera activity has begun,
                // and the deletion runs on a background thread.
                deleteCachedVideoAsync();
            }
        });
        dialog.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.create().show();

    }

    /**
     * Keeps the video without leaving the screen: it sets isSave and sends a scan broadcast for
     * the file if it exists.
     */
    protected void dialogSave() {
        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(this);

        dialog.setMessage(R.string.dialog_save_message);
        dialog.setNegativeButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isSave = true;
                dialog.dismiss();
                if (videoPath != null) {
                    boolean isSaveSuc = videoPath != null;
                    if (isSaveSuc) {
                        File file = new File(videoPath);
                        if (!file.exists()) {
                            return;
                        }
                        Uri uri = Uri.fromFile(file);
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        sendBroadcast(intent);
                    }
                }

            }
        });
        dialog.create().show();

    }

    /**
     * Back uses the same rules as the back button in initView, and false is returned for every
     * key, back included.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isSave) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                } else {
                    dialogCancel();
                }
            } else {
                Intent intentback = new Intent(TemplateVideoPreviewActivity.this, getCameraActivity());
                intentback.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intentback);
                finish();
                overridePendingTransition(0, 0);
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The share activity can close this screen as well by returning REBACKHOMEPAGE; any other
        // result leaves it open.
        if (resultCode == REBACKHOMEPAGE) {
            finish();
        }
    }

    public Class getHomeActivity() {
        return null;
    }

    /**
     * Returns null in this class, yet the back, save and cancel paths pass its result straight
     * into an Intent, so those paths depend on it naming a real activity class.
     */
    public Class getCameraActivity() {
        return null;
    }
}
