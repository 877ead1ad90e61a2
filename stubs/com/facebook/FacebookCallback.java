/*
 * Stand-in for com.facebook.FacebookCallback (the Facebook SDK's callback of a login): success,
 * cancel, or error.
 */
package com.facebook;

public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException exception);
}
