/*
 * Holds the list of frame border resources offered for one frame shape and serves them by index or
 * by name through the ResManager interface. The constructor stores the shape and then fills
 * resList, so the shape has to be set before loading. SQUARE and RECTANGLE each yield twelve
 * entries, while FULLSCREEN matches neither branch and leaves the list empty. Every entry is built
 * by an initAssetItem overload, which creates a new FSFrameBorderRes, sets the given fields and
 * leaves the rest at that class's defaults. The list is filled in the constructor and read
 * afterwards by getCount, both getRes methods and getFrameBorderData.
 */
package meltavik.best.libfacestickercamera.Border.Resource;

import meltavik.best.libfacestickercamera.Border.FSBorderInfo.BorderType;
import meltavik.best.libfacestickercamera.Border.Resource.FSFrameBorderRes.LightMode;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.WBRes.LocationType;
import org.obvivex.lib.resource.manager.ResManager;

public class FSFrameBorderManager implements ResManager {
    /**
     * Package-visible backing list. The index of each entry is the position used by the picker and
     * by getRes(int).
     */
    List<FSFrameBorderRes> resList = new ArrayList<FSFrameBorderRes>();

    public enum FrameShape {
        SQUARE, RECTANGLE, FULLSCREEN;
    }

    /**
     * This RECTANGLE initializer is always replaced by the constructor argument before any loading
     * happens.
     */
    private FrameShape shape = FrameShape.RECTANGLE;

    public FSFrameBorderManager(FrameShape shape) {
        this.shape = shape;

        // Must come after the shape assignment, because loading branches on shape.
        loadFrameBorderData(resList);
    }

    @Override
    public int getCount() {

        return resList.size();
    }

    @Override
    public FSFrameBorderRes getRes(int index) {

        // Throws IndexOutOfBoundsException, as ArrayList.get does, for an index outside 0 to
        // getCount() - 1.
        return resList.get(index);
    }

    public boolean isRes(String arg0) {
        // Returns false for every name passed.
        return false;
    }

    /**
     * Scans the list in order and compares names exactly and case-sensitively, a match being
     * compareTo equal to 0. It returns the first match, or null when no entry has that name. Once
     * any entry is compared, a null resname throws NullPointerException.
     */
    public WBRes getRes(String resname) {
        for (int i = 0; i < resList.size(); i++) {
            WBRes res = resList.get(i);
            if (res.getName().compareTo(resname) == 0) {
                return res;
            }
        }
        return null;
    }

    /**
     * Simplest form. Icon and image are both asset-based, and the alpha limits, group, border type
     * and ratio stay at the FSFrameBorderRes defaults of 255, 20, 255, null, ONE_SINGLE_RECTANGLE
     * and 1.
     */
    protected FSFrameBorderRes initAssetItem(String name, String iconFName, String imageFName, LightMode mode) {
        FSFrameBorderRes res = new FSFrameBorderRes();
        res.setName(name);
        res.setIconFileName(iconFName);
        res.setIconType(LocationType.ASSERT);
        res.setImageFileName(imageFName);
        res.setImageType(LocationType.ASSERT);
        res.setLightMode(mode);
        return res;
    }

    /**
     * Adds the default, minimum and maximum alpha to the simple form. Group, border type and ratio
     * keep their defaults.
     */
    protected FSFrameBorderRes initAssetItem(String name, String iconFName, String imageFName, LightMode mode, int alpha, int mina,
                                             int maxa) {
        FSFrameBorderRes res = new FSFrameBorderRes();
        res.setName(name);
        res.setIconFileName(iconFName);
        res.setIconType(LocationType.ASSERT);
        res.setDefaultAlpha(alpha);
        res.setMinAlpha(mina);
        res.setMaxAlpha(maxa);
        res.setImageFileName(imageFName);
        res.setImageType(LocationType.ASSERT);
        res.setLightMode(mode);
        return res;
    }

    /**
     * The image location comes from type, but the icon is always marked as an asset.
     */
    protected FSFrameBorderRes initAssetItem(String name, String gpName, String iconFName, String imageFName, LocationType type,
                                             LightMode mode, int alpha, int mina, int maxa) {
        FSFrameBorderRes res = new FSFrameBorderRes();
        res.setName(name);
        res.setIconFileName(iconFName);
        res.setIconType(LocationType.ASSERT);
        res.setDefaultAlpha(alpha);
        res.setMinAlpha(mina);
        res.setMaxAlpha(maxa);
        res.setImageFileName(imageFName);
        res.setImageType(type);
        res.setLightMode(mode);
        res.setGroup(gpName);
        return res;
    }


