/*
 * Hosts an automatic beauty editor that filters a mutable copy of the shared mask bitmap and shows
 * the result in a zoomable view. Each control tap updates its labels and asks BeautyFilterManager
 * for a filter. The filter runs with AsyncGPUFilter on the unfiltered base bitmap, and applyResult
 * swaps the output in. A loading dialog and a click-blocking overlay stay up from the tap until
 * the result arrives. Lighten and darken are mutually exclusive. The initializing flag stops the
 * checkbox syncing done during setup from running filters, and on confirm the displayed bitmap is
 * handed back through MaskBitmaps.outlineBitmap.
 */
package com.miribex.prettycamera.activity.beauty;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miribex.libbeautycommon.data.MaskBitmaps;
import com.miribex.prettycamera.utils.ToastUtils;
import com.miribex.prettycamera.view.LoadingView;
import com.miribex.prettycamera.view.facemask.LandmarkData;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;
import it.sephiroth.android.library.imagezoom.graphics.IBitmapDrawable;

import org.obvivex.lib.filter.OnPostFilteredListener;
import org.obvivex.lib.filter.gpu.AsyncGPUFilter;
import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

import photo.beautycamera.selfie.prettycamera.R;

import pl.droidsonroids.gif.GifImageView;

/**
 * 自动美化
 */
