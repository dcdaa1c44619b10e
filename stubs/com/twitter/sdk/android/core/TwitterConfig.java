// Stand-in for Twitter Kit's TwitterConfig and its Builder.
package com.twitter.sdk.android.core;

import android.content.Context;
import android.util.Log;

public class TwitterConfig {

    final DefaultLogger logger;
    final boolean debug;

    private TwitterConfig(DefaultLogger logger, boolean debug) {
        this.logger = logger;
        this.debug = debug;
    }

    public static class Builder {
        private DefaultLogger logger;
        private boolean debug;

        /**
         * Ignores the context; Twitter Kit's Builder rejects a null one.
         */
        public Builder(Context context) {
        }

        public Builder logger(DefaultLogger logger) {
            this.logger = logger;
            return this;
        }

        /**
         * Dropped; Twitter Kit's config keeps it.
         */
        public Builder twitterAuthConfig(TwitterAuthConfig authConfig) {
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public TwitterConfig build() {
            return new TwitterConfig(logger == null ? new DefaultLogger(Log.INFO) : logger, debug);
        }
    }
}
