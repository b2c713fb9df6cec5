/*
 * Builds a horizontal bar of eight beauty options sharing one seek bar, plus cancel and OK
 * buttons. Clicking an option highlights it, reports its view id through
 * OnManualBeautyClickListener.onSelect and loads that option's saved value from the static
 * MakeupStatus fields into the seek bar. The value is applied only when the user releases the seek
 * bar: the effect given to setCallback decides, by its runtime type, which MakeupStatus field is
 * updated and receives actionChangeProgress. The host therefore has to install the matching effect
 * with setCallback after each selection; with no callback, releasing the bar only hides the
 * progress panel.
 */
package com.miribex.libmakeup.view2;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.miribex.libbeautycommon.effect.base.ProgressEffect;
import com.miribex.libmakeup.R;
import com.miribex.libmakeup.effect.AcneEffect;
import com.miribex.libmakeup.effect.EnlargeEffect;
import com.miribex.libmakeup.effect.BrightenEffect;
import com.miribex.libmakeup.effect.SkinEffect;
import com.miribex.libmakeup.effect.SlimFaceEffect;
import com.miribex.libmakeup.effect.SlimNoseEffect;
import com.miribex.libmakeup.effect.SmoothEffect;
import com.miribex.libmakeup.effect.ConcealerEffect;
import com.miribex.libmakeup.data.MakeupStatus;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.util.ScreenInfoUtil;

