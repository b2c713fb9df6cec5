/*
 * Single-photo picker that forwards a Uri to a follow-up screen and closes itself once a picture
 * is taken or chosen. onCreate reads the target from the launching Intent. Each capture and
 * selection callback funnels into startCameraPreviewActivity, and so does onActivityResult for
 * request codes 1 and 2. That method picks either getEditorClass or the class named by the
 * PreviewActivity extra, then passes the Uri under SELECTPICTUREPATH.
 */
package meltavik.best.libfacestickercamera.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import meltavik.best.libfacestickercamera.R;

import java.io.File;

import org.obvivex.lib.intent.CameraIntentUtil;
import org.obvivex.lib.service.ImageMediaItem;
import org.obvivex.lib.sysphotoselector.SinglePhotoSelectorActivity;

public class TemplateStickerCameraPhotoSelectorActivity extends SinglePhotoSelectorActivity{
    /**
     * Extra key under which the chosen picture's Uri is sent to the next activity.
     */
    public static final String SELECTPICTUREPATH = "SelectPicturePath";
    private String previewActivity;
    private String shareActivity;
    private String whichActivity;
    private String ActivityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDirListHideIconVisible(true);
        Intent intent = getIntent();
        // A fully qualified class name, loaded later with Class.forName. ShareActivity is only
        // forwarded to that screen, and whichActivity equal to "editor" switches the target to
        // getEditorClass.
        previewActivity = intent.getStringExtra("PreviewActivity");
        shareActivity = intent.getStringExtra("ShareActivity");
        whichActivity = intent.getStringExtra("whichActivity");
        findViewById(R.id.back_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private void startCameraPreviewActivity(Uri uri) {
        // A null Uri starts nothing and leaves this screen open.
        if (uri == null) return;
        Intent intent = null;
        try {
            if (whichActivity != null && whichActivity.equals("editor")) {
                intent = new Intent(this, getEditorClass());
            } else {
                intent = new Intent(this, Class.forName(previewActivity));
                intent.putExtra("ShareActivity", shareActivity);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return;
        }
        intent.putExtra(SELECTPICTUREPATH, uri);
        startActivity(intent);
        // Finishing after the launch keeps the selector off the back stack, so pressing back on
        // the next screen skips it.
        finish();
    }

    @Override
    public void onCameraTakePictureFinish(Uri uri) {
        startCameraPreviewActivity(uri);
    }

    @Override
    public void onCameraTakePictureException(String info) {
        Toast.makeText(TemplateStickerCameraPhotoSelectorActivity.this, info, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSelectPictureFinish(Uri uri) {
        startCameraPreviewActivity(uri);

    }

    public void onSelectPictureFinish(Uri uri, ImageMediaItem item) {
        startCameraPreviewActivity(uri);
    }

    /**
     * Gallery failures from onActivityResult end here and show nothing, whereas camera failures
     * show a toast.
     */
    @Override
    public void onSelectPictureException(String info) {
    }

    @Override
    public void pictureSelected(Uri uri) {
        startCameraPreviewActivity(uri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored; request code 2 is the camera and 1 is the
        // gallery.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // picture taken with the camera
                case 2:
                    // The camera result is read from a fixed capture file under external storage
                    // rather than from the returned Intent.
                    Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath()
                            + "/.tmpb/capture.jpg"));
                    if (uri != null) {
                        onCameraTakePictureFinish(uri);
                    } else {
                        if (data.getExtras() != null) {
                            onCameraTakePictureFinish(CameraIntentUtil.getUriFromIntent(data));
                        } else {
                            onCameraTakePictureException(this.getResources().getString(R.string.pic_not_exist));
                        }
                    }
                    break;
                // picture picked from the gallery
                case 1:
                    // Prefers the Intent's data Uri and falls back to its extras through
                    // CameraIntentUtil only when that is null.
                    Uri resultUri = data.getData();
                    if (resultUri == null && data.getExtras() != null) {
                        resultUri = CameraIntentUtil.getUriFromIntent(data);
                    }
                    if (resultUri == null) {
                        onSelectPictureException(this.getResources().getString(R.string.take_pic_fail));
                    } else {
                        onSelectPictureFinish(resultUri);
                    }
                    break;
            }
        }
    }

    @Override
    public void OnSelectDictoryClicked() {
        super.OnSelectDictoryClicked();
    }

    /**
     * Class started when whichActivity equals "editor"; subclasses override this.
     *
     * @return the editor activity class
     */
    public Class getEditorClass() {
        return null;
    }
}
