/*
 * Lets the user tint a copy of the shared mask bitmap with a foundation color picked from a
 * thumbnail list and set its strength with a vertical slider. initBitmaps copies
 * MaskBitmaps.maskBitmap; the first pick other than index 0 builds a FoundationFilter with a
 * blurred region mask made from that copy. Each later pick or slider release reruns the filter
 * synchronously on the unfiltered copy and shows the result. Index 0 means no foundation: ok then
 * returns the unfiltered copy through MaskBitmaps.outlineBitmap, and otherwise renders once more.
 */
package com.miribex.prettycamera.activity.beauty;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miribex.libbeautycommon.data.MaskBitmaps;
import com.miribex.libbeautycommon.facebeauty.MathUtil;
import com.miribex.libbeautycommon.facebeauty.TextResourceReader2;
import com.miribex.libbeautycommon.mask.BlurredRegionMask;
import com.miribex.libbeautycommon.mask.MaskGenerator;
import com.miribex.libbeautycommon.view.VerticalSeekBar;
import com.miribex.libmakeup.adpter.CircleThumbListAdapter;
import com.miribex.libmakeup.brow.FoundationFilter;
import com.miribex.libmakeup.material.FoundationThumbProvider;
import com.miribex.libmakeup.material.LightColorPalette;
import com.miribex.libmakeup.material.PaletteColors;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import org.obvivex.lib.filter.gpu.AsyncGpuFliterUtil;

import photo.beautycamera.selfie.prettycamera.R;

/**
 * Foundation
 * 涂抹粉底
 */

public class SearFoundationActivity extends AppCompatActivity implements View.OnClickListener, CircleThumbListAdapter.ItemClickListener {

    private Bitmap srcBitmap;
    private ImageViewTouch imageTouch;
    private ImageView srcImage;

