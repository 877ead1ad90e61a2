/*
 * Stand-in for com.google.firebase.storage.FirebaseStorage: a small working replacement that keeps
 * each stored file, with its metadata beside it, under the app's files dir (firebase_storage/<path>).
 */
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

import java.io.File;

public final class FirebaseStorage {
    private static final FirebaseStorage instance = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    static File root() {
        return new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), "firebase_storage");
    }
}
