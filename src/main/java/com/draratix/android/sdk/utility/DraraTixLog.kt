/*
 * Sends the SDK's debug messages to Logcat at debug level, always under one fixed tag.
 */
package com.draratix.android.sdk.utility

import android.util.Log

/**
 * The SDK's log, written to android.util.Log under one tag.
 */
internal object DraraTixLog {
    private const val TAG = "DraraTix"

    fun d(message: String) {
        Log.d(TAG, message)
    }
}
