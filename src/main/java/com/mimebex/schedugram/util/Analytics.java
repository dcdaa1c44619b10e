package com.mimebex.schedugram.util;

import android.content.Context;
import android.util.Log;

/**
 * Records user and service events as category, action and label, with an optional count. init
 * must run before the first event, as MyApplication does.
 */
public class Analytics {
    private static final String TAG = "Analytics";

    private static Context context;

    public static void init(Context context) {
        Analytics.context = context.getApplicationContext();
    }

    public static void logEvent(String category, String action, String label) {
        Log.d(TAG, category + "/" + action + "/" + label);
    }

    public static void logEvent(String category, String action, String label, long value) {
        Log.d(TAG, category + "/" + action + "/" + label + "/" + value);
    }
}
