// Stand-in for Twitter Kit's TwitterLoginButton: setCallback(..) and onActivityResult(..).
// Plain sign-in: no authorisation page is shown; the person at the device agrees at once, so a
// click signs in the current stand-in user (setNextUser) with a fresh OAuth token and secret,
// makes that session the active one and hands it to the callback, as the authorisation's activity
// result would, on the main looper.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.UUID;

public class TwitterLoginButton extends Button {

    /** Request code of the authorisation's result. */
    static final int REQUEST_CODE = 140;

    private static long userId = 1000001L;
    private static String userName = "standin_user";

    private Callback<TwitterSession> callback;
    private TwitterSession pendingSession;

    public TwitterLoginButton(Context context) {
        this(context, null);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setText("Log in with Twitter");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                authorize();
            }
        });
    }

    /** Test hook: who signs in from now on. */
    public static synchronized void setNextUser(long id, String name) {
        userId = id;
        userName = name;
    }

    public void setCallback(Callback<TwitterSession> callback) {
        this.callback = callback;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || pendingSession == null) {
            pendingSession = null;
            callback.failure(new TwitterException("Authorization failed, request was canceled."));
            return;
        }
        TwitterSession session = pendingSession;
        pendingSession = null;
        TwitterCore.getInstance().getSessionManager().setActiveSession(session);
        callback.success(new Result<>(session));
    }

    private void authorize() {
        if (callback == null) {
            Log.e("Twitter", "Callback must not be null, did you call setCallback?");
            return;
        }
        synchronized (TwitterLoginButton.class) {
            String token = userId + "-" + UUID.randomUUID().toString().replace("-", "");
            String secret = UUID.randomUUID().toString().replace("-", "")
                    + UUID.randomUUID().toString().replace("-", "").substring(0, 13);
            pendingSession = new TwitterSession(new TwitterAuthToken(token, secret), userId, userName);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The button calls onActivityResult itself; with Twitter Kit the hosting activity
                // must forward its result to the button.
                onActivityResult(REQUEST_CODE, Activity.RESULT_OK, null);
            }
        });
    }
}
