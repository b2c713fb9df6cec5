package org.obvivex.instafilter;

/**
 * Turns an adjust slider's position (0 to 100, 50 in the middle) into a filter parameter. The
 * middle always gives the value that leaves the image as it is.
 */
public class AdjustValues {

    private static final float MIDDLE = 50.0f;

    private AdjustValues() {
    }

    /**
     * Brightness offset, -0.25 to 0.25.
     */
    public static float toBrightness(int value) {
        return (value - MIDDLE) / 200.0f;
    }

    /**
     * Contrast factor, 0.5 to 1.5.
     */
    public static float toContrast(int value) {
        return 0.5f + value / 100.0f;
    }

    /**
     * Highlights, 0 (darkest) to 2 (lightest), 1 in the middle.
     */
    public static float toHighlights(int value) {
        return value / MIDDLE;
    }

    /**
     * Shadows, -1 (darkest) to 1 (lightest), 0 in the middle.
     */
    public static float toShadows(int value) {
        return (value - MIDDLE) / MIDDLE;
    }

    /**
     * Channel factor, 0.5 to 1.5.
     */
    public static float toRed(int value) {
        return channelFactor(value);
    }

    public static float toGreen(int value) {
        return channelFactor(value);
    }

    public static float toBlue(int value) {
        return channelFactor(value);
    }

    /**
     * Hue turn in degrees, -180 to 180.
     */
    public static float toHue(int value) {
        return (value - MIDDLE) * 3.6f;
    }

    /**
     * Colour temperature in kelvin, 2500 to 7500 around a neutral 5000.
     */
    public static float toTemperature(int value) {
        return 5000.0f + (value - MIDDLE) * 50.0f;
    }

    /**
     * Sharpness, -2 (softer) to 2 (sharper).
     */
    public static float toSharpness(int value) {
        return (value - MIDDLE) / 25.0f;
    }

    /**
     * Saturation factor, 0 (grey) to 2.
     */
    public static float toSaturation(int value) {
        return value / MIDDLE;
    }

    private static float channelFactor(int value) {
        return 0.5f + value / 100.0f;
    }
}
