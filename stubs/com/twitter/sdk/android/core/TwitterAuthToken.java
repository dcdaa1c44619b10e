// Stand-in for Twitter Kit's TwitterAuthToken: b is the OAuth token, c its secret (the names the
// app reads).
package com.twitter.sdk.android.core;

public class TwitterAuthToken {

    public final String b;
    public final String c;

    public TwitterAuthToken(String token, String secret) {
        this.b = token;
        this.c = secret;
    }
}
