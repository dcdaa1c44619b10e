/*
 * Tests binding an Instagram account to the signed-in user. BindInstagramActivity starts
 * LoginActivity for a result; the test then calls the login page's JavaScript bridge directly, and
 * a shared InstagramApiStandIn server answers. The checks cover the session, the local
 * SocialAccount row, the record under social_account, the screens opened afterwards, and the
 * wrong-password and checkpoint paths. Each test gets a fresh username from a static counter,
 * because the server and the Instagram session outlive a single test.
 */
package com.mimebex.schedugram.activities;

import static com.mimebex.schedugram.Cloud.cloud;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.login.web.WebLoginController;
import com.mimebex.schedugram.MyApplication;
import com.mimebex.schedugram.R;
import com.mimebex.schedugram.database.models.firebase.Account;
import com.mimebex.schedugram.database.models.firebase.SocialAccount;
import com.mimebex.schedugram.util.AppPrefs;
import com.prilanor.instagramPrivateApi.Instagram.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import standin.instagram.InstagramApiStandIn;

@RunWith(RobolectricTestRunner.class)
public class BindInstagramTest {
    /**
     * Shared across all tests, so users added by earlier tests stay registered; this is why each
     * test needs a new name.
     */
    private static final InstagramApiStandIn server = InstagramApiStandIn.shared();
    /**
     * Counter behind the per-test usernames: ann_ig1, then ann_ig2, and so on.
     */
    private static final AtomicInteger users = new AtomicInteger();
    private String username;
    private InstagramApiStandIn.Account instagram;

    @Before
    public void signedInWithGoogle() {
        // The Instagram session is process-wide; each test starts without one.
        SessionManager.getInstance().logout();
        // Sign-in completes asynchronously. Idling the main looper lets it finish, so
        // getCurrentUser below is not null.
        FirebaseAuth.getInstance().signInWithCredential(com.google.firebase.auth.TwitterAuthProvider.getCredential("token", "secret"));
        ShadowLooper.idleMainLooper();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The uid goes both to AppPrefs and to the account record at account/uid, so the bind code
        // finds the signed-in user locally and in the database.
        AppPrefs.setUserId(uid);
        Account account = new Account("ann");
        account.uid = uid;
        account.profileUrl = ""; // as sign-in leaves it without a photo
        account.updated = System.currentTimeMillis();
        // 86400000 ms is one day, so the account expires one day after the update time.
        account.expireTime = account.updated + 86400000L;
        MyApplication.setCurrentAccount(account);
        FirebaseDatabase.getInstance().getReference("account/" + uid).setValue(account);
        // For example, the first test run in this class registers ann_ig1 with password s3cret.
        username = "ann_ig" + users.incrementAndGet();
        instagram = server.addUser(username, "s3cret", "Ann Example");
    }

    @Test
    public void bindingAfterGoogleSignInSavesTheAccountAndOpensMain() throws Exception {
        // Login2Activity opens the screen without extras after a Google sign-in.
        BindInstagramActivity bind = Robolectric.buildActivity(BindInstagramActivity.class).setup().get();
        // LoginActivity is built from the exact intent bind started, so it gets whatever extras
        // bind passed along.
        ShadowActivity.IntentForResult toLogin = tapBind(bind);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin.intent).setup().get();
        submit(login, username, "s3cret");
        // The login runs off the main thread, so the test polls until the login screen finishes.
        await(login::isFinishing);

        assertEquals(username, SessionManager.getInstance().getCurrentUser().username);
        String pk = String.valueOf(instagram.pk);
        // The local row is keyed by the Instagram pk as a string, and accountId ties it to the
        // signed-in uid.
        SocialAccount row = new Select().from(SocialAccount.class).where("social_id = ?", pk).executeSingle();
        assertEquals(username, row.username);
        assertEquals(AppPrefs.getUserId(), row.accountId);
        // The record at social_account/pk is read back as a map of its stored field names.
        Map<?, ?> cloud = (Map<?, ?>) cloud("social_account/" + pk);
        assertEquals(username, cloud.get("user_name"));
        assertEquals("instagram", cloud.get("social_name"));

        // Even with RESULT_CANCELED, bind must start MainActivity and finish after a login opened
        // without extras.
        shadowOf(bind).receiveResult(toLogin.intent, Activity.RESULT_CANCELED, null);
        Intent next = shadowOf(bind).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(bind.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(username, headerName(main));
    }

