package app.concurrent

import android.content.Context
import com.evlevel.oldphoneaswebcam.common.df_input
import com.evlevel.oldphoneaswebcam.common.df_notification
import io.ktor.client.engine.HttpClientEngineBase
import io.ktor.http.content.OutgoingContent
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.SupervisorJob
import okhttp3.internal.connection.RealConnection
import java.security.cert.X509Certificate
import java.util.concurrent.BlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Zero-argument function whose work is chosen by tag. Each branch casts arg to the type it needs,
 * and an unknown tag returns arg unchanged.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class ThunkInvoker(
    val arg: Any?,
    val tag: Int,
) : () -> Any? {
    override fun invoke(): Any? = when (tag) {
        18 -> {
            // The thread must be started before its looper is read. Until the thread runs, no
            // looper is available to build the Handler on.
            val thread = android.os.HandlerThread("LibGlobalFetchLib")
            thread.start()
            val looper = (thread as android.os.HandlerThread).looper
            android.os.Handler(looper)
        }

        17 -> {
            // arg is the screen-capture service.
            val service = arg as Context
            service.applicationContext
                .getSystemService("media_projection") as android.media.projection.MediaProjectionManager
        }

        // Tags 13 to 16 built the sample's filter menu and ran internals of the download
        // library, which the app takes from its download stand-in; they have no use here.

        12 -> {
            arg as df_notification; arg.onPositive.invoke()
            arg.dismiss()
        }

        11 -> {
            arg as df_input; arg.onConfirm.invoke(null); arg.dismiss()
        }

        10 -> {
            arg as e0.b
            arg.listener?.onStreamFailed("Unsupported protocol. Only support rtmp, rtsp and srt")
            Unit
        }

        // Tags 9, 8, 7 and 3 take the next item from a stream sender's queue (arg).
        9 -> {
            arg as BlockingQueue<*>; arg.poll(1, TimeUnit.SECONDS)
        }

        8 -> {
            arg as BlockingQueue<*>; arg.poll(1, TimeUnit.SECONDS)
        }

        7 -> {
            arg as BlockingQueue<*>; arg.poll(1, TimeUnit.SECONDS)
        }

        6 -> {
            val connection = arg as RealConnection
            // handshake()!! throws when there is none. Each entry is cast, so a certificate that is not X509
            // throws ClassCastException.
            connection.handshake()!!.peerCertificates.map { it as X509Certificate }
        }

        5 -> {
            arg as List<*>
        }

        // Tag 4 read the call validator's expectSuccess, which the real plugin keeps internal.

        3 -> {
            arg as BlockingQueue<*>; arg.poll(1, TimeUnit.SECONDS)
        }

        2 -> {
            arg as OutgoingContent.ReadChannelContent; arg.readFrom()
        }

        // At most four tasks run at once on this dispatcher view.
        1 -> Dispatchers.IO.limitedParallelism(4)

        0 -> {
            val engine = arg as HttpClientEngineBase
            // With plus, an element further right replaces any earlier element that has the same
            // key.
            SupervisorJob(null) + CoroutineExceptionHandler { _, _ -> } + engine.dispatcher +
                CoroutineName("ktor-okhttp-context")
        }

        else -> arg
    }

}
