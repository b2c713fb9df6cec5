/*
 * Bottom panel for choosing a makeup theme from a horizontal thumbnail list and adjusting its
 * strength on a vertical seek bar. Each pick and strength change is written to the static
 * MakeupStatus.ThemeStatus fields and passed to the ControllerContract, which must be set through
 * setController before the user touches anything. The theme position and strength in effect when
 * the view is built are kept so that cancel can put them back. OK and cancel are then reported to
 * the ThemeActionListener. While any other makeup is applied, the first thumbnail pick goes
 * through a confirmation dialog instead of applying at once.
 */
package com.miribex.libmakeup.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miribex.libbeautycommon.listener.ControllerContract;
import com.miribex.libbeautycommon.view.VerticalSeekBar;
import com.miribex.libmakeup.MakeupResources;
import com.miribex.libmakeup.adpter.DownloadListAdapter;
import com.miribex.libmakeup.data.MakeupStatus;
import com.miribex.libmakeup.helper.LaunchHintHelper;
import com.miribex.libmakeup.helper.MakeupStatusChecker;
import com.miribex.libmakeup.material.ThemeThumbProvider;

public class ChangeThemeView extends FrameLayout implements DownloadListAdapter.DownloadListener {

    private VerticalSeekBar seekBar;
    private TextView titleView;
    private View okButton;
    private View cancelButton;
    private DownloadListAdapter themeAdapter;
    private ControllerContract controller;
    /**
     * A false value means the next progress callback is swallowed. selectTheme clears it around a
     * programmatic setProgress, so that call neither shows the number nor reaches the controller,
     * and the seek bar listener then sets it back to true.
     */
    private boolean ignoreProgressChange = true;
    private boolean showHintOnSelect = false;
    /**
     * Captured from the shared status when the view is constructed; the cancel button compares
     * against these values to undo changes made while the panel was open.
     */
    private int savedThemePos = MakeupStatus.ThemeStatus.sCurSelectThemePos;
    private int savedThemeProgress = MakeupStatus.ThemeStatus.sCurThemeProgress;
    public interface ThemeActionListener {

        void onCancel();

        void onOk();

        public void onProgress(int progress);

    }

