/*
 * Shows a five-star rating control that first plays a Lottie animation, then after 1.8 seconds
 * swaps to a static row of star images and shakes the fifth star. Each star image has its own
 * touch listener. A press shows a highlight on an empty star. A release calls updateStars, which
 * fills every star before the touched one, empties every star after it and toggles the touched
 * one. starStates mirrors which images are filled, and toggleStar reads it to choose the new
 * state. The resulting rating, 0 to 5, goes to StarSelectedListener if one is set.
 */
package com.miribex.face.rate.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.miribex.face.rate.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StarAnimView extends LinearLayout {
    private Context context;
    private LottieAnimationView lottieView;
    private ImageView starImage1, starImage2, starImage3, starImage4, starImage5;
    // 0=空，1=填充；第六项始终为0，供第五颗星判断“下一个星星”
    private ArrayList<Integer> starStates = new ArrayList<>(Arrays.asList(0, 0, 0, 0, 0, 0));

    /**
     * Stays null until setOnStarSelectedListener is called; while null, taps still update the
     * images but report nothing.
     */
    private StarSelectedListener starSelectedListener;

    public StarAnimView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public StarAnimView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Holds the tappable stars; showStaticView makes it visible and hides the Lottie view.
     */
    private View staticView;



    private void init(Context context) {
        this.context = context;
        // attachToRoot is true, so the layout's children become children of this LinearLayout and
        // findViewById on this view finds the stars below.
        View view = LayoutInflater.from(context).inflate(R.layout.star_anim, this, true);
        starImage1 = findViewById(R.id.star_image1);
        starImage2 = findViewById(R.id.star_image2);
        starImage3 = findViewById(R.id.star_image3);
        starImage4 = findViewById(R.id.star_image4);
        starImage5 = findViewById(R.id.star_image5);
        lottieView = findViewById(R.id.lottieAnimationView);
        // Plays the intro animation at 1.5 times normal speed.
        lottieView.setSpeed(1.5f);
        staticView = findViewById(R.id.star_frame);

        bindTouchListeners();

        //显示动画五个星后自动停下
        view.postDelayed(() -> {
            // Runs once, 1.8 seconds after construction; if a tap already called showStaticView,
            // calling it again changes nothing, but the shake still plays.
            showStaticView();
            startShakeAnimation();
        }, 1800);
    }

    private void bindTouchListeners() {
        starImage1.setOnTouchListener(new Star1TouchListener());
        starImage2.setOnTouchListener(new Star2TouchListener());
        starImage3.setOnTouchListener(new Star3TouchListener());
        starImage4.setOnTouchListener(new Star4TouchListener());
        starImage5.setOnTouchListener(new Star5TouchListener());
    }

    private void showStaticView() {
        lottieView.setVisibility(INVISIBLE);
        staticView.setVisibility(VISIBLE);
    }

    /**
     * Only an empty star (state 0) gets the pressed drawable on ACTION_DOWN; a filled star keeps
     * its image until the release decides its new state.
     */
    private void showStarHint(ImageView starImage1, int i) {
        if (i==0){
            starImage1.setImageResource(R.drawable.star_f_press);
        }
    }



    /**
     * The five listeners differ only in which image and which starStates slot they use. Each
     * returns true, so it consumes the gesture and still receives the matching ACTION_UP.
     */
    class Star4TouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    showStaticView();
                    showStarHint(starImage4, starStates.get(3));
                    break;
                case MotionEvent.ACTION_UP:
                    showStaticView();
                    // Passes the touched star's state before the update and its 1-based position,
                    // which updateStars turns into index 3.
                    updateStars(starStates.get(3), 4);
                    break;
            }
            return true;
        }
    }

    class Star5TouchListener implements OnTouchListener {
        int pressCount = 0;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    showStaticView();
                    showStarHint(starImage5, starStates.get(4));
                    break;
                case MotionEvent.ACTION_UP:
                    showStaticView();
                    updateStars(starStates.get(4), 5);
                    break;
            }
            return true;
        }
    }

    class Star3TouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.i("StarAnimView", "3星点击0");
                    showStaticView();
                    showStarHint(starImage3, starStates.get(2));
                    break;
                case MotionEvent.ACTION_UP:
                    Log.i("StarAnimView", "3星点击1");
                    showStaticView();
                    updateStars(starStates.get(2), 3);
                    break;
            }
            return true;
        }
    }

    class Star2TouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    showStaticView();
                    showStarHint(starImage2, starStates.get(1));
                    break;
                case MotionEvent.ACTION_UP:
                    showStaticView();
                    updateStars(starStates.get(1), 2);
                    break;
            }
            return true;
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the reports.
     */
    public void setOnStarSelectedListener(StarSelectedListener listener) {
        this.starSelectedListener = listener;
    }

    class Star1TouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    showStaticView();
                    showStarHint(starImage1, starStates.get(0));
                    break;
                case MotionEvent.ACTION_UP:
                    showStaticView();
                    updateStars(starStates.get(0), 1);

                    break;
            }

            return true;
        }
    }

    /**
     * Walks indices 0 to 4 in order, so stars before the touched one are already filled, but the
     * star after it still holds its old state when toggleStar reads it. Example with states
     * 1,1,1,0,0,0: touching star 3 passes 1 and sees index 3 at 0, so star 3 empties and 2 is
     * reported. Touching star 2 instead passes 1 and sees index 2 still at 1, so star 2 stays
     * filled and 2 is reported, then star 3 empties. Returns the touched star's new state.
     */
    private int updateStars(int currentState, int touchedIndex) {
        List<ImageView> imageList = new ArrayList<>(Arrays.asList(starImage1, starImage2, starImage3, starImage4, starImage5));
        int starIndex = 0;
        while (starIndex < 5) {
            if (starIndex < touchedIndex - 1) {
                // 填充
                setStarFilled(imageList.get(starIndex), starIndex);
            } else if (starIndex > touchedIndex - 1) {
                // 置空
                setStarEmpty(imageList.get(starIndex), starIndex);
            } else {
                // 切换当前位置的状态
                currentState = toggleStar(currentState, imageList.get(starIndex), starIndex);
            }
            starIndex++;
        }
        return currentState;
    }

    /**
     * 填充星星（表示已点亮）
     */
    private void setStarFilled(ImageView star, int position) {
        star.setImageResource(R.drawable.star_f);
        // Only indices 0 to 4 are ever written, so slot 5 keeps its initial 0 and toggleStar at
        // position 4 always sees an empty next star.
        starStates.set(position, 1);
    }

    /**
     * 置空星星（表示未点亮）
     */
    private void setStarEmpty(ImageView star, int position) {
        star.setImageResource(R.drawable.star_b);
        starStates.set(position, 0);
    }

    /**
     * 切换星星状态（点亮/取消点亮）
     */
    private int toggleStar(int currentState, ImageView star, int position) {
        // 如果当前状态为已点亮且下一个星星未点亮，则切换为未点亮
        if (currentState == 1 && starStates.get(position + 1) == 0) {
            // Tapping the highest lit star lowers the rating. position is 0-based, so reporting it
            // gives the count still lit; index 2 reports 2.
            setStarEmpty(star, position);
            if (starSelectedListener != null) {
                starSelectedListener.onStarSelected(position);
            }
            return 0;
        } else {
            // Any other tap leaves this star lit, so the rating is position + 1; index 4 reports
            // 5.
            setStarFilled(star, position);
            if (starSelectedListener != null) {
                starSelectedListener.onStarSelected(position + 1);
            }
            return 1;
        }
    }


    /**
     * Only the fifth star rotates; the animated value is in degrees around the view's pivot.
     */
    private void applyRotation(ValueAnimator animation) {
        int rotation = (int) animation.getAnimatedValue();
        starImage5.setRotation(rotation);
    }

    private void startShakeAnimation() {
        // Six keyframes over 1000 ms give five 200 ms segments with linear timing: hold at 0, tilt
        // to 20 degrees and back, then once more.
        ValueAnimator shakeAnimator = ValueAnimator.ofInt(0, 0,20, 0,20,0);
        shakeAnimator.addUpdateListener(animation -> applyRotation(animation));
        shakeAnimator.setDuration(1000);
        shakeAnimator.setInterpolator(new LinearInterpolator());
        shakeAnimator.start();
        shakeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Sets new listener objects on all five stars after the shake, replacing those set
                // in init.
                bindTouchListeners();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }



    public interface StarSelectedListener {
        void onStarSelected(int index);
    }
}
