/*
 * Inflates the grid-line overlay layout into itself. Each of the three constructors, used from
 * code or from XML with or without a style, runs the same initView.
 */
package meltavik.best.libfacestickercamera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import meltavik.best.libfacestickercamera.R;

/**
 * 网格线控件
 */

public class CameraGridView extends FrameLayout {
    private Context mContext;

    public CameraGridView(Context context) {
        super(context);
        initView(context);
    }

    public CameraGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CameraGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater mLayoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this frame makes the layout's contents its direct children, so the lines
        // show wherever this view is placed.
        mLayoutInflater.inflate(R.layout.view_grid_view, this, true);
        mContext = context;
    }

}
