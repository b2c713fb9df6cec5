/*
 * Shows one-time onboarding overlays the first time a makeup feature is used. Each show method
 * checks a flag in the "makeup_launch_times" preference group and writes that flag at once. Only
 * then does it add a view to the given container and fade it in, so each hint appears at most once
 * while the stored flag remains. Sticker and wig hints show an animated gesture view; the theme
 * hint inflates a layout that fades out and removes itself when its touch mask is tapped.
 */
package com.miribex.libmakeup.helper;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miribex.libmakeup.MakeupResources;
import com.miribex.libmakeup.view.GestureHelpView;

import org.obvivex.lib.util.PreferencesUtil;

/**
 * <br> ClassName: LaunchHintHelper
 * <br> Description: 贴图及主题第一次使用时的提示
 */
public class LaunchHintHelper {

    /**
     * itemId forms the flag key "first_launch_sticker_" + itemId. The flag is written before the
     * view is built, so the hint counts as shown even if adding the view fails. The help view
     * fills the container and fades from 0 to 1 over 1000 ms; nothing here removes it.
     */
    private static void showHintOnce(Context context, ViewGroup container, String itemId, int gifId) {
        String launchTime = PreferencesUtil.get(context, "makeup_launch_times", "first_launch_sticker_" + itemId);
        if (launchTime == null) {
            PreferencesUtil.put(context, "makeup_launch_times", "first_launch_sticker_" + itemId, "has_launch");

            final GestureHelpView mHelpView = new GestureHelpView(context);
            mHelpView.showGif(gifId, context.getResources().getString(MakeupResources.StringRes.makeup_help_drag_hint));
            container.addView(mHelpView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            ObjectAnimator alpah = ObjectAnimator.ofFloat(mHelpView, "alpha", 0.0f, 1f);
            alpah.setDuration(1000);
            alpah.start();
        }
    }

    /**
     * The eyewear, hat, necklace and earring hints all pass "sticker", so they share one flag:
     * once any of them has shown, the other three never appear. The wig hint has its own key.
     */
    public static void showEyewearHint(Context context, ViewGroup container) {
        showHintOnce(context, container, "sticker", MakeupResources.Raw.eyewear_drag_hint);
    }

    public static void showHatHint(Context context, ViewGroup container) {
        showHintOnce(context, container, "sticker", MakeupResources.Raw.hat_drag_hint);
    }

    public static void showNecklaceHint(Context context, ViewGroup container) {
        showHintOnce(context, container, "sticker", MakeupResources.Raw.necklace_drag_hint);
    }

    public static void showEarringHint(Context context, ViewGroup container) {
        showHintOnce(context, container, "sticker", MakeupResources.Raw.earring_drag_hint);
    }

    public static void showWigHint(Context context, ViewGroup container) {
        showHintOnce(context, container, "wig", MakeupResources.Raw.wig_drag_hint);
    }

    public static void showThemeHint(Context context, final ViewGroup container) {
        //用户是否是首次试用
        String launchTime = PreferencesUtil.get(context, "makeup_launch_times", "first_launch_theme");
        // Uses its own key, "first_launch_theme", so it is independent of the sticker and wig
        // hints.
        if (launchTime == null) {
            PreferencesUtil.put(context, "makeup_launch_times", "first_launch_theme", "has_launch");

            final View themeView = LayoutInflater.from(context).inflate(MakeupResources.Layout.view_seekbar_progress_hint, null);
            container.addView(themeView);
            ObjectAnimator alpah = ObjectAnimator.ofFloat(themeView, "alpha", 0.0f, 1f);
            alpah.setDuration(500);
            alpah.start();

            View touchMaskView = themeView.findViewById(MakeupResources.Id.touch_mask_view);
            // A tap on the mask fades the overlay from 1 to 0 over 500 ms and removes it from the
            // container when the fade ends.
            touchMaskView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ObjectAnimator alpha = ObjectAnimator.ofFloat(themeView, "alpha", 1.0f, 0f);
                    alpha.setDuration(500);
                    alpha.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            container.removeView(themeView);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                            container.removeView(themeView);
                        }
                    });
                    alpha.start();
                }
            });

        }
    }
}
