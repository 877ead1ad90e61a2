/*
 * Stand-in for com.google.firebase.firestore.CollectionReference: reads every document of a
 * collection.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CollectionReference {
    private final String path;

    CollectionReference(String path) {
        this.path = path;
    }

    /**
     * This stub reads .doc files from a local folder right away, sorted by name, unlike Firestore,
     * which fetches from its backend asynchronously.
     */
    public Task<QuerySnapshot> get() {
        try {
            FirebaseFirestore.checkOnline();
            List<DocumentSnapshot> documents = new ArrayList<>();
            File[] files = new File(FirebaseFirestore.root(), path).listFiles((dir, name) -> name.endsWith(".doc"));
            if (files != null) {
                Arrays.sort(files);
                for (File file : files) {
                    documents.add(DocumentReference.read(file));
                }
            }
            return Tasks.forResult(new QuerySnapshot(documents));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
