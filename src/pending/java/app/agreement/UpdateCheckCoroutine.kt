package app.agreement

import com.evlevel.oldphoneaswebcam.common.dialogfragment_update
import kotlinx.coroutines.CoroutineScope

public class UpdateCheckCoroutine(
    private val dialog: dialogfragment_update,
    private val request: l1.f_2
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {

        // 获取对服务器更新的检测结果
        ApiClient.api.checkUpdate(AppConstants.packageKey).execute()

        // 注册下载监听
        val listener = UpdateDownloadListener(dialog, 0)
        val downloader = dialog.downloader!!
        // The listener is registered while holding downloader.a's lock.
        synchronized(downloader.a) {
            downloader.d.d(D0.p(16, downloader, listener))
        }

        // 提交下载请求
        dialog.downloader!!.a(request, J2.a_2(27), J2.a_2(27))

    }
}
