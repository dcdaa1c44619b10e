// Stand-in for Firebase Auth's FirebaseUser (obfuscated m): g() getUid, a() getDisplayName,
// c() getPhotoUrl, d() getEmail, h() isAnonymous (never: every user here signed in with a provider).
package com.google.firebase.auth;

import android.net.Uri;

public class m {

    private final String uid;
    private final String displayName;
    private final String email;
    private final String photoUrl;

    m(String uid, String displayName, String email, String photoUrl) {
        this.uid = uid;
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
    }

    public String g() {
        return uid;
    }

    public String a() {
        return displayName;
    }

    public Uri c() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }

    public String d() {
        return email;
    }

    public boolean h() {
        return false;
    }
}
