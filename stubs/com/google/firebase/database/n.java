// Stand-in for the Firebase Realtime Database's ValueEventListener under the name the app calls
// (n): a(snapshot) is onDataChange, a(error) onCancelled. Every snapshot and error the stand-in
// hands out is an a_2 / b_2.
package com.google.firebase.database;

public interface n extends ValueEventListener {
    void a(a_2 snapshot);

    void a(b_2 error);

    @Override
    default void onDataChange(DataSnapshot snapshot) {
        a((a_2) snapshot);
    }

    @Override
    default void onCancelled(DatabaseError error) {
        a((b_2) error);
    }
}
