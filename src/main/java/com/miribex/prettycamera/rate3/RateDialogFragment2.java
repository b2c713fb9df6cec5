/*
 * Shows a five-star rating dialog with a looping hint animation drawn over the stars. onCreateView
 * binds the views and saves the layout's constraints, and onResume starts the hint. Each star tap
 * records the count, hides the hint, shows the suggest text for one to four stars or the rate text
 * for five, slides a panel down, and lights the chosen stars with staggered pulses posted on a
 * Handler. The close, suggest and rate buttons log an event, and suggest and rate also save a
 * rate-done preference and dismiss the dialog. onDestroy removes pending pulses and cancels the
 * hint animator.
 */
package com.miribex.prettycamera.rate3;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.transition.ChangeBounds;
import android.support.transition.Transition;
import android.support.transition.TransitionManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miribex.prettycamera.app.PrettyCameraApplication;

import org.obvivex.lib.rate.dialog.RateDialog;
import org.obvivex.lib.util.ContextUtil;
import org.obvivex.lib.util.ScreenInfoUtil;

import photo.beautycamera.selfie.prettycamera.R;

public class RateDialogFragment2 extends DialogFragment implements View.OnClickListener {

    private View contentView;
    /**
     * Index i holds star i+1, and the entries are filled in onCreateView. resetStarImages relies
     * on the index also equalling the number of stars lit before it.
     */
    private ImageView[] starViews = new ImageView[5];
    private ImageView closeButton;
    private TextView suggestText;
    private TextView rateText;
    private FrameLayout slideView;
    private ImageView handView;
    private View starLightView;
    private View aniStarView;
    private ConstraintSet constraintSet;
    /**
     * Stays 0 until a star is tapped, then holds 1 to 5 and is appended to the close and feedback
     * event names; closing before any tap logs close_0.
     */
    private int selectedStar = 0;
    /**
     * Index 0 is the image resetStarImages puts on unlit stars, and index 1 is the image pulseStar
     * sets on lit stars.
     */
    private int[] starDrawables = new int[]{R.drawable.rate_df2_star,
            R.drawable.rate_df2_star_twinkle};
    /**
     * The no-argument Handler posts to the looper of the thread that creates the fragment, so
     * every pulse runnable runs there.
     */
    private Handler handler = new Handler();
    private AnimatorSet handAnimatorSet;
    /**
     * There is one runnable per star so that highlightStars and onDestroy can remove each pending
     * pulse by identity; each runnable pulses its star for 248 ms.
     */
    private Runnable starPulseRunnable1 = new Runnable(){
        @Override
        public void run() {
            pulseStar(starViews[0],248);
        }
    };
    private Runnable starPulseRunnable2 = new Runnable(){
        @Override
        public void run() {
            pulseStar(starViews[1],248);
        }
    };
    private Runnable starPulseRunnable3 = new Runnable(){
        @Override
        public void run() {
            pulseStar(starViews[2],248);
        }
    };
    private Runnable starPulseRunnable4 = new Runnable(){
        @Override
        public void run() {
            pulseStar(starViews[3],248);
        }
    };
    private Runnable starPulseRunnable5 = new Runnable(){
        @Override
        public void run() {
            pulseStar(starViews[4],248);
        }
    };