    public ChangeThemeView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Also receives the download progress forwarded by onProgress, which calls it without a null
     * check, so it must be set before downloads report progress.
     */
    public ThemeActionListener listener;
    public void setOnClickDownloadADProgressListener(ThemeActionListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(MakeupResources.Layout.view_change_theme, this, true);
        titleView = (TextView) findViewById(MakeupResources.Id.title);
        titleView.setText(MakeupResources.StringRes.makeup_bottom_theme);

        cancelButton = findViewById(MakeupResources.Id.iv_bottom_cancel);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // selectTheme also resets the strength to 100, so the progress check below sees
                // that state.
                if (savedThemePos != MakeupStatus.ThemeStatus.sCurSelectThemePos) {
                    // Position 0 is the clearing thumbnail, which selectTheme stores as -1, so a
                    // saved -1 maps back to 0.
                    selectTheme(savedThemePos == -1 ? 0 : savedThemePos);
                }
                if (savedThemeProgress != MakeupStatus.ThemeStatus.sCurThemeProgress) {
                    controller.actionChangeProgress(true, savedThemeProgress);
                }
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        okButton = findViewById(MakeupResources.Id.iv_bottom_ok);
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onOk();
                }
            }
        });

        seekBar = (VerticalSeekBar) findViewById(MakeupResources.Id.seekbar_adjust_theme_ratio);
        // This value is set before the listener below is attached, so it fires no callback and
        // does not reach the controller, which is still null during construction.
        seekBar.setProgress(MakeupStatus.ThemeStatus.sCurThemeProgress);

        final TextView progressText = (TextView) findViewById(MakeupResources.Id.txt_seekbar_progress);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (!ignoreProgressChange) {
                    ignoreProgressChange = true;
                    return;
                }
                if ((progressText.getVisibility() != View.VISIBLE)) {
                    progressText.setVisibility(View.VISIBLE);
                }
                progressText.setText(String.valueOf(i));
                MakeupStatus.ThemeStatus.sCurThemeProgress = i;
                controller.actionChangeProgress(true, i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.SeekBarTrackingListener() {
            @Override
            public void onStartTrackingTouch(VerticalSeekBar verticalSeekBar) {

            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar verticalSeekBar) {
                // The number shown during a drag is hidden once the finger lifts.
                progressText.setVisibility(View.GONE);

            }
        });

        ThemeThumbProvider thumbProvider = new ThemeThumbProvider(getContext());
        RecyclerView list = (RecyclerView) findViewById(MakeupResources.Id.list_theme);
        //去掉recyclerview闪烁问题
        ((SimpleItemAnimator) list.getItemAnimator()).setSupportsChangeAnimations(false);
        list.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        themeAdapter = new DownloadListAdapter(getContext(), MakeupResources.Layout.item_theme_thumb_list,
                thumbProvider, thumbProvider);
        // The array is sized from the provider's item count. Slots 1 to 4 get name strings, and
        // slot 0, the clearing thumbnail, keeps 0, so the provider must report at least five
        // items.
        int[] thumbNameIds = new int[thumbProvider.getCount()];
        thumbNameIds[1] = MakeupResources.StringRes.theme_thumb_name1;
        thumbNameIds[2] = MakeupResources.StringRes.theme_thumb_name2;
        thumbNameIds[3] = MakeupResources.StringRes.theme_thumb_name3;
        thumbNameIds[4] = MakeupResources.StringRes.theme_thumb_name4;
        themeAdapter.setThumbNameIds(thumbNameIds);
        list.setAdapter(themeAdapter);
        themeAdapter.setDownloadListener(this);

        // This is read once at construction; it decides both the initial highlight here and
        // whether onItemClick asks for confirmation.
        showHintOnSelect = MakeupStatusChecker.hasAnyMakeup();
        if (MakeupStatus.ThemeStatus.sCurSelectThemePos == -1) {
            seekBar.setVisibility(View.INVISIBLE);
            themeAdapter.setSelectedPosition(0);
            list.smoothScrollToPosition(0);
        } else if (showHintOnSelect) {
            seekBar.setVisibility(View.INVISIBLE);
            themeAdapter.setSelectedPosition(0);
            list.smoothScrollToPosition(0);
        } else {
            themeAdapter.setSelectedPosition(MakeupStatus.ThemeStatus.sCurSelectThemePos);
            list.smoothScrollToPosition(MakeupStatus.ThemeStatus.sCurSelectThemePos);
        }
    }

    public void setController(ControllerContract controller) {
        this.controller = controller;
    }

    @Override
    public void onItemClick(final int position) {
        // Confirming in the dialog clears showHintOnSelect, so only the first pick is intercepted.
        // Cancelling leaves the flag set and the selection unchanged.
        if (showHintOnSelect) {
            showChangeHintDialog(position);
        } else {
            selectTheme(position);
            showHintInActivity();
        }
    }

    @Override
    public void onProgress(int progress) {
        listener.onProgress(progress);
    }

    private void selectTheme(int position) {
        // Strength is reset to 100 without the listener reacting. The flag is set back afterwards
        // because setProgress fires no callback when the bar is already at 100; otherwise the flag
        // would stay false and swallow the next real drag.
        ignoreProgressChange = false;
        seekBar.setProgress(100);
        ignoreProgressChange = true;
        MakeupStatus.ThemeStatus.sCurThemeProgress = 100;
        themeAdapter.setSelectedPosition(position);
        // Example: tapping position 0 stores -1, hides the strength bar and sends
        // actionSelect(true, -1), while tapping 3 stores 3, shows the bar and sends
        // actionSelect(true, 3).
        if (position == 0) {
            MakeupStatus.ThemeStatus.sCurSelectThemePos = -1;
            seekBar.setVisibility(View.INVISIBLE);
            controller.actionSelect(true, -1);
        } else {
            MakeupStatus.ThemeStatus.sCurSelectThemePos = position;
            if (seekBar.getVisibility() != View.VISIBLE) {
                seekBar.setVisibility(View.VISIBLE);
            }
            controller.actionSelect(true, position);
        }
    }

    private void showChangeHintDialog(final int pos) {
        final Dialog dialog = new Dialog(getContext(), MakeupResources.Style.CustomHintDialog);
        dialog.setContentView(MakeupResources.Layout.dialog_change_theme_hint);
        // The dialog is not cancelable, so back cannot close it; only its two buttons dismiss it.
        dialog.setCancelable(false);
        dialog.show();
        dialog.findViewById(MakeupResources.Id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(MakeupResources.Id.confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                showHintOnSelect = false;
                selectTheme(pos);
            }
        });
    }

    /**
     * Does nothing when the context is not an Activity or when the hint container is absent or is
     * not a ViewGroup.
     */
    private void showHintInActivity() {
        Context context = getContext();
        if (context instanceof Activity) {
            View view = ((Activity) context).findViewById(MakeupResources.Id.hint_container);
            if (view instanceof ViewGroup) {
                LaunchHintHelper.showThemeHint(context, (ViewGroup) view);
            }
        }
    }

}
