/*
 * Stand-in for com.google.firebase.auth.FirebaseAuth: anonymous sign-in (signInAnonymously()). The first sign-in
 * makes a user id and keeps it in the app's files dir; later sign-ins give the same user. A test
 * makes the next sign-ins fail with failNext.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

public final class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private static int failures;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return instance;
    }

    /** Makes the next count sign-ins fail. */
    public static synchronized void failNext(int count) {
        failures = count;
    }

    /** Signs in anonymously; the task's result is the user id. */
    public Task<String> signInAnonymously() {
        synchronized (FirebaseAuth.class) {
            if (failures > 0) {
                failures--;
                return Tasks.forException(new IOException("sign-in failed: network error"));
            }
        }
        try {
            File file = uidFile();
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                // The id is a random UUID without dashes, where Firebase assigns ids on its
                // server.
                Files.write(file.toPath(), UUID.randomUUID().toString().replace("-", "").getBytes(StandardCharsets.UTF_8));
            }
            return Tasks.forResult(getUid());
        } catch (IOException | RuntimeException e) {
            return Tasks.forException(e);
        }
    }

    /** The signed-in user's id, or null before the first sign-in. */
    public String getUid() {
        try {
            File file = uidFile();
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static File uidFile() {
        return new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), "firebase_auth/uid");
    }
}