    /**
     * Binds every view by id and routes all clicks to onClick. The layout root must be a
     * ConstraintLayout, because it is cast both for the saved constraints and for later
     * transitions.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature only takes effect before the window gets its content, so the title is
        // dropped here, before the view is handed to the dialog.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A zero ARGB color is fully transparent, so the window draws nothing behind the inflated
        // layout.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x0000000));
        contentView = inflater.inflate(R.layout.layout_rate_df2, container, false);
        closeButton = contentView.findViewById(R.id.close);
        suggestText = contentView.findViewById(R.id.suggest);
        rateText = contentView.findViewById(R.id.rate);
        slideView = contentView.findViewById(R.id.slideView);
        handView = contentView.findViewById(R.id.hand);
        starViews[0] = contentView.findViewById(R.id.star1);
        starViews[1] = contentView.findViewById(R.id.star2);
        starViews[2] = contentView.findViewById(R.id.star3);
        starViews[3] = contentView.findViewById(R.id.star4);
        starViews[4] = contentView.findViewById(R.id.star5);
        starLightView = contentView.findViewById(R.id.star_light);
        aniStarView = contentView.findViewById(R.id.ani_star);
        closeButton.setOnClickListener(this);
        suggestText.setOnClickListener(this);
        rateText.setOnClickListener(this);
        starViews[0].setOnClickListener(this);
        starViews[1].setOnClickListener(this);
        starViews[2].setOnClickListener(this);
        starViews[3].setOnClickListener(this);
        starViews[4].setOnClickListener(this);

        // Snapshot of the constraints as inflated. animateConstraintChange copies it on every
        // call, so margin changes never stack on one another.
        constraintSet = new ConstraintSet();
        constraintSet.clone((ConstraintLayout) contentView);
        return contentView;
    }

    @Override
    public void onResume() {
        // The hint restarts on every resume; startHandAnimation first cancels any set that is
        // already running.
        super.onResume();
        startHandAnimation(600);
    }

    /**
     * Plays five animators together with one shared duration: the hand moves 15 dp right and down
     * and back, the animated star grows to 116% and back, and the light fades out and in. Each
     * animator repeats 1000 times, so at 600 ms it plays 1001 cycles, about ten minutes.
     */
    private void startHandAnimation(long duration){
        // 手 X
        ObjectAnimator oaHandX = ObjectAnimator.ofFloat(handView, "translationX", 0,
                ScreenInfoUtil.dip2px(getContext(),15), 0);
        oaHandX.setRepeatCount(1000);
        // 手 Y
        ObjectAnimator oaHandY = ObjectAnimator.ofFloat(handView, "translationY", 0,
                ScreenInfoUtil.dip2px(getContext(),15), 0);
        oaHandY.setRepeatCount(1000);
        //ANI_STAR X
        ObjectAnimator oaAniX = ObjectAnimator.ofFloat(aniStarView, "scaleX", 1.0f, 1.16f, 1.0f);
        oaAniX.setRepeatCount(1000);
        //ANI_STAR Y
        ObjectAnimator oaAniY = ObjectAnimator.ofFloat(aniStarView, "scaleY", 1.0f, 1.16f, 1.0f);
        oaAniY.setRepeatCount(1000);
        //星星光
        ObjectAnimator oaStarLightAlpha = ObjectAnimator.ofFloat(starLightView, "alpha", 1.0f, 0.0f,
                1.0f);
        oaStarLightAlpha.setRepeatCount(1000);
        // Cancelling the earlier set keeps two sets from driving the same properties after a
        // second resume.
        if (handAnimatorSet != null) {
            handAnimatorSet.cancel();
        }
        AnimatorSet animatorSet = new AnimatorSet();
        handAnimatorSet = animatorSet;
        animatorSet.playTogether(oaHandX, oaHandY, oaAniX, oaAniY, oaStarLightAlpha);
        // The set's duration replaces each child's duration, and the accelerate interpolator makes
        // every cycle start slowly and end fast.
        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.start();
    }

