/*
 * Shows five colour tabs for the R, G and B channels, hue and temperature, which share one
 * SeekBar, and reports slider moves to a ColorMenuListener. initViews inflates the layout, wires
 * the slider and one click handler per tab, and marks RChannel as the starting tab. A tab tap
 * clears all highlights, marks the tapped tab and makes it current through setSelectorState, then
 * restores that tab's stored value onto the slider. The slider callback saves progress into the
 * current tab's field before notifying the listener. The constructors call setContentWidth only
 * after inflation, because it needs a view from the layout.
 */
package beauty.prettycam.photoeditor.adjust;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import beauty.prettycam.photoeditor.res.R;

import org.obvivex.lib.util.ScreenInfoUtil;

public class Bar_BMenu_Editor_Color extends RelativeLayout {
    /**
     * Target of slider notifications; while it is null, tapping a tab has no effect.
     */
    ColorMenuListener menuListener;
    /**
     * Each constant selects which stored value the slider writes and which value is restored when
     * that tab is tapped.
     */
    public enum ColorBMenuItem
    {
        RChannel, 	// R通道
        GChannel, 	// G通道
        BChannel,   // B通道
        Hue, 		// 色调
        Temperature //色温
    }

    public Bar_BMenu_Editor_Color(Context context) {
        super(context);

        // Order matters: setContentWidth depends on views created by this inflation.
        initViews();
        setContentWidth();
    }

    public Bar_BMenu_Editor_Color(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
        setContentWidth();
    }

    TextView rChannelText;
    TextView gChannelText;
    TextView bChannelText;
    TextView hueText;
    TextView temperatureText;
    private ImageView rChannelIcon, gChannelIcon, bChannelIcon, hueIcon, temperatureIcon;
    private SeekBar seekBar;
    /**
     * Per-tab slider positions. The three channels and temperature start at 50, the slider's
     * initial position, and hue starts at 0; each is restored onto the slider when its tab is
     * chosen.
     */
    private int rValue = 50, gValue = 50, bValue=50, hueValue = 0, temperatureValue = 50;
    /**
     * Read by onProgressChanged to pick the field to update; it starts as RChannel, matching the
     * tab marked at the end of initViews.
     */
    private ColorBMenuItem selectedItem = ColorBMenuItem.RChannel;

    protected void initViews()
    {
        LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this view with attach set to true, so the lookups below find the child
        // views here.
        inflater.inflate(R.layout.fx_bar_bmenu_editor_color, this, true);

        rChannelText = (TextView) findViewById(R.id.editorbmenu_color_textview_rchannel);
        gChannelText = (TextView) findViewById(R.id.editorbmenu_color_textview_gchannel);
        bChannelText = (TextView) findViewById(R.id.editorbmenu_color_textview_bchannel);
        hueText = (TextView) findViewById(R.id.editorbmenu_color_textview_hue);
        temperatureText = (TextView) findViewById(R.id.editorbmenu_color_textview_temperature);

        seekBar = (SeekBar) findViewById(R.id.editorbmenu_color_seekbar);
        // Placed before the change listener is registered, so this initial position triggers no
        // notification.
        seekBar.setProgress(50);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar sb, int progress, boolean arg2) {
                switch(selectedItem)
                {
                    case RChannel:
                        rValue = progress;
                        break;
                    case GChannel:
                        gValue = progress;
                        break;
                    case BChannel:
                        bValue = progress;
                        break;
                    case Hue:
                        hueValue = progress;
                        break;
                    case Temperature:
                        temperatureValue = progress;
                        break;
                    default:
                        break;
                }
                // Also reached when a tab tap calls setProgress, so the listener learns the
                // restored value of the tab just chosen, not only user drags.
                menuListener.onItemValueChanged(selectedItem, progress);
            }

            public void onStartTrackingTouch(SeekBar sb) {
            }

