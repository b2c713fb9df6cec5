/*
 * Blush editing panel with a style thumbnail row, a color row and a vertical intensity seekbar.
 * Each choice is written into the static MakeupStatus.BlushStatus fields and forwarded to the
 * ControllerContract. actionSelect gets -2 in the slot that is not changing, and -1 as the style
 * when blush is removed. The handlers call actionListener without a null check, so
 * setActionListener must be called before the user interacts with the panel. Cancel restores the
 * values captured when the view was built, while confirm only notifies the listener.
 */
package com.miribex.libmakeup.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miribex.libbeautycommon.listener.ControllerContract;
import com.miribex.libbeautycommon.view.VerticalSeekBar;
import com.miribex.libmakeup.MakeupResources;
import com.miribex.libmakeup.adpter.ColorListAdapter;
import com.miribex.libmakeup.adpter.RectangleThumbListAdapter;
import com.miribex.libmakeup.data.MakeupStatus;
import com.miribex.libmakeup.helper.ViewAnimUtil;
import com.miribex.libmakeup.material.BlushThumbProvider;
import com.miribex.libmakeup.material.LipColorPalette;

public class ChangeBlushView extends FrameLayout
    implements ColorListAdapter.ColorClickListener, RectangleThumbListAdapter.OnThumbClickListener {

  private TextView titleView;
  private View okView, cancelView;
  private ChangeBlushListener clickListener;

  private VerticalSeekBar blushSeekBar;
  private RecyclerView colorList;
  private ColorListAdapter colorAdapter;
  private RectangleThumbListAdapter styleAdapter;
  private View touchMask;

  /**
   * Field initializers run before the constructor body, so these snapshots hold the status from
   * before any edit made in this panel.
   */
  int savedProgress = MakeupStatus.BlushStatus.sCurBlushProgress;
  int savedStylePos = MakeupStatus.BlushStatus.sCurSelectBlushPos;
  int savedColorPos = MakeupStatus.BlushStatus.sCurSelectBlushColorPos;

  private ControllerContract actionListener;

  public interface ChangeBlushListener {
    void onConfirm();
    void onCancel();
  }

  public void setOnChangeBlushClickListener(ChangeBlushListener l) {
    clickListener = l;
  }

  public ChangeBlushView(Context context) {
    super(context);
    initViews();
  }

  private void initViews() {
    LayoutInflater.from(getContext()).inflate(MakeupResources.Layout.view_change_blush, this, true);

    titleView = (TextView) findViewById(MakeupResources.Id.title);
    titleView.setText(MakeupResources.StringRes.makeup_bottom_blush);

    cancelView = findViewById(MakeupResources.Id.iv_bottom_cancel);
    cancelView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (savedStylePos != MakeupStatus.BlushStatus.sCurSelectBlushPos) {
          // A saved value of -1 maps to thumb 0, and onThumbClick turns that back into -1 and
          // hides the seekbar. Example: saved -1 and current 3 leads to onThumbClick(0).
          ChangeBlushView.this.onThumbClick(savedStylePos == -1 ? 0 : savedStylePos);
        }
        // The color and progress are restored only while their controls are visible. A hidden
        // control means that part was not in use.
        if (savedColorPos != MakeupStatus.BlushStatus.sCurSelectBlushColorPos
            && colorList.getVisibility() == View.VISIBLE) {
          MakeupStatus.BlushStatus.sCurSelectBlushColorPos = savedColorPos;
          actionListener.actionSelect(true, -2, savedColorPos);
        }
        if (savedProgress != MakeupStatus.BlushStatus.sCurBlushProgress
            && blushSeekBar.getVisibility() == View.VISIBLE) {
          MakeupStatus.BlushStatus.sCurBlushProgress = savedProgress;
          actionListener.actionChangeProgress(true, savedProgress);
        }
        if (clickListener != null) {
          clickListener.onCancel();
        }
      }
    });
    okView = findViewById(MakeupResources.Id.iv_bottom_ok);
    okView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (clickListener != null) {
          clickListener.onConfirm();
        }
      }
    });

    blushSeekBar = (VerticalSeekBar) findViewById(MakeupResources.Id.seekbar_adjust_blush_ratio);
    // The initial progress is set before the listener is attached, so setting it sends no progress
    // change to actionListener.
    blushSeekBar.setProgress(MakeupStatus.BlushStatus.sCurBlushProgress);

    final TextView progressText = (TextView) findViewById(MakeupResources.Id.txt_seekbar_progress);
    blushSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(final SeekBar seekBar, int progress, boolean fromUser) {
        // While the seekbar is hidden, progress changes update neither the label nor the status.
        if (blushSeekBar.getVisibility() == VISIBLE) {
          if (progressText.getVisibility() != VISIBLE) {
            progressText.setVisibility(VISIBLE);
          }
          progressText.setText(String.valueOf(progress));

          MakeupStatus.BlushStatus.sCurBlushProgress = progress;
          actionListener.actionChangeProgress(true, progress);
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
      }
    });
    blushSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.SeekBarTrackingListener() {
      @Override
      public void onStartTrackingTouch(VerticalSeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(VerticalSeekBar seekBar) {
        // The numeric label is shown while the user drags and is hidden when the drag ends.
        progressText.setVisibility(GONE);
      }
    });

    BlushThumbProvider thumbProvider = new BlushThumbProvider(getContext());

    RecyclerView styleList = (RecyclerView) findViewById(MakeupResources.Id.hlv_blush_style_bar);
    ((SimpleItemAnimator) (styleList.getItemAnimator())).setSupportsChangeAnimations(false);
    styleList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    styleAdapter = new RectangleThumbListAdapter(getContext(), thumbProvider);
    styleList.setAdapter(styleAdapter);
    styleAdapter.setListener(this);

    touchMask = findViewById(MakeupResources.Id.touch_mask_view);

    LipColorPalette palette = new LipColorPalette();
    colorList = (RecyclerView) findViewById(MakeupResources.Id.list_blush_color);
    colorList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    colorAdapter = new ColorListAdapter(getContext(), palette);
    colorList.setAdapter(colorAdapter);
    colorAdapter.setSelectedPosition(MakeupStatus.BlushStatus.sCurSelectBlushColorPos);
    colorList.smoothScrollToPosition(MakeupStatus.BlushStatus.sCurSelectBlushColorPos);
    colorAdapter.setColorClickListener(this);

    // With no blush chosen, thumb 0 is highlighted and both adjustment controls stay hidden until
    // a real style is picked.
    if (MakeupStatus.BlushStatus.sCurSelectBlushPos == -1) {
      blushSeekBar.setVisibility(INVISIBLE);
      colorList.setVisibility(INVISIBLE);

      styleAdapter.setSelectedPosition(0);
      styleList.smoothScrollToPosition(0);
    } else {
      styleAdapter.setSelectedPosition(MakeupStatus.BlushStatus.sCurSelectBlushPos);
      styleList.smoothScrollToPosition(MakeupStatus.BlushStatus.sCurSelectBlushPos);
    }
  }

  public void setActionListener(ControllerContract callback) {
    actionListener = callback;
  }

  @Override
  public void onThumbClick(int pos) {
    styleAdapter.setSelectedPosition(pos);
    // Thumb 0 stands for removing blush and is stored as -1. Any other position is stored
    // unchanged.
    if (pos == 0) {
      MakeupStatus.BlushStatus.sCurSelectBlushPos = -1;
      blushSeekBar.setVisibility(INVISIBLE);
      actionListener.actionSelect(true, -1, -2);
      if (colorList.getVisibility() == VISIBLE) {
        ViewAnimUtil.slideOutBlock(colorList, touchMask);
      }
    } else {
      MakeupStatus.BlushStatus.sCurSelectBlushPos = pos;
      if (blushSeekBar.getVisibility() != VISIBLE) {
        blushSeekBar.setVisibility(VISIBLE);
      }
      if (colorList.getVisibility() != VISIBLE) {
        ViewAnimUtil.slideInScroll(colorList, touchMask);
      }
      actionListener.actionSelect(true, pos, -2);
    }
  }

  @Override public void onColorItemClick(int colorPos) {
    MakeupStatus.BlushStatus.sCurSelectBlushColorPos = colorPos;
    colorAdapter.setSelectedPosition(colorPos);
    // Picking a color also shows the seekbar if it was hidden, so the intensity can be adjusted
    // next.
    if (blushSeekBar.getVisibility() != VISIBLE) {
      blushSeekBar.setVisibility(VISIBLE);
    }
    actionListener.actionSelect(true, -2, colorPos);
  }
}
