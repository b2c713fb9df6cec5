/*
 * Shows a hint overlay that removes itself from its parent on the first touch. It inflates a
 * layout holding an image and a text, and setWhichHintMessage shows one of them. Type 0 shows a
 * locale-dependent image placed near the bottom-left of the screen, and type 1 shows only the
 * text. The default locale is read once at construction, so a locale change afterwards is not seen
 * by an existing instance.
 */
package com.miribex.libmakeup.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miribex.libmakeup.MakeupResources;

import java.util.Locale;

import org.obvivex.lib.util.ScreenInfoUtil;

public class MessageHintView extends FrameLayout {

    private Context context;
    private ImageView hintImage;
    private TextView hintText;

    private Locale locale;
    /**
     * These are captured once in initView and compared as plain strings when choosing the image.
     */
    private String language, country;

    public MessageHintView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public MessageHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(this.getContext()).inflate(MakeupResources.Layout.view_message_hint, this, true);
        hintImage = (ImageView) findViewById(MakeupResources.Id.hint_img);
        hintText = (TextView) findViewById(MakeupResources.Id.hint_point_txt);
        locale = Locale.getDefault();
        language = locale.getLanguage();
        // Lower-cased so it matches the lower-case "cn" and "tw" compared below, since Locale
        // usually reports country codes in upper case.
        country = locale.getCountry().toLowerCase();
    }

    /**
     * Values other than 0 and 1 change nothing. Type 0 hides the text and leaves the image as it
     * is, and type 1 hides the image and shows the text.
     */
    public void setWhichHintMessage(int type) {
        switch (type) {
            case 0:
                hintText.setVisibility(View.INVISIBLE);
                // Any Chinese locale gets the _ch image whatever the country. Every other language
                // gets the _en image.
                if ("zh".equals(language)) {
                    if ("cn".equals(country)) {
                        hintImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), MakeupResources.Drawable.img_manual_hint_ch));
                    } else if ("tw".equals(country)) {
                        hintImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), MakeupResources.Drawable.img_manual_hint_ch));
                    } else {
                        hintImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), MakeupResources.Drawable.img_manual_hint_ch));
                    }
                } else {
                    hintImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), MakeupResources.Drawable.img_manual_hint_en));
                }
                // The cast requires the image's parent to be a FrameLayout. The margins are
                // written into the image's existing params object.
                FrameLayout.LayoutParams layouoParams = (FrameLayout.LayoutParams) hintImage.getLayoutParams();
                layouoParams.leftMargin = ScreenInfoUtil.dip2px(context, 13f);
                // The top margin is measured from the screen height. For example, with a screen
                // height of 1920 px and 269 dip as 807 px, it is 1113 px, so the image's top sits
                // 269 dip above the screen's bottom edge.
                layouoParams.topMargin = ScreenInfoUtil.getScreenHeight(context) - ScreenInfoUtil.dip2px(context, 269f);
                break;
            case 1:
                hintImage.setVisibility(View.INVISIBLE);
                hintText.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        onTouchDismiss(this);
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private void onTouchDismiss(View view) {
        removeFromParent();
    }

    /**
     * Only a ViewGroup parent can drop the child. If the view is not attached, or its parent is
     * not a ViewGroup, nothing happens.
     */
    private void removeFromParent() {
        ViewParent p = getParent();
        if (p instanceof ViewGroup) {
            ((ViewGroup) p).removeView(this);
        }
    }
}
