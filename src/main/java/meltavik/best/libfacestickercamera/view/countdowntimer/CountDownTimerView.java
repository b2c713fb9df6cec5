/*
 * Shows an animated 5, 3 or 1 second countdown as one image that swaps digit drawables and fades
 * each one out, then tells a listener when time is up. startCountDownTimer picks the first digit,
 * resets the tick counter and starts an inner CountDownTimer with 100 ms ticks. Each tick advances
 * curCount, and onTick maps that count to a digit image or an alpha value. The start method and
 * onFinish share isRunning, so a second start is ignored until the current run ends, and the
 * listener must be set before a run ends because onFinish calls it.
 */
package meltavik.best.libfacestickercamera.view.countdowntimer;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import meltavik.best.libfacestickercamera.R;

public class CountDownTimerView extends FrameLayout {
    private Context mContext;
    /**
     * Number of 100 ms ticks delivered in the current run; every ten ticks make one displayed
     * second.
     */
    private int curCount = 0;
    private boolean isRunning;
    /**
     * Seconds to count from; only 5, 3 and 1 pick a digit image, and the value also sets the timer
     * length.
     */
    private int startNum;
    private ImageView numView;
    public interface CountDownTimerListener{
        public abstract void onTimerFinish();
    }
    private CountDownTimerListener cdtListener;

    public CountDownTimerView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public CountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public CountDownTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * Builds the single digit ImageView, which shows the 3 image until a countdown starts.
     */
    private void init(){
        numView = new ImageView(mContext);
        numView.setBackgroundResource(R.drawable.camera_count_down_num_3);
        addView(numView);
        curCount = 0;
        isRunning = false;
        startNum = 3;
    }

    public void setFinishLintener(CountDownTimerListener lintener){
        cdtListener = lintener;
    }


    /**
     * Drives the animation from tick counts rather than millisUntilFinished, so the digit shown
     * depends on how many ticks actually arrive.
     */
    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // For startNum 3 over 3000 ms: ticks 1-9 show 3 fading (tick 9 gives alpha
            // 255-9*25=30), tick 10 switches to 2 at full alpha, ticks 20-29 show 1, and then the
            // timer finishes; with 5 the images run 5, 4, 3, 2, 1 in blocks of ten ticks.
            curCount++;
            if (curCount == 1) {
                if (startNum == 5) {
                    numView.setBackgroundResource(R.drawable.camera_count_down_num_5);
                } else if (startNum == 3) {
                    numView.setBackgroundResource(R.drawable.camera_count_down_num_3);
                } else if (startNum == 1) {
                    numView.setBackgroundResource(R.drawable.camera_count_down_num_1);
                }
            } else if (curCount < 10) {
                numView.getBackground().setAlpha(255 - curCount * 25);
            } else if (curCount == 10) {
                // Full opacity is restored before the next digit is shown, so the new digit does
                // not start at the faded alpha of the last tick.
                numView.getBackground().setAlpha(255);
                if (startNum == 5) {
                    numView.setBackgroundResource(R.drawable.camera_count_down_num_4);
                } else if (startNum == 3) {
                    numView.setBackgroundResource(R.drawable.camera_count_down_num_2);
                } else if (startNum == 1) {
                    numView.setBackgroundResource(R.drawable.camera_count_down_num_1);
                }
            } else if (curCount < 20) {
                numView.getBackground().setAlpha(255 - (curCount - 10) * 25);
            } else if (curCount == 20) {
                numView.getBackground().setAlpha(255);
                if (startNum == 5) {
                    numView.setBackgroundResource(R.drawable.camera_count_down_num_3);
                } else {
                    numView.setBackgroundResource(R.drawable.camera_count_down_num_1);
                }

            } else if (curCount < 30) {
                numView.getBackground().setAlpha(255 - (curCount - 20) * 25);
            } else if (curCount == 30) {
                numView.getBackground().setAlpha(255);
                if (startNum == 5) {
                    numView.setBackgroundResource(R.drawable.camera_count_down_num_2);
                } else {
                    numView.setBackgroundResource(R.drawable.camera_count_down_num_1);
                }
            } else if (curCount < 40) {
                numView.getBackground().setAlpha(255 - (curCount - 30) * 25);
            } else if (curCount == 40) {
                numView.getBackground().setAlpha(255);
                numView.setBackgroundResource(R.drawable.camera_count_down_num_1);
            } else if (curCount < 50) {
                numView.getBackground().setAlpha(255 - (curCount - 40) * 25);
            } else {
                numView.getBackground().setAlpha(0);
            }
        }

        @Override
        public void onFinish() {
            // Cleared before the listener is notified, so the listener can start a new countdown
            // from its callback.
            isRunning = false;
            cdtListener.onTimerFinish();
        }
    }

    private MyCountDownTimer timer;


    /**
     * Ignored while a run is active; otherwise resets the count and shows the first digit at full
     * alpha before the first tick.
     */
    public void startCountDownTimer(int startNum){
        if(isRunning){
            return;
        }
        this.startNum = startNum;
        isRunning = true;
        curCount = 0;
        if (this.startNum == 5) {
            numView.setBackgroundResource(R.drawable.camera_count_down_num_5);
        } else if (this.startNum == 3) {
            numView.setBackgroundResource(R.drawable.camera_count_down_num_3);
        } else if (this.startNum == 1) {
            numView.setBackgroundResource(R.drawable.camera_count_down_num_1);
        }

        numView.getBackground().setAlpha(255);
        // Length is startNum seconds, for example 3 gives 3000 ms, ticking every 100 ms.
        timer = new MyCountDownTimer(this.startNum  * 1000, 100);
        timer.start();
    }


}
