// Stand-in for the Fetch2 download library (com.tonyodev.fetch2.fetch, not served): the downloader
// built from a namespace's parts. It hands all its work on to the replacement's downloader
// (Fetch.Impl.getInstance) for the same configuration.
package com.tonyodev.fetch2.fetch

import android.os.Handler
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration
import com.tonyodev.fetch2.database.FetchDatabaseManagerWrapper
import com.tonyodev.fetch2core.DefaultStorageResolver
import com.tonyodev.fetch2core.FetchLogger
import com.tonyodev.fetch2core.HandlerWrapper

class FetchImpl(
    val fetchConfiguration: FetchConfiguration,
    val handlerWrapper: HandlerWrapper,
    val uiHandler: Handler,
    val storageResolver: DefaultStorageResolver,
    val logger: FetchLogger,
    val listenerCoordinator: ListenerCoordinator,
    val fetchDatabaseManagerWrapper: FetchDatabaseManagerWrapper
) : Fetch by Fetch.Impl.getInstance(fetchConfiguration)
