/*
 * Exercises creating, editing and sending scheduled posts as a user reaches them from the main
 * screen. Each test signs in with an account record whose expiry puts the user inside or outside
 * the trial, seeds Instagram social accounts, starts MainActivity and taps its fab. The intent
 * that opens builds NewCreatePostActivity, which is then driven through the account dialog, the
 * gallery and crop screens, the date and time pickers and the save button. Results between screens
 * are handed over with receiveResult. The checks read the local SchedulePostModelNew table, cloud
 * records under posts_record_new/<uid>, uploaded images in storage, the main list and, in one
 * test, what ScheduleService posts to Instagram accounts.
 */
package com.mimebex.schedugram.activities;

import static com.mimebex.schedugram.Cloud.cloud;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.mimebex.schedugram.R;
import com.mimebex.schedugram.database.models.firebase.Account;
import com.mimebex.schedugram.database.models.firebase.SchedulePostModelNew;
import com.mimebex.schedugram.database.models.firebase.SocialAccount;
import com.mimebex.schedugram.services.ScheduleService;
import com.mimebex.schedugram.util.AppPrefs;
import com.mimebex.schedugram.util.DisplayUtils;
import com.prilanor.instagramPrivateApi.Instagram.InstagramApiClient;
import com.prilanor.instagramPrivateApi.model.ApiError;
import com.prilanor.instagramPrivateApi.model.LoggedInUser;
import com.prilanor.instagramPrivateApi.network.BaseRequest;
import com.prilanor.instagramPrivateApi.network.ResponseCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.instagram.InstagramApiStandIn;

