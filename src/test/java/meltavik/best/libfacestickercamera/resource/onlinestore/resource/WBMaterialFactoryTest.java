/*
 * Feeds hand-built store replies to WBMaterialFactory.CreateGroupStickerMaterialListFromJSON and
 * checks its grouping, group order, duplicate and path filtering, and file layout. row() builds
 * one item with its group and content fields; every call passes the same cache file name and a
 * true flag.
 */
package meltavik.best.libfacestickercamera.resource.onlinestore.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.resource.WBRes;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WBMaterialFactoryTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The same unique value fills content_name and unique_name_s and names the icon URL, so one
     * argument ties the item's name, folder and icon together.
     */
    private static String row(int group, String groupName, int groupOrder, int content, String unique, String zip) {
        return "{\"group_id\":" + group + ",\"group_unique_name\":\"" + groupName + "\",\"group_order\":" + groupOrder
                + ",\"content_id\":" + content + ",\"content_name\":\"" + unique + "\",\"unique_name_s\":\"" + unique
                + "\",\"fun_name\":\"stickercamera\",\"content_icon\":\"http://store/" + unique + ".png\""
                + ",\"content_zip\":\"" + zip + "\"}";
    }

    @Test
    public void groupsComeInGroupOrderWithTheirItemsAndPaths() {
        // There are five rows: cat (content_id 1) twice and fox in group 7 with order 2, and dog
        // and "../../evil" in group 3 with order 1. Fox's zip URL has no ".zip".
        String json = "{\"status\":\"1\",\"data\":["
                + row(7, "cute", 2, 1, "cat", "http://store/cat.zip") + ","
                + row(3, "funny", 1, 2, "dog", "http://store/dog.zip") + ","
                + row(7, "cute", 2, 3, "fox", "http://store/fox") + ","
                + row(7, "cute", 2, 1, "cat", "http://store/cat.zip") + ","
                + row(3, "funny", 1, 4, "../../evil", "http://store/evil.zip") + "]}";

        List<WBStickerMaterialGroupRes> groups =
                WBMaterialFactory.CreateGroupStickerMaterialListFromJSON(context, json, "cache.txt", true);

        // Five rows collapse into two groups, one per group_id.
        assertEquals(2, groups.size());
        // funny comes first because its group_order of 1 is lower than cute's 2, though cute's row
        // came first.
        WBStickerMaterialGroupRes funny = groups.get(0);
        WBStickerMaterialGroupRes cute = groups.get(1);
        assertEquals("funny", funny.getUniqueGroupName());
        assertEquals("funny", funny.getName());
        // the item whose name leaves the material folder is dropped
        assertEquals(1, funny.getCountWBMaterialRes());
        // the repeated content_id 1 is kept once
        assertEquals(2, cute.getCountWBMaterialRes());

        // Items keep the order they first appeared in: cat, then fox.
        WBStickerMaterialRes cat = cute.getWBMaterialResList().get(0);
        assertEquals("cat", cat.getUniqueName());
        assertEquals(WBRes.LocationType.ONLINE, cat.getContentType());
        assertEquals("http://store/cat.png", cat.getIconUriPath());
        // The item folder is the fun_name directory plus the unique name; the paths below are all
        // built from it.
        String folder = cat.getRootFileName();
        assertEquals(true, folder.endsWith("/.prettymakeup/.material/stickercamera/cat"));
        // The content path repeats the unique name under the folder, with stickers and bg under
        // that.
        assertEquals(folder + "/cat", cat.getContentFilePath());
        assertEquals(folder + "/cat/stickers", cat.getSticker_file());
        assertEquals(folder + "/cat/bg", cat.getBg_file());
        // The icon file sits directly in the item folder as ".icon".
        assertEquals(folder + "/.icon", cat.getIconFileName());
        // fox is kept even though its zip URL has no extension.
        assertEquals("fox", cute.getWBMaterialResList().get(1).getUniqueName());
    }

    @Test
    public void twoGroupsOfTheSameOrderAreBothListedOnce() {
        String json = "{\"status\":\"1\",\"data\":["
                + row(7, "cute", 1, 1, "cat", "http://store/cat.zip") + ","
                + row(3, "funny", 1, 2, "dog", "http://store/dog.zip") + "]}";

        List<WBStickerMaterialGroupRes> groups =
                WBMaterialFactory.CreateGroupStickerMaterialListFromJSON(context, json, "cache.txt", true);

        // Two groups with the same group_order of 1 must both be listed, as two distinct objects.
        assertEquals(2, groups.size());
        assertNotSame(groups.get(0), groups.get(1));
    }

    @Test
    public void aReplyWithAnotherStatusGivesNoGroups() {
        String json = "{\"status\":\"0\",\"data\":[" + row(1, "g", 1, 1, "cat", "http://store/cat.zip") + "]}";

        // Any status other than "1" gives null, not an empty list.
        assertNull(WBMaterialFactory.CreateGroupStickerMaterialListFromJSON(context, json, "cache.txt", true));
    }
}
