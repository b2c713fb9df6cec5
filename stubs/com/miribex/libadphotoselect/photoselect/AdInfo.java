// Stand-in for the photo-ad SDK, which is not served: there is never an ad (README.md "Stand-ins").
package com.miribex.libadphotoselect.photoselect;

/**
 * Stand-in for the photo-ad SDK's ad bean. The stand-in never has an ad, so no instance is ever
 * filled; the getters are what the selector's ad view reads.
 */
public class AdInfo {
    private String adId;
    private String title;
    private String description;
    private String buttonText;
    private String iconUrl;
    private String imageUrl;
    private String bannerUrl;
    private String clickUrl;
    private int openType;

    public String getAdId() {
        return adId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    /** 2 opens the click URL in a browser; any other value opens the store. */
    public int getOpenType() {
        return openType;
    }

    /** The file name an ad image is cached under in cacheDir/.picsjoin. */
    public String getCacheFileName(String imageName) {
        return adId + "_" + imageName;
    }
}
