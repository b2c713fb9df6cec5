/*
 * Plays a short flash: the view is made visible, its background fades over about two 100 ms ticks,
 * and then the view is hidden. A single 200 ms timer built at construction is reused by every
 * startCountDownTimer call. The view needs a background drawable, because each tick changes that
 * drawable's alpha.
 */
package meltavik.best.libfacestickercamera.view.countdowntimer;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class TakePictureLightView extends FrameLayout {
    private Context mContext;

    private int curCount = 0;
    public TakePictureLightView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public TakePictureLightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public TakePictureLightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init(){
        // 200 ms in 100 ms steps.
        timer = new MyCountDownTimer(200, 100);
        curCount = 0;
    }

    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            curCount++;
            // Each tick takes away 80 alpha: tick 1 gives 175 and tick 2 gives 95, then onFinish
            // hides the view.
            setMyAlpha(255 - curCount * 80);
        }

        @Override
        public void onFinish() {
            setInVisible();
        }
    }

    private MyCountDownTimer timer;

    private void setMyAlpha(int alpha){
        getBackground().setAlpha(alpha);
    }

    private void setInVisible(){
        setVisibility(View.INVISIBLE);
    }

    public void startCountDownTimer(){
        // Resets the step count so each flash runs through the same alpha sequence.
        curCount = 0;
        setVisibility(View.VISIBLE);
        timer.start();
    }
}
