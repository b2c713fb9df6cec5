/*
 * Builds a camera bottom bar with two tabs: a horizontal list of beauty items for reshaping and
 * smoothing, and a horizontal list of color filters. It also holds two sliders that adjust
 * whichever item is active. A tap on an item sets the static curBeautyFilterFunType, shows the
 * matching slider and loads its saved value from the static MakeupStatus fields. Slider moves then
 * go, by that type, to the smooth, trim-face or color presenter, and most of them ask the beauty
 * adapter to refresh its reset button. State lives in statics shared with MakeupStatus and
 * TemplateMakeupCameraActivityBest, so it outlives one instance of this view. bind must supply the
 * three presenters before any tap or slider change, because the handlers call them directly.
 */
package meltavik.best.libfacestickercamera.widget.filterbar;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.activity.TemplateMakeupCameraActivityBest;
import com.miribex.libmakeup.data.MakeupStatus;
import meltavik.best.libfacestickercamera.presenter.CameraColorFilterPresenter;
import meltavik.best.libfacestickercamera.presenter.CameraSmoothFilterPresenter;
import meltavik.best.libfacestickercamera.presenter.CameraTrimFaceFilterPresenter;
import meltavik.best.libfacestickercamera.tools.CameraPointEventUtil;

import com.miribex.libbeautycommon.view.TwoWaysSeekBar;

import org.obvivex.lib.util.PreferencesUtil;

/**
 * FrameLayout that inflates view_beauty_filter into itself. Every constructor runs initView, so
 * barHeight has to be set before that call, as the constructor taking barH does.
 */
public class CameraBeautyFilterViewNew extends FrameLayout {

    /**
     * The item the sliders currently drive. It is static, so initView can read it to reopen the
     * color tab. While it is null, both slider handlers ignore changes.
     */
    public static MakeupStatus.BeautyFilterStatus.FunType curBeautyFilterFunType;

    private CameraBeautyFilterViewAdapter cameraBeautyFilterViewAdapter;

    /**
     * Single-direction slider shared by NOSEWING, SLIMFACE, ENLARGEEYE, SMOOTH and the color
     * filter strength.
     */
    private SeekBar beauty_seekbar;

    private CameraSmoothFilterPresenter mCameraSmoothFilterPresenter;
    private CameraTrimFaceFilterPresenter mCameraTrimFaceFilterPresenter;
    private CameraColorFilterPresenter mCameraColorFilterPresenter;
    /**
     * Height given to ly_container in initView. It is 150 unless the constructor taking barH
     * overrides it.
     */
    private int barHeight = 150;

    /**
     * Source of the item lists handed to the two adapters. dispose only drops these two
     * references.
     */
    private FilterColorManagerNew filterColorManager;
    private FilterBeautyManager filterBeautyManager;

    private Context mContext;

    private OnBeautyFilterEventListener onBeautyFilterEventListener;

    /**
     * Bidirectional slider used only for SHORTCHIN. Its progress arrives as a double.
     */
    private TwoWaysSeekBar twoWaysSeekBar;

    /**
     * Guard for the value hint. While false, it swallows the next progress callback and flips
     * itself to true, so a value set by code when an item or tab is chosen is not echoed as a
     * hint.
     */
    private boolean isShowProgressNum = false;

    /**
     * Receives the text shown as a hint, either a slider value or a filter name. Handlers call it
     * without a null check, so it must be set before the user can interact.
     */
    public interface OnBeautyFilterEventListener {
        void showHintMsg(String at);
    }

    public CameraBeautyFilterViewNew(Context context) {
        super(context);
        initView(context);
    }
    public void setOnBeautyFilterEventListener(OnBeautyFilterEventListener onBeautyFilterEventListener) {
        this.onBeautyFilterEventListener=onBeautyFilterEventListener;
    }

    /**
     * Sets barHeight before initView so the container gets this height instead of 150.
     */
    public CameraBeautyFilterViewNew(Context context, int barH) {
        super(context);
        barHeight = barH;
        initView(context);
    }

    public CameraBeautyFilterViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CameraBeautyFilterViewNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Stores the presenters the handlers dispatch to. It then defers showWhichSeekbar to the UI
     * message queue through post, so the slider for the restored type appears with its saved value
     * once the presenters are in place.
     */
    public void bind(CameraColorFilterPresenter cameraColorFilterPresenter, CameraTrimFaceFilterPresenter cameraTrimFaceFilterPresenter, CameraSmoothFilterPresenter cameraSmoothFilterPresenter) {
        mCameraColorFilterPresenter = cameraColorFilterPresenter;
        mCameraTrimFaceFilterPresenter = cameraTrimFaceFilterPresenter;
        mCameraSmoothFilterPresenter = cameraSmoothFilterPresenter;
        twoWaysSeekBar.post(new Runnable() {
            @Override
            public void run() {
                showWhichSeekbar();
            }
        });
    }

