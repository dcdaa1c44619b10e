// Stand-in for Firebase Auth's AuthCredential: the provider and the token (and secret) a sign-in
// provider handed back.
package com.google.firebase.auth;

public class AuthCredential {

    final String provider;
    final String token;
    final String secret;

    AuthCredential(String provider, String token, String secret) {
        this.provider = provider;
        this.token = token;
        this.secret = secret;
    }
}
