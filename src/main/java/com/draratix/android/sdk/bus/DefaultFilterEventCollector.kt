package com.draratix.android.sdk.bus

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

/**
 * Defines a collector which collects from a flow filtering events based on the event identifier
 * * Events with a blank identifier are always collected.
 * * Other events are only collected when their identifier matches the specified identifier.
 */
internal class DefaultFilterEventCollector<T : BusEvent>(
    private val flow: SharedFlow<BusEvent>,
    private val scope: CoroutineScope,
) : FilterEventCollector<T>, CoroutineScope by scope {

    private var collectJob: Job? = null

    override fun startCollecting(
        eventListener: SdkHolder<T>,
        identifier: String?
    ) {
        collectJob = launch {
            // Events with a blank identifier reach every listener, so a null identifier matches
            // only blank ones.
            flow.collect { event ->
                if (event.identifier.isBlank() || event.identifier == identifier) {
                    // T is erased, so this cast is not checked here; a wrong subtype fails only
                    // where the listener uses it as T.
                    @Suppress("UNCHECKED_CAST")
                    eventListener.onEvent(event as T)
                }
            }
        }
    }

    override fun cancel() {
        collectJob?.cancel()
        // Cleared so that a later cancel does nothing.
        collectJob = null
    }
}
