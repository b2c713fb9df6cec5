/*
 * Builds the theme panel: a horizontal list of theme thumbnails that can offer downloads, plus one
 * vertical bar for theme strength, kept in ThemeStatus so a later panel opens in the same state. A
 * tap selects the theme and resets the bar to 65, unless the stored preference says a hint is
 * still due; in that case a confirm dialog comes first and only its confirm button selects.
 * Download taps go to the OnDownloadItemListener in listener. Bar moves update ThemeStatus and
 * report to actionListener, except the one move caused by the reset in selectTheme.
 */
package com.miribex.libmakeup.view2;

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

import com.miribex.libbeautycommon.action.ActionTarget;
import com.miribex.libbeautycommon.view.VerticalSeekBar;
import com.miribex.libmakeup.R;
import com.miribex.libmakeup.adpter.DownloadListAdapter;
import com.miribex.libmakeup.data.MakeupStatus.ThemeStatus;
import com.miribex.libmakeup.resource.ThemeResManager;
import com.miribex.libmakeup.util.HintHelper;
import com.miribex.libmakeup.util.ThemeHintPrefs;

public class ChangeThemeView2 extends FrameLayout implements DownloadListAdapter.OnItemClickListener {
	private VerticalSeekBar themeSeekBar;
	private ActionTarget actionListener;
	private DownloadListAdapter thumbAdapter;
	/**
	 * True means changes are handled. selectTheme sets it to false when its reset moves the bar, so
	 * the bar change it causes itself is dropped, and the handler sets it back to true.
	 */
	private boolean ignoreProgress = true;
	/**
	 * Read once while the list is set up; confirming the dialog sets it to false for this panel.
	 */
	private boolean showHint = false;
    /**
     * Snapshots taken at construction; the code writes to ThemeStatus, not to these.
     */
    private int selectedPos = ThemeStatus.sCurSelectThemePos;
    private int progress = ThemeStatus.sCurThemeProgress;

    public OnDownloadItemListener listener;

	public ChangeThemeView2(Context context) {
		super(context);
		initView();
	}

	public void setOnClickDownloadADProgressListener(OnDownloadItemListener listener){
        this.listener = listener;
    }

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_change_theme2, this, true);
		themeSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_theme_ratio);
		themeSeekBar.setProgress(ThemeStatus.sCurThemeProgress);
		final TextView progressText = (TextView) findViewById(R.id.txt_seekbar_progress);

		themeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// a false flag skips the change caused by resetting the progress in selectTheme
				if (!ignoreProgress) {
					ignoreProgress = true;
					return;
				}

				if (progressText.getVisibility() != VISIBLE) {
					progressText.setVisibility(VISIBLE);
				}

				progressText.setText(String.valueOf(progress));


				ThemeStatus.sCurThemeProgress = progress;
				actionListener.actionChangeProgress(true, progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		themeSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.SeekBarTrackingListener() {
			@Override
			public void onStopTrackingTouch(VerticalSeekBar seekBar) {
				progressText.setVisibility(GONE);
			}

			@Override
			public void onStartTrackingTouch(VerticalSeekBar seekBar) {

			}
		});

		if(getContext()!=null) {
			ThemeResManager itemData = new ThemeResManager(getContext());
			RecyclerView rvList = (RecyclerView)findViewById(R.id.list_theme);
			( (SimpleItemAnimator)rvList.getItemAnimator() ).setSupportsChangeAnimations(false);
			rvList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
			thumbAdapter = new DownloadListAdapter(getContext(), R.layout.item_theme_thumb_list, itemData, itemData);
			// The array is sized to the item count but only the first five names are set, so the
			// theme resources must hold at least five items, and any after the fifth keep id 0.
			int[] nameIds = new int[itemData.getCount()];
			nameIds[0] = R.string.theme_thumb_name0;
			nameIds[1] = R.string.theme_thumb_name1;
			nameIds[2] = R.string.theme_thumb_name2;
			nameIds[3] = R.string.theme_thumb_name3;
			nameIds[4] = R.string.theme_thumb_name4;
			thumbAdapter.setNameIds(nameIds);
			rvList.setAdapter(thumbAdapter);
			thumbAdapter.setOnItemClickListener(this);

			showHint = ThemeHintPrefs.needShowHint();
			// With no theme stored, or while the hint is still due, item 0 is highlighted and the
			// bar hidden, even if a theme was stored earlier.
			if (ThemeStatus.sCurSelectThemePos == -1) {
				themeSeekBar.setVisibility(INVISIBLE);

				thumbAdapter.setSelectedPos(0);
				rvList.smoothScrollToPosition(0);
			} else if (showHint) {
				themeSeekBar.setVisibility(INVISIBLE);

				thumbAdapter.setSelectedPos(0);
				rvList.smoothScrollToPosition(0);
			} else {
				thumbAdapter.setSelectedPos(ThemeStatus.sCurSelectThemePos);
				rvList.smoothScrollToPosition(ThemeStatus.sCurSelectThemePos);
			}
		}
	}

	public void setActionListener(ActionTarget listener) {
		this.actionListener = listener;
	}


	@Override
	public void onItemClick(int pos) {
		if (showHint) {
			showHintDialog(pos);
		} else {
			selectTheme(pos);
			// The hint container is refreshed only on a direct selection; a selection made through
			// the dialog's confirm button skips it.
			notifyHintContainer();
		}
	}

	@Override
	public void onDownloadClick(int pos) {
		// Download taps go straight to listener, which must be set before any download item can be
		// tapped.
		listener.onItemSelected(pos);
	}

	private void selectTheme(int pos) {
		// Example: with the bar at 40 the flag becomes false, and the change raised by
		// setProgress(65) is dropped by the handler, which restores the flag. The receiver never
		// gets 65 as a progress, so the status is set to 65 directly below.
		ignoreProgress = themeSeekBar.getProgress() == 65;
		themeSeekBar.setProgress(65);
		ThemeStatus.sCurThemeProgress = 65;

		thumbAdapter.setSelectedPos(pos);
		// Item 0 means no theme: it is stored and reported as -1 with the bar hidden; other items
		// are stored and reported as tapped, e.g. item 2 reports 2. Both paths reset strength to
		// 65 before actionSelect.
		if (pos == 0) {
			ThemeStatus.sCurSelectThemePos = -1;
			themeSeekBar.setVisibility(INVISIBLE);

			actionListener.actionSelect(true, -1);
		} else {
			ThemeStatus.sCurSelectThemePos = pos;
			if (themeSeekBar.getVisibility() != VISIBLE) {
				themeSeekBar.setVisibility(VISIBLE);
			}

			actionListener.actionSelect(true, pos);
		}
	}

	private void showHintDialog(final int pos) {
		final Dialog dialog = new Dialog(getContext(), R.style.CustomHintDialog);
		dialog.setContentView(R.layout.dialog_change_theme_hint);
		// The back key and taps outside don't close it, so the user must pick cancel or confirm;
		// cancel leaves the selection and showHint unchanged.
		dialog.setCancelable(false);

		dialog.show();
		dialog.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.confirm).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				showHint = false;
				selectTheme(pos);
			}
		});
	}

	private void notifyHintContainer() {
		Context context = getContext();
		if (context instanceof Activity) {
			// Looks up the container in the hosting Activity's layout; if the context is not an
			// Activity or the view is not a ViewGroup, no hint is shown.
			View view = ((Activity) context).findViewById(R.id.hint_container);
			if (view instanceof ViewGroup) {
				HintHelper.showThemeHint(context, (ViewGroup)view);
			}
		}
	}

	public interface OnDownloadItemListener{
        void onItemSelected(int pos);
    }
}
