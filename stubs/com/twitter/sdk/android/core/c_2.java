// Stand-in for Twitter Kit's DefaultLogger under the name the app calls (c_2): logs through
// android.util.Log from the given level (android.util.Log's constants) up.
package com.twitter.sdk.android.core;

import android.util.Log;

public class c_2 {

    private final int logLevel;

    public c_2(int logLevel) {
        this.logLevel = logLevel;
    }

    void log(int priority, String message) {
        if (priority >= logLevel) {
            Log.println(priority, "Twitter", message);
        }
    }
}
