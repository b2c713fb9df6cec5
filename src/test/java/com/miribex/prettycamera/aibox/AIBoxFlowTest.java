/*
 * Robolectric tests for the AI effect flow: a list of three effects leads to a photo selector,
 * then to a processing screen whose save leads to Share. The helper pick builds the list and
 * returns the intent that a row tap starts. One test checks that the gallery tips flag is set only
 * on an effect's first pick and that the tips can be dismissed. The other saves a picked picture
 * and follows it to Share.
 */
package com.miribex.prettycamera.aibox;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.effect.ai.beans.AIEffectBeanMaterial;
import com.miribex.prettycamera.activity.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.util.PreferencesUtil;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static com.miribex.prettycamera.activity.beauty.BeautyActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AIBoxFlowTest {

    /**
     * Builds a fresh list activity on each call, checks it has three rows with Enhance last, taps
     * the given row and returns the started intent. Rows 0 and 1 carry the Cartoon and Sketch
     * materials in the tests below.
     */
    private static Intent pick(int row) {
        AIBoxEffectListActivity list = Robolectric.buildActivity(AIBoxEffectListActivity.class).setup().get();
        ListView effects = list.findViewById(com.effect.ai.R.id.ai_effect_list);
        assertEquals(3, effects.getAdapter().getCount());
        assertEquals("Enhance", effects.getAdapter().getItem(2));
        // The item view is passed as null, and row serves as both position and id.
        effects.performItemClick(null, row, row);
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void aFaceEffectShowsTheGalleryTipsOnlyOnItsFirstPick() throws Exception {
        Intent first = pick(0);
        assertEquals(AIPhotoSelector.class.getName(), first.getComponent().getClassName());
        assertEquals("Cartoon", ((AIEffectBeanMaterial) first.getSerializableExtra("ai_material")).getName());
        assertTrue(first.getBooleanExtra("AIBoxFirstOpenGallery", false));
        // The first pick records the tip as shown, under the AIBoxGalleryTips preference for
        // Cartoon.
        assertEquals("true", PreferencesUtil.get(RuntimeEnvironment.getApplication(), "AIBoxGalleryTips", "Cartoon"));
        // The default here is true, so a missing extra fails the check as well; the second pick of
        // the same effect must carry false.
        assertFalse(pick(0).getBooleanExtra("AIBoxFirstOpenGallery", true));

        AIPhotoSelector selector = Robolectric.buildActivity(AIPhotoSelector.class, first).setup().get();
        View gotIt = selector.findViewById(com.effect.ai.R.id.got_tips_button);
        assertNotNull(gotIt);
        gotIt.performClick();
        // The tips container is the button's grandparent, and the tap hides it.
        assertEquals(View.GONE, ((View) gotIt.getParent().getParent()).getVisibility());
    }

    @Test
    public void aPickedPhotoIsProcessedSavedAndShared() throws Exception {
        Intent toSelector = pick(1);
        AIPhotoSelector selector = Robolectric.buildActivity(AIPhotoSelector.class, toSelector).setup().get();
        // A 20 by 10 yellow bitmap, written as a PNG into the cache folder, is handed to the
        // selector as the picked photo.
        Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.YELLOW);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        selector.pictureSelected(Uri.fromFile(file));
        Intent toProcess = shadowOf(selector).getNextStartedActivity();
        assertEquals(AIBoxProcessActivity.class.getName(), toProcess.getComponent().getClassName());

        AIBoxProcessActivity process = Robolectric.buildActivity(AIBoxProcessActivity.class, toProcess).setup().get();
        View save = process.findViewById(com.effect.ai.R.id.ai_process_save);
        // The save button stays disabled until processing ends, so the test polls before tapping
        // it.
        waitUntil(save::isEnabled);
        save.performClick();
        assertEquals(View.VISIBLE, process.findViewById(com.effect.ai.R.id.hint_container).getVisibility());
        // The hint shows while saving, and the next started activity is polled for because it
        // arrives later.
        waitUntil(() -> shadowOf(process).peekNextStartedActivity() != null);

        Intent share = shadowOf(process).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The saved picture lands in the media store, and the Sketch material from row 1 is passed
        // on to Share.
        assertTrue(share.getParcelableExtra("savedImageUri").toString().startsWith("content://media/"));
        assertEquals("Sketch", ((AIEffectBeanMaterial) share.getSerializableExtra("ai_material")).getName());
        assertTrue(process.isFinishing());
    }
}
