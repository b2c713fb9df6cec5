/*
 * Drives the makeup camera activity under Robolectric through its top bar, shutter, filter bar and
 * ratio popup, and checks the state each action leaves behind. setUp registers a back and a front
 * camera with the shadow camera service and stores a countdown of 0 before the activity is built.
 * tearDown clears the drawer thread, the filter group singleton and static filter state, which
 * would otherwise carry over into the next test in the same JVM. Popups are reached through the
 * application shadow's latest popup window. RecyclerViews are measured and laid out by hand so
 * their view holders exist before a position is clicked.
 */
package meltavik.best.libfacestickercamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.filter.CameraMakeUpFilterGroup;
import meltavik.best.libfacestickercamera.render.cam.DrawerManager;
import meltavik.best.libfacestickercamera.tools.CameraConfig;
import meltavik.best.libfacestickercamera.widget.filterbar.CameraBeautyFilterViewNew;

import com.miribex.libmakeup.data.MakeupStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.util.ScreenInfoUtil;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateMakeupCameraActivityBestTest {

    private TemplateMakeupCameraActivityBest screen;

    @Before
    public void setUp() {
        // Back at index 0 and front at index 1, registered before the activity is created so both
        // facings are known to the shadow camera service.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        // Starting from 0 is what makes the first countdown click land on 3.
        CameraConfig.setCountDown(0);
        screen = Robolectric.buildActivity(TemplateMakeupCameraActivityBest.class).setup().get();
    }

    @After
    public void tearDown() {
        // These are statics that outlive the activity, so each test resets them to keep its
        // filters and colour-filter status from leaking into the next.
        DrawerManager.getInstance().destoryThread();
        CameraMakeUpFilterGroup.MakeUpFilterGroupSingletonCreator.destroyInstance();
        CameraBeautyFilterViewNew.curBeautyFilterFunType = null;
        MakeupStatus.ColorFilterStatus.resetStatus();
    }

    @Test
    public void countdownCyclesThroughThreeFiveSevenAndOff() {
        screen.findViewById(R.id.ly_camera_topbar_more).performClick();
        View countdown = latestPopup().getContentView().findViewById(R.id.ly_camera_tools_countdown);

        // Each click moves one step: 0 → 3 → 5 → 7 → 0 → 3. The final 3 shows the cycle wraps, and
        // the activity field and the stored config must agree after every click.
        int[] expected = {3, 5, 7, 0, 3};
        for (int seconds : expected) {
            countdown.performClick();
            assertEquals(seconds, screen.countdown);
            assertEquals(seconds, CameraConfig.getCountDown());
        }
    }

    /** Back during a photo countdown stops it and gives the shutter back; the next back leaves. */
    @Test
    public void backDuringACountdownGivesTheShutterBackAndTheNextBackLeaves() {
        screen.onPreviewing(true);
        screen.countdown = 3;
        View shutter = screen.findViewById(R.id.mCapture);
        // A down at time 0 and an up at time 10 form a tap; with a countdown of 3 the tap starts
        // the countdown and disables the shutter.
        shutter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shutter.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0, 0, 0));
        assertFalse(shutter.isEnabled());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only cancels the running countdown, so the activity must not be
        // finishing yet.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(shutter.isEnabled());
        assertFalse(screen.isFinishing());

        // With no countdown running, the same back event now finishes the activity.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aTappedColourFilterShowsItsStrengthSlider() {
        screen.findViewById(R.id.camera_filter).performClick();
        View colourTab = screen.findViewById(R.id.colorfilter_bt);
        colourTab.performClick();
        View bar = colourTab;
        // Walks up the parent chain from the tab to the enclosing filter bar, so the later lookups
        // stay inside that bar.
        while (!(bar instanceof CameraBeautyFilterViewNew)) {
            bar = (View) bar.getParent();
        }
        RecyclerView filters = (RecyclerView) bar.findViewById(R.id.colorfilter_recyclerview);
        // Without a measure and layout pass, findViewHolderForAdapterPosition returns null; a 4000
        // px width leaves room for position 2 to be bound.
        filters.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        filters.layout(0, 0, 4000, 300);

        // The tap goes to the item's inner ly_mian layout, which carries the click handling, not
        // to the item view.
        filters.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ly_mian).performClick();

        assertEquals(View.VISIBLE, bar.findViewById(R.id.beauty_seekbar).getVisibility());
    }

    @Test
    public void ratioChoiceResizesThePreviewFrame() {
        screen.onPreviewing(true);
        int width = ScreenInfoUtil.screenWidth(screen);
        // Divides by 4 before multiplying, so a screen height of 800 gives 600 and one of 802
        // gives 200 * 3 = 600.
        int contentHeight = ScreenInfoUtil.getScreenHeight(screen) / 4 * 3;
        View frame = screen.findViewById(R.id.ly_main);

        screen.findViewById(R.id.ly_camera_topbar_radio).performClick();
        RecyclerView ratios = (RecyclerView) latestPopup().getContentView().findViewById(R.id.recycler_view);
        ratios.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        ratios.layout(0, 0, 4000, 300);

        clickRatio(ratios, 2); // 1:1
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) frame.getLayoutParams();
        assertEquals(width, lp.width);
        assertEquals(width, lp.height);
        // The frame is centred vertically in the content height: with width 480 and content 600,
        // the margin is (600 - 480) / 2 = 60.
        assertEquals((contentHeight - width) / 2, lp.topMargin);
        assertEquals(1f, CameraConfig.getRatio(), 0f);

        clickRatio(ratios, 1); // 3:4
        lp = (FrameLayout.LayoutParams) frame.getLayoutParams();
        assertEquals(width, lp.width);
        // A 3:4 frame is width * 4 / 3 tall: 480 gives 640 and a margin of (600 - 640) / 2 = -20,
        // so the margin can be negative.
        assertEquals(width * 4 / 3, lp.height);
        assertEquals((contentHeight - width * 4 / 3) / 2, lp.topMargin);
        assertEquals(4f / 3f, CameraConfig.getRatio(), 0f);

        clickRatio(ratios, 0); // full screen: the frame is as tall as the screen allows for 9:16
        lp = (FrameLayout.LayoutParams) frame.getLayoutParams();
        // Full screen is only required to be taller than 3:4, while the config records the ratio
        // as height over width, 16/9.
        assertTrue(lp.height > width * 4 / 3);
        assertEquals(16f / 9f, CameraConfig.getRatio(), 0f);
    }

    /**
     * Returns the most recently shown popup, so call it right after the click that opens the popup
     * you want.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void clickRatio(RecyclerView ratios, int position) {
        ratios.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    public static void addCamera(int index, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        // Every camera gets the same sensor orientation of 90; only the facing differs.
        info.orientation = 90;
        ShadowCamera.addCameraInfo(index, info);
    }
}
