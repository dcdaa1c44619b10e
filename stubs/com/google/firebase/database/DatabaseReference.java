// Stand-in for the Firebase Realtime Database's DatabaseReference: a location in the in-memory tree
// (Repo). Writes map objects through ClassMapper; ServerValue.TIMESTAMP becomes the time of the
// write.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(List<String> path) {
        super(Collections.unmodifiableList(path), null, false, null);
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(Repo.parse(pathString));
        return new DatabaseReference(childPath);
    }

    /**
     * Returns nothing, unlike Firebase, whose setValue gives a Task.
     */
    public void setValue(Object value) {
        Repo.get().update(path, Collections.singletonMap(Collections.<String>emptyList(), ClassMapper.serialize(value)));
    }

    public void updateChildren(Map<String, Object> children) {
        Map<List<String>, Object> writes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children.entrySet()) {
            writes.put(Repo.parse(child.getKey()), ClassMapper.serialize(child.getValue()));
        }
        Repo.get().update(path, writes);
    }

    public void removeValue() {
        setValue(null);
    }
}
