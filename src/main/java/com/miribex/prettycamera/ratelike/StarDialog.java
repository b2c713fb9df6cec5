/*
 * Shows the star-rating step and passes the user's choice to the shared controller, which then
 * drives this view back through the StarStep calls for the hint image, star animations and reset.
 * Each star's tag holds its rating, so one click listener serves all five, and the separate
 * five-star button sends 5 directly. Once the view is built it tells the controller through
 * onStarViewCreated, and dismissing clears any star animation still running.
 */
package com.miribex.prettycamera.ratelike;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.miribex.prettycamera.app.PrettyCameraApplication;
import com.google.firebase.analytics.FirebaseAnalytics;

import photo.beautycamera.selfie.prettycamera.R;

public class StarDialog extends RateDialog implements RateContract.StarStep  {

    public ImageView star1, star2, star3, star4, star5;
    public ImageView hintView;

    public StarDialog() {
    }

    /**
     * The tag feeds both the event name and the rating: a star tagged "3" sends "rate_star_3star"
     * and onStarSelected(3); a tag that is not an integer throws NumberFormatException here.
     */
    public void onStarClicked(View star) {
        trackEvent("rate_star_" + star.getTag() + "star");
        rateListener.onStarSelected(Integer.parseInt(star.getTag().toString()));
    }

    /**
     * Takes the same controller path as a star tagged "5", but with its own event name.
     */
    public void onFiveStar() {
        trackEvent("rate_star_5star_button");
        rateListener.onStarSelected(5);
    }

    public void onNoThanks() {
        trackEvent("rate_star_onthanks");
        rateListener.onNoThanks();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A step that the system recreates, after a rotation say, comes back through the empty
        // constructor without its controller, which is not saved, so it closes instead.
        if (rateListener == null) {
            dismissAllowingStateLoss();
            return null;
        }
        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(R.layout.layout_rate_star_dialog, container);
        star1 = root.findViewById(R.id.star_dialog_star1);
        star2 = root.findViewById(R.id.star_dialog_star2);
        star3 = root.findViewById(R.id.star_dialog_star3);
        star4 = root.findViewById(R.id.star_dialog_star4);
        star5 = root.findViewById(R.id.star_dialog_star5);
        hintView = root.findViewById(R.id.star_dialog_hint);

        // Every button here runs only when ClickGuard.canClick allows its view id.
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.canClick(v.getId())) {
                    onStarClicked(v);
                }
            }
        };
        star1.setOnClickListener(l);
        star2.setOnClickListener(l);
        star3.setOnClickListener(l);
        star4.setOnClickListener(l);
        star5.setOnClickListener(l);

        root.findViewById(R.id.five_star).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.canClick(v.getId())) {
                    onFiveStar();
                }
            }
        });
        root.findViewById(R.id.nothanks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.canClick(v.getId())) {
                    onNoThanks();
                }
            }
        });

        // Called last, once every view field is set, so the controller can call hideHint, showHint
        // or the animateStar methods on views that exist.
        rateListener.onStarViewCreated();
        return root;
    }

    @Override
    public void hideHint() {
        hintView.setVisibility(View.GONE);
    }

    /**
     * hint is an image resource id that replaces the hint view's current image.
     */
    @Override
    public void showHint(int hint) {
        hintView.setVisibility(View.VISIBLE);
        hintView.setImageResource(hint);
    }

    @Override
    public void animateStar1() {
        animateView(star1);
    }

    @Override
    public void animateStar2() {
        animateView(star2);
    }

    @Override
    public void animateStar3() {
        animateView(star3);
    }

    @Override
    public void animateStar4() {
        animateView(star4);
    }

    @Override
    public void animateStar5() {
        animateView(star5);
    }

    /**
     * Marks the view selected, then plays a 500 ms set that shrinks it from 110% to full size
     * while fading it in from 20% to full opacity; the false flag keeps each animation's own
     * interpolator.
     */
    private void animateView(View view) {
        view.setSelected(true);
        AnimationSet as = new AnimationSet(false);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.1f, 1f, 1.1f, 1f);
        scaleAnimation.setDuration(500);
        as.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1.0f);
        alphaAnimation.setDuration(500);
        as.addAnimation(alphaAnimation);

        view.setPivotX(view.getWidth() / 2.0f);
        view.setPivotY(view.getHeight() / 2.0f);

        view.startAnimation(as);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        return super.show(transaction, tag);
    }

    @Override
    public void resetStars() {
        star1.setSelected(false);
        star2.setSelected(false);
        star3.setSelected(false);
        star4.setSelected(false);
        star5.setSelected(false);
    }

    @Override
    public void dismiss() {
        // Animations are cleared after super.dismiss, which has already dropped the controller, so
        // no star is left mid-animation.
        super.dismiss();
        star1.clearAnimation();
        star2.clearAnimation();
        star3.clearAnimation();
        star4.clearAnimation();
        star5.clearAnimation();
    }

    @Override
    protected boolean onBackPressed() {
        // The guard uses this fragment's id and gates only the event; the back key is always
        // passed on to RateDialog.
        if (ClickGuard.canClick(this.getId())) {
            FirebaseAnalytics.getInstance(PrettyCameraApplication.context).a("rate_star_back" + RateUtils.getEventSuffix(), null);
        }
        return super.onBackPressed();
    }
}
