/*
 * Configure request for a video post: adds trim, mute, poster-frame, length and clip-list fields
 * to the shared configure fields. In the parcel these follow the configure fields as sourceType,
 * trimType, posterFrameIndex, the mute flag as one byte, videoResult, length as a float, and last
 * the clips as a typed list. Here sourceType is a String, while the photo request holds an int
 * under the same JSON key.
 */
package com.prilanor.instagramPrivateApi.upload;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.prilanor.instagramPrivateApi.model.VideoTrimInfo;

import java.util.ArrayList;

public class UploadConfigureVideo extends UploadConfigure {

    @SerializedName("trim_type")
    public int trimType;
    @SerializedName("source_type")
    public String sourceType;
    @SerializedName("audio_muted")
    public boolean audioMuted;
    @SerializedName("video_result")
    public String videoResult;
    @SerializedName("clips")
    public ArrayList<VideoTrimInfo> clips;
    @SerializedName("poster_frame_index")
    public int posterFrameIndex;
    @SerializedName("length")
    public float length;


    public UploadConfigureVideo() {
    }

    protected UploadConfigureVideo(Parcel in) {
        super(in);
        this.sourceType = in.readString();
        this.trimType = in.readInt();
        this.posterFrameIndex = in.readInt();
        // A non-zero byte means muted, which matches the 1 or 0 that writeToParcel writes for
        // audioMuted.
        this.audioMuted = in.readByte() != 0;
        this.videoResult = in.readString();
        this.length = in.readFloat();
        // Each clip is rebuilt through VideoTrimInfo.CREATOR. A null list written by
        // writeTypedList comes back as null, not as an empty list.
        this.clips = in.createTypedArrayList(VideoTrimInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.sourceType);
        dest.writeInt(this.trimType);
        dest.writeInt(this.posterFrameIndex);
        dest.writeByte(this.audioMuted ? (byte) 1 : (byte) 0);
        dest.writeString(this.videoResult);
        dest.writeFloat(this.length);
        dest.writeTypedList(clips);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<UploadConfigureVideo> CREATOR = new Parcelable.Creator<UploadConfigureVideo>() {
        @Override
        public UploadConfigureVideo createFromParcel(Parcel source) {
            return new UploadConfigureVideo(source);
        }

        @Override
        public UploadConfigureVideo[] newArray(int size) {
            return new UploadConfigureVideo[size];
        }
    };

    /**
     * Prints every video field after the base and configure text.
     */
    @Override
    public String toString() {
        return super.toString() +
                "UploadConfigureVideo{" +
                "audioMuted=" + audioMuted +
                ", sourceType=" + sourceType +
                ", trimType=" + trimType +
                ", posterFrameIndex=" + posterFrameIndex +
                ", videoResult='" + videoResult + '\'' +
                ", lengTH=" + length +
                ", clips=" + clips +
                '}';
    }
}
