/*
 * Profile record for one account, filled by Gson from JSON and sent between Android components as
 * a Parcelable. writeToParcel and the Parcel constructor walk the same fixed field sequence, so
 * the two must be edited together. The nested FriendshipStatus travels inside the parcel as a
 * Serializable. CREATOR is how typed Parcel lists, such as FeedItem's likers, rebuild User
 * instances. toString prints only a subset of the profile fields, for debugging.
 */
package com.prilanor.instagramPrivateApi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class User extends BaseModel implements Parcelable {
	/**
	 * Mapped from the JSON key pk and held as a long.
	 */
	@SerializedName("pk")
	public long userId;
	private long userIdCopy;

	@SerializedName("username")
	public String username;

	@SerializedName("usertags_count")
	public int usertagsCount;

	@SerializedName("usertag_review_enabled")
	public boolean usertagReviewEnabled;

	@SerializedName("media_count")
	public int mediaCount;

	@SerializedName("following_count")
	public int followingCount;

	@SerializedName("geo_media_count")
	public int geoMediaCount;

	@SerializedName("profile_pic_url")
	public String profilePicUrl;

	@SerializedName("profile_pic_id")
	public String profilePicId;

    @SerializedName("biography")
    public String biography;

    @SerializedName("full_name")
    public String fullName;

    @SerializedName("is_private")
    public boolean isPrivate;

    @SerializedName("external_url")
    public String externalUrl;

    @SerializedName("follower_count")
	public int followerCount;

    @SerializedName("is_verified")
    public boolean isVerified;
	
	@SerializedName("is_favorite")
	public boolean isFavorite;

    /**
     * Nested relationship flags. The parcel carries them through Java serialization rather than
     * through FriendshipStatus's own CREATOR.
     */
    @SerializedName("friendship_status")
    public FriendshipStatus friendshipStatus;

    public User() {
        this.userIdCopy = this.userId;
    }

	/**
	 * Reads fields in the exact order writeToParcel writes them.
	 */
	protected User(Parcel in) {
        this.userIdCopy = this.userId;
		this.username = in.readString();
		this.usertagsCount = in.readInt();
		this.usertagReviewEnabled = in.readByte() != 0;
		this.mediaCount = in.readInt();
		this.followingCount = in.readInt();
		this.geoMediaCount = in.readInt();
		this.profilePicUrl = in.readString();
        this.biography = in.readString();
        this.fullName = in.readString();
		this.followerCount = in.readInt();
		// userId is not first in the stream. It follows followerCount, and the longs for userId
		// and userIdCopy are read back to back.
		this.userId = in.readLong();
        this.userIdCopy = in.readLong();
		this.isPrivate = in.readByte() != 0;
        this.externalUrl = in.readString();
		this.isVerified = in.readByte() != 0;
		this.isFavorite = in.readByte() != 0;
		// Returns whatever FriendshipStatus object was written, or null if null was written.
		this.friendshipStatus = (FriendshipStatus) in.readSerializable();
	}

	@Override
	public String toString() {
		return "User [userName=" + username + ", userTagsCount="
				+ usertagsCount + ", userTagReviewEnabled="
				+ usertagReviewEnabled + ", mediaCount=" + mediaCount
				+ ", followingCount=" + followingCount + ", geoMediaCount="
				+ geoMediaCount + ", profileUrl=" + profilePicUrl
				+ ", bioGraphy=" + biography + ", fullName=" + fullName
				+ ", followerCount=" + followerCount + ", userId=" + userId
				+ ", isPrivate=" + isPrivate + ", externalUrl=" + externalUrl
				+ "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This sequence is the parcel format. A new field needs a write here and a read at the
		// same position in the Parcel constructor, or every later read is misaligned.
		dest.writeString(this.username);
		dest.writeInt(this.usertagsCount);
		dest.writeByte(this.usertagReviewEnabled ? (byte) 1 : (byte) 0);
		dest.writeInt(this.mediaCount);
		dest.writeInt(this.followingCount);
		dest.writeInt(this.geoMediaCount);
		dest.writeString(this.profilePicUrl);
		dest.writeString(this.biography);
		dest.writeString(this.fullName);
		dest.writeInt(this.followerCount);
		dest.writeLong(this.userId);
        dest.writeLong(this.userIdCopy);
		dest.writeByte(this.isPrivate ? (byte) 1 : (byte) 0);
        dest.writeString(this.externalUrl);
		dest.writeByte(this.isVerified ? (byte) 1 : (byte) 0);
		dest.writeByte(this.isFavorite ? (byte) 1 : (byte) 0);
		dest.writeSerializable(this.friendshipStatus);
	}

    /**
     * Parcel rebuilds users through this field. createFromParcel and newArray forward to readUser
     * and newUserArray.
     */
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        public User readUser(Parcel source) {
            return new User(source);
        }

        public User[] newUserArray(int size) {
            return new User[size];
        }

		@Override
		public User createFromParcel(Parcel source) {
			return readUser(source);
		}

		@Override
		public User[] newArray(int size) {
			return newUserArray(size);
		}

    };
}
