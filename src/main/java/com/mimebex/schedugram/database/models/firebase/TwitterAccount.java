package com.mimebex.schedugram.database.models.firebase;

import com.google.firebase.database.g;
import com.google.firebase.database.i;

@g
public class TwitterAccount {
    public String username;
    @i(a = "profile_url")
    public String profileUrl;
    @i(a = "full_name")
    public String fullName;
    @i(a = "account_id")
    public String accountId;
    /**
     * Stored as a number, unlike SocialAccount.socialId, which is a string.
     */
    @i(a = "twitter_id")
    public long twitterId;
    @i(a = "access_token")
    public String accessToken;
    @i(a = "access_tokensecret")
    public String accessTokenSecret;

    public TwitterAccount() {
    }

    /**
     * Copies allKindsId into twitterId; the source must describe a Twitter account.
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
        // The label reads "InstagramAccount" although this class is TwitterAccount.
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
