/*
 * Holds one post record as both a local ActiveAndroid row in posts_record_new and a Firebase
 * Realtime Database object, and carries it between Android components as a Parcelable. The posting
 * account is identified by socialId and socialName together with accountId and mainAccountId. As
 * in the field annotations, @Column fields are stored locally, @PropertyName sets the Firebase
 * key, and @Exclude keeps a field out of Firebase. Models are created empty for the mappers or
 * rebuilt from a Parcel whose field order must match writeToParcel. updateMap gives the keys for
 * updating a Firebase post, and toMap extends it with creation-only keys.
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

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * This data Model to save post data
 */

@Table(name = "posts_record_new")
@IgnoreExtraProperties
public class SchedulePostModelNew extends Model implements Parcelable {


    /**
     * Status values; status is a plain String, so code must compare it against these constants
     * with equals.
     */
    public static final String SCHEDULE_STATUS_INIT = "INIT";
    public static final String SCHEDULE_STATUS_POSTING = "POSTING";
    public static final String SCHEDULE_STATUS_POST_SUCC = "POST_SUCC";
    public static final String SCHEDULE_STATUS_POST_FAILD = "POST_FAILED";
    public static final String SCHEDULE_STATUS_CANCELLED = "CANCELLED";

    public static final String POST_CATEGORY_SCHEDULED = "SCHEDULED";
    public static final String POST_CATEGORY_DRAFT = "DRAFT";
    public static final String POST_CATEGORY_DELETED = "DELETED";

    public static final String IMAGE_TYPE = "IMAGE";
    public static final String VIDEO_TYPE = "VIDEO";

