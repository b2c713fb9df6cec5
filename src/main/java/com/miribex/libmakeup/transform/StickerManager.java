/*
 * Routes touch input to stickers. onTouchEvent records where a press began, feeds each event to a
 * GestureDetector whose TapListener selects or drops the active sticker on a tap, and then hands
 * the event to the active sticker. Stickers are kept in a CopyOnWriteArrayList, so
 * removeStickersOfType can remove entries while looping over them. One shared instance is created
 * lazily by getInstance and dropped by reset.
 */
package com.miribex.libmakeup.transform;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.miribex.libbeautycommon.facebeauty.MathUtil;
import com.miribex.libbeautycommon.sticker.BaseSticker;
import com.miribex.libbeautycommon.sticker.Sticker;
import com.miribex.libbeautycommon.sticker.StickerController;
import com.miribex.libbeautycommon.sticker.StickerShape;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Handles user interaction with stickers
 * defines own gesture detector to handle touch and forwards the events to the active sticker
 * singleton
 */
public class StickerManager extends StickerController {

    private static StickerManager instance;
    private float downX;
    private float downY;
    private List<Sticker> stickers;
    private Sticker activeSticker;
    private int touchSlop;
    private GestureDetector gestureDetector;

    /**
     * The context is used only when the instance is first built. Later calls return the existing
     * manager whatever context they pass.
     */
    public static StickerManager getInstance(Context context) {
        if (instance == null) {
            instance = new StickerManager(context);
        }
        return instance;
    }

    /**
     * After this, the next getInstance call builds a new manager with an empty sticker list and no
     * active sticker.
     */
    public static void reset() {
        instance = null;
    }

    private StickerManager(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // The device's touch slop in pixels. TapListener uses it to tell a tap from a drag.
        touchSlop = configuration.getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new TapListener());
        stickers = new CopyOnWriteArrayList<>();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stores the press position so the tap handler can compare it with where the finger
        // lifted.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        }
        gestureDetector.onTouchEvent(event);

        // The detector runs first, so an up event that has just selected a sticker is also
        // delivered to that sticker. With no active sticker, the event is reported as unhandled.
        return activeSticker != null && activeSticker.onTouchEvent(event);
    }

    /**
     * Returns whether a sticker was selected before the call, and clears its renderer's selected
     * flag.
     */
    public boolean deselectActive() {
        if (activeSticker != null) {
            activeSticker.getRenderer().setSelected(false);
            activeSticker = null;
            return true;
        } else {
            return false;
        }
    }

    private Sticker findStickerAt(float x, float y) {
        if (stickers == null || stickers.isEmpty()) {
            return null;
        }
        // Searches from the end of the list, so where shapes overlap, the sticker added most
        // recently wins.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            Sticker sticker = stickers.get(i);
            if (sticker.getRenderer().getShape().contains(x, y)) {
                return sticker;
            }
        }
        return null;
    }

    public void clearStickers() {
        stickers.clear();
    }

    /**
     * Replaces the whole list. Calling it with no arguments just empties it.
     */
    public void setStickers(Sticker... stickers) {
        clearStickers();
        Collections.addAll(this.stickers, stickers);
    }

    public void addSticker(Sticker sticker) {
        stickers.add(sticker);
    }

    @Override
    public boolean removeStickersOfType(Class<? extends BaseSticker> type) {
        // The active reference is cleared so a removed sticker stops getting touch events. Its
        // renderer's selected flag is not changed.
        if (type.isInstance(activeSticker)) {
            activeSticker = null;
        }
        // Removing inside the loop works because the CopyOnWriteArrayList iterator walks a
        // snapshot of the list.
        for (Sticker sticker : stickers) {
            if (type.isInstance(sticker)) {
                stickers.remove(sticker);
            }
        }
        return super.removeStickersOfType(type);
    }

    private class TapListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            float x = e.getX();
            float y = e.getY();

            // not a tap
            if (MathUtil.distance(new float[]{downX, downY}, new float[]{x, y}) > touchSlop) {
                return true;
            }

            // With nothing selected, the tap selects the topmost sticker under it, if there is
            // one, and marks its renderer as selected.
            if (activeSticker == null) {
                activeSticker = findStickerAt(x, y);
                if (activeSticker != null) {
                    activeSticker.getRenderer().setSelected(true);
                }
                return true;
            } else {
                StickerShape shape = activeSticker.getRenderer().getShape();
                // Deselects only when all three rects exist and the tap lies outside every one of
                // them. A tap inside the content, delete or rotate area keeps the current
                // selection.
                if (shape.getContentRect() != null
                        && !shape.getContentRect().contains(x, y)
                        && shape.getDeleteRect() != null
                        && !shape.getDeleteRect().contains(x, y)
                        && shape.getRotateRect() != null
                        && !shape.getRotateRect().contains(x, y)) {
                    activeSticker.getRenderer().setSelected(false);
                    activeSticker = null;
                    return true;
                }
            }
            return true;
        }
    }

}
