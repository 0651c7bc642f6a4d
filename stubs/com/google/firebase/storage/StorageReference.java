// Stand-in for Cloud Storage for Firebase (not served here): a file in a local bucket folder.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Equal references name the same file, so image caches can key on them.
 */
public class StorageReference {

    private final String bucket;
    private final String path;

    StorageReference(String bucket, String path) {
        this.bucket = bucket;
        String trimmed = path;
        while (trimmed.startsWith("/")) {
            trimmed = trimmed.substring(1);
        }
        this.path = trimmed;
    }

    public String getBucket() {
        return bucket;
    }

    /**
     * The object's path in its bucket, starting with "/".
     */
    public String getPath() {
        return "/" + path;
    }

    /**
     * A file: Uri of the local copy; the task fails when the file is not there.
     */
    public Task<Uri> getDownloadUrl() {
        File file = getLocalFile();
        if (!file.exists()) {
            return Tasks.forException(new FileNotFoundException("Object does not exist at location " + file));
        }
        return Tasks.forResult(Uri.fromFile(file));
    }

    File getLocalFile() {
        File bucketDir = new File(new File(FirebaseApp.getLocalDataDir(), "storage"), bucket);
        return new File(bucketDir, path);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof StorageReference)) {
            return false;
        }
        StorageReference reference = (StorageReference) other;
        return bucket.equals(reference.bucket) && path.equals(reference.path);
    }

    @Override
    public int hashCode() {
        return bucket.hashCode() * 31 + path.hashCode();
    }

    @Override
    public String toString() {
        return "gs://" + bucket + "/" + path;
    }
}