public class AutoBeautyActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Set clickable when a filter starts and cleared in applyResult when its result is shown, so
     * it is clickable exactly while a run is pending.
     */
    private FrameLayout preventClickLayout;
    private ImageViewTouch zoomImageView;
    private ImageView smoothImageView;
    private CheckBox acneCheckBox, enlargeCheckBox, brightenCheckBox, concealerCheckBox;
    private CheckBox slimCheckBox, satinCheckBox;
    private TextView smoothText,
            acneText,
            enlargeText,
            brightenText,
            concealerText,
            slimText,
            satinText;

    private TextView smoothLevelText;

    private TextView lightenText,
            lightenSwitchText;
    private CheckBox lightenCheckBox;

    private TextView darkenText,
            darkenSwitchText;
    private CheckBox darkenCheckBox;

    private TextView acneSwitchText,
            enlargeSwitchText,
            brightenSwitchText,
            concealerSwitchText,
            slimSwitchText,
            satinSwitchText;
    /**
     * Looked up in bindViews but not used anywhere else in this class.
     */
    private GifImageView loadingGifView;

    /**
     * Unfiltered source that every filter run starts from, so each result replaces the previous
     * one instead of building on it; it is also what the compare button shows.
     */
    private Bitmap baseBitmap;
    /**
     * Latest filter output; null until the first filter completes.
     */
    private Bitmap processedBitmap;
    /**
     * Mutable ARGB_8888 copy of MaskBitmaps.maskBitmap; baseBitmap refers to this same object.
     */
    private Bitmap workingCopy;

    /**
     * Smooth level in the range 0 to 3; the default is replaced by the manager's level in
     * refreshSwitchStates.
     */
    private int smoothLevel = 2;
    /**
     * Mirrors the lighten checkbox so its click handler can undo the checkbox's own automatic
     * toggle; replaced from the manager at startup.
     */
    private boolean lightenOn = true;
    private boolean darkenOn = false;
    private Dialog loadingDialog;

    /**
     * True from construction until onResume, so the setChecked calls made by refreshSwitchStates
     * during onCreate update labels and the manager without showing the loader or running a
     * filter.
     */
    private boolean initializing = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_auto_beauty);
        // Views must be bound before loadSourceImage, which writes into zoomImageView; baseBitmap
        // is still null while bindViews syncs the checkboxes, which is acceptable only because
        // initializing suppresses filter runs.
        bindViews();
        loadSourceImage();
    }

    @Override
    protected void onDestroy() {
        // Clears the shared landmark state before the activity is torn down.
        LandmarkData.reset();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // From here on, every checkbox change shows the loader and runs a filter.
        initializing = false;
    }

    /**
     * Common completion callback for every filter run: it stores the output, shows it, dismisses
     * the loader and clears the overlay.
     */
    private void applyResult(Bitmap bitmap) {
        processedBitmap = bitmap;
        // Passing the current display matrix keeps the user's zoom and pan when the bitmap is
        // swapped; ZOOM_INVALID is passed for both zoom bounds.
        zoomImageView.setImageBitmap(processedBitmap, zoomImageView.getDisplayMatrix(), ImageViewTouchBase.ZOOM_INVALID, ImageViewTouchBase.ZOOM_INVALID);
        hideLoading();
        preventClickLayout.setClickable(false);
    }

    private void loadSourceImage() {
        // Without a usable source bitmap there is nothing to edit, so the activity closes at once.
        if (MaskBitmaps.maskBitmap == null || MaskBitmaps.maskBitmap.isRecycled()) {
            finish();
            return;
        }
        // Copies into a mutable bitmap so the shared mask bitmap is left untouched by this screen.
        workingCopy = MaskBitmaps.maskBitmap.copy(Bitmap.Config.ARGB_8888, true);
        baseBitmap = workingCopy;
        zoomImageView.setImageBitmap(baseBitmap);
    }

    /**
     * Creates the dialog lazily and only shows it if it is not already visible, so repeated taps
     * do not stack dialogs.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, R.style.CustomDialog);
            loadingDialog.setContentView(new LoadingView(this));
            // Not cancelable, so back cannot dismiss it while a filter is running; only
            // hideLoading closes it.
            loadingDialog.setCancelable(false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            // Dropping the reference means the next showLoading builds a fresh dialog.
            loadingDialog = null;
        }
    }

    private void bindViews() {
        loadingGifView = (GifImageView) findViewById(R.id.gif_loading);
        zoomImageView = (ImageViewTouch) findViewById(R.id.ivt_main);
        preventClickLayout = (FrameLayout) findViewById(R.id.fl_prevent_mistake_click);
        findViewById(R.id.iv_bottom_cancel).setOnClickListener(this);//返回
        findViewById(R.id.iv_bottom_ok).setOnClickListener(this);//确定
        findViewById(R.id.iv_help).setOnClickListener(this);//帮助

        final ImageView compareView = (ImageView) findViewById(R.id.iv_compare);
        // Press-and-hold compare: while the finger is down the unfiltered base is shown, and on
        // release the filtered result is restored.
        compareView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    zoomImageView.setImageBitmap(baseBitmap, zoomImageView.getDisplayMatrix(), ImageViewTouchBase.ZOOM_INVALID, ImageViewTouchBase.ZOOM_INVALID);
                    compareView.setPressed(true);
                    // Consuming ACTION_DOWN is what makes the view receive the later ACTION_UP or
                    // ACTION_CANCEL.
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (processedBitmap != null && !processedBitmap.isRecycled()) {
                        zoomImageView.setImageBitmap(processedBitmap, zoomImageView.getDisplayMatrix(), ImageViewTouchBase.ZOOM_INVALID, ImageViewTouchBase.ZOOM_INVALID);
                    } else {
                        zoomImageView.setImageBitmap(workingCopy, zoomImageView.getDisplayMatrix(), ImageViewTouchBase.ZOOM_INVALID, ImageViewTouchBase.ZOOM_INVALID);
                    }
                    compareView.setPressed(false);
                    return true;
                }
                return false;
            }
        });

        smoothImageView = (ImageView) findViewById(R.id.iv_auto_smooth);
        // Each ll_auto_* row is a larger tap target routed to onClick; for the six plain switches
        // it toggles the checkbox, which then fires onCheckedChanged.
        findViewById(R.id.ll_auto_smooth).setOnClickListener(this);
        smoothLevelText = (TextView) findViewById(R.id.tv_bottom_smooth_level);
        smoothText = (TextView) findViewById(R.id.tv_bottom_smooth);

        findViewById(R.id.ll_auto_lighten).setOnClickListener(this);
        findViewById(R.id.ll_auto_darken).setOnClickListener(this);
        findViewById(R.id.ll_auto_acne).setOnClickListener(this);
        findViewById(R.id.ll_auto_enlarge).setOnClickListener(this);
        findViewById(R.id.ll_auto_brighten).setOnClickListener(this);
        findViewById(R.id.ll_auto_concealer).setOnClickListener(this);
        findViewById(R.id.ll_auto_slim).setOnClickListener(this);
        findViewById(R.id.ll_auto_satin).setOnClickListener(this);

        lightenCheckBox = (CheckBox) findViewById(R.id.cb_auto_lighten);
        lightenCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox has already flipped itself before onClick runs, so this restores
                // the state held in lightenOn and lets toggleLighten decide the new state.
                lightenCheckBox.setChecked(lightenOn);
                toggleLighten();
            }
        });
        lightenText = (TextView) findViewById(R.id.tv_bottom_lighten);
        lightenSwitchText = (TextView) findViewById(R.id.tv_bottom_lighten_switch);


        darkenCheckBox = (CheckBox) findViewById(R.id.cb_auto_darken);
        darkenCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same restore as the lighten checkbox: it undoes the automatic flip so
                // toggleDarken alone sets the state.
                darkenCheckBox.setChecked(darkenOn);
                toggleDarken();
            }
        });
        darkenText = (TextView) findViewById(R.id.tv_bottom_darken);
        darkenSwitchText = (TextView) findViewById(R.id.tv_bottom_darken_switch);

        acneCheckBox = (CheckBox) findViewById(R.id.cb_auto_acne);
        // This listener fires on setChecked calls too, including the ones in refreshSwitchStates
        // at startup.
        acneCheckBox.setOnCheckedChangeListener(this);
        acneText = (TextView) findViewById(R.id.tv_bottom_acne);
        acneSwitchText = (TextView) findViewById(R.id.tv_bottom_acne_switch);

        enlargeCheckBox = (CheckBox) findViewById(R.id.cb_auto_enlarge);
        enlargeCheckBox.setOnCheckedChangeListener(this);
        enlargeText = (TextView) findViewById(R.id.tv_bottom_enlarge);
        enlargeSwitchText = (TextView) findViewById(R.id.tv_bottom_enlarge_switch);

        brightenCheckBox = (CheckBox) findViewById(R.id.cb_auto_brighten);
        brightenCheckBox.setOnCheckedChangeListener(this);
        brightenText = (TextView) findViewById(R.id.tv_bottom_brighten);
        brightenSwitchText = (TextView) findViewById(R.id.tv_bottom_brighten_switch);

        concealerCheckBox = (CheckBox) findViewById(R.id.cb_auto_concealer);
        concealerCheckBox.setOnCheckedChangeListener(this);
        concealerText = (TextView) findViewById(R.id.tv_bottom_concealer);
        concealerSwitchText = (TextView) findViewById(R.id.tv_bottom_concealer_switch);

        slimCheckBox = (CheckBox) findViewById(R.id.cb_auto_slim);
        slimCheckBox.setOnCheckedChangeListener(this);
        slimText = (TextView) findViewById(R.id.tv_bottom_slim);
        slimSwitchText = (TextView) findViewById(R.id.tv_bottom_slim_switch);

        satinCheckBox = (CheckBox) findViewById(R.id.cb_auto_satin);
        satinCheckBox.setOnCheckedChangeListener(this);
        satinText = (TextView) findViewById(R.id.tv_bottom_satin);
        satinSwitchText = (TextView) findViewById(R.id.tv_bottom_satin_switch);

        // Must run after every view above is bound, because it writes to all of them.
        refreshSwitchStates();
    }

    /**
     * Pulls the current settings from the BeautyFilterManager singleton into the UI, so the screen
     * reopens with the last choices.
     */
    private void refreshSwitchStates() {
        smoothLevel = BeautyFilterManager.getInstance().getLevel();
        // Picks the icon for levels 0, 1 and 2, and uses smooth_3 for any other value.
        smoothImageView.setImageResource(smoothLevel == 0 ? R.drawable.smooth : smoothLevel == 1 ? R.drawable.smooth_1 : smoothLevel == 2 ? R.drawable.smooth_2 : R.drawable.smooth_3);
        smoothLevelText.setText(String.valueOf(smoothLevel));
        // Level 0 counts as off: the label uses the unchecked colours; any other level uses the
        // checked colour.
        smoothText.setTextColor(getResources().getColor(smoothLevel == 0 ? R.color.main_bottom_tv : R.color.bottom_tv_checked));
        smoothLevelText.setTextColor(getResources().getColor(smoothLevel == 0 ? R.color.bottom_switch_unchecked : R.color.bottom_tv_checked));

        darkenOn = BeautyFilterManager.getInstance().isBlackEnabled();
        // The lighten and darken checkboxes use click listeners, not OnCheckedChangeListener, so
        // these setChecked calls only update their look.
        darkenCheckBox.setChecked(darkenOn);
        darkenCheckBox.setBackgroundResource(darkenOn ? R.drawable.darken_checked : R.drawable.darken);
        darkenSwitchText.setText(getString(darkenOn ? R.string.switch_on : R.string.switch_off));
        darkenSwitchText.setTextColor(getResources().getColor(darkenOn ? R.color.bottom_tv_checked : R.color.bottom_switch_unchecked));
        darkenText.setTextColor(getResources().getColor(darkenOn ? R.color.bottom_tv_checked : R.color.main_bottom_tv));

        lightenOn = BeautyFilterManager.getInstance().isWhiteEnabled();
        lightenCheckBox.setChecked(lightenOn);
        lightenCheckBox.setBackgroundResource(lightenOn ? R.drawable.lighten_checked : R.drawable.lighten);
        lightenSwitchText.setText(getString(lightenOn ? R.string.switch_on : R.string.switch_off));
        lightenSwitchText.setTextColor(getResources().getColor(lightenOn ? R.color.bottom_tv_checked : R.color.bottom_switch_unchecked));
        lightenText.setTextColor(getResources().getColor(lightenOn ? R.color.bottom_tv_checked : R.color.main_bottom_tv));

        // These six checkboxes do have this class as their change listener, so each call that
        // changes a state runs onCheckedChanged while initializing is still true.
        acneCheckBox.setChecked(BeautyFilterManager.getInstance().isSmoothEnabled());
        enlargeCheckBox.setChecked(BeautyFilterManager.getInstance().isContrastEnabled());
        brightenCheckBox.setChecked(BeautyFilterManager.getInstance().isSharpenEnabled());
        concealerCheckBox.setChecked(BeautyFilterManager.getInstance().isToneEnabled());
        slimCheckBox.setChecked(BeautyFilterManager.getInstance().isWhitenEnabled());
        satinCheckBox.setChecked(BeautyFilterManager.getInstance().isVignetteEnabled());
    }

    /**
     * Darken can only be switched on by tapping: if it is already on the call returns, so tapping
     * it again does not turn it off.
     */
    private void toggleDarken() {
        if (darkenOn) return;
        showLoading();
        preventClickLayout.setClickable(true);
        // Switching darken on turns lighten off in the UI; only setBlackEnabled is sent to the
        // manager for this change.
        if (lightenOn) {
            lightenOn = false;
            lightenCheckBox.setChecked(false);
            lightenCheckBox.setBackgroundResource(R.drawable.lighten);
            lightenSwitchText.setText(getString(R.string.switch_off));
            lightenSwitchText.setTextColor(getResources().getColor(R.color.bottom_switch_unchecked));
            lightenText.setTextColor(getResources().getColor(R.color.main_bottom_tv));
        }
        // Because of the early return, darkenOn is always false here, so this sets it to true.
        darkenOn = !darkenOn;
        // The click handler has already reset the checkbox to the old false state, so toggle()
        // leaves it checked.
        darkenCheckBox.toggle();
        darkenCheckBox.setBackgroundResource(darkenOn ? R.drawable.darken_checked : R.drawable.darken);
        darkenSwitchText.setText(getString(darkenOn ? R.string.switch_on : R.string.switch_off));
        darkenSwitchText.setTextColor(getResources().getColor(darkenOn ? R.color.bottom_tv_checked : R.color.bottom_switch_unchecked));
        darkenText.setTextColor(getResources().getColor(darkenOn ? R.color.bottom_tv_checked : R.color.main_bottom_tv));
        // The manager call records the new darken state and returns the filter that is applied to
        // the base bitmap.
        AsyncGPUFilter.executeAsyncFilter(baseBitmap, BeautyFilterManager.getInstance().setBlackEnabled(darkenOn), new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap bitmap) {
                applyResult(bitmap);
            }
        });
    }

    /**
     * Mirror of toggleDarken: lighten can only be switched on by tapping, and doing so turns
     * darken off in the UI.
     */
    private void toggleLighten() {
        if (lightenOn) return;
        showLoading();
        preventClickLayout.setClickable(true);
        if (darkenOn) {
            darkenOn = false;
            darkenCheckBox.setChecked(false);
            darkenCheckBox.setBackgroundResource(R.drawable.darken);
            darkenSwitchText.setText(getString(R.string.switch_off));
            darkenSwitchText.setTextColor(getResources().getColor(R.color.bottom_switch_unchecked));
            darkenText.setTextColor(getResources().getColor(R.color.main_bottom_tv));
        }
        // lightenOn is always false at this point, so the flag and the checkbox both end up on.
        lightenOn = !lightenOn;
        lightenCheckBox.toggle();
        lightenCheckBox.setBackgroundResource(lightenOn ? R.drawable.lighten_checked : R.drawable.lighten);
        lightenSwitchText.setText(getString(lightenOn ? R.string.switch_on : R.string.switch_off));
        lightenSwitchText.setTextColor(getResources().getColor(lightenOn ? R.color.bottom_tv_checked : R.color.bottom_switch_unchecked));
        lightenText.setTextColor(getResources().getColor(lightenOn ? R.color.bottom_tv_checked : R.color.main_bottom_tv));
        // Only setWhiteEnabled is sent to the manager for this change.
        AsyncGPUFilter.executeAsyncFilter(baseBitmap, BeautyFilterManager.getInstance().setWhiteEnabled(lightenOn), new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap bitmap) {
                applyResult(bitmap);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Fades out instead of using the default activity transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Shared handler for the six plain switches; b is the new checked state and picks both the
     * label texts and the value passed to the manager.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Skipped during setup so that syncing from the manager does not block the screen.
        if (!initializing) {
            showLoading();
            preventClickLayout.setClickable(true);
        }
        // Each case replaces this with the filter returned by the manager setter for that switch;
        // the same call also stores the new state in the manager.
        GPUImageFilter filter = null;
        switch (compoundButton.getId()) {
            case R.id.cb_auto_acne:
                acneSwitchText.setText(getString(b ? R.string.switch_on : R.string.switch_off));
                acneSwitchText.setTextColor(getResources().getColor(b ? R.color.bottom_tv_checked : R.color.bottom_switch_unchecked));
                acneText.setTextColor(getResources().getColor(b ? R.color.bottom_tv_checked : R.color.main_bottom_tv));
                // The acne switch is wired to setSmoothEnabled; the cases below pair each switch
                // with a differently named manager setter in the same way.
                filter = BeautyFilterManager.getInstance().setSmoothEnabled(b);
                break;
            case R.id.cb_auto_enlarge:
                enlargeSwitchText.setText(getString(b ? R.string.switch_on : R.string.switch_off));
                enlargeSwitchText.setTextColor(getResources().getColor(b ? R.color.bottom_tv_checked : R.color.bottom_switch_unchecked));
                enlargeText.setTextColor(getResources().getColor(b ? R.color.bottom_tv_checked : R.color.main_bottom_tv));
                filter = BeautyFilterManager.getInstance().setContrastEnabled(b);
                break;
            case R.id.cb_auto_brighten:
                brightenSwitchText.setText(getString(b ? R.string.switch_on : R.string.switch_off));
                brightenSwitchText.setTextColor(getResources().getColor(b ? R.color.bottom_tv_checked : R.color.bottom_switch_unchecked));
                brightenText.setTextColor(getResources().getColor(b ? R.color.bottom_tv_checked : R.color.main_bottom_tv));
                filter = BeautyFilterManager.getInstance().setSharpenEnabled(b);
                break;
            case R.id.cb_auto_concealer:
                concealerSwitchText.setText(getString(b ? R.string.switch_on : R.string.switch_off));
                concealerSwitchText.setTextColor(getResources().getColor(b ? R.color.bottom_tv_checked : R.color.bottom_switch_unchecked));
                concealerText.setTextColor(getResources().getColor(b ? R.color.bottom_tv_checked : R.color.main_bottom_tv));
                filter = BeautyFilterManager.getInstance().setToneEnabled(b);
                break;
            case R.id.cb_auto_slim:
                slimSwitchText.setText(getString(b ? R.string.switch_on : R.string.switch_off));
                slimSwitchText.setTextColor(getResources().getColor(b ? R.color.bottom_tv_checked : R.color.bottom_switch_unchecked));
                slimText.setTextColor(getResources().getColor(b ? R.color.bottom_tv_checked : R.color.main_bottom_tv));
                filter = BeautyFilterManager.getInstance().setWhitenEnabled(b);
                break;
            case R.id.cb_auto_satin:
                satinSwitchText.setText(getString(b ? R.string.switch_on : R.string.switch_off));
                satinSwitchText.setTextColor(getResources().getColor(b ? R.color.bottom_tv_checked : R.color.bottom_switch_unchecked));
                satinText.setTextColor(getResources().getColor(b ? R.color.bottom_tv_checked : R.color.main_bottom_tv));
                filter = BeautyFilterManager.getInstance().setVignetteEnabled(b);
                break;
        }
        // During setup the manager state is still updated above, but no filter is applied.
        if (!initializing)
            AsyncGPUFilter.executeAsyncFilter(baseBitmap, filter, new OnPostFilteredListener() {
                @Override
                public void postFiltered(Bitmap bitmap) {
                    applyResult(bitmap);
                }
            });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_bottom_cancel:
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.iv_bottom_ok:
                // Takes whatever bitmap the zoom view is showing, which is the latest filtered
                // result, or the base if no filter has finished.
                MaskBitmaps.outlineBitmap = ((IBitmapDrawable) zoomImageView.getDrawable()).getBitmap();
                // The caller reads the edited bitmap from MaskBitmaps.outlineBitmap after this
                // result arrives.
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                break;
            case R.id.iv_help:
                ToastUtils.showToast(getString(R.string.help));
                break;
            case R.id.ll_auto_smooth:
                showLoading();
                preventClickLayout.setClickable(true);
                //美化level0-3
                smoothLevel++;
                if (smoothLevel > 3) {
                    smoothLevel = 0;
                }

                smoothImageView.setImageResource(smoothLevel == 0 ? R.drawable.smooth : smoothLevel == 1 ? R.drawable.smooth_1 : smoothLevel == 2 ? R.drawable.smooth_2 : R.drawable.smooth_3);
                smoothLevelText.setText(String.valueOf(smoothLevel));
                smoothText.setTextColor(getResources().getColor(smoothLevel == 0 ? R.color.main_bottom_tv : R.color.bottom_tv_checked));
                smoothLevelText.setTextColor(getResources().getColor(smoothLevel == 0 ? R.color.bottom_switch_unchecked : R.color.bottom_tv_checked));
                // setLevel stores the new level in the manager and returns the filter for it,
                // which is applied to the base bitmap.
                AsyncGPUFilter.executeAsyncFilter(baseBitmap, BeautyFilterManager.getInstance().setLevel(smoothLevel), new OnPostFilteredListener() {
                    @Override
                    public void postFiltered(Bitmap bitmap) {
                        applyResult(bitmap);
                    }
                });
                break;
            case R.id.ll_auto_lighten:
                toggleLighten();
                break;
            case R.id.ll_auto_darken:
                toggleDarken();
                break;
            case R.id.ll_auto_acne:
                // toggle() fires onCheckedChanged, which updates the labels and runs the filter,
                // so the row and the checkbox act the same way.
                acneCheckBox.toggle();
                break;
            case R.id.ll_auto_enlarge:
                enlargeCheckBox.toggle();
                break;
            case R.id.ll_auto_brighten:
                brightenCheckBox.toggle();
                break;
            case R.id.ll_auto_concealer:
                concealerCheckBox.toggle();
                break;
            case R.id.ll_auto_slim:
                slimCheckBox.toggle();
                break;
            case R.id.ll_auto_satin:
                satinCheckBox.toggle();
                break;
        }
    }
}
