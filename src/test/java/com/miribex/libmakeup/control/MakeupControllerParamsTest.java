/*
 * For four makeup controllers, checks that actionSelect and actionChangeProgress calls end up as
 * fields on the filter the controller puts in MakeupFilterGroup, reading private fields by
 * reflection. Each test calls start() before any action. The BeautyData instance, the BitmapHolder
 * statics, the group singleton and MakeupStatus are all static state. setUp fills that state and
 * tearDown clears it, so no filter or selection carries from one test to the next.
 */
package com.miribex.libmakeup.control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;

import com.miribex.effects.filter.WhitenFilter;
import com.miribex.libbeautycommon.data.BeautyData;
import com.miribex.libbeautycommon.data.BitmapHolder;
import com.miribex.libbeautycommon.view.BlushView;
import com.miribex.libmakeup.brow.BlushEffect;
import com.miribex.libmakeup.brow.FaceMakeupGroup;
import com.miribex.libmakeup.brow.HairColorEffect;
import com.miribex.libmakeup.brow.LipstickFilter;
import com.miribex.libmakeup.brow.MakeupFilterGroup;
import com.miribex.libmakeup.data.MakeupStatus;
import com.miribex.libmakeup.material.ColorPalette;
import com.miribex.libmakeup.material.HairColorPalette;
import com.miribex.libmakeup.material.LipColorPalette;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.filter.gpu.father.GPUImageFilter;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * A panel's selection and slider reach the parameters of its controller's filter, and the filter
 * joins the shared makeup group only once something is chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class MakeupControllerParamsTest {
    private Context context;
    private BlushView host;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // A landmark array of the 212-float size, all zero.
        BeautyData.getInstance().setLandmarks(new float[212]);
        // A 40x40 original bitmap, with width and height kept in step with it.
        BitmapHolder.originalBitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        BitmapHolder.width = 40;
        BitmapHolder.height = 40;
        // A dynamic proxy implements BlushView with no behaviour, returning false for boolean
        // methods and null for every other method. A method returning int or another primitive
        // would throw when called, since null cannot be unboxed.
        host = (BlushView) Proxy.newProxyInstance(BlushView.class.getClassLoader(),
                new Class[]{BlushView.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                });
    }

    @After
    public void tearDown() {
        // The group singleton is reset first so the next test starts with no filters from this
        // one.
        MakeupFilterGroup.SingletonHolder.reset();
        MakeupStatus.resetMakeUpStatus();
        BeautyData.resetInstance();
        BitmapHolder.originalBitmap = null;
        // Only the hair test sets faceBitmap, but it is cleared after every test.
        BitmapHolder.faceBitmap = null;
    }

    @Test
    public void lipstickColourAndStrengthReachTheFilter() throws Exception {
        LipstickAction controller = new LipstickAction(context, host, BeautyData.getInstance());
        controller.start();
        MakeupFilterGroup group = MakeupFilterGroup.SingletonHolder.getInstance();
        // Before any selection the group holds no LipstickFilter.
        assertNull(group.getFilterByType(LipstickFilter.class));

        controller.actionSelect(true, 2);
        // Progress 30 is expected to arrive as ratio 0.3.
        controller.actionChangeProgress(true, 30);

        LipstickFilter filter = (LipstickFilter) group.getFilterByType(LipstickFilter.class);
        assertNotNull(filter);
        // The expected colour comes from a fresh ColorPalette, not a literal, and a tolerance of 0
        // requires exact floats.
        assertArrayEquals(new ColorPalette().getGPUColor(2), (float[]) field(filter, "lipstickColor"), 0f);
        assertEquals(0.3f, (Float) field(filter, "ratio"), 1e-6f);
    }

    @Test
    public void blushStyleColourAndStrengthReachTheEffect() throws Exception {
        BlushController controller = new BlushController(context, host);
        controller.start();

        // (0, 3) picks style 0 and colour 3, the colour checked against LipColorPalette.
        controller.actionSelect(true, 0, 3);
        // 40 is expected as intensity 0.4.
        controller.actionChangeProgress(true, 40);

        BlushEffect effect = (BlushEffect) MakeupFilterGroup.SingletonHolder.getInstance()
                .getFilterByType(BlushEffect.class);
        assertNotNull(effect);
        assertNotNull(field(effect, "mask"));
        assertArrayEquals(new LipColorPalette().getGPUColor(3), (float[]) field(effect, "color"), 0f);
        assertEquals(0.4f, (Float) field(effect, "intensity"), 1e-6f);
    }

    @Test
    public void hairColourBrushColourAndStrengthReachTheEffect() throws Exception {
        BitmapHolder.faceBitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        SmearMakeupController controller = new SmearMakeupController(context, host);
        controller.start();

        controller.actionSelect(true, 1);
        // Two progress values: 60 is expected as intensity 0.6 and 30 as blendFactor 0.3.
        controller.actionChangeProgress(true, 60, 30);

        HairColorEffect effect = (HairColorEffect) MakeupFilterGroup.SingletonHolder.getInstance()
                .getFilterByType(HairColorEffect.class);
        assertNotNull(effect);
        assertArrayEquals(new HairColorPalette().getGPUColor(1), (float[]) field(effect, "color"), 0f);
        assertEquals(0.6f, (Float) field(effect, "intensity"), 1e-6f);
        assertEquals(0.3f, (Float) field(effect, "blendFactor"), 1e-6f);
    }

    @Test
    public void whiteningToggledOnAgainIsAppliedOnce() throws Exception {
        FairAction controller = new FairAction(context, host, BeautyData.getInstance());
        controller.start();

        // The same call is made twice, and whitening must still appear once in skinFilter rather
        // than once per call.
        controller.actionChangeProgress(false, 50, 1);
        controller.actionChangeProgress(false, 50, 1);

        int whitenPasses = 0;
        // skinFilter is a private FaceMakeupGroup on the controller; instanceof also counts
        // subclasses of WhitenFilter.
        for (GPUImageFilter filter : ((FaceMakeupGroup) field(controller, "skinFilter")).getFilters()) {
            if (filter instanceof WhitenFilter) {
                whitenPasses++;
            }
        }
        assertEquals(1, whitenPasses);
    }

    private static Object field(Object target, String name) throws Exception {
        // getDeclaredField searches only the runtime class, so a field declared in a superclass
        // throws NoSuchFieldException.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
