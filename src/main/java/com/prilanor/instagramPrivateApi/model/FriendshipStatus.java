/*
 * Carries six relationship flags between the current account and another user. Gson fills them
 * from JSON, and the object can be sent as a Parcelable or, as User does inside its own parcel, as
 * a Serializable. Each flag goes into the parcel as one byte, 1 for true and 0 for false. The
 * Parcel constructor reads the bytes back in the same six-step order, and CREATOR rebuilds
 * instances through that constructor.
 */
package com.prilanor.instagramPrivateApi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FriendshipStatus extends BaseModel implements Parcelable ,Serializable {

    @SerializedName("incoming_request")
    public boolean incomingRequest;

    @SerializedName("outgoing_request")
    public boolean outgoingRequest;

    @SerializedName("following")
    public boolean following;

    @SerializedName("followed_by")
    public boolean followedBy;

    @SerializedName("blocking")
    public boolean blocking;

    @SerializedName("is_private")
    public boolean isPrivate;

    /**
     * Builds a one-line debug string, using shortened labels for the two request flags.
     */
    @Override
    public String toString() {
        return "RelationShipFeed [incomingReq=" + incomingRequest
                + ", outgoingReq=" + outgoingRequest + ", following="
                + following + ", followedBy=" + followedBy + ", blocking="
                + blocking + ", isPrivate=" + isPrivate + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The byte order here is the parcel format and must match the reads in the Parcel
        // constructor. For example, only following being true writes 0, 0, 1, 0, 0, 0.
        dest.writeByte(this.incomingRequest ? (byte) 1 : (byte) 0);
        dest.writeByte(this.outgoingRequest ? (byte) 1 : (byte) 0);
        dest.writeByte(this.following ? (byte) 1 : (byte) 0);
        dest.writeByte(this.followedBy ? (byte) 1 : (byte) 0);
        dest.writeByte(this.blocking ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isPrivate ? (byte) 1 : (byte) 0);
    }

    public FriendshipStatus() {
    }

    protected FriendshipStatus(Parcel in) {
        // A nonzero byte means true. Reading out of order would assign, say, followedBy's byte to
        // following.
        this.incomingRequest = in.readByte() != 0;
        this.outgoingRequest = in.readByte() != 0;
        this.following = in.readByte() != 0;
        this.followedBy = in.readByte() != 0;
        this.blocking = in.readByte() != 0;
        this.isPrivate = in.readByte() != 0;
    }

    /**
     * Used by Parcel to rebuild instances. createFromParcel and newArray forward to
     * readRelationship and newRelationshipArray.
     */
    public static final Parcelable.Creator<FriendshipStatus> CREATOR = new Parcelable.Creator<FriendshipStatus>() {
        public FriendshipStatus readRelationship(Parcel source) {
            return new FriendshipStatus(source);
        }

        public FriendshipStatus[] newRelationshipArray(int size) {
            return new FriendshipStatus[size];
        }

		@Override
		public FriendshipStatus createFromParcel(Parcel source) {
			return readRelationship(source);
		}

		@Override
		public FriendshipStatus[] newArray(int size) {
			return newRelationshipArray(size);
		}

    };

}
