package com.effect.ai.activity;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.effect.ai.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AIEffectListActivityTest {

    @Test
    public void listsTheEffectsOfTheAssetFileByName() {
        AIEffectListActivity activity = Robolectric.buildActivity(AIEffectListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.ai_effect_list);

        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Cartoon", list.getAdapter().getItem(0));
        assertEquals("Enhance", list.getAdapter().getItem(2));
    }
}
