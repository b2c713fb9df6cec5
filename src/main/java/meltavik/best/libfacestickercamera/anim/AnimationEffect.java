package meltavik.best.libfacestickercamera.anim;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * Animations of the camera's frame overlays.
 */
public class AnimationEffect {

    private static final long ALPHA_DURATION = 800;

    /**
     * Makes the view fade out and back in again and again, so an overlay frame blinks over the
     * preview.
     */
    public static void AddAlphaAni(ImageView view) {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(ALPHA_DURATION);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }
}
