/*
 * Holds one media entry as Gson fills it from JSON, with each field taking the key named in its
 * SerializedName, and lets it pass between Android components as a Parcelable. writeToParcel
 * writes every field in a fixed sequence, and the Parcel constructor reads them back in exactly
 * that sequence, so the two must always change together. CREATOR is the entry point that calls
 * that constructor. Nested models travel in different ways: some as Parcelables, some as
 * Serializables, and lists either typed or generic. Carousel children recurse through this same
 * class.
 */
package com.prilanor.instagramPrivateApi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedItem implements  Parcelable,Serializable {

    @SerializedName("pk")
    public String mediaPk;

    @SerializedName("id")
    public String mediaId;

    @SerializedName("taken_at")
    public long takenAt;

    @SerializedName("view_count")
    public int viewCount;

    @SerializedName("code")
    public String code;

    @SerializedName("like_count")
    public int likeCount;

    @SerializedName("has_liked")
    public boolean hasLiked;

    @SerializedName("client_cache_key")
    public String clientCacheKey;

    @SerializedName("media_type")
    public int mediaType;

    /**
     * Boxed Double, so it stays null when the key is absent. writeValue and readValue carry that
     * null through the parcel, which the primitive fields could not do.
     */
    @SerializedName("device_timestamp")
    public Double deviceTimestamp;

    @SerializedName("image_versions2")
    public ImageVersion imageVersions;

    @SerializedName("video_versions")
    public ArrayList<Video> videoVersions;

    @SerializedName("user")
    public User user;

    @SerializedName("lat")
    public double latitude;

    @SerializedName("lng")
    public double longitude;

    @SerializedName("location")
    public Location location;

    @SerializedName("has_audio")
    public boolean hasAudio;

    @SerializedName("video_duration")
    public float videoDuration;

    @SerializedName("comments")
    public ArrayList<Comment> comments;

    @SerializedName("comment_count")
    public int commentCount;

    @SerializedName("caption")
    public Comment caption;

    @SerializedName("preview_comments")
    public ArrayList<Comment> previewComments;

    @SerializedName("max_num_visible_preview_comments")
    public int maxNumVisiblePreviewComments;

    @SerializedName("has_more_comments")
    public boolean hasMoreComments;

    @SerializedName("likers")
    public ArrayList<User> likers;

    @SerializedName("carousel_parent_id")
    public String carouselParentId;

    @SerializedName("caption_is_edited")
    public boolean captionIsEdited;

    /**
     * Children of the same type. They are parceled recursively through writeTypedList and this
     * class's own CREATOR, so nesting goes as deep as the data.
     */
    @SerializedName("carousel_media")
    public ArrayList<FeedItem> carouselMedia;

    @SerializedName("photo_of_you")
    public boolean photoOfYou;

    @SerializedName("filter_type")
    public int filterType;

    @SerializedName("flow_ads")
    public boolean flowAds;

    @SerializedName("usertags")
    public UserTags userTags;
    
    @SerializedName("organic_tracking_token")
    public String organicTrackingToken;

    @SerializedName("top_likers")
    public ArrayList<String> topLikers;

    // Not mapped from JSON; only carried through the parcel.
    private Video savedVideo1;
    private Video savedVideo2;
    private Video savedVideo3;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the wire format. Adding a field means adding a write here and a read at
        // the same position in the Parcel constructor; a mismatch shifts every later read onto the
        // wrong bytes.
        dest.writeString(this.mediaId);
        dest.writeString(this.mediaPk);
        dest.writeLong(this.takenAt);
        // The caption and userTags go out as Java-serialized objects rather than Parcelables, so
        // reading them back relies on Serializable support in Comment and UserTags instead of on a
        // CREATOR.
        dest.writeSerializable(this.caption);
        dest.writeList(this.comments);
        dest.writeInt(this.commentCount);
        dest.writeInt(this.viewCount);
        dest.writeString(this.code);
        dest.writeInt(this.likeCount);
        // Each boolean becomes one byte, 1 for true and 0 for false.
        dest.writeByte(this.hasLiked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.photoOfYou ? (byte) 1 : (byte) 0);
        dest.writeString(this.organicTrackingToken);
        dest.writeString(this.clientCacheKey);
        dest.writeInt(this.mediaType);
        dest.writeValue(this.deviceTimestamp);
        dest.writeByte(this.captionIsEdited ? (byte) 1 : (byte) 0);
        dest.writeSerializable(this.userTags);
        dest.writeParcelable(this.imageVersions, flags);
        // Pairs with createTypedArrayList(CREATOR) on the read side. Each element is written by
        // this same writeToParcel, without per-element class names.
        dest.writeTypedList(this.carouselMedia);
        // The generic writeList tags each element with its type. It is read back with readList,
        // using the element class loader.
        dest.writeList(this.videoVersions);
        dest.writeByte(this.hasMoreComments ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.likers);
        dest.writeParcelable(this.user, flags);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.latitude);
        dest.writeInt(this.filterType);
        dest.writeParcelable(this.location, flags);
        dest.writeByte(this.flowAds ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasAudio ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.videoDuration);
        dest.writeStringList(this.topLikers);
        dest.writeList(this.previewComments);
        dest.writeInt(this.maxNumVisiblePreviewComments);

        dest.writeString(this.carouselParentId);
        dest.writeSerializable(this.savedVideo1);
        dest.writeSerializable(this.savedVideo2);
        dest.writeSerializable(this.savedVideo3);
    }

    public FeedItem() {
    }

    /**
     * Must mirror writeToParcel step for step; each read consumes exactly what the matching write
     * produced.
     */
    protected FeedItem(Parcel in) {
        this.mediaId = in.readString();
        this.mediaPk = in.readString();
        this.takenAt = in.readLong();
        this.caption = (Comment) in.readSerializable();
        // A fresh list is allocated before readList fills it, so comments, videoVersions and
        // previewComments are never null after unparceling.
        this.comments = new ArrayList<Comment>();
        in.readList(this.comments, Comment.class.getClassLoader());
        this.commentCount = in.readInt();
        this.viewCount = in.readInt();
        this.code = in.readString();
        this.likeCount = in.readInt();
        // Any nonzero byte reads as true, matching the 1 or 0 written.
        this.hasLiked = in.readByte() != 0;
        this.photoOfYou = in.readByte() != 0;
        this.organicTrackingToken = in.readString();
        this.clientCacheKey = in.readString();
        this.mediaType = in.readInt();
        // readValue returns an Object, hence the cast; a null that was written comes back as null.
        this.deviceTimestamp = (Double) in.readValue(Double.class.getClassLoader());
        this.captionIsEdited = in.readByte() != 0;
        this.userTags = (UserTags) in.readSerializable();
        this.imageVersions = in.readParcelable(ImageVersion.class.getClassLoader());
        this.carouselMedia = in.createTypedArrayList(CREATOR);
        this.videoVersions = new ArrayList<Video>();
        in.readList(this.videoVersions, Video.class.getClassLoader());
        this.hasMoreComments = in.readByte() != 0;
        this.likers = in.createTypedArrayList(User.CREATOR);
        this.user = in.readParcelable(User.class.getClassLoader());
        // Longitude comes before latitude in both directions. Swapping the order on only one side
        // would silently exchange the coordinates.
        this.longitude = in.readDouble();
        this.latitude = in.readDouble();
        this.filterType = in.readInt();
        this.location = in.readParcelable(Location.class.getClassLoader());
        this.flowAds = in.readByte() != 0;
        this.hasAudio = in.readByte() != 0;
        this.videoDuration = in.readFloat();
        this.topLikers = in.createStringArrayList();
        this.previewComments = new ArrayList<Comment>();
        in.readList(this.previewComments, Comment.class.getClassLoader());
        this.maxNumVisiblePreviewComments = in.readInt();
        this.carouselParentId = in.readString();
        this.savedVideo1 = (Video) in.readSerializable();
        this.savedVideo2 = (Video) in.readSerializable();
        this.savedVideo3 = (Video) in.readSerializable();
    }

    /**
     * Android rebuilds items through this static field. createFromParcel delegates through
     * readItem to the protected constructor, and newArray delegates through newItemArray to a
     * plain array of the requested size.
     */
    public static final Creator<FeedItem> CREATOR = new Creator<FeedItem>() {
        public FeedItem readItem(Parcel source) {
            return new FeedItem(source);
        }

        public FeedItem[] newItemArray(int size) {
            return new FeedItem[size];
        }

		@Override
		public FeedItem createFromParcel(Parcel source) {
			return readItem(source);
		}

		@Override
		public FeedItem[] newArray(int size) {
			return newItemArray(size);
		}

    };
}