    private CircleThumbListAdapter thumbAdapter;
    private FoundationFilter foundationFilter;
    private VerticalSeekBar verticalSeekBar;
    private TextView progressText;
    private TextView progressValueText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sear_foundation);
        initViews();
        // initBitmaps runs after initViews because it fills imageTouch and srcImage.
        initBitmaps();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initBitmaps() {
        // Requires MaskBitmaps.maskBitmap to be set and not recycled; the copy is the unfiltered
        // input to every render.
        srcBitmap = MaskBitmaps.maskBitmap.copy(Bitmap.Config.ARGB_8888, true);
        imageTouch.setImageBitmap(srcBitmap);
        srcImage.setImageBitmap(srcBitmap);
    }

    private void initViews() {
        ((TextView) findViewById(R.id.tv_name_foundation)).setText("Foundation");
        progressText = (TextView) findViewById(meltavik.best.libfacestickercamera.R.id.tv_progress);
        imageTouch = (ImageViewTouch) findViewById(R.id.ivt_main);
        srcImage = (ImageView) findViewById(R.id.iv_src);
        final ImageView ivCompare = (ImageView) findViewById(R.id.iv_compare);
        // Holding compare overlays the unfiltered copy using the zoom view's matrix; consuming the
        // down event keeps up and cancel coming to this listener.
        ivCompare.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    srcImage.setImageMatrix(imageTouch.getImageViewMatrix());
                    srcImage.setVisibility(View.VISIBLE);
                    ivCompare.setPressed(true);
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    srcImage.setVisibility(View.GONE);
                    ivCompare.setPressed(false);
                    return true;
                }
                return false;
            }
        });
        findViewById(meltavik.best.libfacestickercamera.R.id.iv_bottom_cancel).setOnClickListener(this);
        findViewById(meltavik.best.libfacestickercamera.R.id.iv_bottom_ok).setOnClickListener(this);

        verticalSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_founfation_ratio);
        progressValueText = (TextView) findViewById(R.id.txt_seekbar_progress);
        // Starts at 60, the same progress applyFoundation maps for a new filter, so the slider
        // matches the first render.
        verticalSeekBar.setProgress(60);
        verticalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // While dragging only the number label changes; the image is rendered when the
                // drag ends.
                if (progressValueText.getVisibility() != View.VISIBLE)
                    progressValueText.setVisibility(View.VISIBLE);
                progressValueText.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // A second tracking listener on VerticalSeekBar; its stop callback, not the standard
        // listener's, does the render.
        verticalSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.SeekBarTrackingListener() {
            @Override
            public void onStartTrackingTouch(VerticalSeekBar verticalSeekBar) {

            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar bar) {
                progressValueText.setVisibility(View.GONE);
                int progress = bar.getProgress();
                // Maps the progress with bounds 0 and 0.15 through MathUtil, then filters
                // synchronously on the calling thread.
                foundationFilter.setRatio(MathUtil.mapProgress(progress, 0, 0.15f));
                Bitmap bitmap1 = AsyncGpuFliterUtil.filter(srcBitmap, foundationFilter, false);
                imageTouch.setImageBitmap(bitmap1);
            }
        });
        FoundationThumbProvider foundationThumbProvider = new FoundationThumbProvider(this);

        RecyclerView recyclerView = (RecyclerView) findViewById(meltavik.best.libfacestickercamera.R.id.list_lipstick_color);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        thumbAdapter = new CircleThumbListAdapter(this, foundationThumbProvider);
        recyclerView.setAdapter(thumbAdapter);
        thumbAdapter.setItemClickListener(this);
    }

    /**
     * The filter is built once; later calls change only the color, so a strength set by the slider
     * carries over to the next pick.
     */
    public void applyFoundation(int whichFoundation) {
        if (foundationFilter == null) {
            String foundationShader = TextResourceReader2.readRawResource(this, meltavik.best.libfacestickercamera.R.raw.smear_foundation);
            foundationFilter = new FoundationFilter(foundationShader);
            foundationFilter.setRatio(MathUtil.mapProgress(60, 0, 0.15f));
            // Steps are one pixel in texture coordinates: a 1000 by 800 bitmap gives 1/800
            // vertically and 1/1000 horizontally.
            foundationFilter.setSingleStepV(1.0f / srcBitmap.getHeight());
            foundationFilter.setSingleStepH(1.0f / srcBitmap.getWidth());
            // The mask is built from a separate copy, so srcBitmap itself is not handed to the
            // generator.
            MaskGenerator maskgenerator = new BlurredRegionMask(srcBitmap.copy(Bitmap.Config.ARGB_8888, true));
            foundationFilter.setBitmap(maskgenerator.generateBitmap());
        }
        // The thumbnail index is used directly as the palette index.
        PaletteColors palette = new LightColorPalette();

        foundationFilter.setFoundationColor(palette.getGPUColor(whichFoundation));

        Bitmap bitmap = AsyncGpuFliterUtil.filter(srcBitmap, foundationFilter, false);
        imageTouch.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case meltavik.best.libfacestickercamera.R.id.iv_bottom_cancel:
                setResult(Activity.RESULT_CANCELED);
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case meltavik.best.libfacestickercamera.R.id.iv_bottom_ok:
                // Index 0 returns the unfiltered copy; any other index renders again with the
                // current color and ratio instead of reusing the bitmap on screen.
                if (selectedIndex == 0) {
                    MaskBitmaps.outlineBitmap = srcBitmap;
                } else {
                    MaskBitmaps.outlineBitmap = AsyncGpuFliterUtil.filter(srcBitmap, foundationFilter, false);
                }
                setResult(Activity.RESULT_OK);
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            default:
                break;
        }
    }

    /**
     * Last thumbnail index picked; it stays 0 until a pick, and ok treats 0 as no foundation.
     */
    private int selectedIndex = 0;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onItemClick(int index) {
        // Index 0 hides the slider and shows the unfiltered copy; the filter is kept, so a later
        // pick reuses it.
        thumbAdapter.setSelectedPosition(index);
        if (index == 0) {
            verticalSeekBar.setVisibility(View.INVISIBLE);
            imageTouch.setImageBitmap(srcBitmap);
        } else {
            if (verticalSeekBar.getVisibility() != View.VISIBLE)
                verticalSeekBar.setVisibility(View.VISIBLE);
            applyFoundation(index);
        }
        selectedIndex = index;
    }
}
