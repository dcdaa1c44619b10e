/*
 * Pairs a signed-in User with the Credential for its session, which Gson reads and writes under
 * the keys user and credential.
 */
package com.prilanor.instagramPrivateApi.model;

public class LoggedInUser extends BaseModel {
    @com.google.gson.annotations.SerializedName("user")
    public User user;
    @com.google.gson.annotations.SerializedName("credential")
    public Credential credential;

    @Override
    public String toString() {
        return "LoggedInUser{" +
                "user=" + user +
                ", credential=" + credential +
                '}';
    }
}
