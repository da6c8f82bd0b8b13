package app.concurrent

import D2.v
import E2.t
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.evlevel.oldphoneaswebcam.common.df_agreement
import com.evlevel.oldphoneaswebcam.common.df_notification
import com.evlevel.oldphoneaswebcam.df_settings
import kotlin.coroutines.CoroutineContext
import z2.g0_2
import z2.h0_2

/**
 * Two-argument function chosen by tag. An unknown tag falls through to the multi-delimiter search.
 */
class ActionDispatcher(
    val arg: Any?,
    val tag: Int,
) : (Any?, Any?) -> Any? {
    override fun invoke(o1: Any?, o2: Any?): Any? = when (tag) {
        8 -> {
            val sequence = o1 as CharSequence
            val startIndex = (o2 as Number).toInt()
            val index = sequence.indexOfAny(arg as CharArray, startIndex, false)
            // The match is a single char, so the length is always 1. The search is case-sensitive
            // and gives null when nothing is found from startIndex.
            if (index >= 0) index to 1 else null
        }

        7 -> {
            val composer = o1 as Composer
            val changed = (o2 as Number).toInt()
            // The content is skipped only when the masked change bits equal 2 and the composer
            // allows skipping. Otherwise the screen is composed. Tags 5 and 6 follow the same
            // pattern.
            if ((changed and 0xb) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // Start and end are guarded by the same check, so a traced call always closes its
                // event.
                if (isTraceInProgress()) {
                    traceEventStart(
                        -1057255712, changed, -1,
                        "com.evlevel.oldphoneaswebcam.common.df_notification.onCreateView.<anonymous>.<anonymous> (df_notification.kt:73)"
                    )
                }
                (arg as df_notification).Screen(composer, 8)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            }
            Unit
        }

        6 -> {
            val composer = o1 as Composer
            val changed = (o2 as Number).toInt()
            if ((changed and 0xb) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -1999900654, changed, -1,
                        "com.evlevel.oldphoneaswebcam.common.df_agreement.onCreateView.<anonymous>.<anonymous> (df_agreement.kt:72)"
                    )
                }
                (arg as df_agreement).AgreementScreen(composer, 8)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            }
            Unit
        }

        5  -> {
            val composer = o1 as Composer
            val changed = (o2 as Number).toInt()
            if ((changed and 0xb) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -455884181, changed, -1,
                        "com.evlevel.oldphoneaswebcam.df_settings.onCreateView.<anonymous>.<anonymous> (df_settings.kt:86)"
                    )
                }
                (arg as df_settings).Screen(composer, 8)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            }
            Unit
        }

        4 -> {
            val name = o1 as String
            val values = o2 as List<String>
            val p1 = arg as F0.i
            p1.f(name, values)
            Unit
        }

        3 -> {
            val key = o1 as String
            val values = o2 as List<String>
            val p1 = arg as L1.B_2
            p1.i.f(key, values)
            Unit
        }

        2 -> {
            val count = (o1 as Number).toInt()
            val element = o2 as CoroutineContext.Element
            val key = element.key
            val collectElement = (arg as v).b[key]
            // For the Job key, walk up from the emitting job, passing over t jobs, until reaching
            // the collector's job or a job that is not t. Any other stopping point means the value
            // was emitted from a different coroutine.
            if (key === g0_2.a) {
                val collectJob = collectElement as h0_2?
                var emittedChild: h0_2? = null
                var job: h0_2? = element as h0_2?
                while (job != null) {
                    if (job === collectJob || job !is t) {
                        emittedChild = job
                        break
                    }
                    job = job.parent
                }
                if (emittedChild !== collectJob) {
                    throw IllegalStateException(
                        "Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of $emittedChild, expected child of $collectJob.\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'"
                    )
                }
                // When both jobs are null the walk ends on null and passes. The count grows only
                // when a collector job exists.
                if (collectJob != null) count + 1 else count
            } else {
                // Int.MIN_VALUE marks a mismatch. Adding later counts to it stays far below any
                // valid total.
                if (element !== collectElement) Int.MIN_VALUE else count + 1
            }
        }

        1 -> {
            val key = o1 as String
            val value = o2 as String
            // Content-Length is never forwarded.
            if (key != "Content-Length") ((arg as I2.B_2).c as I2.q_2).c(key, value)
            Unit
        }

        0 -> {
            val key = o1 as String
            val values = o2 as List<String>
            // Content-Length and Content-Type are dropped before forwarding.
            if ("Content-Length" != key && "Content-Type" != key) {
                val block = arg as ActionDispatcher
                // headers in this set are passed on one value at a time
                if (B1.q_2.a.contains(key)) {
                    for (item in values) {
                        block(key, item)
                    }
                } else {
                    // For example, values ["a", "b"] are sent as the single value "a,b".
                    block(key, values.joinToString(","))
                }
            }
            Unit
        }

        else -> {
            val sequence = o1 as CharSequence
            val startIndex = (o2 as Number).toInt()
            val delimiters = arg as List<String>
            val found: Pair<Int, String>? = if (delimiters.size == 1) {
                val delimiter = delimiters.single()
                val index = sequence.indexOf(delimiter, startIndex, false)
                if (index >= 0) index to delimiter else null
            } else {
                var match: Pair<Int, String>? = null
                // The range includes sequence.length, so an empty delimiter can still match at the
                // end. A negative start is clamped to 0.
                val indices = startIndex.coerceAtLeast(0)..sequence.length
                if (sequence is String) {
                    for (index in indices) {
                        // At each index the first delimiter in list order wins, not the longest.
                        // With ["a", "ab"], text "ab" matches "a" at 0.
                        val delimiter = delimiters.firstOrNull {
                            it.regionMatches(0, sequence, index, it.length, false)
                        }
                        if (delimiter != null) {
                            match = index to delimiter
                            break
                        }
                    }
                } else {
                    for (index in indices) {
                        val delimiter = delimiters.firstOrNull {
                            it.regionMatches(0, sequence, index, it.length, false)
                        }
                        if (delimiter != null) {
                            match = index to delimiter
                            break
                        }
                    }
                }
                match
            }
            // Gives the index and delimiter length. For example, "x--y" with ["--"] from 0 gives
            // (1, 2).
            found?.let { it.first to it.second.length }
        }
    }

}
