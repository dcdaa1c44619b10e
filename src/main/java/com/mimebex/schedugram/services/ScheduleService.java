/*
 * Runs scheduled social posts in the background. Every start, whether from onStartCommand, the
 * periodic JobSchedulerService job or, before Lollipop, a repeating alarm, goes through repeatJob.
 * On a single worker thread, repeatJob rebuilds the due and retryable post lists from PostStore
 * and fires them, then may pull the schedule and posted records from Firebase into the local
 * content provider. Twitter posts finish synchronously and Facebook posts through callbacks; both
 * end in markPostSucceeded or markPostFailed, which update PostStore, move the Firebase record
 * from schedule to posted, drop the post from the in-memory lists and broadcast a refresh.
 * Instagram posts are queued on PostScheduler, which reports back through the PostCallback
 * methods. The periodic restarts are registered only when PremiumManager reports premium and
 * IpFenceChecker reports not in fence.
 */
package com.mimebex.schedugram.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.orhanobut.logger.Logger;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.mimebex.schedugram.R;
import com.mimebex.schedugram.callbacks.PostCallback;
import com.mimebex.schedugram.callbacks.TextCallback;
import com.mimebex.schedugram.notification.IpFenceChecker;
import com.mimebex.schedugram.notification.NotificationHelper;
import com.mimebex.schedugram.notification.PostScheduler;
import com.mimebex.schedugram.notification.PremiumManager;
import com.mimebex.schedugram.database.models.firebase.SchedulePostModelNew;
import com.mimebex.schedugram.util.AccountHelper;
import com.mimebex.schedugram.util.Analytics;
import com.mimebex.schedugram.util.AppPrefs;
import com.mimebex.schedugram.util.FacebookUtils;
import com.mimebex.schedugram.util.PostStore;
import com.prilanor.instagramPrivateApi.Instagram.InstagramApiClient;
import com.prilanor.instagramPrivateApi.Instagram.SessionManager;
import com.prilanor.instagramPrivateApi.model.ApiError;
import com.prilanor.instagramPrivateApi.response.ResponseConfigureToReel;
import com.tracking.core.Instamator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ScheduleService extends Service implements PostCallback {

    /**
     * Partial wake lock taken only in the premium branch of scheduleWork, so it stays null
     * otherwise; it is held until onDestroy releases it.
     */
    PowerManager.WakeLock wakeLock;
    /**
     * Last run submitted by repeatJob; checked so that a new run is only submitted after the
     * previous one has ended.
     */
    Future repeatJobFuture;
    private static String logTag = "ScheduleService";
    private DatabaseReference postsRecordRef;
    /**
     * Posts due to fire. Copy-on-write because the worker thread, Firebase callbacks and posting
     * callbacks all clear or remove entries, and the loops in fireWaitingPosts iterate a snapshot
     * that such removals cannot disturb.
     */
    private List<SchedulePostModelNew> scheduledPosts = new CopyOnWriteArrayList<>();
    /**
     * Failed posts still flagged need_retry, retried by fireWaitingPosts while they are at most
     * one hour overdue.
     */
    private List<SchedulePostModelNew> failedPosts = new CopyOnWriteArrayList<>();
    private PostScheduler instagramPoster;
    /**
     * Sixty seconds: the repeat period for the job or alarm, and also the tolerance window around
     * a post's scheduled time in fireWaitingPosts.
     */
    private int intervalMillis = 60 * 1000;
    /**
     * A single thread, so sync-and-fire runs never overlap each other.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public void onCreate() {
        super.onCreate();
        FacebookSdk.sdkInitialize(getApplicationContext());
        InstagramApiClient.init(getApplicationContext());
        SessionManager.init(getApplicationContext());
        NotificationHelper.setContext(getApplicationContext());
        PremiumManager.getInstance().setContext(getApplicationContext());
        scheduleWork();
    }

    private void scheduleWork() {
        Logger.t(logTag).d((Object) "Schedule Service got started...");
        if (postsRecordRef == null)
            postsRecordRef = FirebaseDatabase.getInstance().getReference().child("posts_record_new");
        // PostScheduler reports Instagram upload progress and results back through this service's
        // PostCallback methods.
        instagramPoster = new PostScheduler(getApplicationContext(), this);
        if (PremiumManager.getInstance().isPremium() && !IpFenceChecker.getInstance().isInFence()) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakeLock");
            wakeLock.acquire();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ComponentName serviceComponent = new ComponentName(this, JobSchedulerService.class);
                // Fixed job id 1001, so scheduling again on a later onCreate replaces the existing
                // job rather than adding another.
                JobInfo.Builder builder = new JobInfo.Builder(1001, serviceComponent);
                builder.setPeriodic(intervalMillis);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // From Android N the period is replaced by the platform minimum period and
                    // flex, so a 60-second period is not requested there.
                    builder.setPeriodic(JobInfo.getMinPeriodMillis(), JobInfo.getMinFlexMillis());
                }
                // Persisted jobs survive a device reboot; this needs the RECEIVE_BOOT_COMPLETED
                // permission.
                builder.setPersisted(true);
                JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
                jobScheduler.schedule(builder.build());

            } else {
                AlarmManager alarmManager= (AlarmManager) getSystemService(ALARM_SERVICE);
                // Request code 1001 with FLAG_UPDATE_CURRENT reuses the same PendingIntent, so
                // repeated calls replace the alarm instead of stacking alarms.
                PendingIntent pendingIntent = PendingIntent.getService(this, 1001, new Intent(this, ScheduleService.class), PendingIntent.FLAG_UPDATE_CURRENT);
                // First alarm one interval from now, then every interval, waking the device; each
                // alarm starts this service, which leads to onStartCommand and repeatJob.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,System.currentTimeMillis()+intervalMillis, intervalMillis, pendingIntent);
            }
        }

    }

    /**
     * Drops the request while a run is still pending or executing, instead of queueing a second
     * one; synchronized so two callers cannot both see the previous run as finished and submit
     * twice.
     */
    private synchronized void  repeatJob() {
        Logger.t(logTag).d((Object) "repeatJob invoke!");
        if (repeatJobFuture == null || repeatJobFuture.isDone() || repeatJobFuture.isCancelled()){
            repeatJobFuture = executor.submit(new Runnable() {
                @Override
                public void run() {
                    // Works from the local store first, so due posts fire even when no cloud sync
                    // is requested.
                    syncLocalPosts();
                    if (AppPrefs.isOnlineSyncNeeded() && !TextUtils.isEmpty(AppPrefs.getMainAccountId())) {
                        Logger.t(logTag).d((Object) "syncOnLineData invoke!");
                        // The flag is cleared before the cloud reads start; those reads complete
                        // asynchronously, after this run has already returned.
                        AppPrefs.setOnlineSyncNeeded(false);
                        syncScheduleFromCloud();
                        syncPostedFromCloud();
                    }
                }
            });
        }
    }

    /**
     * Dispatches on message codes 1 to 4; removeMessages drops further queued copies of the same
     * code, so a burst of one code runs once. The handler is built during construction, so it uses
     * the main thread's looper.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1){
                handler.removeMessages(1);
                fireWaitingPosts();
            }else if (msg.what == 2){
                handler.removeMessages(2);
                syncScheduleFromCloud();
            }else if (msg.what == 3){
                handler.removeMessages(3);
                syncPostedFromCloud();
            }else if (msg.what == 4){
                handler.removeMessages(4);
                repeatJob();
            }
            return false;
        }
    });

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        repeatJob();
        // START_STICKY asks the system to recreate the service after it is killed; the intent may
        // then be null, which repeatJob never reads.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (wakeLock != null)
            wakeLock.release();
        // A run already executing still finishes, but the executor rejects any submit made after
        // this.
        executor.shutdown();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Handles the due scheduled posts first, then retries the failed ones: each failed post with
     * need_retry set is fired once if it is at most one hour overdue, and otherwise moved to "posted".
     */
    private synchronized void fireWaitingPosts() {
        Logger.t(logTag).d((Object) ("fireWaitingPost NewWorkList=" + scheduledPosts.size()));


        // Example with intervalMillis 60000: scheduled 10:00 and now 10:05 gives time 300000,
        // neither in the future nor 30 minutes late, so the post fires; now 9:58 gives -120000, so
        // it is skipped until a later run; now 10:40 gives 2400000, so it is skipped and marked
        // timed out.
        for (SchedulePostModelNew spmn :  scheduledPosts){
            Long scheduledDate = spmn.scheduledDate;
            long time = System.currentTimeMillis() - scheduledDate;
            Logger.t(logTag).d((Object) ("wokList currentTime:" + System.currentTimeMillis() + ", postTime: " + scheduledDate+ ",,,,,当前时间-发帖时间=" + time / 1000 + "s"));
            // A post fires when it is within one interval either side of its time, or between one
            // interval and 30 minutes overdue; at exactly 30 minutes it is skipped without being
            // marked.
            if (Math.abs(time) > intervalMillis && (time <= 0 || time>= 1800000l)) { //半个小时以上的也放弃了
                Logger.t(logTag).d((Object) ("scheduleData - currentTimeMillis " + (scheduledDate - System.currentTimeMillis())));
                if (time > 1800000l){
                    // upload 失败了
                    ContentValues values = new ContentValues();
                    values.put("status", "POST_FAILED");
                    values.put("need_retry", true);
                    values.put("error_message", "time out");
                    // Only the store is updated; the post stays in scheduledPosts until the lists
                    // are next rebuilt.
                    PostStore.updatePost(getApplicationContext(), values, spmn.postId);
                }
                continue;
            }
            // firePost may already remove this post from the lists, since Twitter finishes
            // synchronously; the loop continues over its own snapshot.
            firePost(spmn);
        }

        Logger.t(logTag).d((Object) ("fireWaitingPost failedList=" + failedPosts.size()));
        for (SchedulePostModelNew spmn : failedPosts) {
            if (spmn.need_retry){
                long nowMillis = System.currentTimeMillis();
                long schedMillis = spmn.scheduledDate;
                long overdueMillis = nowMillis - schedMillis;
                if (overdueMillis <= 1000 * 60 * 60/*1 hour*/) {
                    firePost(spmn);
                } else {
                    spmn.need_retry = false;
                    if (!AppPrefs.isLocalSaveDisabled())
                        PostStore.insertPost(getApplicationContext(), spmn);
                    if (spmn.postId != null) {
                        DatabaseReference postRecord = FirebaseDatabase.getInstance().getReference().child("posts_record_new");
                        // The posted copy carries need_retry false, so syncPostedFromCloud will
                        // not add it to failedPosts again.
                        postRecord.child(spmn.mainAccountId).child("schedule").child(spmn.postId).removeValue();
                        postRecord.child(spmn.mainAccountId).child("posted").child(spmn.postId).setValue(spmn);
                    }
                }
            }
        }
    }


    /**
     * One-shot read of this account's schedule records: the listener removes itself on its first
     * callback. The repeatJob caller only gets here with a main account id set.
     */
    private void syncScheduleFromCloud() {
        final Query query = postsRecordRef.child(AppPrefs.getMainAccountId()).child("schedule").orderByKey();
        query.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(final com.google.firebase.database.DataSnapshot dataSnapshot) {
                query.removeEventListener(this);
                // Cleared before the null check, so an empty remote schedule also empties the
                // in-memory list.
                scheduledPosts.clear();
                if (dataSnapshot.getValue() == null) return;
                try {
                    ArrayList<ContentProviderOperation> batchOperations = new ArrayList<>();
                    for (com.google.firebase.database.DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        SchedulePostModelNew post = snapshot.getValue(SchedulePostModelNew.class);
                        if (post != null && post.status != null) {
                            // Only INIT posts are kept for firing, but every post with a status is
                            // copied into the content provider.
                            if (post.status.equals("INIT")){
                                scheduledPosts.add(post);
                            }
                            ContentProviderOperation batch = ContentProviderOperation.newInsert(
                                    Uri.parse("content://com.mimebex.schedugram/posts_record_new"))
                                    .withValues(PostStore.toContentValues(post))
                                    .build();
                            batchOperations.add(batch);
                        }
                    }

                    // All inserts go in one batch; a failure is only logged, and the list built
                    // above is kept.
                    getContentResolver().applyBatch("com.mimebex.schedugram", batchOperations);
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (OperationApplicationException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                query.removeEventListener(this);
            }
        });

    }

    private void syncPostedFromCloud() {
        // Read from posted because markPostFailed moves failed posts there; those still needing a
        // retry are loaded back into failedPosts.
        final Query query = postsRecordRef.child(AppPrefs.getMainAccountId()).child("posted");
        query.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(final com.google.firebase.database.DataSnapshot dataSnapshot) {
                query.removeEventListener(this);
                Logger.t(logTag).d((Object) "syncOnLinePostedPost onDataChange invoke");
                if (dataSnapshot.getValue() == null) return;
                    // Cleared only after the null check, so unlike the schedule sync, an empty
                    // posted node keeps the current failed list.
                    failedPosts.clear();
                    try {
                        ArrayList<ContentProviderOperation> batchOperations = new ArrayList<>();
                        for (com.google.firebase.database.DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            SchedulePostModelNew post = snapshot.getValue(SchedulePostModelNew.class);
                            // Constant-first equals, so a null status simply does not match.
                            if ("POST_FAILED".equals(post.status) && post.need_retry) {
                                failedPosts.add(post);
                            }
                            ContentProviderOperation batch = ContentProviderOperation.newInsert(
                                    Uri.parse("content://com.mimebex.schedugram/posts_record_new"))
                                    .withValues(PostStore.toContentValues(post))
                                    .build();
                            batchOperations.add(batch);
                        }

                        getContentResolver().applyBatch("com.mimebex.schedugram", batchOperations);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } catch (OperationApplicationException e) {
                        e.printStackTrace();
                    }


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Logger.t(logTag).d((Object) "syncOnLinePostedPost onCancelled invoke");
                query.removeEventListener(this);
            }
        });


    }

    /**
     * Rebuilds both lists from the local store and then fires; with no main account set, nothing
     * is rebuilt or fired.
     */
    private synchronized void syncLocalPosts() {
        if (TextUtils.isEmpty(AppPrefs.getMainAccountId())) {
            Logger.t(logTag).d((Object) "syncLocalPost: return");
        } else {
            scheduledPosts.clear();
            failedPosts.clear();
            List<SchedulePostModelNew> posts = PostStore.getPendingPosts(getContentResolver());
            for (SchedulePostModelNew post : posts) {
                // INIT and POSTING go to the due list, POST_FAILED only when need_retry is set;
                // any other status is left out of both lists.
                switch (post.status){
                    case "INIT":
                    case "POSTING":
                        scheduledPosts.add(post);
                        break;
                    case "POST_FAILED":
                        if (post.need_retry){
                            failedPosts.add(post);
                        }
                        break;
                }

            }
            // Called while still holding this monitor; fireWaitingPosts is synchronized on the
            // same object, and the lock is reentrant.
            fireWaitingPosts();
        }
    }



    /**
     * Matches posts by created_at rather than by reference or postId, so a store copy and a cloud
     * copy of the same post are removed together; a post whose created_at is null is never
     * removed.
     */
    private void removePostFromLists(SchedulePostModelNew spmn) {
        // remove instances of other post
        List<SchedulePostModelNew> otherPost = new CopyOnWriteArrayList<>();
        for (SchedulePostModelNew e : scheduledPosts) {
            if (e != null && spmn != null && spmn.created_at != null && e.created_at != null && e.created_at.equals(spmn.created_at)) {
                otherPost.add(e);
            }
        }
        scheduledPosts.removeAll(otherPost);

        otherPost.clear();
        for (SchedulePostModelNew e : failedPosts) {
            if (e != null && spmn != null && spmn.created_at != null && e.created_at != null && e.created_at.equals(spmn.created_at)) {
                otherPost.add(e);
            }
        }
        failedPosts.removeAll(otherPost);
        otherPost.clear();
    }




    private void removeFinishedPost(SchedulePostModelNew post) {
        // remove instances of current post
        removePostFromLists(post);
    }


    /**
     * Shows a notification naming the post's user and records that user's session as expired in
     * AppPrefs.
     */
    private void notifySessionExpired(SchedulePostModelNew post) {
        NotificationHelper.showNotification(
                "Notify",
                getString(R.string.session_out_date),
                String.format(getString(R.string.instagram_session_error), post.userName),
                getString(R.string.login_please),
                null,
                null);
        AppPrefs.setSessionExpired(post.userName);
    }

    /**
     * Both the ContentValues for the local row and the model's fields are set, because the model
     * itself is what gets written to Firebase under posted.
     */
    private void markPostSucceeded(SchedulePostModelNew spmn) {
        Instamator.justTrackIt(getApplicationContext());
        NotificationHelper.notifyPostSent(spmn);


        ContentValues values = new ContentValues();
        values.put("status", "POST_SUCC");
        values.put("need_retry", false);
        values.put("error_message", "");
        values.put("upload_finish_date", System.currentTimeMillis());

        // The model is updated before setValue below, so the cloud copy carries the success
        // status.
        spmn.status = "POST_SUCC";
        spmn.need_retry = false;
        spmn.errorMessage = "";
        spmn.uploadFinishDate = System.currentTimeMillis();
        if (spmn.postId != null) {
            DatabaseReference postRecord = FirebaseDatabase.getInstance().getReference().child("posts_record_new");
            postRecord.child(spmn.mainAccountId).child("schedule").child(spmn.postId).removeValue();
            postRecord.child(spmn.mainAccountId).child("posted").child(spmn.postId).setValue(spmn);
        }
        // The local row is keyed by postId, like the Firebase record.
        PostStore.updatePost(getApplicationContext(), values, spmn.postId);
        removePostFromLists(spmn);
        // Send broadcast, so the posts list gets refreshed
        sendBroadcast(new Intent("REFRESH_POSTS_MSG_CHANNEL"));
    }

    private void markPostFailed(SchedulePostModelNew spmn, String errorMessage) {
        // Notify about problem so user can take action
        NotificationHelper.notifyPostFailed(spmn);
        ContentValues values = new ContentValues();
        values.put("status", "POST_FAILED");
        // Pre-increment, so the stored count already includes this failure. With retry_count 0 it
        // becomes 1 and need_retry stays true; at 3 it becomes 4, need_retry turns false and the
        // post is no longer retried.
        values.put("retry_count", ++spmn.retry_count);
        spmn.status = "POST_FAILED";
        spmn.need_retry = spmn.retry_count <= 3;
        values.put("need_retry", spmn.need_retry);
        values.put("error_message", errorMessage);
        spmn.errorMessage = errorMessage;
        PostStore.updatePost(this, values, spmn.postId);
        // Failed posts are moved to posted as well; syncPostedFromCloud later loads those with
        // need_retry back into failedPosts.
        if (spmn.postId != null) {
            DatabaseReference postRecord = FirebaseDatabase.getInstance().getReference().child("posts_record_new");
            postRecord.child(spmn.mainAccountId).child("schedule").child(spmn.postId).removeValue();
            postRecord.child(spmn.mainAccountId).child("posted").child(spmn.postId).setValue(spmn);
        }
        removePostFromLists(spmn);
        // Send broadcast, so the posts list gets refreshed
        sendBroadcast(new Intent("REFRESH_POSTS_MSG_CHANNEL"));
    }

    /**
     * Dispatch by platform; a socialName other than the three cases does nothing.
     */
    private void firePost(final SchedulePostModelNew spmn){
        Logger.t(logTag).d((Object) ("fireWaitingPost: " + spmn.toString()));
        switch (spmn.socialName){
            case "twitter":{
                // Runs on the calling thread; an empty result means success, and anything else is
                // taken as the error text.
                String postResult = AccountHelper.postToTwitter(PostStore.findSocialAccount(this, spmn.socialId), spmn);

                Logger.t(logTag).d((Object) ("twitter postResult:"+ postResult));

                if (TextUtils.isEmpty(postResult)) {
                    Analytics.logEvent("schedule_service", "onPostConfigurePhoto", "finish");
                    markPostSucceeded(spmn);
                } else {
                    markPostFailed(spmn, postResult);
                }
                break;
            }
            case "facebook":{
                Logger.t(logTag).d((Object) ("facebook " + spmn.picUrl));
                // Asynchronous: the TextCallback reports an error raised before the request is
                // made, and the GraphRequest callback reports the server's response.
                FacebookUtils.postToFacebook(PostStore.findSocialAccount(this, spmn.socialId),
                        spmn,
                        new TextCallback() {
                            @Override
                            public void onText(String... s) {
                                // The first text argument is used as the error message.
                                markPostFailed(spmn, s[0]);
                            }
                        },
                        new GraphRequest.Callback() {
                            @Override
                            public void onCompleted(GraphResponse response) {
                                Analytics.logEvent("schedule_service", "onPostConfigurePhoto", "finish");
                                if (response.getError() == null) {
                                    markPostSucceeded(spmn);
                                } else {
                                    markPostFailed(spmn, response.getError().getErrorMessage());
                                }
                            }
                        });
                break;
            }
            case "instagram":{
                // Only queued here; PostScheduler reports progress and the outcome through the
                // PostCallback methods below.
                instagramPoster.addPost(spmn);
                break;
            }
        }
    }



    @Override
    public void onPostStartUploadVideo(SchedulePostModelNew post) {
        Log.d(logTag, "onPostStartUploadVideo" + post.postId);
        Analytics.logEvent("schedule_service", "onPostUploadVideo", "start");
    }

    @Override
    public void onPostUploadVideoFinish(SchedulePostModelNew post) {
        Log.d(logTag, "onPostUploadVideoFinish" + post.postId);
        // With the post removed after its upload, a later fireWaitingPosts pass over the current
        // lists will not hand it to PostScheduler again; the lists are rebuilt on the next run.
        removeFinishedPost(post);
        Analytics.logEvent("schedule_service", "onPostUploadVideo", "finish");
    }

    @Override
    public void onPostStartUploadPhoto(SchedulePostModelNew post) {
        Log.d(logTag, "onPostStartUploadPhoto" + post.postId);
        Analytics.logEvent("schedule_service", "onPostUploadPhoto", "start");
    }

    @Override
    public void onPostUploadPhotoFinish(SchedulePostModelNew post) {
        Log.d(logTag, "onPostUploadPhotoFinish" + post.postId);
        removeFinishedPost(post);
        Analytics.logEvent("schedule_service", "onPostUploadPhoto", "finish");
    }

    @Override
    public void onPostStartConfigureReel(SchedulePostModelNew post) {
        Log.d(logTag, "onPostStartConfigureReel" + post.postId);
        Analytics.logEvent("schedule_service", "onPostConfigurePhoto", "start");
    }

    @Override
    public void onPostCompleted(SchedulePostModelNew post, ResponseConfigureToReel response) {
        Log.d(logTag, "onPostConfigureReelFinish" + post.postId);
        // Removes the post first, then tracks, notifies the user and broadcasts so the posts list
        // refreshes.
        removeFinishedPost(post);
        Analytics.logEvent("schedule_service", "onPostConfigurePhoto", "finish");
        Instamator.justTrackIt(getApplicationContext());
        NotificationHelper.notifyPostSent(post);
        sendBroadcast(new Intent("REFRESH_POSTS_MSG_CHANNEL"));
    }

    @Override
    public void onPostFailed(SchedulePostModelNew post, ApiError error) {
        Log.d(logTag, "onPostConfigureReelError" + post.postId + "error:" + error);
        removeFinishedPost(post);

        // A login_required error gets the session-expired notification instead of the generic
        // failure one.
        if ("login_required".equals(error.message)) {
            notifySessionExpired(post);
        } else {
            NotificationHelper.notifyPostFailed(post);
        }
        // The error's string form is logged as the event label.
        Analytics.logEvent("schedule_service", "onPostConfigurePhoto", error.toString());
    }
}
