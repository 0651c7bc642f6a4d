// Stand-in for Cloud Firestore (not served here): a collection in the local database file.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollectionReference {

    private final FirebaseFirestore firestore;
    private final String path;

    CollectionReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(firestore, path, FirebaseFirestore.normalizePath(documentPath));
    }

    /**
     * Every document of the collection, in file order; a read error fails the task.
     */
    public Task<QuerySnapshot> get() {
        try {
            JsonObject documents = firestore.readCollection(path);
            List<QueryDocumentSnapshot> snapshots = new ArrayList<>();
            for (Map.Entry<String, JsonElement> entry : documents.entrySet()) {
                if (entry.getValue().isJsonObject()) {
                    snapshots.add(new QueryDocumentSnapshot(entry.getKey(), entry.getValue().getAsJsonObject()));
                }
            }
            return Tasks.forResult(new QuerySnapshot(snapshots));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }
}
