// Stand-in for the Fetch2 download library (com.tonyodev.fetch2.database, not served): the wrapper
// around the download database.
package com.tonyodev.fetch2.database

class FetchDatabaseManagerWrapper(val fetchDatabaseManager: FetchDatabaseManagerImpl)
