/*
 * Effect list screen that, when a material is picked, starts AIPhotoSelector with that material
 * and its flags, and returns no reward ad manager (null) for premium users.
 */
package com.miribex.prettycamera.aibox;

import android.content.Intent;
import android.os.Bundle;

import com.miribex.prettycamera.billing.PremiumStatus;
import com.effect.ai.activity.AIEffectListActivity;
import com.effect.ai.beans.AIEffectBeanMaterial;

import org.obvivex.lib.util.PreferencesUtil;
import rewardad.RewardAdManager;

public class AIBoxEffectListActivity extends AIEffectListActivity {

    @Override
    public void openGallery(AIEffectBeanMaterial material) {
        super.openGallery(material);
        Intent intent = new Intent(this, AIPhotoSelector.class);
        intent.putExtra("ai_material", material);
        // The tips flag is true only for a material with at least one face that
        // isAIBoxFirstOpenGallery reports as first opened. A failed preference write is swallowed,
        // and the flag is still sent as true.
        if (isAIBoxFirstOpenGallery(material)&&material.getAi_face_num()>0) {
            // remember that the gallery tips were shown for this material
            try {
                PreferencesUtil.put(this, "AIBoxGalleryTips", material.getName(), "true");
            } catch (Exception e) {

            }
            intent.putExtra("AIBoxFirstOpenGallery", true);
        } else {
            intent.putExtra("AIBoxFirstOpenGallery", false);
        }
        // reselect false marks a fresh pick; AIBoxProcessActivity sends true when it returns to
        // the selector.
        intent.putExtra("reselect", false);
        startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected RewardAdManager getRewardAdManager(){
        if(PremiumStatus.isPremium()){
            return null;
        }else{
            return RewardAdManager.getInstance("ai_reward");
        }

    }
}
