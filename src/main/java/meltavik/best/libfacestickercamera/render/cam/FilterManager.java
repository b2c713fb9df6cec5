package meltavik.best.libfacestickercamera.render.cam;

import meltavik.best.libfacestickercamera.filter.camo.base.GLDisplayFilter;
import meltavik.best.libfacestickercamera.filter.camo.base.GLImageFilter;
import meltavik.best.libfacestickercamera.type.GLFilterType;

/**
 * Builds the render chain's filters by type; call on the GL thread.
 */
public class FilterManager {

    private FilterManager() {
    }

    /**
     * NONE is the plain display filter.
     */
    public static GLImageFilter getFilter(GLFilterType type) {
        switch (type) {
            case NONE:
            default:
                return new GLDisplayFilter();
        }
    }
}
