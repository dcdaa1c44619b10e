/*
 * Connects Login2Activity's views to its fields. The Google, Facebook and Twitter buttons each get
 * a debouncing click listener that calls the matching sign-in method. The two SDK login buttons
 * are only looked up and stored. unbind clears all five fields and the three listeners, and it may
 * be called only once.
 */
package com.mimebex.schedugram.activities;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;
import com.mimebex.schedugram.R;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

public class Login2Activity_ViewBinding implements Unbinder {
  private Login2Activity target;

  /**
   * These views are kept here so that unbind can still remove their listeners after the activity's
   * fields have been nulled.
   */
  private View googleAuthView;
  private View fbAuthView;
  private View twitterAuthView;

  public Login2Activity_ViewBinding(final Login2Activity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description when the layout lacks the id, so every
    // view looked up here must exist in the bound layout.
    view = Utils.findRequiredView(source, R.id.google_auth, "field 'mGoogleLoginBtn' and method 'googleSignIn'");
    target.mGoogleLoginBtn = Utils.castView(view, R.id.google_auth, "field 'mGoogleLoginBtn'", Button.class);
    googleAuthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.googleSignIn();
      }
    });
    // The handler name must match Login2Activity's method exactly.
    view = Utils.findRequiredView(source, R.id.fb_auth, "field 'mFacebookBtn' and method 'facebookSignIn'");
    target.mFacebookBtn = Utils.castView(view, R.id.fb_auth, "field 'mFacebookBtn'", Button.class);
    fbAuthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.facebookSignIn();
      }
    });
    view = Utils.findRequiredView(source, R.id.twitter_auth, "field 'mTwitterBtn' and method 'twitterSignIn'");
    target.mTwitterBtn = Utils.castView(view, R.id.twitter_auth, "field 'mTwitterBtn'", Button.class);
    twitterAuthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.twitterSignIn();
      }
    });
    // The real Facebook and Twitter login buttons get no listener here. Login2Activity clicks them
    // itself and registers their callbacks in setupSignIn.
    target.mFacebookLoginBtn = Utils.findRequiredViewAsType(source, R.id.true_fb_login_button, "field 'mFacebookLoginBtn'", LoginButton.class);
    target.twitterLoginButton = Utils.findRequiredViewAsType(source, R.id.true_twitter_login_button, "field 'twitterLoginButton'", TwitterLoginButton.class);
  }

  @Override
  public void unbind() {
    Login2Activity target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGoogleLoginBtn = null;
    target.mFacebookBtn = null;
    target.mTwitterBtn = null;
    target.mFacebookLoginBtn = null;
    target.twitterLoginButton = null;

    googleAuthView.setOnClickListener(null);
    googleAuthView = null;
    fbAuthView.setOnClickListener(null);
    fbAuthView = null;
    twitterAuthView.setOnClickListener(null);
    twitterAuthView = null;
  }
}
