// Stand-in for the Fetch2 download library (com.tonyodev.fetch2.fetch, not served): the coordinator
// of one namespace's listeners. The replacement's downloader (Fetch.Impl) calls its listeners itself,
// so this only holds what it is built with.
package com.tonyodev.fetch2.fetch

import android.os.Handler
import com.tonyodev.fetch2.provider.DownloadProvider

class ListenerCoordinator(
    /** the group-info cache (the app's app.download.DownloadCache) */
    val groupInfoProvider: Any,
    val downloadProvider: DownloadProvider,
    val uiHandler: Handler
)
