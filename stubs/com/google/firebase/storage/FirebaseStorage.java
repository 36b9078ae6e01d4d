// Stand-in for the Firebase Storage SDK (not served here): references name files under
// <stubs.data>/storage/ (system property stubs.data, default "stubs/data").
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {
    private static FirebaseStorage sInstance;

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseStorage();
        }
        return sInstance;
    }

    public StorageReference getReference() {
        return new StorageReference(new File(System.getProperty("stubs.data", "stubs/data"), "storage"), "");
    }
}
