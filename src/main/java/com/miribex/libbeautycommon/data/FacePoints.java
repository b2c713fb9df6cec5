/*
 * Holds one face's landmark set as flat x,y float arrays and addresses them through a single index
 * space: 0–106 in the main array, 107–117 in the brow array, 207–217 in the iris array and 301–304
 * in an eight-float auxiliary array. getPoint and setPoint translate an index k to the pair at
 * offsets 2k and 2k+1 of the matching array. setPoints installs the main array, then derives the
 * four auxiliary points and the mouth-open flag from it, so those stay in step with the landmarks
 * only when they arrive through that method. The whole set can be written to and rebuilt from an
 * Android Parcel.
 */
package com.miribex.libbeautycommon.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.miribex.libbeautycommon.facebeauty.MathUtil;

public class FacePoints implements Parcelable {
    /**
     * Default size gives 106 x,y pairs; setPoints replaces this array reference rather than
     * copying into it.
     */
    private float[] points = new float[212];
    private float[] browPoints;
    private float[] irisPoints;
    private float[] auxPoints;
    private boolean mouthOpen = false;

    public void setPoints(float[] points) {
        this.points = points;
        // A fresh aux array is allocated before the setPoint calls below, because setPoint skips
        // indices 301–304 while auxPoints is null; any array passed earlier to setAuxPoints is
        // dropped here.
        auxPoints = new float[8];

        // Each auxiliary point is MathUtil.midpoint of two main landmarks, e.g. index 301 from 34
        // and 64, stored at auxPoints[0] and auxPoints[1]; 304 lands at auxPoints[6] and [7],
        // which fills the eight floats exactly.
        float[] lefteye = MathUtil.midpoint(getPoint(34), getPoint(64));
        this.setPoint(301, lefteye);
        float[] lefteye2 = MathUtil.midpoint(getPoint(37), getPoint(67));
        this.setPoint(302, lefteye2);
        float[] righteye = MathUtil.midpoint(getPoint(38), getPoint(68));
        this.setPoint(303, righteye);
        float[] righteye2 = MathUtil.midpoint(getPoint(41), getPoint(71));
        this.setPoint(304, righteye2);

        // Runs last so the mouth test reads the landmarks just installed.
        updateMouthOpen();
    }

    public float[] getPoints() {
        return points;
    }

    /**
     * Returns a new two-float array, so callers may change it without touching the stored points.
     * An index in a known range whose backing array is null, or a face index past the main array's
     * end, gives (0,0); an index outside every range gives null. Example: 210 maps to
     * irisPoints[6] and irisPoints[7].
     */
    public float[] getPoint(int index) {
        // 0-106人脸的点
        // 107-117眉毛的点
        // 207-217瞳孔的点
        // 301-304辅助点
        float[] point = new float[2];
        if (index >= 0 && index <= 106) {
            if (points != null && index * 2 + 1 < points.length) {
                point[0] = points[index * 2];
                point[1] = points[index * 2 + 1];
            }
        } else if (index >= 107 && index <= 117) {
            if (browPoints != null) {
                index = index - 107;
                point[0] = browPoints[index * 2];
                point[1] = browPoints[index * 2 + 1];
            }
        } else if (index >= 207 && index <= 217) {
            if (irisPoints != null) {
                index = index - 207;
                point[0] = irisPoints[index * 2];
                point[1] = irisPoints[index * 2 + 1];
            }
        } else if (index >= 301 && index <= 304) {
            if(auxPoints != null){
                index = index - 301;
                point[0] = auxPoints[index * 2];
                point[1] = auxPoints[index * 2 + 1];
            }
        } else return null;
        return point;
    }

    /**
     * Same index mapping as getPoint, but writes into the existing backing arrays; unknown
     * indices, a null backing array or a face index past the main array's end are ignored without
     * error. Only point[0] and point[1] are read.
     */
    public void setPoint(int i, float[] point) {
        if (i >= 0 && i <= 106) {
            if (points != null && i * 2 + 1 < points.length) {
                points[i * 2] = point[0];
                points[i * 2 + 1] = point[1];
            }
        } else if (i >= 107 && i <= 117) {
            if (browPoints != null) {
                i = i - 107;
                browPoints[i * 2] = point[0];
                browPoints[i * 2 + 1] = point[1];
            }
        } else if (i >= 207 && i <= 217) {
            if (irisPoints != null) {
                i = i - 207;
                irisPoints[i * 2] = point[0];
                irisPoints[i * 2 + 1] = point[1];
            }
        } else if (i >= 301 && i <= 304) {
            if (auxPoints != null){
                i = i - 301;
                auxPoints[i * 2] = point[0];
                auxPoints[i * 2 + 1] = point[1];
            }
        }
    }


    public void setBrowPoints(float[] browPoints) {
        this.browPoints = browPoints;
    }

    public void setIrisPoints(float[] irisPoints) {
        this.irisPoints = irisPoints;
    }

    public void setAuxPoints(float[] auxPoints){
        this.auxPoints = auxPoints;
    }

    public float[] getAuxPoints(){
        return this.auxPoints;
    }

    public boolean isMouthOpen() {
        return mouthOpen;
    }

    public void setMouthOpen(boolean mouthOpen) {
        this.mouthOpen = mouthOpen;
    }

    private void updateMouthOpen(){
        // The mouth counts as open when the 98–102 distance exceeds 5% of the 43–49 distance; e.g.
        // if 43–49 is 200 units, a 98–102 gap above 10 marks it open.
        boolean open = MathUtil.distance(getPoint(98), getPoint(102)) > 0.05f * MathUtil.distance(getPoint(43), getPoint(49));
        mouthOpen = open;
    }

    /**
     * 获取该图像上的点，转换为显示框上的状态
     */
    public float[] getScaledPoint(int i) {
        // Multiplies x and y by ScaleConfig.scaleFactors[0] and [1]; e.g. (100, 50) with factors 2
        // and 1.5 gives (200, 75).
        float[] p = getPoint(i);
        return new float[]{p[0] * ScaleConfig.scaleFactors[0], p[1] * ScaleConfig.scaleFactors[1]};
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor; a null array written by
        // writeFloatArray is read back as null by createFloatArray.
        dest.writeFloatArray(this.points);
        dest.writeFloatArray(this.browPoints);
        dest.writeFloatArray(this.irisPoints);
        dest.writeFloatArray(this.auxPoints);
        // The boolean travels as one byte; the reader treats any non-zero byte as true.
        dest.writeByte(this.mouthOpen ? (byte) 1 : (byte) 0);
    }

    public FacePoints() {
    }

    protected FacePoints(Parcel in) {
        this.points = in.createFloatArray();
        this.browPoints = in.createFloatArray();
        this.irisPoints = in.createFloatArray();
        this.auxPoints = in.createFloatArray();
        this.mouthOpen = in.readByte() != 0;
    }

    public static final Creator<FacePoints> CREATOR = new Creator<FacePoints>() {
        @Override
        public FacePoints createFromParcel(Parcel source) {
            return new FacePoints(source);
        }

        @Override
        public FacePoints[] newArray(int size) {
            return new FacePoints[size];
        }
    };
}
