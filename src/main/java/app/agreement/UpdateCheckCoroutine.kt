/*
 * Asks the service for the newest version code of this package, blocking on execute(), and returns
 * quietly when the body is missing, not a number, or not above the installed versionCode (a newest
 * of 12 against an installed 12 downloads nothing). Otherwise it registers an
 * UpdateDownloadListener on the dialog's downloader, then queues the request with empty callbacks.
 */
package app.agreement

import app.net.appContext
import com.evlevel.oldphoneaswebcam.common.dialogfragment_update
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2core.Func
import kotlinx.coroutines.CoroutineScope

public class UpdateCheckCoroutine(
    private val dialog: dialogfragment_update,
    private val request: Request
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {

        // 获取对服务器更新的检测结果
        val newest = ApiClient.api.getNewestApkVersion(AppConstants.packageKey).execute().body()?.toIntOrNull()
        // 不比已安装的版本新时不下载
        if (newest == null || newest <= appContext.packageManager.getPackageInfo(appContext.packageName, 0).versionCode) return

        // 注册下载监听
        val listener = UpdateDownloadListener(dialog, 0)
        val downloader = dialog.downloadHelper!!
        // The listener is registered while holding the downloader's lock.
        synchronized(downloader) {
            downloader.addListener(listener)
        }

        // 提交下载请求
        dialog.downloadHelper!!.enqueue(request, Func { }, Func { })

    }
}
