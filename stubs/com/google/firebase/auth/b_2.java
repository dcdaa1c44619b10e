// Stand-in for Firebase Auth's AuthResult (obfuscated b_2): a() is getUser.
package com.google.firebase.auth;

public class b_2 {

    private final m user;

    b_2(m user) {
        this.user = user;
    }

    public m a() {
        return user;
    }
}
