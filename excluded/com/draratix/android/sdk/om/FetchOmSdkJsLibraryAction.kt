/*
 * Loads the measurement script, preferring a cached copy in the app cache directory and otherwise
 * downloading it through the controller's network controller and caching it. The cache key is the
 * URL's last path segment, and any failed download yields null.
 */
package com.draratix.android.sdk.om

import android.content.Context
import com.draratix.android.sdk.network.NetworkResult
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.withContext

internal class FetchOmSdkJsLibraryAction(
    private val url: String,
    private val controller: DefaultOpenMeasurementController,
    private val context: Context
) {

    suspend fun execute(): String? {
        // For example a/b/lib.js gives lib.js; a URL with no slash uses the whole string.
        val saveName = url.substringAfterLast("/")
        val cachedFile = withContext(controller.ioDispatcher) { OpenFileAction(context, saveName).execute() }

        if (cachedFile.exists()) {
            // A cached file is returned as-is, without contacting the network.
            return cachedFile.readText()
        }

        return when (val networkResult = controller.networkController.get(url)) {
            is NetworkResult.NetworkSuccess -> {
                // The success data is cast to String; any other type throws ClassCastException
                // here.
                val omSdkJs = networkResult.data as String
                // Writing wipes the cache folder first, so only this script stays cached.
                withContext(controller.ioDispatcher) { PutFileToDiskAction(context, saveName, omSdkJs).execute() }
                omSdkJs
            }
            else -> {
                DraraTixLog.e("Error with network call to fetch OM SDK js library. $url")
                null
            }
        }
    }
}
