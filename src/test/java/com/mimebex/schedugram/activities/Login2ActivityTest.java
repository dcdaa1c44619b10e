/*
 * Drives the sign-in screen under Robolectric through its Google, Facebook and Twitter buttons.
 * Each test checks which screen starts next and what is written under account/<uid> and
 * social_account/<social id> in the cloud, in the local SocialAccount table and in AppPrefs. Tests
 * go through open, which builds the screen from a given intent, and tap, which clicks a view; both
 * idle the main looper so posted work finishes before any assertion. The signOut and bindAccount
 * extras switch the screen's behaviour.
 */
package com.mimebex.schedugram.activities;

import static com.mimebex.schedugram.Cloud.cloud;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.activeandroid.query.Select;
import com.facebook.GraphStandIn;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.mimebex.schedugram.R;
import com.mimebex.schedugram.database.models.firebase.SocialAccount;
import com.mimebex.schedugram.util.AppPrefs;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.twitter.sdk.android.core.TwitterCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Login2ActivityTest {

    @Before
    public void signedOutOfProviders() {
        // The Facebook and Twitter stand-ins keep their sessions for the process.
        com.facebook.login.LoginManager.getInstance().logOut();
        // Clears each stored Twitter session by id, so the active session read in the Twitter test
        // is the one its own sign-in created.
        for (long id : TwitterCore.getInstance().getSessionManager().getSessionMap().keySet()) TwitterCore.getInstance().getSessionManager().clearSession(id);
    }

    @Test
    public void googleSignInStoresTheAccountAndOpensBindInstagram() {
        Login2Activity login = signInWithGoogle(new Intent());
        assertNext(login, BindInstagramActivity.class);
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Map<?, ?> account = (Map<?, ?>) cloud("account/" + uid);
        assertEquals("Ann", account.get("username"));
        assertEquals("ann@example.com", account.get("email"));
        // Comparing with 1L means the stored type must read back as a Long; the same value 1 is
        // kept as the login type in AppPrefs, next to the Firebase uid.
        assertEquals(1L, account.get("type"));
        assertEquals(uid, AppPrefs.getUserId());
        assertEquals(1, AppPrefs.getLoginType());
    }

    @Test
    public void signingInAgainAfterLogoutKeepsTheStoredAccountAndFetchesItsFlags() {
        Login2Activity first = signInWithGoogle(new Intent());
        // Consumes the first sign-in's BindInstagram intent so the assertNull below sees only
        // activities started after the flag writes.
        shadowOf(first).getNextStartedActivity();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        FirebaseDatabase.getInstance().getReference("account/" + uid + "/is_subscribed").setValue(true);
        FirebaseDatabase.getInstance().getReference("account/" + uid + "/has_subscribed").setValue(true);
        // Snapshot of the account with both flags set; the equality check after the second sign-in
        // shows that sign-in read the record without rewriting it.
        Object stored = cloud("account/" + uid);
        // Later changes of the account open nothing from the finished sign-in screen.
        assertNull(shadowOf(first).getNextStartedActivity());

        // Main's logout: sign-in screen with the signOut extra, prefs cleared.
        Intent signOut = new Intent().putExtra("signOut", AppPrefs.getLoginType());
        // With prefs cleared, the subscribed flag checked at the end can only come from fetching
        // the stored account.
        AppPrefs.clear();
        Login2Activity login = signInWithGoogle(signOut);

        assertNext(login, BindInstagramActivity.class);
        assertEquals(stored, cloud("account/" + uid));
        assertTrue(AppPrefs.isSubscribed());
    }

    @Test
    public void facebookSignInSavesTheFacebookAccountAndOpensMain() {
        // Provides a Facebook profile fb1 named Bob and makes it the user the next Facebook login
        // returns.
        GraphStandIn.putUser("fb1", "Bob", "http://127.0.0.1/bob.jpg");
        com.facebook.login.LoginManager.setNextUser("fb1", "Bob");
        Login2Activity login = open(new Intent());
        tap(login, R.id.fb_auth);

        // Unlike Google, a Facebook sign-in goes straight to MainActivity, and the account type
        // stored is 2.
        assertNext(login, MainActivity.class);
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Map<?, ?> account = (Map<?, ?>) cloud("account/" + uid);
        assertEquals("Bob", account.get("username"));
        assertEquals(2L, account.get("type"));
        // The Facebook identity is saved twice, as a local SocialAccount row found by social_id
        // and as social_account/fb1 in the cloud, and both point at the Firebase uid.
        SocialAccount saved = new Select().from(SocialAccount.class).where("social_id = ?", "fb1").executeSingle();
        assertEquals("Bob", saved.username);
        assertEquals(uid, saved.accountId);
        Map<?, ?> cloudAccount = (Map<?, ?>) cloud("social_account/fb1");
        assertEquals("facebook", cloudAccount.get("social_name"));
        assertEquals(uid, cloudAccount.get("account_id"));
    }

    @Test
    public void twitterSignInSavesTheTwitterAccountAndOpensMain() {
        TwitterLoginButton.setNextUser(42L, "carol");
        Login2Activity login = open(new Intent());
        tap(login, R.id.twitter_auth);

        assertNext(login, MainActivity.class);
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals("carol", ((Map<?, ?>) cloud("account/" + uid)).get("username"));
        SocialAccount saved = new Select().from(SocialAccount.class).where("social_id = ?", "42").executeSingle();
        assertEquals("twitter", saved.socialName);
        // The saved access token must equal the token of the active Twitter session, so the
        // Twitter sign-in leaves that session active.
        assertEquals(TwitterCore.getInstance().getSessionManager().getActiveSession().getAuthToken().token, saved.accessToken);
        assertEquals(uid, ((Map<?, ?>) cloud("social_account/42")).get("account_id"));
    }

    @Test
    public void inBindModeASignInOpensMain() {
        // The bindAccount extra swaps the Google destination from BindInstagramActivity to
        // MainActivity.
        assertNext(signInWithGoogle(new Intent().putExtra("bindAccount", true)), MainActivity.class);
    }

    @Test
    public void aFailedExchangeShowsItsToastAndHidesTheProgress() {
        // Makes the next credential exchange fail; the toast shows a fixed text, not the
        // exception's message.
        FirebaseAuth.failNextSignIn(new Exception("The credential was rejected."));
        Login2Activity login = signInWithGoogle(new Intent());

        assertEquals("Authentication failed.", ShadowToast.getTextOfLatestToast());
        // The progress dialog is dismissed, nothing else is started and the screen stays open for
        // another try.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void startedWithSignOutItSignsOutOfFirebaseAndFacebook() {
        tap(open(new Intent()), R.id.fb_auth);
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        // 2 is the value the Facebook test stores as the account type; starting with it signs the
        // user out of both Firebase and Facebook before any tap.
        Login2Activity login = open(new Intent().putExtra("signOut", 2));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(com.facebook.AccessToken.getCurrentAccessToken());
        // Signing in again with a new token finds the same Facebook user.
        tap(login, R.id.fb_auth);
        // A second Facebook sign-in maps to the same Firebase uid, so the account is found rather
        // than made again.
        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
    }

    static Login2Activity signInWithGoogle(Intent intent) {
        Login2Activity login = open(intent);
        tap(login, R.id.google_auth);
        Intent picker = shadowOf(login).getNextStartedActivity();
        shadowOf(login).receiveResult(picker, Activity.RESULT_OK,
                GoogleSignInApi.resultFor("g1", "ann@example.com", "Ann", null));
        ShadowLooper.idleMainLooper();
        return login;
    }

    private static Login2Activity open(Intent intent) {
        Login2Activity login = Robolectric.buildActivity(Login2Activity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return login;
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void assertNext(Activity activity, Class<?> next) {
        // getNextStartedActivity removes the intent it returns, so a second check on the same
        // screen sees only later starts.
        assertEquals(next.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

}