/**
 * Creating and editing a scheduled post, opened from the main screen as a user opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class NewCreatePostActivityTest {
    private static final long DAY = 86400000L;
    private String uid;
    private MainActivity main;

    /** A signed-in user whose free trial still runs (premium) or has run out (free). */
    private void signIn(boolean premium) {
        FirebaseAuth.getInstance().signInWithCredential(com.google.firebase.auth.TwitterAuthProvider.getCredential("token", "secret"));
        // Idles so the sign-in completes before the current user's uid is read.
        idle();
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        AppPrefs.setUserId(uid);
        Account account = new Account("ann");
        account.uid = uid;
        account.updated = System.currentTimeMillis();
        // Plus or minus three days from the update time: with updated = T, a premium user's trial
        // ends at T + 259,200,000 ms and a free user's ended at T − 259,200,000 ms.
        account.expireTime = account.updated + (premium ? 3 : -3) * DAY;
        FirebaseDatabase.getInstance().getReference("account/" + uid).setValue(account);
    }

    private void startMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void account(String name, String socialId) {
        // Saves a local Instagram SocialAccount tied to the current uid; the account dialog lists
        // these rows.
        new SocialAccount(name, "", name, uid, socialId, "instagram").save();
    }

    /** Taps the button (and a free user's OK); returns the editor's intent if one was opened. */
    private Intent tapFab() {
        main.findViewById(R.id.fab).performClick();
        idle();
        // A free user first gets a dialog whose negative button continues, and the editor opens
        // only if the user may still post today.
        if (!AppPrefs.isPremium()) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // OK
            idle();
        }
        return started(NewCreatePostActivity.class);
    }

    private static Intent started(Class<?> type) {
        Intent intent;
        // The application's queue collects activities started from any screen. Intents of other
        // classes, such as a PremiumActivity start, are consumed and skipped, and null comes back
        // once the queue is empty.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) return intent;
        }
        return null;
    }

    private static NewCreatePostActivity editor(Intent intent) {
        NewCreatePostActivity editor = Robolectric.buildActivity(NewCreatePostActivity.class, intent).setup().get();
        idle();
        return editor;
    }

    private static void chooseAccounts(NewCreatePostActivity editor, int... rows) {
        editor.findViewById(R.id.btn_choose_accounts).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's custom panel holds the account ListView as its first child; each given
        // position is clicked before the positive button confirms.
        ListView list = (ListView) ((ViewGroup) dialog.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
        for (int row : rows) list.performItemClick(null, row, row);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Picks a photo in the gallery and crops it. */
    private static void pickImage(NewCreatePostActivity editor) throws Exception {
        // A real 40 by 30 JPEG in the cache dir gives the gallery result a file the editor can
        // read.
        File photo = new File(editor.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        editor.findViewById(R.id.btn_pick_image).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivity();
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Accepting the gallery result makes the editor start the crop screen, which is built from
        // that same intent so its result can be fed back against the request.
        Intent cropRequest = shadowOf(editor).getNextStartedActivity();
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropRequest).setup().get();
        idle();
        crop.findViewById(R.id.crop_button).performClick();
        shadowOf(editor).receiveResult(cropRequest, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        idle();
    }

    private static void pickTime(NewCreatePostActivity editor, Calendar at) {
        editor.findViewById(R.id.btn_pick_time).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the date opens a time picker fragment tagged timePicker, so the date must be
        // set first.
        TimePickerDialog time = (TimePickerDialog) ((DialogFragment) editor.getFragmentManager().findFragmentByTag("timePicker")).getDialog();
        time.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        time.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void save(NewCreatePostActivity editor, String caption) {
        ((EditText) editor.findViewById(R.id.et_caption)).setText(caption);
        editor.findViewById(R.id.btn_save_post).performClick();
        idle();
    }

    /** Now plus some days, to the minute (the pickers set hour and minute). */
    private static Calendar later(int days) {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DAY_OF_MONTH, days);
        // Seconds and milliseconds are zeroed because the pickers set only hour and minute: from
        // 14:37:52.431 two days on, the expected time becomes 14:37:00.000 of that day.
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        return at;
    }

    private static List<SchedulePostModelNew> rows() {
        // Ordered by social_id, so the rows for 101 and 102 come back in that order.
        return new Select().from(SchedulePostModelNew.class).orderBy("social_id").execute();
    }

    /** The main screen's cards: caption and time of each. */
    private List<String> shown() {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_scheduled_posts);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            // Each card reads as its caption, a space and its shown date.
            cards.add(((TextView) card.findViewById(R.id.tv_caption)).getText() + " "
                    + ((TextView) card.findViewById(R.id.tv_scheduled_date)).getText());
        }
        return cards;
    }

    @Test
    public void premiumUserSchedulesAnImagePostForTwoAccounts() throws Exception {
        signIn(true);
        account("ann_ig", "101");
        account("ann_shop", "102");
        startMain();
        Intent request = tapFab();
        NewCreatePostActivity editor = editor(request);
        // Positions 0 and 1 select both seeded accounts, so one save makes one post per account.
        chooseAccounts(editor, 0, 1);
        pickImage(editor);
        Calendar at = later(2);
        pickTime(editor, at);
        save(editor, "Sunset");

        // A successful save returns RESULT_OK and closes the editor.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());
        List<SchedulePostModelNew> rows = rows();
        assertEquals(2, rows.size());
        for (int i = 0; i < 2; i++) {
            SchedulePostModelNew row = rows.get(i);
            assertEquals("10" + (i + 1), row.socialId);
            // Each row carries its own social id, the same caption, INIT status and the picked
            // time in milliseconds.
            assertEquals("Sunset INIT " + at.getTimeInMillis(), row.caption + " " + row.status + " " + row.scheduledDate);
            Map<?, ?> record = (Map<?, ?>) cloud("posts_record_new/" + uid + "/schedule/" + row.postId);
            assertEquals("Sunset " + at.getTimeInMillis(), record.get("caption") + " " + record.get("scheduled_date"));
            // The image is stored once per post id; fetching postPic_new/<postId> into a cache
            // file succeeds for each.
            assertTrue(FirebaseStorage.getInstance().getReferenceFromUrl("gs://app-bucket.example")
                    .child("postPic_new/" + row.postId).getFile(new File(editor.getCacheDir(), "copy")).isSuccessful());
        }
        // Saving also records today as the last post day, the date the free-user test sets to
        // block the editor.
        assertEquals(DisplayUtils.getTodayDate(), AppPrefs.getLastPostDay());

        // Handing RESULT_OK back to the main screen makes it reload, after which both new posts
        // show with the time formatted as yyyy-MM-dd HH:mm.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        idle();
        String card = "Sunset " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(at.getTime());
        assertEquals(List.of(card, card), shown());
    }

    /** An Instagram account bound as LoginActivity binds it: signed in, then saved. */
    private InstagramApiStandIn.Account instagramAccount(String name) throws Exception {
        InstagramApiStandIn.Account user = InstagramApiStandIn.shared().addUser(name, "pw", "Ann");
        CountDownLatch done = new CountDownLatch(1);
        // Login reports through a callback, so the latch waits up to ten seconds for onSuccess;
        // onError leaves the count at 1, and the assertion then fails on timeout.
        InstagramApiClient.getInstance().login(name, "pw", new ResponseCallback<LoggedInUser>() {
            @Override
            public void onSuccess(LoggedInUser loggedIn, BaseRequest request) {
                done.countDown();
            }

            @Override
            public void onError(ApiError error, BaseRequest request) {
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The account is saved under the Instagram user's pk as its social id.
        account(name, String.valueOf(user.pk));
        return user;
    }

    @Test
    public void scheduleServicePostsTheSavedPostsWhenTheirTimeComes() throws Exception {
        signIn(true);
        // A nanoTime suffix gives user names that differ on every run.
        String name = "ann" + System.nanoTime();
        List<InstagramApiStandIn.Account> users = List.of(instagramAccount(name + "a"), instagramAccount(name + "b"));
        startMain();
        Intent started = shadowOf(main).getNextStartedService(); // Main starts the service, a premium user's works
        assertEquals(ScheduleService.class.getName(), started.getComponent().getClassName());
        ServiceController<ScheduleService> service = Robolectric.buildService(ScheduleService.class, started).create();
        // The first start command, with start id 1, comes before any post is saved.
        service.startCommand(0, 1);
        NewCreatePostActivity editor = editor(tapFab());
        chooseAccounts(editor, 0, 1);
        pickImage(editor);
        // later(0) zeroes the seconds, so the picked time is the start of the current minute and
        // already due.
        pickTime(editor, later(0)); // this minute
        save(editor, "Right now");

        service.startCommand(0, 2); // its next periodic run
        String done = "POST_SUCC POST_SUCC";
        // Polls for up to a minute, idling the main looper and sleeping 50 ms between checks, and
        // stops as soon as both rows read POST_SUCC.
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end && !done.equals(rows().get(0).status + " " + rows().get(1).status); ) {
            idle();
            Thread.sleep(50);
        }
        // The service is destroyed before the final assertion, so it stops even when the loop ran
        // out of time.
        service.destroy();
        assertEquals(done, rows().get(0).status + " " + rows().get(1).status);
        for (InstagramApiStandIn.Account user : users) {
            // Each account's first media item must carry the saved caption.
            assertEquals("Right now", user.media.get(0).getAsJsonObject("caption").get("text").getAsString());
        }
    }

    @Test
    public void retryEditsThePostInPlace() throws Exception {
        signIn(true);
        account("ann_ig", "101");
        SchedulePostModelNew post = new SchedulePostModelNew(); // as the engine leaves a failed post
        post.postId = "p1";
        post.socialId = "101";
        post.socialName = "instagram";
        post.caption = "Old caption";
        post.status = "POST_FAILED";
        // Scheduled and created a day ago, failed, and kept under posted/p1 in the cloud.
        post.scheduledDate = post.created_at = System.currentTimeMillis() - DAY;
        post.save();
        FirebaseDatabase.getInstance().getReference("posts_record_new/" + uid + "/posted/p1").setValue(post.toMap());
        startMain();
        RecyclerView items = (RecyclerView) main.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
        items.findViewHolderForItemId(3L).itemView.performClick(); // Completed
        idle();
        // Called for its layout side effect, so the list has the failed post's card as child 0.
        shown();
        ((RecyclerView) main.findViewById(R.id.rv_scheduled_posts)).getChildAt(0).findViewById(R.id.retry_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // Confirming the retry starts the editor, which opens with the old caption filled in.
        NewCreatePostActivity editor = editor(started(NewCreatePostActivity.class));
        assertEquals("Old caption", ((EditText) editor.findViewById(R.id.et_caption)).getText().toString());
        Calendar at = later(1);
        pickTime(editor, at);
        save(editor, "New caption");

        List<SchedulePostModelNew> rows = rows();
        assertEquals(1, rows.size());
        // The same p1 row is edited in place: new caption and time, status back to INIT, and no
        // second row.
        assertEquals("p1 New caption INIT " + at.getTimeInMillis(),
                rows.get(0).postId + " " + rows.get(0).caption + " " + rows.get(0).status + " " + rows.get(0).scheduledDate);
        assertEquals("New caption", ((Map<?, ?>) cloud("posts_record_new/" + uid + "/schedule/p1")).get("caption"));
        // The cloud record moves from posted/p1 to schedule/p1.
        assertNull(cloud("posts_record_new/" + uid + "/posted/p1"));
        assertNotNull(started(MainActivity.class)); // back to the lists, as Main finished
    }

    @Test
    public void freeUserWhoPostedTodayGetsNoEditor() {
        signIn(false);
        // A free user whose last post date is today gets no editor; once the date is cleared, the
        // same tap opens it.
        AppPrefs.setLastPostDate(DisplayUtils.getTodayDate());
        startMain();
        assertFalse(AppPrefs.isPremium());
        assertNull(tapFab());

        AppPrefs.setLastPostDate(""); // not posted yet today
        assertNotNull(tapFab());
    }

    @Test
    public void saveWithoutAccountOrContentIsRefused() {
        signIn(true);
        account("ann_ig", "101");
        startMain();
        NewCreatePostActivity editor = editor(tapFab());
        save(editor, "Hello");
        // With no account chosen, save is refused with the needs-account toast even though a
        // caption is set.
        assertEquals(editor.getString(R.string.post_needs_account), ShadowToast.getTextOfLatestToast());

        chooseAccounts(editor, 0);
        save(editor, " ");
        // A blank caption and no image are refused with the needs-content toast; the editor stays
        // open and no row is written.
        assertEquals(editor.getString(R.string.post_needs_content), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertTrue(rows().isEmpty());
    }
}
