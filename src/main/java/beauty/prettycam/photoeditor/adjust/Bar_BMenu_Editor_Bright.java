/*
 * Shows four brightness-related tabs that share one SeekBar, and passes each slider move to a
 * registered BrightMenuListener. Tapping a tab first clears every highlight. It then marks that
 * tab through setSelectorState, which also makes it the selected item, and moves the slider to the
 * value last stored for it. The slider callback writes the progress into the selected item's field
 * and forwards the item and progress to the listener. Tabs do not switch until
 * setOnMenuClickListener has been called, and initViews must inflate the layout before
 * setContentWidth or any selection call runs.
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

public class Bar_BMenu_Editor_Bright extends RelativeLayout {

    /**
     * Receives slider changes; while it is null the tab click handlers return without switching
     * tabs.
     */
    BrightMenuListener menuListener;
    /**
     * Names the tab whose stored value the shared slider currently reads and writes.
     */
    public enum BrightBMenuItem
    {
        Brightness, 	// 亮度
        Contrast, 		// 对比度
        Highlight, 		// 高光
        Shadow, 		// 阴影
    }

    public Bar_BMenu_Editor_Bright(Context context)
    {
        super(context);

        // Inflation must come first, because setContentWidth looks up a view that exists only in
        // the inflated layout.
        initViews();
        setContentWidth();
    }

    public Bar_BMenu_Editor_Bright(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initViews();
        setContentWidth();
    }

    TextView brightnessText;
    TextView contrastText;
    TextView highlightText;
    TextView shadowText;
    private ImageView brightnessIcon, contrastIcon, highlightIcon, shadowIcon;
    private SeekBar seekBar;
    /**
     * Each tab's slider position is kept here while another tab is active. Brightness and contrast
     * start at the slider's initial 50; highlight and shadow start at 0.
     */
    private int brightnessValue = 50, contrastValue = 50, highlightValue = 0, shadowValue = 0;
    /**
     * Decides which field onProgressChanged updates; it starts as Brightness, matching the tab
     * marked at the end of initViews.
     */
    private BrightBMenuItem selectedItem = BrightBMenuItem.Brightness;

    private void initViews()
    {
        LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the layout to this view, so the findViewById calls below search inside it.
        inflater.inflate(R.layout.fx_bar_bmenu_editor_bright, this, true);

        brightnessText = (TextView) findViewById(R.id.editorbmenu_bright_textview_brightness);
        contrastText = (TextView) findViewById(R.id.editorbmenu_bright_textview_contrast);
        highlightText = (TextView) findViewById(R.id.editorbmenu_bright_textview_highlight);
        shadowText = (TextView) findViewById(R.id.editorbmenu_bright_textview_shadow);

        seekBar = (SeekBar) findViewById(R.id.editorbmenu_bright_seekbar);
        // Set before the change listener is attached, so this starting position reports nothing to
        // menuListener.
        seekBar.setProgress(50);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar sb, int progress, boolean arg2) {
                switch(selectedItem)
                {
                    case Brightness:
                        brightnessValue = progress;
                        break;
                    case Contrast:
                        contrastValue = progress;
                        break;
                    case Highlight:
                        highlightValue = progress;
                        break;
                    case Shadow:
                        shadowValue = progress;
                        break;
                    default:
                        break;
                }
                // Runs for user drags and also for the setProgress calls made when switching tabs,
                // so the listener also receives the restored value of a newly chosen tab.
                menuListener.onItemValueChanged(selectedItem, progress);
            }

            public void onStartTrackingTouch(SeekBar sb) {
            }

            public void onStopTrackingTouch(SeekBar sb) {
            }
        });

        findViewById(R.id.editorbmenu_bright_layout_brightness).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(menuListener==null)
                    return;

                // Tapping the active tab again does nothing. Otherwise order matters: selectedItem
                // changes inside setSelectorState before setProgress, so any callback that
                // setProgress triggers stores the value under Brightness and leaves the previous
                // tab's field alone. Example: with contrast at 70 and brightness stored at 40, a
                // tap here moves the slider to 40 and reports (Brightness, 40).
                if(selectedItem!= BrightBMenuItem.Brightness)
                {
                    clearSelection();
                    setSelectorState(BrightBMenuItem.Brightness, true);
                    seekBar.setProgress(brightnessValue);
                }
            }
        });
        findViewById(R.id.editorbmenu_bright_layout_contrast).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(menuListener==null)
                    return;
                if(selectedItem!= BrightBMenuItem.Contrast)
                {
                    clearSelection();
                    setSelectorState(BrightBMenuItem.Contrast, true);
                    seekBar.setProgress(contrastValue);
                }
            }
        });
        findViewById(R.id.editorbmenu_bright_layout_highlight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(menuListener==null)
                    return;
                if(selectedItem!= BrightBMenuItem.Highlight)
                {
                    clearSelection();
                    setSelectorState(BrightBMenuItem.Highlight, true);
                    seekBar.setProgress(highlightValue);
                }
            }
        });
        findViewById(R.id.editorbmenu_bright_layout_shadow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(menuListener==null)
                    return;
                if(selectedItem!= BrightBMenuItem.Shadow)
                {
                    clearSelection();
                    setSelectorState(BrightBMenuItem.Shadow, true);
                    seekBar.setProgress(shadowValue);
                }
            }
        });


        brightnessIcon = (ImageView) findViewById(R.id.editorbmenu_bright_imageview_brightness);
        contrastIcon = (ImageView) findViewById(R.id.editorbmenu_bright_imageview_contrast);
        highlightIcon = (ImageView) findViewById(R.id.editorbmenu_bright_imageview_highlight);
        shadowIcon = (ImageView) findViewById(R.id.editorbmenu_bright_imageview_shadow);

        // Must run after the icons are looked up, since setSelectorState uses them; it marks the
        // default tab.
        setSelectorState(BrightBMenuItem.Brightness, true);
    }

    private void setContentWidth()
    {
        View content = findViewById(R.id.editorbmenu_bright_content);
        android.view.ViewGroup.LayoutParams params = content.getLayoutParams();
        // Sets the content width to the value ScreenInfoUtil.getScreenWidth returns for this
        // context.
        params.width = ScreenInfoUtil.getScreenWidth(getContext());
    }

    /**
     * Resets every icon and label to the unselected look; the tab handlers call this before
     * marking one tab, so only one tab stays highlighted.
     */
    public void clearSelection()
    {
        brightnessIcon.setSelected(false);
        contrastIcon.setSelected(false);
        highlightIcon.setSelected(false);
        shadowIcon.setSelected(false);

        brightnessText.setTextColor(Color.parseColor("#333333"));
        contrastText.setTextColor(Color.parseColor("#333333"));
        highlightText.setTextColor(Color.parseColor("#333333"));
        shadowText.setTextColor(Color.parseColor("#333333"));
    }

    /**
     * Sets the icon's selected flag and colours its label main_theme_blue. Only a true state also
     * records the item as the one the slider edits, so passing false leaves selectedItem
     * unchanged.
     */
    public void setSelectorState(BrightBMenuItem item, boolean state)
    {
        if(item== BrightBMenuItem.Brightness)
        {
            brightnessIcon.setSelected(state);
            brightnessText.setTextColor(getResources().getColor(R.color.main_theme_blue));
        }
        else if(item== BrightBMenuItem.Contrast)
        {
            contrastIcon.setSelected(state);
            contrastText.setTextColor(getResources().getColor(R.color.main_theme_blue));
        }
        else if(item== BrightBMenuItem.Highlight)
        {
            highlightIcon.setSelected(state);
            highlightText.setTextColor(getResources().getColor(R.color.main_theme_blue));
        }
        else if(item== BrightBMenuItem.Shadow)
        {
            shadowIcon.setSelected(state);
            shadowText.setTextColor(getResources().getColor(R.color.main_theme_blue));
        }

        if(state)
            selectedItem = item;
    }

    public void setOnMenuClickListener(BrightMenuListener listener)
    {
        this.menuListener = listener;
    }

    public void release()
    {
    }

    /**
     * Called with the selected tab and the raw slider progress on each progress change.
     */
    public interface BrightMenuListener
    {
        void onItemValueChanged(BrightBMenuItem menuItem, int value);
    }

}
