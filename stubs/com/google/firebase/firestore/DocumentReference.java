// Stand-in for Cloud Firestore (not served here): one document in the local database file.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;

import java.io.IOException;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String collectionPath;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collectionPath, String id) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.id = id;
    }

    /**
     * A missing document gives a snapshot for which exists() is false, as in the real library.
     */
    public Task<DocumentSnapshot> get() {
        try {
            JsonElement data = firestore.readCollection(collectionPath).get(id);
            return Tasks.forResult(new DocumentSnapshot(id,
                    data != null && data.isJsonObject() ? data.getAsJsonObject() : null));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }
}
