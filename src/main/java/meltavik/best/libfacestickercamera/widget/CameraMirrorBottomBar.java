/*
 * Shows a row of mirror buttons: one plain mirror toggle and six mirror styles identified by the
 * int constants below. Tapping a style button tells the listener which style was chosen, then
 * swaps that button to its selected drawable and reverts the others. The mirror button only calls
 * clickMirror and leaves the style highlight unchanged. Outside code can also call
 * setCurBottomBarMode to show a style without any tap.
 */
package meltavik.best.libfacestickercamera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import meltavik.best.libfacestickercamera.R;

public class CameraMirrorBottomBar extends LinearLayout {

    private ImageView bt_mirror;
    private ImageView bt_lf;
    private ImageView bt_tb;
    private ImageView bt_lf_thin;
    private ImageView bt_three;
    private ImageView bt_four;
    private ImageView bt_tb_inverted;

    /**
     * Optional; when no listener is set, style taps still update the icons.
     */
    private CameraStyleListener mListener;
    /**
     * 选中的样式
     */
    private int selectIndex ;

    public void setCameraStyleListener(CameraStyleListener listener) {
        this.mListener = listener;
    }

    public CameraMirrorBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CameraMirrorBottomBar(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_camera_mirror_bottom_bar, this, true);
        bt_mirror = (ImageView) findViewById(R.id.img_camera_mirror);
        bt_lf = (ImageView) findViewById(R.id.img_camera_lr);
        bt_tb = (ImageView) findViewById(R.id.img_camera_tb);
        bt_lf_thin = (ImageView) findViewById(R.id.img_camera_lr_thin);
        bt_three = (ImageView) findViewById(R.id.img_camera_three);
        bt_four = (ImageView) findViewById(R.id.img_camera_four);
        bt_tb_inverted = (ImageView) findViewById(R.id.img_camera_tb_inverted);

        // Not part of the style group: it is never reset and never given a selected drawable here.
        bt_mirror.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mListener != null) {
                    mListener.clickMirror();
                }
            }
        });

        bt_lf.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mListener != null) {
                    // The listener is called before the icons change, so the old style is still
                    // highlighted during the callback. The five handlers below follow the same
                    // order.
                    mListener.selectMirrorStyle(CAMERA_BTTOM_STYLE_LR);
                }

                setCurBottomBarMode(CAMERA_BTTOM_STYLE_LR);
            }
        });


        bt_tb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mListener != null) {
                    mListener.selectMirrorStyle(CAMERA_BTTOM_STYLE_TB);
                }
                setCurBottomBarMode(CAMERA_BTTOM_STYLE_TB);
            }
        });

        bt_lf_thin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mListener != null) {
                    mListener.selectMirrorStyle(CAMERA_BTTOM_STYLE_LR_THIN);
                }

                setCurBottomBarMode(CAMERA_BTTOM_STYLE_LR_THIN);
            }
        });

        bt_three.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mListener != null) {
                    mListener.selectMirrorStyle(CAMERA_BTTOM_STYLE_THREE);
                }

                setCurBottomBarMode(CAMERA_BTTOM_STYLE_THREE);
            }
        });

        bt_four.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mListener != null) {
                    mListener.selectMirrorStyle(CAMERA_BTTOM_STYLE_FOUR);
                }
                setCurBottomBarMode(CAMERA_BTTOM_STYLE_FOUR);
            }
        });

        bt_tb_inverted.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.selectMirrorStyle(CAMERA_BOTTOM_STYLE_TB_INVERTED);
                }
                setCurBottomBarMode(CAMERA_BOTTOM_STYLE_TB_INVERTED);
            }
        });

    }

    /**
     * Style codes shared with the listener's selectMirrorStyle. Each value from 1 to 6 maps to one
     * button in setCurBottomBarMode.
     */
    public static final int CAMERA_BTTOM_STYLE_LR = 1;
    public static final int CAMERA_BTTOM_STYLE_TB = 2;
    public static final int CAMERA_BTTOM_STYLE_LR_THIN = 3;
    public static final int CAMERA_BTTOM_STYLE_THREE = 4;
    public static final int CAMERA_BTTOM_STYLE_FOUR = 5;
    public static final int CAMERA_BOTTOM_STYLE_TB_INVERTED = 6;

    /**
     * Resets all six style icons first so that at most one looks selected. A value outside 1 to 6,
     * such as 0, leaves every style icon unselected, which can be used to clear the highlight. For
     * example, passing 3 gives bt_lf_thin its selected drawable.
     */
    public void setCurBottomBarMode(int model) {
        resetImageRes();
        if (model == CAMERA_BTTOM_STYLE_LR) {
            bt_lf.setImageResource(R.drawable.img_camera_tool_lr_select);
        } else if (model == CAMERA_BTTOM_STYLE_TB) {
            bt_tb.setImageResource(R.drawable.img_camera_tool_tb_select);
        } else if (model == CAMERA_BTTOM_STYLE_LR_THIN) {
            bt_lf_thin.setImageResource(R.drawable.img_camera_tool_lr_thin_select);
        } else if (model == CAMERA_BTTOM_STYLE_THREE) {
            bt_three.setImageResource(R.drawable.img_camera_tool_three_select);
        } else if (model == CAMERA_BTTOM_STYLE_FOUR) {
            bt_four.setImageResource(R.drawable.img_camera_tool_four_select);
        } else if (model == CAMERA_BOTTOM_STYLE_TB_INVERTED) {
            bt_tb_inverted.setImageResource(R.drawable.img_camera_tool_tb_inverted_select);
        }
    }

    /**
     * Covers the six style buttons only; the mirror button's image is left alone.
     */
    public void resetImageRes() {
        bt_lf.setImageResource(R.drawable.img_camera_tool_lr);
        bt_tb.setImageResource(R.drawable.img_camera_tool_tb);
        bt_lf_thin.setImageResource(R.drawable.img_camera_tool_lr_thin);
        bt_three.setImageResource(R.drawable.img_camera_tool_three);
        bt_four.setImageResource(R.drawable.img_camera_tool_four);
        bt_tb_inverted.setImageResource(R.drawable.img_camera_tool_tb_inverted);
    }


    /**
     * clickMirror reports the plain mirror button, and selectMirrorStyle receives one of the style
     * constants above.
     */
    public interface CameraStyleListener {
        public void clickMirror();

        public void selectMirrorStyle(int mode);
    }
}
