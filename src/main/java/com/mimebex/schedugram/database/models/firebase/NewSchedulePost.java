/*
 * Represents one scheduled or draft media post kept in three places with different field sets: the
 * local New_schedulePosts table through ActiveAndroid columns, a Firebase record through
 * @PropertyName keys, and a Parcel for moving between Android components. Fields marked @Exclude
 * skip Firebase, and fields without @Column skip the local table. The parcel carries its own list,
 * written by writeToParcel and read back in the same order by the protected constructor. Status
 * and category strings are plain constants, and nothing here checks that a field holds one of
 * them.
 */
package com.mimebex.schedugram.database.models.firebase;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;
import com.google.firebase.database.PropertyName;

@Table(name = "New_schedulePosts")
@IgnoreExtraProperties
public class NewSchedulePost extends Model implements Parcelable {

    /**
     * Values for status; compare against the strings themselves, since SCHEDULE_STATUS_POST_FAILD
     * holds "POST_FAILED".
     */
    public static final String SCHEDULE_STATUS_INIT = "INIT";
    public static final String SCHEDULE_STATUS_POSTING = "POSTING";
    public static final String SCHEDULE_STATUS_POST_SUCC = "POST_SUCC"; // Scheduled post succeeded.
    public static final String SCHEDULE_STATUS_POST_FAILD = "POST_FAILED"; // Scheduled post failed.
    public static final String SCHEDULE_STATUS_CANCELLED = "CANCELLED";

    public static final String POST_CATEGORY_DRAFT = "DRAFT";
    public static final String POST_CATEGORY_SCHEDULED = "SCHEDULED";
    public static final String POST_CATEGORY_DELETED = "DELETED";
    public static final String IMAGE_TYPE = "IMAGE";
    public static final String VIDEO_TYPE = "VIDEO";

