/*
 * A sticker adjustment panel whose buttons call a MakeupAdjuster directly for reset, clear,
 * decrease and increase. One SeekBar is shared between an alpha mode and a rotate mode, and its
 * progress is saved in static fields, so values carry over between panels in the same process.
 * setStickerListener must be called before any click or seek change, because neither path checks
 * for null.
 */
package com.miribex.libmakeup.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.miribex.libmakeup.MakeupResources;
import com.miribex.libmakeup.control.MakeupAdjuster;

public class TrimStickerView extends FrameLayout implements View.OnClickListener {
    private MakeupAdjuster stickerListener;

    private SeekBar seekBar;

    /**
     * The value 0 routes SeekBar changes to alpha and 1 to rotation. It defaults to 0, the alpha
     * mode.
     */
    private int seekMode;
    /**
     * These are static, so all panels share the last values. The defaults are full alpha (100) and
     * the midpoint of rotation (50).
     */
    private static int alphaProgress = 100;
    private static int rotateProgress = 50;

    public TrimStickerView(Context context) {
        super(context);
        initViews();
    }

    public TrimStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public void setStickerListener(MakeupAdjuster stickerListener) {
        this.stickerListener = stickerListener;
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(MakeupResources.Layout.view_trim_sticker, this, true);

        findViewById(MakeupResources.Id.btn_reset).setOnClickListener(this);
        findViewById(MakeupResources.Id.btn_alpha).setOnClickListener(this);
        findViewById(MakeupResources.Id.btn_flip).setOnClickListener(this);
        findViewById(MakeupResources.Id.btn_rotate).setOnClickListener(this);
        findViewById(MakeupResources.Id.btn_zoom_out).setOnClickListener(this);
        findViewById(MakeupResources.Id.btn_zoom_in).setOnClickListener(this);

        seekBar = (SeekBar) findViewById(MakeupResources.Id.seekbar_trim_sticker);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The setProgress calls in onClick can also reach this callback, because fromUser
                // is not checked, and so the saved value is sent back to the listener.
                if (seekMode == 0) {
                    alphaProgress = progress;
                    stickerListener.actionChangeProgress(true, progress);
                } else if (seekMode == 1) {
                    rotateProgress = progress;
                    stickerListener.actionChangeProgress(true, -2, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every click hides the bar first. Only the alpha and rotate buttons show it again, after
        // setting the mode and restoring that mode's saved progress.
        seekBar.setVisibility(View.GONE);
        if (id == MakeupResources.Id.btn_reset) {
            stickerListener.resetEffect();
        } else if (id == MakeupResources.Id.btn_alpha) {
            seekBar.setVisibility(View.VISIBLE);
            seekMode = 0;
            seekBar.setProgress(alphaProgress);
        } else if (id == MakeupResources.Id.btn_flip) {
            stickerListener.clearEffect();
        } else if (id == MakeupResources.Id.btn_rotate) {
            seekBar.setVisibility(View.VISIBLE);
            seekMode = 1;
            seekBar.setProgress(rotateProgress);
        } else if (id == MakeupResources.Id.btn_zoom_out) {
            stickerListener.decreaseEffect();
        } else if (id == MakeupResources.Id.btn_zoom_in) {
            stickerListener.increaseEffect();
        }
    }
}
