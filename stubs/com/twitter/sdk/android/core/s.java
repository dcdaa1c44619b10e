// Stand-in for Twitter Kit's TwitterConfig under the name the app calls (s), with its Builder
// (s.a_2): a(logger), a(authConfig), a(debug), a() builds.
package com.twitter.sdk.android.core;

import android.content.Context;
import android.util.Log;

public class s {

    final Context context;
    final c_2 logger;
    final p authConfig;
    final boolean debug;

    private s(Context context, c_2 logger, p authConfig, boolean debug) {
        this.context = context;
        this.logger = logger;
        this.authConfig = authConfig;
        this.debug = debug;
    }

    public static class a_2 {
        private final Context context;
        private c_2 logger;
        private p authConfig;
        private boolean debug;

        public a_2(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public a_2 a(c_2 logger) {
            this.logger = logger;
            return this;
        }

        public a_2 a(p authConfig) {
            this.authConfig = authConfig;
            return this;
        }

        public a_2 a(boolean debug) {
            this.debug = debug;
            return this;
        }

        public s a() {
            return new s(context, logger == null ? new c_2(Log.INFO) : logger, authConfig, debug);
        }
    }
}
