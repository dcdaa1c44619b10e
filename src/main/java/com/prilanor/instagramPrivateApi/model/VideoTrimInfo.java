/*
 * Trim settings for one video clip. Gson maps length, cinema, the timing fields, trim type and
 * camera position by their JSON names. clipIndex, filePath and sequence have no SerializedName, so
 * Gson uses their Java names. All ten fields also cross Android parcels.
 */
package com.prilanor.instagramPrivateApi.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class VideoTrimInfo extends BaseModel implements Parcelable, Serializable {

    @com.google.gson.annotations.SerializedName("length")
    public float length;
    @com.google.gson.annotations.SerializedName("cinema")
    public String cinema;
    @com.google.gson.annotations.SerializedName("original_length")
    public double originalLength;

    @com.google.gson.annotations.SerializedName("source_type")
    public String sourceType;
    @com.google.gson.annotations.SerializedName("start_time")
    public int startTime;
    @com.google.gson.annotations.SerializedName("trim_type")
    public int trimType;
    @com.google.gson.annotations.SerializedName("camera_position")
    public String cameraPosition;

    /**
     * A primitive, so it defaults to 0 when unset; sequence does the same.
     */
    public int clipIndex;
    public String filePath;
    public int sequence;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three fields without JSON names go first, then the JSON fields; the Parcel
        // constructor reads them back in this same order.
        dest.writeInt(this.clipIndex);
        dest.writeString(this.filePath);
        dest.writeInt(this.sequence);
        dest.writeFloat(this.length);
        dest.writeString(this.cinema);
        dest.writeDouble(this.originalLength);
        dest.writeString(this.sourceType);
        dest.writeInt(this.startTime);
        dest.writeInt(this.trimType);
        dest.writeString(this.cameraPosition);
    }

    public VideoTrimInfo() {
    }

    /**
     * A read that falls out of step with writeToParcel misreads every field after it.
     */
    protected VideoTrimInfo(Parcel in) {
        this.clipIndex = in.readInt();
        this.filePath = in.readString();
        this.sequence = in.readInt();
        this.length = in.readFloat();
        this.cinema = in.readString();
        this.originalLength = in.readDouble();
        this.sourceType = in.readString();
        this.startTime = in.readInt();
        this.trimType = in.readInt();
        this.cameraPosition = in.readString();
    }

    public static final Parcelable.Creator<VideoTrimInfo> CREATOR = new Parcelable.Creator<VideoTrimInfo>() {
        @Override
        public VideoTrimInfo createFromParcel(Parcel source) {
            return new VideoTrimInfo(source);
        }

        @Override
        public VideoTrimInfo[] newArray(int size) {
            return new VideoTrimInfo[size];
        }
    };
}
