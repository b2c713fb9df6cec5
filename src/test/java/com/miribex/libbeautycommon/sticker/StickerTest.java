/*
 * Tests Sticker touch handling with native graphics. setUp overrides buildMatrix to place a
 * 100x100 bitmap at (50, 50), marks the renderer selected and draws once on a 300x300 canvas
 * before any touch. Touches at the corners then rotate and scale or delete, and a touch on the
 * body drags. Results are read by mapping bitmap-space points through the renderer's draw matrix.
 */
package com.miribex.libbeautycommon.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerTest {

    /** A 100 x 100 sticker placed with its top-left at (50, 50): centre (100, 100). */
    private Sticker sticker;

    @Before
    public void setUp() {
        // The anonymous subclass fixes the starting placement to a plain translation, putting the
        // corners at (50, 50) and (150, 150).
        sticker = new Sticker(RuntimeEnvironment.getApplication()) {
            @Override
            protected Matrix buildMatrix() {
                Matrix matrix = new Matrix();
                matrix.setTranslate(50, 50);
                return matrix;
            }
        };
        sticker.setBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        sticker.getRenderer().setSelected(true);
        sticker.draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)), 10);
    }

    private static MotionEvent event(int action, float x, float y) {
        // downTime and eventTime 0, metaState 0.
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    /**
     * Dragging the rotate handle turns and sizes the sticker about its centre: moving the corner
     * (150, 150) to (100, 200) is a 45 degree turn with a sqrt(2) zoom.
     */
    @Test
    public void rotateHandleTurnsAndScalesAboutCentre() {
        // Relative to the centre (100, 100), the corner vector (50, 50) becomes (0, 100): length
        // 70.7 to 100 is a factor of sqrt(2), and the angle goes from 45 to 90 degrees.
        sticker.onTouchEvent(event(MotionEvent.ACTION_DOWN, 150, 150));
        sticker.onTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 200));
        sticker.onTouchEvent(event(MotionEvent.ACTION_UP, 100, 200));

        // mapPoints(dst, src) maps bitmap points (50, 50), (100, 100) and (0, 0) and overwrites
        // this array's starting values.
        float[] points = {100, 100, 150, 150, 50, 50};
        sticker.getRenderer().getDrawMatrix().mapPoints(points, new float[]{50, 50, 100, 100, 0, 0});
        assertEquals(100, points[0], 0.01f);
        assertEquals(100, points[1], 0.01f);
        assertEquals(100, points[2], 0.01f);
        assertEquals(200, points[3], 0.01f);
        // Top-left (0, 0) starts at vector (-50, -50) from the centre; turned 45 degrees and
        // scaled by sqrt(2), it becomes (0, -100), giving (100, 0).
        assertEquals(100, points[4], 0.01f);
        assertEquals(0, points[5], 0.01f);
    }

    /**
     * A tap on the delete handle (top-left corner) reports the sticker; a drag moves it.
     */
    @Test
    public void deleteHandleReportsAndDragMoves() {
        final Sticker[] deleted = new Sticker[1];
        sticker.setTouchHandler(new Sticker.AbsStickerTouchHandler() {
            @Override
            public void onDelete(Sticker s) {
                deleted[0] = s;
            }
        });
        // (52, 48) is within a few pixels of the top-left corner (50, 50), and down then up at the
        // same point makes a tap.
        sticker.onTouchEvent(event(MotionEvent.ACTION_DOWN, 52, 48));
        sticker.onTouchEvent(event(MotionEvent.ACTION_UP, 52, 48));
        assertSame(sticker, deleted[0]);

        // The second gesture starts at the centre and moves by (+30, -10) with no up event, so the
        // translation already applies during the move.
        sticker.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        sticker.onTouchEvent(event(MotionEvent.ACTION_MOVE, 130, 90));
        float[] corner = {0, 0};
        sticker.getRenderer().getDrawMatrix().mapPoints(corner);
        // The top-left was at (50, 50), so after the (+30, -10) drag it is at (80, 40), which also
        // shows the delete tap left the transform unchanged.
        assertEquals(80, corner[0], 0.01f);
        assertEquals(40, corner[1], 0.01f);
    }
}
