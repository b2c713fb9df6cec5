/*
 * Runs a photo adjustment screen: the bitmap comes in through a static handoff field, is previewed
 * on a GPU view, and three tabs each swap in a slider bar whose value changes tune filters inside
 * one shared filter group. Switching tabs removes the current bar with clearBars and builds a new
 * one that reuses the group already set on the view, so brightness, color and sharpen edits add
 * up. Confirming runs that group on the current bitmap, stores the output in the static result
 * field and finishes with RESULT_OK, while close or Back just finishes. initViews must run before
 * updateTabs or any show...Bar call, because those use the views it looks up.
 */
package beauty.prettycam.photoeditor.adjust;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import beauty.prettycam.photoeditor.res.R;

import java.util.LinkedList;

import org.obvivex.instafilter.AdjustValues;
import org.obvivex.instafilter.GPUFilterHelper;
import org.obvivex.lib.bitmap.BitmapUtil;
import org.obvivex.lib.bitmap.transfer.BitmapTransfer;
import org.obvivex.lib.filter.OnPostFilteredListener;
import org.obvivex.lib.filter.gpu.GPUImageView;
import org.obvivex.lib.filter.gpu.adjust.GPUImageBrightnessFilter;
import org.obvivex.lib.filter.gpu.adjust.GPUImageContrastFilter;
import org.obvivex.lib.filter.gpu.adjust.GPUImageHighlightShadowFilter;
import org.obvivex.lib.filter.gpu.adjust.GPUImageHueFilter;
import org.obvivex.lib.filter.gpu.adjust.GPUImageRGBFilter;
import org.obvivex.lib.filter.gpu.adjust.GPUImageSaturationFilter;
import org.obvivex.lib.filter.gpu.adjust.GPUImageSharpenFilter;
import org.obvivex.lib.filter.gpu.adjust.GPUImageWhiteBalanceFilter;
import org.obvivex.lib.filter.gpu.father.GPUImageFilter;
import org.obvivex.lib.filter.gpu.father.GPUImageFilterGroup;
import org.obvivex.lib.filter.gpu.normal.GPUImageNoFilter;
import org.obvivex.lib.filter.gpu.vignette.GPUImageVignetteFilter;

/**
 * Edits the bitmap handed over in BitmapTransfer.srcBitmap with a live GPU preview, and returns the
 * filtered result through BitmapTransfer.resultBitmap with RESULT_OK.
 */
