/*
 * Stand-in for com.google.android.ump.FormError: a failed consent update or form load (the code
 * reads nothing from it).
 */
package com.google.android.ump;

/**
 * Lacks the SDK's getErrorCode and getMessage.
 */
public final class FormError {
    FormError() {
    }
}
