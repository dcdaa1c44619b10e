// Stand-in for the Firebase Realtime Database's DataSnapshot under the name the app calls (a_2):
// a(class) is getValue(class), b() getRef, d() getChildren.
package com.google.firebase.database;

public class a_2 extends DataSnapshot {

    a_2(DatabaseReference ref, Object value) {
        super(ref, value);
    }

    public <T> T a(Class<T> valueType) {
        return getValue(valueType);
    }

    public d_2 b() {
        return (d_2) getRef();
    }

    public Iterable<a_2> d() {
        return children();
    }
}
