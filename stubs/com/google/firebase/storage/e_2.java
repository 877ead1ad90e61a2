/*
 * Stand-in for the obfuscated com.google.firebase.storage.e_2 (FirebaseStorage): a small working
 * replacement that keeps each stored file, with its metadata beside it, under the app's files dir
 * (firebase_storage/<path>). f() is the instance, l() the root reference.
 */
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

import java.io.File;

public final class e_2 {
    private static final e_2 instance = new e_2();

    private e_2() {
    }

    public static e_2 f() {
        return instance;
    }

    public i_2 l() {
        return new i_2("");
    }

    static File root() {
        return new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), "firebase_storage");
    }
}
