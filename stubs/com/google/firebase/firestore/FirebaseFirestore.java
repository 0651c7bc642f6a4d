// Stand-in for Cloud Firestore (not served here): reads documents from a local JSON file into the asked classes.
package com.google.firebase.firestore;

import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * The database is files/firebase/firestore.json: an object whose keys are collection paths (for
 * example "CuratedShops" or "MarketingBanners/abc/banners") and whose values are objects of
 * documents by id. The file is read on each get, so changes to it show on the next query.
 */
public class FirebaseFirestore {

    private static final String TAG = "FirebaseFirestore";
    private static final String DATABASE_FILE = "firestore.json";

    private static volatile FirebaseFirestore instance;

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        if (instance == null) {
            synchronized (FirebaseFirestore.class) {
                if (instance == null) {
                    instance = new FirebaseFirestore();
                }
            }
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, normalizePath(collectionPath));
    }

    static String normalizePath(String path) {
        String normalized = path.trim();
        while (normalized.startsWith("/")) {
            normalized = normalized.substring(1);
        }
        while (normalized.endsWith("/")) {
            normalized = normalized.substring(0, normalized.length() - 1);
        }
        return normalized;
    }

    /**
     * The documents of one collection, or an empty object when the file or collection is missing.
     */
    JsonObject readCollection(String collectionPath) throws IOException {
        File file = new File(FirebaseApp.getLocalDataDir(), DATABASE_FILE);
        if (!file.exists()) {
            Log.d(TAG, "No local database at " + file);
            return new JsonObject();
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            JsonElement root = new JsonParser().parse(reader);
            JsonElement collection = root.isJsonObject() ? root.getAsJsonObject().get(collectionPath) : null;
            return collection != null && collection.isJsonObject() ? collection.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            throw new IOException("Unreadable local database " + file, e);
        }
    }
}
