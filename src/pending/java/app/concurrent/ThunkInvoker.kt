package app.concurrent

import D0.B_2
import com.evlevel.oldphoneaswebcam.common.df_input
import com.evlevel.oldphoneaswebcam.common.df_notification
import com.evlevel.oldphoneaswebcam.rotation.RotationActivity
import com.evlevel.oldphoneaswebcam.screen.ScreenService
import java.security.cert.X509Certificate
import java.util.concurrent.TimeUnit
import z2.A0_2
import z2.w_2
import z2.x
import z2.z

/**
 * Zero-argument function whose work is chosen by tag. Each branch casts arg to the type it needs,
 * and an unknown tag returns arg unchanged.
 */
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
            val service = arg as ScreenService
            service.applicationContext
                .getSystemService("media_projection") as android.media.projection.MediaProjectionManager
        }

        16 -> v0.a_2(arg as RotationActivity)

        15 -> {
            val processor = arg as q1.c_2
            // The call runs only when both flags are clear, the check passes and d is above 500. A
            // d of exactly 500 does not trigger it.
            if (
                !processor.a.c &&
                !processor.a.b_3 &&
                Q2.n_2.q(processor.a.m.g) &&
                processor.a.d > 500L
            ) {
                processor.a.g()
            }
            Unit
        }

        14 -> {
            val owner = (arg as p1.d).f
            val holder = owner.d_3
            // Only the o() call is made while holding the lock on holder.a. owner.f.l() runs after
            // the lock is released.
            synchronized(holder.a) {
                holder.b_3.o()
            }
            owner.f.l()
            Unit
        }

        13 -> {
            val source = arg as n1.c_2
            val current = source.v
            // Throws NullPointerException when c is null, before any copy is made.
            source.c!!
            val copy = m1.g()
            b2.M_2.M(current, copy)
            copy
        }

        12 -> {
            arg as df_notification; arg.onConfirm.invoke()
            arg.dismiss()
        }

        11 -> {
            arg as df_input; arg.onConfirm.invoke(); arg.dismiss()
        }

        10 -> {
            arg as e0.b
            arg.r.onStreamFailed("Unsupported protocol. Only support rtmp, rtsp and srt")
            Unit
        }

        9 -> {
            arg as d1.m; arg.l.poll(1, TimeUnit.SECONDS)
        }

        8 -> {
            arg as W0.w_2; arg.l.poll(1, TimeUnit.SECONDS)
        }

        7 -> {
            arg as P0.p; arg.j.poll(1, TimeUnit.SECONDS)
        }

        6 -> {
            val connection = arg as M2.l
            // e!! throws when e is null. Each entry is cast, so a certificate that is not X509
            // throws ClassCastException.
            connection.e!!.a().map { it as X509Certificate }
        }

        5 -> {
            arg as List<*>
        }

        4 -> {
            arg as E1.p
            arg.c
        }

        3 -> {
            arg as B_2; arg.h.poll(1, TimeUnit.SECONDS)
        }

        2 -> {
            arg as M1.c_2; arg.d()
        }

        // At most four tasks run at once on this dispatcher view.
        1 -> G2.l.a.limitedParallelism(4)

        0 -> {
            val engine = arg as C1.j_2
            // With plus, an element further right replaces any earlier element that has the same
            // key.
            A0_2(null) + N1.g(x.a) + (engine.d_3.value as w_2) + z("ktor-okhttp-context")
        }

        else -> arg
    }

}
