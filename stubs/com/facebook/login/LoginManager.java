/*
 * Stand-in for com.facebook.login.LoginManager (Facebook SDK): a login succeeds at once with a new
 * token, unless a test has made the next one fail (failNext) or be cancelled (cancelNext).
 */
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.FacebookCallback;

import java.util.UUID;

public final class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private static String failure;
    private static boolean cancel;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return instance;
    }

    public static synchronized void failNext(String message) {
        failure = message;
    }

    public static synchronized void cancelNext() {
        cancel = true;
    }

    /** Logs in and hands the outcome to the callback. */
    public void logIn(Activity activity, FacebookCallback<LoginResult> callback) {
        // The SDK answers a login later, through a CallbackManager once the login activity
        // returns; here the callback runs at once on the caller's thread, before logIn returns.
        String message;
        boolean cancelled;
        synchronized (LoginManager.class) {
            message = failure;
            cancelled = cancel;
            failure = null;
            cancel = false;
        }
        if (activity == null) {
            callback.onError(new FacebookException("no activity"));
        } else if (message != null) {
            callback.onError(new FacebookException(message));
        } else if (cancelled) {
            callback.onCancel();
        } else {
            callback.onSuccess(new LoginResult(new AccessToken(UUID.randomUUID().toString())));
        }
    }
}
