package com.mimebex.schedugram.util;

import android.content.Context;
import android.util.Log;

/**
 * Records user and service events as category, action and label, with an optional count, in the
 * log. init has nothing to set up.
 */
public class Analytics {
    private static final String TAG = "Analytics";

    /**
     * Does nothing; logEvent needs no setup.
     */
    public static void init(Context context) {
    }

    public static void logEvent(String category, String action, String label) {
        // A null part is printed as "null".
        Log.d(TAG, category + "/" + action + "/" + label);
    }

    public static void logEvent(String category, String action, String label, long value) {
        Log.d(TAG, category + "/" + action + "/" + label + "/" + value);
    }
}
