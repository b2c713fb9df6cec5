/*
 * Applies fine adjustments to one makeup sticker picked by class. start() fetches the shared
 * StickerManager and the sticker stored for effectClass. Every other method except destroy()
 * changes that sticker, then calls view.addSticker(store, false) so the preview shows the change.
 * start() must run first, because store and effect stay null until then.
 */
package com.miribex.libmakeup.control;

import android.content.Context;

import com.miribex.libbeautycommon.listener.Lifecycle;
import com.miribex.libbeautycommon.sticker.AdjustableSticker;
import com.miribex.libbeautycommon.callback.action.ProgressListener;
import com.miribex.libbeautycommon.facebeauty.MathUtil;
import com.miribex.libbeautycommon.view.BlushView;
import com.miribex.libmakeup.transform.StickerManager;

/**
 * 美妆内部特效精细调节
 */
public class MakeupAdjuster implements ProgressListener, Lifecycle {
	private Context context; //caller's context
	private BlushView view;
	private Class<? extends AdjustableSticker> effectClass; //user selected effect holder
	private StickerManager store;
	private AdjustableSticker effect;

	public MakeupAdjuster(Context context, BlushView view, Class<? extends AdjustableSticker> effectClass) {
		this.context = context;
		this.view = view;
		this.effectClass = effectClass;
	}

	@Override
	public void start() {
		store = StickerManager.getInstance(context);
		effect = (AdjustableSticker) store.getSticker(effectClass);
	}

	/**
	 * recover last adjust
	 */
	public void resetEffect() {
		effect.resetAttributes();
		view.addSticker(store, false);
	}

	/**
	 * totally reset effect
	 */
	public void clearEffect() {
		effect.clearAttributes();
		view.addSticker(store, false);
	}

	/**
	 * amplify(扩大) effect ratio
	 */
	public void increaseEffect() {
		// Scaling compounds: two calls give 1.1 × 1.1 = 1.21 times the scale they started from.
		effect.scale(1.1f);
		view.addSticker(store, false);
	}

	/**
	 * decrease effect ratio
	 */
	public void decreaseEffect() {
		// One increase followed by one decrease leaves 1.1 × 0.9 = 0.99, not the starting scale.
		effect.scale(0.9f);
		view.addSticker(store, false);
	}

	/**
	 * Action on seekbar change
	 * @param fromUser
	 * @param params -2: no change
	 */
	@Override
	public void actionChangeProgress(boolean fromUser, int... params) {

		// At least one value is required. -2 leaves alpha unchanged; any other value is clamped to
		// 0–255, so 300 becomes 255.
		if (params[0] != -2) {
			effect.setAlpha((int) MathUtil.clamp(params[0], 0.0f, 255.0f));
		}

		// The angle is optional and clamped to 0–360, so -15 becomes 0.
		if (params.length > 1 && params[1] != -2) {
			effect.setAngle(MathUtil.clamp(params[1], 0.0f, 360.0f));
		}

		view.addSticker(store, false);
	}

	@Override
	public void destroy() {}
}