    /**
     * Releases only the two manager references. The presenters, the listener and all static state
     * are kept.
     */
    public void dispose() {
        if (filterColorManager != null)
            filterColorManager = null;
        if (filterBeautyManager != null)
            filterBeautyManager = null;
    }

    private void initView(Context context) {
        // Inflates with attachToRoot true, so the layout's children become children of this
        // FrameLayout and the findViewById calls below can reach them.
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_beauty_filter, this, true);

        mContext = context;



        //颜色滤镜new字样
        if (PreferencesUtil.get(mContext.getApplicationContext(), "camera_redpoint", "colorfilter_hint") == null) {
            // On first run the key is absent, so it is written and the new badge on the color tab
            // is shown. On every later inflation the badge starts hidden, and opening the color
            // tab also hides it.
            PreferencesUtil.put(mContext.getApplicationContext(), "camera_redpoint", "colorfilter_hint", "yes");
            findViewById(R.id.colorFilterNewHint).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.colorFilterNewHint).setVisibility(View.GONE);
        }


        beauty_seekbar = (SeekBar) findViewById(R.id.beauty_seekbar);
        beauty_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A hint appears only when both guards allow it; otherwise this callback is used
                // up to arm isShowProgressNum. For example, after a tap on SLIMFACE,
                // setProgress(saved) fires this with the guards false and true, so nothing is
                // shown, isShowProgressNum becomes true and the static flag is cleared; a later
                // drag to 42 shows 42. If the saved value equals the current one, SeekBar fires no
                // callback, and the first drag is the one swallowed instead.
                if (isShowProgressNum&& !TemplateMakeupCameraActivityBest.isInitProgressNotShow) {
                    onBeautyFilterEventListener.showHintMsg(String.valueOf(progress));
                } else {
                    isShowProgressNum = true;
                }
                // Cleared on every change, so the static flag suppresses only the first callback
                // after it is armed.
                TemplateMakeupCameraActivityBest.isInitProgressNotShow=false;


                if (curBeautyFilterFunType == null)
                    return;

                // The trim-face presenter serves three types, and which one it adjusts comes from
                // setCurFunType in the item click handler. COLORFILTER does not refresh the beauty
                // reset button. BEAUTYRESET and SHORTCHIN match no case here, so nothing happens
                // for them on this bar.
                switch (curBeautyFilterFunType) {
                    case SMOOTH:
                        mCameraSmoothFilterPresenter.actionChangeProgress(false, progress);
                        cameraBeautyFilterViewAdapter.refreshRestBtnState();
                        break;
                    case NOSEWING:
                        mCameraTrimFaceFilterPresenter.actionChangeProgress(false, progress);
                        cameraBeautyFilterViewAdapter.refreshRestBtnState();
                        break;
                    case SLIMFACE:
                        mCameraTrimFaceFilterPresenter.actionChangeProgress(false, progress);
                        cameraBeautyFilterViewAdapter.refreshRestBtnState();
                        break;
                    case ENLARGEEYE:
                        mCameraTrimFaceFilterPresenter.actionChangeProgress(false, progress);
                        cameraBeautyFilterViewAdapter.refreshRestBtnState();
                        break;
                    case COLORFILTER:
                        mCameraColorFilterPresenter.actionChangeProgress(false, progress);
                        break;
                }
            }
        });

        twoWaysSeekBar = (TwoWaysSeekBar) findViewById(R.id.twoway_beauty_seekbar);
        twoWaysSeekBar.setOnSeekBarChangeListener(new TwoWaysSeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressBefore() {

            }

            @Override
            public void onProgressAfter() {

            }

            @Override
            public void onProgressChanged(TwoWaysSeekBar view, double progresss) {
                Log.d("filterbar", "progress 2:" + progresss);
                if (curBeautyFilterFunType == null)
                    return;
                int resultProgress;

                // Only SHORTCHIN is handled on the two-way bar, whose value can be negative.
                switch (curBeautyFilterFunType) {
                    case SHORTCHIN:
                        Log.d("filterbar", "progress 3:" + progresss);
                        // The hint shows half the raw value, truncated toward zero, while the
                        // presenter gets the raw value truncated to int. Example: 37.6 halves to
                        // 18.8, truncates to 18, is stored as -18 and shown as 18, and 37 goes to
                        // the presenter. For -37.6 the value becomes -18, is stored as 18 and is
                        // shown as -18, and -37 goes to the presenter.
                        resultProgress= (int) (0.5*progresss);
                        resultProgress*=-1;
                        Log.i("seekbar","resultProgress 0:"+resultProgress);
                        if (isShowProgressNum&& !TemplateMakeupCameraActivityBest.isInitProgressNotShow) {
                            onBeautyFilterEventListener.showHintMsg(String.valueOf(-resultProgress));
                        } else {
                            isShowProgressNum = true;
                        }
                        TemplateMakeupCameraActivityBest.isInitProgressNotShow=false;
                        mCameraTrimFaceFilterPresenter.actionChangeProgress(false, (int)progresss);
                        cameraBeautyFilterViewAdapter.refreshRestBtnState();
                        break;
                }

            }
        });

        // Writes barHeight into the layout params object the container already holds.
        LinearLayout view = (LinearLayout) findViewById(R.id.ly_container);
        LayoutParams LL = (FrameLayout.LayoutParams) view.getLayoutParams();
        LL.height = barHeight;

        //init colorfilter recyclerview
        final RecyclerView colorFilterRecycleView = (RecyclerView) findViewById(R.id.colorfilter_recyclerview);
        filterColorManager = new FilterColorManagerNew(mContext);
        // Built with -1 as the selected position; setSelectedPos below then applies the stored
        // color filter position.
        final CameraColorFilterViewAdapter colorFilterViewAdapter = new CameraColorFilterViewAdapter(mContext, filterColorManager.resList, -1, false);
        RecyclerView.ItemAnimator animator1 = new DefaultItemAnimator();
        colorFilterRecycleView.setItemAnimator(animator1);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        colorFilterRecycleView.setLayoutManager(layoutManager);
        colorFilterRecycleView.setAdapter(colorFilterViewAdapter);
        ((SimpleItemAnimator) colorFilterRecycleView.getItemAnimator()).setSupportsChangeAnimations(false);
        colorFilterViewAdapter.setItemClickListener(new CameraColorFilterViewAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position, FilterColorManagerNew.CameraGPUFilterRes cameraFilter) {
                // NO_FILTER hides the slider but keeps its space, since INVISIBLE still takes part
                // in layout. A real filter shows the slider at the saved strength.
                // isShowProgressNum is cleared first so setProgress does not echo a number over
                // the filter name shown next.
                if (cameraFilter.getCameraFilterType() == FilterColorManagerNew.CameraFilterType.NO_FILTER) {
                    beauty_seekbar.setVisibility(View.INVISIBLE);
                } else {
                    beauty_seekbar.setVisibility(View.VISIBLE);
                    isShowProgressNum = false;
                    beauty_seekbar.setProgress(MakeupStatus.ColorFilterStatus.sCurColorFilterProgress);
                }
                onBeautyFilterEventListener.showHintMsg(cameraFilter.getName());
                // Passes true as the first argument, where the slider handler passes false.
                mCameraColorFilterPresenter.actionSelect(true, position);
            }
        });
        colorFilterViewAdapter.setSelectedPos(MakeupStatus.ColorFilterStatus.sCurColorFilterPos);


        //init beautyfilter recyclerview
        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.beautyfilter_recyclerview);
        filterBeautyManager = new FilterBeautyManager(mContext);
        cameraBeautyFilterViewAdapter = new CameraBeautyFilterViewAdapter(mContext, filterBeautyManager.resList, -1, false);
        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(animator);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(mContext);
        layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager2);
        recyclerView.setAdapter(cameraBeautyFilterViewAdapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        cameraBeautyFilterViewAdapter.setItemClickListener(new CameraBeautyFilterViewAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int pos, FilterBeautyManager.CameraBeautyFilterRes mCameraGPUBeautyFilterRes) {
                // Both guards are armed before the switch, so the setProgress calls below do not
                // pop up a number hint.
                isShowProgressNum = false;
                TemplateMakeupCameraActivityBest.isInitProgressNotShow=true;
                switch (mCameraGPUBeautyFilterRes.getCameraBeautyType()) {
                    // RESET resets both presenters, then hides both bars and disables the two-way
                    // bar. It returns before sCurBeautyFunType is written, so the beauty tab
                    // button later restores the type saved before the reset.
                    case RESET:
                        curBeautyFilterFunType = MakeupStatus.BeautyFilterStatus.FunType.BEAUTYRESET;
                        mCameraTrimFaceFilterPresenter.resetBeautyFilterStatus();
                        mCameraSmoothFilterPresenter.resetBeautyFilterStatus();
                        beauty_seekbar.setVisibility(View.INVISIBLE);
                        twoWaysSeekBar.setVisibility(View.INVISIBLE);
                        twoWaysSeekBar.setEnabled(false);
                        sendCameraBeautyItemEvent("reset");
                        return;
                    case SHORTCHIN:
                        curBeautyFilterFunType = MakeupStatus.BeautyFilterStatus.FunType.SHORTCHIN;
                        // Tells the trim-face presenter which of its types the shared slider now
                        // drives. SMOOTH skips this because it has its own presenter.
                        mCameraTrimFaceFilterPresenter.setCurFunType(curBeautyFilterFunType);
                        twoWaysSeekBar.setVisibility(View.VISIBLE);
                        beauty_seekbar.setVisibility(View.INVISIBLE);
                        twoWaysSeekBar.setProgress(MakeupStatus.ShortFaceStatus.sCurShortFaceProgress);
                        sendCameraBeautyItemEvent("Chin");
                        break;
                    case NOSEWING:
                        curBeautyFilterFunType = MakeupStatus.BeautyFilterStatus.FunType.NOSEWING;
                        mCameraTrimFaceFilterPresenter.setCurFunType(curBeautyFilterFunType);
                        twoWaysSeekBar.setVisibility(View.INVISIBLE);
                        beauty_seekbar.setVisibility(View.VISIBLE);
                        beauty_seekbar.setProgress(MakeupStatus.SlimNoseStatus.sCurSlimNoseProgress);
                        sendCameraBeautyItemEvent("NoseWing");
                        break;
                    case SLIMFACE:
                        curBeautyFilterFunType = MakeupStatus.BeautyFilterStatus.FunType.SLIMFACE;
                        mCameraTrimFaceFilterPresenter.setCurFunType(curBeautyFilterFunType);
                        twoWaysSeekBar.setVisibility(View.INVISIBLE);
                        beauty_seekbar.setVisibility(View.VISIBLE);
                        beauty_seekbar.setProgress(MakeupStatus.SlimFaceStatus.sCurSlimFaceProgress);
                        sendCameraBeautyItemEvent("slimFace");
                        break;
                    case ENLARGEEYE:
                        curBeautyFilterFunType = MakeupStatus.BeautyFilterStatus.FunType.ENLARGEEYE;
                        mCameraTrimFaceFilterPresenter.setCurFunType(curBeautyFilterFunType);
                        twoWaysSeekBar.setVisibility(View.INVISIBLE);
                        beauty_seekbar.setVisibility(View.VISIBLE);
                        beauty_seekbar.setProgress(MakeupStatus.EnlargeEyeStatus.sCurEnlargeEyeProgress);
                        sendCameraBeautyItemEvent("EnlargeEyes");
                        break;
                    // SMOOTH also returns early, so sCurBeautyFunType is written only for
                    // SHORTCHIN, NOSEWING, SLIMFACE and ENLARGEEYE.
                    case SMOOTH:
                        curBeautyFilterFunType = MakeupStatus.BeautyFilterStatus.FunType.SMOOTH;
                        twoWaysSeekBar.setVisibility(View.INVISIBLE);
                        beauty_seekbar.setVisibility(View.VISIBLE);
                        beauty_seekbar.setProgress(MakeupStatus.BeautySmoothStatus.sCurBeautySmoothProgress);
                        sendCameraBeautyItemEvent("smooth");
                        return;
                }
                // Saved to the shared status so the beauty tab button can restore this type after
                // a visit to the color tab.
                MakeupStatus.BeautyFilterStatus.sCurBeautyFunType = curBeautyFilterFunType;

            }
        });
        cameraBeautyFilterViewAdapter.setSelectedPos(MakeupStatus.BeautyFilterStatus.sCurBeautyFilterPos);


        findViewById(R.id.beautyfilter_bt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the last saved beauty type, because the color tab overwrote
                // curBeautyFilterFunType with COLORFILTER. bt_line1 and bt_line2 mark which tab is
                // active.
                curBeautyFilterFunType = MakeupStatus.BeautyFilterStatus.sCurBeautyFunType;
                colorFilterRecycleView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                findViewById(R.id.bt_line1).setVisibility(View.VISIBLE);
                findViewById(R.id.bt_line2).setVisibility(View.GONE);
                showWhichSeekbar();

            }
        });
        findViewById(R.id.colorfilter_bt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Points the sliders at the color filter. showWhichSeekbar then shows the plain
                // bar only if a color filter position is stored; otherwise it leaves both bars as
                // they were.
                curBeautyFilterFunType = MakeupStatus.BeautyFilterStatus.FunType.COLORFILTER;
                recyclerView.setVisibility(View.GONE);
                colorFilterRecycleView.setVisibility(View.VISIBLE);
                findViewById(R.id.bt_line1).setVisibility(View.GONE);
                findViewById(R.id.bt_line2).setVisibility(View.VISIBLE);
                findViewById(R.id.colorFilterNewHint).setVisibility(View.GONE);

                showWhichSeekbar();

                CameraPointEventUtil.pointMakeupPathEvent(getContext(),"filter",false);
            }
        });
        // With no surviving state, the type defaults to BEAUTYRESET, which showWhichSeekbar maps
        // to no slider. A surviving COLORFILTER reopens the color tab, and any other type leaves
        // the tabs as inflated.
        if (curBeautyFilterFunType == null) {
            curBeautyFilterFunType = MakeupStatus.BeautyFilterStatus.FunType.BEAUTYRESET;
        } else if (curBeautyFilterFunType == MakeupStatus.BeautyFilterStatus.FunType.COLORFILTER) {
            colorFilterRecycleView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            findViewById(R.id.bt_line1).setVisibility(View.GONE);
            findViewById(R.id.bt_line2).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Forwards the item label to CameraPointEventUtil; the labels are the fixed strings passed in
     * the click handler.
     */
    private void sendCameraBeautyItemEvent(String name) {
        CameraPointEventUtil.pointMakeupPathEvent(getContext(), name, false);
    }

    /**
     * Sets slider visibility and value for the current type from the saved MakeupStatus progress,
     * arming both hint guards first so these setProgress calls stay silent. Beauty types need a
     * stored beauty position other than -1. BEAUTYRESET and COLORFILTER match no case in the first
     * switch and leave both bars untouched. The second check shows the plain bar for COLORFILTER
     * when a color position is stored. The two blocks never both act, since the first switch has
     * no COLORFILTER case.
     */
    private void showWhichSeekbar() {
        TemplateMakeupCameraActivityBest.isInitProgressNotShow=true;
        isShowProgressNum=false;
        //美颜滤镜seekbar显示
        if (MakeupStatus.BeautyFilterStatus.sCurBeautyFilterPos != -1 && curBeautyFilterFunType != null) {
            switch (curBeautyFilterFunType) {
                case NOSEWING:
                    beauty_seekbar.setVisibility(View.VISIBLE);
                    beauty_seekbar.setProgress(MakeupStatus.SlimNoseStatus.sCurSlimNoseProgress);
                    twoWaysSeekBar.setVisibility(View.INVISIBLE);
                    break;
                case SHORTCHIN:
                    beauty_seekbar.setVisibility(View.INVISIBLE);
                    twoWaysSeekBar.setVisibility(View.VISIBLE);
                    twoWaysSeekBar.setProgress(MakeupStatus.ShortFaceStatus.sCurShortFaceProgress);
                    break;
                case SLIMFACE:
                    beauty_seekbar.setVisibility(View.VISIBLE);
                    beauty_seekbar.setProgress(MakeupStatus.SlimFaceStatus.sCurSlimFaceProgress);
                    twoWaysSeekBar.setVisibility(View.INVISIBLE);
                    break;
                case ENLARGEEYE:
                    beauty_seekbar.setVisibility(View.VISIBLE);
                    beauty_seekbar.setProgress(MakeupStatus.EnlargeEyeStatus.sCurEnlargeEyeProgress);
                    twoWaysSeekBar.setVisibility(View.INVISIBLE);
                    break;
                case SMOOTH:
                    beauty_seekbar.setVisibility(View.VISIBLE);
                    beauty_seekbar.setProgress(MakeupStatus.BeautySmoothStatus.sCurBeautySmoothProgress);
                    twoWaysSeekBar.setVisibility(View.INVISIBLE);
                    break;

            }
        }

        //颜色滤镜seekbar显示
        if (MakeupStatus.ColorFilterStatus.sCurColorFilterPos != -1 && curBeautyFilterFunType == MakeupStatus.BeautyFilterStatus.FunType.COLORFILTER) {
            beauty_seekbar.setVisibility(View.VISIBLE);
            beauty_seekbar.setProgress(MakeupStatus.ColorFilterStatus.sCurColorFilterProgress);
            twoWaysSeekBar.setVisibility(View.INVISIBLE);
        }

    }

}
