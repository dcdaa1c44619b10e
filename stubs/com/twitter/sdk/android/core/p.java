// Stand-in for Twitter Kit's TwitterAuthConfig (consumer key and secret) under the name the app
// calls (p).
package com.twitter.sdk.android.core;

public class p {

    final String consumerKey;
    final String consumerSecret;

    public p(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }
}
