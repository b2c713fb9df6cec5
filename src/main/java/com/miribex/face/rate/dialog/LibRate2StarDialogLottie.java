/*
 * Shows a star-rating dialog in which a StarAnimView reports the chosen star count, and that count
 * restyles the rate button and updates the emoji and texts. The rate button then notifies a
 * RateListener and either opens the app's Play Store page (exactly 5 stars) or sends email
 * feedback (1 to 4 stars). showDialog must be used to show it: it builds the EmailFeedback the
 * button needs and raises a stored show counter. That counter labels every event passed to
 * EventLogger, whether for show, rate or cancel.
 */
package com.miribex.face.rate.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miribex.face.rate.view.StarAnimView;

import q2.EmailFeedback;
import q2.EventLogger;
import q2.IdRes;
import q2.LayoutRes;
import q2.ScreenUtils;
import q2.SpHelper;
import q2.StarEmojiAnimator;
import q2.StringRes;
import q2.StyleRes;

public class LibRate2StarDialogLottie extends AlertDialog {
    private Context mContext;
    private ImageView mEmojiImg;
    private TextView mTitleTxt;
    private TextView mDetailTxt;
    private Button mRateBtn;

    private RateListener mOnRateListener;
    /**
     * Holds the last count from StarSelectedHandler; 0 means no star is chosen, and the rate
     * button ignores taps in that state.
     */
    private int mCurSelectedNum;

    /**
     * Built in showDialog from mContext cast to Activity, so the context given to the constructor
     * must be an Activity when showDialog is used.
     */
    private EmailFeedback mLibRate2EmailFeedback;
    /**
     * One-based count of showDialog calls, taken from SpHelper's "face_rate"/"rate_star_times"
     * value plus one.
     */
    private int mShowTimes;

    public LibRate2StarDialogLottie(Context context) {
        super(context, StyleRes.dialogStyle);
        mContext = context;
    }

    private void goToGooglePlay(Context ctx) {
        try {
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ctx.getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(ctx, "No Play Store installed on device", Toast.LENGTH_SHORT).show();
        }
    }

    private void init() {
        View dialogView = View.inflate(mContext, LayoutRes.starDialogLayout, null);
        mEmojiImg = (ImageView) dialogView.findViewById(IdRes.emojiImg);
        mTitleTxt = (TextView) dialogView.findViewById(IdRes.titleTxt);
        mDetailTxt = (TextView) dialogView.findViewById(IdRes.detailTxt);
        StarAnimView starView = (StarAnimView) dialogView.findViewById(IdRes.starView);
        mRateBtn = (Button) dialogView.findViewById(IdRes.rateBtn);
        starView.setOnStarSelectedListener(new StarSelectedHandler());
        mRateBtn.setOnClickListener(new RateButtonListener());

        setContentView(dialogView);
        setCanceledOnTouchOutside(true);

        try {
            Window window = getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Makes the dialog the screen width minus 50 dp, converted to pixels; any failure only
            // prints and leaves the default size.
            layoutParams.width = ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dpToPx(mContext, 50);

            window.setAttributes(layoutParams);
            window.setGravity(Gravity.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs only on cancel (back key or outside touch), not on the dismiss() in
        // RateButtonListener. For example, 3 stars on the second showing logs "3_cancel_2".
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                EventLogger.logEvent("Rate_2.0", "rate_pop_" + mShowTimes, mCurSelectedNum + "_cancel_" + mShowTimes);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void showDialog(String emailTitle, String emailDetail, RateListener listener) {
        mOnRateListener = listener;
        mLibRate2EmailFeedback = new EmailFeedback((Activity) mContext);
        mLibRate2EmailFeedback.setTitle(emailTitle);
        mLibRate2EmailFeedback.setDetail(emailDetail);
        show();
        // For example, a stored value of 2 gives mShowTimes 3, which is written back and logged as
        // "rate_pop_3"/"ask_show_3".
        mShowTimes = SpHelper.getInt(mContext, "face_rate", "rate_star_times") + 1;
        SpHelper.putInt(mContext, "face_rate", "rate_star_times", mShowTimes);
        EventLogger.logEvent("Rate_2.0", "rate_pop_" + mShowTimes, "ask_show_" + mShowTimes);
    }

    protected LibRate2StarDialogLottie(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public interface RateListener {
        void onRate(int level);
    }

    class RateButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // With no star chosen the tap is a no-op, so neither the listener, the store nor email
            // is triggered.
            if (mCurSelectedNum == 0) return;
            if (mOnRateListener != null) {
                mOnRateListener.onRate(mCurSelectedNum);
            }
            // Only exactly 5 stars goes to the store; 1 to 4 stars send the feedback built in
            // showDialog. The event is logged after dismiss, e.g. "4_rate_1".
            if (mCurSelectedNum == 5) {
                goToGooglePlay(mContext);
            } else {
                mLibRate2EmailFeedback.send();
            }
            dismiss();
            EventLogger.logEvent("Rate_2.0", "rate_pop_" + mShowTimes, mCurSelectedNum + "_rate_" + mShowTimes);
        }
    }


    class StarSelectedHandler implements StarAnimView.StarSelectedListener {

        @Override
        public void onStarSelected(int starNum) {
            mCurSelectedNum = starNum;
            // At 0 the button is dimmed to 0.3 alpha but stays clickable; the guard in
            // RateButtonListener blocks the action. Only 5 stars switches the label to the store
            // text.
            if (mCurSelectedNum == 0) {
                mRateBtn.setText(StringRes.nextText);
                mRateBtn.setAlpha(0.3f);
            } else if (mCurSelectedNum == 5) {
                mRateBtn.setText(StringRes.rateOnStoreText);
                mRateBtn.setAlpha(1);
            } else {
                mRateBtn.setText(StringRes.nextText);
                mRateBtn.setAlpha(1);
            }
            // A new animator is made on each selection, and it receives the raw star count
            // together with the emoji and text views.
            StarEmojiAnimator starAnimator = new StarEmojiAnimator();
            starAnimator.update(starNum, mEmojiImg, mTitleTxt, mDetailTxt);
        }

    }
}
