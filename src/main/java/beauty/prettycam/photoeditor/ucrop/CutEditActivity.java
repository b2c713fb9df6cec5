/*
 * Crops an image passed in through the "Image_uri" intent extra and returns the saved result.
 * onCreate inflates the layout, looks up views in initViews, configures the crop image and its
 * overlay, and starts loading the picture. The transform listener's onLoadComplete then wires the
 * cancel and OK buttons, the rotation ruler and its scroll view. A radio group picks the aspect
 * ratio, and selectedModeId records which button is highlighted so the previous one can be
 * restored when the selection moves. OK writes a JPEG to the cache directory and returns its URI
 * under "result_path"; a failed setup or load ends the activity as cancelled.
 */
package beauty.prettycam.photoeditor.ucrop;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import beauty.prettycam.photoeditor.resource.R;
import beauty.prettycam.photoeditor.ucrop.callback.CropCallback;
import beauty.prettycam.photoeditor.ucrop.util.ImageProcessor;
import beauty.prettycam.photoeditor.ucrop.view.GestureCropImageView;
import beauty.prettycam.photoeditor.ucrop.view.OverlayView;
import beauty.prettycam.photoeditor.ucrop.view.TransformImageView;
import beauty.prettycam.photoeditor.ucrop.view.UCropView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.activity.FragmentActivityTemplate;
import org.obvivex.lib.bitmap.BitmapUtil;

/**
 * Serves as the radio group's listener, registered in initViews, so every aspect-ratio change
 * arrives in onCheckedChanged.
 */
public class CutEditActivity extends FragmentActivityTemplate implements RadioGroup.OnCheckedChangeListener {

    /**
     * Holds this activity itself; it is assigned in onCreate and passed as the context when the
     * image is loaded.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private Context activity = null;

    /**
     * inputUri comes from the launching intent; outputUri is the cache file the crop is written to
     * and also the value handed back to the caller.
     */
    private Uri inputUri, outputUri;
    /**
     * The container view; cropImageView and overlayView are both taken from it in initViews rather
     * than looked up by id.
     */
    private UCropView cropView;
    private GestureCropImageView cropImageView;
    private OverlayView overlayView;

    private ImageView cancelButton, okButton;
    /**
     * ruleView and scrollView together form the rotation ruler: scroll offsets are forwarded to
     * ruleView, which reports a scale value that the listener turns into an angle.
     */
    private RuleView ruleView;
    private MyHorizontalScrollView scrollView;
    /**
     * Shows the pixel size of the current crop after each scale or rotation change, then fades out
     * through a two-second alpha animation.
     */
    private TextView cropSizeText;

    /**
     * One button per crop mode. The same views are collected in initViews to shrink their icons,
     * and onCheckedChanged and resetButtonStyle swap their text colour and icon as the selection
     * moves.
     */
    RadioButton oriRadioButton;
    RadioButton freeRadioButton;
    RadioButton goldRadioButton;
    RadioButton oneOneRadioButton;
    RadioButton forFiveRadioButton;
    RadioButton fourThreeRadioButton;
    RadioButton threeFourRadioButton;
    RadioButton sixteenNineRadioButton;
    RadioButton nineSixteenRadioButton;
    RadioButton twoOneRadioButton;
    RadioButton oneTwoRadioButton;

    /**
     * Passed to dismissDialog in onDestroy, which checks for null before using it.
     */
    private AlertDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById call there depends
        // on it.
        setContentView(R.layout.activity_cut_edit);
        activity = this;

        // 初始化view
        initViews();

