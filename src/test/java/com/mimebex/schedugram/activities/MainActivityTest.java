/*
 * Checks the main screen of a signed-in user under Robolectric: its scheduled and completed post
 * lists, the drawer and its account list, menu actions, dialogs, and the screens it starts. The
 * @Before method leaves a Firebase user, its account record with a trial ending three days on, the
 * user id in AppPrefs and the current account in MyApplication. Each test then seeds local
 * SchedulePostModelNew and SocialAccount rows before calling start, so they are present as the
 * screen opens. The helpers lay out lists at a fixed size so their rows exist, read rows back as
 * joined visible text, tap drawer rows by that text and press dialog buttons, idling the main
 * looper after each action.
 */
package com.mimebex.schedugram.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.mimebex.schedugram.MyApplication;
import com.mimebex.schedugram.R;
import com.mimebex.schedugram.database.models.firebase.Account;
import com.mimebex.schedugram.database.models.firebase.SchedulePostModelNew;
import com.mimebex.schedugram.database.models.firebase.SocialAccount;
import com.mimebex.schedugram.util.AppPrefs;
import com.prilanor.instagramPrivateApi.Instagram.SessionManager;
import com.prilanor.instagramPrivateApi.model.Credential;
import com.prilanor.instagramPrivateApi.model.LoggedInUser;
import com.prilanor.instagramPrivateApi.model.User;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.TwitterCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The main screen of a signed-in user with posts and social accounts in the local table. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Milliseconds in a day, 24 × 60 × 60 × 1000.
     */
    private static final long DAY = 86400000L;
    private static final int DRAWER = com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view;
    /**
     * Read once per test, so every seeded time and the account's trial end share one base.
     */
    private final long now = System.currentTimeMillis();
    private Account account;
    private MainActivity main;

    /** What sign-in leaves: a Firebase user, its id, its account/<uid> (in its trial: premium). */
    @Before
    public void signIn() {
        // A Twitter credential is used only to get a signed-in Firebase user and its uid.
        FirebaseAuth.getInstance().signInWithCredential(com.google.firebase.auth.TwitterAuthProvider.getCredential("token", "secret"));
        account = new Account("ann");
        account.uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        account.email = "ann@mail.example";
        account.profileUrl = "";
        account.updated = now;
        // Three days ahead keeps the trial running, so the user counts as premium unless a test
        // moves it back.
        account.expireTime = now + 3 * DAY;
        AppPrefs.setUserId(account.uid);
        MyApplication.setCurrentAccount(account);
        FirebaseDatabase.getInstance().getReference("account/" + account.uid).setValue(account);
    }

    private void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void post(String id, String status, long scheduled, long created) {
        SchedulePostModelNew post = new SchedulePostModelNew();
        post.postId = id;
        // The caption equals the id, so shown(), which reads each card's caption, lists posts by
        // id.
        post.caption = id;
        post.status = status;
        post.socialName = "instagram";
        post.scheduledDate = scheduled;
        post.created_at = created;
        post.save();
    }

    private static void social(String name, String id, String kind) {
        new SocialAccount(name, "", name, "", id, kind).save();
    }

    /** The rows of a list (by id), laid out. */
    private List<View> rows(int id) {
        // Measuring and laying out at 1080 by 20000 pixels binds a child view for every item that
        // fits in that height, so the children read below cover all seeded items.
        RecyclerView list = (RecyclerView) main.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /** The visible texts of a view, joined. */
    private static String text(View view) {
        // Hidden or gone views add nothing, so only text a user could see is compared.
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        String text = "";
        // Children are visited in order and their texts joined without separators; a view that is
        // neither a TextView nor a ViewGroup gives an empty string.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text += text(((ViewGroup) view).getChildAt(i));
        }
        return text;
    }

    private List<String> texts(int list, int view) {
        List<String> texts = new ArrayList<>();
        // A view id of 0 means the whole row's text, as used for drawer rows.
        for (View row : rows(list)) texts.add(text(view == 0 ? row : row.findViewById(view)));
        return texts;
    }

    private List<String> shown() {
        return texts(R.id.rv_scheduled_posts, R.id.tv_caption);
    }

    /** Taps the drawer row showing this text (a menu item or, with the account list open, an account). */
    private void tap(String item) {
        // The text must equal a row's whole joined text; if none matches, indexOf gives -1 and get
        // throws, failing the test.
        rows(DRAWER).get(texts(DRAWER, 0).indexOf(item)).performClick();
        idle();
    }

    private void openAccounts() {
        ((View) main.findViewById(R.id.material_drawer_account_header_background).getParent()).performClick();
        idle();
    }

    private static String message() {
        return text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message));
    }

    private static void pressOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private Intent next() {
        return shadowOf(main).getNextStartedActivity();
    }

    private ShadowActivity.IntentForResult nextForResult() {
        return shadowOf(main).getNextStartedActivityForResult();
    }

    private static void opens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void listsShowPostsByStatus() {
        post("init", "INIT", now + DAY, now);
        post("posting", "POSTING", now, now - 1);
        post("succ", "POST_SUCC", now - DAY, now - 2);
        post("failed", "POST_FAILED", now - DAY, now - 3);
        start();
        // Scheduled shows INIT and POSTING posts, and Completed shows POST_SUCC and POST_FAILED.
        // Here init is both scheduled later and created later than posting, so this order fits
        // either sort.
        assertEquals(List.of("init", "posting"), shown());
        assertEquals(View.GONE, main.noPostsHintTextView.getVisibility());
        assertEquals(View.GONE, main.schedulePostButton.getVisibility());
        tap("Completed");
        assertEquals("Completed", main.getTitle().toString());
        // succ and failed share a scheduled date; succ was created one millisecond later and comes
        // first.
        assertEquals(List.of("succ", "failed"), shown());
    }

    @Test
    public void emptyListsShowHintsAndRefreshBroadcastReloads() {
        start();
        assertEquals(main.getString(R.string.no_scheduled_posts_hint), text(main.noPostsHintTextView));
        // The schedule button shows only on the empty Scheduled tab; the Completed tab has its own
        // hint and no button.
        assertEquals(View.VISIBLE, main.schedulePostButton.getVisibility());
        tap("Completed");
        assertEquals(main.getString(R.string.no_completed_posts_hint), text(main.noPostsHintTextView));
        assertEquals(View.GONE, main.schedulePostButton.getVisibility());
        tap("Scheduled");
        post("new", "INIT", now + DAY, now);
        // A post saved after start stays off the list until this broadcast makes the screen
        // reload; the idle delivers it.
        main.sendBroadcast(new Intent("REFRESH_POSTS_MSG_CHANNEL"));
        idle();
        assertEquals(List.of("new"), shown());
        assertEquals(View.GONE, main.noPostsHintTextView.getVisibility());
    }

    @Test
    public void sortMenuOrdersByScheduledOrCreatedDate() {
        post("a", "INIT", now + 3 * DAY, now - 2);
        post("b", "INIT", now + DAY, now);
        post("c", "INIT", now + 2 * DAY, now - 1);
        start();
        shadowOf(main).clickMenuItem(R.id.order_by_scheduled);
        // Scheduled dates are a +3, c +2 and b +1 days, so latest first gives a, c, b; creation
        // times b now, c now−1 ms and a now−2 ms give b, c, a.
        assertEquals(List.of("a", "c", "b"), shown());
        shadowOf(main).clickMenuItem(R.id.order_by_created);
        assertEquals(List.of("b", "c", "a"), shown());
    }

    @Test
    public void headerListsAccountsAndAddAccountOpensBind() {
        social("ann_ig", "101", "instagram");
        social("ann_tw", "202", "twitter");
        start();
        openAccounts();
        List<String> rows = texts(DRAWER, 0);
        // The first row is left out of the comparison. After it come the accounts by kind, twitter
        // before instagram although instagram was saved first, then Add Account and the user's
        // email.
        assertEquals(List.of("twitter", "instagram", "Add Account", "ann@mail.example"), rows.subList(1, rows.size()));
        tap("ann@mail.example"); // the signed-in account itself cannot be removed
        assertNull(ShadowDialog.getLatestDialog());
        openAccounts();
        tap("Add Account");
        ShadowActivity.IntentForResult bind = nextForResult();
        opens(BindInstagramActivity.class, bind.intent);
        assertTrue(bind.intent.getBooleanExtra("KEY_ADD_ACCOUNT", false));
        // Add Account opens BindInstagramActivity for result, with KEY_ADD_ACCOUNT set and request
        // code 4.
        assertEquals(4, bind.requestCode);
    }

    @Test
    public void twentyFirstAccountShowsMaxDialog() {
        // With nineteen Instagram accounts seeded, Add Account shows the limit dialog instead of
        // starting BindInstagramActivity.
        for (int i = 0; i < 19; i++) social("ig" + i, String.valueOf(100 + i), "instagram");
        start();
        openAccounts();
        tap("Add Account");
        assertEquals(main.getString(R.string.dialog_max_account_amount_description), message());
        assertNull(next());
    }

    @Test
    public void removingAccountsClearsSessionsAndLastOpensBind() {
        social("ann_ig", "101", "instagram");
        social("ann_tw", "202", "twitter");
        LoggedInUser instagram = new LoggedInUser();
        instagram.user = new User();
        instagram.user.userId = 101;
        instagram.credential = new Credential();
        // The sessions for user 101 and Twitter id 202 match the seeded social ids, so removing
        // each account is expected to clear its own session.
        SessionManager.getInstance().activateUser(instagram);
        TwitterCore.getInstance().getSessionManager().setActiveSession(new TwitterSession(new TwitterAuthToken("t", "s"), 202, "ann_tw"));
        start();
        openAccounts();
        tap("instagram");
        pressOk();
        assertNull(new Select().from(SocialAccount.class).where("social_id = ?", "101").executeSingle());
        assertFalse(SessionManager.getInstance().hasSavedUser("101"));
        // Removing one of two accounts deletes its local row and saved Instagram user while the
        // screen stays open.
        assertFalse(main.isFinishing());
        openAccounts();
        tap("twitter");
        pressOk();
        assertFalse(TwitterCore.getInstance().getSessionManager().getSessionMap().containsKey(202L));
        // Removing the last remaining account clears its Twitter session, opens
        // BindInstagramActivity for result and finishes the main screen.
        opens(BindInstagramActivity.class, nextForResult().intent);
        assertTrue(main.isFinishing());
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        start();
        tap("Premium");
        opens(PremiumActivity.class, next());
        tap("Invite Bonus");
        assertEquals(7, nextForResult().requestCode);
        tap("Contact Us");
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        tap("Support Center");
        // The property is set before FAQActivity is built, since the test expects that URL to be
        // loaded during setup, and it is cleared right after so later tests don't inherit it.
        System.setProperty("schedugram.faq.url", "http://127.0.0.1/support/faq.html");
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class, next()).setup().get();
        System.clearProperty("schedugram.faq.url");
        assertEquals("http://127.0.0.1/support/faq.html", shadowOf(faq.mWebView).getLastLoadedUrl());
        shadowOf(faq.mWebView).getWebViewClient().onReceivedError(faq.mWebView, -2, "offline", "http://127.0.0.1/");
        // After a load error, the web view shows the failed-to-load string as loaded data.
        assertEquals(faq.getString(R.string.login_failed_to_load), shadowOf(faq.mWebView).getLastLoadData().data);
        tap("Rate Us");
        assertEquals("market://details?id=com.mimebex.schedugram", next().getDataString());
        tap("Settings");
        opens(SettingsActivity.class, nextForResult().intent);
    }

    @Test
    public void settingsLogoutSignsOutAndOpensSignIn() {
        start();
        tap("Settings");
        ShadowActivity.IntentForResult request = nextForResult();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, request.intent).setup().get();
        settings.findViewById(R.id.btn_logout).performClick();
        // The two activities are built separately, so the settings screen's result code and intent
        // are handed to the main screen here.
        shadowOf(main).receiveResult(request.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        idle();
        Intent signIn = next();
        opens(Login2Activity.class, signIn);
        assertTrue(signIn.hasExtra("signOut"));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // Logout leaves an empty user id in AppPrefs and no Firebase user, and the new
        // Login2Activity intent carries the signOut extra.
        assertEquals("", AppPrefs.getUserId());
        assertTrue(main.isFinishing());
    }

    @Test
    public void sessionErrorDialogOkOpensAddAccount() {
        // Set before start so the session-error dialog naming ann_ig shows as the screen opens;
        // pressing OK starts Add Account and empties the stored name.
        AppPrefs.setSessionExpired("ann_ig");
        start();
        assertTrue(message().contains("ann_ig"));
        pressOk();
        assertTrue(nextForResult().intent.getBooleanExtra("KEY_ADD_ACCOUNT", false));
        assertEquals("", AppPrefs.getSessionErrorUsername());
    }

    @Test
    public void premiumUserCreatesPostFromFabAndEmptyButton() {
        start();
        main.fab.performClick();
        opens(NewCreatePostActivity.class, nextForResult().intent);
        main.schedulePostButton.performClick();
        // The empty-list schedule button opens the editor too, with request code 2.
        assertEquals(2, nextForResult().requestCode);
    }

    @Test
    public void freeUserGetsUpgradeDialog() {
        // Moving the trial end to now makes the user free, and the record is written again so the
        // stored account matches the changed object.
        account.expireTime = now; // a new account's trial ends at sign-in
        FirebaseDatabase.getInstance().getReference("account/" + account.uid).setValue(account);
        start();
        // A free user gets PremiumActivity as soon as the screen opens. Afterwards the schedule
        // button shows the create-post warning, and the fab shows a dialog whose positive button
        // opens PremiumActivity again.
        opens(PremiumActivity.class, next());
        main.schedulePostButton.performClick();
        assertEquals(main.getString(R.string.crate_post_warning), message());
        main.fab.performClick();
        pressOk();
        opens(PremiumActivity.class, next());
    }
}
