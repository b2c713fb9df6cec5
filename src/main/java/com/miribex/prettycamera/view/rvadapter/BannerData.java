package com.miribex.prettycamera.view.rvadapter;

/**
 * The list home's banners.
 */
public class BannerData {

    /**
     * One banner: the id that the home screen routes a tap by, its picture, and the in-app link
     * that it stands for.
     */
    public static class Banner {
        public final String id;
        public final int imageRes;
        public final String link;

        public Banner(String id, int imageRes, String link) {
            this.id = id;
            this.imageRes = imageRes;
            this.link = link;
        }
    }
}
