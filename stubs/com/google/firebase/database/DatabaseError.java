// Stand-in for the Firebase Realtime Database SDK (not served here): a read that failed.
package com.google.firebase.database;

public class DatabaseError {

    DatabaseError() {
    }
}
