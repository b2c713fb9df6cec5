package ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * System bar insets for the screens that draw edge to edge.
 */
public class WindowInsetsHelper {

    /**
     * Pads the view by the system bars' insets each time the window applies them.
     */
    public static void apply(Activity activity, View view) {
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            return insets;
        });
    }

    public static void applyContentInsets(Activity activity, View view) {
        apply(activity, view);
    }

    public static void applyOverlayInsets(Activity activity, View view) {
        apply(activity, view);
    }

    /**
     * Pads only the view's bottom, by the navigation bar's inset.
     */
    public static void applyBottomInset(Activity activity, View view) {
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), bars.bottom);
            return insets;
        });
    }

    /**
     * The status bar's height in pixels; 0 while the window has no insets yet.
     */
    public static int getTopInset(Activity activity) {
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(activity.getWindow().getDecorView());
        return insets == null ? 0 : insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
    }

    /**
     * Moves the view down by the status bar's height.
     */
    public static void applyViewInset(Activity activity, View view) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin += getTopInset(activity);
        view.setLayoutParams(params);
    }
}
