// Stand-in for the Facebook SDK's LoginManager. Plain sign-in: the login dialog is not shown; the
// person at the device agrees at once, so a login signs in the current stand-in user (set by
// setNextUser) with the permissions asked for. Its result reaches the callback manager as the
// dialog's activity result would, on the main looper.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphStandIn;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;

public class LoginManager {

    private static final LoginManager instance = new LoginManager();

    private static String userId = "10000001";
    private static String userName = "Stand-in User";

    private AccessToken pendingToken;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * The SDK also clears the current Profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    /** Test hook: who signs in from now on. */
    public static synchronized void setNextUser(String id, String name) {
        userId = id;
        userName = name;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE,
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        return finishLogin(resultCode, data, callback);
                    }
                });
    }

    public void logIn(final CallbackManager callbackManager, Collection<String> permissions) {
        synchronized (LoginManager.class) {
            // No dialog runs and every permission asked for is granted; in the SDK the user may
            // cancel or decline some.
            pendingToken = GraphStandIn.token(userId, userName, permissions);
        }
        if (callbackManager == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callbackManager.onActivityResult(CallbackManagerImpl.LOGIN_REQUEST_CODE, Activity.RESULT_OK, new Intent());
            }
        });
    }

    private boolean finishLogin(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode != Activity.RESULT_OK) {
            callback.onCancel();
        } else if (pendingToken == null) {
            callback.onError(new FacebookException("Login attempt failed."));
        } else {
            AccessToken token = pendingToken;
            pendingToken = null;
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
        }
        return true;
    }
}
