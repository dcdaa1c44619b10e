/*
 * Gson model of the stored session values, a user id, a CSRF token and a cookie string, kept
 * together in LoggedInUser.
 */
package com.prilanor.instagramPrivateApi.model;

public class Credential extends BaseModel {
    @com.google.gson.annotations.SerializedName("uid")
    public String uid;
    @com.google.gson.annotations.SerializedName("csrftoken")
    public String csrfToken;
    @com.google.gson.annotations.SerializedName("cookie")
    public String cookie;

    @Override
    public String toString() {
        // Prints the token and the cookie values in full.
        return "Credential{" +
                "uid='" + uid + '\'' +
                ", csrftoken='" + csrfToken + '\'' +
                ", cookie='" + cookie + '\'' +
                '}';
    }
}
