/*
 * Photo preview screen built on the library sticker preview base class and wired to the app's
 * camera, share, home and makeup editor screens. Editing starts MakeUpActivity with the image URI
 * and keeps the preview on the back stack, while confirming the cancel dialog reopens the camera
 * and finishes the preview. An OK result for request code 272 hands the shared outline bitmap from
 * MaskBitmaps to FaceDataHolder.
 */
package com.miribex.prettycamera.activity.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import meltavik.best.libfacestickercamera.activity.TemplateStickerPreviewActivity;

import com.miribex.libbeautycommon.data.MaskBitmaps;
import com.miribex.prettycamera.activity.MainActivity;
import com.miribex.prettycamera.activity.ShareActivity;
import com.miribex.prettycamera.activity.makeup.MakeUpActivity;
import com.miribex.prettycamera.utils.DialogUtil;
import com.miribex.prettycamera.utils.FaceDataHolder;

public class CameraPreviewActivity extends TemplateStickerPreviewActivity {


    /**
     * Assigned only in the two-argument onCreate below; the one-argument onCreate leaves it as it
     * is, so it stays null unless the platform calls that variant.
     */
    public static CameraPreviewActivity instance;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }




    @Override
    public Class getCameraActivity() {
        return CameraActivity.class;
    }

    @Override
    public Class getShareActivity() {
        return ShareActivity.class;
    }


    @Override
    public void jumpToEditorActivity(Uri uri, String stickerName) {
        // The image goes under Image_uri and the source is marked as camera; the preview is not
        // finished, so back from the editor returns here. stickerName is not passed on.
        Intent intent = new Intent(this, MakeUpActivity.class);
        intent.putExtra("Image_uri", uri);
        intent.putExtra("jumpfrom", "camera");
        startActivity(intent);
    }


    @Override
    public Class getHomeActivity() {
        return MainActivity.class;
    }
    @Override
    protected void dialogCancel(){
        // Confirm starts a new CameraActivity with no transition animation and finishes this
        // preview; cancel only dismisses. The last argument is false here, while the camera's exit
        // dialog passes true.
        dialog = DialogUtil.showConfirmDialog(CameraPreviewActivity.this,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        Intent intent = new Intent(CameraPreviewActivity.this, CameraActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                        finish();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, false);
    }

    private AlertDialog dialog;
    boolean started = false;
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with request code 272 is handled here; any other result goes to the
        // base class alone.
        if (resultCode == RESULT_OK && requestCode == 272) {


            Bitmap bitmapBase = MaskBitmaps.outlineBitmap;
            // A recycled bitmap can no longer be read, so it is skipped along with null.
            if (bitmapBase != null && !bitmapBase.isRecycled())
                FaceDataHolder.getInstance().handleBitmap(this, bitmapBase);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        // Set before super, so it is already in place while the base class runs its own creation.
        instance = this;

        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = false;
    }
}
