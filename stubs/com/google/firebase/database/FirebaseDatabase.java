// Stand-in for the Firebase Realtime Database's FirebaseDatabase: the entry to the in-memory tree
// of the default app (Repo). The obfuscated names the app calls on FirebaseDatabase are forwarded
// here: static a() getInstance, a(path) getReference(path).
package com.google.firebase.database;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.Collections;

public class FirebaseDatabase {

    private static f_2 instance;

    FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        FirebaseApp.getInstance();
        if (instance == null) instance = new f_2();
        return instance;
    }

    public DatabaseReference getReference() {
        return new d_2(Collections.<String>emptyList());
    }

    public DatabaseReference getReference(String path) {
        return new d_2(new ArrayList<>(Repo.parse(path)));
    }

    public static f_2 a() {
        return (f_2) getInstance();
    }

    public d_2 a(String path) {
        return (d_2) getReference(path);
    }
}