public class ChangeBeautyView extends FrameLayout implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Used for the dip-to-pixel and screen-width lookups in initView.
     */
    private Context context;
    SeekBar seekBar;
    /**
     * The option or bottom button clicked last; used to clear its selected state and to ignore
     * repeat clicks.
     */
    private View selectedView;
    /**
     * Receives seek bar releases; its concrete type picks the branch in onStopTrackingTouch.
     */
    private ProgressEffect callback;
    private OnManualBeautyClickListener manualBeautyListener;
    private boolean enabled = true;

    public ChangeBeautyView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_change_beauty, this, true);
        RadioGroup rg = (RadioGroup) findViewById(R.id.rg_main_bottom_options);
        rg.setOnCheckedChangeListener(this);

        RadioButton btnSmooth = (RadioButton) findViewById(R.id.rb_smooth);
        btnSmooth.setOnClickListener(this);
        RadioButton btnSkin = (RadioButton) findViewById(R.id.rb_skin);
        btnSkin.setOnClickListener(this);
        RadioButton btnAcne = (RadioButton) findViewById(R.id.rb_acne);
        btnAcne.setOnClickListener(this);
        RadioButton btnSlim = (RadioButton) findViewById(R.id.rb_slim);
        btnSlim.setOnClickListener(this);
        RadioButton btnEnlarge = (RadioButton) findViewById(R.id.rb_enlarge);
        btnEnlarge.setOnClickListener(this);
        RadioButton btnLight = (RadioButton) findViewById(R.id.rb_brighten);
        btnLight.setOnClickListener(this);
        RadioButton btnconcealer = (RadioButton) findViewById(R.id.rb_concealer);
        btnconcealer.setOnClickListener(this);
        RadioButton btnSlimNose = (RadioButton) findViewById(R.id.rb_slim_nose);
        btnSlimNose.setOnClickListener(this);
        List<RadioButton> buttons = new ArrayList<>();
        buttons.add(btnSmooth);
        buttons.add(btnSkin);
        buttons.add(btnAcne);
        buttons.add(btnSlim);
        buttons.add(btnEnlarge);
        buttons.add(btnLight);
        buttons.add(btnSlimNose);
        buttons.add(btnconcealer);
        // Every button needs a top compound drawable from the layout; the loop gives it fixed
        // bounds and sets the left, right and bottom drawables to null.
        for(RadioButton button : buttons) {
            Drawable[] btnDrawables = button.getCompoundDrawables();
            // Bounds are 22dp wide and 22dp tall, starting 15dp below the top; dip2px converts
            // each value for the current screen density.
            Rect rect = new Rect(0, ScreenInfoUtil.dip2px(context, 15), ScreenInfoUtil.dip2px(context, 22), ScreenInfoUtil.dip2px(context, 37));
            btnDrawables[1].setBounds(rect);//设置显示区域
            button.setCompoundDrawables(null, btnDrawables[1], null, null);
        }
        buttons.clear();

        // The row is eight cells wide, each one 6.5th of the screen width, so it is wider than the
        // screen; e.g. a 1080 px screen gives 166 px per cell and w = 1328. The cast happens
        // before multiplying by 8, so w is an exact multiple of 8.
        int w = (int) (ScreenInfoUtil.getScreenWidth(context) / 6.5f) * 8;
        findViewById(R.id.hs_beauty_main).getLayoutParams().width = w;
        findViewById(R.id.hs_beauty_main).requestLayout();

        // Because w is a multiple of 8, each of the eight buttons gets the same width with no
        // leftover pixels.
        findViewById(R.id.rb_smooth).getLayoutParams().width = w / 8;
        findViewById(R.id.rb_skin).getLayoutParams().width = w / 8;
        findViewById(R.id.rb_acne).getLayoutParams().width = w / 8;
        findViewById(R.id.rb_slim).getLayoutParams().width = w / 8;
        findViewById(R.id.rb_slim_nose).getLayoutParams().width = w / 8;
        findViewById(R.id.rb_enlarge).getLayoutParams().width = w / 8;
        findViewById(R.id.rb_brighten).getLayoutParams().width = w / 8;
        findViewById(R.id.rb_concealer).getLayoutParams().width = w / 8;

        seekBar = (SeekBar) findViewById(R.id.seekbar_adjsut_beauty_ratio);
        // The progress panel stays hidden until an option is chosen in onClick.
        findViewById(R.id.change_progress_popview).setVisibility(View.GONE);

        findViewById(R.id.iv_bottom_cancel).setOnClickListener(this);
        findViewById(R.id.iv_bottom_ok).setOnClickListener(this);
        // onProgressChanged does nothing, so neither dragging nor the setProgress calls in onClick
        // apply an effect; only the release handled below does.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 这里准备触发滤镜
                // 判断当前选择的是美肤还是美型
                if (callback == null) {
                    // With no effect installed, releasing only hides the panel and leaves
                    // MakeupStatus untouched.
                    findViewById(R.id.change_progress_popview).setVisibility(View.GONE);
                } else {
                    // Types are tested in order and the first match wins. Each branch stores the
                    // raw value in its MakeupStatus field, then passes it to the effect, with 0
                    // sent as -1.
                    if (callback instanceof SmoothEffect) {
                        SmoothEffect se = (SmoothEffect) callback;
                        int finalProgress = seekBar.getProgress();
                        MakeupStatus.SmoothStatus.sCurSmoothProgress = finalProgress;
                        se.actionChangeProgress(true, finalProgress == 0 ? -1 : finalProgress);
                    } else if (callback instanceof SlimFaceEffect) {
                        SlimFaceEffect se = (SlimFaceEffect) callback;
                        int finalProgress = seekBar.getProgress();
                        MakeupStatus.SlimFaceStatus.sCurSlimFaceProgress = finalProgress;
                        se.actionChangeProgress(true, finalProgress == 0 ? -1 : finalProgress);
                    } else if (callback instanceof EnlargeEffect) {
                        EnlargeEffect se = (EnlargeEffect) callback;
                        int finalProgress = seekBar.getProgress();
                        MakeupStatus.EnlargeStatus.sCurEnlagerProgress = finalProgress;
                        se.actionChangeProgress(true, finalProgress == 0 ? -1 : finalProgress);
                    } else if (callback instanceof BrightenEffect) {
                        BrightenEffect se = (BrightenEffect) callback;
                        int finalProgress = seekBar.getProgress();
                        MakeupStatus.LightEyeStatus.sCurLightEyeProgress = finalProgress;
                        se.actionChangeProgress(true, finalProgress == 0 ? -1 : finalProgress);
                    } else if (callback instanceof ConcealerEffect) {
                        ConcealerEffect se = (ConcealerEffect) callback;
                        int finalProgress = seekBar.getProgress();
                        MakeupStatus.BlackEyeStatus.sCurBlackEyeProgress = finalProgress;
                        se.actionChangeProgress(true, finalProgress == 0 ? -1 : finalProgress);
                    } else if (callback instanceof SlimNoseEffect) {
                        SlimNoseEffect se = (SlimNoseEffect) callback;
                        int finalProgress = seekBar.getProgress();
                        MakeupStatus.SlimNoseStatus.sCurSlimNoseProgress = finalProgress;
                        se.actionChangeProgress(true, finalProgress == 0 ? -1 : finalProgress);
                    } else if (callback instanceof AcneEffect) {
                        AcneEffect se = (AcneEffect) callback;
                        int finalProgress = seekBar.getProgress();
                        MakeupStatus.RemoveAcneStatus.sCurRemoveAcneProgress = finalProgress;
                        se.actionChangeProgress(true, finalProgress == 0 ? -1 : finalProgress);
                    } else if (callback instanceof SkinEffect) {
                        SkinEffect se = (SkinEffect) callback;
                        int curProgress = seekBar.getProgress();
                        // Skin uses a two-sided bar with 50 as neutral: values at or above 50
                        // select type 1 with strength 2p-100, values below select type 0 with
                        // strength 100-2p; e.g. 80 gives type 1 and 60, 20 gives type 0 and 60,
                        // and 50 gives type 1 and 0.
                        if (curProgress >= 50) {
                            MakeupStatus.SkinStatus.sCurBeautyType = 1;
                            MakeupStatus.SkinStatus.sCurSkinProgress = curProgress * 2 - 100;
                        } else {
                            MakeupStatus.SkinStatus.sCurBeautyType = 0;
                            MakeupStatus.SkinStatus.sCurSkinProgress = 100 - curProgress * 2;
                        }
                        // The neutral midpoint 50 is sent as -1, just as 0 is for the other
                        // effects.
                        se.actionChangeProgress(true, curProgress == 50 ? -1 : curProgress);
                    }
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    @Override
    public void onClick(View v) {
        if (!enabled) {
            return;
        }

        // A repeat click on the selected view returns early, so the seek bar is not reloaded;
        // cancel and OK also pass through this step, so a second click in a row on the same one is
        // ignored.
        if (selectedView == v) {
            return;
        }

        if (selectedView != null) {
            selectedView.setSelected(false);
        }

        selectedView = v;
        int id = v.getId();
        // The selected state goes to whatever was clicked, the cancel and OK buttons included.
        v.setSelected(true);
        if (id == R.id.rb_smooth) {
            findViewById(R.id.change_progress_popview).setVisibility(View.VISIBLE);
            if (manualBeautyListener != null) {
                // The listener hears of the selection before the seek bar is reloaded, so it can
                // call setCallback with the matching effect at this point.
                manualBeautyListener.onSelect(R.id.rb_smooth);
            }
            // Restores the stored value; since onProgressChanged is empty, this moves the thumb
            // without applying anything.
            seekBar.setProgress(MakeupStatus.SmoothStatus.sCurSmoothProgress);
        } else if (id == R.id.rb_skin) {
            findViewById(R.id.change_progress_popview).setVisibility(View.VISIBLE);
            if (manualBeautyListener != null) {
                manualBeautyListener.onSelect(R.id.rb_skin);
            }
            // Inverse of the skin mapping in onStopTrackingTouch: type 1 with strength 60 gives
            // 80, type 0 with strength 60 gives 20. Strengths stored there are always even, so the
            // halving is exact.
            if (MakeupStatus.SkinStatus.sCurBeautyType == 1) {
                seekBar.setProgress(50 + MakeupStatus.SkinStatus.sCurSkinProgress / 2);
            } else {
                seekBar.setProgress(50 - MakeupStatus.SkinStatus.sCurSkinProgress / 2);
            }

        } else if (id == R.id.rb_acne) {
            findViewById(R.id.change_progress_popview).setVisibility(View.VISIBLE);
            if (manualBeautyListener != null) {
                manualBeautyListener.onSelect(R.id.rb_acne);
            }
            seekBar.setProgress(MakeupStatus.RemoveAcneStatus.sCurRemoveAcneProgress);
        } else if (id == R.id.rb_slim) {
            findViewById(R.id.change_progress_popview).setVisibility(View.VISIBLE);
            if (manualBeautyListener != null) {
                manualBeautyListener.onSelect(R.id.rb_slim);
            }
            seekBar.setProgress(MakeupStatus.SlimFaceStatus.sCurSlimFaceProgress);
        } else if (id == R.id.rb_slim_nose) {
            findViewById(R.id.change_progress_popview).setVisibility(View.VISIBLE);
            if (manualBeautyListener != null) {
                manualBeautyListener.onSelect(R.id.rb_slim_nose);
            }
            seekBar.setProgress(MakeupStatus.SlimNoseStatus.sCurSlimNoseProgress);
        } else if (id == R.id.rb_enlarge) {
            findViewById(R.id.change_progress_popview).setVisibility(View.VISIBLE);
            if (manualBeautyListener != null) {
                manualBeautyListener.onSelect(R.id.rb_enlarge);
            }
            seekBar.setProgress(MakeupStatus.EnlargeStatus.sCurEnlagerProgress);
        } else if (id == R.id.rb_brighten) {
            findViewById(R.id.change_progress_popview).setVisibility(View.VISIBLE);
            if (manualBeautyListener != null) {
                manualBeautyListener.onSelect(R.id.rb_brighten);
            }
            seekBar.setProgress(MakeupStatus.LightEyeStatus.sCurLightEyeProgress);
        } else if (id == R.id.rb_concealer) {
            findViewById(R.id.change_progress_popview).setVisibility(View.VISIBLE);
            if (manualBeautyListener != null) {
                manualBeautyListener.onSelect(R.id.rb_concealer);
            }
            seekBar.setProgress(MakeupStatus.BlackEyeStatus.sCurBlackEyeProgress);
        } else if (id == R.id.iv_bottom_cancel) {
            // Cancel and OK only notify the listener; they do not hide the panel, clear the
            // callback or reset MakeupStatus.
            if (manualBeautyListener != null) {
                manualBeautyListener.onCancel();
            }
        } else if (id == R.id.iv_bottom_ok) {
            if (manualBeautyListener != null) {
                manualBeautyListener.onOk();
            }
        }
    }

    public void setOnManualBeautyClick(OnManualBeautyClickListener l) {
        manualBeautyListener = l;
    }

    /**
     * onSelect receives the clicked option's view id; onCancel and onOk match the two bottom
     * buttons.
     */
    public interface OnManualBeautyClickListener {
        void onCancel();

        void onSelect(int id);
        void onOk();
    }


    /**
     * Decides which effect and which MakeupStatus field the next seek bar release updates.
     */
    public void setCallback(ProgressEffect effectable) {
        callback = effectable;
    }

    /**
     * After this, releasing the seek bar hides the progress panel instead of applying a value.
     */
    public void clearCallback() {
        callback = null;
    }
}
