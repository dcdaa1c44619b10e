/*
 * Holds one scheduled post as both a local ActiveAndroid row and a Firebase Realtime Database
 * object, and lets it move between Android components as a Parcelable. The annotations on each
 * field decide where it goes: @Column fields are stored in the SchedulePosts_new table,
 * @PropertyName sets the Firebase key, and @Exclude keeps a field out of Firebase mapping, so some
 * fields exist only in memory and in parcels. A model is created empty for the mappers, built from
 * a NewSchedulePost plus its AllKindsofAccount, or rebuilt from a Parcel. updateMap and toMap then
 * produce the key/value maps written to Firebase, with toMap layering creation-only keys on top of
 * updateMap.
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

@Table(name = "SchedulePosts_new")
@IgnoreExtraProperties
public class SchedulePostModel extends Model implements Parcelable {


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
     * post_id is unique in the table and a conflicting insert replaces the existing row, so saving
     * a second model with the same postId overwrites the first row instead of failing.
     */
    @Column(name = "post_id", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    @PropertyName(value = "post_id")
    public String postId;
    @Column(name = "user_id")
    @Exclude
    public Long userId;

    @Column(name = "instagram_id")
    @PropertyName(value = "instagram_id")
    public Long instagramId;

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
     * Starts as an empty string so that a fresh model puts "" rather than null into updateMap; the
     * Parcel and NewSchedulePost constructors copy whatever value they receive, including null.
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
     * Has no annotations, so it is not a table column; Firebase maps it by its field name, which
     * matches the retry_count key used in updateMap.
     */
    public int retry_count;

    @Column(name = "account_id")
    @PropertyName(value = "account_id")
    public String accountId;
    @Column(name = "main_account_id")
    @PropertyName(value = "main_account_id")
    public String mainAccountId;
    @Column(name = "instagram_name")
    @PropertyName(value = "instagram_name")
    public String instagramName;

    /**
     * No-argument constructor that ActiveAndroid and Firebase use to create instances by
     * reflection; every field keeps its Java default except errorMessage.
     */
    public SchedulePostModel() {
        super();
    }

    /**
     * Merges a post and its account into one record: media, timing, status and retry fields come
     * from schedulePostNew, while userName, profileUrl, uploadId, waterfallId, accountId and
     * instagramName come from accountNew.
     */
    public SchedulePostModel(NewSchedulePost schedulePostNew, AllKindsofAccount accountNew) {
        // mainAccountId is taken from the post's userId, not from the account.
        mainAccountId = schedulePostNew.userId;
        postId = schedulePostNew.key;
        // userId and instagramId both receive the same allKindsId value.
        userId = schedulePostNew.allKindsId;
        instagramId = schedulePostNew.allKindsId;
        userName = accountNew.username;
        profileUrl = accountNew.profileUrl;
        uploadId = accountNew.uploadId;
        waterfallId = accountNew.waterfallId;
        cameraPosition = schedulePostNew.cameraPosition;
        picUrl = schedulePostNew.picUrl;
        mediaType = schedulePostNew.mediaType;
        mediaPath = schedulePostNew.mediaPath;
        imageSourceType = schedulePostNew.imageSourceType;
        videoSourceType = schedulePostNew.videoSourceType;
        mimeType = schedulePostNew.mimeType;
        trimType = schedulePostNew.trimType;
        audioMuted = schedulePostNew.audioMuted;
        posterFrameIndex = schedulePostNew.posterFrameIndex;
        imageCompression = schedulePostNew.imageCompression;
        clips = schedulePostNew.clips;
        job = schedulePostNew.job;
        caption = schedulePostNew.caption;
        cinema = schedulePostNew.cinema;
        videoResult = schedulePostNew.videoResult;
        length = schedulePostNew.length;
        edits = schedulePostNew.edits;
        scheduledDate = schedulePostNew.scheduledDate;
        lastPostDate = schedulePostNew.lastPostDate;
        uploadFinishDate = schedulePostNew.uploadFinishDate;
        configureFinishDate = schedulePostNew.configureFinishDate;
        status = schedulePostNew.status;
        category = schedulePostNew.category;
        errorMessage = schedulePostNew.errorMessage;
        timezone = schedulePostNew.timezone;
        created_at = schedulePostNew.created_at;
        need_retry = schedulePostNew.need_retry;
        retry_count = schedulePostNew.retry_count;

        accountId = accountNew.accountId;
        instagramName = accountNew.fullName;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on one side only shifts every later read and corrupts the rebuilt object.
     */
    protected SchedulePostModel(Parcel in) {
        postId = in.readString();
        // Boxed Longs go through readValue, so a null written by writeValue comes back as null and
        // never fails on unboxing.
        userId = (Long) in.readValue(Long.class.getClassLoader());
        instagramId = (Long) in.readValue(Long.class.getClassLoader());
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
        instagramName = in.readString();
    }

    @Override
    public int describeContents() {
        // Nothing special such as a file descriptor is written, so the contents flags are zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the read order of the Parcel constructor; the two lists must change
        // together.
        dest.writeString(postId);
        dest.writeValue(userId);
        dest.writeValue(instagramId);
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
        dest.writeString(instagramName);
    }

    /**
     * Android calls this static CREATOR to rebuild models from a Parcel; it delegates to the
     * protected Parcel constructor.
     */
    public static final Parcelable.Creator<SchedulePostModel> CREATOR = new Parcelable.Creator<SchedulePostModel>() {

        @Override
        public SchedulePostModel createFromParcel(Parcel in) {
            return new SchedulePostModel(in);
        }

        @Override
        public SchedulePostModel[] newArray(int size) {
            return new SchedulePostModel[size];
        }
    };

    /**
     * update values of existing post database instance
     */
    public Map<String, Object> updateMap() {
        // Builds the keys for updating an existing Firebase post, using the same snake_case names
        // as the @PropertyName annotations and putting null fields in as null. picUrl, uploadId,
        // created_at and timezone are left out here; toMap adds them for inserts.
        Map<String, Object> result = new HashMap<>();
        result.put("post_id", postId);
        result.put("user_name", userName);
        result.put("instagram_id", instagramId);
        result.put("instagram_name", instagramName);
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
        return result;
    }

    /**
     * insert(add) new post database instance
     */
    public Map<String, Object> toMap() {
        // Starts from updateMap and adds insert-only keys, so every update key is also present on
        // insert.
        Map<String, Object> result = updateMap();
        result.put("pic_url", picUrl);
        // created_at is the current time in epoch milliseconds at the moment toMap runs; the
        // created_at field is ignored.
        result.put("created_at", Calendar.getInstance().getTimeInMillis());
        // timezone is the default zone's long display name in the default locale, not a zone ID,
        // and the timezone field is ignored.
        result.put("timezone", Calendar.getInstance().getTimeZone().getDisplayName());
        result.put("upload_id", uploadId);
        return result;
    }

    /**
     * Clears the post data to empty defaults.
     */
    private void reset(){
        // Sets most strings to "" and the numbers, dates and retry flag to zero or false, so the
        // Long dates become 0L rather than null. It leaves postId, userId, picUrl, mediaPath,
        // imageSourceType, videoSourceType, mimeType, accountId, mainAccountId and instagramName
        // unchanged.
        instagramId = 0L;
        userName = "";
        profileUrl = "";
        uploadId = "";
        waterfallId = "";
        cameraPosition = "";
        mediaType = "";
        trimType = "";
        audioMuted = "";
        posterFrameIndex = 0;
        imageCompression = "";
        clips = "";
        job = "";
        caption = "";
        cinema = "";
        videoResult = "";
        length = 0;
        edits = "";
        scheduledDate = 0L;
        lastPostDate = 0L;
        uploadFinishDate = 0L;
        configureFinishDate = 0L;
        status = "";
        category = "";
        errorMessage = "";
        timezone = "";
        created_at = 0L;
        need_retry = false;
        retry_count = 0;
    }

    @Override
    public String toString() {
        // Debug text that starts with the base Model's row id, followed by every field.
        return "SchedulePostModel{" +
                "id=" + super.getId() +
                "'audioMuted='" + audioMuted +
                "'postId=" + postId + '\'' +
                ", instagram_id=" + instagramId +
                ", userName='" + userName + '\'' +
                ", profileUrl='" + profileUrl + '\'' +
                ", uploadId='" + uploadId + '\'' +
                ", waterfallId='" + waterfallId + '\'' +
                ", cameraPosition='" + cameraPosition + '\'' +
                ", mediaType='" + mediaType + '\'' +
                ", imageSourceType=" + imageSourceType +
                ", videoSourceType='" + videoSourceType + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", trimType='" + trimType + '\'' +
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
                "', need_retry=" + need_retry +
                "', retry_count=" + retry_count +
                "',account_id=" + accountId +
                ",picUrl=" + picUrl +
                ",mediaPath = " + mediaPath+
                ",mainAccountId = " + mainAccountId+
                ",instagramName = " + instagramName+
                '}';
    }
}
