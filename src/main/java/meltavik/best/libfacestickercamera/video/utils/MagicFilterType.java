/*
 * Integer codes for filter types passed to MagicFilterFactory.getFilters.
 */
package meltavik.best.libfacestickercamera.video.utils;

public class MagicFilterType {
    public static final int NONE = 0;
    //美颜
    public static final int BEAUTY = 1;
}
