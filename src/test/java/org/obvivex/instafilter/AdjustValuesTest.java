package org.obvivex.instafilter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AdjustValuesTest {

    private static final float EPS = 1e-6f;

    @Test
    public void endsOfTheSliderReachTheEndsOfEachRange() {
        assertEquals(-0.25f, AdjustValues.toBrightness(0), EPS);
        assertEquals(0.25f, AdjustValues.toBrightness(100), EPS);
        assertEquals(0.5f, AdjustValues.toContrast(0), EPS);
        assertEquals(1.5f, AdjustValues.toContrast(100), EPS);
        assertEquals(0f, AdjustValues.toHighlights(0), EPS);
        assertEquals(2f, AdjustValues.toHighlights(100), EPS);
        assertEquals(-1f, AdjustValues.toShadows(0), EPS);
        assertEquals(1f, AdjustValues.toShadows(100), EPS);
        assertEquals(0.5f, AdjustValues.toRed(0), EPS);
        assertEquals(1.5f, AdjustValues.toBlue(100), EPS);
        assertEquals(-180f, AdjustValues.toHue(0), EPS);
        assertEquals(180f, AdjustValues.toHue(100), EPS);
        assertEquals(2500f, AdjustValues.toTemperature(0), EPS);
        assertEquals(7500f, AdjustValues.toTemperature(100), EPS);
        assertEquals(-2f, AdjustValues.toSharpness(0), EPS);
        assertEquals(2f, AdjustValues.toSharpness(100), EPS);
        assertEquals(0f, AdjustValues.toSaturation(0), EPS);
        assertEquals(2f, AdjustValues.toSaturation(100), EPS);
    }
}
