/*
 * Upload request for a still image: the base upload fields plus an image compression setting sent
 * as a JSON string. Its parcel holds the base fields followed by imageCompression.
 */
package com.prilanor.instagramPrivateApi.upload;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UploadImage extends UploadBase {

    @SerializedName("image_compression")
    public String imageCompression;


    public UploadImage() {
    }

    /**
     * Reads imageCompression only after super has consumed the three base fields, mirroring the
     * order in writeToParcel.
     */
    protected UploadImage(Parcel in) {
        super(in);
        this.imageCompression = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.imageCompression);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<UploadImage> CREATOR = new Parcelable.Creator<UploadImage>() {
        @Override
        public UploadImage createFromParcel(Parcel source) {
            return new UploadImage(source);
        }

        @Override
        public UploadImage[] newArray(int size) {
            return new UploadImage[size];
        }
    };
}
