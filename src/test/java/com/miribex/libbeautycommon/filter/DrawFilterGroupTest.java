/*
 * Exercises FilterGroup's list operations by type and by index, and DrawFilterGroup's frame-buffer
 * draw when no filter is enabled. Three empty GPUDrawFilter subclasses, one extending another,
 * show that type lookups also match subclasses and return the first match in list order.
 */
package com.miribex.libbeautycommon.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DrawFilterGroupTest {

    static class FilterA extends GPUDrawFilter {
    }

    static class FilterB extends GPUDrawFilter {
    }

    /**
     * FilterA2 extends FilterA, so FilterA lookups match it too.
     */
    static class FilterA2 extends FilterA {
    }

    @Test
    public void byTypeAddReplaceAndRemoveKeepTheOrder() {
        FilterGroup group = new FilterGroup(new ArrayList<GPUDrawFilter>());
        FilterA a = new FilterA();
        FilterB b = new FilterB();
        group.addFilter(a);
        group.addFilter(b);
        FilterA2 a2 = new FilterA2();
        // Inserting at index 1 shifts b to index 2.
        group.addFilter(a2, 1);
        assertEquals(Arrays.<GPUDrawFilter>asList(a, a2, b), group.getFilters());

        // By type finds the first instance, subclasses included.
        assertSame(a, group.getFilterByType(FilterA.class));
        FilterB b2 = new FilterB();
        // getIndexOfFilter(FilterB.class) is 2 here, and setFilter replaces in place, so the order
        // is kept.
        group.setFilter(b2, group.getIndexOfFilter(FilterB.class));
        assertEquals(Arrays.<GPUDrawFilter>asList(a, a2, b2), group.getFilters());

        // Returns the removed instance, the first FilterA match, so a goes and a2 stays.
        assertSame(a, group.removeFilterByType(FilterA.class));
        assertEquals(Arrays.<GPUDrawFilter>asList(a2, b2), group.getFilters());
        // An index past the end appends.
        group.addFilter(a, 7);
        assertEquals(Arrays.<GPUDrawFilter>asList(a2, b2, a), group.getFilters());
    }

    @Test
    public void drawFrameBufferPassesTheInputThroughWhenNoFilterIsActive() {
        FilterA off = new FilterA();
        // isUsedThisFilter(false) turns this filter off.
        off.isUsedThisFilter(false);
        DrawFilterGroup group = new DrawFilterGroup(new ArrayList<GPUDrawFilter>(
                Arrays.<GPUDrawFilter>asList(null, off)));
        group.init();
        // Eight zero floats, with the same buffer passed for both coordinate arguments.
        FloatBuffer coords = FloatBuffer.wrap(new float[8]);
        assertEquals(42, group.drawFrameBuffer(42, coords, coords));
    }
}
