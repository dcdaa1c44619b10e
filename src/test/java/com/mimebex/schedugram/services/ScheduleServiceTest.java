/*
 * Runs the scheduling service end to end on due posts. Each test stores posts through the
 * inherited helpers, starts the service, waits for the local row to reach a final status, and then
 * checks what each network's server received and what changed in the cloud database. A success
 * moves the post's cloud record from the user's schedule branch to the posted branch with status
 * POST_SUCC. A failure leaves POST_FAILED and an error message on the row. Online sync is driven
 * by an AppPrefs flag, which a service run clears after it copies cloud-only posts into the local
 * table.
 */
package com.mimebex.schedugram.services;

import static com.mimebex.schedugram.Cloud.cloud;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.GraphStandIn;
import com.facebook.AccessToken;
import com.mimebex.schedugram.R;
import com.mimebex.schedugram.database.models.firebase.SchedulePostModelNew;
import com.mimebex.schedugram.util.AppPrefs;
import com.mimebex.schedugram.util.PostStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import standin.instagram.InstagramApiStandIn;
import standin.twitter.TwitterApiServer;

/**
 * ScheduleService started by the system with due posts in the local table.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleServiceTest extends PostingTest {

    @Test
    public void instagramPhotoIsUploadedConfiguredAndRecorded() throws Exception {
        InstagramApiStandIn.Account account = instagramUser();
        SchedulePostModelNew post = post("instagram", String.valueOf(account.pk), 0);
        photo(post);

        startService();
        awaitStatus(post, "POST_SUCC");
        // The status changes before the service's later steps, so the test also waits until
        // refreshSent holds; otherwise the cloud and notification checks below could run too
        // early.
        await(this::refreshSent);

        // The caption reaches the account's first media item, under caption.text.
        assertEquals(post.caption, account.media.get(0).getAsJsonObject("caption").get("text").getAsString());
        assertNull(cloud("posts_record_new/" + uid + "/schedule/" + post.postId));
        assertEquals("POST_SUCC", ((java.util.Map<?, ?>) cloud("posts_record_new/" + uid + "/posted/" + post.postId)).get("status"));
        assertTrue(notified("Your post has been sent"));
    }

    @Test
    public void twitterAndFacebookPostsReachTheirServices() throws Exception {
        String twitter = twitterAccount();
        SchedulePostModelNew tweet = post("twitter", twitter, 0);
        photo(tweet);
        SchedulePostModelNew fbPost = facebookPost(0);

        startService();
        awaitStatus(tweet, "POST_SUCC");
        awaitStatus(fbPost, "POST_SUCC");

        // Only the most recent status is read, so earlier entries in the list do not matter.
        TwitterApiServer.Tweet sent = TwitterApiServer.statuses().get(TwitterApiServer.statuses().size() - 1);
        assertEquals(tweet.caption, sent.text);
        assertEquals(Long.parseLong(twitter), sent.userId);
        assertEquals(1, sent.mediaIds.size());
        // Both the text and the photo go to the "fb" + uid account: the feed entry carries the
        // caption and the photos entry carries the picture URL.
        JSONObject feedPost = GraphStandIn.feed("fb" + uid).get(0);
        assertEquals(fbPost.caption, feedPost.getString("message"));
        assertEquals(fbPost.picUrl, GraphStandIn.photos("fb" + uid).get(0).getString("url"));
    }

    @Test
    public void aFacebookTextPostGoesOutWithItsOwnAccountsToken() throws Exception {
        SchedulePostModelNew post = facebookPost(0);
        // With picUrl cleared and the row inserted again, this is a text-only post.
        post.picUrl = null;
        PostStore.insertPost(app, post);
        // Another Facebook account signed in last.
        AccessToken.setCurrentAccessToken(GraphStandIn.token("other" + uid, "Bob", Collections.singletonList("publish_actions")));

        // The post still lands on the "fb" + uid feed and not on the signed-in account's feed, so
        // the service must use the post's own account token and not the current access token.
        startService();
        awaitStatus(post, "POST_SUCC");

        assertEquals(post.caption, GraphStandIn.feed("fb" + uid).get(0).getString("message"));
    }

    @Test
    public void postMoreThanHalfAnHourLateTimesOut() throws Exception {
        // The third argument is 31 here and 0 in the tests that succeed. The row fails with "time
        // out" but stays marked for retry.
        SchedulePostModelNew post = post("twitter", "1", 31);

        startService();
        awaitStatus(post, "POST_FAILED");

        assertEquals("time out", row(post).errorMessage);
        assertTrue(row(post).need_retry);
    }

    @Test
    public void instagramLoginRequiredFailsThePostAndRecordsTheSessionError() throws Exception {
        SchedulePostModelNew post = post("instagram", String.valueOf(instagramUser().pk), 0);
        photo(post);
        // Once the server's sessions are ended, the upload gets a login_required answer.
        instagram.endSessions();

        startService();
        awaitStatus(post, "POST_FAILED");
        // The session-error username can be set after the status changes, so the test waits until
        // it is non-empty.
        await(() -> !AppPrefs.getSessionErrorUsername().isEmpty());

        assertEquals("ann", AppPrefs.getSessionErrorUsername());
        assertTrue(row(post).errorMessage.contains("login_required"));
        assertTrue(notified(app.getString(R.string.session_out_date)));
    }

    @Test
    public void onlineSyncCopiesScheduledPostsAndFiresTheInitOnes() throws Exception {
        SchedulePostModelNew post = post("twitter", twitterAccount(), 0);
        row(post).delete(); // made on another device: only in Firebase
        AppPrefs.setOnlineSyncNeeded(true);

        startService();
        // The first run only copies the post: the row appears as INIT and the sync flag is
        // cleared.
        await(() -> row(post) != null);
        assertFalse(AppPrefs.isOnlineSyncNeeded());
        assertEquals("INIT", row(post).status);

        startService(); // the next periodic run fires it
        awaitStatus(post, "POST_SUCC");
        assertEquals(post.caption, TwitterApiServer.statuses().get(TwitterApiServer.statuses().size() - 1).text);
    }

    @Test
    public void aFreeUsersInstagramPostGoesOutAndItsCloudRecordsAreCopied() throws Exception {
        // With the subscription off, pass() drives this run in place of startService(). Both the
        // due Instagram post and the sync copy of the cloud-only post still happen.
        AppPrefs.setSubscribed(false);
        SchedulePostModelNew post = post("instagram", String.valueOf(instagramUser().pk), 0);
        photo(post);
        SchedulePostModelNew elsewhere = post("twitter", twitterAccount(), 0);
        row(elsewhere).delete(); // made on another device: only in Firebase
        AppPrefs.setOnlineSyncNeeded(true);

        pass();
        awaitStatus(post, "POST_SUCC");
        await(() -> row(elsewhere) != null);
    }
}
