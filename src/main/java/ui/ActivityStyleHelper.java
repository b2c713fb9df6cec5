package ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.WindowCompat;

import com.miribex.prettycamera.activity.AdBaseActivity;

/**
 * Window styling shared by the newer screens: content drawn behind a transparent status bar, dark
 * or light status bar icons, a white navigation bar, and the screen kept on while a long job runs.
 * The screens call the same steps under several names.
 */
public class ActivityStyleHelper {

    /**
     * Lets the content reach under the status bar, which becomes transparent.
     */
    public static void applyImmersive(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    public static void init(Activity activity) {
        applyImmersive(activity);
    }

    public static void initWindowStyle(Activity activity) {
        applyImmersive(activity);
    }

    public static void applyStatusBarStyle(Activity activity) {
        applyImmersive(activity);
    }

    public static void setTransparentStatusBar(Activity activity) {
        applyImmersive(activity);
    }

    /**
     * light true gives dark icons, for a status bar over a light screen.
     */
    public static void setLightStatusBar(Activity activity, boolean light) {
        Window window = activity.getWindow();
        WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(light);
    }

    public static void setStatusBar(Activity activity, boolean light) {
        setLightStatusBar(activity, light);
    }

    public static void setStatusBarLightMode(Activity activity, boolean light) {
        setLightStatusBar(activity, light);
    }

    /**
     * A white navigation bar with dark buttons.
     */
    public static void applyNavigationBarStyle(Activity activity) {
        AdBaseActivity.setNavigationBarStyle(activity, true, Color.WHITE);
    }

    public static void applyLayoutStyle(Activity activity) {
        applyNavigationBarStyle(activity);
    }

    public static void applyWindowStyle(Activity activity) {
        applyNavigationBarStyle(activity);
    }

    /**
     * Keeps the screen on until onProcessingFinished.
     */
    public static void onProcessingStarted(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void onProcessingFinished(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
