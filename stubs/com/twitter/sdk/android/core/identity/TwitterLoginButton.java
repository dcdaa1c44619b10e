// Stand-in for Twitter Kit's TwitterLoginButton: setCallback(..), and a(..) is onActivityResult.
// Plain sign-in: no authorisation page is shown; the person at the device agrees at once, so a
// click signs in the current stand-in user (setNextUser) with a fresh OAuth token and secret,
// makes that session the active one and hands it to the callback, as the authorisation's activity
// result would, on the main looper. setNextFailure makes the next sign-in fail instead.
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

import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.b_2;
import com.twitter.sdk.android.core.j;
import com.twitter.sdk.android.core.u;
import com.twitter.sdk.android.core.v;

import java.util.UUID;

public class TwitterLoginButton extends Button {

    /** Request code of the authorisation's result. */
    static final int REQUEST_CODE = 140;
    private static final String EXTRA_ERROR = "com.twitter.sdk.android.core.identity.error";

    private static long userId = 1000001L;
    private static String userName = "standin_user";
    private static String nextFailure;

    private b_2<TwitterSession> callback;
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

    /** Test hook: the next sign-in fails with this message. */
    public static synchronized void setNextFailure(String message) {
        nextFailure = message;
    }

    public void setCallback(b_2<TwitterSession> callback) {
        this.callback = callback;
    }

    public void a(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || pendingSession == null) {
            String message = data != null && data.hasExtra(EXTRA_ERROR) ? data.getStringExtra(EXTRA_ERROR)
                    : "Authorization failed, request was canceled.";
            pendingSession = null;
            callback.a(new v(message));
            return;
        }
        TwitterSession session = pendingSession;
        pendingSession = null;
        u.a().f().a(session);
        callback.a(new j<>(session));
    }

    private void authorize() {
        if (callback == null) {
            Log.e("Twitter", "Callback must not be null, did you call setCallback?");
            return;
        }
        final int resultCode;
        final Intent data = new Intent();
        synchronized (TwitterLoginButton.class) {
            if (nextFailure != null) {
                resultCode = Activity.RESULT_CANCELED;
                data.putExtra(EXTRA_ERROR, nextFailure);
                nextFailure = null;
            } else {
                resultCode = Activity.RESULT_OK;
                String token = userId + "-" + UUID.randomUUID().toString().replace("-", "");
                String secret = UUID.randomUUID().toString().replace("-", "")
                        + UUID.randomUUID().toString().replace("-", "").substring(0, 13);
                pendingSession = new TwitterSession(new TwitterAuthToken(token, secret), userId, userName);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                a(REQUEST_CODE, resultCode, data);
            }
        });
    }
}
