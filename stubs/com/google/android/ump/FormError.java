/*
 * Stand-in for com.google.android.ump.FormError: an error code and message.
 */
package com.google.android.ump;

public final class FormError {
    static final int INTERNET_ERROR = 2;
    static final int INVALID_OPERATION = 3;

    public final int errorCode;
    public final String message;

    FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }
}