public class AdjustActivity
  extends Activity
{
  /**
   * Sentinel filter compared by identity: the confirm handler treats it as "nothing to apply", and
   * the vignette checks put the view back on it.
   */
  private GPUImageFilter noFilter;
  /**
   * The bitmap taken from BitmapTransfer, kept so the confirm handler can tell it apart from a
   * bitmap that replaced it.
   */
  private Bitmap srcBitmap;
  /**
   * The bitmap the filter group is run on when confirming; setBitmap makes it the same object as
   * srcBitmap.
   */
  private Bitmap currentBitmap;
  private GPUImageView gpuImageView;
  private ImageView displayView;
  private FrameLayout toolContainer;
  private View closeView;
  private View sureView;
  private FrameLayout brightLayout;
  private FrameLayout colorLayout;
  private FrameLayout sharpenLayout;
  private ImageView brightIcon;
  private ImageView colorIcon;
  private ImageView sharpenIcon;
  /**
   * Starts on BRIGHT to match onCreate, which highlights that tab and shows the bright bar first.
   */
  private SelectTab currentTab = SelectTab.BRIGHT;
  /**
   * Icon bitmaps decoded and owned by this activity; updateTabs recycles the previous ones before
   * decoding new ones into these fields.
   */
  private Bitmap brightIconBitmap;
  private Bitmap colorIconBitmap;
  private Bitmap sharpenIconBitmap;
  /**
   * True only when the launching intent sets the OnSrcBitmapEdit extra; when false, no bitmap is
   * loaded into the views.
   */
  private boolean srcBitmapEdit;
  /**
   * At most one of the three bars is non-null at a time, because every show...Bar method calls
   * clearBars first.
   */
  private Bar_BMenu_Editor_Bright brightBar;
  private Bar_BMenu_Editor_Color colorBar;
  private Bar_Bmenu_Adjust_Shadow shadowBar;
  
  /**
   * Looks up the views, installs noFilter as the starting filter and wires the close, confirm and
   * tab handlers; it needs the layout set by setContentView.
   */
  void initViews()
  {
    this.gpuImageView = ((GPUImageView)findViewById(R.id.editor));
    this.gpuImageView.setBackgroundColor(getResources().getColor(R.color.menu_color));
    this.noFilter = new GPUImageNoFilter();
    this.gpuImageView.setFilter(this.noFilter);
    this.displayView = ((ImageView)findViewById(R.id.display));
    // The plain image view stays hidden while the GPU view shows the preview.
    this.displayView.setVisibility(View.INVISIBLE);
    this.toolContainer = ((FrameLayout)findViewById(R.id.content_tool));
    this.closeView = findViewById(R.id.adjust_close);
    this.closeView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        // The bar is cleared before finishing so the bright or color bar gets its release call.
        AdjustActivity.this.clearBars();
        AdjustActivity.this.finish();
      }
    });
    this.sureView = findViewById(R.id.adjust_sure);
    this.sureView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        GPUImageFilter filter = AdjustActivity.this.gpuImageView.getFilter();
        // A null filter or the noFilter sentinel means no adjustment was ever made, so the
        // activity finishes without setting a result.
        if ((filter != null) && (filter != AdjustActivity.this.noFilter))
        {
          // The current filter is run on currentBitmap and the output comes back in postFiltered,
          // which publishes it and then finishes.
          GPUFilterHelper.filterAsync(AdjustActivity.this.currentBitmap, filter, new OnPostFilteredListener()
          {
            @Override
            public void postFiltered(Bitmap bitmap)
            {
              AdjustActivity.this.displayView.setImageBitmap(bitmap);
              // The filtered bitmap is shown in the plain view just before finishing.
              AdjustActivity.this.displayView.setVisibility(View.VISIBLE);
              AdjustActivity.this.gpuImageView.setImageWithOutRender(bitmap);
              // The source bitmap is never recycled here because it came from BitmapTransfer; only
              // an intermediate bitmap that replaced it is freed.
              if ((AdjustActivity.this.currentBitmap != null) && (!AdjustActivity.this.currentBitmap.isRecycled()) && (AdjustActivity.this.currentBitmap != AdjustActivity.this.srcBitmap)) {
                AdjustActivity.this.currentBitmap.recycle();
              }
              AdjustActivity.this.currentBitmap = null;
              AdjustActivity.this.currentBitmap = bitmap;
              Intent intent = new Intent();
              // The result travels through this static field rather than the intent, which is
              // empty and only pairs with RESULT_OK.
              BitmapTransfer.resultBitmap = AdjustActivity.this.currentBitmap;
              AdjustActivity.this.setResult(RESULT_OK, intent);
              AdjustActivity.this.finish();
            }
          });
        }
        else
        {
          AdjustActivity.this.finish();
        }
        // Runs as soon as filterAsync returns, not inside postFiltered, so the bar is removed
        // whether or not the filtered bitmap has arrived yet.
        AdjustActivity.this.clearBars();
      }
    });
    this.brightLayout = ((FrameLayout)findViewById(R.id.fl_bright));
    this.brightLayout.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        // Tapping the tab already selected returns early, so its bar is not torn down and rebuilt.
        if (AdjustActivity.this.currentTab == SelectTab.BRIGHT) {
          return;
        }
        AdjustActivity.this.currentTab = SelectTab.BRIGHT;
        AdjustActivity.this.updateTabs(AdjustActivity.this.currentTab);
        AdjustActivity.this.showBrightBar();
      }
    });
    this.colorLayout = ((FrameLayout)findViewById(R.id.fl_color));
    this.colorLayout.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        if (AdjustActivity.this.currentTab == SelectTab.COLOR) {
          return;
        }
        AdjustActivity.this.currentTab = SelectTab.COLOR;
        AdjustActivity.this.updateTabs(AdjustActivity.this.currentTab);
        AdjustActivity.this.showColorBar();
      }
    });
    this.sharpenLayout = ((FrameLayout)findViewById(R.id.fl_shapen));
    this.sharpenLayout.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        if (AdjustActivity.this.currentTab == SelectTab.SHARPEN) {
          return;
        }
        AdjustActivity.this.currentTab = SelectTab.SHARPEN;
        AdjustActivity.this.updateTabs(AdjustActivity.this.currentTab);
        AdjustActivity.this.showSharpenBar();
      }
    });
    this.brightIcon = ((ImageView)findViewById(R.id.icon_bright));
    this.colorIcon = ((ImageView)findViewById(R.id.icon_color));
    this.sharpenIcon = ((ImageView)findViewById(R.id.icon_shapen));
  }
  
  /**
   * Redraws all three tabs: every icon is first reset to its unselected image on a transparent
   * background (color 0), then only the tab passed in gets its selected image and the highlight
   * color. Each previous icon bitmap is recycled before its field is refilled, and the three
   * ImageViews are given the final fields at the end.
   */
  void updateTabs(SelectTab tab)
  {
    if ((this.brightIconBitmap != null) && (!this.brightIconBitmap.isRecycled()))
    {
      this.brightIconBitmap.recycle();
      this.brightIconBitmap = null;
    }
    this.brightIconBitmap = BitmapUtil.decodeResource(getResources(), R.drawable.fx_adjust_bright_unselect);
    this.brightLayout.setBackgroundColor(0);
    if ((this.colorIconBitmap != null) && (!this.colorIconBitmap.isRecycled()))
    {
      this.colorIconBitmap.recycle();
      this.colorIconBitmap = null;
    }
    this.colorIconBitmap = BitmapUtil.decodeResource(getResources(), R.drawable.fx_adjust_color_unselect);
    this.colorLayout.setBackgroundColor(0);
    if ((this.sharpenIconBitmap != null) && (!this.sharpenIconBitmap.isRecycled()))
    {
      this.sharpenIconBitmap.recycle();
      this.sharpenIconBitmap = null;
    }
    this.sharpenIconBitmap = BitmapUtil.decodeResource(getResources(), R.drawable.fx_adjust_sharpen_unselect);
    this.sharpenLayout.setBackgroundColor(0);
    // These checks can match at most one tab because tab holds a single value; a null tab leaves
    // all three unselected.
    if (tab == SelectTab.BRIGHT)
    {
      this.brightIconBitmap = BitmapUtil.decodeResource(getResources(), R.drawable.fx_adjust_bright_select);
      this.brightLayout.setBackgroundColor(Color.parseColor("#FCDAE4"));
    }
    if (tab == SelectTab.COLOR)
    {
      this.colorIconBitmap = BitmapUtil.decodeResource(getResources(), R.drawable.fx_adjust_color_select);
      this.colorLayout.setBackgroundColor(Color.parseColor("#FCDAE4"));
    }
    if (tab == SelectTab.SHARPEN)
    {
      this.sharpenIconBitmap = BitmapUtil.decodeResource(getResources(), R.drawable.fx_adjust_sharpen_select);
      this.sharpenLayout.setBackgroundColor(Color.parseColor("#FCDAE4"));
    }
    this.brightIcon.setImageBitmap(this.brightIconBitmap);
    this.colorIcon.setImageBitmap(this.colorIconBitmap);
    this.sharpenIcon.setImageBitmap(this.sharpenIconBitmap);
  }
  
  /**
   * Back finishes the activity without setting a result; false is returned for every key, so the
   * event is reported as not handled.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Back key closes the editor
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      finish();
    }
    return false;
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The title bar has to be removed before setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    // Both arguments are the fullscreen flag, so only that window flag is switched on.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.fx_activity_adjust);
    initViews();
    // Runs after initViews because it paints the layouts and icons that initViews looked up.
    updateTabs(this.currentTab);
    showBrightBar();
    // The bar is already shown before this flag is read, so the tabs work even when no bitmap is
    // handed over.
    this.srcBitmapEdit = getIntent().getBooleanExtra("OnSrcBitmapEdit", false);
    if (this.srcBitmapEdit)
    {
      Bitmap bitmap = BitmapTransfer.srcBitmap;
      // The static field is cleared right after reading, so it no longer holds the bitmap and a
      // later launch cannot pick up the same one.
      BitmapTransfer.srcBitmap = null;
      initViews();
      // With the flag set but nothing handed over there is no image to edit, so the activity
      // closes at once.
      if (bitmap == null)
      {
        finish();
        return;
      }
      setBitmap(bitmap);
    }
  }
  
  /**
   * Ignores null; otherwise makes srcBitmap, currentBitmap and both views share one bitmap.
   * Because currentBitmap == srcBitmap afterwards, the confirm handler skips recycling it.
   */
  private void setBitmap(Bitmap bitmap)
  {
    if (bitmap == null) {
      return;
    }
    this.srcBitmap = bitmap;
    this.currentBitmap = this.srcBitmap;
    this.gpuImageView.setImage(this.currentBitmap);
    this.displayView.setImageBitmap(this.currentBitmap);
  }
  
  /**
   * Builds the bright bar, whose Brightness, Contrast, Highlight and Shadow sliders edit filters
   * in the group captured when the bar is created.
   */
  void showBrightBar()
  {
    clearBars();
    // This empty list only seeds a new group when the view's filter is not already a group, such
    // as noFilter at start.
    LinkedList<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
    // Each bar joins the group already shown, so edits from other bars are kept; each adjustment
    // kind adds its filter to it at most once.
    final GPUImageFilterGroup filterGroup = (this.gpuImageView.getFilter() instanceof GPUImageFilterGroup) ? (GPUImageFilterGroup)this.gpuImageView.getFilter() : new GPUImageFilterGroup(filters);
    this.brightBar = new Bar_BMenu_Editor_Bright(this);
    this.brightBar.setOnMenuClickListener(new Bar_BMenu_Editor_Bright.BrightMenuListener()
    {
      @Override
      public void onItemValueChanged(Bar_BMenu_Editor_Bright.BrightBMenuItem item, int value)
      {
        // A vignette filter on the view is dropped in favour of noFilter before adjusting, so the
        // change goes into a group instead.
        if ((AdjustActivity.this.gpuImageView.getFilter() instanceof GPUImageVignetteFilter)) {
          AdjustActivity.this.gpuImageView.setFilter(AdjustActivity.this.noFilter);
        }
        // Update a matching filter in the current group, otherwise add a new one
        switch (item)
        {
        case Brightness:
          {
            // AdjustValues maps the slider's int to the float the filter takes.
            float brightness = AdjustValues.toBrightness(value);
            Boolean found = false;
            // Past the vignette check the view's filter is taken to be noFilter or a group, as the
            // cast requires. The loop has no break, so every brightness filter in the group gets
            // the new value.
            if (!(AdjustActivity.this.gpuImageView.getFilter() instanceof GPUImageNoFilter))
            {
              for (GPUImageFilter filter : ((GPUImageFilterGroup)AdjustActivity.this.gpuImageView.getFilter()).getFilters()) {
                if ((filter instanceof GPUImageBrightnessFilter))
                {
                  ((GPUImageBrightnessFilter)filter).setBrightness(brightness);
                  found = true;
                }
              }
            }
            // The first change adds a filter to filterGroup and puts the group on the view, which
            // matters when the view still showed noFilter; later changes find and update that
            // filter instead.
            if (!found)
            {
              filterGroup.addFilter(new GPUImageBrightnessFilter(brightness));
              AdjustActivity.this.gpuImageView.setFilter(filterGroup);
            }
            // Requested after either path so the preview redraws with the new value.
            AdjustActivity.this.gpuImageView.requestRender();
            break;
          }
        case Contrast:
          {
            float contrast = AdjustValues.toContrast(value);
            Boolean found = false;
            if (!(AdjustActivity.this.gpuImageView.getFilter() instanceof GPUImageNoFilter))
            {
              for (GPUImageFilter filter : ((GPUImageFilterGroup)AdjustActivity.this.gpuImageView.getFilter()).getFilters()) {
                if ((filter instanceof GPUImageContrastFilter))
                {
                  ((GPUImageContrastFilter)filter).setContrast(contrast);
                  found = true;
                }
              }
            }
            if (!found)
            {
              filterGroup.addFilter(new GPUImageContrastFilter(contrast));
              AdjustActivity.this.gpuImageView.setFilter(filterGroup);
            }
            AdjustActivity.this.gpuImageView.requestRender();
            break;
          }
        case Highlight:
          {
            float highlights = AdjustValues.toHighlights(value);
            Boolean found = false;
            if (!(AdjustActivity.this.gpuImageView.getFilter() instanceof GPUImageNoFilter))
            {
              for (GPUImageFilter filter : ((GPUImageFilterGroup)AdjustActivity.this.gpuImageView.getFilter()).getFilters()) {
                if ((filter instanceof GPUImageHighlightShadowFilter))
                {
                  ((GPUImageHighlightShadowFilter)filter).setHighlights(highlights);
                  found = true;
                }
              }
            }
            if (!found)
            {
              // Highlight and Shadow share one filter whose first argument is shadows and second
              // highlights. Moving Highlight first creates it with shadows 0.0; moving Shadow
              // later finds that same filter and only calls setShadows on it.
              filterGroup.addFilter(new GPUImageHighlightShadowFilter(0.0F, highlights));
              AdjustActivity.this.gpuImageView.setFilter(filterGroup);
            }
            AdjustActivity.this.gpuImageView.requestRender();
            break;
          }
        case Shadow:
          {
            float shadows = AdjustValues.toShadows(value);
            Boolean found = false;
            if (!(AdjustActivity.this.gpuImageView.getFilter() instanceof GPUImageNoFilter))
            {
              for (GPUImageFilter filter : ((GPUImageFilterGroup)AdjustActivity.this.gpuImageView.getFilter()).getFilters()) {
                if ((filter instanceof GPUImageHighlightShadowFilter))
                {
                  ((GPUImageHighlightShadowFilter)filter).setShadows(shadows);
                  found = true;
                }
              }
            }
            if (!found)
            {
              // If Shadow moves first, highlights start at 1.0 and a later Highlight change
              // updates this same filter.
              filterGroup.addFilter(new GPUImageHighlightShadowFilter(shadows, 1.0F));
              AdjustActivity.this.gpuImageView.setFilter(filterGroup);
            }
            AdjustActivity.this.gpuImageView.requestRender();
            break;
          }
        default:
          break;
        }
      }
    });
    this.toolContainer.addView(this.brightBar);
  }
  
  /**
   * Builds the color bar, whose red, green, blue, hue and temperature sliders edit filters in the
   * captured group.
   */
  void showColorBar()
  {
    clearBars();
    LinkedList<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
    // Color adjustments join the group already shown, so edits from other bars are kept.
    final GPUImageFilterGroup filterGroup = (this.gpuImageView.getFilter() instanceof GPUImageFilterGroup) ? (GPUImageFilterGroup)this.gpuImageView.getFilter() : new GPUImageFilterGroup(filters);
    this.colorBar = new Bar_BMenu_Editor_Color(this);
    this.colorBar.setOnMenuClickListener(new Bar_BMenu_Editor_Color.ColorMenuListener()
    {
      @Override
      public void onItemValueChanged(Bar_BMenu_Editor_Color.ColorBMenuItem item, int value)
      {
        // Same vignette reset as the bright bar, before any channel is touched.
        if ((AdjustActivity.this.gpuImageView.getFilter() instanceof GPUImageVignetteFilter)) {
          AdjustActivity.this.gpuImageView.setFilter(AdjustActivity.this.noFilter);
        }
        switch (item)
        {
        case RChannel:
          {
            float red = AdjustValues.toRed(value);
            Boolean found = false;
            if (!(AdjustActivity.this.gpuImageView.getFilter() instanceof GPUImageNoFilter))
            {
              for (GPUImageFilter filter : ((GPUImageFilterGroup)AdjustActivity.this.gpuImageView.getFilter()).getFilters()) {
                if ((filter instanceof GPUImageRGBFilter))
                {
                  ((GPUImageRGBFilter)filter).setRed(red);
                  found = true;
                }
              }
            }
            if (!found)
            {
              // The three channel cases share one RGB filter: a first red change of r adds (r,
              // 1.0, 1.0), and a later green change finds that filter and sets only green, keeping
              // r.
              filterGroup.addFilter(new GPUImageRGBFilter(red, 1.0F, 1.0F));
              AdjustActivity.this.gpuImageView.setFilter(filterGroup);
            }
            AdjustActivity.this.gpuImageView.requestRender();
            break;
          }
        case GChannel:
          {
            float green = AdjustValues.toGreen(value);
            Boolean found = false;
            if (!(AdjustActivity.this.gpuImageView.getFilter() instanceof GPUImageNoFilter))
            {
              for (GPUImageFilter filter : ((GPUImageFilterGroup)AdjustActivity.this.gpuImageView.getFilter()).getFilters()) {
                if ((filter instanceof GPUImageRGBFilter))
                {
                  ((GPUImageRGBFilter)filter).setGreen(green);
                  found = true;
                }
              }
            }
            if (!found)
            {
              // Created with red and blue at 1.0 only when no RGB filter exists yet in the group.
              filterGroup.addFilter(new GPUImageRGBFilter(1.0F, green, 1.0F));
              AdjustActivity.this.gpuImageView.setFilter(filterGroup);
            }
            AdjustActivity.this.gpuImageView.requestRender();
            break;
          }
        case BChannel:
          {
            float blue = AdjustValues.toBlue(value);
            Boolean found = false;
            if (!(AdjustActivity.this.gpuImageView.getFilter() instanceof GPUImageNoFilter))
            {
              for (GPUImageFilter filter : ((GPUImageFilterGroup)AdjustActivity.this.gpuImageView.getFilter()).getFilters()) {
                if ((filter instanceof GPUImageRGBFilter))
                {
                  ((GPUImageRGBFilter)filter).setBlue(blue);
                  found = true;
                }
              }
            }
            if (!found)
            {
              // Created with red and green at 1.0 only when no RGB filter exists yet in the group.
              filterGroup.addFilter(new GPUImageRGBFilter(1.0F, 1.0F, blue));
              AdjustActivity.this.gpuImageView.setFilter(filterGroup);
            }
            AdjustActivity.this.gpuImageView.requestRender();
            break;
          }
        case Hue:
          {
            float hue = AdjustValues.toHue(value);
            Boolean found = false;
            if (!(AdjustActivity.this.gpuImageView.getFilter() instanceof GPUImageNoFilter))
            {
              for (GPUImageFilter filter : ((GPUImageFilterGroup)AdjustActivity.this.gpuImageView.getFilter()).getFilters()) {
                if ((filter instanceof GPUImageHueFilter))
                {
                  ((GPUImageHueFilter)filter).setHue(hue);
                  found = true;
                }
              }
            }
            if (!found)
            {
              // A hue filter is added only once; later hue changes update it through setHue.
              filterGroup.addFilter(new GPUImageHueFilter(hue));
              AdjustActivity.this.gpuImageView.setFilter(filterGroup);
            }
            AdjustActivity.this.gpuImageView.requestRender();
            break;
          }
        case Temperature:
          {
            float temperature = AdjustValues.toTemperature(value);
            Boolean found = false;
            if (!(AdjustActivity.this.gpuImageView.getFilter() instanceof GPUImageNoFilter))
            {
              for (GPUImageFilter filter : ((GPUImageFilterGroup)AdjustActivity.this.gpuImageView.getFilter()).getFilters()) {
                if ((filter instanceof GPUImageWhiteBalanceFilter))
                {
                  ((GPUImageWhiteBalanceFilter)filter).setTemperature(temperature);
                  found = true;
                }
              }
            }
            if (!found)
            {
              // The white balance filter is added on the first temperature change and updated in
              // place after that.
              filterGroup.addFilter(new GPUImageWhiteBalanceFilter(temperature));
              AdjustActivity.this.gpuImageView.setFilter(filterGroup);
            }
            AdjustActivity.this.gpuImageView.requestRender();
            break;
          }
        default:
          break;
        }
      }
    });
    this.toolContainer.addView(this.colorBar);
  }
  
  /**
   * Empties the tool container, releases the bright and color bars and drops all bar references;
   * each check against null lets it run any number of times, including before any bar exists.
   */
  void clearBars()
  {
    this.toolContainer.removeAllViews();
    if (this.brightBar != null)
    {
      this.brightBar.release();
      this.brightBar = null;
    }
    if (this.colorBar != null)
    {
      this.colorBar.release();
      this.colorBar = null;
    }
    if (this.shadowBar != null) {
      this.shadowBar = null;
    }
  }
  
  /**
   * Builds the third tab's bar, whose Sharpen and Saturation sliders edit filters in the captured
   * group.
   */
  void showSharpenBar()
  {
    clearBars();
    LinkedList<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
    // Reuses the view's group when there is one, so sharpen and saturation join the bright and
    // color edits.
    final GPUImageFilterGroup filterGroup = (this.gpuImageView.getFilter() instanceof GPUImageFilterGroup) ? (GPUImageFilterGroup)this.gpuImageView.getFilter() : new GPUImageFilterGroup(filters);
    this.shadowBar = new Bar_Bmenu_Adjust_Shadow(this);
    this.shadowBar.setOnMenuClickListener(new Bar_Bmenu_Adjust_Shadow.ShadowMenuListener()
    {
      @Override
      public void onItemValueChanged(Bar_Bmenu_Adjust_Shadow.ShadowBMenuItem item, int value)
      {
        // Same vignette reset as the other bars before adjusting.
        if ((AdjustActivity.this.gpuImageView.getFilter() instanceof GPUImageVignetteFilter)) {
          AdjustActivity.this.gpuImageView.setFilter(AdjustActivity.this.noFilter);
        }
        switch (item)
        {
        case Sharpen:
          {
            float sharpness = AdjustValues.toSharpness(value);
            Boolean found = false;
            if (!(AdjustActivity.this.gpuImageView.getFilter() instanceof GPUImageNoFilter))
            {
              // Every sharpen filter in the group gets the new value, because the loop does not
              // stop at the first match.
              for (GPUImageFilter filter : ((GPUImageFilterGroup)AdjustActivity.this.gpuImageView.getFilter()).getFilters()) {
                if ((filter instanceof GPUImageSharpenFilter))
                {
                  ((GPUImageSharpenFilter)filter).setSharpness(sharpness);
                  found = true;
                }
              }
            }
            if (!found)
            {
              // Added to the group only on the first sharpen change; the view is set to the group
              // again in case it showed noFilter.
              filterGroup.addFilter(new GPUImageSharpenFilter(sharpness));
              AdjustActivity.this.gpuImageView.setFilter(filterGroup);
            }
            AdjustActivity.this.gpuImageView.requestRender();
            break;
          }
        case Saturation:
          {
            float saturation = AdjustValues.toSaturation(value);
            Boolean found = false;
            if (!(AdjustActivity.this.gpuImageView.getFilter() instanceof GPUImageNoFilter))
            {
              for (GPUImageFilter filter : ((GPUImageFilterGroup)AdjustActivity.this.gpuImageView.getFilter()).getFilters()) {
                if ((filter instanceof GPUImageSaturationFilter))
                {
                  ((GPUImageSaturationFilter)filter).setSaturation(saturation);
                  found = true;
                }
              }
            }
            if (!found)
            {
              // Added only when the group holds no saturation filter; later changes call
              // setSaturation on the one found.
              filterGroup.addFilter(new GPUImageSaturationFilter(saturation));
              AdjustActivity.this.gpuImageView.setFilter(filterGroup);
            }
            AdjustActivity.this.gpuImageView.requestRender();
            break;
          }
        default:
          break;
        }
      }
    });
    this.toolContainer.addView(this.shadowBar);
  }
  
  /**
   * One value per tab; each maps to a layout, an icon pair and a show...Bar method.
   */
  private static enum SelectTab
  {
    BRIGHT,
    COLOR,
    SHARPEN
  }
}
