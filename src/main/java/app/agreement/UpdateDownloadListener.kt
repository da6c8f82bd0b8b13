/*
 * Reports the update download's events through Fetch. Progress and failure reach the UI through
 * the progress bar's post, so they run on that view's thread. Completion hands the downloaded file
 * to the package installer with an APK view intent.
 */
package app.agreement

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import app.net.appContext
import com.evlevel.oldphoneaswebcam.common.dialogfragment_update
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.FetchListener
import java.io.File

/**
 * Listener of the update download (kind 0): the progress goes to the dialog's progress bar; the
 * finished file goes to the package installer; a failure says so.
 */
class UpdateDownloadListener(private val dialog: dialogfragment_update, private val kind: Int) : FetchListener {
    override fun onAdded(download: Download) {
    }

    override fun onQueued(download: Download, waitingOnNetwork: Boolean) {
    }

    override fun onProgress(download: Download, etaInMilliSeconds: Long, downloadedBytesPerSecond: Long) {
        // With no progress bar, the progress update is dropped.
        val bar = dialog.progressBar ?: return
        bar.post { bar.setTheProgress(download.progress) }
    }

    override fun onCompleted(download: Download) {
        dialog.progressBar?.let { bar -> bar.post { bar.setTheProgress(100) } }
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(Uri.fromFile(File(download.file)), "application/vnd.android.package-archive")
        // NEW_TASK is required because the activity is started from the application context, not
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        appContext.startActivity(intent)
    }

    override fun onError(download: Download, error: Error, throwable: Throwable?) {
        val bar = dialog.progressBar
        val notice = Runnable { Toast.makeText(appContext, "下载更新失败", Toast.LENGTH_LONG).show() }
        // With no bar, the toast is shown right away on the calling thread.
        if (bar != null) bar.post(notice) else notice.run()
    }
}
