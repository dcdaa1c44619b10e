/*
 * Configure request for posted media: adds caption, camera, geotag and edit settings to the base
 * upload fields. Its parcel layout is the base fields, then uid, waterfallId, cameraPosition, the
 * geotag flag as one byte, caption, and finally edits as a Java-serialized object. The photo and
 * video subclasses append their own fields after these.
 */
package com.prilanor.instagramPrivateApi.upload;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.prilanor.instagramPrivateApi.model.ImageEditParams;

public class UploadConfigure extends UploadBase {

    @SerializedName("camera_position")
    public String cameraPosition;
    @SerializedName("_uid")
    public String uid;
    @SerializedName("waterfall_id")
    public String waterfallId;
    @SerializedName("caption")
    public String caption;
    @SerializedName("geotag_enabled")
    public boolean geotagEnabled;
    @SerializedName("edits")
    public ImageEditParams edits;

    public UploadConfigure() {
    }

    /**
     * Must mirror writeToParcel field for field. Because edits travels through writeSerializable
     * and readSerializable, ImageEditParams has to stay Serializable for this round trip to work.
     */
    protected UploadConfigure(Parcel in) {
        super(in);
        this.uid = in.readString();
        this.waterfallId = in.readString();
        this.cameraPosition = in.readString();
        // Any non-zero byte reads as true, which matches the 1 or 0 that writeToParcel writes for
        // geotagEnabled.
        this.geotagEnabled = in.readByte() != 0;
        this.caption = in.readString();
        this.edits = (ImageEditParams) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.uid);
        dest.writeString(this.waterfallId);
        dest.writeString(this.cameraPosition);
        dest.writeByte(this.geotagEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.caption);
        dest.writeSerializable(this.edits);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<UploadConfigure> CREATOR = new Parcelable.Creator<UploadConfigure>() {
        @Override
        public UploadConfigure createFromParcel(Parcel source) {
            return new UploadConfigure(source);
        }

        @Override
        public UploadConfigure[] newArray(int size) {
            return new UploadConfigure[size];
        }
    };

    /**
     * Appends its own block after the base text, so the result holds two brace groups.
     */
    @Override
    public String toString() {
        return super.toString() +
                "UploadConfigure{" +
                "cameraPosition='" + cameraPosition + '\'' +
                ", uid='" + uid + '\'' +
                ", waterfallId='" + waterfallId + '\'' +
                ", caption='" + caption + '\'' +
                ", edit=" + edits +
                '}';
    }
}
