// Stand-in for the Firebase Realtime Database SDK (not served here): a path in the local JSON tree.
package com.google.firebase.database;

public class DatabaseReference extends Query {

    DatabaseReference(String path) {
        super(path, null, null);
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(mPath + "/" + path);
    }
}
