/*
 * Checks that a second PutFileToDiskAction write replaces the first. It expects a single file at
 * sample_omsdk/omsdk.js under the cache directory, which OpenFileAction resolves and reads back.
 */
package com.draratix.android.sdk.om

import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FileActionsTest {
    @Test
    fun writesOneCopyAndOpensItBack() {
        val context = RuntimeEnvironment.getApplication()
        PutFileToDiskAction(context, "old.js", "old").execute()
        PutFileToDiskAction(context, "omsdk.js", "new contents").execute()

        assertEquals("new contents", OpenFileAction(context, "omsdk.js").execute().readText())
        // The earlier old.js is gone, yet OpenFileAction still returns a File for it, just one
        // that does not exist.
        assertFalse(OpenFileAction(context, "old.js").execute().exists())
        assertEquals(File(context.cacheDir, "sample_omsdk/omsdk.js"), OpenFileAction(context, "omsdk.js").execute())
    }
}
