/*
 * Drives MainActivity under Robolectric, presses buttons on the first card of its scheduled list,
 * and then checks local rows, the cloud database, started intents and the Completed list. signIn
 * gives each test a signed-in Firebase user and a current account valid for one day. post() saves
 * an INIT post both to the local table and to the cloud schedule branch, with a small JPEG on
 * disk. Main-looper work runs only when idle() is called, so every click is followed by idle()
 * before any result is read.
 */
package com.mimebex.schedugram.view;

import static com.mimebex.schedugram.Cloud.cloud;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.facebook.GraphStandIn;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.mimebex.schedugram.MyApplication;
import com.mimebex.schedugram.R;
import com.mimebex.schedugram.activities.MainActivity;
import com.mimebex.schedugram.activities.NewCreatePostActivity;
import com.mimebex.schedugram.database.models.firebase.Account;
import com.mimebex.schedugram.database.models.firebase.SchedulePostModelNew;
import com.mimebex.schedugram.database.models.firebase.SocialAccount;
import com.mimebex.schedugram.util.AppPrefs;
import com.mimebex.schedugram.util.FacebookUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

import standin.twitter.TwitterApiServer;

/**
 * The actions on a post card as MainActivity's lists show it: post now, retry and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduledPostViewTest {
    private Application app;
    private String uid;
    /**
     * Each test sets this when it builds the activity, and card(), tap() and completed() read
     * their views from it, so the activity must be built before they are called.
     */
    private MainActivity main;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        FirebaseAuth.getInstance().signInWithCredential(com.google.firebase.auth.TwitterAuthProvider.getCredential("token", "secret"));
        // The sign-in finishes through main-looper callbacks, so the looper is idled before
        // getCurrentUser() is read.
        idle();
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        AppPrefs.setUserId(uid);
        Account account = new Account("ann");
        account.uid = uid;
        account.email = "ann@mail.example";
        account.profileUrl = "";
        account.updated = System.currentTimeMillis();
        // expireTime is 86,400,000 ms (one day) past updated, so the account stays current for the
        // whole test.
        account.expireTime = account.updated + 86400000L;
        MyApplication.setCurrentAccount(account);
        // The account is also written under account/<uid> in the cloud database.
        FirebaseDatabase.getInstance().getReference("account/" + uid).setValue(account);
    }

    /** An INIT post as the editor saves it, with its photo on the device. */
    private SchedulePostModelNew post(String network, String socialId, String caption) throws Exception {
        SchedulePostModelNew post = new SchedulePostModelNew();
        // Joining uid and nanoTime gives each post made within one test its own id.
        post.postId = uid + "-" + System.nanoTime();
        post.socialName = network;
        post.socialId = socialId;
        post.userName = "ann";
        post.caption = caption;
        post.mediaType = "IMAGE";
        // The photo lives in the app's files directory under the post's id, and mediaPath points
        // at it.
        post.mediaPath = new File(app.getFilesDir(), post.postId + ".jpeg").getPath();
        try (FileOutputStream out = new FileOutputStream(post.mediaPath)) {
            // The bitmap is 4 by 3 pixels; the retry test checks the card's image against that
            // width.
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Scheduled one day ahead, the post is not yet due and stays in the scheduled list until a
        // button acts on it.
        post.scheduledDate = System.currentTimeMillis() + 86400000L;
        post.status = "INIT";
        post.mainAccountId = uid;
        post.save();
        // The same post is mirrored to posts_record_new/<uid>/schedule/<postId>, the path the
        // success and delete tests expect to see emptied.
        FirebaseDatabase.getInstance().getReference("posts_record_new/" + uid + "/schedule/" + post.postId).setValue(post.toMap());
        return post;
    }

    /**
     * Saves a local SocialAccount for the given network and id, holding the token and a fixed
     * secret, for a post that names that id.
     */
    private static SocialAccount account(String id, String network, String token) {
        SocialAccount account = new SocialAccount("ann", "", "Ann", "", id, network);
        account.accessToken = token;
        account.accessTokenSecret = "secret";
        account.save();
        return account;
    }

    private ScheduledPostView card() {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_scheduled_posts);
        // RecyclerView adds its children during layout, so the list is measured and laid out by
        // hand at 1080 by 20000 px before any card is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        // Null means no card is shown, which the delete test relies on.
        return list.getChildCount() == 0 ? null : (ScheduledPostView) list.getChildAt(0);
    }

    private void tap(int button) {
        card().findViewById(button).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void postNow() {
        // Each call builds a fresh activity; setup() takes it through create, start and resume.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        tap(R.id.btn_post_now);
    }

    /** The Completed list's card: its status and reason. */
    private String completed() throws InterruptedException {
        // Polls up to 200 times at 50 ms each, about 10 s, idling between checks, until no row has
        // status INIT. This way posting has finished before the list is read.
        for (int i = 0; i < 200 && new Select().from(SchedulePostModelNew.class).where("status = ?", "INIT").executeSingle() != null; i++) {
            Thread.sleep(50);
            idle();
        }
        RecyclerView items = (RecyclerView) main.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
        // Clicking the drawer item with id 3 switches the list to the Completed one that this
        // helper reads.
        items.findViewHolderForItemId(3L).itemView.performClick();
        idle();
        ScheduledPostView card = card();
        // The result is the status, a space, and the reason only when reason_tv is visible. A
        // success therefore reads "Succeeded " with a trailing space.
        return text(card, R.id.tv_status) + " " + (card.findViewById(R.id.reason_tv).getVisibility() == View.VISIBLE ? text(card, R.id.reason_tv) : "");
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs every task queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void instagramPostNowCopiesTheCaptionAndSharesTheMedia() throws Exception {
        ComponentName instagram = new ComponentName("com.instagram.android", "com.instagram.mainactivity.MainActivity");
        // Registering a launcher activity for Instagram's package makes the package manager report
        // that app as present.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(instagram);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(instagram, launcher);
        SchedulePostModelNew post = post("instagram", "101", "Sunset #beach");
        postNow();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Post now for Instagram first puts the caption on the clipboard.
        assertEquals("Sunset #beach", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // It then starts a chooser that wraps a share intent, whose stream is the file URI of the
        // local photo.
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("file://" + post.mediaPath), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Succeeded ", completed());
        assertNull(cloud("posts_record_new/" + uid + "/schedule/" + post.postId));
        assertEquals("POST_SUCC", ((java.util.Map<?, ?>) cloud("posts_record_new/" + uid + "/posted/" + post.postId)).get("status"));
        // Exactly one notification is shown for the sent post.
        assertEquals(1, shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void facebookPostNowPostsThePhotoWithItsCaption() throws Exception {
        // The Facebook token is serialized with FacebookUtils and stored as the account's access
        // token.
        String token = FacebookUtils.serializeAccessToken(
                GraphStandIn.token("fb1", "Ann", Collections.singletonList("publish_actions"))).toString();
        account("fb1", "facebook", token);
        SchedulePostModelNew post = post("facebook", "fb1", "Hello friends");
        // picUrl is set to a storage path and saved again, so the local row carries it before
        // posting.
        post.picUrl = "gs://app-bucket.example/postPic_new/" + post.postId;
        post.save();
        postNow();
        assertEquals("Succeeded ", completed());
        List<JSONObject> feed = GraphStandIn.feed("fb1");
        assertEquals("Hello friends", feed.get(feed.size() - 1).getString("message"));
    }

    @Test
    public void twitterPostNowTweetsTheCaptionWithTheMedia() throws Exception {
        // The Twitter server must be running before the post is sent.
        TwitterApiServer.start();
        account("77", "twitter", "77-token");
        // A caption that includes nanoTime lets the test identify its own tweet as the last one.
        String caption = "Tweet " + System.nanoTime();
        post("twitter", "77", caption);
        postNow();
        assertEquals("Succeeded ", completed());
        List<TwitterApiServer.Tweet> tweets = TwitterApiServer.statuses();
        assertEquals(caption, tweets.get(tweets.size() - 1).text);
        assertEquals(1, tweets.get(tweets.size() - 1).mediaIds.size());
    }

    @Test
    public void twitterRejectionMarksThePostFailedWithTheServersMessage() throws Exception {
        TwitterApiServer.start();
        account("78", "twitter", "78-token");
        // A new char[281] holds 281 '\0' characters, and the replace turns them into 281 'x'
        // characters. The server rejects a text that long, and its message becomes the card's
        // reason.
        SchedulePostModelNew post = post("twitter", "78", new String(new char[281]).replace('\0', 'x'));
        // The row starts at retry_count 3 with need_retry true, so this failure is the fourth.
        post.retry_count = 3;
        post.need_retry = true;
        post.save();
        postNow();
        assertEquals("Failed Tweet needs to be a bit shorter.", completed());
        // The fourth failure is past the limit of 3: the row counts it and asks for no retry.
        SchedulePostModelNew row = new Select().from(SchedulePostModelNew.class).where("post_id = ?", post.postId).executeSingle();
        assertEquals(4, row.retry_count);
        assertFalse(row.need_retry);
    }

    @Test
    public void retryOpensTheEditorWithTheFailedPost() throws Exception {
        SchedulePostModelNew post = post("instagram", "101", "Again");
        post.status = "POST_FAILED";
        post.errorMessage = "upload failed";
        post.save();
        // The activity is built directly here, not through postNow(), because a failed card has no
        // post-now button to tap.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // A failed card shows "Failed" followed by the row's errorMessage.
        assertEquals("Failed upload failed", completed());
        // A failed card: red label, its photo from the local path, retry instead of post now.
        ScheduledPostView card = card();
        assertEquals(ContextCompat.getColor(app, R.color.common_bg_red), ((TextView) card.findViewById(R.id.tv_status)).getCurrentTextColor());
        // 4 is the width of the bitmap that post() wrote.
        assertEquals(4, ((ImageView) card.findViewById(R.id.iv_post)).getDrawable().getIntrinsicWidth());
        assertEquals(View.GONE, card.findViewById(R.id.btn_post_now).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.retry_ll).getVisibility());
        tap(R.id.retry_btn);
        // Retry starts NewCreatePostActivity for a result, with the post passed as a Parcelable
        // under the "post_id" extra.
        Intent editor = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(NewCreatePostActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(post.postId, ((SchedulePostModelNew) editor.getParcelableExtra("post_id")).postId);
    }

    @Test
    public void deleteRemovesTheCardAndTheRecords() throws Exception {
        SchedulePostModelNew post = post("instagram", "101", "Gone");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Delete is clicked without tap(), so no dialog is confirmed before the card disappears.
        card().findViewById(R.id.delete_btn).performClick();
        idle();
        assertNull(card());
        // The row is gone both from the local table and from the cloud schedule branch.
        assertNull(new Select().from(SchedulePostModelNew.class).where("post_id = ?", post.postId).executeSingle());
        assertNull(cloud("posts_record_new/" + uid + "/schedule/" + post.postId));
    }
}
