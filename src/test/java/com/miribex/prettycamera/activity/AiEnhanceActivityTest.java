/*
 * Checks that the enhance button on AiEnhanceActivity starts AIPhotoSelector. The intent must
 * carry an AIEffectBeanMaterial under ai_material for the Enhance effect, and both gallery flags
 * must be false. Each boolean extra is read with a default of true, so these assertions pass only
 * if the activity puts false explicitly.
 */
package com.miribex.prettycamera.activity;

import android.content.Intent;

import com.effect.ai.beans.AIEffectBeanMaterial;
import com.miribex.prettycamera.aibox.AIPhotoSelector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import photo.beautycamera.selfie.prettycamera.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AiEnhanceActivityTest {

    @Test
    public void enhanceOpensThePhotoSelectorWithTheEnhanceEffect() {
        AiEnhanceActivity activity = Robolectric.buildActivity(AiEnhanceActivity.class).setup().get();
        activity.findViewById(R.id.enhance_button).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AIPhotoSelector.class.getName(), intent.getComponent().getClassName());
        AIEffectBeanMaterial material = (AIEffectBeanMaterial) intent.getSerializableExtra("ai_material");
        assertEquals("Enhance", material.getName());
        assertEquals("sr", material.getAi_type());
        // The request area is 960 * 2160 = 2,073,600 pixels.
        assertEquals(960 * 2160, material.getAi_request_area());
        assertFalse(intent.getBooleanExtra("AIBoxFirstOpenGallery", true));
        assertFalse(intent.getBooleanExtra("reselect", true));
    }
}
