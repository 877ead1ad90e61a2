package com.draratix.android.sdk.bus

/**
 * Super class for all event bus messages
 */
open class BusEvent(
    val identifier: String
) {
    /**
     * Produced for data that could not be parsed; Bus logs these and never emits them.
     */
    data class InvalidEvent(val id: String, val error: String) : BusEvent(id)
}
