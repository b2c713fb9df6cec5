package beauty.prettycam.photoeditor.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * ImageView that shows one bitmap through its own matrix, loaded from a Uri, and reports every
 * scale and rotation of that matrix to a TransformListener.
 */
public class TransformImageView extends ImageView {

    /**
     * Load result and every change of scale or angle.
     */
    public interface TransformListener {
        void onLoadComplete();

        void onLoadFailure(Exception e);

        void onRotate(float currentAngle);

        void onScale(float currentScale);
    }

    protected final Matrix currentMatrix = new Matrix();
    private final float[] matrixValues = new float[9];

    protected TransformListener transformListener;
    protected Bitmap bitmap;
    protected Uri outputUri;
    /**
     * Matrix scale that getCurrentScale() calls 1; subclasses set it when they place the image.
     */
    protected float baseScale = 1f;

    private int maxBitmapSize = 0;
    private boolean imageLaidOut = false;

    public TransformImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public void setTransformImageListener(TransformListener listener) {
        transformListener = listener;
    }

    /**
     * Longest side the loaded bitmap may have; 0 or less means the screen's diagonal.
     */
    public void setMaxBitmapSize(int maxBitmapSize) {
        this.maxBitmapSize = maxBitmapSize;
    }

    protected int getMaxBitmapSize() {
        if (maxBitmapSize <= 0) {
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            maxBitmapSize = (int) Math.sqrt((double) metrics.widthPixels * metrics.widthPixels
                    + (double) metrics.heightPixels * metrics.heightPixels);
        }
        return maxBitmapSize;
    }

    /**
     * Decodes imageUri, halving its size until its longest side fits getMaxBitmapSize(), shows
     * it and reports onLoadComplete, or onLoadFailure when it cannot be read. outputUri is where
     * a later crop is saved.
     */
    public void setImageUri(Context context, Uri imageUri, Uri outputUri) {
        this.outputUri = outputUri;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(context, imageUri, options);
            int maxSize = getMaxBitmapSize();
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSize) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap decoded = decode(context, imageUri, options);
            if (decoded == null) {
                throw new IOException("cannot decode " + imageUri);
            }
            bitmap = decoded;
            imageLaidOut = false;
            setImageBitmap(decoded);
            if (getWidth() > 0 && getHeight() > 0) {
                imageLaidOut = true;
                onImageLaidOut();
            }
            if (transformListener != null) {
                transformListener.onLoadComplete();
            }
        } catch (Exception e) {
            if (transformListener != null) {
                transformListener.onLoadFailure(e);
            }
        }
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (bitmap != null && (changed || !imageLaidOut)) {
            imageLaidOut = true;
            onImageLaidOut();
        }
    }

    /**
     * Called once the view has a size and a bitmap, and again when the size changes: place the
     * image here.
     */
    protected void onImageLaidOut() {
    }

    /**
     * Scale of the image relative to baseScale.
     */
    public float getCurrentScale() {
        return getMatrixScale(currentMatrix) / baseScale;
    }

    /**
     * Rotation of the image in degrees, -180..180.
     */
    public float getCurrentAngle() {
        currentMatrix.getValues(matrixValues);
        return (float) Math.toDegrees(Math.atan2(matrixValues[Matrix.MSKEW_Y], matrixValues[Matrix.MSCALE_X]));
    }

    /**
     * View pixels per bitmap pixel of the given matrix.
     */
    protected float getMatrixScale(Matrix matrix) {
        matrix.getValues(matrixValues);
        return (float) Math.hypot(matrixValues[Matrix.MSCALE_X], matrixValues[Matrix.MSKEW_Y]);
    }

    protected void postScale(float deltaScale, float px, float py) {
        currentMatrix.postScale(deltaScale, deltaScale, px, py);
        setImageMatrix(currentMatrix);
        if (transformListener != null) {
            transformListener.onScale(getCurrentScale());
        }
    }

    protected void postRotate(float deltaAngle, float px, float py) {
        currentMatrix.postRotate(deltaAngle, px, py);
        setImageMatrix(currentMatrix);
        if (transformListener != null) {
            transformListener.onRotate(getCurrentAngle());
        }
    }

    protected void postTranslate(float deltaX, float deltaY) {
        currentMatrix.postTranslate(deltaX, deltaY);
        setImageMatrix(currentMatrix);
    }

    /**
     * Replaces the whole matrix without reporting to the listener.
     */
    protected void setCurrentMatrix(Matrix matrix) {
        currentMatrix.set(matrix);
        setImageMatrix(currentMatrix);
    }
}
