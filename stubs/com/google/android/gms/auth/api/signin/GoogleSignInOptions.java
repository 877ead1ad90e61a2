/*
 * Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInOptions (Google sign-in).
 */
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInOptions {
    /**
     * This stub holds no sign-in settings.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }
}
