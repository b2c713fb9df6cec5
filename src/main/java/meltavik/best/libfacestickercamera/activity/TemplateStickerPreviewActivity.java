package meltavik.best.libfacestickercamera.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.util.BitmapIoCache;

import org.obvivex.lib.bitmap.output.save.BitmapSaver;
import org.obvivex.lib.bitmap.output.save.SaveDIR;
import org.obvivex.lib.bitmap.output.save.SaveDoneListener;
import org.obvivex.lib.util.ScreenInfoUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Shows the photo the camera just took (the camera's "camera_ori_img" in BitmapIoCache), with the
 * date stamped on it when the settings ask for it, and offers save, share, edit, home and retake.
 * Extras: time_state ("open" stamps the date), time_format (index of the date pattern, as the
 * settings screen stores it), ShareActivity (class name of the share screen), pic_ratio (photo
 * height / width).
 */
public class TemplateStickerPreviewActivity extends AppCompatActivity {
    /** Request code of the share screen. */
    private static final int REQUEST_SHARE = 272;

    /** The key the camera caches the photo under (its getOriCacheName()). */
    private static final String ORI_CACHE_NAME = "camera_ori_img";

    /** The settings screen's date patterns, by the index it stores as time_format. */
    private static final String[] TIME_PATTERNS = {
            "MM-dd-yy hh:mm", "yyyy-MM-dd hh:mm", "MM/dd/yy hh:mm", "MM/dd/yyyy hh:mm", "MM.dd.yyyy hh:mm"
    };

    private Bitmap photo;
    private String shareActivity;
    /** Set once the photo is in the gallery; later saves and shares reuse it. */
    private Uri savedUri;
    /** Set while a gallery save is running; further taps are ignored until it ends. */
    private boolean saving;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_stickerpreview);

        Intent intent = getIntent();
        shareActivity = intent.getStringExtra("ShareActivity");
        photo = BitmapIoCache.getBitmap(ORI_CACHE_NAME);
        if (photo != null && "open".equals(intent.getStringExtra("time_state"))) {
            photo = stampTime(photo, intent.getStringExtra("time_format"));
        }

        ImageView imgPreview = (ImageView) findViewById(R.id.img_preview);
        int width = ScreenInfoUtil.getScreenWidth(this);
        imgPreview.getLayoutParams().width = width;
        imgPreview.getLayoutParams().height = (int) (width * intent.getFloatExtra("pic_ratio", 16.0f / 9.0f));
        imgPreview.setImageBitmap(photo);

        findViewById(R.id.ly_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetake();
            }
        });
        findViewById(R.id.ly_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(TemplateStickerPreviewActivity.this, R.string.camera_preview_saved, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        findViewById(R.id.ly_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(new Runnable() {
                    @Override
                    public void run() {
                        Intent share = new Intent(TemplateStickerPreviewActivity.this, getShareActivity());
                        share.putExtra("savedImageUri", savedUri);
                        startActivityForResult(share, REQUEST_SHARE);
                    }
                });
            }
        });
        findViewById(R.id.ly_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photo == null) {
                    return;
                }
                BitmapSaver.saveTempImage(getApplicationContext(), photo, new SaveDoneListener() {
                    @Override
                    public void onSaveDone(String path, Uri uri) {
                        jumpToEditorActivity(uri, null);
                    }

                    @Override
                    public void onSaveFailed(Exception e) {
                        e.printStackTrace();
                        Toast.makeText(TemplateStickerPreviewActivity.this, R.string.camera_preview_save_failed, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        findViewById(R.id.ly_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent home = new Intent(TemplateStickerPreviewActivity.this, getHomeActivity());
                home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(home);
                finish();
            }
        });
    }

    /**
     * Draws the current date in the chosen pattern into the bottom right corner of a copy of the
     * photo; a missing index uses the first pattern.
     */
    private Bitmap stampTime(Bitmap src, String timeFormat) {
        int index = 0;
        if (timeFormat != null) {
            index = Integer.parseInt(timeFormat);
        }
        String amPm = Calendar.getInstance().get(Calendar.AM_PM) == Calendar.AM ? " AM" : " PM";
        String text = new SimpleDateFormat(TIME_PATTERNS[index]).format(new Date()) + amPm;

        Bitmap stamped = src.copy(Bitmap.Config.ARGB_8888, true);
        src.recycle();
        Canvas canvas = new Canvas(stamped);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(255, 160, 40));
        paint.setTextSize(stamped.getWidth() / 24f);
        paint.setTextAlign(Paint.Align.RIGHT);
        float margin = stamped.getWidth() / 30f;
        canvas.drawText(text, stamped.getWidth() - margin, stamped.getHeight() - margin, paint);
        return stamped;
    }

    /**
     * Runs then once the photo is in the gallery, saving it first if it is not there yet.
     */
    private void save(final Runnable then) {
        if (savedUri != null) {
            then.run();
            return;
        }
        if (saving || photo == null) {
            return;
        }
        saving = true;
        BitmapSaver.save(getApplicationContext(), photo, SaveDIR.DCIM,
                getString(R.string.app_name).replace(" ", ""), Bitmap.CompressFormat.JPEG, new SaveDoneListener() {
                    @Override
                    public void onSaveDone(String path, Uri uri) {
                        savedUri = uri;
                        saving = false;
                        then.run();
                    }

                    @Override
                    public void onSaveFailed(Exception e) {
                        saving = false;
                        e.printStackTrace();
                        Toast.makeText(TemplateStickerPreviewActivity.this, R.string.camera_preview_save_failed, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Back to the camera: at once when the photo is saved, otherwise after dialogCancel asks.
     */
    private void onRetake() {
        if (savedUri != null) {
            Intent intent = new Intent(this, getCameraActivity());
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
        } else {
            dialogCancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onRetake();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Asks before dropping the unsaved photo; OK reopens the camera.
     */
    protected void dialogCancel() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.camera_preview_discard_message)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(TemplateStickerPreviewActivity.this, getCameraActivity());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                        finish();
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (photo != null && !photo.isRecycled()) {
            photo.recycle();
        }
        photo = null;
    }

    /**
     * Opens the editor on uri, the photo saved as a temporary file; subclasses name the editor.
     */
    public void jumpToEditorActivity(Uri uri, String stickerName) {
    }

    public Class getCameraActivity() {
        return null;
    }

    /**
     * The screen named by the "ShareActivity" extra.
     */
    public Class getShareActivity() {
        try {
            return Class.forName(shareActivity);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Class getHomeActivity() {
        return null;
    }
}
