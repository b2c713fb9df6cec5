/*
 * Panel for picking where the image sits. Five buttons each report a PositionType to one listener.
 * The last two buttons can show left/right or top/bottom icons and labels, but their taps always
 * report LEFT and RIGHT. setSelectedPosition highlights the button for a type and maps TOP and
 * BOTTOM onto those same two buttons. The listener can be set or replaced at any time, and taps
 * made while none is set are ignored.
 */
package beauty.prettycam.photoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import beauty.prettycam.photoeditor.res.R;

public class ViewEditorPosition extends FrameLayout {
    Context context;
    /**
     * fitButton reports SQUARE; leftTopButton and rightBottomButton serve as either the left/right
     * pair or the top/bottom pair.
     */
    View noneButton, fullButton, fitButton, leftTopButton, rightBottomButton;
    ImageView leftTopIcon, rightBottomIcon;
    TextView leftTopText, rightBottomText;

    public ViewEditorPosition(Context context) {
        super(context);
        initViews(context);
    }

    public ViewEditorPosition(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ViewEditorPosition(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    void initViews(Context context) {
        this.context = context;
        // Inflating into this view makes the button, icon and label IDs below findable by
        // findViewById.
        LayoutInflater.from(this.context).inflate(R.layout.view_bottom_position, this);

        noneButton = findViewById(R.id.position_nof);
        fullButton = findViewById(R.id.position_full);
        fitButton = findViewById(R.id.position_fit);
        leftTopButton = findViewById(R.id.position_left_top);
        rightBottomButton = findViewById(R.id.position_right_bottom);

        noneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onPositionSelected(EditorMainView.PositionType.NONE);
                }
            }
        });

        fullButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onPositionSelected(EditorMainView.PositionType.FULL);
                }
            }
        });

        fitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onPositionSelected(EditorMainView.PositionType.SQUARE);
                }
            }
        });

        leftTopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // LEFT is sent even while the panel shows Top, so the receiver must read it by
                    // the current orientation.
                    itemClickListener.onPositionSelected(EditorMainView.PositionType.LEFT);
                }
            }
        });

        rightBottomButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onPositionSelected(EditorMainView.PositionType.RIGHT);
                }
            }
        });

        // setTopBottom and setLeftRight depend on these icon and label lookups having succeeded.
        leftTopIcon = (ImageView) findViewById(R.id.iv_left_top);
        rightBottomIcon = (ImageView) findViewById(R.id.iv_right_bottom);

        leftTopText = (TextView) findViewById(R.id.tv_left_top);
        rightBottomText = (TextView) findViewById(R.id.tv_right_bottom);

    }

    /**
     * Only the pictures and labels change. The reported types and the current selection stay the
     * same.
     */
    public void setTopBottom(){
        leftTopIcon.setImageResource(R.drawable.fx_selector_position_top);
        rightBottomIcon.setImageResource(R.drawable.fx_selector_position_bottom);

        leftTopText.setText(R.string.position_top);
        rightBottomText.setText(R.string.position_bottom);
    }

    public void setLeftRight(){
        leftTopIcon.setImageResource(R.drawable.fx_selector_position_left);
        rightBottomIcon.setImageResource(R.drawable.fx_selector_position_right);

        leftTopText.setText(R.string.position_left);
        rightBottomText.setText(R.string.position_right);
    }

    public interface OnPositionClickListener {
        public void onPositionSelected(EditorMainView.PositionType position);
    }

    private OnPositionClickListener itemClickListener;

    /**
     * Keeps one listener; a new call replaces the old one.
     */
    public void setOnEditorBottomItemClick(OnPositionClickListener listener) {
        itemClickListener = listener;
    }

    public void setSelectedPosition(EditorMainView.PositionType positionType){
        // Clearing every button first makes the switch leave exactly one selected for each of the
        // seven types. A null type throws at the switch after the buttons are cleared.
        noneButton.setSelected(false);
        fullButton.setSelected(false);
        fitButton.setSelected(false);
        leftTopButton.setSelected(false);
        rightBottomButton.setSelected(false);
        switch (positionType){
            case NONE:
                noneButton.setSelected(true);
                break;
            case FULL:
                fullButton.setSelected(true);
                break;
            case SQUARE:
                fitButton.setSelected(true);
                break;
            case LEFT:
            // TOP shares the first button with LEFT, and BOTTOM shares the second with RIGHT,
            // matching the two labelling modes.
            case TOP:
                leftTopButton.setSelected(true);
                break;
            case RIGHT:
            case BOTTOM:
                rightBottomButton.setSelected(true);
                break;
        }
    }
}
