/*
 * Checks the scheduling rules of ScheduleService on top of PostingTest's setup: the window in
 * which a due post is fired, that the repeating job is scheduled only for a subscribed user, and
 * how retry_count and need_retry move on failure within each network's limit. Each test saves
 * posts through post, photo and failed, runs the service with startService or pass, and polls the
 * local row with awaitStatus or await until the outcome lands. Facebook results are read from
 * GraphStandIn and Instagram results from the shared instagram object.
 */
package com.mimebex.schedugram.notification;

import static com.mimebex.schedugram.Cloud.cloud;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.job.JobScheduler;
import android.content.ContentValues;
import android.content.Context;

import com.facebook.GraphStandIn;
import com.mimebex.schedugram.database.models.firebase.SchedulePostModelNew;
import com.mimebex.schedugram.services.PostingTest;
import com.mimebex.schedugram.services.ScheduleService;
import com.mimebex.schedugram.util.AppPrefs;
import com.mimebex.schedugram.util.PostStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.instagram.InstagramApiStandIn;

/**
 * The rules the posting passes rest on: when a post is due, which failures are retried and how
 * the retry count moves.
 */
@RunWith(RobolectricTestRunner.class)
public class PostingRulesTest extends PostingTest {

    @Test
    public void aPostIsFiredFromOneMinuteBeforeItsTimeToHalfAnHourAfter() throws Exception {
        // minutesLate -2 puts early two minutes ahead, almostDue is 30 seconds ahead and late 20
        // minutes behind; only the last two fall between one minute before and thirty after.
        String twitter = twitterAccount();
        SchedulePostModelNew early = post("twitter", twitter, -2);
        SchedulePostModelNew almostDue = postDueInSeconds(twitter, 30);
        SchedulePostModelNew late = post("twitter", twitter, 20);

        startService();
        awaitStatus(almostDue, "POST_SUCC");
        awaitStatus(late, "POST_SUCC");

        // early is still INIT after the other two were sent, so it was left for a later pass.
        assertEquals("INIT", row(early).status);
    }

    @Test
    public void onlyAPremiumUserGetsTheRepeatingJob() {
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Unsubscribed, creating the service schedules no job.
        AppPrefs.setSubscribed(false);
        Robolectric.buildService(ScheduleService.class).create();
        assertTrue(jobs.getAllPendingJobs().isEmpty());

        AppPrefs.setSubscribed(true);
        startService();
        assertEquals(1001, jobs.getAllPendingJobs().get(0).getId());
    }

    @Test
    public void failedPostsAreRetriedOnceWithinTheHourAndGivenUpAfter() throws Exception {
        // 40 minutes late is inside the hour, 61 minutes is past it.
        SchedulePostModelNew retried = failed(facebookPost(40));
        SchedulePostModelNew givenUp = failed(post("twitter", twitterAccount(), 61));

        pass();
        awaitStatus(retried, "POST_SUCC");
        // givenUp is waited on by need_retry turning false, since its status stays POST_FAILED
        // throughout.
        await(() -> !row(givenUp).need_retry);

        // One Facebook feed item means the retried post went out exactly once.
        assertEquals(1, GraphStandIn.feed("fb" + uid).size());
        assertEquals("POST_FAILED", row(givenUp).status);
        // A given-up post leaves schedule and is recorded under posted.
        assertNull(cloud("posts_record_new/" + uid + "/schedule/" + givenUp.postId));
        assertTrue(cloud("posts_record_new/" + uid + "/posted/" + givenUp.postId) != null);
    }

    @Test
    public void failuresCountARetryAndAskForOneWithinTheirLimits() throws Exception {
        // The Instagram post is due with its session ended, and the tweet names a Twitter id with
        // no saved account, so both fail.
        SchedulePostModelNew instagramPost = post("instagram", String.valueOf(instagramUser().pk), 0);
        photo(instagramPost);
        instagram.endSessions();
        SchedulePostModelNew tweet = post("twitter", "42", 0); // no such account here

        startService();
        awaitStatus(instagramPost, "POST_FAILED");
        awaitStatus(tweet, "POST_FAILED");

        // Instagram (limit 10) and Twitter (limit 3): the row and the cloud record agree.
        assertEquals(1, row(instagramPost).retry_count);
        assertTrue(row(instagramPost).need_retry);
        Map<?, ?> posted = (Map<?, ?>) cloud("posts_record_new/" + uid + "/posted/" + instagramPost.postId);
        // Firebase returns whole numbers as Long, hence 1L.
        assertEquals(1L, posted.get("retry_count"));
        assertEquals(true, posted.get("need_retry"));
        assertEquals("Twitter account not found", row(tweet).errorMessage);
        assertEquals(1, row(tweet).retry_count);
        assertTrue(row(tweet).need_retry);
    }

