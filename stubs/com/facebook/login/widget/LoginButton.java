// Stand-in for the Facebook SDK's LoginButton: a click logs in through the LoginManager stand-in
// with the publish permissions set; a(callbackManager, callback) is registerCallback. Making the
// button initialises the SDK stand-in, as the real SDK does at app start.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.f_2;
import com.facebook.j;
import com.facebook.login.b_2;
import com.facebook.login.m;
import com.facebook.login.o;
import com.facebook.p;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LoginButton extends Button {

    private List<String> publishPermissions = Collections.emptyList();
    private b_2 defaultAudience;
    private f_2 callbackManager;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        p.a(context);
        setText("Log in with Facebook");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                m.a().logIn(callbackManager, publishPermissions);
            }
        });
    }

    public void setPublishPermissions(String... permissions) {
        publishPermissions = Arrays.asList(permissions);
    }

    public void setDefaultAudience(b_2 defaultAudience) {
        this.defaultAudience = defaultAudience;
    }

    public void a(f_2 callbackManager, j<o> callback) {
        this.callbackManager = callbackManager;
        m.a().registerCallback(callbackManager, callback);
    }
}
