/*
 * Plain data holder for one sticker resource. It extends the shared image resource type with file
 * names, frame counts, scale factors, type codes and three float arrays. Each accessor reads or
 * writes its field directly with no validation. Ints and floats therefore start at zero, and
 * strings and arrays start as null until a setter runs.
 */
package meltavik.best.libfacestickercamera.resource.sticker;

import org.obvivex.lib.resource.WBImageRes;

public class StickerRes extends WBImageRes {
    private String res_name;
    private String sticker_file;
    private String icon_file;
    /**
     * The sticker, background and tongue frame counts are separate fields. Nothing here ties them
     * to each other or to stickerAllCount.
     */
    private int sticker_time_frame;
    private int stickerType;
     private float stickerScale;

    /**
     * The three arrays are kept by reference. Each setter stores the caller's array and each
     * getter returns that same array, so edits made through either side change what this resource
     * holds.
     */
    private float[] pointsFace;//记录点
    private float[] pointsTooth;//记录点
    private float[] pointsEar ;//记录点

    private int stickerAllCount;

    public int getStickerAllCount() {
        return stickerAllCount;
    }

    public void setStickerAllCount(int stickerAllCount) {
        this.stickerAllCount = stickerAllCount;
    }

    public float getStickerScale() {
        return stickerScale;
    }

    public void setStickerScale(float stickerScale) {
        this.stickerScale = stickerScale;
    }

    /**
     * eyeScale and stickerScale are stored as given, and no range is enforced here.
     */
    private float eyeScale;

    public float getEyeScale() {
        return eyeScale;
    }

    public void setEyeScale(float eyeScale) {
        this.eyeScale = eyeScale;
    }

    private int faceType;

    public int getFaceType() {
        return faceType;
    }

    public void setFaceType(int faceType) {
        this.faceType = faceType;
    }

    public String getBg_file() {
        return bg_file;
    }

    public void setBg_file(String bg_file) {
        this.bg_file = bg_file;
    }

    public int getBg_time_frame() {
        return bg_time_frame;
    }

    public void setBg_time_frame(int bg_time_frame) {
        this.bg_time_frame = bg_time_frame;
    }

    public int getTongue_time_frame() {
        return tongue_time_frame;
    }

    public void setTongue_time_frame(int tongue_time_frame) {
        this.tongue_time_frame = tongue_time_frame;
    }

    /**
     * These fields are declared below their accessors. Field order has no effect in Java, so they
     * behave like the fields above.
     */
    private String bg_file;

    private int bg_time_frame;
    private int tongue_time_frame;

    public String getIcon_file() {
        return icon_file;
    }

    public void setIcon_file(String icon_file) {
        this.icon_file = icon_file;
    }

    public String getRes_name() {
        return res_name;
    }

    public void setRes_name(String res_name) {
        this.res_name = res_name;
    }

    public String getSticker_file() {
        return sticker_file;
    }

    public void setSticker_file(String sticker_file) {
        this.sticker_file = sticker_file;
    }

    public int getSticker_time_frame() {
        return sticker_time_frame;
    }

    public void setSticker_time_frame(int sticker_time_frame) {
        this.sticker_time_frame = sticker_time_frame;
    }

    public void setStickerType(int stickerType) {
        this.stickerType = stickerType;
    }

    public int getStickerType() {
        return stickerType;
    }

    public float[] getPointsFace() {
        return pointsFace;
    }

    public void setPointsFace(float[] pointsFace) {
        this.pointsFace = pointsFace;
    }

    public float[] getPointsTooth() {
        return pointsTooth;
    }

    public void setPointsTooth(float[] pointsTooth) {
        this.pointsTooth = pointsTooth;
    }

    public float[] getPointsEar() {
        return pointsEar;
    }

    public void setPointsEar(float[] pointsEar) {
        this.pointsEar = pointsEar;
    }
}
