/*
 * Stand-in for com.google.android.gms.auth.api.signin.GoogleSignIn (Google sign-in): the client.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    /**
     * This stub ignores the activity and options.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }
}