    /**
     * Unique with REPLACE: saving a post whose key matches a stored row overwrites that row rather
     * than adding a second one.
     */
    @Column(name = "key", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    @PropertyName(value = "key")
    public String key;

    @Exclude
    @Column(name = "user_id")
    public String userId;

    @Column(name = "allKinds_id")
    @PropertyName(value = "allKinds_id")
    public long allKindsId;

    @Column(name = "upload_id")
    @PropertyName(value = "upload_id")
    public String uploadId;

    @Column(name = "camera_position")
    @PropertyName(value = "camera_position")
    public String cameraPosition;

    @Column(name = "mediaFile")
    @PropertyName(value = "mediaFile")
    public String mediaFile;

    @Column(name = "pic_url")
    @PropertyName(value = "pic_url")
    public String picUrl;

    @Column(name = "media_type")
    @PropertyName(value = "media_type")
    public String mediaType;

    /**
     * Local only: it is saved as a column and parcelled but never sent to Firebase.
     */
    @Exclude
    @Column(name = "media_path")
    public String mediaPath;

    /**
     * A Long rather than a long, so null can mean no duration; the parcel keeps that null by using
     * writeValue and readValue.
     */
    @Column(name = "media_duration")
    @PropertyName(value = "media_duration")
    public Long mediaDuration;

    @Exclude
    @PropertyName(value = "image_source_type")
    public int imageSourceType;

    @Column(name = "video_source_type")
    @PropertyName(value = "video_source_type")
    public String videoSourceType;

    @Column(name = "mime_type")
    @PropertyName(value = "mime_type")
    public String mimeType;

    @Column(name = "trim_type")
    @PropertyName(value = "trim_type")
    public String trimType;

    @Column(name = "audio_muted")
    @PropertyName(value = "audio_muted")
    public String audioMuted;

    @Exclude
    @PropertyName(value = "poster_frame_index")
    public int posterFrameIndex;

    @Exclude
    @PropertyName(value = "image_compression")
    public String imageCompression;

    @Column(name = "clips")
    @PropertyName(value = "clips")
    public String clips;

    @Column(name = "job")
    @PropertyName(value = "job")
    public String job;

    @Column(name = "caption")
    public String caption;

    /**
     * cinema, videoResult and edits have no column, so they go to Firebase and parcels but are not
     * saved in the local table.
     */
    @PropertyName(value = "cinema")
    public String cinema;

    @PropertyName(value = "video_result")
    public String videoResult;

    @PropertyName(value = "length")
    @Exclude
    public int length;

    @PropertyName(value = "edits")
    public String edits;

    @Column(name = "scheduled_date")
    @PropertyName(value = "scheduled_date")
    public Long scheduledDate;

    @Column(name = "upload_finish_date")
    @PropertyName(value = "upload_finish_date")
    public Long uploadFinishDate;

    /**
     * Firebase and parcel only; there is no local column for this date.
     */
    @PropertyName(value = "configure_finish_date")
    public Long configureFinishDate;

    @Column(name = "last_post_date")
    @PropertyName(value = "last_post_date")
    public Long lastPostDate;

    /**
     * Stored locally and in Firebase under the field's own name, like caption, timezone,
     * created_at and need_retry.
     */
    @Column(name = "status")
    public String status;

    /**
     * category is excluded from Firebase and has no column, so it survives only in memory and in
     * parcels.
     */
    @Exclude
    public String category;

    /**
     * Starts as an empty string, but a parcel that carried null sets it back to null.
     */
    @Column(name = "error_message")
    @PropertyName(value = "error_message")
    public String errorMessage = "";

    @Column(name = "timezone")
    public String timezone;

    @Column(name = "created_at")
    public Long created_at;

    @Column(name = "need_retry")
    public boolean need_retry;

    /**
     * Without a column, the retry count is kept in Firebase and parcels but not in the local
     * table.
     */
    public int retry_count;

    /**
     * Empty constructor for Firebase and ActiveAndroid, which create the object first and then set
     * its fields.
     */
    public NewSchedulePost() {}

    /**
     * Ties a new post to an account: allKindsId comes from the account and userId from its
     * accountId, while every other field keeps its default.
     */
    public NewSchedulePost(AllKindsofAccount account) {
        this.allKindsId = account.allKindsId;
        this.userId = account.accountId;
    }

    /**
     * Reads values in the order writeToParcel writes them; nullable Long fields use readValue, so
     * a written null comes back as null instead of failing to unbox.
     */
    protected NewSchedulePost(Parcel in) {
        key = in.readString();
        allKindsId = in.readLong();
        uploadId = in.readString();
        cameraPosition = in.readString();
        picUrl = in.readString();
        mediaType = in.readString();
        mediaPath = in.readString();
        mediaDuration = (Long) in.readValue(Long.class.getClassLoader());
        imageSourceType = in.readInt();
        videoSourceType = in.readString();
        mimeType = in.readString();
        trimType = in.readString();
        audioMuted = in.readString();
        posterFrameIndex = in.readInt();
        imageCompression = in.readString();
        clips = in.readString();
        job = in.readString();
        caption = in.readString();
        cinema = in.readString();
        videoResult = in.readString();
        length = in.readInt();
        edits = in.readString();
        scheduledDate = (Long) in.readValue(Long.class.getClassLoader());
        lastPostDate = (Long) in.readValue(Long.class.getClassLoader());
        uploadFinishDate = (Long) in.readValue(Long.class.getClassLoader());
        configureFinishDate = (Long) in.readValue(Long.class.getClassLoader());
        status = in.readString();
        category = in.readString();
        errorMessage = in.readString();
        timezone = in.readString();
        created_at = (Long) in.readValue(Long.class.getClassLoader());
        // need_retry travels as a byte: true writes 1, and any non-zero byte reads back as true.
        need_retry = in.readByte() != 0;
        retry_count = in.readInt();
    }

    /**
     * Maps a SchedulePostModel onto this class: postId becomes key, instagramId becomes allKindsId
     * and accountId becomes userId. mediaDuration, imageCompression and the date fields are not
     * copied and stay at their defaults.
     */
    public NewSchedulePost(SchedulePostModel schedulePostModel) {
        this.userId = schedulePostModel.accountId;
        this.key = schedulePostModel.postId;
        this.allKindsId = schedulePostModel.instagramId;
        this.uploadId = schedulePostModel.uploadId;
        this.cameraPosition = schedulePostModel.cameraPosition;
        this.picUrl = schedulePostModel.picUrl;
        this.mediaType = schedulePostModel.mediaType;
        this.mediaPath = schedulePostModel.mediaPath;
        this.imageSourceType = schedulePostModel.imageSourceType;
        this.videoSourceType = schedulePostModel.videoSourceType;
        this.mimeType = schedulePostModel.mimeType;
        this.trimType = schedulePostModel.trimType;
        this.audioMuted = schedulePostModel.audioMuted;
        this.posterFrameIndex = schedulePostModel.posterFrameIndex;
        this.imageSourceType = schedulePostModel.imageSourceType;
        this.clips = schedulePostModel.clips;
        this.job = schedulePostModel.job;
        this.caption = schedulePostModel.caption;
        this.cinema = schedulePostModel.cinema;
        this.videoResult = schedulePostModel.videoResult;
        this.length = schedulePostModel.length;
        this.edits = schedulePostModel.edits;
        this.status = schedulePostModel.status;
        this.category = schedulePostModel.category;
        this.errorMessage = schedulePostModel.errorMessage;
        this.timezone = schedulePostModel.timezone;
        this.need_retry = schedulePostModel.need_retry;
        this.retry_count = schedulePostModel.retry_count;
    }

    /**
     * Android calls CREATOR to rebuild posts, singly or as arrays, from a Parcel.
     */
    public static final Creator<NewSchedulePost> CREATOR = new Creator<NewSchedulePost>() {
        @Override
        public NewSchedulePost createFromParcel(Parcel in) {
            return new NewSchedulePost(in);
        }

        @Override
        public NewSchedulePost[] newArray(int size) {
            return new NewSchedulePost[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the protected constructor field for field, including the four
        // date Longs in the order scheduled, last post, upload finish, configure finish.
        dest.writeString(key);
        dest.writeLong(allKindsId);
        dest.writeString(uploadId);
        dest.writeString(cameraPosition);
        dest.writeString(picUrl);
        dest.writeString(mediaType);
        dest.writeString(mediaPath);
        dest.writeValue(mediaDuration);
        dest.writeInt(imageSourceType);
        dest.writeString(videoSourceType);
        dest.writeString(mimeType);
        dest.writeString(trimType);
        dest.writeString(audioMuted);
        dest.writeInt(posterFrameIndex);
        dest.writeString(imageCompression);
        dest.writeString(clips);
        dest.writeString(job);
        dest.writeString(caption);
        dest.writeString(cinema);
        dest.writeString(videoResult);
        dest.writeInt(length);
        dest.writeString(edits);
        // writeValue tags each value with its type, so null is written as a null marker;
        // scheduledDate 5000 reads back as Long 5000 and null reads back as null.
        dest.writeValue(scheduledDate);
        dest.writeValue(lastPostDate);
        dest.writeValue(uploadFinishDate);
        dest.writeValue(configureFinishDate);
        dest.writeString(status);
        dest.writeString(category);
        dest.writeString(errorMessage);
        dest.writeString(timezone);
        dest.writeValue(created_at);
        dest.writeByte((byte) (need_retry ? 1 : 0));
        dest.writeInt(retry_count);
    }

    /**
     * Omits clips, job, cinema, length and configureFinishDate from the printed fields.
     */
    @Override
    public String toString() {
        return "NewSchedulePost{" +
                "key='" + key + '\'' +
                ", userId='" + userId + '\'' +
                ", allKindsId=" + allKindsId +
                ", uploadId='" + uploadId + '\'' +
                ", cameraPosition='" + cameraPosition + '\'' +
                ", mediaFile='" + mediaFile + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", mediaType='" + mediaType + '\'' +
                ", mediaPath='" + mediaPath + '\'' +
                ", mediaDuration=" + mediaDuration +
                ", imageSourceType=" + imageSourceType +
                ", videoSourceType='" + videoSourceType + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", trimType='" + trimType + '\'' +
                ", audioMuted='" + audioMuted + '\'' +
                ", posterFrameIndex=" + posterFrameIndex +
                ", imageCompression='" + imageCompression + '\'' +
                ", caption='" + caption + '\'' +
                ", videoResult='" + videoResult + '\'' +
                ", edits='" + edits + '\'' +
                ", scheduledDate=" + scheduledDate +
                ", lastPostDate=" + lastPostDate +
                ", uploadFinishDate=" + uploadFinishDate +
                ", status='" + status + '\'' +
                ", category='" + category + '\'' +
                ", errorMessage='" + errorMessage + '\'' +
                ", timezone='" + timezone + '\'' +
                ", created_at=" + created_at +
                ", need_retry=" + need_retry +
                ", retry_count=" + retry_count +
                '}';
    }
}
