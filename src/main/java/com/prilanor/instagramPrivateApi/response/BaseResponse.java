/*
 * Models the common envelope of a JSON reply: Gson fills each public field from the key in its
 * annotation, and subclasses add the payload of each call. isStatusOk is the single success test.
 * Error details arrive either flat (errorTitle, isRawMessage) or grouped under ErrorInfo.
 */
package com.prilanor.instagramPrivateApi.response;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.prilanor.instagramPrivateApi.model.ExternalLink;

import java.io.Serializable;

public class BaseResponse implements Serializable {

    @SerializedName("status")
    public String status;
    @SerializedName("message")
    public String message;
    @SerializedName("checkpoint_url")
    public String checkpointUrl;
    @SerializedName("checkpoint")
    public ExternalLink checkpoint;
    @SerializedName("lock")
    public boolean lock;
    @SerializedName("error_type")
    public String errorType;
    @SerializedName("error_info")
    public ErrorInfo errorInfo;
    @SerializedName("error_message")
    public String errorMessage;
    @SerializedName("error_title")
    public String errorTitle;
    @SerializedName("is_raw_message")
    public boolean isRawMessage;

    /**
     * Title and raw-message flag of an error reply that groups them in an object.
     */
    public static class ErrorInfo implements Serializable {
        @SerializedName("title")
        public String title;
        @SerializedName("is_raw_message")
        public boolean isRawMessage;
    }

    /**
     * Compares status to "ok" case-sensitively, so a missing status (null) gives false, and so
     * does "OK".
     */
    public boolean isStatusOk() {
        return TextUtils.equals(status, "ok");
    }

    /**
     * Prints only status and message, so error and checkpoint fields do not appear in logs.
     */
    @Override
    public String toString() {
        return "BaseResponse{" +
                "status='" + status + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
