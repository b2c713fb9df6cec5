package meltavik.best.libfacestickercamera.filter.camo.base;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class GLDisplayFilterTest {

    @Test
    public void ratioKeepsTheCentredPartOfTheHeightAndFlipSwapsTopAndBottom() {
        // Quad order: bottom left, bottom right, top left, top right.
        assertArrayEquals(new float[]{0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f},
                GLDisplayFilter.displayTextureVertices(1.0f, false), 1e-6f);
        assertArrayEquals(new float[]{0f, 0.125f, 1f, 0.125f, 0f, 0.875f, 1f, 0.875f},
                GLDisplayFilter.displayTextureVertices(0.75f, false), 1e-6f);
        assertArrayEquals(new float[]{0f, 0.875f, 1f, 0.875f, 0f, 0.125f, 1f, 0.125f},
                GLDisplayFilter.displayTextureVertices(0.75f, true), 1e-6f);
    }
}
