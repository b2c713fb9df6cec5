/*
 * Turns a server JSON reply that lists downloadable materials into ordered groups of resource
 * objects. Two near-identical builders do this: one for plain materials, and one for sticker
 * materials whose items also get sticker and background folders. Both pick a storage root under
 * the external files directory when isSDAvailable reports mounted storage with more than 50 MB
 * free, and under the context's internal files directory otherwise. Each item is then mapped to
 * folder, download, unpacked-content and icon paths beneath that root, creating its folder along
 * the way. A non-local reply is also copied to a cache file on a background thread. isInsideDir
 * guards every derived path, readLocalJson loads a bundled asset as one string, and
 * saveIconBitmapDisk writes an icon only once.
 */
package meltavik.best.libfacestickercamera.resource.onlinestore.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.obvivex.lib.resource.WBRes;
import org.json.JSONArray;
import org.json.JSONObject;

public class WBMaterialFactory {
    /**
     * Folder name appended to the chosen storage root; every path built by the two builders lies
     * beneath it.
     */
    public static final String SDRootDirName = ".prettymakeup";
    public static final String SQUAREMAKERSTICKERCAMERAJSONCACHE = ".stickercamerajsoncache.txt";
    /**
     * Subfolder under the root that holds every item at .material/<fun_name>/<unique name>; it is
     * also the base directory that isInsideDir checks derived paths against.
     */
    public static final String MaterialRootDir = ".material";
    public static final String FaceStickerCameraFunctionName = "stickercamera";
    public static final String SquareMakerStickerCameraContentMain = "params.txt";
    public static final String FaceStickerCameraAppName = "lisquaresnap";
    /**
     * File name of each item's icon inside its own folder, so the icon sits beside the unpacked
     * content rather than inside it.
     */
    public static final String MaterialIconName = ".icon";

