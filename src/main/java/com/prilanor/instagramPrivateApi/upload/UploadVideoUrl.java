/*
 * Upload request that describes a video by its media type, album flag, duration in milliseconds
 * and frame size, on top of the base upload fields. All five are ints. In the parcel they follow
 * the base fields in the order mediaType, forAlbum, uploadMediaDurationMs, uploadMediaWidth,
 * uploadMediaHeight. The getters and setters only return and assign these public fields, with no
 * checks.
 */
package com.prilanor.instagramPrivateApi.upload;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UploadVideoUrl extends UploadBase {

    @SerializedName("media_type")
    public int mediaType;
    /**
     * Sent as an int under for_album rather than as a boolean; setForAlbum stores whatever value
     * it is given.
     */
    @SerializedName("for_album")
    public int forAlbum;
    /**
     * Held in an int, so the longest duration that fits is 2,147,483,647 ms, about 24.8 days.
     */
    @SerializedName("upload_media_duration_ms")
    public int uploadMediaDurationMs;
    @SerializedName("upload_media_width")
    public int uploadMediaWidth;
    @SerializedName("upload_media_height")
    public int uploadMediaHeight;

    public UploadVideoUrl() {
    }

    /**
     * Order must match writeToParcel. Swapping width and height in only one of the two would
     * silently transpose the frame size after a round trip.
     */
    protected UploadVideoUrl(Parcel in) {
        super(in);
        this.mediaType = in.readInt();
        this.forAlbum = in.readInt();
        this.uploadMediaDurationMs = in.readInt();
        this.uploadMediaWidth = in.readInt();
        this.uploadMediaHeight = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mediaType);
        dest.writeInt(this.forAlbum);
        dest.writeInt(this.uploadMediaDurationMs);
        dest.writeInt(this.uploadMediaWidth);
        dest.writeInt(this.uploadMediaHeight);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<UploadVideoUrl> CREATOR = new Parcelable.Creator<UploadVideoUrl>() {
        @Override
        public UploadVideoUrl createFromParcel(Parcel source) {
            return new UploadVideoUrl(source);
        }

        @Override
        public UploadVideoUrl[] newArray(int size) {
            return new UploadVideoUrl[size];
        }
    };

    public void setForAlbum(int forAlbum) {
        this.forAlbum = forAlbum;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getUploadMediaDurationMs() {
        return uploadMediaDurationMs;
    }

    public void setUploadMediaDurationMs(int uploadMediaDurationMs) {
        this.uploadMediaDurationMs = uploadMediaDurationMs;
    }

    public int getUploadMediaHeight() {
        return uploadMediaHeight;
    }

    public void setUploadMediaHeight(int uploadMediaHeight) {
        this.uploadMediaHeight = uploadMediaHeight;
    }

    public int getUploadMediaWidth() {
        return uploadMediaWidth;
    }

    public void setUploadMediaWidth(int uploadMediaWidth) {
        this.uploadMediaWidth = uploadMediaWidth;
    }

    /**
     * Prints only the five video fields; uploadId, uuid and csrfToken from the base are not
     * included.
     */
    @Override
    public String toString() {
        return "UploadVideoUrl{" +
                "forAlbum=" + forAlbum +
                ", mediaType=" + mediaType +
                ", uploadMediaDurationMs=" + uploadMediaDurationMs +
                ", uploadMediaWidth=" + uploadMediaWidth +
                ", uploadMediaHeight=" + uploadMediaHeight +
                '}';
    }
}
