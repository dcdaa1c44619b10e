// Stand-in for Firebase Storage's StorageReference: an object path in a bucket folder (see
// FirebaseStorage). putFile copies a local file into the bucket folder; getFile copies the object
// to the given file. Each fails when its source file is not there.
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {

    private final File bucket;
    private final String path;

    StorageReference(File bucket, String path) {
        this.bucket = bucket;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String joined = (path + "/" + pathString).replaceAll("/+", "/");
        return new StorageReference(bucket, joined.startsWith("/") ? joined.substring(1) : joined);
    }

    public UploadTask putFile(Uri uri) {
        UploadTask task = new UploadTask();
        // The copy runs before the task is returned, unlike Firebase, which transfers in the
        // background.
        try {
            copy(new File(uri.getPath()), new File(bucket, path), "File not found: " + uri);
            task.setResult(new UploadTask.TaskSnapshot());
        } catch (IOException e) {
            task.setException(e);
        }
        return task;
    }

    public FileDownloadTask getFile(File destination) {
        FileDownloadTask task = new FileDownloadTask();
        try {
            copy(new File(bucket, path), destination, "Object does not exist at location.");
            task.setResult(new FileDownloadTask.TaskSnapshot());
        } catch (IOException e) {
            task.setException(e);
        }
        return task;
    }

    private static void copy(File source, File destination, String missing) throws IOException {
        if (!source.isFile()) throw new FileNotFoundException(missing);
        File parent = destination.getAbsoluteFile().getParentFile();
        if (parent != null) parent.mkdirs();
        Files.copy(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
