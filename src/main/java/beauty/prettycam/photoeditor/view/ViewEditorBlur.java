/*
 * Inflates a bottom blur panel into this LinearLayout and reports the user's choice to a single
 * registered listener. Tapping the "none" image reports 0, and releasing the seek bar reports its
 * current progress. The seek bar starts at defaultProgress. Only the constructor that takes a
 * progress overrides it; the XML constructors keep 20. Both handlers check for a listener on every
 * event, so setOnBlurItemClick may be called before or after inflation.
 */
package beauty.prettycam.photoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import beauty.prettycam.photoeditor.res.R;

public class ViewEditorBlur extends LinearLayout {

    protected ImageView noneImage;
    protected SeekBar blurSeekBar;
    private OnBlurItemClickListener blurItemListener;
    int defaultProgress = 20;


    public ViewEditorBlur(Context context, int progress) {
        super(context);

        // This must be assigned before initView, which applies defaultProgress to the seek bar
        // only once; assigning it afterwards would leave the bar at 20.
        defaultProgress = progress;

        initView(context);
    }

    public ViewEditorBlur(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public ViewEditorBlur(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_bottom_blur, this, true);

        noneImage = (ImageView) findViewById(R.id.blur_none);
        noneImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (blurItemListener != null) {
                    // Reports 0 whatever the seek bar shows, and the bar itself is not moved.
                    blurItemListener.onBlurSelected(0);
                }
            }
        });
        blurSeekBar = (SeekBar) findViewById(R.id.editorblur_seekbar);

        // The progress is set before the change listener is attached, and onProgressChanged does
        // nothing, so this initial value never reaches blurItemListener.
        blurSeekBar.setProgress(defaultProgress);
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The value is reported only when a drag ends, so one drag gives one callback
                // carrying the final progress, not one per step.
                if (blurItemListener != null && seekBar != null) {
                    blurItemListener.onBlurSelected(seekBar.getProgress());
                }
            }
        });
    }

    public void setOnBlurItemClick(OnBlurItemClickListener listener) {
        blurItemListener = listener;
    }

    public interface OnBlurItemClickListener {
        public void onBlurSelected(int position);
    }
}