    /**
     * Dispatches on the clicked view's id. Every branch logs through RateUtil.logFlaggedEvent when
     * PrettyCameraApplication.eventFlag is true, and through RateUtil.logEvent otherwise.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.close) {
            if (PrettyCameraApplication.eventFlag) {
                RateUtil.logFlaggedEvent(ContextUtil.from(getActivity()), "close_" + selectedStar);
            } else {
                RateUtil.logEvent(ContextUtil.from(getActivity()), "close_" + selectedStar);
            }
            // dismissAllowingStateLoss lets the dialog close even after the activity has saved its
            // state.
            this.dismissAllowingStateLoss();
        } else if (id == R.id.suggest) {
            if (PrettyCameraApplication.eventFlag) {
                RateUtil.logFlaggedEvent(ContextUtil.from(getActivity()), "feedb_" + selectedStar);
            } else {
                RateUtil.logEvent(ContextUtil.from(getActivity()), "feedb_" + selectedStar);
            }
            // Any exception from sending feedback is only printed; the finally block still marks
            // the rating as done and dismisses.
            try {
                new FeedbackSender(getActivity()).send();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                RateUtil.putPreference(getActivity(),RateConstants.PREF_NAME,RateConstants.KEY_RATE_DONE,"true");
                this.dismissAllowingStateLoss();
            }
        } else if (id == R.id.rate) {
            try {
                if (PrettyCameraApplication.eventFlag) {
                    RateUtil.logFlaggedEvent(ContextUtil.from(getActivity()), "rate");
                } else {
                    RateUtil.logEvent(ContextUtil.from(getActivity()), "rate");
                }
                // The RateDialog texts come from the meltavik.best.libfacestickercamera resources.
                // If building or showing the dialog throws, the exception is printed, and the
                // finally block still stores KEY_RATE_DONE as true and dismisses this fragment.
                RateDialog dialogRate = new RateDialog(getActivity());
                dialogRate.setMessage(getActivity().getString(meltavik.best.libfacestickercamera.R.string.rate_msg));
                dialogRate.setOkText(getActivity().getString(meltavik.best.libfacestickercamera.R.string.rate_ok));
                dialogRate.setDismissText(getActivity().getString(meltavik.best.libfacestickercamera.R.string.rate_dismiss));
                dialogRate.setTitle(getActivity().getString(meltavik.best.libfacestickercamera.R.string.rate_title));
                dialogRate.show();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                RateUtil.putPreference(getActivity(),RateConstants.PREF_NAME,RateConstants.KEY_RATE_DONE,"true");
                this.dismissAllowingStateLoss();
            }
        } else if (id == R.id.star1){
            selectedStar = 1;
            hideStarEffects();
            this.showSuggestText();
            this.animateBoundsChange(100,null);
            updateStars(1);
            if (PrettyCameraApplication.eventFlag) {
                RateUtil.logFlaggedEvent(ContextUtil.from(getActivity()), "click_star1");
            } else {
                RateUtil.logEvent(ContextUtil.from(getActivity()), "click_star1");
            }
        } else if (id == R.id.star2){
            selectedStar = 2;
            hideStarEffects();
            this.showSuggestText();
            this.animateBoundsChange(100,null);
            updateStars(2);
            if (PrettyCameraApplication.eventFlag) {
                RateUtil.logFlaggedEvent(ContextUtil.from(getActivity()), "click_star2");
            } else {
                RateUtil.logEvent(ContextUtil.from(getActivity()), "click_star2");
            }
        } else if (id == R.id.star3){
            selectedStar = 3;
            hideStarEffects();
            this.showSuggestText();
            this.animateBoundsChange(100,null);
            updateStars(3);
            if (PrettyCameraApplication.eventFlag) {
                RateUtil.logFlaggedEvent(ContextUtil.from(getActivity()), "click_star3");
            } else {
                RateUtil.logEvent(ContextUtil.from(getActivity()), "click_star3");
            }
        } else if (id == R.id.star4){
            selectedStar = 4;
            hideStarEffects();
            this.showSuggestText();
            this.animateBoundsChange(100,null);
            updateStars(4);
            if (PrettyCameraApplication.eventFlag) {
                RateUtil.logFlaggedEvent(ContextUtil.from(getActivity()), "click_star4");
            } else {
                RateUtil.logEvent(ContextUtil.from(getActivity()), "click_star4");
            }
        } else if (id == R.id.star5){
            selectedStar = 5;
            hideStarEffects();
            this.showRateText();
            this.animateBoundsChange(100,null);
            updateStars(5);
            if (PrettyCameraApplication.eventFlag) {
                RateUtil.logFlaggedEvent(ContextUtil.from(getActivity()), "click_star5");
            } else {
                RateUtil.logEvent(ContextUtil.from(getActivity()), "click_star5");
            }
        }
    }

    /**
     * Acts only while the light or the hand is still visible, which in practice means the first
     * star tap. clearAnimation stops view Animation objects, so the animator set from
     * startHandAnimation keeps running on the now-invisible views until onDestroy cancels it.
     */
    private void hideStarEffects() {
        if ((starLightView != null && starLightView.getVisibility() == View.VISIBLE)
                || (handView != null && handView.getVisibility() == View.VISIBLE)){
            starLightView.setVisibility(View.INVISIBLE);
            handView.setVisibility(View.INVISIBLE);
            aniStarView.setVisibility(View.INVISIBLE);
            if (handView != null) {
                handView.clearAnimation();
            }
            if (aniStarView != null) {
                aniStarView.clearAnimation();
            }
            if (starLightView != null) {
                starLightView.clearAnimation();
            }
        }
    }

