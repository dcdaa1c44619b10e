/*
 * Base class the posting tests extend. Before each test it starts TwitterApiServer, resets the
 * Instagram library's singletons onto this test's application, writes a subscribed account/<uid>
 * under a fresh uid and fetches its flags through PremiumManager. Helpers save posts in the local
 * table and in Firebase, attach photos, and save Facebook, Twitter and Instagram accounts;
 * startService and pass drive one ScheduleService, created once per test and destroyed after it.
 * row reads the local record back, and await polls a condition while idling the main looper.
 */
package com.mimebex.schedugram.services;

import static com.mimebex.schedugram.Cloud.cloud;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.activeandroid.query.Select;
import com.facebook.GraphStandIn;
import com.facebook.AccessToken;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.mimebex.schedugram.database.models.firebase.Account;
import com.mimebex.schedugram.database.models.firebase.SchedulePostModelNew;
import com.mimebex.schedugram.database.models.firebase.SocialAccount;
import com.mimebex.schedugram.notification.PremiumManager;
import com.mimebex.schedugram.util.AppPrefs;
import com.mimebex.schedugram.util.FacebookUtils;
import com.mimebex.schedugram.util.PostStore;
import com.prilanor.instagramPrivateApi.Instagram.InstagramApiClient;
import com.prilanor.instagramPrivateApi.Instagram.SessionManager;
import com.prilanor.instagramPrivateApi.model.ApiError;
import com.prilanor.instagramPrivateApi.model.LoggedInUser;
import com.prilanor.instagramPrivateApi.network.BaseRequest;
import com.prilanor.instagramPrivateApi.network.ResponseCallback;
import com.prilanor.instagramPrivateApi.network.HttpClientProvider;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import standin.instagram.InstagramApiStandIn;
import standin.twitter.TwitterApiServer;

/**
 * What the posting tests share: a signed-in premium user, posts saved as the editor saves them,
 * and ScheduleService started as the system starts it.
 */
public abstract class PostingTest {
    /**
     * Shared by every test and subclass; each test adds its own uid-prefixed users to it.
     */
    protected static final InstagramApiStandIn instagram = InstagramApiStandIn.shared();
    /**
     * One counter supplies uid numbers, post ids and Twitter ids, so none collide within a run.
     */
    private static final AtomicInteger ids = new AtomicInteger();

    protected Application app;
    protected String uid;
    /**
     * Null until a test's first startService.
     */
    protected ServiceController<ScheduleService> service;

    @Before
    public void signIn() throws Exception {
        TwitterApiServer.start();
        app = RuntimeEnvironment.getApplication();
        // The Instagram library keeps process-wide singletons; start them on this test's application.
        clear(InstagramApiClient.class, "instance");
        clear(SessionManager.class, "instance");
        clear(HttpClientProvider.class, "httpClient");
        InstagramApiClient.init(app);
        // What sign-in leaves behind: the user id, a subscribed account/<uid>, its flags fetched.
        uid = "user" + ids.incrementAndGet();
        AppPrefs.setUserId(uid);
        Account account = new Account("ann");
        account.uid = uid;
        account.isSubscribed = true;
        account.hasSubscribed = true;
        ref("account/" + uid).setValue(account);
        // Idling after the fetch lets its database callback store the account's flags before the
        // test body runs.
        PremiumManager.getInstance().fetchAccount(uid, null);
        idle();
        // The cloud records were copied before; tests of that sync set the flag again.
        AppPrefs.setOnlineSyncNeeded(false);
    }

    @After
    public void stop() {
        // Destroyed only if the test started it.
        if (service != null) service.destroy();
    }

    protected void startService() {
        // The service is created once per test; later calls send another start command to the same
        // instance.
        if (service == null) service = Robolectric.buildService(ScheduleService.class).create();
        // startCommand(0, 1): no flags, start id 1.
        service.startCommand(0, 1);
    }

    /** Starts the service and waits until its pass has fired what it fires. */
    protected void pass() throws Exception {
        startService();
        // Blocks up to 10 seconds on repeatJobFuture; a timeout or a failed pass throws and fails
        // the test.
        service.get().repeatJobFuture.get(10, TimeUnit.SECONDS);
    }

