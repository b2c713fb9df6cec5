package com.miribex.prettycamera.utils;

import android.content.ContentResolver;
import android.net.Uri;

import meltavik.best.libfacestickercamera.util.UriUtils;

/**
 * The file path behind a picture's Uri: the path of a file:// Uri, or the media store's DATA
 * column of a content:// Uri (null when there is none). The lookup is UriUtils'.
 */
public class ImagePathResolver {

    public static String getRealPath(Uri uri, ContentResolver resolver) {
        return UriUtils.getPhotoPathFromContentUri(resolver, uri);
    }

    public static String getPath(Uri uri, ContentResolver resolver) {
        return getRealPath(uri, resolver);
    }
}
