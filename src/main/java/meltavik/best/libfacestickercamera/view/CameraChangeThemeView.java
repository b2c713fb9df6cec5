/*
 * Shows a horizontal theme thumbnail list with a strength seekbar and forwards choices to a bound
 * ControllerContract. The selected position and strength are kept in static
 * MakeupStatus.ThemeStatus fields, with position 0 stored as -1 for "no theme". When
 * CameraSelectMakeupFunctionUtil reports at init that another makeup function is selected, a tap
 * first opens a confirmation dialog, and the theme is applied only on confirm. Picking a theme
 * resets strength to 50. The canExecuteProgressChanged field and
 * TemplateMakeupCameraActivityBest.isInitProgressNotShow make the seekbar listener skip the
 * callback caused by that reset.
 */
package meltavik.best.libfacestickercamera.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.activity.TemplateMakeupCameraActivityBest;
import meltavik.best.libfacestickercamera.adapter.CameraDownloadListAdapter;
import com.miribex.libmakeup.data.MakeupStatus;
import meltavik.best.libfacestickercamera.resource.theme.CameraThemeThumbsRes;
import meltavik.best.libfacestickercamera.util.CameraSelectMakeupFunctionUtil;

import com.miribex.libbeautycommon.listener.ControllerContract;

/**
 * Panel holding the theme thumbnail list and the theme strength seekbar. State lives in static
 * MakeupStatus.ThemeStatus fields so it survives recreating the panel.
 */
public class CameraChangeThemeView extends FrameLayout implements CameraDownloadListAdapter.OnDownloadThumbListItemClickListener {
    private ControllerContract mChangeThemePresenter;
    private CameraDownloadListAdapter mThemeThumbListAdapter;
    private SeekBar adjustThemeRatio;
    public CameraDownloadListAdapter.OnClickDownloadADProgressListener mListener;
    /**
     * performChangeTheme clears this just before it moves the seekbar, so the listener ignores
     * that programmatic change; the listener then sets it back to true.
     */
    private boolean canExecuteProgressChanged = true;
    /**
     * Captured once in init and cleared after the user confirms the dialog, so later taps apply
     * the theme directly.
     */
    private boolean selectMakeupFunction = false;
    private boolean isInitProgress = false;

    /**
     * Casts its argument, so anything other than a ControllerContract throws ClassCastException.
     */
    public void bind(Object data) {
        bind((ControllerContract) data);
    }

    public CameraChangeThemeView(Context context) {
        super(context);
        init();
    }

