/*
 * Builds a stereo-face picker panel: a horizontal list of rectangular thumbnails served by
 * DownloadListAdapter, and a vertical strength slider with a number label. The selected position
 * and the slider value are kept in the static fields of MakeupStatus.StereoFaceStatus. They are
 * read when the panel is constructed and written on every change. Choices and slider moves go to
 * the OnMakeupActionListener, and download taps go to OnDownloadClickListener; both listeners must
 * be set before the user interacts.
 */
package com.miribex.libmakeup.view2;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miribex.libbeautycommon.listener.OnMakeupActionListener;
import com.miribex.libbeautycommon.view.VerticalSeekBar;
import com.miribex.libmakeup.R;
import com.miribex.libmakeup.adpter.DownloadListAdapter;
import com.miribex.libmakeup.manager.StereoFaceManager;
import com.miribex.libmakeup.data.MakeupStatus;

public class StereoFaceView2 extends FrameLayout implements DownloadListAdapter.OnItemClickListener {

    public OnDownloadClickListener downloadListener;

    public void setOnClickDownloadADProgressListener(OnDownloadClickListener listener) {
        this.downloadListener = listener;
    }

    /**
     * Receives the list position passed unchanged from onDownloadClicked.
     */
    public interface OnDownloadClickListener {
        void onDownloadRequested(int position);
    }

    int selectedPos = MakeupStatus.StereoFaceStatus.sCurSelectStereoFacePos;
    int progress = MakeupStatus.StereoFaceStatus.sCurStereoFaceProgress;
    private VerticalSeekBar seekBar;
    private OnMakeupActionListener actionListener;
    private DownloadListAdapter adapter;

    public StereoFaceView2(Context context) {

        super(context);
        initViews();

    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_stereo_face2, this, true);

        seekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_stereo_face_ratio);
        seekBar.setProgress(MakeupStatus.StereoFaceStatus.sCurStereoFaceProgress);
        final TextView proTxt = (TextView) findViewById(R.id.txt_seekbar_progress);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The outer field is named with StereoFaceView2.this because the callback
                // parameter, also called seekBar, shadows it. Only a visible slider updates the
                // label, the saved progress and the listener.
                if (StereoFaceView2.this.seekBar.getVisibility() == View.VISIBLE) {
                    if (proTxt.getVisibility() != View.VISIBLE) {
                        proTxt.setVisibility(View.VISIBLE);
                    }
                    proTxt.setText(String.valueOf(progress));
                    MakeupStatus.StereoFaceStatus.sCurStereoFaceProgress = progress;

                    actionListener.actionChangeProgress(true, progress);
                }
            }
        });

        // The label is hidden only by the stop event of VerticalSeekBar's own tracking callback;
        // the standard onStopTrackingTouch above does nothing.
        seekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.SeekBarTrackingListener() {

            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {
                proTxt.setVisibility(View.GONE);
            }

            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {
            }
        });

        StereoFaceManager source = new StereoFaceManager(getContext());
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list_stereo_face);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The layout manager, adapter and initial selection are set up only when a context is
        // present; without one, adapter stays null.
        if (this.getContext() != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                    LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);

            // The same StereoFaceManager instance is passed for both of the last two constructor
            // arguments.
            adapter = new DownloadListAdapter(getContext(), R.layout.item_download_rectangle_thumb_list,source,source);

            recyclerView.setAdapter(adapter);

            adapter.setOnItemClickListener(this);

            // A saved position of -1 means no stereo face: item 0 is highlighted and the slider is
            // hidden. Otherwise the saved item is selected and scrolled into view.
            if (MakeupStatus.StereoFaceStatus.sCurSelectStereoFacePos == -1) {
                seekBar.setVisibility(View.INVISIBLE);
                adapter.setSelectedPos(0);
                recyclerView.smoothScrollToPosition(0);
            } else {
                adapter.setSelectedPos(MakeupStatus.StereoFaceStatus.sCurSelectStereoFacePos);
                recyclerView.smoothScrollToPosition(MakeupStatus.StereoFaceStatus.sCurSelectStereoFacePos);
            }
        }
    }

    public void setActionListener(OnMakeupActionListener listener) {
        this.actionListener = listener;

    }

    /**
     * Position 0 is stored and reported as -1 and hides the slider; any other position is stored
     * as it is and shows the slider. The third argument of actionSelect is -2 in both branches, so
     * a tap on item 2 calls actionSelect(true, 2, -2).
     */
    @Override
    public void onStereoFaceSelected(int pos) {
        adapter.setSelectedPos(pos);
        if (pos == 0) {
            MakeupStatus.StereoFaceStatus.sCurSelectStereoFacePos = -1;
            seekBar.setVisibility(View.INVISIBLE);
            actionListener.actionSelect(true, -1, -2);
        } else {
            MakeupStatus.StereoFaceStatus.sCurSelectStereoFacePos = pos;
            if (seekBar.getVisibility() != View.VISIBLE) {
                seekBar.setVisibility(View.VISIBLE);
            }
            actionListener.actionSelect(true, pos, -2);
        }
    }

    /**
     * Forwards the adapter's download tap unchanged, so setOnClickDownloadADProgressListener must
     * have been called first.
     */
    @Override
    public void onDownloadClicked(int position) {
        downloadListener.onDownloadRequested(position);
    }
}