    // 动画
    public void animateBoundsChange(long duration, Transition.TransitionListener listener) {
        // Calls animateConstraintChange with a fixed 220 dp top margin; the star taps pass a
        // duration of 100 ms.
        animateConstraintChange(duration,220, listener);
    }

    public void animateConstraintChange(long duration,final int baseLineDistanceDp, Transition.TransitionListener listener) {
        // Starts a ChangeBounds transition on the root so the next layout pass animates. It then
        // applies a copy of the saved constraints with slideView's top margin set to
        // baseLineDistanceDp; at density 2.0, 220 dp becomes 440 px. Because every call starts
        // from the saved copy, repeated taps always set the same margin.
        ConstraintLayout layout = (ConstraintLayout) contentView;
        ChangeBounds changeBounds = new ChangeBounds();
        changeBounds.setDuration(duration);
        if (listener != null) {
            changeBounds.addListener(listener);
        }
        TransitionManager.beginDelayedTransition(layout, changeBounds);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this.constraintSet);
        // Without a context the transition has already begun, but no constraint change is applied.
        if (getContext() == null) return;
        constraintSet.setMargin(slideView.getId(), ConstraintSet.TOP,
                dpToPx( getContext(),baseLineDistanceDp));
        constraintSet.applyTo(layout);
    }

    private void updateStars(int selectedCount){
        highlightStars(selectedCount);
    }

    // 高亮星星
    private void highlightStars(int selectedCount) {
        // Pending pulses from an earlier tap are removed first, so a quick switch from five stars
        // to two cannot light stars three to five afterwards. The chosen stars fade over 186 ms,
        // and pulses follow at 186 ms plus 62 ms for each further star. Picking 3 dims stars four
        // and five and pulses stars one to three at 186, 248 and 310 ms. A count outside 1 to 5
        // only clears the pending pulses.
        handler.removeCallbacks(starPulseRunnable1);
        handler.removeCallbacks(starPulseRunnable2);
        handler.removeCallbacks(starPulseRunnable3);
        handler.removeCallbacks(starPulseRunnable4);
        handler.removeCallbacks(starPulseRunnable5);
        if (selectedCount == 1) {
            resetStarImages(selectedCount);
            fadeStarViews(186,starViews[0]);
            handler.postDelayed(starPulseRunnable1, 186);
        } else if (selectedCount == 2) {
            resetStarImages(selectedCount);
            fadeStarViews(186,starViews[0], starViews[1]);
            handler.postDelayed(starPulseRunnable1, 186);
            handler.postDelayed(starPulseRunnable2, 248);
        } else if (selectedCount == 3) {
            resetStarImages(selectedCount);
            fadeStarViews(186,starViews[0], starViews[1], starViews[2]);
            handler.postDelayed(starPulseRunnable1, 186);
            handler.postDelayed(starPulseRunnable2, 248);
            handler.postDelayed(starPulseRunnable3, 310);
        } else if (selectedCount == 4) {
            resetStarImages(selectedCount);
            fadeStarViews(186,starViews[0], starViews[1], starViews[2], starViews[3]);
            handler.postDelayed(starPulseRunnable1, 186);
            handler.postDelayed(starPulseRunnable2, 248);
            handler.postDelayed(starPulseRunnable3, 310);
            handler.postDelayed(starPulseRunnable4, 372);
        } else if (selectedCount == 5) {
            resetStarImages(selectedCount);
            fadeStarViews(186,starViews[0], starViews[1], starViews[2], starViews[3],starViews[4]);
            handler.postDelayed(starPulseRunnable1, 186);
            handler.postDelayed(starPulseRunnable2, 248);
            handler.postDelayed(starPulseRunnable3, 310);
            handler.postDelayed(starPulseRunnable4, 372);
            handler.postDelayed(starPulseRunnable5, 434);
        }
    }

    // 星星动画
    private void pulseStar(ImageView target, long duration) {
        // Scales the star from 90% up to 120% and settles it at 100% over the given duration. It
        // also switches the star to the lit image and restores full opacity, which undoes the fade
        // left by fadeStarViews.
        ObjectAnimator oaStarX = ObjectAnimator.ofFloat(target, "scaleX", 0.9f, 1.2f,1.0f);
        ObjectAnimator oaStarY = ObjectAnimator.ofFloat(target, "scaleY", 0.9f, 1.2f,1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(oaStarX, oaStarY);
        animatorSet.setDuration(duration);
        animatorSet.start();
        target.setImageResource(starDrawables[1]);
        target.setAlpha(1.0f);
    }

    // 星星的颜色淡入淡出
    private void fadeStarViews(final long duration,final ImageView... targets) {
        // The first star fades out and back to full opacity. Every other target ends fully
        // transparent and stays hidden until its pulse from highlightStars sets alpha back to 1.
        if(targets == null || targets.length == 0) return;
        for(ImageView target:targets){
            if(target == starViews[0]){
                ObjectAnimator oaStarAlpha = ObjectAnimator.ofFloat(target, "alpha", 1.0f, 0.0f,1.0f);
                oaStarAlpha.setDuration(duration);
                oaStarAlpha.start();
            }else{
                ObjectAnimator oaStarAlpha = ObjectAnimator.ofFloat(target, "alpha", 1.0f, 0.0f);
                oaStarAlpha.setDuration(duration);
                oaStarAlpha.start();
            }
        }
    }

    /**
     * Runs when the dialog is cancelled, for example by the back key, and logs close_cancel
     * followed directly by the star count with no separator, such as close_cancel4.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (PrettyCameraApplication.eventFlag) {
            RateUtil.logFlaggedEvent(ContextUtil.from(getActivity()), "close_cancel" + selectedStar);
        } else {
            RateUtil.logEvent(ContextUtil.from(getActivity()), "close_cancel" + selectedStar);
        }
    }

    // 重置星星颜色为暗
    private void resetStarImages(int starStartIndex){
        // Starts at the index equal to the lit count, which is the first unlit star: a count of 3
        // resets indices 3 and 4, and a count of 5 resets none.
        for(int i=starStartIndex;i<starViews.length;i++){
            starViews[i].setImageResource(starDrawables[0]);
        }
    }

    /**
     * This method and showSuggestText below switch between the two action texts. Each checks the
     * current visibility and changes it only when needed.
     */
    private void showRateText(){
        if (suggestText.getVisibility() != View.GONE)
            suggestText.setVisibility(View.GONE);
        if (rateText.getVisibility() == View.GONE)
            rateText.setVisibility(View.VISIBLE);
    }

    private void showSuggestText(){
        if (rateText.getVisibility() != View.GONE)
            rateText.setVisibility(View.GONE);
        if (suggestText.getVisibility() == View.GONE)
            suggestText.setVisibility(View.VISIBLE);
    }

    /**
     * Logs a show event after asking the manager to show the dialog, choosing the logger by the
     * same flag as onClick.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        if (PrettyCameraApplication.eventFlag) {
            RateUtil.logFlaggedEvent(ContextUtil.from(getActivity()), "show");
        } else {
            RateUtil.logEvent(ContextUtil.from(getActivity()), "show");
        }
    }

    /**
     * Removing the pulse runnables keeps them from touching the star views after the fragment is
     * destroyed. The hint set is cancelled and its reference cleared.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacks(starPulseRunnable1);
            handler.removeCallbacks(starPulseRunnable2);
            handler.removeCallbacks(starPulseRunnable3);
            handler.removeCallbacks(starPulseRunnable4);
            handler.removeCallbacks(starPulseRunnable5);
        }
        if (handView != null) {
            handView.clearAnimation();
        }
        if (starLightView != null) {
            starLightView.clearAnimation();
        }
        if (handAnimatorSet != null) {
            handAnimatorSet.cancel();
            handAnimatorSet = null;
        }
    }

    /**
     * dp转换px
     */
    public static int dpToPx(Context context,int dp) {
        // applyDimension multiplies dp by the display density and the cast truncates the result,
        // so 220 dp at density 2.625 gives 577.5, returned as 577.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources()
                .getDisplayMetrics());
    }
}
