/*
 * Inflates the camera tools bar layout and keeps public references to its parts, so the owning
 * screen can attach click handlers and swap images directly. All three constructors run the same
 * initView, so the references are filled however the view is created. Each of the six tools has a
 * FrameLayout container and an ImageView icon, looked up by matching ids.
 */
package meltavik.best.libfacestickercamera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import meltavik.best.libfacestickercamera.R;

/**
 * 灯光，倒计时，暗角，网格，触摸，设置
 */

public class CameraToolsView extends FrameLayout {
    private Context mContext;

    public TextView txt_camera_tools_beauty;

    public ImageView img_camera_tools_smooth;
    public ImageView img_camera_tools_flashlight;
    public ImageView img_camera_tools_countdown;
    public ImageView img_camera_tools_vignette;
    public ImageView img_camera_tools_gridline;
    public ImageView img_camera_tools_touch;
    public ImageView img_camera_tools_setting;

    public FrameLayout ly_camera_tools_flashlight;
    public FrameLayout ly_camera_tools_countdown;
    public FrameLayout ly_camera_tools_vignette;
    public FrameLayout ly_camera_tools_gridline;
    public FrameLayout ly_camera_tools_touch;
    public FrameLayout ly_camera_tools_setting;

    public CameraToolsView(Context context) {
        super(context);
        initView(context);
    }

    public CameraToolsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CameraToolsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater mLayoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true puts the layout's views under this frame, which is why
        // the findViewById calls below can find them.
        mLayoutInflater.inflate(R.layout.view_camera_tools, this, true);
        mContext = context;

        // A layout that lacks one of these ids leaves the matching field null, so callers should
        // expect that before wiring listeners.
        ly_camera_tools_flashlight = (FrameLayout) findViewById(R.id.ly_camera_tools_flashlight);
        ly_camera_tools_countdown = (FrameLayout) findViewById(R.id.ly_camera_tools_countdown);
        ly_camera_tools_vignette = (FrameLayout) findViewById(R.id.ly_camera_tools_vignette);
        ly_camera_tools_gridline = (FrameLayout) findViewById(R.id.ly_camera_tools_gridline);
        ly_camera_tools_touch = (FrameLayout) findViewById(R.id.ly_camera_tools_touch);
        ly_camera_tools_setting = (FrameLayout) findViewById(R.id.ly_camera_tools_setting);

        // Icons are looked up the same way, one for each container above.
        img_camera_tools_flashlight = (ImageView) findViewById(R.id.img_camera_tools_flashlight);
        img_camera_tools_countdown = (ImageView) findViewById(R.id.img_camera_tools_countdown);
        img_camera_tools_vignette = (ImageView) findViewById(R.id.img_camera_tools_vignette);
        img_camera_tools_gridline = (ImageView) findViewById(R.id.img_camera_tools_gridline);
        img_camera_tools_touch = (ImageView) findViewById(R.id.img_camera_tools_touch);
        img_camera_tools_setting = (ImageView) findViewById(R.id.img_camera_tools_setting);
    }
}
