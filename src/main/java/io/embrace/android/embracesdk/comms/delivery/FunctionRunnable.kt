package io.embrace.android.embracesdk.comms.delivery

/**
 * A Runnable which can be represented using a Kotlin function.
 */
private class FunctionRunnable(private val function: () -> Any) : Runnable {
    override fun run() {
        // The function's return value is discarded; exceptions propagate to the caller.
        function.invoke()
    }
}
