/*
 * Drives BrushEditor with synthetic touches on a 100x100 black mask and reads each result through
 * MaskView.BitmapCallback. After one down, move and up stroke, the centre pixel and the canUndo
 * and canRedo flags are checked after the stroke, after undo and after redo.
 */
package com.miribex.libbeautycommon.mask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * A brush stroke paints the mask; undo wipes it back to the picture the editor started from and
 * redo paints it again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrushEditorTest {

    @Test
    public void undoRemovesTheLastStrokeAndRedoRestoresIt() {
        Bitmap mask = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        mask.eraseColor(Color.BLACK);
        BrushEditor editor = new BrushEditor(RuntimeEnvironment.getApplication(), mask);
        // A one-element array lets the anonymous callback store into it; it holds the last
        // delivered bitmap, so every assertion reads the newest one.
        final Bitmap[] delivered = new Bitmap[1];
        editor.setCallback(new MaskView.BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap resultBitmap) {
                delivered[0] = resultBitmap;
            }
        });

        // Down, move and up make one stroke, and the centre pixel is checked only after the up
        // event.
        stroke(editor, MotionEvent.ACTION_DOWN, 0.2f);
        stroke(editor, MotionEvent.ACTION_MOVE, 0.8f);
        stroke(editor, MotionEvent.ACTION_UP, 0.8f);
        assertEquals(Color.RED, delivered[0].getPixel(50, 50));
        assertTrue(editor.canUndo());

        editor.undo();
        assertEquals(Color.BLACK, delivered[0].getPixel(50, 50));
        // Undoing the only stroke leaves nothing to undo and one step to redo.
        assertFalse(editor.canUndo());
        assertTrue(editor.canRedo());

        editor.redo();
        assertEquals(Color.RED, delivered[0].getPixel(50, 50));
        assertFalse(editor.canRedo());
    }

    private static void stroke(BrushEditor editor, int action, float x) {
        // obtain takes downTime, eventTime, action, x, y and metaState; the event carries only the
        // action, and the position reaches onTouchMove as separate arguments with a final 1f.
        MotionEvent event = MotionEvent.obtain(0, 0, action, 0, 0, 0);
        editor.onTouchMove(event, x, 0.5f, 1f);
        // Recycling returns the event to the system pool, so a reference the editor kept past this
        // call would see reused state.
        event.recycle();
    }
}
