// Stand-in for the Facebook SDK's LoginButton: a click logs in through the LoginManager stand-in
// with the publish permissions set. Making the button initialises the SDK stand-in, as the real SDK
// does at app start.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LoginButton extends Button {

    private List<String> publishPermissions = Collections.emptyList();
    private DefaultAudience defaultAudience;
    private CallbackManager callbackManager;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FacebookSdk.sdkInitialize(context);
        // Fixed label; the SDK's button switches to a log-out label once someone is signed in.
        setText("Log in with Facebook");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginManager.getInstance().logIn(callbackManager, publishPermissions);
            }
        });
    }

    public void setPublishPermissions(String... permissions) {
        publishPermissions = Arrays.asList(permissions);
    }

    /**
     * Stored but never passed to the login, unlike the SDK, which applies the audience to the
     * request.
     */
    public void setDefaultAudience(DefaultAudience defaultAudience) {
        this.defaultAudience = defaultAudience;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callbackManager = callbackManager;
        LoginManager.getInstance().registerCallback(callbackManager, callback);
    }
}
