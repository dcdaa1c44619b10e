/*
 * Login reply that can also ask for a second factor; requiresTwoFactor reads the inherited status
 * together with the two fields declared here.
 */
package com.prilanor.instagramPrivateApi.response;

import com.google.gson.annotations.SerializedName;
import com.prilanor.instagramPrivateApi.model.TwoFactorInfo;
import com.prilanor.instagramPrivateApi.model.User;

public class ResponseTwoFactorLogin extends BaseResponse {

    @SerializedName("logged_in_user")
    public User loggedInUser;

    @SerializedName("two_factor_required")
    public boolean twoFactorRequired;

    @SerializedName("two_factor_info")
    public TwoFactorInfo twoFactorInfo;

    @Override
    public String toString() {
        return "ResponseTwoFactorLogin{" +
                "loggedInUser=" + loggedInUser +
                ", isTwoFactorRequired=" + twoFactorRequired +
                ", twoFactorInfo=" + twoFactorInfo +
                '}';
    }

    /**
     * True only when all three hold: status is not "ok", the flag is set, and the info object is
     * present. A reply with status "ok" gives false whatever the flag says.
     */
    public boolean requiresTwoFactor() {
        return !isStatusOk() && twoFactorRequired && twoFactorInfo!=null;
    }
}
