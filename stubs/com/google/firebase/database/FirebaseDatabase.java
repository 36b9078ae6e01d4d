// Stand-in for the Firebase Realtime Database SDK (not served here): reads the JSON tree of
// <stubs.data>/database.json (system property stubs.data, default "stubs/data").
package com.google.firebase.database;

import java.io.File;

public class FirebaseDatabase {
    private static FirebaseDatabase sInstance;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseDatabase();
        }
        return sInstance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    static File file() {
        return new File(System.getProperty("stubs.data", "stubs/data"), "database.json");
    }
}
