/*
 * Shows two tabs, sharpen and saturation, that share one SeekBar, and sends slider changes to a
 * ShadowMenuListener. The constructor inflates the layout and wires the slider and both tabs, then
 * marks Sharpen as current. Tapping the other tab clears both highlights, makes it current and
 * restores its stored value onto the slider. Each slider change is saved into the current tab's
 * field and then passed to the listener. Tabs do not switch until a listener has been set.
 */
package beauty.prettycam.photoeditor.adjust;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import beauty.prettycam.photoeditor.res.R;

public class Bar_Bmenu_Adjust_Shadow extends LinearLayout {
    /**
     * Receives slider changes; the tab click handlers return at once while this is null.
     */
    ShadowMenuListener menuListener;
    /**
     * Decides which of the two stored values the slider edits.
     */
    public enum ShadowBMenuItem
    {
        Sharpen, 	// 锐化
        Saturation 		// 饱和度
    }

    public Bar_Bmenu_Adjust_Shadow(Context context)
    {
        super(context);

        // Inflates the layout and wires every control; unlike the other bars, no width adjustment
        // follows.
        initViews();
    }

    /**
     * 设置Menu的事件处理器
     * @param listener
     */
    public void setOnMenuClickListener(ShadowMenuListener listener)
    {
        this.menuListener = listener;
    }

    TextView sharpenText;
    TextView saturationText;
    private ImageView sharpenIcon, saturationIcon;
    private SeekBar seekBar;
    /**
     * Both tabs start at 50, the slider's initial position, and each is restored when its tab is
     * chosen.
     */
    private int sharpenValue = 50, saturationValue = 50;
    private ShadowBMenuItem selectedItem = ShadowBMenuItem.Sharpen;
    private void initViews()
    {
        LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.fx_bar_bmenu_adjust_shadow, this, true);

        seekBar = (SeekBar) findViewById(R.id.editorbmenu_shadow_seekbar);
        // Runs before the change listener is attached, so this starting value is not reported.
        seekBar.setProgress(50);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar sb, int progress, boolean arg2) {
                switch(selectedItem)
                {
                    case Sharpen:
                        sharpenValue = progress;
                        break;
                    case Saturation:
                        saturationValue = progress;
                        break;
                    default:
                        break;
                }
                // Also runs when a tab tap moves the slider, so the listener receives the restored
                // value of the newly chosen tab.
                menuListener.onItemValueChanged(selectedItem, progress);
            }

            public void onStartTrackingTouch(SeekBar sb) {
            }

            public void onStopTrackingTouch(SeekBar sb) {
            }
        });

        sharpenText = (TextView) findViewById(R.id.editorbmenu_bright_textview_sharpen);
        findViewById(R.id.editorbmenu_bright_layout_sharpen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(menuListener==null)
                    return;

                // A tap on the current tab is ignored. The selection switches before setProgress,
                // so an echoed callback saves into sharpenValue. Example: with saturation at 80
                // and sharpenValue at 20, tapping here moves the slider to 20 and reports
                // (Sharpen, 20).
                if(selectedItem!= ShadowBMenuItem.Sharpen)
                {
                    clearSelection();
                    setSelectorState(ShadowBMenuItem.Sharpen, true);
                    seekBar.setProgress(sharpenValue);
                }
            }
        });
        sharpenIcon = (ImageView) findViewById(R.id.editorbmenu_bright_imageview_sharpen);

        saturationText = (TextView) findViewById(R.id.editorbmenu_color_textview_saturation);
        findViewById(R.id.editorbmenu_color_layout_saturation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(menuListener==null)
                    return;
                if(selectedItem!= ShadowBMenuItem.Saturation)
                {
                    clearSelection();
                    setSelectorState(ShadowBMenuItem.Saturation, true);
                    seekBar.setProgress(saturationValue);
                }
            }
        });
        saturationIcon = (ImageView) findViewById(R.id.editorbmenu_color_imageview_saturation);

        // Runs after both icons are looked up, because setSelectorState uses them.
        setSelectorState(ShadowBMenuItem.Sharpen, true);
    }

    /**
     * Unhighlights both tabs; it is called before a tab is marked so that only one appears
     * selected.
     */
    public void clearSelection()
    {
        sharpenIcon.setSelected(false);
        saturationIcon.setSelected(false);

        sharpenText.setTextColor(Color.parseColor("#333333"));
        saturationText.setTextColor(Color.parseColor("#333333"));
    }

    /**
     * Sets the icon's selected flag and colours the label main_theme_blue; only a true state
     * changes which item the slider edits.
     */
    public void setSelectorState(ShadowBMenuItem item, boolean state)
    {
        if(item== ShadowBMenuItem.Sharpen)
        {
            sharpenIcon.setSelected(state);
            sharpenText.setTextColor(getResources().getColor(R.color.main_theme_blue));
        }
        else if(item== ShadowBMenuItem.Saturation)
        {
            saturationIcon.setSelected(state);
            saturationText.setTextColor(getResources().getColor(R.color.main_theme_blue));
        }

        if(state)
            selectedItem = item;
    }

    /**
     * Called with the current tab and the raw progress on each slider change.
     */
    public interface ShadowMenuListener
    {
        void onItemValueChanged(ShadowBMenuItem menuItem, int value);
    }
}
