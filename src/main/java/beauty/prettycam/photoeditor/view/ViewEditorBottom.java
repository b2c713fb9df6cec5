/*
 * Bottom toolbar that inflates a fixed layout of five buttons. Each tap reports a fixed name to
 * one listener: "scale", "position", "adjust", "crop" or "filter". The listener is set through
 * setOnEditorBottomItemClick and can be replaced at any time. Taps made before a listener is set
 * are dropped.
 */
package beauty.prettycam.photoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import beauty.prettycam.photoeditor.res.R;

public class ViewEditorBottom extends FrameLayout{

    Context context;
    View scaleButton, positionButton,adjustButton, cropButton, filterButton;

    public ViewEditorBottom(Context context) {
        super(context);
        initViews(context);
    }

    public ViewEditorBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ViewEditorBottom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    void initViews(Context context) {
        this.context = context;
        // Inflating with this view as root attaches the children here, so the findViewById calls
        // below find them. An ID missing from the layout returns null, and setting its click
        // listener then throws.
        LayoutInflater.from(this.context).inflate(R.layout.view_bottom_photoeditor, this);

        scaleButton = findViewById(R.id.editor_scale);
        positionButton = findViewById(R.id.editor_position);
        adjustButton = findViewById(R.id.editor_adjust);
        cropButton = findViewById(R.id.editor_crop);
        filterButton = findViewById(R.id.editor_filter);

        scaleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener field is read at tap time, so a listener set after construction
                // still gets later taps.
                if(itemClickListener != null){
                    itemClickListener.onItemClick("scale");
                }
            }
        });
        positionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemClickListener != null){
                    itemClickListener.onItemClick("position");
                }
            }
        });

        adjustButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemClickListener != null){
                    itemClickListener.onItemClick("adjust");
                }
            }
        });

        cropButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemClickListener != null){
                    itemClickListener.onItemClick("crop");
                }
            }
        });

        filterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemClickListener != null){
                    itemClickListener.onItemClick("filter");
                }
            }
        });
    }

    /**
     * Receivers tell the buttons apart only by these string names, so a changed name must be
     * matched on the receiving side.
     */
    public interface OnItemClickListener {
        public void onItemClick(String name);
    }

    private OnItemClickListener itemClickListener;

    /**
     * Replaces any previous listener; passing null silences the toolbar.
     */
    public void setOnEditorBottomItemClick(OnItemClickListener listener){
        itemClickListener = listener;
    }
}
