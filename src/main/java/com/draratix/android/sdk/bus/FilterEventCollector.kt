/*
 * Kotlin contract for a collector: start it with a listener and an optional identifier, and later
 * cancel it.
 */
package com.draratix.android.sdk.bus

/**
 * Collects bus events for one listener until cancelled.
 */
internal interface FilterEventCollector<T : BusEvent> {
    fun startCollecting(eventListener: SdkHolder<T>, identifier: String?)

    fun cancel()
}
