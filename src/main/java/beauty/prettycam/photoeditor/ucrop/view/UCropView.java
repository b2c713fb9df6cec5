package beauty.prettycam.photoeditor.ucrop.view;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The crop area: a GestureCropImageView with an OverlayView on top, both filling this view. The
 * image tells the overlay where the frame is; a frame dragged on the overlay goes back to the
 * image, which then moves to cover it.
 */
public class UCropView extends FrameLayout {

    private final GestureCropImageView cropImageView;
    private final OverlayView overlayView;

    public UCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cropImageView = new GestureCropImageView(context);
        overlayView = new OverlayView(context);
        addView(cropImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(overlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        cropImageView.setOverlayView(overlayView);
        overlayView.setCropRectListener(new OverlayView.CropRectListener() {
            @Override
            public void onCropRectChanged(RectF cropRect) {
                cropImageView.setCropRect(cropRect);
                cropImageView.setImageToWrapCropBounds();
            }
        });
    }

    public GestureCropImageView getCropImageView() {
        return cropImageView;
    }

    public OverlayView getOverlayView() {
        return overlayView;
    }
}
