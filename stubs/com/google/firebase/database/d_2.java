// Stand-in for the Firebase Realtime Database's DatabaseReference under the name the app calls
// (d_2): b() is removeValue, a(map) updateChildren, e(child) orderByChild.
package com.google.firebase.database;

import java.util.List;
import java.util.Map;

public class d_2 extends DatabaseReference {

    d_2(List<String> path) {
        super(path);
    }

    public void b() {
        removeValue();
    }

    public void a(Map<String, Object> children) {
        updateChildren(children);
    }

    public Query e(String childPath) {
        return orderByChild(childPath);
    }
}
