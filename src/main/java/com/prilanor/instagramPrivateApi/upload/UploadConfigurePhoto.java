/*
 * Configure request for a photo post: adds scene, capture-time and source fields to the shared
 * configure fields. In the parcel these follow UploadConfigure's fields as sourceType,
 * dateTimeOriginal, dateTimeDigitized, sceneCaptureType and sceneType, read and written in that
 * same order.
 */
package com.prilanor.instagramPrivateApi.upload;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UploadConfigurePhoto extends UploadConfigure {

    @SerializedName("scene_type")
    public int sceneType;
    @SerializedName("scene_capture_type")
    public String sceneCaptureType;
    @SerializedName("date_time_digitized")
    public String dateTimeDigitized;
    @SerializedName("date_time_original")
    public String dateTimeOriginal;
    @SerializedName("source_type")
    public int sourceType;


    public UploadConfigurePhoto() {
    }

    /**
     * Calls super first so the base and configure fields are consumed before these; the order here
     * must match writeToParcel exactly.
     */
    protected UploadConfigurePhoto(Parcel in) {
        super(in);
        this.sourceType = in.readInt();
        this.dateTimeOriginal = in.readString();
        this.dateTimeDigitized = in.readString();
        this.sceneCaptureType = in.readString();
        this.sceneType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.sourceType);
        dest.writeString(this.dateTimeOriginal);
        dest.writeString(this.dateTimeDigitized);
        dest.writeString(this.sceneCaptureType);
        dest.writeInt(this.sceneType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets a parcel that carries this type be rebuilt as UploadConfigurePhoto rather than as its
     * parent.
     */
    public static final Parcelable.Creator<UploadConfigurePhoto> CREATOR = new Parcelable.Creator<UploadConfigurePhoto>() {
        @Override
        public UploadConfigurePhoto createFromParcel(Parcel source) {
            return new UploadConfigurePhoto(source);
        }

        @Override
        public UploadConfigurePhoto[] newArray(int size) {
            return new UploadConfigurePhoto[size];
        }
    };

    /**
     * Of the photo fields only sourceType is printed; the scene and date values are left out.
     */
    @Override
    public String toString() {
        return super.toString() +
                "UploadConfigurePhoto{" +
                "sourceType=" + sourceType +
                '}';
    }
}
