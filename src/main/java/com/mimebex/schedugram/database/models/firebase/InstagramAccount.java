/*
 * Holds an Instagram account as a Firebase record, with snake_case keys from @PropertyName and
 * unknown keys ignored. It converts to and from AllKindsofAccount, where instagramId corresponds
 * to allKindsId.
 */
package com.mimebex.schedugram.database.models.firebase;

import com.google.firebase.database.IgnoreExtraProperties;
import com.google.firebase.database.PropertyName;

@IgnoreExtraProperties
public class InstagramAccount {

    public String username;

    @PropertyName(value = "profile_url")
    public String profileUrl;

    @PropertyName(value = "full_name")
    public String fullName;

    @PropertyName(value = "account_id")
    public String accountId;

    @PropertyName(value = "instagram_id")
    public long instagramId;

    /**
     * Firebase needs this empty constructor to create the object before filling fields from a
     * snapshot.
     */
    public InstagramAccount() {}

    public InstagramAccount(String username, String profileUrl, String fullName, String accountId, long instagramId) {
        this.username = username;
        this.profileUrl = profileUrl;
        this.fullName = fullName;
        this.accountId = accountId;
        this.instagramId = instagramId;
    }

    /**
     * Copies only the five shared fields; the tokens, mainAccountId and the other
     * AllKindsofAccount fields are dropped.
     */
    public InstagramAccount(AllKindsofAccount account) {
        this.username = account.username;
        this.profileUrl = account.profileUrl;
        this.fullName = account.fullName;
        this.accountId = account.accountId;
        this.instagramId = account.allKindsId;
    }

    @Override
    public String toString() {
        return "InstagramAccount{" +
                "username='" + username + '\'' +
                ", profileUrl='" + profileUrl + '\'' +
                ", fullName='" + fullName + '\'' +
                ", accountId='" + accountId + '\'' +
                ", instagramId='" + instagramId + '\'' +
                '}';
    }
}
