// Stand-in for Firebase Auth's FacebookAuthProvider (obfuscated e_2): a(accessToken) is
// getCredential.
package com.google.firebase.auth;

public class e_2 {

    private e_2() {
    }

    public static a_2 a(String accessToken) {
        return new a_2("facebook.com", accessToken, null);
    }
}