    @Test
    public void addAccountFromMainRunsTheLoginInAddAccountModeAndRefreshesTheHeader() throws Exception {
        // MainActivity is built without extras, with the account set up in @Before as the current
        // one.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The header opens the list of accounts, which ends with "Add Account".
        ((View) main.findViewById(R.id.material_drawer_account_header).getParent()).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView profiles = (RecyclerView) main.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
        // Measuring and laying out with a fixed 1080 by 4000 size makes the list create holders
        // for its rows. Without this, findViewHolderForItemId would return null.
        profiles.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        profiles.layout(0, 0, 1080, 4000);
        // Clicks the row with adapter item id 100000; Main must then start the bind screen for a
        // result.
        profiles.findViewHolderForItemId(100000L).itemView.performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult toBind = shadowOf(main).getNextStartedActivityForResult();
        // Request code 4 is the one Main gets back at the receiveResult call below.
        assertEquals(4, toBind.requestCode);

        BindInstagramActivity bind = Robolectric.buildActivity(BindInstagramActivity.class, toBind.intent).setup().get();
        ShadowActivity.IntentForResult toLogin = tapBind(bind);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin.intent).setup().get();
        // The add-account title shows that the mode set by Main survived the hop through the bind
        // screen.
        assertEquals(main.getString(R.string.title_activity_add_account), login.getTitle().toString());
        submit(login, username, "s3cret");
        await(login::isFinishing);
        // Only add-account mode opens Main from the login screen.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // Bind answers its caller with RESULT_OK whatever the login returned. Main, given
        // RESULT_OK for request 4, refreshes its header to show the new user.
        shadowOf(bind).receiveResult(toLogin.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        shadowOf(main).receiveResult(toBind.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertEquals(username, headerName(main));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageOnThePageAndStays() throws Exception {
        LoginActivity login = openLogin();
        WebView page = submit(login, username, "guess");
        // The error reaches the page through evaluateJavascript once the background login fails,
        // so the test waits for a script to appear.
        await(() -> shadowOf(page).getLastEvaluatedJavascript() != null);

        // The server's message is passed to the page's showError function, and the failure is also
        // logged under the Analytics tag.
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().startsWith("showError(\"The password you entered is incorrect"));
        assertTrue(logged("Analytics", "Login/fail/"));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A wrong password brings no dialog, no navigation and no session.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(SessionManager.getInstance().isLoggedIn());
    }

    @Test
    public void checkpointShowsTheConfirmDialogThatReloadsThePage() throws Exception {
        // The server will answer this user's next login with a checkpoint instead of a session.
        instagram.checkpointRequired = true;
        LoginActivity login = openLogin();
        WebView page = submit(login, username, "s3cret");
        await(() -> shadowOf(page).getLastEvaluatedJavascript() != null);
        // One more idle lets the dialog shown after the script actually appear.
        ShadowLooper.idleMainLooper();

        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        assertEquals(login.getString(R.string.confirm_login_to_new_device), message.getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The positive button reloads the page exactly once and leaves the login screen open.
        assertEquals(1, shadowOf(page).getReloadInvocations());
        assertFalse(login.isFinishing());
    }

    @Test
    public void backOnTheFirstPageStaysOnTheLoginScreen() {
        LoginActivity login = openLogin();
        // On the first page, back is refused and logged under LOGIN_ACTIVITY instead of closing
        // the screen.
        login.onBackPressed();
        assertTrue(logged("LOGIN_ACTIVITY", "Cannot go back..."));
        assertFalse(login.isFinishing());
    }

    /**
     * Opens bind without extras, as after a Google sign-in, and builds the login screen from the
     * intent bind started.
     */
    private LoginActivity openLogin() {
        BindInstagramActivity bind = Robolectric.buildActivity(BindInstagramActivity.class).setup().get();
        return Robolectric.buildActivity(LoginActivity.class, tapBind(bind).intent).setup().get();
    }

    private static ShadowActivity.IntentForResult tapBind(BindInstagramActivity bind) {
        bind.findViewById(R.id.btn_bind_instagram).performClick();
        ShadowActivity.IntentForResult next = shadowOf(bind).getNextStartedActivityForResult();
        // Robolectric records a startActivityForResult in both queues. Draining the plain queue
        // keeps later getNextStartedActivity checks from seeing this start instead of the one
        // under test.
        shadowOf(bind).getNextStartedActivity(); // the same start, in the list of all starts
        assertEquals(LoginActivity.class.getName(), next.intent.getComponent().getClassName());
        return next;
    }

    /** What the page's submit handler does: LoginBridge.login(username, password). */
    private static WebView submit(LoginActivity login, String username, String password) {
        WebView page = (WebView) login.findViewById(R.id.login_webview);
        // The bridge is called directly, so this first checks that the asset login page is what
        // was loaded.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("file:///android_asset/login.html"));
        ((WebLoginController.LoginBridge) shadowOf(page).getJavascriptInterface(WebLoginController.BRIDGE_NAME))
                .login(username, password);
        return page;
    }

    /** The header's current account, as MainActivity's refreshAccounts leaves it. */
    private static String headerName(MainActivity main) {
        return ((TextView) main.findViewById(R.id.material_drawer_account_header_name)).getText().toString();
    }

    /**
     * Returns true if any log entry under that tag contains the text as a substring.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Polls up to 200 times, sleeping 25 ms each time, about 5 seconds in all. The main looper is
     * idled between checks so callbacks posted by the background login can run; the final assert
     * fails the test if done never holds.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

}
