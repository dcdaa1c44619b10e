/*
 * Holds one linked social network account, stored both as a row of the local ActiveAndroid table
 * social_account and as a Firebase Realtime Database node whose keys come from the PropertyName
 * values. Each field uses the same snake_case name for its column and its Firebase key, except the
 * token secret, whose column is spelled access_tokensercet.
 */
package com.mimebex.schedugram.database.models.firebase;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.firebase.database.IgnoreExtraProperties;
import com.google.firebase.database.PropertyName;

import java.io.Serializable;

@Table(name = "social_account")
@IgnoreExtraProperties
public class SocialAccount extends Model implements Serializable {
    @Column(name = "social_name")
    @PropertyName(value = "social_name")
    public String socialName;
    @Column(name = "user_name")
    @PropertyName(value = "user_name")
    public String username;
    /**
     * social_id is unique and conflicts resolve by REPLACE, so saving a second account with an
     * existing social_id overwrites that row instead of failing.
     */
    @Column(name = "social_id", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    @PropertyName(value = "social_id")
    public String socialId;
    @Column(name = "profile_url")
    @PropertyName(value = "profile_url")
    public String profileUrl;
    @Column(name = "full_name")
    @PropertyName(value = "full_name")
    public String fullName;
    @Column(name = "account_id")
    @PropertyName(value = "account_id")
    public String accountId;
    @Column(name = "access_token")
    @PropertyName(value = "access_token")
    public String accessToken;
    /**
     * PostStore.findSocialAccount reads this column by the exact name access_tokensercet, so the
     * two must change together.
     */
    @Column(name = "access_tokensercet")
    @PropertyName(value = "access_tokensecret")
    public String accessTokenSecret;

    /**
     * Firebase and ActiveAndroid both build instances through a public no-argument constructor.
     */
    public SocialAccount() {
    }

    /**
     * Both token fields stay null here.
     */
    public SocialAccount(String userName, String profileUrl, String fullName, String accountId, String socialId, String socialName) {
        this.username = userName;
        this.profileUrl = profileUrl;
        this.fullName = fullName;
        this.accountId = accountId;
        this.socialId = socialId;
        this.socialName = socialName;
    }

    /**
     * The two token fields are left out of this text.
     */
    @Override
    public String toString() {
        return "SocialAccount{" +
                "username='" + username + '\'' +
                ", profileUrl='" + profileUrl + '\'' +
                ", fullName='" + fullName + '\'' +
                ", accountId='" + accountId + '\'' +
                ", socialId=" + socialId +
                ", socialName='" + socialName + '\'' +
                '}';
    }
}
