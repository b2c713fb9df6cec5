/*
 * Shows a five-star rating dialog, sends the user on according to the rating chosen, and logs each
 * step to RateStats. Half a second after creation, a looping hint animates rateHand, the fifth
 * star and star_light. Any star tap stops the hint through endAnimator and lights the stars up to
 * the tapped one with staggered animations. Ratings of one to four switch the dialog to a
 * suggestions title and a feedback button, and a rating of five switches it to a thanks title and
 * a rate button that opens the store. All of these share the handler and the hint AnimatorSet, and
 * recyclerMemory clears both whenever the dialog closes.
 */
package com.miribex.prettycamera.rate3;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import meltavik.best.libfacestickercamera.R;

import com.miribex.prettycamera.app.PrettyCameraApplication;

import utils.ContextUtil;
import utils.DisplayUtil;

import market.StoreUtil;

public class RateDialogSingle extends AlertDialog implements View.OnClickListener {

    private Context mContext;

    private ImageView iv_title;
    private ImageView iv_title_suggestions;
    private ImageView iv_title_thanks;
    private ImageView iv_star_1;
    private ImageView iv_star_2;
    private ImageView iv_star_3;
    private ImageView iv_star_4;
    private ImageView iv_star_5;
    private ImageView iv_tap_reminder;
    private ImageView iv_feedback;
    private ImageView iv_rate;
    private View star_light;
    private View rateHand;

    /**
     * Optional. It is told 5 after the rate button and -1 after the feedback button, and it is not
     * called on close or back.
     */
    private OnRateListener mRateListener;

    private int starNum = 0;
    /**
     * The last star tapped, from 1 to 5, or 0 before any tap. It is appended to the feedback,
     * close and back event names.
     */
    private int initStarLight = 0;

    /**
     * Created on the thread that builds the dialog, so posted runnables run there. It holds both
     * the delayed hint start and the delayed star scale steps.
     */
    private Handler handler = new Handler();

    /**
     * 评分的监听
     *
     */
    public interface OnRateListener {
        void onRate(int rate);
    }

    public RateDialogSingle(@NonNull Context context) {
        super(context);
        mContext = context;
    }


