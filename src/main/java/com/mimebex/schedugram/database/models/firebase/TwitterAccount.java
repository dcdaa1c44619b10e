/*
 * Holds a linked Twitter account with its access token and secret as a Firebase Realtime Database
 * node. It can be built field by field or copied from an AllKindsofAccount.
 */
package com.mimebex.schedugram.database.models.firebase;

import com.google.firebase.database.IgnoreExtraProperties;
import com.google.firebase.database.PropertyName;

@IgnoreExtraProperties
public class TwitterAccount {
    /**
     * With no PropertyName, Firebase stores this under the key username.
     */
    public String username;
    @PropertyName(value = "profile_url")
    public String profileUrl;
    @PropertyName(value = "full_name")
    public String fullName;
    @PropertyName(value = "account_id")
    public String accountId;
    /**
     * A numeric id, unlike SocialAccount.socialId, which is a String; Firebase stores it under
     * twitter_id.
     */
    @PropertyName(value = "twitter_id")
    public long twitterId;
    @PropertyName(value = "access_token")
    public String accessToken;
    @PropertyName(value = "access_tokensecret")
    public String accessTokenSecret;

    public TwitterAccount() {
    }

    /**
     * Copies each field across, with the generic allKindsId becoming twitterId.
     */
    public TwitterAccount(AllKindsofAccount allKindsofAccount) {
        this.username = allKindsofAccount.username;
        this.profileUrl = allKindsofAccount.profileUrl;
        this.fullName = allKindsofAccount.fullName;
        this.accountId = allKindsofAccount.accountId;
        this.twitterId = allKindsofAccount.allKindsId;
        this.accessToken = allKindsofAccount.accessToken;
        this.accessTokenSecret = allKindsofAccount.accessTokenSecret;
    }

    /**
     * Takes every field, tokens included, in the order username, profile URL, full name, account
     * id, Twitter id, token, secret.
     */
    public TwitterAccount(String userName, String profileUrl, String fullName, String accountId, long twitterId, String accessToken, String accessTokenSecret) {
        this.username = userName;
        this.profileUrl = profileUrl;
        this.fullName = fullName;
        this.accountId = accountId;
        this.twitterId = twitterId;
        this.accessToken = accessToken;
        this.accessTokenSecret = accessTokenSecret;
    }

    @Override
    public String toString() {
        return "InstagramAccount{" +
                "username='" + username + '\'' +
                ", profileUrl='" + profileUrl + '\'' +
                ", fullName='" + fullName + '\'' +
                ", accountId='" + accountId + '\'' +
                ", twitterId='" + twitterId + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", accessTokenSecret='" + accessTokenSecret + '\'' +
                '}';
    }
}
