/*
 * Offers four fisheye style buttons in one row and reports the chosen FisheyeStyle to a listener.
 * Each tap first updates the highlight through resetFisheyeIcon and then notifies the listener if
 * one is set. The fourth button is hidden during setup, so only three styles can be picked by
 * tapping, although resetFisheyeIcon still accepts all four. No style is highlighted in code until
 * the first tap or an outside call to resetFisheyeIcon.
 */
package meltavik.best.libfacestickercamera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import meltavik.best.libfacestickercamera.R;

public class CameraFisheyeBottomBar extends LinearLayout {

    private OnFisheyeStyleChangeListener onFisheyeStyleChangeListener;

    public void setOnFisheyeStyleChangeListener(OnFisheyeStyleChangeListener onFisheyeStyleChangeListener) {
        this.onFisheyeStyleChangeListener = onFisheyeStyleChangeListener;
    }

    public CameraFisheyeBottomBar(Context context) {
        super(context);
        initView();
    }

    public CameraFisheyeBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    /**
     * Tappable containers for the four styles; the separate bg views that resetFisheyeIcon toggles
     * are what mark the selection.
     */
    View fisheye1;
    View fisheye2;
    View fisheye3;
    View fisheye4;
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.bottombar_camera_fisheye, this, true);
        fisheye1 = findViewById(R.id.ly_fisheye1);
        fisheye1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Each handler below repeats these three steps with only the style changed.
                // Because the highlight is updated before the listener runs, it reflects the tap
                // even when no listener is set.
                FisheyeStyle fisheyeStyle = FisheyeStyle.FISHEYE_NORMAL;
                resetFisheyeIcon(fisheyeStyle);
                if (onFisheyeStyleChangeListener != null)
                    onFisheyeStyleChangeListener.onFisheyeStyleChange(fisheyeStyle);
            }
        });
        fisheye2 = findViewById(R.id.ly_fisheye2);
        fisheye2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                FisheyeStyle fisheyeStyle = FisheyeStyle.FISHEYE_BLACK;
                resetFisheyeIcon(fisheyeStyle);
                if (onFisheyeStyleChangeListener != null)
                    onFisheyeStyleChangeListener.onFisheyeStyleChange(fisheyeStyle);
            }
        });
        fisheye3 = findViewById(R.id.ly_fisheye3);
        fisheye3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                FisheyeStyle fisheyeStyle = FisheyeStyle.FISHEYE_WHITE;
                resetFisheyeIcon(fisheyeStyle);
                if (onFisheyeStyleChangeListener != null)
                    onFisheyeStyleChangeListener.onFisheyeStyleChange(fisheyeStyle);
            }
        });
        fisheye4 = findViewById(R.id.ly_fisheye4);
        fisheye4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                FisheyeStyle fisheyeStyle = FisheyeStyle.FISHEYE_BLUR;
                resetFisheyeIcon(fisheyeStyle);
                if (onFisheyeStyleChangeListener != null)
                    onFisheyeStyleChangeListener.onFisheyeStyleChange(fisheyeStyle);
            }
        });
        //隐藏模糊背景
        fisheye4.setVisibility(GONE);
    }

    /**
     * Shows all four background overlays, then hides the one for the given style. For example,
     * FISHEYE_WHITE leaves bg_fisheye3 invisible and the other three visible. INVISIBLE rather
     * than GONE keeps the hidden overlay's space in the layout. A null style throws when the
     * switch reads it, after all four overlays have already been made visible.
     */
    public void resetFisheyeIcon(FisheyeStyle fisheyeStyle){
        findViewById(R.id.bg_fisheye1).setVisibility(VISIBLE);
        findViewById(R.id.bg_fisheye2).setVisibility(VISIBLE);
        findViewById(R.id.bg_fisheye3).setVisibility(VISIBLE);
        findViewById(R.id.bg_fisheye4).setVisibility(VISIBLE);
        switch (fisheyeStyle) {
            case FISHEYE_NORMAL:
                findViewById(R.id.bg_fisheye1).setVisibility(INVISIBLE);
                break;
            case FISHEYE_BLACK:
                findViewById(R.id.bg_fisheye2).setVisibility(INVISIBLE);
                break;
            case FISHEYE_WHITE:
                findViewById(R.id.bg_fisheye3).setVisibility(INVISIBLE);
                break;
            case FISHEYE_BLUR:
                findViewById(R.id.bg_fisheye4).setVisibility(INVISIBLE);
                break;
        }
    }

    public interface OnFisheyeStyleChangeListener {
        void onFisheyeStyleChange(FisheyeStyle fisheyeStyle);
    }

    /**
     * Each value is passed unchanged to the listener; the order matches buttons one to four.
     */
    public enum FisheyeStyle {
        FISHEYE_NORMAL,
        FISHEYE_BLACK,
        FISHEYE_WHITE,
        FISHEYE_BLUR,
    }
}