    /** A post as the editor saves it: in the local table and under schedule in Firebase. */
    protected SchedulePostModelNew post(String socialName, String socialId, long minutesLate) throws Exception {
        SchedulePostModelNew post = new SchedulePostModelNew();
        // Post ids are uid-prefixed and unique through the shared counter.
        post.postId = uid + "-" + ids.incrementAndGet();
        post.socialName = socialName;
        post.socialId = socialId;
        post.userName = "ann";
        post.caption = "Caption " + post.postId;
        post.mediaType = "IMAGE";
        post.mimeType = "image/jpeg";
        // minutesLate is subtracted at 60000 ms per minute: 20 gives a time 20 minutes ago, -2 one
        // two minutes ahead.
        post.scheduledDate = System.currentTimeMillis() - minutesLate * 60000;
        post.created_at = System.currentTimeMillis();
        post.status = "INIT";
        post.accountId = uid;
        post.mainAccountId = uid;
        PostStore.insertPost(app, post);
        // The Firebase copy goes under schedule as toMap() output.
        ref("posts_record_new/" + uid + "/schedule/" + post.postId).setValue(post.toMap());
        return post;
    }

    /** A photo where the poster looks for the post's media. */
    protected void photo(SchedulePostModelNew post) throws Exception {
        // Re-inserts the post with a picUrl, then writes a 4x3 JPEG at PostStore.getMediaPath,
        // creating the folder first.
        post.picUrl = "gs://app-bucket.example/postPic_new/" + post.postId;
        PostStore.insertPost(app, post);
        File file = new File(PostStore.getMediaPath(post));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(4, 3, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Signs an account in on the Instagram stand-in through the client, as LoginActivity does. */
    protected InstagramApiStandIn.Account instagramUser() throws Exception {
        // The username is uid-prefixed so each test gets a fresh user; 'pw' matches the password
        // logIn sends.
        InstagramApiStandIn.Account account = instagram.addUser(uid + "_ig", "pw", "Ann");
        logIn(account.username);
        return account;
    }

    protected void logIn(String name) throws Exception {
        // The latch turns the callback login into a blocking call; onError never counts down, so a
        // failed login fails the await after 10 seconds.
        CountDownLatch done = new CountDownLatch(1);
        InstagramApiClient.getInstance().login(name, "pw", new ResponseCallback<LoggedInUser>() {
            @Override
            public void onSuccess(LoggedInUser user, BaseRequest request) {
                done.countDown();
            }

            @Override
            public void onError(ApiError error, BaseRequest request) {
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /** A Facebook account as sign-in saves it, and a photo post to it. */
    protected SchedulePostModelNew facebookPost(long minutesLate) throws Exception {
        // The token is issued for user fb<uid> with publish_actions and stored on the account
        // serialized through FacebookUtils.
        AccessToken token = GraphStandIn.token("fb" + uid, "Ann", Arrays.asList("publish_actions"));
        SocialAccount facebook = new SocialAccount("Ann", null, "Ann", uid, "fb" + uid, "facebook");
        facebook.accessToken = FacebookUtils.serializeAccessToken(token).toString();
        facebook.save();
        // The post targets socialId fb<uid>, the feed PostingRulesTest reads through GraphStandIn.
        SchedulePostModelNew post = post("facebook", facebook.socialId, minutesLate);
        // A picUrl is set but no local file is written for this post.
        post.picUrl = "gs://app-bucket.example/postPic_new/" + post.postId;
        PostStore.insertPost(app, post);
        return post;
    }

    /** A Twitter account as sign-in saves it; the stand-in reads the user id from the token. */
    protected String twitterAccount() {
        // Ids start at 9001 and grow with the shared counter; the token is '<id>-token'.
        long id = 9000 + ids.incrementAndGet();
        SocialAccount account = new SocialAccount("ann", null, "Ann", uid, String.valueOf(id), "twitter");
        account.accessToken = id + "-token";
        account.accessTokenSecret = "secret";
        account.save();
        return account.socialId;
    }

    protected SchedulePostModelNew row(SchedulePostModelNew post) {
        // Looks the local row up by post_id, so status checks see what the service wrote.
        return new Select().from(SchedulePostModelNew.class).where("post_id = ?", post.postId).executeSingle();
    }

    protected void awaitStatus(SchedulePostModelNew post, String status) throws InterruptedException {
        await(() -> status.equals(row(post).status));
    }

    protected void await(BooleanSupplier done) throws InterruptedException {
        // Checks up to 200 times, idling the main looper and sleeping 50 ms between, about 10
        // seconds in all; the final assert fails the test if the condition still does not hold.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    protected boolean notified(String title) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            // Matches on EXTRA_TITLE; String.valueOf turns a missing title into "null", which
            // matches no real title.
            if (title.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)))) return true;
        }
        return false;
    }

    protected boolean refreshSent() {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // True if any broadcast the app sent had this action.
            if ("REFRESH_POSTS_MSG_CHANNEL".equals(intent.getAction())) return true;
        }
        return false;
    }

    protected static DatabaseReference ref(String path) {
        return FirebaseDatabase.getInstance().getReference(path);
    }

    private static void clear(Class<?> type, String name) throws Exception {
        // Sets a private static field to null by reflection; the null target works because the
        // field is static.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
