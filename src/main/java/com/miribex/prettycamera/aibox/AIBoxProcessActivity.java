/*
 * Processing screen for one AI effect that routes back to the effect list or to the photo
 * selector. For sharing, it saves the bitmap as a PNG and opens ShareActivity with the saved uri
 * and the material. savedImageUri carries the uri from the save callback to openShareScreen, which
 * does nothing until a uri exists. The ad managers it returns are keyed "ai_native" and
 * "ai_reward".
 */
package com.miribex.prettycamera.aibox;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import meltavik.best.libfacestickercamera.R;

import com.miribex.prettycamera.activity.ShareActivity;
import com.miribex.prettycamera.app.PrettyCameraApplication;
import com.effect.ai.activity.MainProcessBeforeAdActivity;
import com.effect.ai.beans.AIEffectBeanMaterial;

import org.obvivex.lib.bitmap.output.save.BitmapSaver;
import org.obvivex.lib.bitmap.output.save.OnBitmapSaveListener;
import nativead.NativeAdManager;
import rewardad.RewardAdManager;

public class AIBoxProcessActivity extends MainProcessBeforeAdActivity {

    private Uri savedImageUri;


    @Override
    protected void jumpAIListActivity() {
        Intent aBoxIntent = new Intent(this, AIBoxEffectListActivity.class);
        startActivity(aBoxIntent);
    }


    @Override
    protected void jumpPhotoSelectorActivity(AIEffectBeanMaterial proceedingMaterial) {
        Intent intent2 = new Intent(AIBoxProcessActivity.this, AIPhotoSelector.class);
        // With CLEAR_TOP, a selector already in the task comes to the top and the screens above it
        // are removed; finish() removes this screen in either case.
        intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent2.putExtra("ai_material", proceedingMaterial);
        intent2.putExtra("AIBoxFirstOpenGallery", false);
        // reselect true makes the selector log its reselect event; the first-open tips stay off.
        intent2.putExtra("reselect", true);
        startActivity(intent2);
        finish();
    }

    void openShareScreen() {
        // Without a uri there is nothing to share, so the screen stays open.
        if(savedImageUri==null) {
            return;
        }
        //前往分享
        Intent intent4 = new Intent(AIBoxProcessActivity.this, ShareActivity.class);
        // The share screen gets the saved uri, the AI box origin flag and the material, and this
        // screen then finishes.
        intent4.putExtra("savedImageUri", savedImageUri);
        intent4.putExtra("isFromAIBox",true);
        intent4.putExtra("ai_material",proceedingMaterial);
        startActivity(intent4);
        finish();
    }

    @Override
    public void topToShare(Bitmap bitmap) {
        super.topToShare(bitmap);

        final View hint = findViewById(R.id.hint_container);
        // The hint stays visible while saving. It is hidden when saving fails or leaves no uri
        // to share; on success this screen finishes.
        hint.setVisibility(View.VISIBLE);

        // The folder name is the app name with spaces removed; for example, "My App" becomes
        // "MyApp".
        BitmapSaver.saveBitmap(getApplicationContext(), bitmap,
                getString(com.wang.avi.R.string.app_name).replace(" ", ""), Bitmap.CompressFormat.PNG, new OnBitmapSaveListener() {
                    @Override
                    public void onSaveDone(Uri uri) {
                        // A null uri keeps any uri saved earlier. The share screen then opens with
                        // that one; if there is none it does not open and the hint is hidden.
                        if(uri!=null) {
                            savedImageUri = uri;
                        } else if(savedImageUri==null) {
                            hint.setVisibility(View.GONE);
                        }
                        openShareScreen();
                    }

                    @Override
                    public void onSavingException(Exception e) {
                        // On failure the screen stays open with the hint hidden, and the error is
                        // only printed.
                        hint.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                });
    }

    @Override
    protected NativeAdManager getNativeManger(){
        return NativeAdManager.getInstance(PrettyCameraApplication.getContext(),"ai_native");
    }

    @Override
    protected RewardAdManager getReWardAdManager(){
        // Unlike the effect list, this returns the reward manager whatever the premium status.
        return RewardAdManager.getInstance("ai_reward");
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
