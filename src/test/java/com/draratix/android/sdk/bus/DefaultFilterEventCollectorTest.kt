/*
 * Checks the filter collector made by createFilterCollector. Events reach the holder when their
 * identifier is blank or equals the one given to startCollecting. After cancel nothing more is
 * delivered, and calling cancel twice does not throw.
 */
package com.draratix.android.sdk.bus

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DefaultFilterEventCollectorTest {
    @Test
    fun collectsBlankAndMatchingIdentifiersUntilCancelled() = runBlocking {
        val flow = MutableSharedFlow<BusEvent>()
        // Unconfined runs the collector inline inside emit, so seen is already up to date when
        // emit returns.
        val scope = CoroutineScope(coroutineContext + Dispatchers.Unconfined)
        val seen = mutableListOf<String>()
        val collector = createFilterCollector<BusEvent>(flow, scope)
        collector.startCollecting(object : SdkHolder<BusEvent> {
            override fun onEvent(event: BusEvent) {
                seen.add(event.identifier)
            }
        }, "mine")
        // emit on a MutableSharedFlow with no replay drops events while nobody subscribes, so the
        // test yields until the collector has subscribed.
        while (flow.subscriptionCount.value == 0) yield()

        flow.emit(BusEvent("mine"))
        flow.emit(BusEvent("other"))
        // " " is blank, so it passes the filter even though it is not "mine".
        flow.emit(BusEvent.InvalidEvent(" ", "bad"))
        collector.cancel()
        collector.cancel()
        flow.emit(BusEvent("mine"))

        // "other" is filtered out, and the emit after cancel is never seen.
        assertEquals(listOf("mine", " "), seen)
    }
}
