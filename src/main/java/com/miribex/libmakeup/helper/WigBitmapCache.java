/*
 * Supplies wig bitmaps. It first tries a PNG file for the wig id in a hidden directory on external
 * storage and falls back to WigResProvider when that file cannot be decoded. cacheWig writes into
 * that directory on a new thread, and clearCache deletes the whole directory on another. The two
 * are not ordered, so a getWig call made right after cacheWig may still read from the provider.
 */
package com.miribex.libmakeup.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.miribex.libmakeup.material.BitmapProvider;
import com.miribex.libmakeup.material.WigResProvider;

import java.io.File;
import java.io.FileOutputStream;

public class WigBitmapCache {
    private BitmapProvider wigSource;

    public WigBitmapCache(Context context) {
        wigSource = new WigResProvider(context);
    }

    public Bitmap getWig(int wigId) {
        Bitmap wigBmp = loadCachedWig(wigId);
        // A null decode, from a missing or unreadable file, sends the request to the resource
        // provider.
        return (wigBmp == null ? loadFromSource(wigId) : wigBmp);
    }

    private Bitmap loadFromSource(int wigId) {
        return wigSource.getBitmap(wigId);
    }

    private Bitmap loadCachedWig(int wigId) {
        // This name has no extension, and saveToFile writes under the same name.
        return decodeFromFile("key_wig_" + wigId);
    }

    public void cacheWig(final int wigId, final Bitmap bitmap) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                saveToFile("key_wig_" + wigId, bitmap);
            }
        }).start();
    }

    public static void clearCache() {
        // This check can create the directory even when the call is only going to delete it.
        if (getCacheDirectory() != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    deletePath(getCacheDirectory());
                }
            }).start();
        }
    }

    private static Bitmap decodeFromFile(String fileName) {
        String fullPath = getCacheDirectory() + "/" + fileName;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With inScaled set to false, the bitmap keeps its stored pixel size and is not scaled for
        // screen density.
        opts.inScaled = false;
        return BitmapFactory.decodeFile(fullPath, opts);
    }

    private String saveToFile(String fileName, Bitmap bitmap) {
        String cacheDir = getCacheDirectory();
        if (cacheDir == null) {
            return null;
        }
        try {
            String filename = cacheDir + "/" + fileName;
            FileOutputStream fos = new FileOutputStream(filename);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            return filename;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private static String getCacheDirectory() {
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/.pretty_makeup_tmpb/");
        // mkdir creates only the last path level. If it fails, the method returns null and no
        // saving takes place.
        if (dir.exists() || dir.mkdir()) {
            return dir.getAbsolutePath();
        }
        return null;
    }

    /**
     * Children are deleted depth-first before their parent, and the first failure stops the walk.
     */
    private static boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            for (String child : file.list()) {
                if (!deleteRecursively(new File(file, child)))
                    return false;
            }
        }
        return file.delete();
    }

    private static boolean deletePath(String path) {
        return path != null && deleteRecursively(new File(path));
    }
}
