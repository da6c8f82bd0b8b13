// Stand-in for the Fetch2 download library (com.tonyodev.fetch2.database, not served): the download
// database. The replacement keeps its downloads in memory, so this only holds what it is built with.
package com.tonyodev.fetch2.database

import android.content.Context
import com.tonyodev.fetch2.database.migration.Migration
import com.tonyodev.fetch2.fetch.LiveSettings
import com.tonyodev.fetch2core.DefaultStorageResolver
import com.tonyodev.fetch2core.FetchLogger

class FetchDatabaseManagerImpl(
    val context: Context,
    val logger: FetchLogger,
    val migrations: Array<Migration>,
    val liveSettings: LiveSettings,
    val storageResolver: DefaultStorageResolver
)
