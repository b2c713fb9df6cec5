package com.effect.ai.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.effect.ai.R;
import com.effect.ai.beans.AIEffectBeanMaterial;
import com.effect.ai.utis.FlurryEventUtils;
import com.google.gson.Gson;

import org.obvivex.lib.util.PreferencesUtil;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rewardad.RewardAdManager;

/**
 * The AI effect list: the effects of assets/ai/effects.json, one row each by name. Picking one
 * calls openGallery, which subclasses extend to open their photo selector.
 */
public class AIEffectListActivity extends AppCompatActivity {
    static final String EFFECTS_ASSET = "ai/effects.json";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ai_activity_effect_list);
        findViewById(R.id.ai_list_back).setOnClickListener(v -> finish());

        final List<AIEffectBeanMaterial> effects = readEffects(this);
        List<String> names = new ArrayList<>();
        for (AIEffectBeanMaterial effect : effects) {
            names.add(effect.getName());
        }
        ListView list = findViewById(R.id.ai_effect_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> openGallery(effects.get(position)));
    }

    /** The effects in the asset's order; none when the asset cannot be read. */
    static List<AIEffectBeanMaterial> readEffects(Context context) {
        try (Reader reader = new InputStreamReader(context.getAssets().open(EFFECTS_ASSET), "UTF-8")) {
            return Arrays.asList(new Gson().fromJson(reader, AIEffectBeanMaterial[].class));
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }

    public void openGallery(AIEffectBeanMaterial material) {
        FlurryEventUtils.sendFlurryEvent("ai_effect_list_" + material.getGroup_name(), material.getName(), "click");
    }

    /** True until the gallery tips were shown for this material (stored under its name). */
    protected boolean isAIBoxFirstOpenGallery(AIEffectBeanMaterial material) {
        return TextUtils.isEmpty(PreferencesUtil.get(this, "AIBoxGalleryTips", material.getName()));
    }

    protected RewardAdManager getRewardAdManager() {
        return null;
    }
}
