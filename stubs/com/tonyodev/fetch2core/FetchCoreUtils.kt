// Stand-in for the Fetch2 download library (com.tonyodev.fetch2core, not served): the temp
// directory of the downloads.
package com.tonyodev.fetch2core

import android.content.Context
import java.io.File

object FetchCoreUtils {
    fun tempDirectory(context: Context): String = File(context.filesDir, "fetchTemp").absolutePath
}
