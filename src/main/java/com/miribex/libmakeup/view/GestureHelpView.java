/*
 * Full-screen overlay that shows an animated GIF hint inside a frame sized from the screen, with a
 * caption and a close button placed below it. The constructor computes the frame's size and
 * position and writes them into the inflated children's layout params. showGif loads and loops a
 * GIF and sets the caption. hideHint slides the frame up and fades the background, then removes
 * the overlay from its parent and frees the GIF.
 */
package com.miribex.libmakeup.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miribex.libmakeup.MakeupResources;

import java.io.IOException;

import org.obvivex.lib.util.ScreenInfoUtil;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GestureHelpView extends FrameLayout {

    private FrameLayout helpImageContainer;
    private TextView hintText;
    private int topOffset;
    private int leftOffset;
    private ImageView closeButton;
    private Context context;
    private int screenHeight;
    private int screenWidth;
    private FrameLayout backgroundLayer;

    private int imageWidth;
    private int imageHeight;
    private int closeButtonTop;
    private GifDrawable gifDrawable;
    private GifImageView gifView;
    private int gifResId;

    public GestureHelpView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(MakeupResources.Layout.gesture_help_layout, this, true);
        helpImageContainer = (FrameLayout) findViewById(MakeupResources.Id.ly_helpimg);
        backgroundLayer = (FrameLayout) findViewById(MakeupResources.Id.ly_bg);
        closeButton = (ImageView) findViewById(MakeupResources.Id.iv_close);

        screenHeight = ScreenInfoUtil.getScreenHeight(context);
        screenWidth = ScreenInfoUtil.getScreenWidth(context);

        // Example on a 1080x1920 screen: width is (int)(1080*0.6113)=660, height is
        // 660*800/550=960, top is (int)(1920*0.1333)=255 and left is (1080-660)/2=210. The close
        // button therefore sits at 255+960=1215, just under the frame.
        imageWidth = (int) (screenWidth * 0.6113f);
        imageHeight = (int) (imageWidth * 800.0f / 550.0f);
        topOffset = (int) (screenHeight * 0.1333f);
        closeButtonTop = topOffset + imageHeight;
        leftOffset = (int) ((screenWidth - imageWidth) / 2.0f);

        // The params are edited in place during construction, before the first layout pass, which
        // then applies them.
        FrameLayout.LayoutParams containerLayoutParams = (FrameLayout.LayoutParams) helpImageContainer.getLayoutParams();
        containerLayoutParams.topMargin = topOffset;
        containerLayoutParams.leftMargin = leftOffset;
        containerLayoutParams.width = imageWidth;
        containerLayoutParams.height = imageHeight;

        FrameLayout.LayoutParams closeLayoutParams = (FrameLayout.LayoutParams) closeButton.getLayoutParams();
        closeLayoutParams.topMargin = closeButtonTop;

        gifView = (GifImageView) findViewById(MakeupResources.Id.gif_sticker_hint);

        hintText = (TextView) findViewById(MakeupResources.Id.hint_text);
        FrameLayout.LayoutParams hintLayoutParams = (FrameLayout.LayoutParams) hintText.getLayoutParams();
        // The caption is placed at 628/785 of the frame height and is given about a fifth of that
        // height; with the 960 example above, its top margin is 768.
        hintLayoutParams.topMargin = (int) (628.0f * imageHeight / 785.0f);
        hintLayoutParams.height = (int) (imageHeight * 0.19999999f);

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hideHint();
            }
        });
    }

    public void showGif(int gifResId, String tip) {
        this.gifResId = gifResId;
        if (hintText != null)
            hintText.setText(tip);

        try {
            // The new drawable is set on the view before the old one is recycled, so the view
            // never shows a recycled drawable. If loading throws, the previous GIF and the view
            // stay as they were.
            GifDrawable oldDrawable = gifDrawable;
            gifDrawable = new GifDrawable(getResources(), this.gifResId);
            gifView.setImageDrawable(gifDrawable);
            if (oldDrawable != null)
                oldDrawable.recycle();
            // A loop count of 0 makes the GIF repeat without end.
            gifDrawable.setLoopCount(0);
            gifDrawable.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void hideHint() {
        closeButton.setVisibility(View.INVISIBLE);
        // Moving up by the frame height plus its top margin takes the frame fully above the top of
        // the screen.
        ObjectAnimator translation = ObjectAnimator.ofFloat(helpImageContainer, "translationY", -(imageHeight + topOffset));
        translation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The removal that follows casts getParent to ViewGroup, so the overlay must still
                // be attached when the animation ends.
                setVisibility(View.GONE);
                ((ViewGroup) getParent()).removeView(GestureHelpView.this);
                if (gifDrawable != null) {
                    gifDrawable.recycle();
                    gifDrawable = null;
                }
            }
        });

        ObjectAnimator fade = ObjectAnimator.ofFloat(backgroundLayer, "alpha", 1.0f, 0f);
        AnimatorSet showSet = new AnimatorSet();
        showSet.play(translation).with(fade);
        showSet.setDuration(600);
        showSet.start();
    }
}