    /**
     * post_id is unique and a conflicting insert replaces the existing row, so saving another
     * model with the same postId overwrites the stored one.
     */
    @Column(name = "post_id", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    @PropertyName(value = "post_id")
    public String postId;

    /**
     * socialId and socialName are stored both locally and in Firebase, and both go into updateMap
     * and therefore into toMap.
     */
    @Column(name = "social_id")
    @PropertyName(value = "social_id")
    public String socialId;
    @Column(name = "social_name")
    @PropertyName(value = "social_name")
    public String socialName;

    @Column(name = "user_name")
    @PropertyName(value = "user_name")
    public String userName;
    @Column(name = "profile_url")
    @PropertyName(value = "profile_url")
    public String profileUrl;
    @Column(name = "upload_id")
    @PropertyName(value = "upload_id")
    public String uploadId;
    @Column(name = "waterfall_id")
    @Exclude
    @PropertyName(value = "waterfall_id")
    public String waterfallId;
    @Column(name = "camera_position")
    @PropertyName(value = "camera_position")
    public String cameraPosition;
    @Column(name = "pic_url")
    @PropertyName(value = "pic_url")
    public String picUrl;
    @Column(name = "media_type")
    @PropertyName(value = "media_type")
    public String mediaType;
    @Column(name = "media_path")
    @Exclude
    public String mediaPath;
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
    @PropertyName(value = "cinema")
    public String cinema;
    @PropertyName(value = "video_result")
    public String videoResult;
    @Exclude
    @PropertyName(value = "length")
    public int length;
    @PropertyName(value = "edits")
    public String edits;
    @Column(name = "scheduled_date")
    @PropertyName(value = "scheduled_date")
    public Long scheduledDate;
    @Column(name = "last_post_date")
    @PropertyName(value = "last_post_date")
    public Long lastPostDate;
    @Column(name = "upload_finish_date")
    @PropertyName(value = "upload_finish_date")
    public Long uploadFinishDate;
    @PropertyName(value = "configure_finish_date")
    public Long configureFinishDate;
    @Column(name = "status")
    public String status;
    @Exclude
    public String category;
    /**
     * Starts as an empty string so that a fresh model sends "" rather than null in updateMap; the
     * Parcel constructor can still restore null.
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
    @Column(name = "retry_count")
    public int retry_count;

    @Column(name = "account_id")
    @PropertyName(value = "account_id")
    public String accountId;
    @Column(name = "main_account_id")
    @PropertyName(value = "main_account_id")
    public String mainAccountId;

    /**
     * No-argument constructor that ActiveAndroid and Firebase use to create instances by
     * reflection.
     */
    public SchedulePostModelNew() {
        super();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, starting with postId, socialId
     * and socialName; a change on one side only shifts every later read.
     */
    protected SchedulePostModelNew(Parcel in) {
        postId = in.readString();
        socialId = in.readString();
        socialName = in.readString();
        userName = in.readString();
        profileUrl = in.readString();
        uploadId = in.readString();
        waterfallId = in.readString();
        cameraPosition = in.readString();
        picUrl = in.readString();
        mediaType = in.readString();
        mediaPath = in.readString();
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
        // Boxed Longs use readValue so that nulls written by writeValue survive the round trip.
        scheduledDate = (Long) in.readValue(Long.class.getClassLoader());
        lastPostDate = (Long) in.readValue(Long.class.getClassLoader());
        uploadFinishDate = (Long) in.readValue(Long.class.getClassLoader());
        configureFinishDate = (Long) in.readValue(Long.class.getClassLoader());
        status = in.readString();
        category = in.readString();
        errorMessage = in.readString();
        timezone = in.readString();
        created_at = (Long) in.readValue(Long.class.getClassLoader());
        // The boolean travels as one byte, 1 for true and 0 for false.
        need_retry = in.readByte() != 0;
        retry_count = in.readInt();
        accountId = in.readString();
        mainAccountId = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the contents flags are zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must mirror the Parcel constructor field for field.
        dest.writeString(postId);
        dest.writeString(socialId);
        dest.writeString(socialName);
        dest.writeString(userName);
        dest.writeString(profileUrl);
        dest.writeString(uploadId);
        dest.writeString(waterfallId);
        dest.writeString(cameraPosition);
        dest.writeString(picUrl);
        dest.writeString(mediaType);
        dest.writeString(mediaPath);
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
        dest.writeString(accountId);
        dest.writeString(mainAccountId);
    }

    /**
     * Android calls this static CREATOR to rebuild models from a Parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<SchedulePostModelNew> CREATOR = new Parcelable.Creator<SchedulePostModelNew>() {

        @Override
        public SchedulePostModelNew createFromParcel(Parcel in) {
            return new SchedulePostModelNew(in);
        }

        @Override
        public SchedulePostModelNew[] newArray(int size) {
            return new SchedulePostModelNew[size];
        }
    };

    /**
     * update values of existing post database instance
     */
    public Map<String, Object> updateMap() {
        // Builds the keys for updating an existing Firebase post, named as in the @PropertyName
        // annotations and including social_id and social_name. picUrl, uploadId, created_at and
        // timezone are added only by toMap.
        Map<String, Object> result = new HashMap<>();
        result.put("post_id", postId);
        result.put("user_name", userName);
        result.put("account_id", accountId);
        result.put("caption", caption);
        result.put("scheduled_date", scheduledDate);
        result.put("last_post_date", lastPostDate);
        result.put("upload_finish_date", uploadFinishDate);
        result.put("configure_finish_date", configureFinishDate);
        result.put("status", status);
        result.put("error_message", errorMessage);
        result.put("need_retry", need_retry);
        result.put("retry_count", retry_count);
        result.put("main_account_id", mainAccountId);
        result.put("profile_url", profileUrl);
        result.put("media_type", mediaType);
        result.put("mime_type", mimeType);
        result.put("social_id", socialId);
        result.put("social_name", socialName);
        return result;
    }

    /**
     * insert(add) new post database instance
     */
    public Map<String, Object> toMap() {
        // Starts from updateMap and adds insert-only keys, so an insert carries every update key
        // as well.
        Map<String, Object> result = updateMap();
        result.put("pic_url", picUrl);
        // created_at is the current time in epoch milliseconds when toMap runs; the created_at
        // field is not used.
        result.put("created_at", Calendar.getInstance().getTimeInMillis());
        // timezone is the default zone's long display name in the default locale rather than a
        // zone ID; the timezone field is not used.
        result.put("timezone", Calendar.getInstance().getTimeZone().getDisplayName());
        result.put("upload_id", uploadId);
        return result;
    }

    @Override
    public String toString() {
        // Debug text listing every declared field; the base Model's row id is not included.
        return "SchedulePostModelNew{" +
                "postId='" + postId + '\'' +
                ", socialId='" + socialId + '\'' +
                ", socialName='" + socialName + '\'' +
                ", userName='" + userName + '\'' +
                ", profileUrl='" + profileUrl + '\'' +
                ", uploadId='" + uploadId + '\'' +
                ", waterfallId='" + waterfallId + '\'' +
                ", cameraPosition='" + cameraPosition + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", mediaType='" + mediaType + '\'' +
                ", mediaPath='" + mediaPath + '\'' +
                ", imageSourceType=" + imageSourceType +
                ", videoSourceType='" + videoSourceType + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", trimType='" + trimType + '\'' +
                ", audioMuted='" + audioMuted + '\'' +
                ", posterFrameIndex=" + posterFrameIndex +
                ", imageCompression='" + imageCompression + '\'' +
                ", clips='" + clips + '\'' +
                ", job='" + job + '\'' +
                ", caption='" + caption + '\'' +
                ", cinema='" + cinema + '\'' +
                ", videoResult='" + videoResult + '\'' +
                ", length=" + length +
                ", edits='" + edits + '\'' +
                ", scheduledDate=" + scheduledDate +
                ", lastPostDate=" + lastPostDate +
                ", uploadFinishDate=" + uploadFinishDate +
                ", configureFinishDate=" + configureFinishDate +
                ", status='" + status + '\'' +
                ", category='" + category + '\'' +
                ", errorMessage='" + errorMessage + '\'' +
                ", timezone='" + timezone + '\'' +
                ", created_at=" + created_at +
                ", need_retry=" + need_retry +
                ", retry_count=" + retry_count +
                ", accountId='" + accountId + '\'' +
                ", mainAccountId='" + mainAccountId + '\'' +
                '}';
    }
}
