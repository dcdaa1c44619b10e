// Stand-in for the Firebase Realtime Database's Query: a location plus an order (by key or by a
// child) and an optional equalTo filter. Listeners are kept by the in-memory store (Repo).
package com.google.firebase.database;

import java.util.List;

public class Query {

    static final String KEY = ".key";

    final List<String> path;
    /** null for the default order, KEY for orderByKey, else the child path of orderByChild. */
    final String orderBy;
    final boolean filtered;
    final String equalTo;

    Query(List<String> path, String orderBy, boolean filtered, String equalTo) {
        this.path = path;
        this.orderBy = orderBy;
        this.filtered = filtered;
        this.equalTo = equalTo;
    }

    /**
     * A second orderBy call replaces the first here, while Firebase throws.
     */
    public Query orderByChild(String childPath) {
        Repo.parse(childPath);
        return new Query(path, childPath, filtered, equalTo);
    }

    public Query orderByKey() {
        return new Query(path, KEY, filtered, equalTo);
    }

    public Query equalTo(String value) {
        if (filtered) throw new IllegalArgumentException("Query: equalTo was already set");
        return new Query(path, orderBy, true, value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Repo.get().listen(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Repo.get().listen(this, listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        Repo.get().unlisten(this, listener);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(path);
    }

    boolean isDefault() {
        return orderBy == null && !filtered;
    }

    // The names PremiumManager calls: a is addValueEventListener, b is removeEventListener.
    public ValueEventListener a(ValueEventListener listener) {
        return addValueEventListener(listener);
    }

    public void b(ValueEventListener listener) {
        removeEventListener(listener);
    }
}
