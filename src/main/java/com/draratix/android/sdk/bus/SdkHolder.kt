/*
 * Declares the one-method sink that a collector calls with each event it lets through.
 */
package com.draratix.android.sdk.bus

/**
 * Receives the events that a collector lets through.
 */
internal interface SdkHolder<T> {
    fun onEvent(event: T)
}
