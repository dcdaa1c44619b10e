// Stand-in for the Firebase Realtime Database's FirebaseDatabase under the name the app calls
// (f_2): b() is getReference().
package com.google.firebase.database;

public class f_2 extends FirebaseDatabase {

    f_2() {
    }

    public d_2 b() {
        return (d_2) getReference();
    }
}
