/*
 * Builds a fixed, in-memory list of sticker groups from the app's bundled assets and serves it
 * through the ResManager interface. The constructor stores the context, then builds one group
 * holding a cancel entry and three stickers. Each sticker's asset paths are derived from its
 * folder, and its timing, scale and face values are copied from a JSON params file in that folder.
 * getCount and both getRes methods only read the list built at construction.
 */
package meltavik.best.libfacestickercamera.resource.onlinestore.manager;

import android.content.Context;

import meltavik.best.libfacestickercamera.resource.onlinestore.resource.WBStickerMaterialGroupRes;
import meltavik.best.libfacestickercamera.resource.onlinestore.resource.WBStickerMaterialRes;

import com.alibaba.fastjson.JSON;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.manager.ResManager;

public class WBStickerManager implements ResManager {

    private List<WBStickerMaterialGroupRes> localWBMaterialGroupResList = new ArrayList<WBStickerMaterialGroupRes>();
    Context mContext;

    public WBStickerManager(Context context) {
        // The context must be stored before the group is built, because every group and item
        // created below copies mContext.
        this.mContext = context;
        localWBMaterialGroupResList.add(initAssetGroupSceneItem("group_stickercamera_47", "group1", "stickercamera"));
    }

    @Override
    public int getCount() {
        return localWBMaterialGroupResList.size();
    }

    @Override
    public WBRes getRes(int position) {
        // A position at or past the end of the list yields null instead of an exception.
        if (localWBMaterialGroupResList != null && localWBMaterialGroupResList.size() > position) {
            return localWBMaterialGroupResList.get(position);
        }
        return null;
    }

    /**
     * This is a linear scan using exact, case-sensitive equality (compareTo returning 0). A null
     * name never matches, so it returns null.
     */
    public WBRes getRes(String name) {
        for (int i = 0; i < localWBMaterialGroupResList.size(); i++) {
            if (name != null) {
                WBRes res = localWBMaterialGroupResList.get(i);
                if (res.getName().compareTo(name) == 0) {
                    return res;
                }
            }
        }
        return null;
    }

    public boolean isRes(String name) {
        return false;
    }

    protected WBStickerMaterialGroupRes initAssetGroupSceneItem(String unique_group_name, String group_name, String fun_name) {
        WBStickerMaterialGroupRes group = new WBStickerMaterialGroupRes();
        group.setContext(mContext);
        group.setUniqueGroupName(unique_group_name);
        group.setGroupName(group_name);
        // Every group built here gets order 1.
        group.setGroupOrder(1);
        // The cancel entry uses the explicit-value overload, so no params file is read. Its empty
        // folder path gives a sticker_file of "/stickers" and a bg_file of "/bg".
        WBStickerMaterialRes content0 = initAssetContentItem("local_cancel", "s_cancel", fun_name, 0, "", "sticker_camera/cancel/icon.png", 0, 0, 0, 0, 0, 0, 0, false, false);
        group.addContentItem(content0);
        // For folder "sticker_camera/a7", this derives sticker_file "sticker_camera/a7/stickers"
        // and bg_file "sticker_camera/a7/bg", and reads "sticker_camera/a7/params/params.txt".
        WBStickerMaterialRes content1 = initAssetContentItem("local_a1", "s_a7", fun_name, 1, "sticker_camera/a7", "sticker_camera/a7/icon/icon.data", true, false);
        group.addContentItem(content1);
        WBStickerMaterialRes content2 = initAssetContentItem("local_a2", "s_a58", fun_name, 2, "sticker_camera/a58", "sticker_camera/a58/icon/icon.png", true, false);
        group.addContentItem(content2);

        WBStickerMaterialRes content3 = initAssetContentItem("local_a3", "s_a1", fun_name, 3, "sticker_camera/a1", "sticker_camera/a1/icon/icon.data", true, false);
        group.addContentItem(content3);
        return group;
    }

