/*
 * Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInClient (Google sign-in):
 * signing out always succeeds.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignInClient {
    GoogleSignInClient() {
    }

    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
