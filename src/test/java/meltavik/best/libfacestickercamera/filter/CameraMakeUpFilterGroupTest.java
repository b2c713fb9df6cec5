/*
 * Exercises three pieces of the makeup filter chain. The group singleton places filters in a fixed
 * slot per type, the colour presenter turns slider progress into the lookup filter's mix, and the
 * narrow-brow filter keeps its face data across a draw. tearDown destroys the singleton and resets
 * the makeup status, so each test gets a newly created group from getInstance.
 */
package meltavik.best.libfacestickercamera.filter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.miribex.libbeautycommon.filter.BeautySmoothFilter;
import com.miribex.libbeautycommon.filter.BrightnessFilter;
import com.miribex.libbeautycommon.filter.GPUDrawFilter;
import com.miribex.libbeautycommon.filter.LookupFilter64;
import com.miribex.libbeautycommon.filter.VignetteFilter;
import com.miribex.libmakeup.data.MakeupStatus;
import meltavik.best.libfacestickercamera.presenter.CameraColorFilterPresenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.FloatBuffer;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CameraMakeUpFilterGroupTest {

    @After
    public void tearDown() {
        CameraMakeUpFilterGroup.MakeUpFilterGroupSingletonCreator.destroyInstance();
        MakeupStatus.resetMakeUpStatus();
    }

    @Test
    public void filtersTakeTheSlotOfTheirTypeWhateverTheOrderTheyCameIn() {
        // The first getInstance after destroyInstance creates a new group.
        CameraMakeUpFilterGroup group = CameraMakeUpFilterGroup.MakeUpFilterGroupSingletonCreator.getInstance();
        VignetteFilter vignette = new VignetteFilter();
        BrightnessFilter brightness = new BrightnessFilter();
        LookupFilter64 color = new LookupFilter64();
        BeautySmoothFilter smooth = new BeautySmoothFilter();
        // The filters are added in the reverse of their chain order, so a group that merely
        // appended would fail the next assertion.
        group.addFilterByOrder(vignette);
        group.addFilterByOrder(brightness);
        group.addFilterByOrder(color);
        group.addFilterByOrder(smooth);
        // A type the order does not list is left out.
        group.addFilterByOrder(new GPUDrawFilter());

        // smoothing (pre-makeup) < colour (base) < brightness (post-sticker) < vignette (pre-star)
        assertEquals(Arrays.<GPUDrawFilter>asList(smooth, color, brightness, vignette),
                group.getChainFilterGroup().getFilters());

        // A second filter of a type replaces the first in its slot.
        LookupFilter64 otherColor = new LookupFilter64();
        // A second LookupFilter64 takes over the colour slot; the group still holds four filters,
        // not five.
        group.addFilterByOrder(otherColor);
        assertSame(otherColor, group.getFilterByType(LookupFilter64.class));
        assertEquals(Arrays.<GPUDrawFilter>asList(smooth, otherColor, brightness, vignette),
                group.getChainFilterGroup().getFilters());

        // Removing by type empties only that slot; the rest keep their order.
        assertSame(vignette, group.removeFilterByType(VignetteFilter.class));
        // The removed slot reads as null, and the chain skips it instead of holding a gap.
        assertNull(group.getFilterByType(VignetteFilter.class));
        assertEquals(Arrays.<GPUDrawFilter>asList(smooth, otherColor, brightness),
                group.getChainFilterGroup().getFilters());
        // Re-adding puts the vignette back in its own slot, which is last of the four, not
        // wherever removal left off.
        group.addFilterByOrder(vignette);
        assertEquals(Arrays.<GPUDrawFilter>asList(smooth, otherColor, brightness, vignette),
                group.getChainFilterGroup().getFilters());
    }

    @Test
    public void theColourSliderSetsTheFilterStrengthInPercent() {
        LookupFilter64 color = new LookupFilter64();
        // The lookup filter is placed in the singleton group first, because this instance is the
        // one whose mix the slider is expected to change.
        CameraMakeUpFilterGroup.MakeUpFilterGroupSingletonCreator.getInstance().addFilterByOrder(color);
        CameraColorFilterPresenter presenter =
                new CameraColorFilterPresenter(RuntimeEnvironment.getApplication(), null);
        // start() runs before any progress change is sent.
        presenter.start();

        // A progress of 40 becomes a mix of 0.4, so the slider value is read as a percentage.
        presenter.actionChangeProgress(false, 40);

        assertEquals(0.4f, color.getMix(), 1e-6f);
    }

    /**
     * A drawn frame leaves the brow centre and direction of the last face update as they were, so
     * the next frame sends the same uniforms.
     */
    @Test
    public void narrowBrowKeepsItsFacePointsAcrossFrames() {
        // A fragment shader that just writes white is enough here; the test looks at the Java-side
        // face fields, not at pixels.
        CameraNarrowBrowFilter brow = new CameraNarrowBrowFilter(
                "void main() { gl_FragColor = vec4(1.0); }", RuntimeEnvironment.getApplication());
        // init() comes before draw, as it does in the filter's normal use.
        brow.init();
        brow.posCenter_lr = new float[]{0.4f, 0.3f};
        brow._vecLeft = new float[]{0.1f, 0.2f};
        // Eight zero floats are four 2D vertices, used for both position and texture coordinates;
        // the geometry does not matter here.
        FloatBuffer quad = FloatBuffer.wrap(new float[8]);

        // Draws once with texture id 1; afterwards the centre and direction arrays must still hold
        // the values set above.
        brow.draw(1, quad, quad);

        assertArrayEquals(new float[]{0.4f, 0.3f}, brow.posCenter_lr, 0f);
        assertArrayEquals(new float[]{0.1f, 0.2f}, brow._vecLeft, 0f);
    }
}
