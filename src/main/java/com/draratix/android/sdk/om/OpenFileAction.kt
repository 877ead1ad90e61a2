/*
 * Builds, without touching disk, the File for a cached script name inside the cache directory's
 * sample_omsdk folder.
 */
package com.draratix.android.sdk.om

import android.content.Context
import java.io.File

internal class OpenFileAction(private val context: Context, private val fileName: String) {

    fun execute(): File {
        return File("${context.cacheDir.absolutePath}/sample_omsdk/$fileName")
    }
}
