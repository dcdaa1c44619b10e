// Stand-in for Firebase Auth's GoogleAuthProvider (obfuscated q): a(idToken, accessToken) is
// getCredential.
package com.google.firebase.auth;

public class q {

    private q() {
    }

    public static a_2 a(String idToken, String accessToken) {
        return new a_2("google.com", idToken, accessToken);
    }
}
