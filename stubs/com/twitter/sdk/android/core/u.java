// Stand-in for Twitter Kit's TwitterCore under the name the app calls (u): a() is getInstance,
// f() getSessionManager.
package com.twitter.sdk.android.core;

public class u {

    private static final u instance = new u();

    private final SessionManager sessionManager = new SessionManager();

    private u() {
    }

    public static u a() {
        return instance;
    }

    public SessionManager f() {
        return sessionManager;
    }
}
