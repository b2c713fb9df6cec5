/*
 * Gathers the fourteen shader ids in one final holder that has no methods and no state beyond its
 * constants, so code that loads shaders can refer to every makeup shader through this one class.
 */
package com.miribex.libmakeup.shader;

import com.miribex.libmakeup.R;

/**
 * Raw ids of the makeup fragment shaders read by MakeupEffects; each equals the generated R.raw
 * field of the same name.
 */
public final class ShaderIds {
    /**
     * A shader added under res/raw needs its own line here to be reachable through this class. The
     * names follow the resource file names exactly, underscores included.
     */
    public static final int blurbrow_fragment_shader = R.raw.blurbrow_fragment_shader;
    public static final int blush_fragment_shader = R.raw.blush_fragment_shader;
    public static final int change_hair_color = R.raw.change_hair_color;
    public static final int change_nose_shadow = R.raw.change_nose_shadow;
    public static final int degloss_fragment_shader = R.raw.degloss_fragment_shader;
    public static final int eyelash_fragment_shader = R.raw.eyelash_fragment_shader;
    public static final int eyelid_fragment_shader = R.raw.eyelid_fragment_shader;
    public static final int eyeline_fragment_shader = R.raw.eyeline_fragment_shader;
    public static final int removebrow_fragment_shader = R.raw.removebrow_fragment_shader;
    public static final int removepouchnew_fragment_shader = R.raw.removepouchnew_fragment_shader;
    public static final int smear_foundation = R.raw.smear_foundation;
    public static final int smear_lipstick = R.raw.smear_lipstick;
    public static final int whitetooth_fragment_shader = R.raw.whitetooth_fragment_shader;
    public static final int wipeblack_fragment_shader = R.raw.wipeblack_fragment_shader;

    /**
     * The constructor is private and empty, so the class serves only as a holder for its static
     * fields.
     */
    private ShaderIds() {
    }
}
