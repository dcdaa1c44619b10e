// Stand-in for the Firebase Realtime Database's DatabaseError under the name the app calls (b_2):
// b() is getMessage.
package com.google.firebase.database;

public class b_2 extends DatabaseError {

    b_2(String message) {
        super(message);
    }

    public String b() {
        return getMessage();
    }
}
