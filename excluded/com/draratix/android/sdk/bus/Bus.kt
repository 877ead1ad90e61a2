/*
 * Sends parsed events to one shared flow per placement name. postUpdate turns an identifier and
 * raw data into a BusEvent through the supplied factory, inside a coroutine on the given scope.
 * Invalid events are logged; every other event is emitted to the flow that getFlow returns for
 * that placement.
 */
package com.draratix.android.sdk.bus

import com.draratix.android.sdk.core.js.JsEngine
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

internal class Bus<T>(
    val script: String,
    private val factoryMethod: (identifier: String, data: String) -> BusEvent,
    jsEngine: JsEngine,
    private val scope: CoroutineScope
) : CoroutineScope by scope {
    val engineId: String by lazy(BusEngineIdInitializer(jsEngine, this))
    private val placementFlows = mutableMapOf<String, MutableSharedFlow<BusEvent>>()

    fun getFlow(placementName: String): SharedFlow<BusEvent> {
        // Each placement name gets one flow, made on first request by getFlow or postUpdate, so
        // subscribers and posters share the same instance.
        return placementFlows.getOrPut(placementName) {
            // With no replay or buffer, an event emitted while nobody collects is dropped.
            MutableSharedFlow()
        }
    }

    fun postUpdate(placementName: String, identifier: String, data: String) {
        // This cast holds because every map entry is created by getFlow as a MutableSharedFlow.
        val eventFlow = getFlow(placementName) as MutableSharedFlow<BusEvent>
        launch {
            when (val event = factoryMethod(identifier, data)) {
                is BusEvent.InvalidEvent -> {
                    DraraTixLog.d(
                        "\n                Unknown parsing event:\n                  identifier: $identifier\n                  data:  $data\n                  message:  ${event.error}\n              "
                    )
                }
                else -> eventFlow.emit(event)
            }
        }
    }
}
