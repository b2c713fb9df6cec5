/*
 * Carries one detected face's id, bounding Rect, confidence and two FacePoints landmark sets, and
 * writes them to and rebuilds them from an Android Parcel so a detection result can be handed
 * across intact.
 */
package com.miribex.libbeautycommon.detector;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.miribex.libbeautycommon.data.FacePoints;

public class SgFaceInfo implements Parcelable {
    public int faceId;
    public Rect faceRect;
    public FacePoints landmarks;
    public FacePoints secondaryLandmarks;
    public float confidence;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in the Parcel constructor; reordering only one
        // side would misread every field after the change.
        dest.writeInt(this.faceId);
        dest.writeParcelable(this.faceRect, flags);
        dest.writeParcelable(this.landmarks, flags);
        dest.writeParcelable(this.secondaryLandmarks, flags);
        dest.writeFloat(this.confidence);
    }

    public SgFaceInfo() {
    }

    protected SgFaceInfo(Parcel in) {
        this.faceId = in.readInt();
        // Each nested Parcelable is read with its own class's loader; a null field written by
        // writeParcelable comes back as null.
        this.faceRect = in.readParcelable(Rect.class.getClassLoader());
        this.landmarks = in.readParcelable(FacePoints.class.getClassLoader());
        this.secondaryLandmarks = in.readParcelable(FacePoints.class.getClassLoader());
        this.confidence = in.readFloat();
    }

    public static final Creator<SgFaceInfo> CREATOR = new Creator<SgFaceInfo>() {
        @Override
        public SgFaceInfo createFromParcel(Parcel source) {
            return new SgFaceInfo(source);
        }

        @Override
        public SgFaceInfo[] newArray(int size) {
            return new SgFaceInfo[size];
        }
    };
}
