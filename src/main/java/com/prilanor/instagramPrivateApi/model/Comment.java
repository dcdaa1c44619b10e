/*
 * Gson model of one comment on a media item, with its author, ids and timestamps; its natural
 * ordering puts the newest comment first by createdAt.
 */
package com.prilanor.instagramPrivateApi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Comment extends BaseModel implements Comparable {
    @Expose
    @SerializedName("bit_flags")
    public Long bitFlags;
    @Expose
    @SerializedName("content_type")
    public String contentType;
    @Expose
    @SerializedName("created_at")
    public Long createdAt;
    @Expose
    @SerializedName("created_at_utc")
    public Long createdAtUtc;
    @Expose
    @SerializedName("media_id")
    public Long mediaId;
    @Expose
    @SerializedName("pk")
    public Long pk;
    @Expose
    @SerializedName("status")
    public String status;
    @Expose
    @SerializedName("text")
    public String text;
    @Expose
    @SerializedName("type")
    public Long type;
    @Expose
    @SerializedName("user")
    public User user;
    @Expose
    @SerializedName("user_id")
    public Long userId;

    @Override
    public int compareTo(Object o) {
        // Throws ClassCastException when o is not a Comment, because the raw Comparable type lets
        // any object through at compile time.
        return compareByCreatedAt((Comment) o);
    }

    @Override
    public String toString() {
        return "Comment{" +
                "bitFlags=" + bitFlags +
                ", contentType='" + contentType + '\'' +
                ", createdAt=" + createdAt +
                ", createdAtUtc=" + createdAtUtc +
                ", mediaId=" + mediaId +
                ", pk=" + pk +
                ", status='" + status + '\'' +
                ", text='" + text + '\'' +
                ", type=" + type +
                ", user=" + user +
                ", userId=" + userId +
                '}';
    }

    // newer comments sort first
    public int compareByCreatedAt(Comment that) {
        // Both createdAt values must be non-null, or unboxing throws NullPointerException.
        // Example: that=200 and this=100 give 100, a positive result, so this comment sorts after
        // the newer one.
        return (int) (that.createdAt - this.createdAt);
    }
}
