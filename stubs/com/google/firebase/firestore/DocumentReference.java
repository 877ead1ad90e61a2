/*
 * Stand-in for com.google.firebase.firestore.DocumentReference: writes and reads one document file.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

public final class DocumentReference {
    private final String path;

    DocumentReference(String path) {
        this.path = path;
    }

    /** Replaces the document with the given fields. */
    public Task<Void> set(Map<String, Object> data) {
        try {
            FirebaseFirestore.checkOnline();
            File file = file();
            file.getParentFile().mkdirs();
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
                // Field values must be Serializable or the write fails, a limit Firestore does not
                // have.
                out.writeObject(new HashMap<>(data));
            }
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public Task<DocumentSnapshot> get() {
        try {
            FirebaseFirestore.checkOnline();
            return Tasks.forResult(read(file()));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    private File file() {
        return new File(FirebaseFirestore.root(), path + ".doc");
    }

    @SuppressWarnings("unchecked")
    static DocumentSnapshot read(File file) throws Exception {
        String id = file.getName().substring(0, file.getName().length() - ".doc".length());
        if (!file.exists()) {
            return new DocumentSnapshot(id, null);
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return new DocumentSnapshot(id, (Map<String, Object>) in.readObject());
        }
    }
}