    /**
     * The full form used by loadFrameBorderData: the previous overload plus the border layout type
     * and the ratio.
     */
    protected FSFrameBorderRes initAssetItem(String name, String gpName, String iconFName, String imageFName, LocationType type,
                                             LightMode mode, int alpha, int mina, int maxa, BorderType indextype, float ratio) {
        FSFrameBorderRes res = new FSFrameBorderRes();
        res.setName(name);
        res.setIconFileName(iconFName);
        res.setIconType(LocationType.ASSERT);
        res.setDefaultAlpha(alpha);
        res.setMinAlpha(mina);
        res.setMaxAlpha(maxa);
        res.setImageFileName(imageFName);
        res.setImageType(type);
        res.setLightMode(mode);
        res.setGroup(gpName);
        res.setIndexType(indextype);
        res.setRatio(ratio);
        return res;
    }

    /**
     * Returns the live list itself rather than a copy. An empty list comes back as null, as with
     * FULLSCREEN, so callers must check for null.
     */
    public List<FSFrameBorderRes> getFrameBorderData() {
        if (resList != null && resList.size() > 0)
            return resList;
        return null;
    }

    private void loadFrameBorderData(List<FSFrameBorderRes> res) {

        // Clearing first keeps a repeated load from duplicating entries.
        res.clear();
        if (shape == FrameShape.SQUARE) {
            // All square entries share the group "sky", MULTIPLY blending and an alpha of 220
            // within 0 to 255, and each uses one asset path for both icon and image. Only the
            // name, path, border type and ratio differ.
            res.add(initAssetItem("frame_s_01", "sky", "sticker_frame/frame/s/frame_01.png", "sticker_frame/frame/s/frame_01.png",
                    LocationType.ASSERT, LightMode.MULTIPLY, 220, 0, 255, BorderType.ONE_SINGLE_SQUARE, 1.0f));
            res.add(initAssetItem("frame_s_02", "sky", "sticker_frame/frame/s/frame_02.png", "sticker_frame/frame/s/frame_02.png",
                    LocationType.ASSERT, LightMode.MULTIPLY, 220, 0, 255, BorderType.TWO_HORIZONTAL_SQUARE, 2.0F));
            // This ratio 0.5 is the reciprocal of frame_s_02's 2.0, just as frame_s_05's
            // 0.33333334 is the reciprocal of frame_s_04's 3.0.
            res.add(initAssetItem("frame_s_03", "sky", "sticker_frame/frame/s/frame_03.png", "sticker_frame/frame/s/frame_03.png",
                    LocationType.ASSERT, LightMode.MULTIPLY, 220, 0, 255, BorderType.TWO_VERTICAL_SQUARE, 0.5f));
            res.add(initAssetItem("frame_s_04", "sky", "sticker_frame/frame/s/frame_04.png", "sticker_frame/frame/s/frame_04.png",
                    LocationType.ASSERT, LightMode.MULTIPLY, 220, 0, 255, BorderType.THREE_HORIZONTAL_SQUARE, 3.0f));
            res.add(initAssetItem("frame_s_05", "sky", "sticker_frame/frame/s/frame_05.png", "sticker_frame/frame/s/frame_05.png",
                    LocationType.ASSERT, LightMode.MULTIPLY, 220, 0, 255, BorderType.THREE_VERTICAL_SQUARE, 0.33333334F));
            res.add(initAssetItem("frame_s_06", "sky", "sticker_frame/frame/s/frame_06.png", "sticker_frame/frame/s/frame_06.png",
                    LocationType.ASSERT, LightMode.MULTIPLY, 220, 0, 255, BorderType.THREE_LEFT_SQUARE, 2.0f));
            res.add(initAssetItem("frame_s_07", "sky", "sticker_frame/frame/s/frame_07.png", "sticker_frame/frame/s/frame_07.png",
                    LocationType.ASSERT, LightMode.MULTIPLY, 220, 0, 255, BorderType.THREE_TOP_SQUARE, 0.5f));
            res.add(initAssetItem("frame_s_08", "sky", "sticker_frame/frame/s/frame_08.png", "sticker_frame/frame/s/frame_08.png",
                    LocationType.ASSERT, LightMode.MULTIPLY, 220, 0, 255, BorderType.FOUR_SQUARE, 1.0f));
            res.add(initAssetItem("frame_s_09", "sky", "sticker_frame/frame/s/frame_09.png", "sticker_frame/frame/s/frame_09.png",
                    LocationType.ASSERT, LightMode.MULTIPLY, 220, 0, 255, BorderType.SIX_VERTICAL_SQUARE, 0.6666667F));
            res.add(initAssetItem("frame_s_10", "sky", "sticker_frame/frame/s/frame_10.png", "sticker_frame/frame/s/frame_10.png",
                    LocationType.ASSERT, LightMode.MULTIPLY, 220, 0, 255, BorderType.FOUR_RIGHTTOP_SMALL_SQUARE, 0.75f));
            res.add(initAssetItem("frame_s_11", "sky", "sticker_frame/frame/s/frame_11.png", "sticker_frame/frame/s/frame_11.png",
                    LocationType.ASSERT, LightMode.MULTIPLY, 220, 0, 255, BorderType.THREE_LEFTTBOTTOM_SMALL_SQUARE, 1.3333334F));
            res.add(initAssetItem("frame_s_12", "sky", "sticker_frame/frame/s/frame_12.png", "sticker_frame/frame/s/frame_12.png",
                    LocationType.ASSERT, LightMode.MULTIPLY, 220, 0, 255, BorderType.TWO_BOTTOM_SMALL_SQUARE, 0.6666667F));
        } else if (shape == FrameShape.RECTANGLE) {
            // Each rectangle ratio is the square ratio of the same slot multiplied by 4/3. For
            // example, 1.0 becomes 1.3333334, 3.0 becomes 4.0, and 0.75 becomes 1.0.
            res.add(initAssetItem("frame_r_01", "sky", "sticker_frame/frame/r/frame_01.png", "sticker_frame/frame/r/frame_01.png",
                    LocationType.ASSERT, LightMode.MULTIPLY, 220, 0, 255, BorderType.ONE_SINGLE_RECTANGLE, 1.3333334F));
            res.add(initAssetItem("frame_r_02", "sky", "sticker_frame/frame/r/frame_02.png", "sticker_frame/frame/r/frame_02.png",
                    LocationType.ASSERT, LightMode.MULTIPLY, 220, 0, 255, BorderType.TWO_HORIZONTAL_RECTANGLE, 2.6666667F));
            res.add(initAssetItem("frame_r_03", "sky", "sticker_frame/frame/r/frame_03.png", "sticker_frame/frame/r/frame_03.png",
                    LocationType.ASSERT, LightMode.MULTIPLY, 220, 0, 255, BorderType.TWO_VERTICAL_RECTANGLE, 0.6666667F));
            res.add(initAssetItem("frame_r_04", "sky", "sticker_frame/frame/r/frame_04.png", "sticker_frame/frame/r/frame_04.png",
                    LocationType.ASSERT, LightMode.MULTIPLY, 220, 0, 255, BorderType.THREE_HORIZONTAL_RECTANGLE, 4.0f));
            res.add(initAssetItem("frame_r_05", "sky", "sticker_frame/frame/r/frame_05.png", "sticker_frame/frame/r/frame_05.png",
                    LocationType.ASSERT, LightMode.MULTIPLY, 220, 0, 255, BorderType.THREE_VERTICAL_RECTANGLE, 0.44444448F));
            res.add(initAssetItem("frame_r_06", "sky", "sticker_frame/frame/r/frame_06.png", "sticker_frame/frame/r/frame_06.png",
                    LocationType.ASSERT, LightMode.MULTIPLY, 220, 0, 255, BorderType.THREE_LEFT_RECTANGLE, 2.6666667F));
            res.add(initAssetItem("frame_r_07", "sky", "sticker_frame/frame/r/frame_07.png", "sticker_frame/frame/r/frame_07.png",
                    LocationType.ASSERT, LightMode.MULTIPLY, 220, 0, 255, BorderType.THREE_TOP_RECTANGLE, 0.6666667F));
            res.add(initAssetItem("frame_r_08", "sky", "sticker_frame/frame/r/frame_08.png", "sticker_frame/frame/r/frame_08.png",
                    LocationType.ASSERT, LightMode.MULTIPLY, 220, 0, 255, BorderType.FOUR_RECTANGLE, 1.3333334F));
            res.add(initAssetItem("frame_r_09", "sky", "sticker_frame/frame/r/frame_09.png", "sticker_frame/frame/r/frame_09.png",
                    LocationType.ASSERT, LightMode.MULTIPLY, 220, 0, 255, BorderType.SIX_VERTICAL_RECTANGLE, 0.88888896F));
            res.add(initAssetItem("frame_r_10", "sky", "sticker_frame/frame/r/frame_10.png", "sticker_frame/frame/r/frame_10.png",
                    LocationType.ASSERT, LightMode.MULTIPLY, 220, 0, 255, BorderType.FOUR_RIGHTTOP_SMALL_RECTANGLE, 1.0f));
            res.add(initAssetItem("frame_r_11", "sky", "sticker_frame/frame/r/frame_11.png", "sticker_frame/frame/r/frame_11.png",
                    LocationType.ASSERT, LightMode.MULTIPLY, 220, 0, 255, BorderType.THREE_LEFTTBOTTOM_SMALL_RECTANGLE, 1.7777779F));
            res.add(initAssetItem("frame_r_12", "sky", "sticker_frame/frame/r/frame_12.png", "sticker_frame/frame/r/frame_12.png",
                    LocationType.ASSERT, LightMode.MULTIPLY, 220, 0, 255, BorderType.TWO_BOTTOM_SMALL_RECTANGLE, 0.88888896F));
        }
    }
}
