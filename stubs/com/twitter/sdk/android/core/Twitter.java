// Stand-in for Twitter Kit's Twitter: initialize(config) keeps the config; its logger serves the
// other stand-ins.
package com.twitter.sdk.android.core;

import android.util.Log;

public class Twitter {

    private static TwitterConfig config;

    private Twitter() {
    }

    public static synchronized void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
        log(Log.DEBUG, "Twitter initialized, debug " + twitterConfig.debug);
    }

    static synchronized void log(int priority, String message) {
        if (config != null) {
            config.logger.log(priority, message);
        }
    }
}
