/*
 * Picks one photo, from the gallery or the camera, for the AI effect material passed in the
 * intent, and hands its uri with the material to AIBoxProcessActivity. onCreate reads the material
 * and the first-open and reselect flags; a missing material ends the screen at once. When
 * first-open is set, a tips overlay is inflated into the content view, and a key press while it
 * shows only hides it. The picker and camera success callbacks all go through openMaterialEditor,
 * and page events are logged with the material's group and name.
 */
package com.miribex.prettycamera.aibox;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import org.obvivex.lib.sysphotoselector.SinglePhotoSelectorActivity;
import com.effect.ai.R;
import com.effect.ai.beans.AIEffectBeanMaterial;
import com.effect.ai.utis.FlurryEventUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AIPhotoSelector extends SinglePhotoSelectorActivity {
    /**
     * Set from the "ai_material" extra in onCreate, which finishes the screen when the extra is
     * missing.
     */
    AIEffectBeanMaterial material;
    /**
     * Both flags stay false unless the intent carries the matching extra.
     */
    private boolean firstOpenGallery = false;
    private boolean reselect=false;

    private void showIntroTips(){
        if(firstOpenGallery) {
            FlurryEventUtils.sendFlurryEvent("ai_popup","gallery_chooseimage_instroduce","show");
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            tipsDialogView = inflater.inflate(R.layout.dialog_photoselector_tips, null);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            FrameLayout decorView = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
            // The overlay is added as a full-size, centred child of the first view in the content
            // frame, so it covers the selector layout.
            ViewGroup raw = (ViewGroup) (decorView).getChildAt(0);
            raw.addView(tipsDialogView, layoutParams);

            // findViewById reaches these buttons only because the overlay has just been attached
            // to the window's view tree.
            findViewById(R.id.got_tips_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FlurryEventUtils.sendFlurryEvent("ai_popup","gallery_chooseimage_instroduce","got");
                    tipsDialogView.setVisibility(View.GONE);
                }
            });
            findViewById(R.id.got_tips_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FlurryEventUtils.sendFlurryEvent("ai_popup","gallery_chooseimage_instroduce","close");
                    tipsDialogView.setVisibility(View.GONE);
                }
            });

        }
    }

    /**
     * Null until showIntroTips inflates it; onKeyDown checks for null before using it.
     */
    private View tipsDialogView;

    @Override
    public void pictureSelected(Uri uri) {
        if(uri==null) {
            Toast.makeText(this, R.string.ai_image_fail, Toast.LENGTH_LONG).show();
        } else {
            openMaterialEditor(uri);
        }
    }

    /**
     * Null uris are dropped silently here; only pictureSelected shows a toast for them.
     */
    void openMaterialEditor(Uri uri){
        if(uri==null) {
            return;
        }

        // When material is null the analytics are skipped, but the process screen still starts.
        if(material!=null){
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            mFirebaseAnalytics.logEvent("aieffect_gallery_photoclick",null);
            FlurryEventUtils.sendFlurryEvent("ai_effect_gallery_"+material.getGroup_name(),material.getName(),"ai_gallerypage_click");

        }

        // This screen is not finished, so going back from the process screen returns here.
        Intent intent = new Intent(this, AIBoxProcessActivity.class);
        intent.putExtra("uri",uri);
        intent.putExtra("ai_material",material);
        startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The selector layout is switched to show the add-photo view and hide
        // splash_shuzihua_view.
        RelativeLayout addImage = (RelativeLayout) findViewById(R.id.splash_addPhoto_view);
        View splash_shuzihua_view = findViewById(R.id.splash_shuzihua_view);
        addImage.setVisibility(View.VISIBLE);
        splash_shuzihua_view.setVisibility(View.GONE);

        if(getIntent()!=null){
            material = (AIEffectBeanMaterial) getIntent().getSerializableExtra("ai_material");
            // finish() plus return keeps the analytics below from running with a null material.
            if(material==null){
                finish();
                return;
            }
            if(getIntent().hasExtra("AIBoxFirstOpenGallery")) {
                firstOpenGallery = getIntent().getBooleanExtra("AIBoxFirstOpenGallery",false);
            }
            if(getIntent().hasExtra("reselect")){
                reselect = getIntent().getBooleanExtra("reselect",false);
            }
        }


        if(reselect) {
            FlurryEventUtils.sendFlurryEvent("ai_effect_gallery_"+material.getGroup_name(),material.getName(),"aieffect_gallery_reselect_show");
        }
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent("aieffect_gallery_show",null);
        FlurryEventUtils.sendFlurryEvent("ai_effect_gallery_"+material.getGroup_name(),material.getName(),"ai_gallerypage_show");
        showIntroTips();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key pressed while the overlay is visible only hides it and is consumed. Otherwise
        // the press is logged under the back event and passed to the superclass.
        if(tipsDialogView!=null&&tipsDialogView.getVisibility()==View.VISIBLE) {

            tipsDialogView.setVisibility(View.GONE);
            return true;
        }
        FlurryEventUtils.sendFlurryEvent("ai_effect_gallery_"+material.getGroup_name(),material.getName(),"ai_gallerypage_back");
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCameraTakePictureException(String err) {
        Toast.makeText(this, err, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCameraTakePictureFinish(Uri uri) {
        openMaterialEditor(uri);
    }

    @Override
    public void onSelectPictureException(String err) {
        Toast.makeText(this, err, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSelectPictureFinish(Uri uri) {
        openMaterialEditor(uri);
    }
}