    /**
     * All timing, scale and type values come straight from the arguments, and no asset is read.
     * Both location types are set to ASSERT, so content and icon paths are treated as
     * asset-relative.
     */
    protected WBStickerMaterialRes initAssetContentItem(String name, String unique_content_name, String fun_name, int content_order, String content_file_path, String icon_file_name, int sticker_time_frame, int bg_time_frame, int tongue_time_frame, float stickerScale, float eyeScale, int faceType, int stickerType, boolean isFit, boolean isDesignFit) {
        WBStickerMaterialRes content = new WBStickerMaterialRes();

        content.setContext(mContext);
        content.setContentType(WBRes.LocationType.ASSERT);
        content.setIconType(WBRes.LocationType.ASSERT);
        content.setName(name);
        content.setUniqueName(unique_content_name);
        content.setFunName(fun_name);
        content.setContentOrder(content_order);
        content.setContentFilePath(content_file_path);
        content.setIconFileName(icon_file_name);
        if (isFit) {
            content.setSticker_file(content_file_path + "/stickers");
        } else {
            content.setSticker_file(content_file_path + "/stickers");
        }
        content.setBg_file(content_file_path + "/bg");
        content.setSticker_time_frame(sticker_time_frame);
        content.setBg_time_frame(bg_time_frame);
        content.setTongue_time_frame(tongue_time_frame);
        content.setStickerScale(stickerScale);
        content.setEyeScale(eyeScale);
        content.setFaceType(faceType);
        content.setStickerType(stickerType);

        return content;
    }

    /**
     * Unlike the explicit overload, this takes its numeric settings from the folder's params file
     * rather than from arguments.
     */
    protected WBStickerMaterialRes initAssetContentItem(String name, String unique_content_name, String fun_name, int content_order, String content_file_path, String icon_file_name, boolean isFit, boolean isDesignFit) {
        WBStickerMaterialRes content = new WBStickerMaterialRes();
        content.setContext(mContext);
        content.setContentType(WBRes.LocationType.ASSERT);
        content.setIconType(WBRes.LocationType.ASSERT);
        content.setName("local");
        content.setUniqueName(unique_content_name);
        content.setFunName(fun_name);
        content.setContentOrder(content_order);
        content.setContentFilePath(content_file_path);
        content.setIconFileName(icon_file_name);
        if (isFit) {
            content.setSticker_file(content_file_path + "/stickers");
        } else {
            content.setSticker_file(content_file_path + "/stickers");
        }
        content.setBg_file(content_file_path + "/bg");
        try {
            // If the params asset cannot be opened or read, the IOException is caught and printed.
            // The item is still returned, keeping the values it had when it was created.
            String jsonStr = readFromAssets(mContext, content_file_path + "/params/params.txt");
            // The parsed object is only a carrier; the seven fields below are copied onto the item
            // being built and the carrier is then dropped.
            WBStickerMaterialRes parser = JSON.parseObject(jsonStr, WBStickerMaterialRes.class);
            content.setSticker_time_frame(parser.getSticker_time_frame());
            content.setBg_time_frame(parser.getBg_time_frame());
            content.setTongue_time_frame(parser.getTongue_time_frame());
            content.setStickerScale(parser.getStickerScale());
            content.setEyeScale(parser.getEyeScale());
            content.setFaceType(parser.getFaceType());
            content.setStickerType(parser.getStickerType());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }


    /**
     * Opens a file inside the APK's assets through AssetManager and joins its lines with the line
     * breaks removed. For example, "{\n\"a\":1\n}" becomes "{\"a\":1}". This suits JSON, where
     * line breaks only separate tokens.
     */
    public static String readFromAssets(Context context, String fileName) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName)));
        // read line by line until end of file
        StringBuilder sb = new StringBuilder();
        String str = reader.readLine();
        while (str != null) {
            sb.append(str);
            str = reader.readLine();
        }
        reader.close();
        return sb.toString();
    }

    private String readLocalTxtToString(String filePath) throws IOException {
        StringBuffer strBuffer = new StringBuffer();
        File file = new File(filePath);
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (bufferedReader == null) {
            return null;
        }
        String line = null;
        while ((line = bufferedReader.readLine()) != null) {
            strBuffer.append(line);
        }
        bufferedReader.close();
        return strBuffer.toString();
    }


    /**
     * This returns the live list rather than a copy, so changes made by callers also change what
     * getCount and getRes report.
     */
    public List<WBStickerMaterialGroupRes> getLocalGroupList() {
        return localWBMaterialGroupResList;
    }
}