        // When the extra is absent, none of the setup below runs: no image is loaded and the
        // activity stays open. The buttons also stay unwired, because that wiring happens only in
        // onLoadComplete.
        inputUri = getIntent().getParcelableExtra("Image_uri");
        if (inputUri != null) {
            // Any exception during setup is logged, a short message is shown, and the activity
            // finishes as cancelled.
            try {
                // The block below fixes the view behaviour before any image arrives. It selects
                // free ratio 0 with freestyle dragging, turns scaling on and gesture rotation off
                // so the angle changes only through the ruler and resetCropTransform. It names a
                // cache file carrying the current time in milliseconds, so each session writes a
                // new JPEG. setImageUri then starts the load with both URIs, and the input's width
                // and height are read for the size label.
                cropImageView.setMaxBitmapSize(0);

                // 设置最大缩放倍率
                cropImageView.setMaxScaleMultiplier(10);
                // 操作图片时，自动回弹到合适位置的动画时长
                cropImageView.setImageToWrapCropBoundsAnimDuration(500);
                // 多切图打开自由拖转开关
                overlayView.setFreestyleCropEnabled(true);

                // 设置裁剪框意外区域的颜色
                overlayView.setDimmedColor(getResources().getColor(R.color.color_default_dimmed));
                overlayView.setCircleDimmedLayer(false);
                // 开启裁剪框
                overlayView.setShowCropFrame(true);
                // 裁剪框的颜色
                overlayView.setCropFrameColor(getResources().getColor(R.color.color_default_crop_frame));
                // 裁剪框的边的宽度
                overlayView.setCropFrameStrokeWidth(getResources().getDimensionPixelSize(R.dimen.default_crop_frame_stoke_width));
                // 设置裁剪框的网格
                overlayView.setShowCropGrid(true);
                // 设置网格的行数
                overlayView.setCropGridRowCount(2);
                // 设置网格的列数
                overlayView.setCropGridColumnCount(2);
                // 设置网格的颜色
                overlayView.setCropGridColor(getResources().getColor(R.color.color_default_crop_grid));
                // 设置网格边的宽度
                overlayView.setCropGridStrokeWidth(getResources().getDimensionPixelSize(R.dimen.default_crop_grid_stoke_width));

                // 默认的图片裁剪框的分辨率 ，等同于默认点选了自由比例
                cropImageView.setTargetAspectRatio(0);
                // 开启缩放
                cropImageView.setScaleEnabled(true);
                // 关闭旋转动作
                cropImageView.setRotateEnabled(false);
                // 设置图片裁剪后保存的宽度
                cropImageView.setMaxResultImageSizeX(720);
                // 设置图片裁剪后保存的高度
                cropImageView.setMaxResultImageSizeY(1280);
                // 图片裁剪后保存的地址
                outputUri = Uri.fromFile(new File(getCacheDir(), "SquareArt_" + System.currentTimeMillis() + ".jpg"));

                // 把图片加载到裁剪编辑面板
                cropImageView.setImageUri(activity, inputUri, outputUri);
                // 初始化旋转角度面板的图片点
                ruleView.setDefaultScaleValue(9);
                // 获取图片尺寸大小
                BitmapFactory.Options options = BitmapUtil.getBitmapOptions(getApplicationContext(),
                        inputUri);
                // 图片的宽度
                imageWidth = options.outWidth;
                // 图片的高度
                imageHeight = options.outHeight;
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(CutEditActivity.this, "failed", Toast.LENGTH_SHORT).show();
                setResult(RESULT_CANCELED, null);
                finish();
            }
        }