    public void setOnClickDownloadADProgressListener(CameraDownloadListAdapter.OnClickDownloadADProgressListener listener) {
        this.mListener = listener;
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.camera_view_change_theme, this, true);
        adjustThemeRatio = (SeekBar) findViewById(R.id.seekbar_adjust_theme_ratio);
        isInitProgress = true;
        // The shared flag is cleared here, since no progress callback can arrive before the
        // listener is attached.
        TemplateMakeupCameraActivityBest.isInitProgressNotShow = false;
        adjustThemeRatio.setProgress(MakeupStatus.ThemeStatus.sCurThemeProgress); // Set the cursor position
        final TextView seekBarHintText = (TextView)findViewById(R.id.txt_seekbar_progress);
        adjustThemeRatio.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Either flag being set marks this callback as caused by performChangeTheme. That
                // one call is swallowed and both flags are reset, so the next user drag is stored
                // and forwarded normally.
                if (canExecuteProgressChanged && !TemplateMakeupCameraActivityBest.isInitProgressNotShow) {
                    MakeupStatus.ThemeStatus.sCurThemeProgress = progress;
                    mChangeThemePresenter.actionChangeProgress(true, progress);
                } else {
                    TemplateMakeupCameraActivityBest.isInitProgressNotShow = false;
                    canExecuteProgressChanged = true;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        CameraThemeThumbsRes resource = new CameraThemeThumbsRes(getContext());
        RecyclerView mThemeListView = (RecyclerView) findViewById(R.id.list_theme);
        SimpleItemAnimator animator = (SimpleItemAnimator) mThemeListView.getItemAnimator();
        animator.setSupportsChangeAnimations(false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mThemeListView.setLayoutManager(mLayoutManager);
        mThemeThumbListAdapter = new CameraDownloadListAdapter(getContext(), R.layout.camera_theme_thumb_list, resource, resource);
        // Index 0, the "no theme" item, keeps name id 0. Indices 1 to 4 are written, so the thumb
        // resource must hold at least five items or this throws ArrayIndexOutOfBoundsException.
        int[] themeNameResIds = new int[resource.getCount()];
        themeNameResIds[1] = R.string.theme_thumb_name1;
        themeNameResIds[2] = R.string.theme_thumb_name2;
        themeNameResIds[3] = R.string.theme_thumb_name3;
        themeNameResIds[4] = R.string.theme_thumb_name4;

        mThemeThumbListAdapter.setAssertThumbNameId(themeNameResIds);
        mThemeListView.setAdapter(mThemeThumbListAdapter);
        mThemeThumbListAdapter.setOnDownloadThumbListItemClickListener(this);

        // Read only once here, so a makeup function chosen after this panel is built does not
        // trigger the dialog.
        selectMakeupFunction = CameraSelectMakeupFunctionUtil.isSelectMakeupFunction();
        if (MakeupStatus.ThemeStatus.sCurSelectThemePos == -1) {
            adjustThemeRatio.setVisibility(INVISIBLE);
            mThemeThumbListAdapter.setItemSelected(0);
            mThemeListView.smoothScrollToPosition(0);
        } else if (selectMakeupFunction) {
            adjustThemeRatio.setVisibility(INVISIBLE);
            mThemeThumbListAdapter.setItemSelected(0);
            mThemeListView.smoothScrollToPosition(0);
        } else {
            mThemeThumbListAdapter.setItemSelected(MakeupStatus.ThemeStatus.sCurSelectThemePos);
            mThemeListView.smoothScrollToPosition(MakeupStatus.ThemeStatus.sCurSelectThemePos);
        }
    }

    public void bind(ControllerContract controllerContract) {
        mChangeThemePresenter = controllerContract;
    }

    public void unbind() {
        mChangeThemePresenter = null;
    }

    @Override
    public void onDownloadThumbItemClick(int pos) {
        // Pressing cancel in the dialog leaves selection, strength and presenter untouched.
        if (selectMakeupFunction) {
            showChangeThemeDialog(pos);
        } else {
            performChangeTheme(pos);
            showThemeProgressHint();
        }
    }

    @Override
    public void onClickDownloadADProgress(int downloadState, int percent) {
        if (mListener != null) {
            mListener.onClickDownloadADProgress(downloadState, percent);
        }
    }

    private void showThemeProgressHint() {
    }

    private void performChangeTheme(int pos) {
        // Both flags are raised before setProgress so the listener treats the resulting callback
        // as internal and does not forward 50 itself. The strength is then stored directly on the
        // next lines.
        canExecuteProgressChanged = false;
        TemplateMakeupCameraActivityBest.isInitProgressNotShow = true;
        adjustThemeRatio.setProgress(50);
        MakeupStatus.ThemeStatus.sCurThemeProgress = 50; // 重置主题强度为50
        mThemeThumbListAdapter.setItemSelected(pos);
        // Example: tapping item 2 stores 2, shows the seekbar and calls actionSelect(true, 2).
        // Tapping item 0 stores -1, hides the seekbar and calls actionSelect(true, -1). Both leave
        // strength at 50.
        if (pos == 0) {
            MakeupStatus.ThemeStatus.sCurSelectThemePos = -1;
            adjustThemeRatio.setVisibility(INVISIBLE);
            mChangeThemePresenter.actionSelect(true, -1);
        } else {
            MakeupStatus.ThemeStatus.sCurSelectThemePos = pos;
            if (adjustThemeRatio.getVisibility() != View.VISIBLE) {
                adjustThemeRatio.setVisibility(View.VISIBLE);
            }
            mChangeThemePresenter.actionSelect(true, pos);
        }
    }

    private void showChangeThemeDialog(final int position) {
        final Dialog dialog = new Dialog(getContext(), R.style.CustomHintDialog);
        dialog.setContentView(R.layout.dialog_change_theme_hint);
        // Not cancelable, so the back key cannot dismiss it; only the two buttons close it.
        dialog.setCancelable(false);
        dialog.show();
        dialog.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                selectMakeupFunction = false;
                performChangeTheme(position);
            }
        });
    }
}
