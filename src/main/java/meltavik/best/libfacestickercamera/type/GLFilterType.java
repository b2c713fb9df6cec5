package meltavik.best.libfacestickercamera.type;

/**
 * Filters that FilterManager builds for the render chain.
 */
public enum GLFilterType {
    NONE
}
