package com.draratix.android.sdk.bus

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharedFlow

/**
 * Creates a FilterEventCollector with the specified flow and coroutine scope.
 */
internal fun <T : BusEvent> createFilterCollector(
    flow: SharedFlow<BusEvent>,
    scope: CoroutineScope
) = DefaultFilterEventCollector<T>(
    flow = flow,
    scope = scope
)
