/*
 * A horizontal bar of nine aspect-ratio buttons for the photo editor. initViews inflates the
 * layout, sizes the strip and each button from the screen width, and wires each button to report
 * one EditorMainView.CanvasType to the registered OnScaleItemClickListener. Clicks only report the
 * choice: the highlighted button changes only when the owner calls setSelectType, so the owner has
 * to pass the chosen type back to keep the highlight in step. The listener can be set at any time
 * after construction, and taps before that are dropped by the null checks.
 */
package beauty.prettycam.photoeditor.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import beauty.prettycam.photoeditor.res.R;

import org.obvivex.lib.util.ScreenInfoUtil;

public class ViewEditorScale extends FrameLayout {

    /**
     * Callback through which the bar reports the ratio a user tapped; the bar itself does nothing
     * else with the choice.
     */
    public interface OnScaleItemClickListener {
        void onCanvasTypeSelected(EditorMainView.CanvasType type);
    }

    
    /**
     * Stays null until setOnScaleItemClick is called; every click handler checks it, so a tap
     * before registration has no effect.
     */
    private OnScaleItemClickListener listener;//点击监听
    /**
     * Strip holding the nine buttons; each button is a ViewGroup whose first child has to be an
     * ImageView, because setSelectType casts getChildAt(0) without checking.
     */
    LinearLayout scaleParent;
    ViewGroup scaleOri;
    ViewGroup scale11;
    ViewGroup scale45;
    ViewGroup scale43;
    ViewGroup scale34;
    ViewGroup scale916;
    ViewGroup scale169;
    ViewGroup scale12;
    ViewGroup scale21;


    Context context;

    /**
     * All three constructors end in initViews, so the layout is inflated and wired whichever
     * constructor the framework or code uses.
     */
    public ViewEditorScale(Context context) {
        super(context);
        initViews(context);
    }

