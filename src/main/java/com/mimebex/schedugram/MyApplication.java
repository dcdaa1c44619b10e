/*
 * Sets up the app process. onCreate first starts Firebase, the preference, notification and
 * premium helpers, the Instagram client, the session manager, analytics and ActiveAndroid in
 * whichever process is starting. Only when the current process name equals the main package name
 * does it go on to set up Fresco, PreferenceStore, the logger, the drawer image loader and
 * Twitter. Through the DaemonApplication base it declares two extra processes, each pairing a
 * service with a receiver. It also holds a lazily built analytics Tracker and a static current
 * Account that any class can read or replace.
 */
package com.mimebex.schedugram;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Process;
import android.util.Log;
import android.widget.ImageView;

import com.activeandroid.ActiveAndroid;
import com.orhanobut.logger.Logger;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;
import com.mimebex.schedugram.database.models.firebase.Account;
import com.mimebex.schedugram.notification.NotificationHelper;
import com.mimebex.schedugram.notification.PremiumManager;
import com.mimebex.schedugram.receiver.Receiver1;
import com.mimebex.schedugram.receiver.Receiver2;
import com.mimebex.schedugram.services.ScheduleService;
import com.mimebex.schedugram.services.Service2;
import com.mimebex.schedugram.util.Analytics;
import com.mimebex.schedugram.util.AppPrefs;
import com.mimebex.schedugram.util.PreferenceStore;
import com.marswin89.marsdaemon.DaemonApplication;
import com.marswin89.marsdaemon.DaemonConfigurations;
import com.prilanor.instagramPrivateApi.Instagram.InstagramApiClient;
import com.prilanor.instagramPrivateApi.Instagram.SessionManager;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;

public class MyApplication extends DaemonApplication {

    private static final String TAG = MyApplication.class.getSimpleName();

    /**
     * Null until the first getTracker call builds it, then reused for every later call.
     */
    private Tracker tracker;

    @Override
    public void onCreate() {
        // Called first so the base class's own onCreate runs before any helper below is set up.
        super.onCreate();

        // Firebase is initialized explicitly here, before the helpers below, in each process the
        // app starts.
        FirebaseApp.initializeApp(this);

        // These helpers get the application object as their context, which lives as long as the
        // process rather than as long as one screen.
        AppPrefs.init(this);
        NotificationHelper.setContext(this);
        PremiumManager.getInstance().setContext(this);

        InstagramApiClient.init(this);
        SessionManager.init(this);

        Analytics.init(this);

        ActiveAndroid.initialize(this);

        // The remaining setup only runs in the main process, not in the daemon processes
        String processName = getProcessName(this);
        // getProcessName returns an empty string when the pid is not in the running list, so this
        // block is then skipped just as in a daemon process.
        if (processName.equals("com.mimebex.schedugram")) {
            // Downsampling lets Fresco decode large images at a reduced size instead of full
            // resolution.
            com.facebook.drawee.backends.pipeline.Fresco.initialize(this, ImagePipelineConfig.newBuilder(getApplicationContext())
                    .setDownsampleEnabled(true)
                    .build());
            PreferenceStore.initPreferences(this);

            // LogLevel.NONE silences Logger output under the "scheduler" tag.
            Logger.init("scheduler").logLevel(com.orhanobut.logger.LogLevel.NONE);

            setupDrawerImageLoader();
            // Twitter gets a debug-level logger with debug mode on, and Twitter.initialize applies
            // this config once for the process.
            TwitterConfig config = new TwitterConfig.Builder(this)
                    .logger(new com.twitter.sdk.android.core.DefaultLogger(Log.DEBUG))
                    .twitterAuthConfig(new TwitterAuthConfig("YOUR_TWITTER_CONSUMER_KEY",
                            "YOUR_TWITTER_CONSUMER_SECRET"))
                    .debug(true)
                    .build();
            Twitter.initialize(config);
        }
    }

