// Stand-in for the Fetch2 download library (com.tonyodev.fetch2.fetch, not served): the registry of
// the parts built per namespace (the holder kept for reuse, the modules handed to one downloader).
package com.tonyodev.fetch2.fetch

import android.os.Handler
import android.os.Looper
import com.tonyodev.fetch2.FetchConfiguration
import com.tonyodev.fetch2.database.FetchDatabaseManagerWrapper
import com.tonyodev.fetch2.provider.DownloadProvider
import com.tonyodev.fetch2core.DefaultStorageResolver
import com.tonyodev.fetch2core.HandlerWrapper

object FetchModulesBuilder {
    val lock = Any()
    val instances = mutableMapOf<String, Holder>()
    val mainHandler = Handler(Looper.getMainLooper())

    class Holder(
        val threadPool: HandlerWrapper,
        val databaseManager: FetchDatabaseManagerWrapper,
        val repository: DownloadProvider,
        val downloadCache: Any,
        val handler: Handler,
        val store: DefaultStorageResolver,
        val downloader: ListenerCoordinator,
        val listener: Any?
    )

    class Modules(
        val requestContext: FetchConfiguration,
        val threadPool: HandlerWrapper,
        val databaseManager: FetchDatabaseManagerWrapper,
        val repository: DownloadProvider,
        val downloadCache: Any,
        val handler: Handler,
        val storage: DefaultStorageResolver,
        val downloader: ListenerCoordinator
    ) {
        /** the namespace's network watcher; the replacement has none */
        val listener: Any? = null
    }
}
