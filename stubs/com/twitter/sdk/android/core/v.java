// Stand-in for Twitter Kit's TwitterException under the name the app calls (v).
package com.twitter.sdk.android.core;

public class v extends RuntimeException {

    public v(String message) {
        super(message);
    }
}
