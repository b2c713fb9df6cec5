/*
 * Checks the texture coordinates RenderManager builds for a centre crop when the display size is
 * set before the input size. It reads the private mTextureBuffer through reflection and compares
 * it with the stock coordinates trimmed by a quarter on every second component.
 */
package meltavik.best.libfacestickercamera.render.cam;

import static org.junit.Assert.assertArrayEquals;

import meltavik.best.libfacestickercamera.render.util.TextureRotationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.FloatBuffer;

@RunWith(RobolectricTestRunner.class)
public class RenderManagerTest {

    /**
     * A 1000x1000 preview shown centre-cropped on a 1000x2000 display keeps the middle half of the
     * picture across, also when the display size arrives before the preview size.
     */
    @Test
    public void cropFollowsAPreviewSizeThatArrivesAfterTheDisplaySize() throws Exception {
        RenderManager manager = RenderManager.getInstance();
        // init() runs on the singleton before any size change is reported.
        manager.init();

        // Display size first, then input size: the crop must be recomputed when the later value
        // arrives.
        manager.onDisplaySizeChanged(1000, 2000);
        manager.onInputSizeChanged(1000, 1000);

        float[] stock = TextureRotationUtils.getTextureVertices();
        float[] expected = new float[stock.length];
        for (int i = 0; i < stock.length; i++) {
            // Even components stay at 0 and 1, odd ones move in by 0.25: a stock 0 becomes 0.25
            // and a stock 1 becomes 0.75, keeping the middle half.
            float trim = i % 2 == 0 ? 0f : 0.25f;
            expected[i] = stock[i] == 0f ? trim : 1f - trim;
        }
        // mTextureBuffer is private, so it is read by reflection.
        Field field = RenderManager.class.getDeclaredField("mTextureBuffer");
        field.setAccessible(true);
        FloatBuffer buffer = (FloatBuffer) field.get(manager);
        float[] coords = new float[stock.length];
        // Rewinds before reading, since the buffer's position may have been left anywhere.
        buffer.position(0);
        buffer.get(coords);
        assertArrayEquals(expected, coords, 1e-6f);
    }
}
