// Stand-in for the Fetch2 download library (com.tonyodev.fetch2.util, not served): the defaults a
// configuration starts from.
package com.tonyodev.fetch2.util

import com.tonyodev.fetch2.HttpUrlConnectionDownloader
import com.tonyodev.fetch2core.FetchLogger

object Defaults {
    val downloadClient = HttpUrlConnectionDownloader()
    val logger = FetchLogger()
    /** downloads run at once per namespace */
    val fetchConfig = 1
}