            public void onStopTrackingTouch(SeekBar sb) {
            }
        });

        findViewById(R.id.editorbmenu_color_layout_rchannel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(menuListener==null)
                    return;

                // Tapping the tab already selected changes nothing. setSelectorState updates
                // selectedItem before setProgress runs, so a resulting callback writes rValue and
                // not the field of the tab being left. Example: with hue at 30 and rValue at 65,
                // tapping here moves the slider to 65 and reports (RChannel, 65).
                if(selectedItem!= ColorBMenuItem.RChannel)
                {
                    clearSelection();
                    setSelectorState(ColorBMenuItem.RChannel, true);
                    seekBar.setProgress(rValue);
                }
            }
        });
        findViewById(R.id.editorbmenu_color_layout_gchannel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(menuListener==null)
                    return;
                if(selectedItem!= ColorBMenuItem.GChannel)
                {
                    clearSelection();
                    setSelectorState(ColorBMenuItem.GChannel, true);
                    seekBar.setProgress(gValue);
                }
            }
        });
        findViewById(R.id.editorbmenu_color_layout_bchannel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(menuListener==null)
                    return;
                if(selectedItem!= ColorBMenuItem.BChannel)
                {
                    clearSelection();
                    setSelectorState(ColorBMenuItem.BChannel, true);
                    seekBar.setProgress(bValue);
                }
            }
        });
        findViewById(R.id.editorbmenu_color_layout_hue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(menuListener==null)
                    return;
                if(selectedItem!= ColorBMenuItem.Hue)
                {
                    clearSelection();
                    setSelectorState(ColorBMenuItem.Hue, true);
                    seekBar.setProgress(hueValue);
                }
            }
        });
        findViewById(R.id.editorbmenu_color_layout_temperature).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(menuListener==null)
                    return;
                // Same order as the other tabs: the selection switches first, then the slider
                // jumps to temperatureValue, so any echoed progress lands in temperatureValue.
                if(selectedItem!= ColorBMenuItem.Temperature)
                {
                    clearSelection();
                    setSelectorState(ColorBMenuItem.Temperature, true);
                    seekBar.setProgress(temperatureValue);
                }
            }
        });

        rChannelIcon = (ImageView) findViewById(R.id.editorbmenu_color_imageview_rchannel);
        gChannelIcon = (ImageView) findViewById(R.id.editorbmenu_color_imageview_gchannel);
        bChannelIcon = (ImageView) findViewById(R.id.editorbmenu_color_imageview_bchannel);
        hueIcon = (ImageView) findViewById(R.id.editorbmenu_color_imageview_hue);
        temperatureIcon = (ImageView) findViewById(R.id.editorbmenu_color_imageview_temperature);

        // Must come after the icon lookups above, since setSelectorState touches the icons; it
        // highlights the default tab.
        setSelectorState(ColorBMenuItem.RChannel, true);
    }

    private void setContentWidth()
    {
        View content = findViewById(R.id.editorbmenu_color_content);
        android.view.ViewGroup.LayoutParams params = content.getLayoutParams();
        // Sets the content area's width to the value ScreenInfoUtil.getScreenWidth reports for
        // this context.
        params.width = ScreenInfoUtil.getScreenWidth(getContext());
    }

    /**
     * Puts all five icons and labels in the unselected look; tap handlers call it before
     * setSelectorState so that only one tab ends up highlighted.
     */
    public void clearSelection()
    {
        rChannelIcon.setSelected(false);
        gChannelIcon.setSelected(false);
        bChannelIcon.setSelected(false);
        hueIcon.setSelected(false);
        temperatureIcon.setSelected(false);

        rChannelText.setTextColor(Color.parseColor("#333333"));
        gChannelText.setTextColor(Color.parseColor("#333333"));
        bChannelText.setTextColor(Color.parseColor("#333333"));
        hueText.setTextColor(Color.parseColor("#333333"));
        temperatureText.setTextColor(Color.parseColor("#333333"));
    }

    /**
     * Sets the matching icon's selected flag to state and gives its label the main_theme_blue
     * colour. selectedItem changes only when state is true.
     */
    public void setSelectorState(ColorBMenuItem item, boolean state)
    {
        if(item== ColorBMenuItem.RChannel)
        {
            rChannelIcon.setSelected(state);
            rChannelText.setTextColor(getResources().getColor(R.color.main_theme_blue));
        }
        else if(item== ColorBMenuItem.GChannel)
        {
            gChannelIcon.setSelected(state);
            gChannelText.setTextColor(getResources().getColor(R.color.main_theme_blue));
        }
        else if(item== ColorBMenuItem.BChannel)
        {
            bChannelIcon.setSelected(state);
            bChannelText.setTextColor(getResources().getColor(R.color.main_theme_blue));
        }
        else if(item== ColorBMenuItem.Hue)
        {
            hueIcon.setSelected(state);
            hueText.setTextColor(getResources().getColor(R.color.main_theme_blue));
        }
        else if(item== ColorBMenuItem.Temperature)
        {
            temperatureIcon.setSelected(state);
            temperatureText.setTextColor(getResources().getColor(R.color.main_theme_blue));
        }

        if(state)
            selectedItem = item;
    }

    /**
     * Registering a listener enables the tab click handlers, which return early while menuListener
     * is null.
     */
    public void setOnMenuClickListener(ColorMenuListener listener)
    {
        this.menuListener = listener;
    }

    public void release()
    {
    }

    /**
     * Receives the selected tab and the raw slider progress on each slider progress change.
     */
    public interface ColorMenuListener
    {
        void onItemValueChanged(ColorBMenuItem menuItem, int value);
    }
}
