/*
 * Holds one failed API call as ResponseHandler fills it in: a numeric code, the message text, an
 * optional title and raw-message flag, and an optional parsed body. The predicate methods classify
 * the failure by case-sensitive substring search in message, so they depend on message being set
 * first. ErrorHandler.normalizeError reads several predicates and may then overwrite message, so
 * checks made later see the replaced text.
 */
package com.prilanor.instagramPrivateApi.model;

import android.text.TextUtils;

import com.prilanor.instagramPrivateApi.response.BaseResponse;

public class ApiError extends BaseModel {
    public int code;
    public String domain;
    public String message;
    public boolean isRawMessage;
    public String errorMessage;
    public String errorTitle;
    public BaseResponse parsedResponse;

    /**
     * Returns false when either the target or message is null or empty, so an error without a
     * message matches none of the predicates.
     */
    private boolean containsMessage(CharSequence target) {
        return !TextUtils.isEmpty(target) && !TextUtils.isEmpty(message) && message.contains(target);
    }

    public boolean isLoginRequired() {
        return containsMessage("login_required");
    }

    public boolean isCheckpointRequired() {
        return containsMessage("checkpoint_required");
    }

    public boolean isFeedbackRequired() {
        return containsMessage("feedback_required");
    }

    public boolean isWrongPassword() {
        // Either of the two phrasings is enough to match.
        return containsMessage("The password you entered is incorrect") || containsMessage("Invalid username/password");
    }

    public boolean isUnknownUsername() {
        return containsMessage("The username you entered doesn't appear to belong to an account");
    }

    public boolean isUsernameRequired() {
        return containsMessage("Please use your username to login");
    }

    public boolean isInvalidParameters() {
        return containsMessage("Invalid Parameters");
    }

    public boolean isFacebookLoginRequired() {
        return containsMessage("You can log in with your linked Facebook account");
    }

    public boolean isForgotCredentials() {
        return containsMessage("If you've forgotten your username or password");
    }

    public boolean isAccountDisabled() {
        return containsMessage("Your account has been disabled for violating our terms");
    }

    public boolean isPasswordReset() {
        return containsMessage("To secure your account, we have reset your password");
    }

    /**
     * The replacement text that ErrorHandler sets for network failures contains "Failed to load.",
     * so a normalized network error still returns true here.
     */
    public boolean isNetworkError() {
        return containsMessage("failed to connect to")
                || containsMessage("Unable to resolve host")
                || containsMessage("Failed to load.")
                || containsMessage("time out");
    }

    // the request failed locally before a response arrived
    public boolean isLocalFailure() {
        // Only ResponseHandler.handleFailure sets -2; a failure to read an error body gives -1,
        // which this does not match.
        return this.code == -2;
    }

    public boolean isHtmlResponse() {
        // Matches a raw HTML page stored as the message; "HTML" in capitals alone does not match.
        return containsMessage("html");
    }

    @Override
    public String toString() {
        // Leaves out the title, the raw-message flag and the parsed response.
        return "Error{" +
                "code=" + code +
                ", domain='" + domain + '\'' +
                ", message='" + message + '\'' +
                '}';
    }

    public boolean isSecurityCodeInvalid() {
        return containsMessage("Please check the security code");
    }

    public boolean isCodeExpired() {
        return containsMessage("This code is no longer valid");
    }
}
