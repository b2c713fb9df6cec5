/*
 * Shows a text message that stays fully visible for a set time and then fades out. Callers first
 * call a makeText variant, which replaces the child TextView and builds a new inner timer for
 * showTime plus disappearTime without starting it. Then show makes the view visible and starts
 * that timer. Ticks every 100 ms count up curCount and, once showTime has passed, lower the alpha
 * of both the text color and its background. onFinish hides the view, removes the text and drops
 * the timer, so each later show needs a fresh makeText.
 */
package meltavik.best.libfacestickercamera.view.countdowntimer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ShowMessage extends FrameLayout {
    private Context mContext;
    private TextView textView;

    private CharSequence msgText;
    private int curCount = 0;

    /**
     * Times are in milliseconds and onTick reads them in 100 ms tick units; colors are packed ARGB
     * ints.
     */
    private int showTime, disappearTime,  frontColor, backgroundColor;
    private float fontSize = 16;
    private boolean isRunning;

    public ShowMessage(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ShowMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ShowMessage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init(){
        timer = null;
        curCount = 0;
        frontColor = Color.WHITE;
        // fully transparent white
        backgroundColor = 0x00FFFFFF;

        showTime = 1000;
        disappearTime = 1000;

        isRunning = false;
        fontSize= 16;
    }

    /**
     * Only stored; it applies to the TextView built by the next two- or five-argument makeText.
     */
    public void setTextSize(float size){
        fontSize = size;
    }

    public void setFontColor(int colorResid){
        frontColor = colorResid;
    }


    /**
     * Stores the color for the next makeText instead of painting this container.
     */
    public void setBackgroundColor(int colorResid){
        backgroundColor = colorResid;

    }
    @Override
    public void setBackgroundResource(int colorResid){
        if(textView == null){
            return;
        }
        textView.setBackgroundResource(colorResid);
    }

    /**
     * Also replaces the stored colors, so they carry over to later makeText calls that take no
     * colors.
     */
    public void makeText(CharSequence sequence, int stime, int dtime, int color, int backcolor){
        showTime = stime;
        disappearTime = dtime;
        frontColor = color;
        backgroundColor = backcolor;
        // A message already on screen is removed and its timer cancelled, so the old run cannot
        // fade or hide the new text.
        if(isRunning){
            this.removeAllViews();
            textView = null;
            timer.cancel();
            timer = null;
        }
        textView = new TextView(mContext);
        textView.setText(sequence);
        textView.setTextColor(frontColor);

        textView.setTextSize(fontSize);
        textView.setBackgroundColor(backgroundColor);
        this.removeAllViews();
        addView(textView);
        // Created but not started; show starts it.
        timer = new MyCountDownTimer(showTime + disappearTime, 100);
    }

    public void makeText(CharSequence sequence,int stime, int dtime){
        showTime = stime;
        disappearTime = dtime;
        if(isRunning){
            this.removeAllViews();
            textView = null;
            timer.cancel();
            timer = null;
        }
        textView = new TextView(mContext);
        // Only this variant sets the light sans-serif typeface.
        textView.getPaint().setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        textView.setText(sequence);
        textView.setTextColor(frontColor);

        textView.setTextSize(fontSize);
        textView.setBackgroundColor(backgroundColor);
        this.removeAllViews();
        addView(textView);
        timer = new MyCountDownTimer(showTime + disappearTime, 100);
    }

    /**
     * Uses the stored times and colors, with a fixed text size of 72 whatever setTextSize set.
     */
    public void makeText(CharSequence sequence){
        if(isRunning){
            this.removeAllViews();
            textView = null;
            timer.cancel();
            timer = null;
        }
        textView = new TextView(mContext);
        textView.setText(sequence);
        textView.setTextColor(frontColor);
        textView.setBackgroundColor(backgroundColor);
        textView.setTextSize(72);
        this.removeAllViews();
        addView(textView);
        timer = new MyCountDownTimer(showTime + disappearTime, 100);
    }




    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            curCount++;
            // once showTime has passed, fade out over disappearTime
            if (curCount >= showTime / 100) {
                // With both times at 1000 the fade starts at tick 10 with alpha 255; tick 15 gives
                // 255 - 5*255/10 = 255 - 127 = 128, since integer division drops the remainder at
                // each step.
                int tempalpha= 255 - ((curCount - showTime / 100) * 255 / (disappearTime / 100));
                setMyAlpha(tempalpha);
            }

        }

        @Override
        public void onFinish() {
            setInVisible();
        }
    }

    private MyCountDownTimer timer;

    /**
     * Gives one alpha to the background drawable and to the text, keeping the red, green and blue
     * of frontColor and replacing only its alpha.
     */
    private void setMyAlpha(int alpha){
        textView.getBackground().setAlpha(alpha);
        textView.setTextColor(Color.argb(alpha ,(frontColor >>16) & 0xff, (frontColor >> 8) & 0xff, frontColor & 0xff));

    }

    /**
     * Clearing timer makes show report an uninitialized timer until makeText runs again.
     */
    private void setInVisible(){
        setVisibility(View.INVISIBLE);
        isRunning = false;
        this.removeAllViews();
        textView = null;
        timer = null;
    }

    /**
     * Restarts from tick zero if a message is already running; with no timer it shows a short
     * toast and returns.
     */
    public void show(){

        if(timer == null){
            Toast.makeText(mContext, "MessageShow:NOT INIT TIMER",Toast.LENGTH_SHORT).show();
            return;
        }

        if(isRunning){
            timer.cancel();
        }
        curCount = 0;
        setVisibility(View.VISIBLE);
        isRunning = true;
        timer.start();
    }
}
