// Stand-in for Twitter Kit's TwitterAuthConfig (consumer key and secret). The stand-in sign-in
// needs neither, so neither is kept.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {

    /**
     * A null key or secret is accepted here, unlike Twitter Kit, which throws
     * IllegalArgumentException.
     */
    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
    }
}