    @Test
    public void aPostThatFailsPastItsLimitIsNotRetried() throws Exception {
        SchedulePostModelNew tweet = post("twitter", "42", 40); // no such account here
        // retry_count starts at the Twitter limit of 3, so this failure moves it to 4 and
        // need_retry turns false.
        tweet.retry_count = 3;
        // Re-inserting stores the raised count in the local row.
        PostStore.insertPost(app, tweet);
        failed(tweet);
        // An Instagram video at its limit of 10, whose session has ended.
        SchedulePostModelNew video = post("instagram", String.valueOf(instagramUser().pk), 40);
        video.mediaType = "VIDEO";
        video.retry_count = 10;
        photo(video);
        failed(video);
        instagram.endSessions();

        pass();
        assertEquals(4, row(tweet).retry_count);
        assertFalse(row(tweet).need_retry);
        // The video's count is polled rather than read at once after the pass.
        await(() -> row(video).retry_count == 11);
        assertFalse(row(video).need_retry);
        // A second pass leaves the tweet at 4, so a post with need_retry false is not attempted
        // again.
        pass();
        assertEquals(4, row(tweet).retry_count);
    }

    @Test
    public void aFailedInstagramUploadIsUploadedAgainOnTheNextPass() throws Exception {
        InstagramApiStandIn.Account account = instagramUser();
        SchedulePostModelNew post = post("instagram", String.valueOf(account.pk), 0);
        photo(post);
        instagram.endSessions();
        // The first pass fails on the ended session; after logging in again the next pass uploads
        // the same post and its caption reaches the account's media.
        pass();
        awaitStatus(post, "POST_FAILED");

        logIn(account.username);
        pass();
        awaitStatus(post, "POST_SUCC");
        assertEquals(post.caption, account.media.get(0).getAsJsonObject("caption").get("text").getAsString());
    }

    @Test
    public void theInstagramQueueGoesOnPastPostsItCannotSend() throws Exception {
        InstagramApiStandIn.Account account = instagramUser();
        String pk = String.valueOf(account.pk);
        // Of four posts, the GIF and the one whose photo was never uploaded are not sent, while
        // noId and last are, noId first, so the queue goes on past the two failures.
        SchedulePostModelNew gif = post("instagram", pk, 0);
        gif.mediaType = "GIF";
        PostStore.insertPost(app, gif);
        SchedulePostModelNew missing = post("instagram", pk, 0);
        missing.picUrl = "gs://app-bucket.example/postPic_new/" + missing.postId; // never uploaded
        PostStore.insertPost(app, missing);
        SchedulePostModelNew noId = post("instagram", pk, 0);
        // The row post() saved is deleted, so photo() inserts the only row for noId, one without a
        // post id and with its own mediaPath.
        row(noId).delete();
        noId.postId = null;
        noId.mediaPath = app.getFilesDir() + "/no-id.jpeg";
        photo(noId);
        SchedulePostModelNew last = post("instagram", pk, 0);
        photo(last);

        pass();
        awaitStatus(last, "POST_SUCC");

        assertEquals(2, account.media.size());
        assertEquals(noId.caption, account.media.get(0).getAsJsonObject("caption").get("text").getAsString());
    }

    @Test
    public void instagramPhotoMissingEverywhereFailsTheDownloadAndAsksForARetry() throws Exception {
        SchedulePostModelNew post = post("instagram", String.valueOf(instagramUser().pk), 0);
        // picUrl names a file never written and no local file is made, so the download fails.
        post.picUrl = "gs://app-bucket.example/postPic_new/" + post.postId; // never uploaded
        PostStore.insertPost(app, post);

        startService();
        awaitStatus(post, "POST_FAILED");

        assertEquals("download photo from firebase failed", row(post).errorMessage);
        assertTrue(row(post).need_retry);
    }

    private SchedulePostModelNew postDueInSeconds(String twitter, int seconds) throws Exception {
        SchedulePostModelNew post = post("twitter", twitter, 0);
        // seconds * 1000L keeps the product in long.
        post.scheduledDate = System.currentTimeMillis() + seconds * 1000L;
        PostStore.insertPost(app, post);
        return post;
    }

    /** As a pass that timed it out left it. */
    private SchedulePostModelNew failed(SchedulePostModelNew post) {
        // Writes a failed status, a retry request and the error 'time out' onto the post's local
        // row.
        ContentValues values = new ContentValues();
        values.put("status", "POST_FAILED");
        values.put("need_retry", true);
        values.put("error_message", "time out");
        // Only these three columns change, so the post keeps its scheduledDate and retry_count.
        PostStore.updatePost(app, values, post.postId);
        return post;
    }
}
