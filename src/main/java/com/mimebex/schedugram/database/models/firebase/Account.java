/*
 * Holds an account record read from and written to Firebase Realtime Database, with snake_case
 * keys mapped by @PropertyName, and passes it between Android components as a Parcelable. Firebase
 * fills it through the empty constructor and the public fields. The Parcel path instead goes
 * through the protected constructor and writeToParcel, which must read and write the same fields
 * in the same order. Teams are nested Team objects carried as a parcelled list.
 */
package com.mimebex.schedugram.database.models.firebase;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.IgnoreExtraProperties;
import com.google.firebase.database.PropertyName;

import java.util.ArrayList;
import java.util.List;

/**
 * Unknown keys in a snapshot are ignored rather than reported, so the database may hold fields
 * this class lacks.
 */
@IgnoreExtraProperties
public class Account implements Parcelable {

    public String uid;
    public String username;
    public int type;
    public long created;
    public long updated;

    /**
     * The boolean flags start false, so an object from either public constructor, or from a
     * snapshot without the key, reads as false.
     */
    @PropertyName(value = "had_invite_bonus")
    public boolean hadInviteBonus = false;

    public String email;
    @PropertyName(value = "profile_url")
    public String profileUrl;

    @PropertyName(value = "is_subscribed")
    public boolean isSubscribed = false;

    @PropertyName(value = "has_subscribed")
    public boolean hasSubscribed = false;

    @PropertyName(value = "expire_time")
    public long expireTime;

    @PropertyName(value = "teams")
    public List<Team> teams;

    @PropertyName(value = "invite_member_code")
    public String inviteMemberCode;
    @PropertyName(value = "last_post_date")
    public String lastPostDate;

    /**
     * Firebase needs this empty constructor to create the object before it sets fields from a
     * snapshot.
     */
    public Account() {}

    public Account(String username) {
        this.username = username;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a Parcel has no field names, so
     * moving or adding a field on one side alone shifts every later value into the wrong field.
     */
    protected Account(Parcel in) {
        uid = in.readString();
        username = in.readString();
        type = in.readInt();
        created = in.readLong();
        updated = in.readLong();
        // Booleans travel as one byte: true is written as 1, false as 0, and any non-zero byte
        // reads back as true.
        hadInviteBonus = in.readByte() != 0;
        email = in.readString();
        profileUrl = in.readString();
        inviteMemberCode = in.readString();
        // The list is created before readList fills it, so the copy holds a list even when no team
        // was read.
        teams = new ArrayList<>();
        in.readList(teams, Team.class.getClassLoader());
        hasSubscribed = in.readByte() != 0;
        expireTime = in.readLong();
    }

    /**
     * Android calls CREATOR to rebuild Account objects, singly or as arrays, from a Parcel.
     */
    public static final Creator<Account> CREATOR = new Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel in) {
            return new Account(in);
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the contract the protected constructor reads against, so change both
     * together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(username);
        dest.writeInt(type);
        dest.writeLong(created);
        dest.writeLong(updated);
        dest.writeByte((byte) (hadInviteBonus ? 1 : 0));
        dest.writeString(email);
        dest.writeString(profileUrl);
        dest.writeString(inviteMemberCode);
        dest.writeList(teams);
        dest.writeByte((byte) (hasSubscribed ? 1 : 0));
        dest.writeLong(expireTime);
    }

}
