/*
 * Reads text line by line from a raw resource, an asset or a file, appending '\n' after every
 * line. A non-empty result therefore always ends in a newline, "\r\n" endings come back as "\n",
 * and an empty source yields "". Each reader closes its streams through try-with-resources and
 * decodes with the platform default charset. They differ on failure: readRawResource throws, while
 * the other two return null.
 */
package com.miribex.libbeautycommon.facebeauty;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TextResourceReader2 {


    /**
     * I/O errors and unknown ids both become a RuntimeException carrying the id, so callers get
     * text or an exception, never null.
     */
    public static String readRawResource(Context context, int rawId){
        final StringBuilder body = new StringBuilder();
        try (InputStream inputStream = context.getResources().openRawResource(rawId);
             InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
             BufferedReader bufferedReader = new BufferedReader(inputStreamReader))
        {

            String nextLine;
            while ((nextLine = bufferedReader.readLine()) != null)
            {
                body.append(nextLine);
                body.append('\n');
            }
        } catch (IOException e)
        {
            throw new RuntimeException("Could not open resource: " + rawId, e);
        } catch (Resources.NotFoundException nfe)
        {
            throw new RuntimeException("Resource not found: " + rawId, nfe);
        }

        return body.toString();
    }

    /**
     * assets txt文件
     * */
    public static String readAssetText(Context context, String name) {
        StringBuilder sb = new StringBuilder();
        AssetManager assets = context.getAssets();
        String s = null;
        try (InputStream open = assets.open(name);
             InputStreamReader fileReader = new InputStreamReader(open);
             BufferedReader bufferedReader = new BufferedReader(fileReader)) {
            while ((s = bufferedReader.readLine()) != null) {
                sb.append(s).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
            return  null;
        }

        return sb.toString();
    }

    /**
     * 文件路径txt文件
     * */
    public static String readFileText(File file) {
        StringBuilder stringBuilder = new StringBuilder();
        try (FileInputStream fis = new FileInputStream(file);
             InputStreamReader fileReader = new InputStreamReader(fis);
             BufferedReader bufferedReader = new BufferedReader(fileReader)) {
            String str = null;
            while ((str = bufferedReader.readLine()) != null) {
                stringBuilder.append(str).append("\n");
            }

        } catch (IOException e) {
            e.printStackTrace();
            return  null;
        }

        return stringBuilder.toString();
    }

}
