/*
 * Writes the given text as the only file in the cache directory's sample_omsdk folder, deleting
 * earlier cached files first.
 */
package com.draratix.android.sdk.om

import android.content.Context
import com.draratix.android.sdk.utility.DraraTixLog
import java.io.File

internal class PutFileToDiskAction(
    private val context: Context,
    private val fileName: String,
    private val content: String
) {

    fun execute() {
        val omSdkDir = File("${context.cacheDir.absolutePath}/sample_omsdk/")
        // Only one cached copy is kept, so old contents are wiped first
        if (omSdkDir.exists()) {
            DraraTixLog.d("Cleaning cache directory successful = ${omSdkDir.deleteRecursively()}")
        }
        // mkdir creates only this last level; if it fails, the write below throws.
        omSdkDir.mkdir()
        // writeText replaces any existing content and uses UTF-8 by default.
        File(omSdkDir, fileName).writeText(content)
    }
}
