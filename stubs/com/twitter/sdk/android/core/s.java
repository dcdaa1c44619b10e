// Stand-in for Twitter Kit's TwitterConfig under the name the app calls (s), with its Builder
// (s.a_2): a(logger), a(authConfig), a(debug), a() builds.
package com.twitter.sdk.android.core;

import android.content.Context;
import android.util.Log;

public class s {

    final c_2 logger;
    final boolean debug;

    private s(c_2 logger, boolean debug) {
        this.logger = logger;
        this.debug = debug;
    }

    public static class a_2 {
        private c_2 logger;
        private boolean debug;

        public a_2(Context context) {
        }

        public a_2 a(c_2 logger) {
            this.logger = logger;
            return this;
        }

        public a_2 a(p authConfig) {
            return this;
        }

        public a_2 a(boolean debug) {
            this.debug = debug;
            return this;
        }

        public s a() {
            return new s(logger == null ? new c_2(Log.INFO) : logger, debug);
        }
    }
}