        // The ruler can report values before the image has finished loading; onLoadComplete later
        // calls setScaleListener again with the same angle math wrapped in a try block.
        ruleView.setScaleListener(new RuleView.ScaleListener() {

            @Override
            public void onScaleChanged(float scaleValue) {
                // Any running wrap-back animation is stopped first, so the rotation below starts
                // from the image's settled angle.
                cropImageView.cancelAnimations();

                // 刻度9为中间位置，两侧各对应 -45 到 45 度
                float rotate = scaleValue - 9;
                float pecentage;
                float newAngle;
                float currentAngle = cropImageView.getCurrentAngle();
                // Both branches give the same result, 5 degrees per ruler unit away from 9. For
                // example, 13.5 gives 4.5 / 9 = 0.5 and 22.5 degrees, while 4.5 gives (9 - 4.5) /
                // 9 = 0.5 and -22.5 degrees.
                if (rotate >= 0) {
                    pecentage = rotate / 9;
                    newAngle = 45 * pecentage;
                } else {
                    pecentage = (9 - scaleValue) / 9;
                    newAngle = pecentage * -45;
                }
                // rotateBy is relative, so subtracting the current angle turns the absolute target
                // into a step; at 10 degrees with a target of 22.5, the image turns by 12.5.
                cropImageView.rotateBy(newAngle
                        - currentAngle);

                float currentscale = cropImageView.getCurrentScale();
                cropSizeText.setVisibility(View.VISIBLE);
                // An int divided by a float is computed in floating point, and the cast truncates:
                // a 4000 x 3000 image at scale 2.5 reads 1600x1200. imageWidth and imageHeight
                // stay 0 when no input URI was given or reading its size failed, which shows 0x0.
                cropSizeText.setText((int) (imageWidth / currentscale)
                        + "x"
                        + (int) (imageHeight / currentscale));
                // A fresh animator on each change restarts the fade from fully opaque, so the
                // label fades out over two seconds after the latest change.
                ObjectAnimator oa = ObjectAnimator.ofFloat(cropSizeText,
                        "alpha", 1f, 0f);
                oa.setDuration(2000);
                oa.start();

                // After rotating, the image is brought back around the crop frame, using the 500
                // ms animation duration set during setup.
                cropImageView.setImageToWrapCropBounds();
            }
        });

    }

    /**
     * Runs before any image is loaded. It fetches every view, registers transformListener, shrinks
     * the mode icons and marks the free mode as selected.
     */
    private void initViews() {
        cropView = (UCropView) findViewById(R.id.ucv_content);
        cancelButton = (ImageView) findViewById(R.id.iv_cancel);
        okButton = (ImageView) findViewById(R.id.iv_ok);
        ruleView = (RuleView) findViewById(R.id.rv_rotate_angle);
        scrollView = (MyHorizontalScrollView) findViewById(R.id.hor_scrollview);
        cropSizeText = (TextView) findViewById(R.id.tv_crop_wh);

        cropImageView = cropView.getCropImageView();
        overlayView = cropView.getOverlayView();
        // transformListener is a field with an initializer, so it is already built when this runs
        // from onCreate, even though it is declared further down the class.
        cropImageView.setTransformImageListener(transformListener);

        RadioGroup cutModeRadioGroup = (RadioGroup) findViewById(R.id.rg_cut_mode);
        // 初始化切图面板下的各个按钮
        oriRadioButton = (RadioButton) findViewById(R.id.rb_cut_ori);
        freeRadioButton = (RadioButton) findViewById(R.id.rb_cut_free);
        goldRadioButton = (RadioButton) findViewById(R.id.rb_cut_gold);
        oneOneRadioButton = (RadioButton) findViewById(R.id.rb_cut_oneone);
        forFiveRadioButton = (RadioButton) findViewById(R.id.rb_cut_forfive);
        fourThreeRadioButton = (RadioButton) findViewById(R.id.rb_cut_fourthree);
        threeFourRadioButton = (RadioButton) findViewById(R.id.rb_cut_threefour);
        sixteenNineRadioButton = (RadioButton) findViewById(R.id.rb_cut_sixteennine);
        nineSixteenRadioButton = (RadioButton) findViewById(R.id.rb_cut_ninesixteen);
        twoOneRadioButton = (RadioButton) findViewById(R.id.rb_cut_twoone);
        oneTwoRadioButton = (RadioButton) findViewById(R.id.rb_cut_onetwo);

        // 按钮图标缩小
        List<RadioButton> buttonList = new ArrayList<RadioButton>();
        buttonList.add(oriRadioButton);
        buttonList.add(freeRadioButton);
        buttonList.add(goldRadioButton);
        buttonList.add(oneOneRadioButton);
        buttonList.add(forFiveRadioButton);
        buttonList.add(fourThreeRadioButton);
        buttonList.add(threeFourRadioButton);
        buttonList.add(sixteenNineRadioButton);
        buttonList.add(nineSixteenRadioButton);
        buttonList.add(twoOneRadioButton);
        buttonList.add(oneTwoRadioButton);
        for (RadioButton button : buttonList
                ) {
            // Index 1 of getCompoundDrawables is the top drawable, so each button must have a top
            // icon in the layout. Passing null for the other sides leaves only that top icon.
            Drawable[] drawable = button.getCompoundDrawables();
            // The bounds shrink the icon by a factor of 1.3, e.g. a 96 px icon becomes (int) 73.8
            // = 73 px; the highlighted icons later use the same factor so both states match in
            // size.
            Rect rect = new Rect(0, 0, (int) (drawable[1].getMinimumWidth() / 1.3f), (int) (drawable[1].getMinimumHeight() / 1.3f));
            drawable[1].setBounds(rect);
            button.setCompoundDrawables(null, drawable[1], null, null);
        }
        buttonList.clear();

        cutModeRadioGroup.setOnCheckedChangeListener(this);

        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The ruler is tied to the scroll view here, but the scroll listener that forwards offsets
        // to it is added only in onLoadComplete.
        ruleView.setHorizontalScrollView(scrollView);

        //默认为自由裁剪
        cropImageView.setTargetAspectRatio(0);
        // Free ratio 0 is paired here with selectedModeId, so the first real mode change knows
        // which button to reset. This assignment runs after the field initializer of 0, which
        // executes at construction, so the free button counts as selected from the start.
        selectedModeId = R.id.rb_cut_free;
        freeRadioButton.setTextColor(Color.parseColor("#EE1055"));//选中后颜色
        // The highlighted icon is decoded from the resource and passed through highlightBitmap.
        // Unlike the plain icons, it is not read back from the button.
        Drawable df = new BitmapDrawable(getResources(), ImageProcessor.highlightBitmap(this, BitmapFactory.decodeResource(getResources(), R.drawable.free_selector)));
        df.setBounds(new Rect(0, 0, (int) (df.getMinimumWidth() / 1.3f), (int) (df.getMinimumHeight() / 1.3f)));
        freeRadioButton.setCompoundDrawables(null, df, null, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes directly without setResult, so the caller receives Android's
        // default cancelled result; false is returned for every key, back included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }

        return false;
    }

    /**
     * Each branch sets the target ratio first, as width over height (4:3 is 1.3333334, 9:16 is
     * 0.5625), and only then compares with selectedModeId. When the tapped mode is already
     * selected, the method returns before the freestyle flag, transform reset and re-wrap at the
     * end.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Runs on every change, before any early return, so the ruler always snaps back to 9,
        // which the scale listener maps to zero degrees.
        ruleView.setDefaultScaleValue(9);
        // Original and free both use ratio 0; they differ only in the freestyle flag set at the
        // end of this method.
        if (checkedId == R.id.rb_cut_ori) {
            cropImageView.setTargetAspectRatio(0);

            if (selectedModeId == R.id.rb_cut_ori) {
                return;
            }
            // The previous button gets its plain colour and icon back before the new one is
            // highlighted, so at most one button shows the highlight.
            resetButtonStyle(selectedModeId);
            selectedModeId = R.id.rb_cut_ori;
            oriRadioButton.setTextColor(Color.parseColor("#EE1055"));
            Drawable df = new BitmapDrawable(getResources(), ImageProcessor.highlightBitmap(this, BitmapFactory.decodeResource(getResources(), R.drawable.ori_selector)));
            df.setBounds(new Rect(0, 0, (int) (df.getMinimumWidth() / 1.3f), (int) (df.getMinimumHeight() / 1.3f)));
            oriRadioButton.setCompoundDrawables(null, df, null, null);

        } else if (checkedId == R.id.rb_cut_free) {
            cropImageView.setTargetAspectRatio(0);

            if (selectedModeId == R.id.rb_cut_free) {
                return;
            }
            resetButtonStyle(selectedModeId);
            selectedModeId = R.id.rb_cut_free;
            freeRadioButton.setTextColor(Color.parseColor("#EE1055"));
            Drawable df = new BitmapDrawable(getResources(), ImageProcessor.highlightBitmap(this, BitmapFactory.decodeResource(getResources(), R.drawable.free_selector)));
            df.setBounds(new Rect(0, 0, (int) (df.getMinimumWidth() / 1.3f), (int) (df.getMinimumHeight() / 1.3f)));
            freeRadioButton.setCompoundDrawables(null, df, null, null);

        } else if (checkedId == R.id.rb_cut_gold) {
            cropImageView.setTargetAspectRatio(0.618f);

            if (selectedModeId == R.id.rb_cut_gold) {
                return;
            }
            resetButtonStyle(selectedModeId);
            selectedModeId = R.id.rb_cut_gold;

            goldRadioButton.setTextColor(Color.parseColor("#EE1055"));
            Drawable df = new BitmapDrawable(getResources(), ImageProcessor.highlightBitmap(this, BitmapFactory.decodeResource(getResources(), R.drawable.ori_gold)));
            df.setBounds(new Rect(0, 0, (int) (df.getMinimumWidth() / 1.3f), (int) (df.getMinimumHeight() / 1.3f)));
            goldRadioButton.setCompoundDrawables(null, df, null, null);

        } else if (checkedId == R.id.rb_cut_oneone) {
            cropImageView.setTargetAspectRatio(1f);

            if (selectedModeId == R.id.rb_cut_oneone) {
                return;
            }
            resetButtonStyle(selectedModeId);
            selectedModeId = R.id.rb_cut_oneone;
            oneOneRadioButton.setTextColor(Color.parseColor("#EE1055"));
            Drawable df = new BitmapDrawable(getResources(), ImageProcessor.highlightBitmap(this, BitmapFactory.decodeResource(getResources(), R.drawable.oneone_selector)));
            df.setBounds(new Rect(0, 0, (int) (df.getMinimumWidth() / 1.3f), (int) (df.getMinimumHeight() / 1.3f)));
            oneOneRadioButton.setCompoundDrawables(null, df, null, null);

        } else if (checkedId == R.id.rb_cut_forfive) {
            cropImageView.setTargetAspectRatio(0.8f);// 4:5

            if (selectedModeId == R.id.rb_cut_forfive) {
                return;
            }
            resetButtonStyle(selectedModeId);
            selectedModeId = R.id.rb_cut_forfive;
            forFiveRadioButton.setTextColor(Color.parseColor("#EE1055"));
            Drawable df = new BitmapDrawable(getResources(), ImageProcessor.highlightBitmap(this, BitmapFactory.decodeResource(getResources(), R.drawable.fourfive_selector)));
            df.setBounds(new Rect(0, 0, (int) (df.getMinimumWidth() / 1.3f), (int) (df.getMinimumHeight() / 1.3f)));
            forFiveRadioButton.setCompoundDrawables(null, df, null, null);

        } else if (checkedId == R.id.rb_cut_fourthree) {
            cropImageView.setTargetAspectRatio(1.3333334f);// 4：3

            if (selectedModeId == R.id.rb_cut_fourthree) {
                return;
            }
            resetButtonStyle(selectedModeId);
            selectedModeId = R.id.rb_cut_fourthree;
            fourThreeRadioButton.setTextColor(Color.parseColor("#EE1055"));
            Drawable df = new BitmapDrawable(getResources(), ImageProcessor.highlightBitmap(this, BitmapFactory.decodeResource(getResources(), R.drawable.fourthree_selector)));
            df.setBounds(new Rect(0, 0, (int) (df.getMinimumWidth() / 1.3f), (int) (df.getMinimumHeight() / 1.3f)));
            fourThreeRadioButton.setCompoundDrawables(null, df, null, null);

        } else if (checkedId == R.id.rb_cut_threefour) {
            cropImageView.setTargetAspectRatio(0.75f);// 3：4

            if (selectedModeId == R.id.rb_cut_threefour) {
                return;
            }
            resetButtonStyle(selectedModeId);
            selectedModeId = R.id.rb_cut_threefour;
            threeFourRadioButton.setTextColor(Color.parseColor("#EE1055"));
            Drawable df = new BitmapDrawable(getResources(), ImageProcessor.highlightBitmap(this, BitmapFactory.decodeResource(getResources(), R.drawable.threefour_selector)));
            df.setBounds(new Rect(0, 0, (int) (df.getMinimumWidth() / 1.3f), (int) (df.getMinimumHeight() / 1.3f)));
            threeFourRadioButton.setCompoundDrawables(null, df, null, null);

        } else if (checkedId == R.id.rb_cut_sixteennine) {
            cropImageView.setTargetAspectRatio(1.7777778f);// 16:9

            if (selectedModeId == R.id.rb_cut_sixteennine) {
                return;
            }
            resetButtonStyle(selectedModeId);
            selectedModeId = R.id.rb_cut_sixteennine;
            sixteenNineRadioButton.setTextColor(Color.parseColor("#EE1055"));
            Drawable df = new BitmapDrawable(getResources(), ImageProcessor.highlightBitmap(this, BitmapFactory.decodeResource(getResources(), R.drawable.sixteennine_selector)));
            df.setBounds(new Rect(0, 0, (int) (df.getMinimumWidth() / 1.3f), (int) (df.getMinimumHeight() / 1.3f)));
            sixteenNineRadioButton.setCompoundDrawables(null, df, null, null);

        } else if (checkedId == R.id.rb_cut_ninesixteen) {
            cropImageView.setTargetAspectRatio(0.5625f);// 9:16

            if (selectedModeId == R.id.rb_cut_ninesixteen) {
                return;
            }
            resetButtonStyle(selectedModeId);
            selectedModeId = R.id.rb_cut_ninesixteen;
            nineSixteenRadioButton.setTextColor(Color.parseColor("#EE1055"));
            Drawable df = new BitmapDrawable(getResources(), ImageProcessor.highlightBitmap(this, BitmapFactory.decodeResource(getResources(), R.drawable.ninesixteen_selector)));
            df.setBounds(new Rect(0, 0, (int) (df.getMinimumWidth() / 1.3f), (int) (df.getMinimumHeight() / 1.3f)));
            nineSixteenRadioButton.setCompoundDrawables(null, df, null, null);

        } else if (checkedId == R.id.rb_cut_onetwo) {
            cropImageView.setTargetAspectRatio(0.5f);// 1:2

            if (selectedModeId == R.id.rb_cut_onetwo) {
                return;
            }
            resetButtonStyle(selectedModeId);
            selectedModeId = R.id.rb_cut_onetwo;
            oneTwoRadioButton.setTextColor(Color.parseColor("#EE1055"));
            Drawable df = new BitmapDrawable(getResources(), ImageProcessor.highlightBitmap(this, BitmapFactory.decodeResource(getResources(), R.drawable.onetwo_selector)));
            df.setBounds(new Rect(0, 0, (int) (df.getMinimumWidth() / 1.3f), (int) (df.getMinimumHeight() / 1.3f)));
            oneTwoRadioButton.setCompoundDrawables(null, df, null, null);

        } else if (checkedId == R.id.rb_cut_twoone) {
            cropImageView.setTargetAspectRatio(2f);// 2:1

            if (selectedModeId == R.id.rb_cut_twoone) {
                return;
            }
            resetButtonStyle(selectedModeId);
            selectedModeId = R.id.rb_cut_twoone;
            twoOneRadioButton.setTextColor(Color.parseColor("#EE1055"));
            Drawable df = new BitmapDrawable(getResources(), ImageProcessor.highlightBitmap(this, BitmapFactory.decodeResource(getResources(), R.drawable.twoone_selector)));
            df.setBounds(new Rect(0, 0, (int) (df.getMinimumWidth() / 1.3f), (int) (df.getMinimumHeight() / 1.3f)));
            twoOneRadioButton.setCompoundDrawables(null, df, null, null);
        }

        // Only the free button allows dragging the frame freely; every other mode, including
        // original, keeps the frame locked to its ratio.
        overlayView.setFreestyleCropEnabled(checkedId == R.id.rb_cut_free);
        // On each real mode change, rotation and zoom are cleared first, so the new ratio applies
        // to an upright, unzoomed image, which is then fitted back into the frame.
        resetCropTransform();
        cropImageView.setImageToWrapCropBounds();
    }



    /**
     * Restores the plain text colour and the undecorated icon, at the same 1/1.3 size, for the
     * given button id.
     */
    private void resetButtonStyle(int id) {
        // An id of -1, the value RadioGroup uses for no selection, returns at once; an id matching
        // no branch changes nothing.
        if (id == -1) {
            return;
        } else if (id == R.id.rb_cut_ori) {
            oriRadioButton.setTextColor(getResources().getColor(R.color.new_text_color));
            Drawable df = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.ori_selector));
            df.setBounds(new Rect(0, 0, (int) (df.getMinimumWidth() / 1.3f), (int) (df.getMinimumHeight() / 1.3f)));
            oriRadioButton.setCompoundDrawables(null, df, null, null);
            return;
        } else if (id == R.id.rb_cut_free) {

            freeRadioButton.setTextColor(getResources().getColor(R.color.new_text_color));
            Drawable df = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.free_selector));
            df.setBounds(new Rect(0, 0, (int) (df.getMinimumWidth() / 1.3f), (int) (df.getMinimumHeight() / 1.3f)));
            freeRadioButton.setCompoundDrawables(null, df, null, null);
            return;

        } else if (id == R.id.rb_cut_gold) {

            goldRadioButton.setTextColor(getResources().getColor(R.color.new_text_color));
            Drawable df = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.ori_gold));
            df.setBounds(new Rect(0, 0, (int) (df.getMinimumWidth() / 1.3f), (int) (df.getMinimumHeight() / 1.3f)));
            goldRadioButton.setCompoundDrawables(null, df, null, null);

        } else if (id == R.id.rb_cut_oneone) {
            oneOneRadioButton.setTextColor(getResources().getColor(R.color.new_text_color));
            Drawable df = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.oneone_selector));
            df.setBounds(new Rect(0, 0, (int) (df.getMinimumWidth() / 1.3f), (int) (df.getMinimumHeight() / 1.3f)));
            oneOneRadioButton.setCompoundDrawables(null, df, null, null);

        } else if (id == R.id.rb_cut_fourthree) {
            fourThreeRadioButton.setTextColor(getResources().getColor(R.color.new_text_color));
            Drawable df = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.fourthree_selector));
            df.setBounds(new Rect(0, 0, (int) (df.getMinimumWidth() / 1.3f), (int) (df.getMinimumHeight() / 1.3f)));
            fourThreeRadioButton.setCompoundDrawables(null, df, null, null);

        } else if (id == R.id.rb_cut_threefour) {
            threeFourRadioButton.setTextColor(getResources().getColor(R.color.new_text_color));
            Drawable df = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.threefour_selector));
            df.setBounds(new Rect(0, 0, (int) (df.getMinimumWidth() / 1.3f), (int) (df.getMinimumHeight() / 1.3f)));
            threeFourRadioButton.setCompoundDrawables(null, df, null, null);

        } else if (id == R.id.rb_cut_sixteennine) {
            sixteenNineRadioButton.setTextColor(getResources().getColor(R.color.new_text_color));
            Drawable df = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.sixteennine_selector));
            df.setBounds(new Rect(0, 0, (int) (df.getMinimumWidth() / 1.3f), (int) (df.getMinimumHeight() / 1.3f)));
            sixteenNineRadioButton.setCompoundDrawables(null, df, null, null);

        } else if (id == R.id.rb_cut_ninesixteen) {
            nineSixteenRadioButton.setTextColor(getResources().getColor(R.color.new_text_color));
            Drawable df = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.ninesixteen_selector));
            df.setBounds(new Rect(0, 0, (int) (df.getMinimumWidth() / 1.3f), (int) (df.getMinimumHeight() / 1.3f)));
            nineSixteenRadioButton.setCompoundDrawables(null, df, null, null);

        } else if (id == R.id.rb_cut_forfive) {
            forFiveRadioButton.setTextColor(getResources().getColor(R.color.new_text_color));
            Drawable df = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.fourfive_selector));
            df.setBounds(new Rect(0, 0, (int) (df.getMinimumWidth() / 1.3f), (int) (df.getMinimumHeight() / 1.3f)));
            forFiveRadioButton.setCompoundDrawables(null, df, null, null);

        } else if (id == R.id.rb_cut_onetwo) {
            oneTwoRadioButton.setTextColor(getResources().getColor(R.color.new_text_color));
            Drawable df = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.onetwo_selector));
            df.setBounds(new Rect(0, 0, (int) (df.getMinimumWidth() / 1.3f), (int) (df.getMinimumHeight() / 1.3f)));
            oneTwoRadioButton.setCompoundDrawables(null, df, null, null);

        } else if (id == R.id.rb_cut_twoone) {
            twoOneRadioButton.setTextColor(getResources().getColor(R.color.new_text_color));
            Drawable df = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.twoone_selector));
            df.setBounds(new Rect(0, 0, (int) (df.getMinimumWidth() / 1.3f), (int) (df.getMinimumHeight() / 1.3f)));
            twoOneRadioButton.setCompoundDrawables(null, df, null, null);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Transform animations are cancelled when the activity leaves the screen, so none keep
        // running while it is stopped.
        if (cropImageView != null) {
            cropImageView.cancelAnimations();
        }
    }

    @Override
    protected void onDestroy() {
        dismissDialog(loadingDialog);
        super.onDestroy();
    }

    /**
     * Dismisses only a dialog that is showing; a null or hidden dialog is just logged, so this can
     * be called in any state.
     */
    private void dismissDialog(AlertDialog d) {
        if (d != null) {
            if (d.isShowing()) {
                d.dismiss();
            } else {
                Log.i("CutEditActivity",
                        "the dialog that dismissed is not showing");
            }
        } else {
            Log.i("CutEditActivity", "the dialog that dismissed is null");
        }
    }

    // 获取图片的尺寸大小
    private int imageWidth = 0, imageHeight = 0;

    // 当前选中的裁剪比例按钮id
    int selectedModeId = 0;

    /**
     * rotateBy is relative, so turning by the negated current angle returns to 0 degrees, e.g. a
     * turn of -17 after a 17 degree tilt; zoomTo then sets the scale back to 1.
     */
    private void resetCropTransform() {
        float currentAngle = cropImageView.getCurrentAngle();
        cropImageView.rotateBy(-currentAngle);
        cropImageView.zoomTo(1.0f);
    }

    /**
     * Receives the crop view's transform events. onLoadComplete finishes the setup, so the
     * buttons, ruler and scroll forwarding only react once an image has loaded.
     */
    private TransformImageView.TransformListener transformListener = new TransformImageView.TransformListener() {

        @Override
        public void onScale(float currentScale) {
            Log.i("CutEditActivity", "onScale: " + currentScale);
            // Uses the same size label as the ruler: e.g. a 3000 x 4000 image at scale 2 reads
            // 1500x2000, shown on every scale change.
            cropSizeText.setVisibility(View.VISIBLE);
            cropSizeText.setText((int) (imageWidth / currentScale) + "x"
                    + (int) (imageHeight / currentScale));

            ObjectAnimator oa = ObjectAnimator
                    .ofFloat(cropSizeText, "alpha", 1f, 0f);
            oa.setDuration(2000);
            oa.start();
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onLoadComplete() {
            // ViewPropertyAnimator starts on its own, so no start call is needed for this 300 ms
            // fade-in.
            cropView.animate().alpha(1).setDuration(300)
                    .setInterpolator(new AccelerateInterpolator());
            Log.i("CutEditActivity", "onLoadComplete");

            // Cancel finishes with RESULT_CANCELED and no data.
            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setResult(RESULT_CANCELED, null);
                    finish();
                }
            });
            okButton.setOnClickListener(new View.OnClickListener() {

                // Writes a JPEG at quality 90 to the output URI given at load time, within the 720
                // x 1280 result size set in onCreate.
                @Override
                public void onClick(View v) {
                    // 把刚刚切好的图片保存到指定地址
                    cropImageView.cropAndSave(Bitmap.CompressFormat.JPEG, 90,
                            new CropCallback() {

                                        // Inside this method, the imageWidth and imageHeight
                                        // parameters shadow the fields of the same name. The
                                        // caller receives outputUri under "result_path", not
                                        // resultUri.
                                        @Override
                                        public void onBitmapCropped(
                                                Uri resultUri, int offsetX,
                                                int offsetY, int imageWidth,
                                                int imageHeight) {
                                            Intent intent = new Intent();
                                            intent.putExtra("result_path", outputUri);
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        }

                                        // A failed crop only prints the error and shows a toast;
                                        // the activity stays open, so the user can press OK again
                                        // or cancel.
                                        @Override
                                        public void onCropFailure(Throwable t) {
                                            t.printStackTrace();
                                            Toast toast = Toast
                                                    .makeText(
                                                            CutEditActivity.this,
                                                            "failed", Toast.LENGTH_SHORT);
                                            toast.show();
                                        }
                                    }
                    );
                }
            });

            // 设置监听旋转角度面板刻度变化的事件
            ruleView.setScaleListener(new RuleView.ScaleListener() {

                @Override
                public void onScaleChanged(float scaleValue) {
                    // Same angle mapping as the listener set in onCreate: 5 degrees per ruler unit
                    // away from 9, reaching 45 degrees at a distance of 9. Here any exception is
                    // caught and printed instead of leaving the callback.
                    try {
                        cropImageView.cancelAnimations();

                        float rotate = scaleValue - 9;
                        float pecentage;
                        float newAngle;
                        float currentAngle = cropImageView.getCurrentAngle();
                        if (rotate >= 0) {
                            pecentage = rotate / 9;
                            newAngle = 45 * pecentage;
                        } else {
                            pecentage = (9 - scaleValue) / 9;
                            newAngle = pecentage * -45;
                        }
                        cropImageView.rotateBy(newAngle
                                - currentAngle);

                        // Same size label as onScale: the input dimensions divided by the current
                        // scale, truncated to whole pixels.
                        float scale = cropImageView.getCurrentScale();
                        cropSizeText.setVisibility(View.VISIBLE);
                        cropSizeText.setText((int) (imageWidth / scale)
                                + "x"
                                + (int) (imageHeight / scale));
                        ObjectAnimator oa = ObjectAnimator.ofFloat(cropSizeText,
                                "alpha", 1f, 0f);
                        oa.setDuration(2000);
                        oa.start();

                        cropImageView.setImageToWrapCropBounds();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            // 设置监听滑动旋转角度面板的时候可以实时滑动旋转角度面板
            scrollView.setOnScrollListener(new MyHorizontalScrollView.OnScrollListener() {

                // The ruler follows the scroll view; each new and old scroll offset is passed
                // straight to ruleView.
                @Override
                public void onScrolled(int l, int t, int oldl, int oldt) {
                    ruleView.setScrollerChanged(l, t, oldl, oldt);
                }
            });

            // 初始化数据
            ruleView.setDefaultScaleValue(9);
        }

        @Override
        public void onRotate(float currentAngle) {
            // A rotation needs no visible update here; the angle is only logged, and the size
            // label is refreshed by the ruler listener instead.
            Log.i("CutEditActivity", "onRotate: " + currentAngle);
        }

        @Override
        public void onLoadFailure(Exception e) {
            // A failed load is logged, a short message is shown, and the activity finishes as
            // cancelled.
            Log.i("CutEditActivity", "onLoadFailure : " + e.getMessage());
            Toast.makeText(CutEditActivity.this, "failed", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED, null);
            finish();
        }

    };

}
