/*
 * Runs the Instagram login in a WebView through WebLoginController, which reports progress and
 * results back through the listener methods here. In normal mode, a session that is already logged
 * in closes the screen at once. Add-account mode, chosen by a KEY_ADD_ACCOUNT extra, always shows
 * the login and opens MainActivity afterwards. A successful login stores the Instagram user as a
 * SocialAccount, both locally and in Firebase under social_account, linked to the Firebase user id
 * kept in AppPrefs.
 */
package com.mimebex.schedugram.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebView;

import com.google.firebase.database.FirebaseDatabase;
import com.mimebex.schedugram.R;
import com.mimebex.schedugram.database.models.firebase.SocialAccount;
import com.mimebex.schedugram.util.Analytics;
import com.mimebex.schedugram.util.AppPrefs;
import com.login.web.WebLoginController;
import com.prilanor.instagramPrivateApi.Instagram.SessionManager;
import com.prilanor.instagramPrivateApi.model.ApiError;
import com.prilanor.instagramPrivateApi.model.User;

import java.util.ArrayList;

public class LoginActivity extends AppCompatActivity implements WebLoginController.LoginViewListener {
  private WebView webView;
  private ArrayList<Integer> scopeList;
  private WebLoginController loginController;
  private boolean addAccountMode = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login);


    // Only the presence of the extra matters, not its value.
    if (getIntent().getStringExtra("KEY_ADD_ACCOUNT") != null) {
      addAccountMode = true;
      setTitle(getString(R.string.title_activity_add_account));
    }

    // already logged in: leave the login screen right away
    if (!addAccountMode && SessionManager.getInstance().isLoggedIn()) {
      finishLoginFlow();
    } else {
      webView = (WebView) findViewById(R.id.login_webview);

      scopeList = new ArrayList<Integer>();
      scopeList.add(1);

      loginController = new WebLoginController();
      loginController.start(webView, "", "Schedulgram", scopeList, this);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = true;
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        // Home finishes the screen, still passes the item to the superclass, and returns that
        // result.
        result = super.onOptionsItemSelected(item);
        break;

      default:
        result = super.onOptionsItemSelected(item);
        break;
    }
    return result;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
  }

  @Override
  public void onPageLoadStarted() {
    Log.d("LOGIN_ACTIVITY", "Loading page...");
  }

  @Override
  public void onPageLoadFinished() {
    Log.d("LOGIN_ACTIVITY", "Loading page finished...");
  }

  @Override
  public void onLoginStarted() {
    Log.d("LOGIN_ACTIVITY", "Login...");
  }

  @Override
  public void onLoggedIn(String username) {
    Analytics.logEvent("Login", "succ", username);

    // save account
    User user = SessionManager.getInstance().getCurrentUser();
    // Built from SessionManager's current user, the one who just logged in. Its numeric id becomes
    // the social id string, and AppPrefs.getUserId ties the record to the Firebase user.
    SocialAccount account = new SocialAccount(
            user.username,
            user.profilePicUrl,
            user.fullName,
            AppPrefs.getUserId(),
            String.valueOf(user.userId),
            "instagram");
    // The record is saved locally first and then written to Firebase under the Instagram id, so
    // logging in again overwrites the same node.
    account.save();

    // save to firebase
    FirebaseDatabase.getInstance().getReference("social_account").child(String.valueOf(account.socialId)).setValue(account);

    finishLoginFlow();
  }

  @Override
  public void onLoginSucceeded() {
    Log.d("LOGIN_ACTIVITY", "Instagram Login Success...");
  }

  @Override
  public void onLoginError(ApiError error) {
    Analytics.logEvent("Login", "fail", error.toString());

    // Only a checkpoint error gets a dialog, where confirming reloads the page to retry the login.
    // Other errors are only logged to analytics.
    if (error.isCheckpointRequired()) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setMessage(getString(R.string.confirm_login_to_new_device));
      builder.setPositiveButton(getString(R.string.btn_confirmed), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          webView.reload();
        }
      });

      builder.create().show();
    }
  }

  @Override
  public void onCannotGoBack() {
    Log.d("LOGIN_ACTIVITY", "Cannot go back...");
  }

  @Override
  public void onBackPressed() {
    // Back is handed to the controller and super is not called, so the default back action does
    // not run here.
    loginController.goBack();
  }

  private void finishLoginFlow() {
    // In add-account mode, MainActivity opens before this screen finishes; otherwise finishing
    // returns to whichever screen started this one.
    if (addAccountMode) {
      startActivity(new Intent(this, MainActivity.class));
      finish();
    } else {
      finish();
    }
  }
}
