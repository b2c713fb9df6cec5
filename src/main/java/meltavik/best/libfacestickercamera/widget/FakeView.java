/*
 * A plain view whose background follows the camera style: translucent black (alpha 0x9e) in full
 * style, opaque white otherwise.
 */
package meltavik.best.libfacestickercamera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class FakeView extends View implements ICameraStyle {

    public FakeView(Context context) {
        super(context);
    }

    public FakeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FakeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean fullStyle;

    /**
     * This forces the first call to paint even when fullStyle matches the field's initial false.
     * Later calls with an unchanged value return early without repainting.
     */
    private boolean firstSetStyle = true;

    @Override
    public void onCameraStyleChange(boolean fullStyle) {
        if (this.fullStyle == fullStyle && !firstSetStyle) {
            return;
        }
        this.fullStyle = fullStyle;
        firstSetStyle = false;
        setBackgroundColor(this.fullStyle ? 0x9e000000 : 0xFFFFFFFF);
    }
}
