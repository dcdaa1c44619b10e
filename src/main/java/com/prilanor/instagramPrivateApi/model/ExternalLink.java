/*
 * Gson model of a link URL, with a flag read from the JSON field lock.
 */
package com.prilanor.instagramPrivateApi.model;

public class ExternalLink extends BaseModel {
    @com.google.gson.annotations.SerializedName("url")
    public String url;
    @com.google.gson.annotations.SerializedName("lock")
    public boolean locked;
}
