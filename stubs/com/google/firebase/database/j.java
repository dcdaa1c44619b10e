// Stand-in for the Firebase Realtime Database's Query under the name the app calls (j), as the type
// of its query variables: a(listener) is addValueEventListener, b(listener) removeEventListener.
// Query implements it.
package com.google.firebase.database;

public interface j {
    ValueEventListener a(ValueEventListener listener);

    void b(ValueEventListener listener);
}
