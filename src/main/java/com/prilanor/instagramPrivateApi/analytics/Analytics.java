package com.prilanor.instagramPrivateApi.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Records every finished API request: its url, and for a failed one the code and message. Nothing
 * is recorded before init.
 */
public class Analytics {
    /**
     * Stays null until init runs. Both track methods check it, so earlier calls are dropped.
     */
    private static String tag;

    public static void init(Context context) {
        // Adding the package name lets logs from different host apps be told apart.
        tag = "InstagramApi:" + context.getPackageName();
    }

    public static void track(String url) {
        if (tag != null) {
            Log.i(tag, "request " + url);
        }
    }

    public static void track(String url, String code, String message) {
        if (tag != null) {
            Log.w(tag, "request " + url + " failed " + code + ": " + message);
        }
    }
}
