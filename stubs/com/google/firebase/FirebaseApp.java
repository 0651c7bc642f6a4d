// Stand-in for Firebase core (not served here): holds the application context that the other Firebase stand-ins read their local files from.
package com.google.firebase;

import android.content.Context;

import java.io.File;

/**
 * Set up once by FirebaseInitProvider when the app process starts, before Application.onCreate, as
 * the real library does.
 */
public class FirebaseApp {

    private static volatile FirebaseApp instance;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static FirebaseApp initializeApp(Context context) {
        FirebaseApp app = new FirebaseApp(context.getApplicationContext());
        instance = app;
        return app;
    }

    /**
     * Throws IllegalStateException before initializeApp, like the real library.
     */
    public static FirebaseApp getInstance() {
        FirebaseApp app = instance;
        if (app == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        return app;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Folder of the local files that stand for Firebase's servers: remote_config.json, firestore.json
     * and storage/.
     */
    public static File getLocalDataDir() {
        return new File(getInstance().getApplicationContext().getFilesDir(), "firebase");
    }
}
