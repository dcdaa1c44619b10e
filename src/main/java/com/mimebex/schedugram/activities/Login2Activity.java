/*
 * Signs a user into Firebase with Google, Facebook or Twitter and sends them to the next screen.
 * Facebook and Twitter reuse a stored token or session when there is one; otherwise the provider's
 * own login runs. Every path ends in signInWithCredential, after signInType and AppPrefs have been
 * given the provider number. A successful exchange saves an account record. Outside bind mode, the
 * auth-state listener, active between onStart and onStop, then navigates; on first open it waits
 * until PremiumManager has loaded the stored account. In bind mode, saveAccountToDatabase
 * navigates instead. A signOut extra makes onCreate sign out of Firebase and of that provider.
 */
package com.mimebex.schedugram.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.facebook.CallbackManager;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.ResultCallback;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.TwitterAuthProvider;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.mimebex.schedugram.MyApplication;
import com.mimebex.schedugram.R;
import com.mimebex.schedugram.database.models.firebase.Account;
import com.mimebex.schedugram.notification.PremiumManager;
import com.mimebex.schedugram.util.AccountHelper;
import com.mimebex.schedugram.util.AppPrefs;
import com.mimebex.schedugram.util.DisplayUtils;
import com.mimebex.schedugram.util.FacebookUtils;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;

public class Login2Activity extends BaseActivity implements GoogleApiClient.OnConnectionFailedListener {
  private FirebaseAuth auth;
  private FirebaseAuth.AuthStateListener authListener;
  private FirebaseUser currentUser;

  @BindView(R.id.true_fb_login_button) LoginButton mFacebookLoginBtn;
  @BindView(R.id.fb_auth) Button mFacebookBtn;
  @BindView(R.id.google_auth) Button mGoogleLoginBtn;
  @BindView(R.id.twitter_auth) Button mTwitterBtn;
  @BindView(R.id.true_twitter_login_button) TwitterLoginButton twitterLoginButton;
  CallbackManager callbackManager;
  private GoogleApiClient googleApiClient;
  // 1: Google, 2: Facebook, 3: Twitter
  private int signInType = 0;
  /**
   * When true, the auth listener never navigates, and saveAccountToDatabase opens MainActivity
   * itself.
   */
  private boolean bindAccount;
  private boolean signingIn = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    bindAccount = getIntent().getBooleanExtra("bindAccount", false);
    // This must run before signOutUser, which uses the auth and googleApiClient that setupSignIn
    // creates.
    setupSignIn();

