/*
 * Describes one linked social account in three forms at once: a row in the local AllKindAccount
 * table through ActiveAndroid's Model, a Firebase record through @PropertyName keys, and a
 * Parcelable for passing between Android components. Constructors build it from loose values or
 * from a TwitterAccount or InstagramAccount, mapping each platform's numeric id into allKindsId.
 * allKindsId is the unique column, so saving a second object with the same id replaces the stored
 * row. Parcel reading and writing share one fixed field order.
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

@Table(name = "AllKindAccount")
@IgnoreExtraProperties
public class AllKindsofAccount extends Model implements Parcelable {

    @Column(name = "user_name")
    @PropertyName(value = "user_name")
    public String username;

    @Column(name = "account_id")
    @PropertyName(value = "account_id")
    public String accountId;

    @Column(name = "main_account_id")
    @PropertyName(value = "main_account_id")
    public String mainAccountId;

    @Column(name = "profile_url")
    @PropertyName(value = "profile_url")
    public String profileUrl;

    @Column(name = "allKinds_name")
    @PropertyName(value = "allKinds_name")
    public String fullName;

    /**
     * With REPLACE on conflict, a save whose allKindsId already exists overwrites that row instead
     * of failing; saving two objects with id 42 leaves one row holding the later values.
     */
    @Column(name = "allkinds_id", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    @PropertyName(value = "allkinds_id")
    public long allKindsId;

    @Column(name = "upload_id")
    @PropertyName(value = "upload_id")
    public String uploadId;

    @Column(name = "waterfall_id")
    @Exclude
    @PropertyName(value = "waterfall_id")
    public String waterfallId;

    @Column(name = "access_token")
    @PropertyName(value = "access_token")
    public String accessToken;

    /**
     * The column name and the Firebase key are spelled differently and each is matched on its own,
     * so renaming either one stops reading values stored under the old name.
     */
    @Column(name = "access_tokensercet")
    @PropertyName(value = "access_tokensecret")
    public String accessTokenSecret;

    @Column(name = "kindofaccount")
    @PropertyName(value = "kindofaccount")
    public String kindOfAccount;

    @Column(name = "post_id")
    @PropertyName(value = "post_id")
    public String postId;

    /**
     * Empty constructor for Firebase and ActiveAndroid, which create the object first and then set
     * its fields.
     */
    public AllKindsofAccount() {}

    // The full name doubles as the user name
    public AllKindsofAccount(String fullName, String profileUrl, String accountId, long allKindsId) {
        this.fullName = fullName;
        this.username = fullName;
        this.profileUrl = profileUrl;
        this.accountId = accountId;
        this.allKindsId = allKindsId;
    }

    /**
     * Keeps username and fullName separate and also stores the access token pair; mainAccountId,
     * uploadId, postId and kindOfAccount stay null.
     */
    public AllKindsofAccount(String username, String profileUrl, String fullName, String accountId, long allKindsId,String accessToken, String accessTokenSecret) {
        this.username = username;
        this.profileUrl = profileUrl;
        this.fullName = fullName;
        this.accountId = accountId;
        this.allKindsId = allKindsId;
        this.accessToken = accessToken;
        this.accessTokenSecret = accessTokenSecret;
    }

    /**
     * twitterId becomes allKindsId, and mainAccountId is set to the Twitter accountId; no other
     * constructor here sets mainAccountId.
     */
    public AllKindsofAccount (TwitterAccount account) {
        this.username = account.username;
        this.profileUrl = account.profileUrl;
        this.fullName = account.fullName;
        this.accountId = account.accountId;
        this.allKindsId = account.twitterId;
        this.accessToken = account.accessToken;
        this.accessTokenSecret = account.accessTokenSecret;
        this.mainAccountId = account.accountId;
    }

    /**
     * Same as the token constructor above, but accessToken and accessTokenSecret stay null.
     */
    public AllKindsofAccount(String username, String profileUrl, String fullName, String accountId, long allKindsId) {
        this.username = username;
        this.profileUrl = profileUrl;
        this.fullName = fullName;
        this.accountId = accountId;
        this.allKindsId = allKindsId;
    }

    /**
     * instagramId becomes allKindsId; InstagramAccount carries no tokens, so both token fields
     * stay null, and InstagramAccount(AllKindsofAccount) maps the same five fields back.
     */
    public AllKindsofAccount(InstagramAccount account) {
        this.username = account.username;
        this.profileUrl = account.profileUrl;
        this.fullName = account.fullName;
        this.accountId = account.accountId;
        this.allKindsId = account.instagramId;
    }

    /**
     * Reads in the exact order writeToParcel writes, starting with postId; a mismatch on either
     * side shifts every later value into the wrong field.
     */
    protected AllKindsofAccount(Parcel in) {
        postId = in.readString();
        username = in.readString();
        accountId = in.readString();
        mainAccountId = in.readString();
        profileUrl = in.readString();
        fullName = in.readString();
        allKindsId = in.readLong();
        uploadId = in.readString();
        waterfallId = in.readString();
        accessToken = in.readString();
        accessTokenSecret = in.readString();
        kindOfAccount = in.readString();
    }

    @Override
    public String toString() {
        return "AllKindsofAccount{" +
                "allKindsId=" + allKindsId +
                ", postId='" + postId + '\'' +
                ", username='" + username + '\'' +
                ", accountId='" + accountId + '\'' +
                ", mainAccountId='" + mainAccountId + '\'' +
                ", profileUrl='" + profileUrl + '\'' +
                ", fullName='" + fullName + '\'' +
                ", uploadId='" + uploadId + '\'' +
                ", waterfallId='" + waterfallId + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", accessTokenSecret='" + accessTokenSecret + '\'' +
                ", kindOfAccount='" + kindOfAccount + '\'' +
                '}';
    }

    public static final Creator<AllKindsofAccount> CREATOR = new Creator<AllKindsofAccount>() {
        @Override
        public AllKindsofAccount createFromParcel(Parcel in) {
            return new AllKindsofAccount(in);
        }

        @Override
        public AllKindsofAccount[] newArray(int size) {
            return new AllKindsofAccount[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(postId);
        dest.writeString(username);
        dest.writeString(accountId);
        dest.writeString(mainAccountId);
        dest.writeString(profileUrl);
        dest.writeString(fullName);
        dest.writeLong(allKindsId);
        dest.writeString(uploadId);
        dest.writeString(waterfallId);
        dest.writeString(accessToken);
        dest.writeString(accessTokenSecret);
        dest.writeString(kindOfAccount);
    }
}
