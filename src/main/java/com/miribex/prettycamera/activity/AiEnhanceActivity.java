/*
 * Entry screen for AI enhancement. The enhance button builds a fixed material describing the
 * request and opens AIPhotoSelector with it, and the close button finishes. A per-material
 * preference records whether the gallery tip has been shown, so the tip is flagged only on the
 * first open.
 */
package com.miribex.prettycamera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.miribex.prettycamera.aibox.AIPhotoSelector;
import com.effect.ai.beans.AIEffectBeanMaterial;
import org.obvivex.lib.util.PreferencesUtil;

import photo.beautycamera.selfie.prettycamera.R;

public class AiEnhanceActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_ai_enhance);
        View mainView = findViewById(R.id.root_view);
        // Same inset padding as the AI effect screen, applied to the root view.
        ViewCompat.setOnApplyWindowInsetsListener(mainView, (v, insets) -> {
            Insets statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars());
            v.setPadding(statusBars.left, statusBars.top, statusBars.right, statusBars.bottom);
            return insets;
        });

        findViewById(R.id.enhance_button).setOnClickListener(this::onEnhanceClick);
        findViewById(R.id.close_button).setOnClickListener(this::onCloseClick);
    }

    private void openGallery(AIEffectBeanMaterial mAiMaterial) {

        Intent intent = new Intent(AiEnhanceActivity.this, AIPhotoSelector.class);
        intent.putExtra("ai_material", mAiMaterial);
        intent.putExtra("from_ai_src", AiEnhanceActivity.class.getSimpleName());

        // isAIBoxFirstOpenGallery runs first and reads the preference. The enhance material has a
        // face count of 0, so with it the tip flag is always false and nothing is written.
        if (isAIBoxFirstOpenGallery(mAiMaterial) && mAiMaterial.getAi_face_num() > 0) {
            try {
                // Marks the tip as shown under the material name, so the next open passes false.
                PreferencesUtil.put(AiEnhanceActivity.this, "AIBoxGalleryTips",
                        mAiMaterial.getName(), "true");
            } catch (Exception e) {
                e.printStackTrace();
            }
            intent.putExtra("AIBoxFirstOpenGallery", true);
        } else {
            intent.putExtra("AIBoxFirstOpenGallery", false);
        }
        intent.putExtra("reselect", false);
        startActivity(intent);
    }


    private AIEffectBeanMaterial createEnhanceMaterial() {
        AIEffectBeanMaterial mAiMaterial = new AIEffectBeanMaterial();
        mAiMaterial.setAi_face_num(0);
        mAiMaterial.setAi_output_scale(2);
        // The values are fixed: output scale 2, request area 960 * 2160 = 2073600, type "sr", and
        // no faces required.
        mAiMaterial.setAi_request_area(960 * 2160);
        mAiMaterial.setUniqid("enhance_uniqid");
        mAiMaterial.setAi_type("sr");
        mAiMaterial.setName("Enhance");
        mAiMaterial.setGroup_name("enhance");

        return mAiMaterial;
    }


    private void onEnhanceClick(View view) {
        AIEffectBeanMaterial mAiMaterial = createEnhanceMaterial();
        openGallery(mAiMaterial);
    }

    private void onCloseClick(View view) {
        finish();
    }

    /**
     * Returns true when no value is stored under the material name. Any exception yields false,
     * which also suppresses the tip.
     */
    protected boolean isAIBoxFirstOpenGallery(AIEffectBeanMaterial mAIMaterial) {
        try {
            boolean isShow = TextUtils.isEmpty(PreferencesUtil.get(
                    AiEnhanceActivity.this, "AIBoxGalleryTips", mAIMaterial
                            .getName()));
            return isShow;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
