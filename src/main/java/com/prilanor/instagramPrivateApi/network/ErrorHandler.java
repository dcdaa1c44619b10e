/*
 * ResponseHandler calls this on each error before the callback sees it. It may change the error's
 * message, and for a login-required error it tears down the stored session and device identity.
 */
package com.prilanor.instagramPrivateApi.network;

import com.prilanor.instagramPrivateApi.Instagram.DeviceIdentity;
import com.prilanor.instagramPrivateApi.Instagram.SessionManager;
import com.prilanor.instagramPrivateApi.model.ApiError;
import com.prilanor.instagramPrivateApi.model.User;

public class ErrorHandler {

    /**
     * Resets the session when login is required and replaces html or network error messages.
     */
    protected static void normalizeError(ApiError error) {
        if (error != null) {
            // Login-required is checked first and ends the handling, so its message stays as
            // received.
            if (error.isLoginRequired()) {
                resetSession();
            } else if (!error.isCheckpointRequired() && !error.isFeedbackRequired()) {
                if (error.isHtmlResponse()) {
                    // An empty message makes every containsMessage predicate return false
                    // afterwards.
                    error.message = "";
                } else if (error.isNetworkError() || error.isLocalFailure()) {
                    error.message = "Failed to load. Please check network setting.";
                }
            }
        }
    }

    private static void resetSession() {
        // The current user is read before logout, so its id is still at hand for clearing its
        // cookies; with no current user, only logout and the device id reset run.
        User user = SessionManager.getInstance().getCurrentUser();
        if (user != null) {
            HttpClientProvider.clearUserCookies(String.valueOf(user.userId));
        }
        SessionManager.getInstance().logout();
        DeviceIdentity.resetDeviceUuid();
    }
}
