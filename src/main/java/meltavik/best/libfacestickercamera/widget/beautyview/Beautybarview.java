/*
 * Shows a seek bar inside an inflated layout whose container height comes from a field, and
 * forwards each progress change to an optional callback. The two-int constructor stores the height
 * and starting progress before inflation because initVeiw reads both fields. The other
 * constructors keep the height of 150 and a progress of 0. The callback can only be registered
 * after construction, so the initial setProgress reaches no listener.
 */
package meltavik.best.libfacestickercamera.widget.beautyview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import meltavik.best.libfacestickercamera.R;

public class Beautybarview extends FrameLayout{

    private Context mContext ;
    private int barHeight = 150;
    private SeekBar seekbar_beauty;
    private int current_progress;
    private onBeautyBarChangedCallBack mListener;
    public void setBeautyBarChangedListener(onBeautyBarChangedCallBack l){
        this.mListener = l;
    }
    public Beautybarview(Context context) {
        super(context);
        initVeiw(context);
    }

    public Beautybarview(Context context,int height,int pro) {
        super(context);
        barHeight = height;
        current_progress = pro;
        initVeiw(context);
    }

    public Beautybarview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVeiw(context);
    }

    public Beautybarview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVeiw(context);
    }


    /**
     * The height is written into the container's current LayoutParams object rather than set
     * through setLayoutParams. It takes effect at the first layout because this runs during
     * construction.
     */
    private void initVeiw(Context context){
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_beauty_bar, this, true);
        FrameLayout ly_container = findViewById(R.id.ly_container);
        FrameLayout.LayoutParams params = (LayoutParams) ly_container.getLayoutParams();
        params.height = barHeight;
        seekbar_beauty = findViewById(R.id.seekbar_beauty);
        seekbar_beauty.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mListener != null) {
                    mListener.onBeautyProgressChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        seekbar_beauty.setProgress(current_progress);
    }


    public interface onBeautyBarChangedCallBack{
        void onBeautyProgressChanged(int progress);
    }
}
