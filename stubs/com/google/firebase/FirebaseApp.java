// Stand-in for Firebase's FirebaseApp: the default app of this process. Database, Auth and Storage
// keep their state per app, so an app initialised from another Application (a new process under
// test) starts with empty state.
package com.google.firebase;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class FirebaseApp {

    private static FirebaseApp instance;

    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Here a new application context replaces the app; Firebase keeps returning the first one.
        if (instance == null || instance.context != app) {
            instance = new FirebaseApp(app);
        }
        return instance;
    }

    public static synchronized FirebaseApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process. "
                    + "Make sure to call FirebaseApp.initializeApp(Context) first.");
        }
        return instance;
    }

    public static synchronized List<FirebaseApp> getApps(Context context) {
        return instance == null ? Collections.<FirebaseApp>emptyList() : Collections.singletonList(instance);
    }

    public Context getApplicationContext() {
        return context;
    }
}
