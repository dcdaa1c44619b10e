package com.mimebex.schedugram.util;

import android.util.Log;

import com.google.firebase.database.FirebaseDatabase;
import com.mimebex.schedugram.database.models.firebase.SchedulePostModelNew;
import com.mimebex.schedugram.database.models.firebase.SocialAccount;
import com.twitter.sdk.android.core.TwitterSession;

import java.io.File;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Twitter accounts: saving them as social accounts and posting for them with twitter4j. The
 * consumer key pair is the one MyApplication gives the Twitter client.
 */
public class AccountHelper {
    private static final String TAG = "AccountHelper";

    /**
     * Tokens are valid only for the key pair they were issued to; any other pair gets every call
     * rejected.
     */
    private static final String TWITTER_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
    private static final String TWITTER_CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
    /**
     * twitter4j takes its REST address from the system property twitter4j.restBaseURL but has no
     * such setting for uploads; this one, with twitter4j's own default, fills that gap.
     */
    private static final String UPLOAD_BASE_URL_PROPERTY = "twitter4j.uploadBaseURL";

    /**
     * Posts the caption, with the post's media when its file is on this device, as the given
     * account. Blocks on the network, so it must not run on the main thread. Returns "" on
     * success and the error text otherwise.
     */
    public static String postToTwitter(SocialAccount account, SchedulePostModelNew post) {
        if (account == null) {
            // A null account gives error text instead of an exception, like every other failure
            // here.
            return "Twitter account not found";
        }
        // A new client is built on each call from this account's tokens, so accounts never share a
        // client.
        Twitter twitter = new TwitterFactory(new ConfigurationBuilder()
                .setOAuthConsumerKey(TWITTER_CONSUMER_KEY)
                .setOAuthConsumerSecret(TWITTER_CONSUMER_SECRET)
                .setOAuthAccessToken(account.accessToken)
                .setOAuthAccessTokenSecret(account.accessTokenSecret)
                .setUploadBaseURL(System.getProperty(UPLOAD_BASE_URL_PROPERTY, "https://upload.twitter.com/1.1/"))
                .build()).getInstance();
        try {
            StatusUpdate update = new StatusUpdate(post.caption);
            File media = new File(PostStore.getMediaPath(post));
            // A missing file or a directory posts the caption alone.
            if (media.isFile()) {
                // The media is uploaded first because the status refers to it by id.
                update.setMediaIds(twitter.uploadMedia(media).getMediaId());
            }
            twitter.updateStatus(update);
            // Success is "" rather than null, so callers test for emptiness.
            return "";
        } catch (TwitterException e) {
            Log.e(TAG, "postToTwitter failed", e);
            // Twitter's own error message is preferred; otherwise the exception message is
            // returned.
            return e.getErrorMessage() != null ? e.getErrorMessage() : e.getMessage();
        }
    }

    /**
     * Saves the account signed in with Twitter Kit for the signed-in Firebase user. The session
     * carries no picture, so the profile url is empty (the account lists need one that parses).
     */
    public static void saveTwitterAccount(com.google.firebase.auth.FirebaseUser user, TwitterSession session) {
        SocialAccount account = new SocialAccount(session.getUserName(), "", session.getUserName(),
                user.getUid(), String.valueOf(session.getUserId()), "twitter");
        account.accessToken = session.getAuthToken().token;
        account.accessTokenSecret = session.getAuthToken().secret;
        saveSocialAccount(account);
    }

    /**
     * Saves the account authorised through twitter4j's OAuth flow for the signed-in user. Its
     * profile is looked up with the client on a background thread; without it the screen name
     * stands in for the name.
     */
    public static void saveTwitterAccount(final Twitter twitter, final AccessToken accessToken) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The owner is the stored user id, since this path has no FirebaseUser; it is ""
                // when none is stored.
                SocialAccount account = new SocialAccount(accessToken.getScreenName(), "", accessToken.getScreenName(),
                        AppPrefs.getUserId(), String.valueOf(accessToken.getUserId()), "twitter");
                account.accessToken = accessToken.getToken();
                account.accessTokenSecret = accessToken.getTokenSecret();
                try {
                    // A failed lookup is only logged; the account is still saved with the screen
                    // name as its name.
                    User user = twitter.showUser(accessToken.getUserId());
                    account.fullName = user.getName();
                    // The profile url stays empty unless Twitter returns one.
                    if (user.getOriginalProfileImageURLHttps() != null) {
                        account.profileUrl = user.getOriginalProfileImageURLHttps();
                    }
                } catch (TwitterException e) {
                    Log.e(TAG, "showUser failed", e);
                }
                saveSocialAccount(account);
            }
        }).start();
    }

    /**
     * Locally and under social_account/<id>, as the other sign-ins store their accounts.
     */
    private static void saveSocialAccount(SocialAccount account) {
        account.save();
        // Keyed by socialId, so saving the same Twitter user again overwrites its Firebase entry.
        FirebaseDatabase.getInstance().getReference().child("social_account").child(account.socialId).setValue(account);
    }
}
