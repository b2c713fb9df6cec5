package com.miribex.libbeautycommon.online.resource;

import android.content.Context;
import android.os.Environment;

import com.miribex.libbeautycommon.online.bean.ResourceItem;
import com.miribex.libbeautycommon.online.material.MaterialRes;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the store's reply, {"status":"1","data":[row, …]}, where each row is one material with
 * its group's fields, and keeps the store's files in one folder: {@code <pkg>.onlinestore} on
 * external storage when it is mounted, else in the app's files folder.
 */
public class ResourceStore {

    public static boolean useExternalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Groups in the order they first appear, each with its materials in reply order; a material
     * unpacks into {@code .material/<fun_name>/<unique_name_s>} under the store folder (a name
     * leading outside it drops the material). A reply that is not local is also saved, on one
     * line, as cacheName in the store folder. Null when the status is not 1 or the reply can't be
     * read.
     */
    public static List<ResourceItem> parseResources(Context context, String json, String cacheName, boolean local) {
        try {
            JSONObject reply = new JSONObject(json);
            if (!"1".equals(reply.optString("status"))) {
                return null;
            }
            File storeDir = getStoreDir(context);
            if (!local) {
                saveCache(new File(storeDir, cacheName), reply.toString());
            }
            File materialDir = new File(storeDir, ".material");
            String materialPath = materialDir.getCanonicalPath() + File.separator;
            Map<String, ResourceItem> groups = new LinkedHashMap<>();
            JSONArray rows = reply.getJSONArray("data");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                String groupId = row.optString("group_id");
                ResourceItem group = groups.get(groupId);
                if (group == null) {
                    group = new ResourceItem(row.optString("group_unique_name"));
                    groups.put(groupId, group);
                }
                File dir = new File(materialDir, row.optString("fun_name") + "/" + row.optString("unique_name_s"));
                if (!dir.getCanonicalPath().startsWith(materialPath)) {
                    continue;
                }
                group.getMaterials().add(new MaterialRes(row.optString("content_name"),
                        row.optString("content_icon"), row.optString("content_zip"),
                        row.optString("content_min_version"), dir.getPath()));
            }
            return new ArrayList<>(groups.values());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static File getStoreDir(Context context) {
        String folder = context.getApplicationContext().getPackageName() + ".onlinestore";
        if (useExternalStorage()) {
            return new File(Environment.getExternalStorageDirectory(), folder);
        }
        return new File(context.getFilesDir(), folder);
    }

    /**
     * A cache that can't be written is only logged: the reply is still used.
     */
    private static void saveCache(File file, String text) {
        file.getParentFile().mkdirs();
        try {
            FileWriter writer = new FileWriter(file);
            try {
                writer.write(text);
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
