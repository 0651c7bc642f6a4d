// Stand-in for Cloud Storage for Firebase (not served here): hands out references to local files.
package com.google.firebase.storage;

import android.net.Uri;

import java.util.List;

/**
 * A bucket is the folder files/firebase/storage/<bucket>; "default" is the app's own bucket.
 */
public class FirebaseStorage {

    static final String DEFAULT_BUCKET = "default";

    private static volatile FirebaseStorage instance;

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        if (instance == null) {
            synchronized (FirebaseStorage.class) {
                if (instance == null) {
                    instance = new FirebaseStorage();
                }
            }
        }
        return instance;
    }

    /**
     * A path in the default bucket, e.g. "images/banner.png".
     */
    public StorageReference getReference(String location) {
        return new StorageReference(DEFAULT_BUCKET, location);
    }

    /**
     * Takes "gs://bucket/path" or a download URL
     * "https://firebasestorage.googleapis.com/v0/b/bucket/o/encoded%2Fpath?...". Anything else throws
     * IllegalArgumentException, as in the real library.
     */
    public StorageReference getReferenceFromUrl(String fullUrl) {
        Uri uri = Uri.parse(fullUrl);
        String scheme = uri.getScheme();
        if ("gs".equalsIgnoreCase(scheme) && uri.getAuthority() != null) {
            return new StorageReference(uri.getAuthority(), uri.getPath() != null ? uri.getPath() : "");
        }
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            List<String> segments = uri.getPathSegments();
            // Path segments come decoded, so "encoded%2Fpath" arrives as "encoded/path".
            if (segments.size() >= 5 && "v0".equals(segments.get(0)) && "b".equals(segments.get(1))
                    && "o".equals(segments.get(3))) {
                return new StorageReference(segments.get(2), segments.get(4));
            }
        }
        throw new IllegalArgumentException("The storage Uri could not be parsed: " + fullUrl);
    }
}
