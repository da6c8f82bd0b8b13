// Stand-in for Fetch2's com.tonyodev.fetch2.model.FetchGroupInfo (Fetch2 is not on Maven
// Central): holds the latest downloads of a group, as app.download.DownloadCache updates them.
package com.tonyodev.fetch2.model

import com.tonyodev.fetch2.Download

class FetchGroupInfo {
    var reason: Int = 0
    var downloads: List<Download> = emptyList()
    var triggerDownload: Download? = null

    fun update(reason: Int, downloads: List<Download>, triggerDownload: Download?) {
        this.reason = reason
        this.downloads = downloads
        this.triggerDownload = triggerDownload
    }
}
