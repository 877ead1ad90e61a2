/*
 * Checks the parse functions that turn one bus JSON message into an event. Each function looks for
 * its own top-level key, passes the identifier and the inner fields to a factory lambda, and
 * returns that lambda's result. The lambdas here return strings, so each check shows which values
 * reached the factory. A missing top-level key gives null, while a present key that lacks a
 * required inner field throws JSONException.
 */
package com.draratix.android.sdk.bus

import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class EventParserTest {
    private fun json(text: String) = JSONObject(text)

    @Test
    fun eachParserBuildsItsEventWhenItsKeyIsPresent() {
        // captureImage needs no inner object: any value under the key, here 0, counts as present.
        assertEquals("id", parseCaptureImage("id", json("""{"captureImage":0}""")) { it })
        assertEquals("id:boom", parseDisplayError("id", json("""{"onDisplayError":{"errorMessage":"boom"}}""")) { i, e -> "$i:$e" })
        assertEquals("d", parseCalendarEvent("id", json("""{"createCalendarEvent":{"data":"d"}}""")) { _, d -> d })
        // The permissions array reaches the factory as a list, printed "[a, b]", and permissionId
        // as the number 7.
        assertEquals("[a, b]/7", parsePermissionRequest("id", json("""{"permissionRequest":{"permissions":["a","b"],"permissionId":7}}""")) { _, p, r -> "$p/$r" })
        // body is optional, and without it the result is just "m:".
        assertEquals("m:", parseAppJsEvent("id", json("""{"appJSEvent":{"method":"m"}}""")) { _, m, b -> "$m:$b" })
        assertEquals("inst", parseShowDraraTixBrowser("id", json("""{"showDraraTixBrowser":{"instanceId":"inst"}}""")) { _, d -> d })
        assertEquals("u1", parseShowNativeBrowser("id", json("""{"showNativeBrowser":{"url":"u1"}}""")) { _, u -> u })
        assertEquals("u2", parseOpenOutsideApplication("id", json("""{"openOutsideApplication":{"url":"u2"}}""")) { _, u -> u })
        assertEquals("u3", parseStorePicture("id", json("""{"storePicture":{"url":"u3"}}""")) { _, u -> u })
    }

    @Test
    fun anAbsentKeyGivesNull() {
        val other = json("""{"other":{}}""")
        assertNull(parseCaptureImage("id", other) { it })
        assertNull(parseDisplayError("id", other) { i, _ -> i })
        assertNull(parseCalendarEvent("id", other) { i, _ -> i })
        assertNull(parsePermissionRequest("id", other) { i, _, _ -> i })
        assertNull(parseAppJsEvent("id", other) { i, _, _ -> i })
        assertNull(parseShowDraraTixBrowser("id", other) { i, _ -> i })
        assertNull(parseShowNativeBrowser("id", other) { i, _ -> i })
        assertNull(parseOpenOutsideApplication("id", other) { i, _ -> i })
        assertNull(parseStorePicture("id", other) { i, _ -> i })
    }

    @Test
    fun aMissingInnerFieldThrows() {
        // A permissionRequest that has permissions but no permissionId throws, and so does an
        // appJSEvent that has a body but no method.
        val cases = listOf<() -> Any?>(
            { parseDisplayError("id", json("""{"onDisplayError":{}}""")) { i, _ -> i } },
            { parseCalendarEvent("id", json("""{"createCalendarEvent":{}}""")) { i, _ -> i } },
            { parsePermissionRequest("id", json("""{"permissionRequest":{"permissions":[]}}""")) { i, _, _ -> i } },
            { parseAppJsEvent("id", json("""{"appJSEvent":{"body":"b"}}""")) { i, _, _ -> i } },
            { parseShowDraraTixBrowser("id", json("""{"showDraraTixBrowser":{}}""")) { i, _ -> i } },
            { parseShowNativeBrowser("id", json("""{"showNativeBrowser":{}}""")) { i, _ -> i } },
            { parseOpenOutsideApplication("id", json("""{"openOutsideApplication":{}}""")) { i, _ -> i } },
            { parseStorePicture("id", json("""{"storePicture":{}}""")) { i, _ -> i } },
        )
        // Each case must throw JSONException. A case that returns instead throws an AssertionError
        // naming its index, which the catch does not take, so the test fails.
        cases.forEachIndexed { index, case ->
            try {
                case()
                throw AssertionError("case $index did not throw")
            } catch (expected: JSONException) {
            }
        }
    }
}
