/*
 * Stand-in for com.google.firebase.firestore.FirebaseFirestore: a small working replacement that
 * keeps each document as a file under the app's files dir (firestore/<path>.doc). A test makes the
 * next reads or writes fail with failNext.
 */
package com.google.firebase.firestore;

import com.google.firebase.FirebaseApp;

import java.io.File;
import java.io.IOException;

public final class FirebaseFirestore {
    private static final FirebaseFirestore instance = new FirebaseFirestore();
    private static int failures;

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return instance;
    }

    /** Makes the next count reads or writes fail. */
    public static synchronized void failNext(int count) {
        failures = count;
    }

    /** A document by its slash-separated path, such as "users/abc". */
    public DocumentReference document(String path) {
        // Takes any path, unlike Firestore, which throws IllegalArgumentException unless the path
        // has an even number of segments.
        return new DocumentReference(path);
    }

    /** A collection by its slash-separated path. */
    public CollectionReference collection(String path) {
        return new CollectionReference(path);
    }

    static File root() {
        return new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), "firestore");
    }

    static synchronized void checkOnline() throws IOException {
        if (failures > 0) {
            failures--;
            throw new IOException("firestore unavailable");
        }
    }
}