    /**
     * Returns the reply's groups sorted by ascending group order, each holding its content items.
     * Every failure path returns the still-null list: a status other than 1, an empty data array,
     * no group with a valid id, or any exception. jsonFileName names the cache file under the
     * root, and isLocal set to true skips rewriting that cache.
     */
    public static List<WBMaterialGroupRes> CreateGroupMaterialListFromJSON(Context context, String jsonDataStr, String jsonFileName, boolean isLocal) {

        List<WBMaterialGroupRes> resGroupList = null;
        List<WBMaterialGroupRes> resGroupListTemp = null;
        String SquareMakerSDRootPath = "";
        // Storage is chosen once before parsing, so one root is used for the cache file and every
        // item path of this reply.
        boolean isSDAbailable = isSDAvailable();
        try {
            JSONObject dataJson = new JSONObject(jsonDataStr);
            // getString throws when status is absent, which the outer catch turns into a null
            // result; the explicit null check covers any other way of getting a null status.
            String status = dataJson.getString("status");
            if (status == null) {
                return resGroupList;
            }

            int statusInt = -1;
            try {
                // Only a status that parses to exactly 1 is processed; "0" skips the branch below
                // and returns null, while a non-numeric status such as "ok" returns null here.
                statusInt = Integer.parseInt(status);
            } catch (Exception e) {
                return resGroupList;
            }

            // Everything that touches storage or builds results sits inside this branch, so any
            // other status creates no folders and writes no cache.
            if (statusInt == 1) {
                if (isSDAbailable) {
                    // Root becomes <external files dir>/.prettymakeup, reached through the context;
                    // the else branch uses the passed context's internal files directory instead.
                    SquareMakerSDRootPath = context.getExternalFilesDir(null).getPath() + "/" + SDRootDirName;
                } else {
                    SquareMakerSDRootPath = context.getFilesDir().getAbsolutePath() + "/" + SDRootDirName;
                }
                File SquareMakerSDRootFile = new File(SquareMakerSDRootPath);
                if (!SquareMakerSDRootFile.exists()) {
                    SquareMakerSDRootFile.mkdirs();
                }
                final String SquareMakerJsonCachePath = SquareMakerSDRootPath + "/" + jsonFileName;
                final File SquareMakerJsonCacheFile = new File(SquareMakerJsonCachePath);
                // The cache write runs on its own thread and parsing continues at once without
                // waiting for it; the file is overwritten with the whole reply each time, and
                // IOExceptions in the write are swallowed.
                if (!isLocal) {
                    Thread startThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (!SquareMakerJsonCacheFile.exists()) {
                                    SquareMakerJsonCacheFile.createNewFile();
                                }
                                FileWriter fw = null;
                                fw = new FileWriter(SquareMakerJsonCacheFile);
                                BufferedWriter bw = new BufferedWriter(fw);
                                try {
                                    bw.write(jsonDataStr);
                                } finally {
                                    bw.close();
                                }
                            } catch (IOException e) {
                            }
                        }
                    });
                    startThread.start();
                }

                ////GET DATA JSONArray
                JSONArray materialJsonArr = dataJson.getJSONArray("data");
                // getJSONArray throws rather than returning null when data is missing, so such a
                // reply ends in the outer catch; an empty array returns null here.
                if (materialJsonArr == null) {
                    return resGroupList;
                }
                if (materialJsonArr.length() <= 0) {
                    return resGroupList;
                }

                // Groups and items are keyed by their id as decimal text, so a repeated group_id
                // or content_id keeps only the first row's values; groupOrderList gets one order
                // per newly built group for sorting later.
                Map<String, WBMaterialGroupRes> groupDictionary = new HashMap<String, WBMaterialGroupRes>();
                Map<String, WBMaterialRes> contentDictionary = new HashMap<String, WBMaterialRes>();
                List<Integer> groupOrderList = new ArrayList<Integer>();

                // Each row carries both its group's fields and one content item's fields, so a
                // single pass builds groups and items together.
                for (int i = 0; i < materialJsonArr.length(); i++) {
                    JSONObject jsonOB = materialJsonArr.getJSONObject(i);

                    int curGroupID = -1;
                    // A missing, null or non-integer group_id leaves -1, which means the row
                    // creates no group.
                    if (jsonOB.has("group_id") && !jsonOB.isNull("group_id")) {
                        try {
                            curGroupID = jsonOB.getInt("group_id");
                        } catch (Exception e) {
                            curGroupID = -1;
                        }
                    }
                    // A group is built only from the first row naming its id; later rows with the
                    // same id can only add items to it.
                    if (!groupDictionary.containsKey(String.valueOf(curGroupID))) {
                        if (curGroupID != -1) {
                            WBMaterialGroupRes GroupRes = new WBMaterialGroupRes();

                            // The group id is stored as the raw JSON text, while the map key is
                            // the parsed int as text; for a numeric 7 both are "7".
                            GroupRes.setGroupID(jsonOB.getString("group_id"));

                            if (jsonOB.has("group_unique_name") && !jsonOB.isNull("group_unique_name")) {
                                GroupRes.setUniqueGroupName(jsonOB.getString("group_unique_name"));
                            }

                            if (jsonOB.has("group_name") && !jsonOB.isNull("group_name")) {
                                GroupRes.setGroupName(jsonOB.getString("group_name"));
                            }

                            if (jsonOB.has("group_icon") && !jsonOB.isNull("group_icon")) {
                                GroupRes.setGroupIconUriPath(jsonOB.getString("group_icon"));
                            }

                            if (jsonOB.has("group_order") && !jsonOB.isNull("group_order")) {
                                int groupOrderInt = -1;
                                try {
                                    groupOrderInt = jsonOB.getInt("group_order");
                                } catch (Exception e) {
                                    groupOrderInt = -1;
                                }
                                // An order of -1, whether given or from a failed parse, is
                                // ignored, so the group keeps the order it was constructed with.
                                if (groupOrderInt != -1) {
                                    GroupRes.setGroupOrder(groupOrderInt);
                                }
                            }

                            // The group's name mirrors its unique name rather than group_name,
                            // which is kept separately through setGroupName.
                            GroupRes.setName(GroupRes.getUniqueGroupName());
                            GroupRes.setGroupType(WBRes.LocationType.ONLINE);

                            groupDictionary.put(String.valueOf(curGroupID), GroupRes);
                            // The order is recorded after any group_order was applied, so this
                            // list holds the same values getGroupOrder reports during the final
                            // ordering.
                            groupOrderList.add(Integer.valueOf(GroupRes.getGroupOrder()));
                        }
                    }

                    int curContentID = -1;
                    // Same rule as for group_id: an absent, null or non-integer content_id gives
                    // -1, and the row adds no item.
                    if (jsonOB.has("content_id") && !jsonOB.isNull("content_id")) {
                        try {
                            curContentID = jsonOB.getInt("content_id");
                        } catch (Exception e) {
                            curContentID = -1;
                        }
                    }
                    // Items are deduplicated by content_id text, so a repeated id keeps the first
                    // row's item, and the later row contributes only group data.
                    if (!contentDictionary.containsKey(String.valueOf(curContentID))) {
                        if (curContentID != -1) {
                            WBMaterialRes ContentItemRes = new WBMaterialRes();
                            ContentItemRes.setContext(context);
                            ContentItemRes.setContentType(WBRes.LocationType.ONLINE);
                            ContentItemRes.setIconType(WBRes.LocationType.ONLINE);
                            if (jsonOB.has("content_name") && !jsonOB.isNull("content_name")) {
                                ContentItemRes.setName(jsonOB.getString("content_name"));
                            }

                            if (jsonOB.has("unique_name_s") && !jsonOB.isNull("unique_name_s")) {
                                ContentItemRes.setUniqueName(jsonOB.getString("unique_name_s"));

                            }

                            if (jsonOB.has("content_utc") && !jsonOB.isNull("content_utc")) {
                                ContentItemRes.setMaterialUTC(jsonOB.getString("content_utc"));

                            }


                            if (jsonOB.has("content_icon") && !jsonOB.isNull("content_icon")) {
                                ContentItemRes.setIconUriPath(jsonOB.getString("content_icon"));
                            }

                            if (jsonOB.has("content_zip") && !jsonOB.isNull("content_zip")) {
                                ContentItemRes.setContentUriPath(jsonOB.getString("content_zip"));
                            }

                            if (jsonOB.has("content_hot") && !jsonOB.isNull("content_hot")) {
                                ContentItemRes.setContentHot(jsonOB.getString("content_hot"));
                            }

                            if (jsonOB.has("fun_name") && !jsonOB.isNull("fun_name")) {
                                ContentItemRes.setFunName(jsonOB.getString("fun_name"));
                            }

                            if (jsonOB.has("content_order") && !jsonOB.isNull("content_order")) {
                                int orderInt = -1;
                                try {
                                    orderInt = jsonOB.getInt("content_order");
                                } catch (Exception e) {
                                    orderInt = -1;
                                }
                                if (orderInt != -1) {
                                    ContentItemRes.setContentOrder(orderInt);
                                }
                            }

                            if (jsonOB.has("content_min_version") && !jsonOB.isNull("content_min_version")) {
                                ContentItemRes.setContentMinVersion(jsonOB.getString("content_min_version"));
                            }
                            // The item folder is <root>/.material/<fun_name>/<unique_name_s>, for
                            // example <root>/.material/stickers/cat when the fun name is stickers
                            // and the unique name is cat. Both names come from the reply, which is
                            // why the next check runs before anything is created.
                            String filePath = SquareMakerSDRootPath + "/" + MaterialRootDir + "/" + ContentItemRes.getFunName() + "/" + ContentItemRes.getUniqueName();
                            File materialRootFile = new File(SquareMakerSDRootPath + "/" + MaterialRootDir);
                            // Both the item folder and the unpacked path inside it must resolve
                            // under .material. A name such as ../x would resolve outside, so the
                            // item is skipped with continue and is neither stored nor attached to
                            // its group.
                            if (!isInsideDir(materialRootFile, new File(filePath))
                                    || !isInsideDir(materialRootFile, new File(filePath + "/" + ContentItemRes.getUniqueName()))) {
                                continue;
                            }
                            File fileArr = new File(filePath);
                            // The folder is created now, so files later written inside it, such as
                            // the icon at .icon, have an existing parent directory.
                            if (!fileArr.exists()) {
                                fileArr.mkdirs();
                            }
                            ContentItemRes.setRootFileName(filePath);
                            ;
                            // The unpacked content lives in a subfolder named again after the
                            // unique name, for example <root>/.material/stickers/cat/cat.
                            String unzipFileName = filePath + "/" + ContentItemRes.getUniqueName();
                            ContentItemRes.setContentFilePath(unzipFileName);
                            // The download target depends on the text after the last dot of
                            // content_zip. For a location ending in a.zip the extension is zip, so
                            // the file is .../cat/cat.zip; otherwise the download is saved
                            // directly at .../cat/cat. With no dot at all, lastIndexOf gives -1
                            // and the whole string is compared.
                            if (ContentItemRes.getContentUriPath().substring(ContentItemRes.getContentUriPath().lastIndexOf(".") + 1).equals("zip")) {
                                ContentItemRes.setContentDownFilePath(unzipFileName + ".zip");
                            } else {
                                ContentItemRes.setContentDownFilePath(unzipFileName);
                            }

                            // The icon path is the item folder plus .icon, e.g.
                            // <root>/.material/stickers/cat/.icon.
                            ContentItemRes.setIconFileName(ContentItemRes.getRootFileName() + "/" + MaterialIconName);

                            contentDictionary.put(String.valueOf(curContentID), ContentItemRes);

                            // The item is attached to the group found by the raw group_id text,
                            // which equals the map key written above when the id is an integer.
                            if (jsonOB.has("group_id") && !jsonOB.isNull("group_id")) {
                                WBMaterialGroupRes GroupItem = groupDictionary.get(jsonOB.getString("group_id"));
                                if (GroupItem != null) {
                                    GroupItem.addContentItem(ContentItemRes);
                                }
                            }

                        }
                    }
                }
                // Returning here means no row had a usable group_id; items built without a group
                // are discarded along with the map.
                if (groupOrderList.size() <= 0) {
                    return resGroupList;
                }
                if (groupDictionary.size() <= 0) {
                    return resGroupList;
                }

                // The ascending sort of the collected orders drives the output order; orders 3, 1,
                // 2 become 1, 2, 3.
                Collections.sort(groupOrderList);

                // HashMap iteration order is unspecified, so the groups are first copied into a
                // list and then picked out by order value.
                resGroupListTemp = new ArrayList<WBMaterialGroupRes>();
                for (Map.Entry<String, WBMaterialGroupRes> entry : groupDictionary.entrySet()) {
                    WBMaterialGroupRes resGroupR = entry.getValue();
                    resGroupListTemp.add(resGroupR);
                }

                // collect the groups in ascending group order
                resGroupList = new ArrayList<WBMaterialGroupRes>();
                // For each sorted order value, the first group in the temporary list with that
                // order is appended and the inner loop stops; with orders 1, 2 and 3 the result is
                // the order-1 group, then order 2, then order 3.
                for (int i = 0; i < groupOrderList.size(); i++) {
                    int OrderInt = groupOrderList.get(i);
                    for (int j = 0; j < resGroupListTemp.size(); j++) {
                        WBMaterialGroupRes resGroupR = resGroupListTemp.get(j);
                        if (resGroupR.getGroupOrder() == OrderInt) {
                            resGroupList.add(resGroupR);
                            resGroupListTemp.remove(j);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any parse error, including a missing status or data key, lands here, and the method
            // returns whatever resGroupList held: null unless the final loop had started.
            e.printStackTrace();
        }

        return resGroupList;
    }

    /**
     * Same parsing, storage and ordering as CreateGroupMaterialListFromJSON, but it builds sticker
     * group and item types and also gives each item sticker and background folders inside its
     * unpacked content path. It returns null on the same failures.
     */
    public static List<WBStickerMaterialGroupRes> CreateGroupStickerMaterialListFromJSON(Context context, String jsonDataStr, String jsonFileName, boolean isLocal) {
        Log.e("hhh", "CreateGroupStickerMaterialListFromJSON  jsonDataStr:" + jsonDataStr);
        List<WBStickerMaterialGroupRes> resGroupList = null;
        List<WBStickerMaterialGroupRes> resGroupListTemp = null;
        String SquareMakerSDRootPath = "";
        boolean isSDAbailable = isSDAvailable();
        try {
            JSONObject dataJson = new JSONObject(jsonDataStr);
            String status = dataJson.getString("status");
            if (status == null) {
                return resGroupList;
            }

            int statusInt = -1;
            try {
                statusInt = Integer.parseInt(status);
            } catch (Exception e) {
                return resGroupList;
            }

            if (statusInt == 1) {
                if (isSDAbailable) {
                    SquareMakerSDRootPath = context.getExternalFilesDir(null).getPath() + "/" + SDRootDirName;
                } else {
                    SquareMakerSDRootPath = context.getFilesDir().getAbsolutePath() + "/" + SDRootDirName;
                }
                File SquareMakerSDRootFile = new File(SquareMakerSDRootPath);
                if (!SquareMakerSDRootFile.exists()) {
                    SquareMakerSDRootFile.mkdirs();
                }
                final String SquareMakerJsonCachePath = SquareMakerSDRootPath + "/" + jsonFileName;
                final File SquareMakerJsonCacheFile = new File(SquareMakerJsonCachePath);
                // As in the plain builder, only a non-local reply is written to the cache file, on
                // a background thread that parsing does not wait for.
                if (!isLocal) {
                    Thread startThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (!SquareMakerJsonCacheFile.exists()) {
                                    SquareMakerJsonCacheFile.createNewFile();
                                }
                                FileWriter fw = null;
                                fw = new FileWriter(SquareMakerJsonCacheFile);
                                BufferedWriter bw = new BufferedWriter(fw);
                                try {
                                    bw.write(jsonDataStr);
                                } finally {
                                    bw.close();
                                }
                            } catch (IOException e) {
                            }
                        }
                    });
                    startThread.start();
                }

                ////GET DATA JSONArray
                JSONArray materialJsonArr = dataJson.getJSONArray("data");
                if (materialJsonArr == null) {
                    return resGroupList;
                }
                if (materialJsonArr.length() <= 0) {
                    return resGroupList;
                }

                Map<String, WBStickerMaterialGroupRes> groupDictionary = new HashMap<String, WBStickerMaterialGroupRes>();
                Map<String, WBStickerMaterialRes> contentDictionary = new HashMap<String, WBStickerMaterialRes>();
                List<Integer> groupOrderList = new ArrayList<Integer>();

                for (int i = 0; i < materialJsonArr.length(); i++) {
                    JSONObject jsonOB = materialJsonArr.getJSONObject(i);

                    int curGroupID = -1;
                    if (jsonOB.has("group_id") && !jsonOB.isNull("group_id")) {
                        try {
                            curGroupID = jsonOB.getInt("group_id");
                        } catch (Exception e) {
                            curGroupID = -1;
                        }
                    }
                    // A group is built only from the first row naming its id; rows with an
                    // unusable id of -1 never create one.
                    if (!groupDictionary.containsKey(String.valueOf(curGroupID))) {
                        if (curGroupID != -1) {
                            WBStickerMaterialGroupRes GroupRes = new WBStickerMaterialGroupRes();

                            GroupRes.setGroupID(jsonOB.getString("group_id"));

                            if (jsonOB.has("group_unique_name") && !jsonOB.isNull("group_unique_name")) {
                                GroupRes.setUniqueGroupName(jsonOB.getString("group_unique_name"));
                            }

                            if (jsonOB.has("group_name") && !jsonOB.isNull("group_name")) {
                                GroupRes.setGroupName(jsonOB.getString("group_name"));
                            }

                            if (jsonOB.has("group_icon") && !jsonOB.isNull("group_icon")) {
                                GroupRes.setGroupIconUriPath(jsonOB.getString("group_icon"));
                            }

                            if (jsonOB.has("group_order") && !jsonOB.isNull("group_order")) {
                                int groupOrderInt = -1;
                                try {
                                    groupOrderInt = jsonOB.getInt("group_order");
                                } catch (Exception e) {
                                    groupOrderInt = -1;
                                }
                                if (groupOrderInt != -1) {
                                    GroupRes.setGroupOrder(groupOrderInt);
                                }
                            }

                            GroupRes.setName(GroupRes.getUniqueGroupName());
                            GroupRes.setGroupType(WBRes.LocationType.ONLINE);

                            groupDictionary.put(String.valueOf(curGroupID), GroupRes);
                            groupOrderList.add(Integer.valueOf(GroupRes.getGroupOrder()));
                        }
                    }

                    int curContentID = -1;
                    if (jsonOB.has("content_id") && !jsonOB.isNull("content_id")) {
                        try {
                            curContentID = jsonOB.getInt("content_id");
                        } catch (Exception e) {
                            curContentID = -1;
                        }
                    }
                    // As above, a repeated content_id keeps the first row's item, and a content_id
                    // of -1 adds none.
                    if (!contentDictionary.containsKey(String.valueOf(curContentID))) {
                        if (curContentID != -1) {
                            WBStickerMaterialRes ContentItemRes = new WBStickerMaterialRes();
                            ContentItemRes.setContext(context);
                            ContentItemRes.setContentType(WBRes.LocationType.ONLINE);
                            ContentItemRes.setIconType(WBRes.LocationType.ONLINE);
                            if (jsonOB.has("content_name") && !jsonOB.isNull("content_name")) {
                                ContentItemRes.setName(jsonOB.getString("content_name"));
                            }

                            if (jsonOB.has("unique_name_s") && !jsonOB.isNull("unique_name_s")) {
                                ContentItemRes.setUniqueName(jsonOB.getString("unique_name_s"));

                            }

                            if (jsonOB.has("content_utc") && !jsonOB.isNull("content_utc")) {
                                ContentItemRes.setMaterialUTC(jsonOB.getString("content_utc"));

                            }


                            if (jsonOB.has("content_icon") && !jsonOB.isNull("content_icon")) {
                                ContentItemRes.setIconUriPath(jsonOB.getString("content_icon"));
                            }

                            if (jsonOB.has("content_zip") && !jsonOB.isNull("content_zip")) {
                                ContentItemRes.setContentUriPath(jsonOB.getString("content_zip"));
                            }

                            if (jsonOB.has("content_hot") && !jsonOB.isNull("content_hot")) {
                                ContentItemRes.setContentHot(jsonOB.getString("content_hot"));
                            }

                            if (jsonOB.has("fun_name") && !jsonOB.isNull("fun_name")) {
                                ContentItemRes.setFunName(jsonOB.getString("fun_name"));
                            }

                            if (jsonOB.has("content_order") && !jsonOB.isNull("content_order")) {
                                int orderInt = -1;
                                try {
                                    orderInt = jsonOB.getInt("content_order");
                                } catch (Exception e) {
                                    orderInt = -1;
                                }
                                if (orderInt != -1) {
                                    ContentItemRes.setContentOrder(orderInt);
                                }
                            }

                            if (jsonOB.has("content_min_version") && !jsonOB.isNull("content_min_version")) {
                                ContentItemRes.setContentMinVersion(jsonOB.getString("content_min_version"));
                            }
                            String filePath = SquareMakerSDRootPath + "/" + MaterialRootDir + "/" + ContentItemRes.getFunName() + "/" + ContentItemRes.getUniqueName();
                            File materialRootFile = new File(SquareMakerSDRootPath + "/" + MaterialRootDir);
                            // Same containment check as in the plain builder: an item whose folder
                            // or unpacked path resolves outside .material is skipped and not
                            // attached to any group.
                            if (!isInsideDir(materialRootFile, new File(filePath))
                                    || !isInsideDir(materialRootFile, new File(filePath + "/" + ContentItemRes.getUniqueName()))) {
                                continue;
                            }
                            File fileArr = new File(filePath);
                            if (!fileArr.exists()) {
                                fileArr.mkdirs();
                            }
                            ContentItemRes.setRootFileName(filePath);
                            ;
                            String unzipFileName = filePath + "/" + ContentItemRes.getUniqueName();
                            ContentItemRes.setContentFilePath(unzipFileName);
                            // Sticker and background folders sit inside the unpacked content; for
                            // unique name cat they are .../cat/cat/stickers and .../cat/cat/bg.
                            ContentItemRes.setSticker_file(unzipFileName + "/stickers");
                            ContentItemRes.setBg_file(unzipFileName + "/bg");

                            if (ContentItemRes.getContentUriPath().substring(ContentItemRes.getContentUriPath().lastIndexOf(".") + 1).equals("zip")) {
                                ContentItemRes.setContentDownFilePath(unzipFileName + ".zip");
                            } else {
                                ContentItemRes.setContentDownFilePath(unzipFileName);
                            }

                            ContentItemRes.setIconFileName(ContentItemRes.getRootFileName() + "/" + MaterialIconName);

                            contentDictionary.put(String.valueOf(curContentID), ContentItemRes);

                            if (jsonOB.has("group_id") && !jsonOB.isNull("group_id")) {
                                WBStickerMaterialGroupRes GroupItem = groupDictionary.get(jsonOB.getString("group_id"));
                                if (GroupItem != null) {
                                    GroupItem.addContentItem(ContentItemRes);
                                }
                            }

                        }
                    }
                }
                if (groupOrderList.size() <= 0) {
                    return resGroupList;
                }
                if (groupDictionary.size() <= 0) {
                    return resGroupList;
                }

                // The output order follows the sorted group orders, picked out exactly as in the
                // plain builder.
                Collections.sort(groupOrderList);

                resGroupListTemp = new ArrayList<WBStickerMaterialGroupRes>();
                for (Map.Entry<String, WBStickerMaterialGroupRes> entry : groupDictionary.entrySet()) {
                    WBStickerMaterialGroupRes resGroupR = entry.getValue();
                    resGroupListTemp.add(resGroupR);
                }

                // collect the groups in ascending group order
                resGroupList = new ArrayList<WBStickerMaterialGroupRes>();
                for (int i = 0; i < groupOrderList.size(); i++) {
                    int OrderInt = groupOrderList.get(i);
                    for (int j = 0; j < resGroupListTemp.size(); j++) {
                        WBStickerMaterialGroupRes resGroupR = resGroupListTemp.get(j);
                        if (resGroupR.getGroupOrder() == OrderInt) {
                            resGroupList.add(resGroupR);
                            resGroupListTemp.remove(j);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resGroupList;
    }


    /**
     * Resolves both paths canonically, which removes .. segments and follows symbolic links where
     * the file system allows, then tests a string prefix. The separator is appended so a sibling
     * with a longer name does not pass: base /r/.material gives the prefix /r/.material/, which
     * /r/.material2/x does not start with. The base itself fails too, and an IOException counts as
     * outside.
     */
    private static boolean isInsideDir(File baseDir, File target) {
        try {
            String basePath = baseDir.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Free space of the external storage in whole megabytes, rounded down by integer
     * division; 25600 free blocks of 4096 bytes give 104857600 bytes, which is 100 MB. Both counts
     * are held as long before multiplying, so large volumes do not overflow int.
     */
    private static long getSDFreeSize() {
        //取得SD卡文件路径
        File path = Environment.getExternalStorageDirectory();
        StatFs sf = new StatFs(path.getPath());
        //获取单个数据块的大小(Byte)
        long blockSize = sf.getBlockSize();
        //空闲的数据块的数量
        long freeBlocks = sf.getAvailableBlocks();
        //返回SD卡空闲大小
        return (freeBlocks * blockSize) / 1024 / 1024; //单位MB
    }

    /**
     * External storage counts only when it is mounted and has more than 50 MB free, so exactly 50
     * MB returns false. getSDFreeSize is called only after the mounted check succeeds.
     */
    public static boolean isSDAvailable() {
        boolean isSdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        boolean isEnoughSize = false;
        if (isSdCardExist) {
            long szFree = getSDFreeSize();
            if (szFree > 50) {
                //sd卡空间足够
                isEnoughSize = true;
            } else {
                isEnoughSize = false;
            }
        }

        return isSdCardExist && isEnoughSize;
    }

    /**
     * Reads an asset file line by line and joins the lines with no separator, so the result is the
     * file with its line breaks removed. Any failure, such as a missing asset, is swallowed and
     * returns the text read so far, which is an empty string if nothing was read.
     */
    public static String readLocalJson(Context con, String file) {
        String jsonfile = "";
        String result = "";
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(
                    con.getResources().getAssets().open(file)));
            while ((jsonfile = br.readLine()) != null) {
                result += jsonfile;
            }
        } catch (Exception e) {
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        }

        Log.i("lucat", "resultString:" + result);
        return result;
    }

    /**
     * Writes the bitmap to fileName only when no file exists there, so an existing icon is never
     * replaced. Failures such as a missing parent folder are printed and otherwise ignored.
     */
    public static void saveIconBitmapDisk(Bitmap bitmap, String fileName) {
        try {
            File saveFile = new File(fileName);
            if (saveFile.exists()) {
                return;
            } else {
                FileOutputStream stream = new FileOutputStream(fileName);
                // JPEG at quality 100 is used whatever extension fileName has; the stream is
                // flushed and closed only on the success path.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                stream.flush();
                stream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
