// Stand-in for Firebase Storage's FirebaseStorage: buckets are folders on this machine, under the
// folder named by the system property "firebase.storage.dir" (default: firebase-storage in the
// app's files dir); gs://<bucket>/<path> is the file <dir>/<bucket>/<path>.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.firebase.FirebaseApp;

import java.io.File;

public class FirebaseStorage {

    private final FirebaseApp app;

    private FirebaseStorage(FirebaseApp app) {
        this.app = app;
    }

    public static FirebaseStorage getInstance() {
        return new FirebaseStorage(FirebaseApp.getInstance());
    }

    public StorageReference getReferenceFromUrl(String url) {
        Uri uri = Uri.parse(url);
        if (!"gs".equals(uri.getScheme()) || uri.getAuthority() == null) {
            throw new IllegalArgumentException("The storage Uri could not be parsed: " + url);
        }
        String path = uri.getPath() == null ? "" : uri.getPath();
        return new StorageReference(new File(bucketsDir(), uri.getAuthority()), path);
    }

    private File bucketsDir() {
        String dir = System.getProperty("firebase.storage.dir");
        return dir != null ? new File(dir) : new File(app.getApplicationContext().getFilesDir(), "firebase-storage");
    }
}
