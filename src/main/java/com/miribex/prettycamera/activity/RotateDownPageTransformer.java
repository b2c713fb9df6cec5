package com.miribex.prettycamera.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Rotate down page transformer
 * 页卡切换效果
 */
public class RotateDownPageTransformer implements ViewPager.PageTransformer {
    /**
     * With MIN_SCALE at 1.0 the scale factor is always 1, so the page only fades and never
     * shrinks.
     */
    private static final float MIN_SCALE = 1.0f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();

        if (position < -1f) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(0f);

        } else if (position <= 0f) { // [-1,0]
            // Use the default slide transition when moving to the left page
            view.setAlpha(1f);
            // Reset here because the same view may have been faded or scaled while on the right.
            view.setTranslationX(0f);
            view.setScaleX(1f);
            view.setScaleY(1f);

        } else if (position <= 1f) { // (0,1]
            // Fade the page out.
            view.setAlpha(1 - position);
            // Counteract the default slide transition
            view.setTranslationX(pageWidth * -position);
            // Scale factor between MIN_SCALE and 1
            float scaleFactor = MIN_SCALE
                    + (1 - MIN_SCALE) * (1 - Math.abs(position));
            // Translating by -position * width cancels the slide, so at 0.5 the page sits in place
            // at half opacity.
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(0f);
        }
    }
}
