// Stand-in for Firebase Auth's TwitterAuthProvider (obfuscated s): a(token, secret) is
// getCredential.
package com.google.firebase.auth;

public class s {

    private s() {
    }

    public static a_2 a(String token, String secret) {
        return new a_2("twitter.com", token, secret);
    }
}
