// Stand-in for Fetch2's com.tonyodev.fetch2.provider.DownloadProvider (Fetch2 is not on Maven
// Central): the two look-ups app.download.DownloadCache calls, over the downloads it holds.
package com.tonyodev.fetch2.provider

import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.database.FetchDatabaseManagerWrapper

open class DownloadProvider {
    val downloads = ArrayList<Download>()

    constructor()

    /** Over a namespace's download database (the replacement keeps the downloads here). */
    constructor(fetchDatabaseManagerWrapper: FetchDatabaseManagerWrapper)

    open fun getByGroup(group: Int): List<Download> = downloads.filter { it.group == group }

    /** The group's downloads, with [download] in place of the stored one with the same id. */
    open fun getByGroupReplace(groupId: Int, download: Download): List<Download> =
        getByGroup(groupId).map { if (it.id == download.id) download else it }
}