    /**
     * Registers one global loader that the drawer library calls to show avatars with Glide and to
     * pick placeholders by tag.
     */
    private void setupDrawerImageLoader() {
        com.mikepenz.materialdrawer.util.DrawerImageLoader.init(new com.mikepenz.materialdrawer.util.AbstractDrawerImageLoader() {
            @Override
            public void set(ImageView imageView, Uri uri, Drawable placeholder) {
                // Glide is only started when the view's context, taken as an AppCompatActivity, is
                // neither finishing nor destroyed; otherwise the image is left unset.
                if (imageView.getContext() != null) {
                    if (!((android.support.v7.app.AppCompatActivity) imageView.getContext()).isFinishing() && !((android.support.v7.app.AppCompatActivity) imageView.getContext()).isDestroyed()) {
                        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();
                        options.placeholder(placeholder);
                        com.bumptech.glide.Glide.with(imageView.getContext())
                                .load(uri)
                                .apply(options)
                                .into(imageView);
                    }
                }
            }

            @Override
            public void cancel(ImageView imageView) {
                // Clearing the Glide request for the view stops a recycled view from later showing
                // an image meant for another item.
                com.bumptech.glide.Glide.with(imageView.getContext()).clear(imageView);
            }

            @Override
            public Drawable placeholder(Context ctx, String tag) {
                if (com.mikepenz.materialdrawer.util.DrawerImageLoader.Tags.PROFILE.name().equals(tag)) {
                    return com.mikepenz.materialdrawer.util.DrawerUIUtils.getPlaceHolder(ctx);
                }
                if (com.mikepenz.materialdrawer.util.DrawerImageLoader.Tags.ACCOUNT_HEADER.name().equals(tag)) {
                    return new com.mikepenz.iconics.IconicsDrawable(ctx).iconText(" ").backgroundColorRes(R.color.primary).sizeDp(56);
                }
                if ("customUrlItem".equals(tag)) {
                    return new com.mikepenz.iconics.IconicsDrawable(ctx).iconText(" ").backgroundColorRes(R.color.md_red_500).sizeDp(56);
                }

                return super.placeholder(ctx, tag);
            }
        });
    }

    /**
     * synchronized so two threads calling at once cannot build two trackers; the tracker comes
     * from R.xml.global_tracker with exception reporting, advertising ID collection and automatic
     * activity tracking turned on.
     */
    synchronized public Tracker getTracker() {
        if (tracker == null) {
            tracker = com.google.android.gms.analytics.GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
            tracker.enableExceptionReporting(true);
            tracker.enableAdvertisingIdCollection(true);
            tracker.enableAutoActivityTracking(true);
        }
        return tracker;
    }


    /**
     * Static, so it is shared within one process; it stays null until setCurrentAccount is called,
     * and each process of the app keeps its own value.
     */
    private static Account currentAccount;

    public static Account getCurrentAccount() {
        return currentAccount;
    }

    public static void setCurrentAccount(Account account) {
        currentAccount = account;
    }

    @Override
    public void attachBaseContextByDaemon(Context base) {
        super.attachBaseContextByDaemon(base);
        // MultiDex is installed once the daemon base class has attached the base context.
        android.support.multidex.MultiDex.install(this);
    }

    @Override
    protected DaemonConfigurations getDaemonConfigurations() {

        // Each configuration names a process, the service to run in it and a receiver for that
        // process.
        DaemonConfigurations.DaemonConfiguration configuration1 = new DaemonConfigurations.DaemonConfiguration("com.mimebex.schedugram:process1", ScheduleService.class.getCanonicalName(),
                Receiver1.class.getCanonicalName());
        DaemonConfigurations.DaemonConfiguration configuration2 = new DaemonConfigurations.DaemonConfiguration("com.mimebex.schedugram:process2", Service2.class.getCanonicalName(),
                Receiver2.class.getCanonicalName());
        DaemonConfigurations.DaemonListener listener = new EmptyDaemonListener();
        return new DaemonConfigurations(configuration1, configuration2, listener);
    }

    /**
     * Every callback has an empty body, so daemon start and death events trigger no action in the
     * app.
     */
    private class EmptyDaemonListener implements DaemonConfigurations.DaemonListener {

        @Override
        public void onPersistentStart(Context context) {

        }

        @Override
        public void onDaemonAssistantStart(Context context) {
        }

        @Override
        public void onWatchDaemonDaed() {
        }
    }

    /**
     * Matches Process.myPid() against the running app processes that ActivityManager reports and
     * returns the first matching name, or an empty string when none matches.
     */
    private String getProcessName(Context context) {
        int pid = Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }
}
