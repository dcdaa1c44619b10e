/*
 * Declares no members of its own; FeedItem uses it as the type of its userTags field.
 */
package com.prilanor.instagramPrivateApi.model;

public class UserTags extends BaseModel {
}
