/*
 * Holds the fields every upload request shares and moves them along two paths: Gson key names for
 * the JSON body, and Parcel for passing the object between Android components. Each subclass calls
 * super first when reading or writing, so these three fields always lead the parcel.
 */
package com.prilanor.instagramPrivateApi.upload;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.prilanor.instagramPrivateApi.model.BaseModel;

import java.io.Serializable;

public class UploadBase extends BaseModel implements Parcelable, Serializable {

    @SerializedName("upload_id")
    public long uploadId;
    @SerializedName("_uuid")
    public String uuid;
    @SerializedName("_csrftoken")
    public String csrfToken;


    public UploadBase() {
    }

    /**
     * Reads in the exact order writeToParcel writes: uploadId, uuid, then csrfToken. Changing one
     * order without the other shifts every later field, including those of subclasses.
     */
    protected UploadBase(Parcel in) {
        this.uploadId = in.readLong();
        this.uuid = in.readString();
        this.csrfToken = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.uploadId);
        dest.writeString(this.uuid);
        dest.writeString(this.csrfToken);
    }

    /**
     * Rebuilds an UploadBase from a parcel; each subclass declares its own CREATOR so that it
     * comes back as its own type.
     */
    public static final Parcelable.Creator<UploadBase> CREATOR = new Parcelable.Creator<UploadBase>() {
        @Override
        public UploadBase createFromParcel(Parcel source) {
            return new UploadBase(source);
        }

        @Override
        public UploadBase[] newArray(int size) {
            return new UploadBase[size];
        }
    };

    @Override
    public String toString() {
        return "UploadBase{" +
                "csrftoken='" + csrfToken + '\'' +
                ", uploadId='" + uploadId + '\'' +
                ", uuid='" + uuid + '\'' +
                '}';
    }
}
