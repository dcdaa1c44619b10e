/*
 * Login reply: the shared status and error fields plus the user who signed in.
 */
package com.prilanor.instagramPrivateApi.response;

import com.google.gson.annotations.SerializedName;
import com.prilanor.instagramPrivateApi.model.User;

public class ResponseLogin extends BaseResponse {

    @SerializedName("logged_in_user")
    public User loggedInUser;

}
