// Stand-in for the Firebase Storage SDK (not served here): a path to a file under <stubs.data>/storage/.
package com.google.firebase.storage;

import java.io.File;

public class StorageReference {
    private final File mRoot;
    private final String mPath;

    StorageReference(File root, String path) {
        mRoot = root;
        mPath = path;
    }

    public StorageReference child(String path) {
        StringBuilder joined = new StringBuilder(mPath);
        for (String part : path.split("/")) {
            if (!part.isEmpty()) joined.append('/').append(part);
        }
        return new StorageReference(mRoot, joined.toString());
    }

    /** The local file this reference names (the stand-in's way to download it). */
    public File getFile() {
        return new File(mRoot, mPath);
    }
}