    // Without a signOut extra, signInType becomes -1 rather than 0 and keeps that value until a
    // sign-in path sets 1, 2 or 3. A user who is already signed in is then routed to MainActivity,
    // and buildAccount gives that user type -1.
    signInType = getIntent().getIntExtra("signOut", -1);
    if (signInType != -1) {
      signOutUser();
    }
  }

  @Override
  void initLayout(Bundle savedInstanceState) {
    setContentView(R.layout.activity_login2);
  }

  @Override
  public void onStart() {
    super.onStart();
    // Firebase calls the listener once right after it is added, so a user still signed in from
    // before moves on without pressing a button.
    auth.addAuthStateListener(authListener);
  }

  @Override
  public void onStop() {
    super.onStop();
    if (authListener != null) {
      auth.removeAuthStateListener(authListener);
    }
    googleApiClient.disconnect();
    googleApiClient.unregisterConnectionCallbacks(googleConnectionCallbacks);
  }

  @Override
  protected void setupActionBar() {

  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Every result goes to the Facebook callback manager and, at the end, to the Twitter button.
    // Only request code 9001, the code googleSignIn uses, is read here as a Google sign-in result.
    callbackManager.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 9001) {
      com.google.android.gms.auth.api.signin.GoogleSignInResult result = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInResultFromIntent(data);
      if (result != null && result.isSuccess()) {
        signInType = 1;
        AppPrefs.setSignInType(signInType);

        GoogleSignInAccount acct = result.getSignInAccount();
        firebaseAuthWithGoogle(acct);
      } else {
        // A cancelled or failed Google sign-in only hides the progress that googleSignIn showed.
        dismissProgress();
      }
    }

    twitterLoginButton.onActivityResult(requestCode, resultCode, data);
  }

  private void setupSignIn() {

    // Configure sign-in options for Google.
    GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestIdToken(getString(R.string.default_web_client_id))
        .requestEmail()
        .build();

    // Build a GoogleApiClient with access to the Google Sign-In API and the
    // options specified by gso.
    googleApiClient = new GoogleApiClient.Builder(this)
        .enableAutoManage(this, this)
        .addApi(com.google.android.gms.auth.api.Auth.GOOGLE_SIGN_IN_API, gso)
        .build();

    auth = FirebaseAuth.getInstance();

    callbackManager = CallbackManager.Factory.create();

    // Outside bind mode, the first open clears the first-open flag and waits for the stored
    // account, so accountCallback copies its prefs before navigating. Later opens navigate at
    // once. A sign-out is only logged.
    authListener = new FirebaseAuth.AuthStateListener() {
      @Override
      public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
        FirebaseUser user = firebaseAuth.getCurrentUser();
        if (user != null) {
          // User is signed in
          currentUser = user;
          Logger.d((Object) ("onAuthStateChanged:signed_in:" + user.getUid()));
          if (!bindAccount) {
            if (AppPrefs.isFirstOpen()) {
              // load account
              Logger.d((Object) ("first open" + user.getUid()));
              AppPrefs.setFirstOpen(false);

              PremiumManager.getInstance().fetchAccount(currentUser.getUid(), accountCallback);
            } else {
              Logger.d((Object) ("goToNextActivity:" + user.getUid()));
              goToNextActivity(user);
            }
          }
        } else {
          // User is signed out
          Log.d("Login2Activity", "onAuthStateChanged:signed_out");
        }
      }
    };


    // The hidden Facebook LoginButton asks for publish permission with the widest default
    // audience. facebookSignIn clicks it when no token is stored, and the callback registered
    // below then receives the outcome.
    mFacebookLoginBtn.setPublishPermissions("publish_actions");
    mFacebookLoginBtn.setDefaultAudience(com.facebook.login.DefaultAudience.EVERYONE);
    mFacebookLoginBtn.registerCallback(callbackManager, new com.facebook.FacebookCallback<LoginResult>() {
      @Override
      public void onSuccess(LoginResult loginResult) {
        Log.d("Login2Activity", "facebook onSuccess callback");
        showLoading();
        firebaseAuthWithFacebook(loginResult.getAccessToken());
      }

      @Override
      public void onCancel() {
        Log.d("Login2Activity", "facebook onCancel callback");
        dismissProgress();
      }

      @Override
      public void onError(FacebookException error) {
        dismissProgress();
        Log.d("Login2Activity", "facebook onError callback: " + error.toString());
      }
    });

    // On success, the session from the hidden Twitter button goes to the Firebase exchange. A
    // failure is only logged.
    twitterLoginButton.setCallback(new com.twitter.sdk.android.core.Callback<TwitterSession>() {
      @Override
      public void success(com.twitter.sdk.android.core.Result<TwitterSession> result) {
        Log.d("Login2Activity", "twitterLogin:success" + result);
        firebaseAuthWithTwitter(result.data);
      }

      @Override
      public void failure(TwitterException exception) {
        Log.w("Login2Activity", "twitterLogin:failure", exception);
      }
    });


    // setCompoundDrawables draws each drawable at the bounds it already has, so the icon size
    // comes entirely from createSizedDrawable's 30.
    mFacebookBtn.setCompoundDrawables(DisplayUtils.createSizedDrawable(this, R.drawable.imgfacebook, 30), null, null, null);
    mGoogleLoginBtn.setCompoundDrawables(DisplayUtils.createSizedDrawable(this, R.drawable.google_icon, 30), null, null, null);
    mTwitterBtn.setCompoundDrawables(DisplayUtils.createSizedDrawable(this, R.drawable.imgtwitter, 30), null, null, null);
  }

  private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
    Log.d("Login2Activity", "firebaseAuthWithGoogle:" + acct.getId());

    // The credential is built from the ID token alone; the token exists because setupSignIn
    // requested it with requestIdToken.
    com.google.firebase.auth.AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
    auth.signInWithCredential(credential)
        .addOnCompleteListener(this, new com.google.android.gms.tasks.OnCompleteListener<com.google.firebase.auth.AuthResult>() {
          @Override
          public void onComplete(com.google.android.gms.tasks.Task<com.google.firebase.auth.AuthResult> task) {
            Log.d("Login2Activity", "signInWithCredential:onComplete:" + task.isSuccessful());

            // If sign in fails, display a message to the user.
            if (!task.isSuccessful()) {
              Log.w("Login2Activity", "signInWithCredential", task.getException());
              Toast.makeText(Login2Activity.this, "Authentication failed.",
                  Toast.LENGTH_SHORT).show();
              dismissProgress();
            } else {
              // saveAccountToDatabase navigates only in bind mode; otherwise the auth listener or
              // accountCallback calls goToNextActivity.
              saveAccountToDatabase(task.getResult().getUser());
            }
          }
        });
  }

  @OnClick(R.id.google_auth)
  void googleSignIn() {
    Log.d("Login2Activity", "googleSignIn invoke!");
    // This progress is hidden again by a failed result, by a failed exchange, or by
    // goToNextActivity.
    showLoading();
    Intent signInIntent = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
    startActivityForResult(signInIntent, 9001);
  }

  @OnClick(R.id.fb_auth) void facebookSignIn() {
    com.facebook.AccessToken token = com.facebook.AccessToken.getCurrentAccessToken();
    if (token != null) {
      showLoading();
      firebaseAuthWithFacebook(token);
    } else {
      // With no stored token, clicking the hidden LoginButton opens Facebook's login. Its result
      // comes back through onActivityResult to the callback registered in setupSignIn.
      mFacebookLoginBtn.performClick();
    }
  }

  @OnClick(R.id.twitter_auth) void twitterSignIn() {
    TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
    // An active session skips Twitter's login screen. Unlike Facebook, no progress is shown on
    // this path.
    if (session != null) {
      firebaseAuthWithTwitter(session);
    } else {
      twitterLoginButton.performClick();
    }
  }

  private void firebaseAuthWithFacebook(com.facebook.AccessToken token) {
    // The type is stored before the exchange, so buildAccount and goToNextActivity already see 2
    // when the auth listener fires.
    signInType = 2;
    AppPrefs.setSignInType(signInType);

    com.google.firebase.auth.AuthCredential credential = com.google.firebase.auth.FacebookAuthProvider.getCredential(token.getToken());
    auth.signInWithCredential(credential)
        .addOnCompleteListener(this, new com.google.android.gms.tasks.OnCompleteListener<com.google.firebase.auth.AuthResult>() {

          @Override
          public void onComplete(com.google.android.gms.tasks.Task<com.google.firebase.auth.AuthResult> task) {
            if (!task.isSuccessful()) {
              // A failed exchange only hides progress; unlike the Google path, it shows no
              // message.
              dismissProgress();
            } else {
              Log.d("Login2Activity", "facebook login success");
              saveAccountToDatabase(task.getResult().getUser());
            }
          }
        });

    // This call does not wait for the Firebase exchange above, which finishes later on its own
    // listener.
    FacebookUtils.fetchFacebookAccount(token, null);
  }

  /**
   * Twitter is 3, saved before the exchange like the others.
   */
  private void firebaseAuthWithTwitter(TwitterSession session) {
    signInType = 3;
    AppPrefs.setSignInType(signInType);
    com.google.firebase.auth.AuthCredential credential = TwitterAuthProvider.getCredential(session.getAuthToken().token,
            session.getAuthToken().secret);

    auth.signInWithCredential(credential)
        .addOnCompleteListener(this, new com.google.android.gms.tasks.OnCompleteListener<com.google.firebase.auth.AuthResult>() {
          @Override
          public void onComplete(com.google.android.gms.tasks.Task<com.google.firebase.auth.AuthResult> task) {
            if (task.isSuccessful()) {
              // On success, the account record is saved and the Twitter session is stored against
              // the same Firebase user.
              saveAccountToDatabase(auth.getCurrentUser());
              AccountHelper.saveTwitterAccount(auth.getCurrentUser(), session);
            } else {
              Log.w("Login2Activity", "signInWithCredential:failure", task.getException());
            }
          }
        });
  }

  /**
   * Firebase's sign-out does not end the provider's own session, so the provider from the signOut
   * extra is signed out as well. Google needs a connected client first, so its sign-out waits for
   * googleConnectionCallbacks.onConnected. Facebook logs out at once. Twitter, type 3, gets only
   * the Firebase sign-out.
   */
  private void signOutUser() {
    auth.signOut();
    if (signInType == 1) {
      googleApiClient.connect();
      googleApiClient.registerConnectionCallbacks(googleConnectionCallbacks);
    } else if (signInType == 2) {
      com.facebook.login.LoginManager.getInstance().logOut();
    }
  }

  @Override
  public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {
    Log.d("Login2Activity", "onConnectionFailed:" + connectionResult);
    // enableAutoManage calls this when the Google client cannot connect; the user sees only a
    // toast.
    Toast.makeText(this, "Google Play Services error.", Toast.LENGTH_SHORT).show();
  }

  private void saveAccountToDatabase(FirebaseUser user) {
    // LoginActivity later reads this uid to link an Instagram account to the same user.
    AppPrefs.setUserId(user.getUid());

    // build Account from the firebase user
    Account account = buildAccount(user);


    // save to firebase
    final DatabaseReference ref = com.google.firebase.database.FirebaseDatabase.getInstance().getReference().child("account");

    final com.google.firebase.database.Query query = ref.orderByKey().equalTo(account.uid);

    query.addValueEventListener(new ValueEventListener() {
      @Override
      public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {

        // remove the listener so it is triggered only once
        query.removeEventListener(this);

        // A record is written only when account/<uid> holds nothing. This way, a returning user's
        // stored fields, such as the subscription flags that accountCallback reads, are not
        // overwritten by this fresh copy.
        if (dataSnapshot.getValue() == null) {
          ref.child(account.uid).setValue(account);
        }
      }

      @Override
      public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
      }
    });

    // The auth listener does not navigate in bind mode, so a sign-in there goes on from here.
    if (bindAccount) {
      goToNextActivity(user);
    }
  }

  /**
   * Used only by signOutUser. Once the client connects, it signs out of Google and logs the
   * resulting status; a suspended connection is ignored.
   */
  private GoogleApiClient.ConnectionCallbacks googleConnectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
    @Override
    public void onConnected(Bundle bundle) {
      if (googleApiClient.isConnected()) {

        com.google.android.gms.auth.api.Auth.GoogleSignInApi.signOut(googleApiClient)
            .setResultCallback(new ResultCallback<Status>() {
              @Override
              public void onResult(Status status) {
                Log.d("Login2Activity", status.toString());
              }
            });
      }
    }
    @Override
    public void onConnectionSuspended(int i) {
    }
  };

  private void goToNextActivity(FirebaseUser user) {
    // Hides any progress, stores a freshly built account as the app's current one, opens the next
    // screen and finishes this one. For example, a Google sign-in outside bind mode (signInType 1)
    // opens BindInstagramActivity, Facebook (2) or Twitter (3) opens MainActivity, and bind mode
    // always opens MainActivity.
    dismissProgress();
    Account account = buildAccount(user);
    MyApplication.setCurrentAccount(account);
    if (bindAccount) {
      startActivity(new Intent(this, MainActivity.class));
    } else if (signInType == 1) {
      startActivity(new Intent(this, BindInstagramActivity.class));
    } else {
      startActivity(new Intent(Login2Activity.this, MainActivity.class));
    }
    finish();
  }

  private Account buildAccount(FirebaseUser user) {
    Account account = new Account();
    account.username = user.getDisplayName();
    // A user with no photo gets an empty string rather than null.
    account.profileUrl = user.getPhotoUrl() == null ? "" : user.getPhotoUrl().toString();
    account.email = user.getEmail();
    // One clock reading is used for all three timestamps, so expireTime, updated and created are
    // equal on a new account.
    account.expireTime = System.currentTimeMillis();
    account.updated = account.expireTime;
    account.created = account.expireTime;
    account.uid = user.getUid();
    account.inviteMemberCode = account.uid;

    // Type 0 when user.h() holds. Otherwise the current signInType: 1 Google, 2 Facebook, 3
    // Twitter.
    if (user.isAnonymous()) {
      account.type = 0;
    } else {
      account.type = signInType;
    }

    return account;
  }

  /**
   * Receives the account that PremiumManager loads on first open. It copies the account's
   * subscription state and last post date into AppPrefs, then navigates.
   */
  private PremiumManager.AccountCallback accountCallback = new PremiumManager.AccountCallback() {
    @Override
    public void onAccountLoaded(Account account) {
      AppPrefs.setHasSubscribed(account.hasSubscribed);
      AppPrefs.setSubscribed(account.isSubscribed);
      AppPrefs.setLastPostDate(account.lastPostDate);
      // A member's posts are filed under the team it joined last, as JoinTeamActivity sets it.
      if (account.teams != null && !account.teams.isEmpty()) {
        AppPrefs.setMainAccountId(account.teams.get(account.teams.size() - 1).teamId);
      }

      // currentUser was set by the auth listener before fetchAccount was called.
      if (currentUser != null) {
        goToNextActivity(currentUser);
      }
    }
  };

  @Override
  protected void onDestroy() {
    super.onDestroy();

    accountCallback = null;
  }
}
