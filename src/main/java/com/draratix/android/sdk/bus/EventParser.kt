/*
 * Each helper checks a JSONObject for one top-level key. If the key is present, it reads that
 * key's fields and passes them, with the identifier, to a caller-supplied constructor. If the key
 * is missing, it returns null without calling the constructor, so a caller can try helpers in turn
 * until one gives a non-null result. Fields under a present key are read with getJSONObject,
 * getString and getInt, which throw JSONException when a field is absent. Only the appJSEvent body
 * falls back to a default.
 */
package com.draratix.android.sdk.bus

import org.json.JSONObject

internal fun <T> parseCaptureImage(
    identifier: String,
    jsonObject: JSONObject,
    constructor: (identifier: String) -> T?
): T? {
    // Only the presence of the key matters here; its value is never read.
    return if (jsonObject.has("captureImage")) {
        constructor(identifier)
    } else {
        null
    }
}

internal fun <T> parseDisplayError(
    identifier: String,
    jsonObject: JSONObject,
    constructor: (identifier: String, error: String) -> T?
): T? {
    return if (jsonObject.has("onDisplayError")) {
        // Only errorMessage inside onDisplayError reaches the constructor; any other fields are
        // ignored.
        val error = jsonObject.getJSONObject("onDisplayError").getString("errorMessage")
        constructor(identifier, error)
    } else {
        null
    }
}

internal fun <T> parseCalendarEvent(
    identifier: String,
    jsonObject: JSONObject,
    constructor: (identifier: String, calendarEventData: String) -> T?
): T? {
    return if (jsonObject.has("createCalendarEvent")) {
        val data = jsonObject.getJSONObject("createCalendarEvent").getString("data")
        constructor(identifier, data)
    } else {
        null
    }
}

internal fun <T> parsePermissionRequest(
    identifier: String,
    jsonObject: JSONObject,
    constructor: (identifier: String, permissions: List<String>, reqId: Int) -> T?
): T? {
    return if (jsonObject.has("permissionRequest")) {
        // For example, {"permissionRequest":{"permissions":["a","b"],"permissionId":7}} yields
        // (identifier, [a, b], 7).
        val permissionsJson = jsonObject.getJSONObject("permissionRequest").getJSONArray("permissions")
        val permissions = arrayListOf<String>()
        for (i in 0 until permissionsJson.length()) {
            permissions.add(permissionsJson.getString(i))
        }
        constructor(
            identifier,
            permissions,
            jsonObject.getJSONObject("permissionRequest").getInt("permissionId")
        )
    } else {
        null
    }
}

internal fun <T> parseAppJsEvent(
    identifier: String,
    jsonObject: JSONObject,
    constructor: (identifier: String, eventName: String, data: String) -> T?
): T? {
    return if (jsonObject.has("appJSEvent")) {
        val innerJSONObject = jsonObject.getJSONObject("appJSEvent")
        val eventName = innerJSONObject.getString("method")
        // A missing body becomes an empty string instead of throwing.
        val data = innerJSONObject.optString("body", "")
        constructor(identifier, eventName, data)
    } else {
        null
    }
}

internal fun <T> parseShowDraraTixBrowser(
    identifier: String,
    jsonObject: JSONObject,
    constructor: (identifier: String, dest: String) -> T?
): T? {
    return if (jsonObject.has("showDraraTixBrowser")) {
        // The instanceId field, not a URL, is what gets passed as dest.
        val dest = jsonObject.getJSONObject("showDraraTixBrowser").getString("instanceId")
        constructor(identifier, dest)
    } else {
        null
    }
}

internal fun <T> parseShowNativeBrowser(
    identifier: String,
    jsonObject: JSONObject,
    constructor: (identifier: String, url: String) -> T?
): T? {
    return if (jsonObject.has("showNativeBrowser")) {
        val url = jsonObject.getJSONObject("showNativeBrowser").getString("url")
        constructor(identifier, url)
    } else {
        null
    }
}

internal fun <T> parseOpenOutsideApplication(
    identifier: String,
    jsonObject: JSONObject,
    constructor: (identifier: String, url: String) -> T?
): T? {
    return if (jsonObject.has("openOutsideApplication")) {
        // This reads the same url field as showNativeBrowser; only the top-level key tells the two
        // apart.
        val url = jsonObject.getJSONObject("openOutsideApplication").getString("url")
        constructor(identifier, url)
    } else {
        null
    }
}

internal fun <T> parseStorePicture(
    identifier: String,
    jsonObject: JSONObject,
    constructor: (identifier: String, url: String) -> T?
): T? {
    return if (jsonObject.has("storePicture")) {
        val url = jsonObject.getJSONObject("storePicture").getString("url")
        constructor(identifier, url)
    } else {
        null
    }
}
