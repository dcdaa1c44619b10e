// Stand-in for Twitter Kit's Twitter (initialize) under the name the app calls (m): a(config)
// keeps the config; its logger serves the other stand-ins.
package com.twitter.sdk.android.core;

import android.util.Log;

public class m {

    private static s config;

    private m() {
    }

    public static synchronized void a(s twitterConfig) {
        config = twitterConfig;
        log(Log.DEBUG, "Twitter initialized, debug " + twitterConfig.debug);
    }

    static synchronized void log(int priority, String message) {
        if (config != null) {
            config.logger.log(priority, message);
        }
    }
}
