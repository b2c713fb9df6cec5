/*
 * Holds the filter type, asset icon path and filter file. FilterIconLoader reads these fields both
 * to render a preview bitmap and to derive its cache key.
 */
package meltavik.best.libfacestickercamera.widget.filterbar.glide;

import meltavik.best.libfacestickercamera.widget.filterbar.FilterColorManagerNew;

public class FilterModel {

    FilterColorManagerNew.CameraFilterType cameraFilterType;
    String assetsIconPath;
    String assetsFilterFile;

    public FilterModel(FilterColorManagerNew.CameraFilterType cameraFilterType, String assetsIconPath, String assetsFilterFile) {
        this.cameraFilterType = cameraFilterType;
        this.assetsIconPath = assetsIconPath;
        this.assetsFilterFile = assetsFilterFile;
    }
}
