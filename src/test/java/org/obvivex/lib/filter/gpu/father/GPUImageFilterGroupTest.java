package org.obvivex.lib.filter.gpu.father;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GPUImageFilterGroupTest {

    /** An input texture id far above the ids that the GL shadow hands out in one test run. */
    private static final int INPUT = 1000000;

    /** Each drawn pass as "name:input texture". */
    private final List<String> passes = new ArrayList<String>();
    private final List<FloatBuffer> coordinates = new ArrayList<FloatBuffer>();

    private class Recording extends GPUImageFilter {
        private final String name;

        Recording(String name) {
            this.name = name;
        }

        @Override
        public void draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
            passes.add(name + ":" + textureId);
            coordinates.add(textureBuffer);
        }
    }

    @Test
    public void drawsTheFiltersInListOrderEachOnThePreviousOutput() {
        GPUImageFilterGroup group = new GPUImageFilterGroup(new ArrayList<GPUImageFilter>());
        group.addFilter(new Recording("b"));
        group.addFilter(new Recording("c"));
        group.addFilter(new Recording("a"), 0);
        group.addFilter(null);
        group.init();
        group.onOutputSizeChanged(4, 4);

        FloatBuffer cube = FloatBuffer.allocate(8);
        FloatBuffer texture = FloatBuffer.allocate(8);
        group.draw(INPUT, cube, texture);

        assertEquals(3, passes.size());
        assertEquals("a:" + INPUT, passes.get(0));
        String second = passes.get(1);
        String third = passes.get(2);
        assertEquals(true, second.startsWith("b:") && third.startsWith("c:"));
        // Later passes read framebuffer textures, a different one each, not the input.
        assertNotEquals("b:" + INPUT, second);
        assertNotEquals(second.substring(2), third.substring(2));
        // Only the first pass takes the caller's coordinates; later ones keep its orientation.
        assertSame(texture, coordinates.get(0));
        assertNotEquals(texture, coordinates.get(1));
    }
}
