// Stand-in for the Firebase Realtime Database's store, for the default app of this process: the
// JSON-like tree (sorted maps and String/Long/Double/Boolean leaves, replaced copy-on-write so
// snapshots stay as they were), the value listeners and their events. Events go to the main
// looper; a continuing listener hears again only when the value it watches has changed.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.regex.Pattern;

final class Repo {

    /** Firebase key order: keys that are 32-bit integers first, by number, then the rest as text. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer x = asInt(a), y = asInt(b);
            if (x != null && y != null) return x.compareTo(y);
            if (x != null) return -1;
            if (y != null) return 1;
            return a.compareTo(b);
        }
    };

    private static final Pattern INVALID_PATH = Pattern.compile("[\\[\\]\\.#$]");
    private static Repo current;

    private final FirebaseApp app;
    /**
     * The whole tree lives only in this process's memory and is dropped when Repo.get meets a
     * different FirebaseApp; Firebase keeps the data on its server.
     */
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    private Repo(FirebaseApp app) {
        this.app = app;
    }

    static synchronized Repo get() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (current == null || current.app != app) current = new Repo(app);
        return current;
    }

    static List<String> parse(String path) {
        if (path == null || INVALID_PATH.matcher(path).find()) {
            throw new IllegalArgumentException("Invalid Firebase Database path: " + path
                    + ". Firebase Database paths must not contain '.', '#', '$', '[', or ']'");
        }
        List<String> segments = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) segments.add(segment);
        }
        return segments;
    }

    static Integer asInt(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})")) return null;
        long number = Long.parseLong(key);
        return number == (int) number ? (int) number : null;
    }

    /** Writes each value (tree form, null removes) at base + its relative path, then raises events. */
    synchronized void update(List<String> base, Map<List<String>, Object> writes) {
        // Overlapping paths in one update, such as "a" and "a/b", are simply applied in the map's
        // order here, so later writes win; Firebase rejects an update whose paths are ancestors of
        // one another.
        for (Map.Entry<List<String>, Object> write : writes.entrySet()) {
            List<String> path = new ArrayList<>(base);
            path.addAll(write.getKey());
            root = with(root, path, 0, write.getValue());
        }
        for (Registration registration : registrations) {
            Object value = view(registration.query);
            if (!Objects.equals(value, registration.last)) {
                registration.last = value;
                deliver(registration, value);
            }
        }
    }

    synchronized void listen(Query query, ValueEventListener listener, boolean once) {
        Registration registration = new Registration(query, listener);
        registration.last = view(query);
        if (!once) registrations.add(registration);
        deliver(registration, registration.last);
    }

    /** On a plain location this removes the listener from every query there, as Firebase does. */
    synchronized void unlisten(Query query, ValueEventListener listener) {
        for (Registration registration : new ArrayList<>(registrations)) {
            if (registration.listener == listener && registration.query.path.equals(query.path)
                    && (query.isDefault() || sameParams(registration.query, query))) {
                registration.active = false;
                registrations.remove(registration);
            }
        }
    }

    private static boolean sameParams(Query a, Query b) {
        return Objects.equals(a.orderBy, b.orderBy) && a.filtered == b.filtered && Objects.equals(a.equalTo, b.equalTo);
    }

    /**
     * Only onDataChange is ever called from this class; nothing here reaches onCancelled, which
     * Firebase calls when a listen is refused, for example by security rules.
     */
    private void deliver(final Registration registration, final Object value) {
        final DataSnapshot snapshot = new DataSnapshot(registration.query.getRef(), value);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (registration.active) registration.listener.onDataChange(snapshot);
            }
        });
    }

    private Object at(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** The query's value: the node itself, or its children that pass the filter, in query order. */
    @SuppressWarnings("unchecked")
    private Object view(final Query query) {
        Object node = at(query.path);
        if (query.isDefault()) return node;
        if (!(node instanceof Map)) return null;
        List<Map.Entry<String, Object>> children = new ArrayList<>();
        for (Map.Entry<String, Object> child : ((Map<String, Object>) node).entrySet()) {
            if (!query.filtered || Objects.equals(query.equalTo, orderValue(query, child))) children.add(child);
        }
        Collections.sort(children, new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                int order = compareValues(orderValue(query, a), orderValue(query, b));
                return order != 0 ? order : KEY_ORDER.compare(a.getKey(), b.getKey());
            }
        });
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children) result.put(child.getKey(), child.getValue());
        return result.isEmpty() ? null : result;
    }

    private Object orderValue(Query query, Map.Entry<String, Object> child) {
        if (query.orderBy == null || Query.KEY.equals(query.orderBy)) return child.getKey();
        Object node = child.getValue();
        for (String key : parse(query.orderBy)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        // A child whose value at the order path is a map ranks as null here, so it sorts first;
        // Firebase sorts such object values last, after strings, by key.
        return node instanceof Map ? null : node;
    }

    /** Firebase value order: null, false, true, numbers, strings. */
    private static int compareValues(Object a, Object b) {
        int rank = Integer.compare(rank(a), rank(b));
        if (rank != 0) return rank;
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return (Boolean) value ? 2 : 1;
        if (value instanceof Number) return 3;
        return 4;
    }

    /** A copy of node with value at path; maps left empty disappear, as in Firebase. */
    @SuppressWarnings("unchecked")
    private static Object with(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) return value;
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) map.putAll((Map<String, Object>) node);
        String key = path.get(index);
        Object child = with(map.get(key), path, index + 1, value);
        if (child == null) map.remove(key); else map.put(key, child);
        return map.isEmpty() ? null : Collections.unmodifiableMap(map);
    }

    private static final class Registration {
        final Query query;
        final ValueEventListener listener;
        Object last;
        volatile boolean active = true;

        Registration(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }
}
