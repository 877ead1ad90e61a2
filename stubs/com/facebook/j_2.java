/*
 * Stand-in for the obfuscated com.facebook.j_2 (the Facebook SDK's callback of a login): success,
 * cancel, or failure (a()).
 */
package com.facebook;

public interface j_2<T> {
    void onSuccess(T result);

    void onCancel();

    void a(FacebookException exception);
}
