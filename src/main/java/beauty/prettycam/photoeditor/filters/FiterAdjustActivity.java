/*
 * Runs a full-screen screen where the user picks a curve filter from the bottom bar, previews it
 * on a GPU view, and sets its strength with a seek bar before it is applied to the bitmap. The
 * input bitmap arrives through the static BitmapTransfer.srcBitmap slot, which onCreate reads and
 * clears. The result leaves through BitmapTransfer.resultBitmap together with RESULT_OK. initViews
 * has to run before the bitmap is shown, because it binds imageView. The toolbar listener, the
 * seek bar listener and the confirm button all act on the filter held by imageView.
 */
package beauty.prettycam.photoeditor.filters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

import beauty.prettycam.photoeditor.lib.R;
import org.obvivex.lib.filter.OnPostFilteredListener;
import org.obvivex.lib.filter.gpu.GPUImageView;
import org.obvivex.lib.filter.gpu.father.GPUImageFilter;
import org.obvivex.lib.resource.WBRes;

public class FiterAdjustActivity extends AppCompatActivity {

    // APP默认背景图(用户没编辑之前的图)
    private Bitmap srcBitmap;
    /**
     * Set from the OnSrcBitmapEdit extra; a bitmap is taken from BitmapTransfer only when it is
     * true.
     */
    private boolean srcBitmapEdit;

    EditorFiltersBottomView filterToolBar;
    GPUImageView imageView;
    View closeButton;
    View sureButton;

    private SeekBar seekBar;
    private Context context;
    /**
     * True while a toolbar preset is active. onGroupChanged uses it to decide whether to show the
     * seek bar again.
     */
    boolean filterApplied = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_editor_filter);
        context = this;
        initViews();

        srcBitmapEdit = getIntent().getBooleanExtra("OnSrcBitmapEdit", false);
        if (srcBitmapEdit) {
            // Reading the static slot and then nulling it hands the bitmap to this screen alone;
            // any later read of the slot gets null.
            Bitmap bitmap = org.obvivex.lib.bitmap.transfer.BitmapTransfer.srcBitmap;
            org.obvivex.lib.bitmap.transfer.BitmapTransfer.srcBitmap = null;
            // Nothing was handed over, so there is nothing to edit and the screen closes at once.
            if (bitmap == null) {
                finish();
                return;
            }
            // apply filter on that bitmap
            srcBitmap = bitmap;
            imageView.setImage(srcBitmap);
        }
    }

    void initViews() {
        imageView = (GPUImageView) findViewById(R.id.filter_img);
        closeButton = findViewById(R.id.filter_close);
        filterToolBar = (EditorFiltersBottomView) findViewById(R.id.filterbar);
        seekBar = (SeekBar) findViewById(R.id.filter_seekbar);
        // The listener divides progress by 100, so with the bar's default maximum of 100 this
        // start value means half strength.
        seekBar.setProgress(50);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                GPUImageFilter filter = imageView.getFilter();
                if (filter != null) {
                    // progress/100 becomes the filter's mix; for example, 30 gives 0.3 and 100
                    // gives 1.0.
                    filter.setMix((float) progress * 1f / 100f);
                }

                imageView.requestRender();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Hidden until a preset is chosen, since there is no filter strength to adjust before
        // that.
        seekBar.setVisibility(View.INVISIBLE);
        filterToolBar.setOnSquareUiFilterToolBarViewListener(new EditorFiltersBottomView.SquareUiFilterToolBarViewListener() {
            @Override
            public void onFilterSelected(WBRes filter, int pGroupIndex, int position) {
                // Other resource types are ignored, so only FilterItem presets change the preview.
                if (filter instanceof FilterItem) {
                    filterApplied = true;
                    seekBar.setVisibility(View.VISIBLE);
                    // Each newly chosen preset starts at the middle of the bar.
                    seekBar.setProgress(50);
                    FilterItem item = (FilterItem) filter;
                    imageView.setFilter(item.getFilter());
                    imageView.requestRender();
                }
            }

            @Override
            public void onGroupChanged() {
                if (filterApplied) {
                    seekBar.setVisibility(View.VISIBLE);
                } else {
                    seekBar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onNoneSelected() {
                seekBar.setVisibility(View.INVISIBLE);
                // A plain GPUImageFilter replaces the preset instead of null. getFilter then stays
                // non-null, so the confirm button still goes through filterAsync instead of simply
                // closing.
                imageView.setFilter(new GPUImageFilter());
                imageView.requestRender();
                filterApplied = false;
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isFinishing()) {
                    finish();
                }
            }
        });

        sureButton = findViewById(R.id.filter_sure);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no filter set, the else branch closes the screen without calling setResult.
                final GPUImageFilter filter = imageView.getFilter();
                if (filter != null) {

                    // One run at a time: its callback recycles srcBitmap and finishes the screen.
                    sureButton.setEnabled(false);
                    org.obvivex.instafilter.GPUFilterHelper.filterAsync(srcBitmap, filter, new OnPostFilteredListener() {
                        @Override
                        public void postFiltered(Bitmap bitmap) {
                            // The old source is recycled only when the output is a different
                            // object; recycling it when filterAsync returned the same bitmap would
                            // destroy the result.
                            if (srcBitmap != null && !srcBitmap.isRecycled() && bitmap != srcBitmap) {
                                srcBitmap.recycle();
                            }
                            srcBitmap = null;
                            srcBitmap = bitmap;

                            Intent intent = new Intent();
                            // The result travels back through the static slot; the Intent itself
                            // carries no data.
                            org.obvivex.lib.bitmap.transfer.BitmapTransfer.resultBitmap = srcBitmap;
                            setResult(Activity.RESULT_OK, intent);
                            if (!isFinishing()) {
                                finish();
                            }
                        }
                    });

                } else {
                    if (!isFinishing()) {
                        finish();
                    }
                }

            }
        });

    }
}
