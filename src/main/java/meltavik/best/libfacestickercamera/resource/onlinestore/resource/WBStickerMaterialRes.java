/*
 * Holds the data for one face sticker material: foreground and background file names, frame counts
 * for the foreground, background and tongue, face, tooth and ear point arrays, scale values, a
 * type and a total count. Parts are kept in two lists. `part` is a default list that checkPart
 * builds only when neither list is set, and `parts` is supplied from outside through setParts.
 * resetPartsTexture sets the texture id of every part in both lists to -1. The class is
 * Serializable, so every field type it holds must be serializable too.
 */
package meltavik.best.libfacestickercamera.resource.onlinestore.resource;

import android.graphics.RectF;

import meltavik.best.libfacestickercamera.filter.normal.StickerFilterHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WBStickerMaterialRes extends WBMaterialRes implements Serializable {

    private String sticker_file; //前景

    private String bg_file;//背景

    private int bg_time_frame;

    private int sticker_time_frame;//前景时间帧长度

    private int tongue_time_frame;//舌头时间帧长度

    private float[] pointsFace;

    private float[] pointsTooth;

    private float[] pointsEar;

    private int faceType;


    private float stickerScale; //素材缩放比例

    private float eyeScale; //眼球缩放大小

    private int stickerType;

    private int stickerAllCount;

    /**
     * Default parts. getPart and getDefaultParts read this list, and the only code here that fills
     * it is checkPart.
     */
    private List<StickerFilterHelper.StickerPart> part;


    private List<StickerFilterHelper.StickerPart> parts;


    /**
     * Creates a one-part default list only when both lists are null. If `parts` was already set,
     * nothing is created, so getPart still returns null. An existing `part` list is never
     * replaced.
     */
    public void checkPart() {
        if (parts == null && part == null) {
            part = new ArrayList<>();

            // The rectangle spans left 0, top 0, right 1, bottom 1, so the default part covers the
            // whole unit range. It is built with a null first argument.
            StickerFilterHelper.StickerPart stickerPart = new StickerFilterHelper.StickerPart(null, new RectF(0, 0, 1, 1));

            part.add(stickerPart);
        }
    }


    public String getBg_file() {
        return bg_file;
    }

    public int getBg_time_frame() {
        return bg_time_frame;
    }

    public List<StickerFilterHelper.StickerPart> getDefaultParts() {
        return part;
    }

    public float getEyeScale() {
        return eyeScale;
    }

    public int getFaceType() {
        return faceType;
    }

    /**
     * Returns only the first default part. It returns null when the list is null or empty, for
     * example when checkPart has not been called or `parts` was set first.
     */
    public StickerFilterHelper.StickerPart getPart() {
        if (part != null && part.size() > 0) {
            return part.get(0);
        }
        return null;
    }

    public List<StickerFilterHelper.StickerPart> getParts() {
        return parts;
    }

    public float[] getPointsEar() {
        return pointsEar;
    }

    public float[] getPointsFace() {
        return pointsFace;
    }

    public float[] getPointsTooth() {
        return pointsTooth;
    }

    public int getStickerAllCount() {
        return stickerAllCount;
    }

    public float getStickerScale() {
        return stickerScale;
    }

    public int getStickerType() {
        return stickerType;
    }

    public String getSticker_file() {
        return sticker_file;
    }

    public int getSticker_time_frame() {
        return sticker_time_frame;
    }

    public int getTongue_time_frame() {
        return tongue_time_frame;
    }

    /**
     * Every part in both lists gets texture id -1. A part that appears in both lists is simply set
     * twice. Null lists are skipped.
     */
    public void resetPartsTexture() {
        if (part != null) {
            // The loop variable shadows the `part` field, so inside the loop `part` is the current
            // element, not the list.
            for (StickerFilterHelper.StickerPart part : part) {
                part.setTexId(-1);
            }
        }

        if (parts != null) {
            for (StickerFilterHelper.StickerPart part : parts) {
                part.setTexId(-1);
            }
        }
    }

    public void setBg_file(String bg_file) {
        this.bg_file = bg_file;
    }

    public void setBg_time_frame(int bg_time_frame) {
        this.bg_time_frame = bg_time_frame;
    }

    public void setEyeScale(float eyeScale) {
        this.eyeScale = eyeScale;
    }

    public void setFaceType(int faceType) {
        this.faceType = faceType;
    }

    /**
     * Stores the list as given and leaves `part` untouched. A non-null value here stops checkPart
     * from creating defaults.
     */
    public void setParts(List<StickerFilterHelper.StickerPart> parts) {
        this.parts = parts;
    }

    public void setPointsEar(float[] pointsEar) {
        this.pointsEar = pointsEar;
    }

    public void setPointsFace(float[] pointsFace) {
        this.pointsFace = pointsFace;
    }

    public void setPointsTooth(float[] pointsTooth) {
        this.pointsTooth = pointsTooth;
    }

    public void setStickerAllCount(int stickerAllCount) {
        this.stickerAllCount = stickerAllCount;
    }

    public void setStickerScale(float stickerScale) {
        this.stickerScale = stickerScale;
    }

    public void setStickerType(int stickerType) {
        this.stickerType = stickerType;
    }

    public void setSticker_file(String sticker_file) {
        this.sticker_file = sticker_file;
    }

    public void setSticker_time_frame(int sticker_time_frame) {
        this.sticker_time_frame = sticker_time_frame;
    }

    public void setTongue_time_frame(int tongue_time_frame) {
        this.tongue_time_frame = tongue_time_frame;
    }

    @Override
    public String toString() {
        // Logs the name, count, frame lengths and file names only. Point arrays, scales, types and
        // parts are left out.
        return "uniqueName:" + getUniqueName() + " stickerAllCount:" + stickerAllCount + " bg_time_frame:" + bg_time_frame + "  sticker_time_frame:" + sticker_time_frame + "  tongue_time_frame:" + tongue_time_frame +
                " bg_file:" + bg_file + " sticker_file:" + sticker_file;
    }
}
