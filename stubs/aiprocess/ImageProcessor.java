// Stand-in for the AI image service's client, which is not served (README.md "Stand-ins").
package aiprocess;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;

/**
 * Stand-in for the AI image service's client. It sets no network going: the base address is not
 * kept. A request runs on a worker thread that copies the photo in four strips, reports each strip
 * to the status listener as a percentage, and hands the copy back as a single-image result. A
 * missing or recycled photo is refused at once with error 4 (image error). The listeners are called
 * on the worker thread, as a network client's would be.
 */
public class ImageProcessor {

    public interface ImageProcessorListener {
        void onImageProcessed(ImageProcessResult result);

        void onImageProcessFailed(ImageProcessError error);
    }

    public interface OnProcessStatusListener {
        /**
         * progressAge: whole seconds since the request started; progressInterval: whole seconds
         * since the previous report; progressValue: percent done.
         */
        void onProcessStatus(String taskId, int progressAge, int progressInterval, float progressValue);
    }

    private static final int STRIPS = 4;
    private static int taskCount;

    private volatile ImageProcessorListener listener;
    private volatile OnProcessStatusListener statusListener;
    private Task task;

    public ImageProcessor(Context context, ImageProcessorListener listener) {
        this.listener = listener;
    }

    public void setBaseUrl(String baseUrl) {
    }

    public void setOnProcessStatusListener(OnProcessStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * Starts a request and returns 0, or refuses it with 4 (image error) for a missing or recycled
     * photo, or 2 (busy) while an earlier one still runs. The type names the service's effect; the
     * stand-in's result is the same for every type.
     */
    public synchronized int startProcess(final Bitmap photo, String type) {
        if (photo == null || photo.isRecycled()) {
            return 4;
        }
        if (task != null && !task.finished && !task.cancelled) {
            return 2;
        }
        final Task t = new Task("task" + (++taskCount));
        task = t;
        new Thread(new Runnable() {
            @Override
            public void run() {
                t.run(photo);
            }
        }).start();
        return 0;
    }

    /** Stops the running request: none of its callbacks come after this. */
    public synchronized void cancel() {
        if (task != null) {
            task.cancelled = true;
        }
    }

    /** Cancels any request and forgets it. */
    public synchronized void reset() {
        cancel();
        task = null;
    }

    public void release() {
        reset();
        listener = null;
        statusListener = null;
    }

    private class Task {
        final String id;
        volatile boolean cancelled;
        volatile boolean finished;
        final long start = SystemClock.uptimeMillis();
        long last = start;

        Task(String id) {
            this.id = id;
        }

        void run(Bitmap photo) {
            int width = photo.getWidth();
            int height = photo.getHeight();
            Bitmap copy = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            for (int strip = 1; strip <= STRIPS; strip++) {
                int top = (strip - 1) * height / STRIPS;
                int rows = strip * height / STRIPS - top;
                int[] pixels = new int[width * rows];
                photo.getPixels(pixels, 0, width, 0, top, width, rows);
                copy.setPixels(pixels, 0, width, 0, top, width, rows);
                OnProcessStatusListener s = statusListener;
                if (cancelled) {
                    return;
                }
                if (s != null) {
                    long now = SystemClock.uptimeMillis();
                    s.onProcessStatus(id, (int) ((now - start) / 1000), (int) ((now - last) / 1000), strip * 100f / STRIPS);
                    last = now;
                }
            }
            finished = true;
            ImageProcessorListener l = listener;
            if (!cancelled && l != null) {
                l.onImageProcessed(new SingleImageResult(copy));
            }
        }
    }
}
