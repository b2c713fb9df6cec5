package org.obvivex.lib.share;

/**
 * Package names of the apps the share screen sends to.
 */
public class SharePackages {

    /** Instagram. */
    public static final String FIRST_APP = "com.instagram.android";
    /** Facebook. */
    public static final String SECOND_APP = "com.facebook.katana";
    /** Twitter. */
    public static final String THIRD_APP = "com.twitter.android";
    /** QQ. */
    public static final String FOURTH_APP = "com.tencent.mobileqq";
    public static final String WECHAT = "com.tencent.mm";
}