    public RateDialogSingle(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    /**
     * A Dialog calls onCreate on its first show, so the hint is scheduled at that point rather
     * than at construction.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void init() {
        // Inflates the layout from a numeric resource id. Every findViewById below searches this
        // view, so any other layout used here must carry all the same ids.
        @SuppressLint("InflateParams") View dialogView = View.inflate(mContext, 2131558606, null);
        ImageView iv_close = dialogView.findViewById(R.id.iv_close_single);
        iv_close.setOnClickListener(this);

        iv_title = dialogView.findViewById(R.id.iv_title);
        iv_title_suggestions = dialogView.findViewById(R.id.iv_title_suggestions);
        iv_title_thanks = dialogView.findViewById(R.id.iv_title_thanks);

        iv_star_1 = dialogView.findViewById(R.id.iv_star_1);
        iv_star_1.setOnClickListener(this);
        iv_star_2 = dialogView.findViewById(R.id.iv_star_2);
        iv_star_2.setOnClickListener(this);
        iv_star_3 = dialogView.findViewById(R.id.iv_star_3);
        iv_star_3.setOnClickListener(this);
        iv_star_4 = dialogView.findViewById(R.id.iv_star_4);
        iv_star_4.setOnClickListener(this);
        iv_star_5 = dialogView.findViewById(R.id.iv_star_5);
        iv_star_5.setOnClickListener(this);

        iv_tap_reminder = dialogView.findViewById(R.id.iv_tap_reminder);

        iv_feedback = dialogView.findViewById(R.id.iv_feedback);
        iv_feedback.setOnClickListener(this);
        iv_rate = dialogView.findViewById(R.id.iv_rate);
        iv_rate.setOnClickListener(this);

        star_light = dialogView.findViewById(R.id.star_light);
        rateHand = dialogView.findViewById(R.id.rate_hand);

        setContentView(dialogView);

        // Sizes the window to a fixed 280 by 276 dp, converted to pixels by DisplayUtil, and
        // centres it. Touching outside does not cancel it, so only the close, rate and feedback
        // buttons or back dismiss it.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        params.width = DisplayUtil.dip2px(mContext.getApplicationContext(), 280f);
        params.height = DisplayUtil.dip2px(mContext.getApplicationContext(), 276f);
        window.setAttributes(params);
        setCanceledOnTouchOutside(false);

        // The hint starts 500 ms after init. A star tap before then removes this post in
        // endAnimator, so the hint never starts.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                performTipsAnim(600);
            }
        }, 500);

    }

    //五个星星的提示动画
    AnimatorSet set = new AnimatorSet();

    /**
     * Each child runs for time ms per cycle and repeats 1000 times. With 600 ms the hint loops for
     * 600 × 1001 = 600,600 ms, about ten minutes, unless a tap or a close stops it. Every value
     * list goes out and back (star 5, for example, scales 1 → 0.76 → 1), so each cycle ends where
     * it started.
     */
    private void performTipsAnim(long time) {
        ObjectAnimator mTransitionX = ObjectAnimator.ofFloat(rateHand, "translationX", 0, DisplayUtil.dip2px(mContext, 15f), 0);
        mTransitionX.setRepeatCount(1000);
        ObjectAnimator mTransitionY = ObjectAnimator.ofFloat(rateHand, "translationY", 0, DisplayUtil.dip2px(mContext, 38f), 0);
        mTransitionY.setRepeatCount(1000);
        ObjectAnimator mScaleX = ObjectAnimator.ofFloat(iv_star_5, "scaleX", 1f, 0.76f, 1f);
        mScaleX.setRepeatCount(1000);
        ObjectAnimator mScaleY = ObjectAnimator.ofFloat(iv_star_5, "scaleY", 1f, 0.76f, 1f);
        mScaleY.setRepeatCount(1000);

        ObjectAnimator star_light = ObjectAnimator.ofFloat(this.star_light, "alpha", 1f, 0f, 1f);
        star_light.setRepeatCount(1000);

        set.playTogether(mTransitionX, mTransitionY, mScaleX, mScaleY, star_light);
        set.setDuration(time);
        set.setInterpolator(new AccelerateInterpolator());
        set.start();
    }

    /**
     * The five star taps share one pattern: record the rating, reset the stars above it, swap
     * titles and buttons, stop the hint, animate, and log click_starN to the primary or secondary
     * stats as PrettyCameraApplication.usePrimaryStats selects.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_star_1:
                initStarLight = 1;
                // Stars above the tapped one get this image back. Lowering a rating from 4 to 1,
                // for example, resets stars 2 to 5, while animScale redraws star 1.
                iv_star_2.setImageResource(2131232153);
                iv_star_3.setImageResource(2131232153);
                iv_star_4.setImageResource(2131232153);
                iv_star_5.setImageResource(2131232153);

                iv_title.setVisibility(View.GONE);
                iv_title_thanks.setVisibility(View.GONE);
                iv_tap_reminder.setVisibility(View.GONE);

                iv_title_suggestions.setVisibility(View.VISIBLE);
                iv_rate.setVisibility(View.GONE);
                iv_feedback.setVisibility(View.VISIBLE);

                // endAnimator runs before playAnim so that scale steps still queued from an
                // earlier tap are dropped. For example, if the user taps 5 and then 2 within 434
                // ms, star5Scale would otherwise still redraw star 5.
                endAnimator();
                playAnim(1);
                if(PrettyCameraApplication.usePrimaryStats){
                    RateStats.logPrimary(ContextUtil.getName(mContext), "click_star1");
                }else{
                    RateStats.logSecondary(ContextUtil.getName(mContext), "click_star1");
                }
                break;
            case R.id.iv_star_2:
                initStarLight = 2;
                iv_star_3.setImageResource(2131232153);
                iv_star_4.setImageResource(2131232153);
                iv_star_5.setImageResource(2131232153);

                iv_tap_reminder.setVisibility(View.GONE);

                iv_title.setVisibility(View.GONE);
                iv_title_suggestions.setVisibility(View.VISIBLE);
                iv_title_thanks.setVisibility(View.GONE);

                iv_feedback.setVisibility(View.VISIBLE);
                iv_rate.setVisibility(View.GONE);

                endAnimator();
                playAnim(2);

                if(PrettyCameraApplication.usePrimaryStats){
                    RateStats.logPrimary(ContextUtil.getName(mContext), "click_star2");
                }else{
                    RateStats.logSecondary(ContextUtil.getName(mContext), "click_star2");
                }
                break;
            case R.id.iv_star_3:
                initStarLight = 3;
                iv_star_4.setImageResource(2131232153);
                iv_star_5.setImageResource(2131232153);

                iv_tap_reminder.setVisibility(View.GONE);

                iv_title.setVisibility(View.GONE);
                iv_title_suggestions.setVisibility(View.VISIBLE);
                iv_title_thanks.setVisibility(View.GONE);

                iv_feedback.setVisibility(View.VISIBLE);
                iv_rate.setVisibility(View.GONE);

                endAnimator();
                playAnim(3);
                if(PrettyCameraApplication.usePrimaryStats){
                    RateStats.logPrimary(ContextUtil.getName(mContext), "click_star3");
                }else{
                    RateStats.logSecondary(ContextUtil.getName(mContext), "click_star3");
                }
                break;
            case R.id.iv_star_4:
                initStarLight = 4;
                iv_star_5.setImageResource(2131232153);

                iv_tap_reminder.setVisibility(View.GONE);

                iv_title.setVisibility(View.GONE);
                iv_title_suggestions.setVisibility(View.VISIBLE);
                iv_title_thanks.setVisibility(View.GONE);

                iv_feedback.setVisibility(View.VISIBLE);
                iv_rate.setVisibility(View.GONE);

                endAnimator();
                playAnim(4);
                if(PrettyCameraApplication.usePrimaryStats){
                    RateStats.logPrimary(ContextUtil.getName(mContext), "click_star4");
                }else{
                    RateStats.logSecondary(ContextUtil.getName(mContext), "click_star4");
                }
                break;
            case R.id.iv_star_5:
                // Five stars resets no star images and shows the rate button in place of feedback.
                initStarLight = 5;
                iv_tap_reminder.setVisibility(View.GONE);

                iv_title.setVisibility(View.GONE);
                iv_title_suggestions.setVisibility(View.GONE);
                iv_title_thanks.setVisibility(View.VISIBLE);

                iv_feedback.setVisibility(View.GONE);
                iv_rate.setVisibility(View.VISIBLE);

                endAnimator();
                playAnim(5);
                if(PrettyCameraApplication.usePrimaryStats){
                    RateStats.logPrimary(ContextUtil.getName(mContext), "click_star5");
                }else{
                    RateStats.logSecondary(ContextUtil.getName(mContext), "click_star5");
                }
                break;
            case R.id.iv_feedback:
                // The cast throws when mContext is not an Activity. The exception is caught and
                // printed, and the finally block still logs feedb_N, tells the listener -1 and
                // closes the dialog.
                try {
                    new FeedbackHelper((Activity) mContext).show();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if(PrettyCameraApplication.usePrimaryStats){
                        RateStats.logPrimary(ContextUtil.getName(mContext), "feedb_" + initStarLight);
                    }else{
                        RateStats.logSecondary(ContextUtil.getName(mContext), "feedb_" + initStarLight);
                    }
                    if (mRateListener != null) {
                        mRateListener.onRate(-1);
                    }
                    dismiss();
                    recyclerMemory();
                }

                break;
            case R.id.iv_close_single:
                // Closing logs close_N with the current rating (close_0 before any tap) and does
                // not call the listener.
                if(PrettyCameraApplication.usePrimaryStats){
                    RateStats.logPrimary(ContextUtil.getName(mContext), "close_" + initStarLight);
                }else{
                    RateStats.logSecondary(ContextUtil.getName(mContext), "close_" + initStarLight);
                }
                dismiss();
                recyclerMemory();
                break;

            case R.id.iv_rate:

                // Opens the store page for this app's package through the application context.
                // Whether or not that throws, the finally block logs rate, tells the listener 5
                // and closes the dialog.
                try {
                    StoreUtil.openStore(PrettyCameraApplication.appContext, PrettyCameraApplication.appContext.getPackageName(), "");
                } catch (Exception e1) {
                    e1.printStackTrace();
                } finally {
                    if(PrettyCameraApplication.usePrimaryStats){
                        RateStats.logPrimary(ContextUtil.getName(mContext), "rate");
                    }else{
                        RateStats.logSecondary(ContextUtil.getName(mContext), "rate");
                    }
                    if (mRateListener != null) {
                        mRateListener.onRate(5);
                    }
                    dismiss();
                    recyclerMemory();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Back dismisses through super, then clears pending posts and the hint as the buttons do. The
     * event logged is close_cancel with the rating appended, and the listener is not called.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        recyclerMemory();
        if(PrettyCameraApplication.usePrimaryStats){
            RateStats.logPrimary(ContextUtil.getName(mContext), "close_cancel" + initStarLight);
        }else{
            RateStats.logSecondary(ContextUtil.getName(mContext), "close_cancel" + initStarLight);
        }
    }

    //动画过程
    private void animAlpha(final long time, final ImageView... imageView) {
        // Star 1 fades out and back in over time ms, while the others only fade out. Each star
        // returns to full alpha when its animScale step runs.
        if (imageView == null || imageView.length == 0) {
            return;
        }
        for (ImageView imgView : imageView) {
            if (imgView == iv_star_1) {
                ObjectAnimator.ofFloat(imgView, "alpha", 1f, 0f, 1f).setDuration(time).start();
            } else {
                ObjectAnimator.ofFloat(imgView, "alpha", 1f, 0f).setDuration(time).start();
            }
        }
    }

    /**
     * Scales 0.9 → 1.2 → 1 over time ms in a local set. The image and full alpha are set at once,
     * so the star reappears as the scale starts.
     */
    private void animScale(final ImageView imageView, final long time) {
        ObjectAnimator mScaleX = ObjectAnimator.ofFloat(imageView, "scaleX", 0.9f, 1.2f, 1f);
        ObjectAnimator mScaleY = ObjectAnimator.ofFloat(imageView, "scaleY", 0.9f, 1.2f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(mScaleX, mScaleY);
        set.setDuration(time);
        set.start();
        imageView.setImageResource(2131232152);
        imageView.setAlpha(1f);
    }

    /**
     * Fades stars 1 to num over 186 ms (62 × 3), then scales them one by one 62 ms apart. For num
     * 3, star 1 scales at 186 ms, star 2 at 248 ms and star 3 at 310 ms, each for 248 ms. Any num
     * other than 1 to 4 takes the five-star branch.
     */
    private void playAnim(int num) {
        starNum = num;
        if (num == 1) {
            animAlpha(62 * 3, iv_star_1);
            handler.postDelayed(star1Scale, 62 * 3);
        } else if (num == 2) {
            animAlpha(62 * 3, iv_star_1, iv_star_2);
            handler.postDelayed(star1Scale, 62 * 3);
            handler.postDelayed(star2Scale, 62 * 4);
        } else if (num == 3) {
            animAlpha(62 * 3, iv_star_1, iv_star_2, iv_star_3);
            handler.postDelayed(star1Scale, 62 * 3);
            handler.postDelayed(star2Scale, 62 * 4);
            handler.postDelayed(star3Scale, 62 * 5);
        } else if (num == 4) {
            animAlpha(62 * 3, iv_star_1, iv_star_2, iv_star_3, iv_star_4);
            handler.postDelayed(star1Scale, 62 * 3);
            handler.postDelayed(star2Scale, 62 * 4);
            handler.postDelayed(star3Scale, 62 * 5);
            handler.postDelayed(star4Scale, 62 * 6);
        } else {
            animAlpha(62 * 3, iv_star_1, iv_star_2, iv_star_3, iv_star_4, iv_star_5);
            handler.postDelayed(star1Scale, 62 * 3);
            handler.postDelayed(star2Scale, 62 * 4);
            handler.postDelayed(star3Scale, 62 * 5);
            handler.postDelayed(star4Scale, 62 * 6);
            handler.postDelayed(star5Scale, 62 * 7);
        }
    }

    /**
     * Hides the hint views and drops every pending handler post, including the delayed hint start
     * and earlier scale steps. It then ends the hint set, which jumps its animators to their end
     * values.
     */
    private void endAnimator() {
        star_light.setVisibility(View.GONE);
        rateHand.setVisibility(View.GONE);
        handler.removeCallbacksAndMessages(null);
        set.end();
    }

    /**
     * One runnable per star, each scaling it over 248 ms. playAnim posts them, and endAnimator or
     * recyclerMemory removes any still pending.
     */
    private Runnable star1Scale = new Runnable() {
        @Override
        public void run() {
            animScale(iv_star_1, 62 * 4);
        }
    };

    private Runnable star2Scale = new Runnable() {
        @Override
        public void run() {
            animScale(iv_star_2, 62 * 4);
        }
    };

    private Runnable star3Scale = new Runnable() {
        @Override
        public void run() {
            animScale(iv_star_3, 62 * 4);
        }
    };

    private Runnable star4Scale = new Runnable() {
        @Override
        public void run() {
            animScale(iv_star_4, 62 * 4);
        }
    };
    private Runnable star5Scale = new Runnable() {
        @Override
        public void run() {
            animScale(iv_star_5, 62 * 4);
        }
    };

    /**
     * Logs show after super.show(); on the first show, onCreate has already run init by then.
     */
    @Override
    public void show() {
        super.show();
        if(PrettyCameraApplication.usePrimaryStats){
            RateStats.logPrimary(ContextUtil.getName(mContext), "show");
        }else{
            RateStats.logSecondary(ContextUtil.getName(mContext), "show");
        }

    }

    /**
     * Called on every way the dialog closes. Unlike end in endAnimator, cancel stops the hint
     * where it is.
     */
    public void recyclerMemory() {
        handler.removeCallbacksAndMessages(null);
        set.cancel();
    }


    public void setOnRateListener(OnRateListener rateListener) {
        this.mRateListener = rateListener;
    }
}
