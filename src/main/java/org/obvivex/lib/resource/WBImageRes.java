package org.obvivex.lib.resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * A resource with an icon and an image, each a file name plus where that file lives.
 */
public class WBImageRes extends WBRes {

    private String iconFileName;
    private LocationType iconType;
    private String imageFileName;
    private LocationType imageType;
    private boolean isShowText;

    public String getIconFileName() {
        return iconFileName;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    public LocationType getIconType() {
        return iconType;
    }

    public void setIconType(LocationType iconType) {
        this.iconType = iconType;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public void setImageType(LocationType imageType) {
        this.imageType = imageType;
    }

    public boolean getIsShowText() {
        return isShowText;
    }

    public void setIsShowText(boolean isShowText) {
        this.isShowText = isShowText;
    }

    /**
     * Decodes the icon: ONLINE icons from the file at the icon path, ASSERT and FILTERED icons
     * from the assets (a FILTERED icon is the asset before its filter runs). Null when the file
     * is missing or no icon is set.
     */
    @Override
    public Bitmap getIconBitmap() {
        if (iconFileName == null || iconType == null) {
            return null;
        }
        if (iconType == LocationType.ONLINE) {
            return BitmapFactory.decodeFile(iconFileName);
        }
        try {
            InputStream in = getResources().getAssets().open(iconFileName);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
