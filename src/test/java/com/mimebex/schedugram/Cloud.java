package com.mimebex.schedugram;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.Function;

/** Reads what the app stored in the Firebase stand-in, as the app's own single-value reads see it. */
public final class Cloud {

    private Cloud() {
    }

    /** The value at path, null when nothing is there. */
    public static Object cloud(String path) {
        return read(path, DataSnapshot::getValue);
    }

    /** The value at path mapped to type, null when nothing is there. */
    public static <T> T cloud(String path, Class<T> type) {
        return read(path, snapshot -> snapshot.getValue(type));
    }

    private static <T> T read(String path, Function<DataSnapshot, T> read) {
        // A one-slot array lets the listener, an inner class, store its result.
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = read.apply(snapshot);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Runs the queued callback. If it never ran or was cancelled, the result stays null.
        ShadowLooper.idleMainLooper();
        // This cast is unchecked, so a wrong type shows up only where the caller uses the value.
        @SuppressWarnings("unchecked") T result = (T) value[0];
        return result;
    }
}
