/*
 * Reads a text file from the app's bundled assets line by line into one string, returning null
 * when opening or reading fails.
 */
package com.miribex.prettycamera.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetUtils {
    /**
     * Each line read is appended with "\n", so "\r\n" endings become "\n", a trailing newline
     * always follows the last line, and an empty asset yields "".
     */
    public static String readAsset(Context c, String name) {
            StringBuilder builder = new StringBuilder();
            AssetManager manager = c.getAssets();
            try (InputStream is = manager.open(name);
                 InputStreamReader reader = new InputStreamReader(is);
                 BufferedReader br = new BufferedReader(reader)) {

                String line = null;
                while( (line = br.readLine()) != null ) {
                    builder.append(line).append("\n");
                }

                return builder.toString();
            } catch (IOException e) {
                // The error is only printed; control falls through to the null return below.
                e.printStackTrace();
            }

        return null;
    }
}
