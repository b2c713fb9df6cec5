package meltavik.best.libfacestickercamera.type;

/**
 * What a recording produces.
 */
public enum GalleryType {
    VIDEO,
    GIF
}