    public ViewEditorScale(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ViewEditorScale(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    void initViews(Context context) {
        this.context = context;

        // Attaches the inflated layout to this FrameLayout, which is why the findViewById calls
        // below can find the buttons as descendants of this view.
        LayoutInflater.from(context).inflate(R.layout.view_bottom_scale, this);

        scaleParent = (LinearLayout) findViewById(R.id.scale_parent);
        scaleOri = (ViewGroup) findViewById(R.id.scale_ori);
        scale11 = (ViewGroup) findViewById(R.id.scale_11);
        scale45 = (ViewGroup) findViewById(R.id.scale_45);
        scale43 = (ViewGroup) findViewById(R.id.scale_43);
        scale34 = (ViewGroup) findViewById(R.id.scale_34);
        scale916 = (ViewGroup) findViewById(R.id.scale_916);
        scale169 = (ViewGroup) findViewById(R.id.scale_169);
        scale12 = (ViewGroup) findViewById(R.id.scale_12);
        scale21 = (ViewGroup) findViewById((R.id.scale_21));


        // Each button is the screen width divided by 5.5, so about five and a half buttons fit
        // across the screen; for a width of 1080, 1080 / 5.5 = 196.36, which truncates to 196.
        int btnsize = (int) (ScreenInfoUtil.getScreenWidth(context) / 5.5f);

        // The strip is exactly nine button widths (1764 in the example above), one per button;
        // adding or removing a button means changing this factor as well.
        LayoutParams scalelp = new LayoutParams(9 * btnsize, LayoutParams.MATCH_PARENT);
        scaleParent.setLayoutParams(scalelp);

        // Every button gets the same computed width and the strip's full height, replacing
        // whatever size the layout file gave it.
        scaleOri.setLayoutParams(new LinearLayout.LayoutParams(btnsize, LinearLayout.LayoutParams.MATCH_PARENT));
        scale11.setLayoutParams(new LinearLayout.LayoutParams(btnsize, LinearLayout.LayoutParams.MATCH_PARENT));
        scale45.setLayoutParams(new LinearLayout.LayoutParams(btnsize, LinearLayout.LayoutParams.MATCH_PARENT));
        scale43.setLayoutParams(new LinearLayout.LayoutParams(btnsize, LinearLayout.LayoutParams.MATCH_PARENT));
        scale34.setLayoutParams(new LinearLayout.LayoutParams(btnsize, LinearLayout.LayoutParams.MATCH_PARENT));
        scale916.setLayoutParams(new LinearLayout.LayoutParams(btnsize, LinearLayout.LayoutParams.MATCH_PARENT));
        scale169.setLayoutParams(new LinearLayout.LayoutParams(btnsize, LinearLayout.LayoutParams.MATCH_PARENT));
        scale12.setLayoutParams(new LinearLayout.LayoutParams(btnsize, LinearLayout.LayoutParams.MATCH_PARENT));
        scale21.setLayoutParams(new LinearLayout.LayoutParams(btnsize, LinearLayout.LayoutParams.MATCH_PARENT));


        // Each handler maps one button to one CanvasType; scaleOri reports NONE, and each other
        // button reports the ratio in its own name.
        scaleOri.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCanvasTypeSelected(EditorMainView.CanvasType.NONE);
                }
            }

        });

        scale11.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCanvasTypeSelected(EditorMainView.CanvasType.Canvas11);
                }
            }

        });

        scale45.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCanvasTypeSelected(EditorMainView.CanvasType.Canvas45);
                }
            }

        });

        scale43.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCanvasTypeSelected(EditorMainView.CanvasType.Canvas43);
                }
            }

        });

        scale34.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCanvasTypeSelected(EditorMainView.CanvasType.Canvas34);
                }
            }

        });

        scale916.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCanvasTypeSelected(EditorMainView.CanvasType.Canvas916);
                }
            }

        });

        scale169.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCanvasTypeSelected(EditorMainView.CanvasType.Canvas169);
                }
            }

        });

        scale12.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCanvasTypeSelected(EditorMainView.CanvasType.Canvas12);
                }
            }

        });

        scale21.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCanvasTypeSelected(EditorMainView.CanvasType.Canvas21);
                }
            }

        });

    }

    /**
     * Replaces any earlier listener; passing null makes all later clicks do nothing.
     */
    public void setOnScaleItemClick(OnScaleItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Highlights one button for the given type. It first resets all nine to unselected with the
     * #333333 tint, then marks the matching button selected and tints its icon #EE1055. Resetting
     * first stops an earlier highlight from lingering. A null type makes the switch throw
     * NullPointerException, and any value without a case falls to default and leaves all nine
     * reset.
     */
    public void setSelectType(EditorMainView.CanvasType type) {

        ImageView oriImage = (ImageView) scaleOri.getChildAt(0);
        oriImage.setColorFilter(Color.parseColor("#333333"));
        ImageView step11Image = (ImageView) scale11.getChildAt(0);
        step11Image.setColorFilter(Color.parseColor("#333333"));
        ImageView step45Image = (ImageView) scale45.getChildAt(0);
        step45Image.setColorFilter(Color.parseColor("#333333"));
        ImageView step43Image = (ImageView) scale43.getChildAt(0);
        step43Image.setColorFilter(Color.parseColor("#333333"));
        ImageView step34Image = (ImageView) scale34.getChildAt(0);
        step34Image.setColorFilter(Color.parseColor("#333333"));
        ImageView step916Image = (ImageView) scale916.getChildAt(0);
        step916Image.setColorFilter(Color.parseColor("#333333"));
        ImageView step169Image = (ImageView) scale169.getChildAt(0);
        step169Image.setColorFilter(Color.parseColor("#333333"));

        ImageView step12Image = (ImageView) scale12.getChildAt(0);
        step12Image.setColorFilter(Color.parseColor("#333333"));
        ImageView step21Image = (ImageView) scale21.getChildAt(0);
        step21Image.setColorFilter(Color.parseColor("#333333"));

        // Selected state is cleared along with the tint, so both stay in step after the switch
        // sets them for a single button.
        scaleOri.setSelected(false);
        scale11.setSelected(false);
        scale45.setSelected(false);
        scale43.setSelected(false);
        scale34.setSelected(false);
        scale916.setSelected(false);
        scale169.setSelected(false);
        scale12.setSelected(false);
        scale21.setSelected(false);
        switch (type) {
            case NONE:
                scaleOri.setSelected(true);
                oriImage.setColorFilter(Color.parseColor("#EE1055"));
                break;
            case Canvas11:
                scale11.setSelected(true);
                step11Image.setColorFilter(Color.parseColor("#EE1055"));
                break;
            case Canvas45:
                scale45.setSelected(true);
                step45Image.setColorFilter(Color.parseColor("#EE1055"));
                break;
            case Canvas43:
                scale43.setSelected(true);
                step43Image.setColorFilter(Color.parseColor("#EE1055"));
                break;
            case Canvas34:
                scale34.setSelected(true);
                step34Image.setColorFilter(Color.parseColor("#EE1055"));
                break;
            case Canvas916:
                scale916.setSelected(true);
                step916Image.setColorFilter(Color.parseColor("#EE1055"));
                break;
            case Canvas169:
                scale169.setSelected(true);
                step169Image.setColorFilter(Color.parseColor("#EE1055"));
                break;
            case Canvas21:
                scale21.setSelected(true);
                step21Image.setColorFilter(Color.parseColor("#EE1055"));
                break;
            case Canvas12:
                scale12.setSelected(true);
                step12Image.setColorFilter(Color.parseColor("#EE1055"));
                break;
            default:
                break;
        }
    }

}
