// Stand-in for Twitter Kit's TwitterAuthConfig (consumer key and secret) under the name the app
// calls (p). The stand-in sign-in needs neither, so neither is kept.
package com.twitter.sdk.android.core;

public class p {

    public p(String consumerKey, String consumerSecret) {
    }
}
