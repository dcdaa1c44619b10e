// Stand-in for Firebase Auth's AuthCredential (obfuscated a_2): the provider and the token (and
// secret) a sign-in provider handed back.
package com.google.firebase.auth;

public class a_2 {

    final String provider;
    final String token;
    final String secret;

    a_2(String provider, String token, String secret) {
        this.provider = provider;
        this.token = token;
        this.secret = secret;
    }
}
