package org.obvivex.lib.filter.gpu;

/**
 * Kind of GPU effect a filter resource stands for: none, or how its image blends over the photo.
 */
public enum GPUFilterType {
    NOFILTER,
    BLEND_NORMAL,
    BLEND_MULTIPLY,
    BLEND_SCREEN,
    BLEND_HARD_LIGHT,
    BLEND_SOFT_LIGHT,
    BLEND_LINEAR_BURN,
    BLEND_COLOR_BURN
}
