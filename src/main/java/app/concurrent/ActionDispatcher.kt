/*
 * Implements a two-argument function whose behaviour is chosen by tag, with arg holding the object
 * each branch reads or fills. Tag 8 and the fallback branch search a character sequence from a
 * start index and return a pair of the match index and the match length, or null. Tags 3 and 4
 * append a list of values under one name to a Ktor builder. Tags 0 and 1 copy headers into an
 * OkHttp Request.Builder, and tag 0 passes each header on to the ActionDispatcher held in arg. Tag
 * 2 is one fold step that checks an emitting coroutine's context element against the collector's
 * context.
 */
package app.concurrent

import io.ktor.http.HttpHeaders
import io.ktor.http.URLBuilder
import io.ktor.util.StringValuesBuilder
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import okhttp3.Request
import kotlin.coroutines.CoroutineContext

@OptIn(ExperimentalCoroutinesApi::class, InternalCoroutinesApi::class)
class ActionDispatcher(
    val arg: Any?,
    val tag: Int,
) : (Any?, Any?) -> Any? {
    /**
     * Each branch casts its arguments without checking, so arguments of the wrong type throw
     * ClassCastException.
     */
    override fun invoke(o1: Any?, o2: Any?): Any? = when (tag) {
        8 -> {
            val sequence = o1 as CharSequence
            val startIndex = (o2 as Number).toInt()
            // The match is case-sensitive and a single character, so the length is always 1:
            // searching "a,b" from 0 for ',' gives (1, 1).
            val index = sequence.indexOfAny(arg as CharArray, startIndex, false)
            if (index >= 0) index to 1 else null
        }

        4 -> {
            val name = o1 as String
            val values = o2 as List<String>
            (arg as StringValuesBuilder).appendAll(name, values)
            Unit
        }

        3 -> {
            val key = o1 as String
            val values = o2 as List<String>
            (arg as URLBuilder).parameters.appendAll(key, values)
            Unit
        }

        2 -> {
            val count = (o1 as Number).toInt()
            val element = o2 as CoroutineContext.Element
            val key = element.key
            // arg is the collector's context.
            val collectElement = (arg as CoroutineContext)[key]
            // For the Job key, walk up from the emitting job, passing over scope coroutines, until reaching
            // the collector's job or a job that is not a scope coroutine. Any other stopping point means the value
            // was emitted from a different coroutine.
            if (key === Job) {
                val collectJob = collectElement as Job?
                var emittedChild: Job? = null
                var job: Job? = element as Job?
                while (job != null) {
                    if (job === collectJob || !SCOPE_COROUTINE.isInstance(job)) {
                        emittedChild = job
                        break
                    }
                    job = job.parent
                }
                // If the walk runs past the root, emittedChild stays null, and no exception is
                // thrown only when the collector has no Job either.
                if (emittedChild !== collectJob) {
                    throw IllegalStateException(
                        "Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of $emittedChild, expected child of $collectJob.\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'"
                    )
                }
                // The Job counts toward the total only when the collector's context has one.
                if (collectJob != null) count + 1 else count
            } else {
                // Int.MIN_VALUE pushes the running count far below zero, and later +1 steps leave
                // it negative, so a mismatched element shows in the final total.
                if (element !== collectElement) Int.MIN_VALUE else count + 1
            }
        }

        1 -> {
            val key = o1 as String
            val value = o2 as String
            // addHeader keeps earlier values under the same name instead of replacing them.
            if (key != "Content-Length") (arg as Request.Builder).addHeader(key, value)
            Unit
        }

        0 -> {
            val key = o1 as String
            val values = o2 as List<String>
            // Content-Length and Content-Type are dropped here and never reach the builder.
            if ("Content-Length" != key && "Content-Type" != key) {
                val block = arg as ActionDispatcher
                // headers in this set are passed on one value at a time
                if (DATE_HEADERS.contains(key)) {
                    for (item in values) {
                        block(key, item)
                    }
                } else {
                    // Values are merged into one header, so ["gzip", "br"] becomes "gzip,br".
                    block(key, values.joinToString(","))
                }
            }
            Unit
        }

        else -> {
            val sequence = o1 as CharSequence
            val startIndex = (o2 as Number).toInt()
            val delimiters = arg as List<String>
            // With a single delimiter this uses a plain indexOf; with several, each index is tried
            // in turn.
            val found: Pair<Int, String>? = if (delimiters.size == 1) {
                val delimiter = delimiters.single()
                val index = sequence.indexOf(delimiter, startIndex, false)
                if (index >= 0) index to delimiter else null
            } else {
                var match: Pair<Int, String>? = null
                // A negative start is clamped to 0, and the range includes sequence.length, so an
                // empty delimiter can still match at the end.
                val indices = startIndex.coerceAtLeast(0)..sequence.length
                if (sequence is String) {
                    for (index in indices) {
                        // At each index the first delimiter in list order wins, so ["ab", "a"] on
                        // "xab" gives index 1 with "ab" and length 2.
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
            // Only the index and the delimiter's length are returned, not the delimiter itself.
            found?.let { it.first to it.second.length }
        }
    }

    companion object {
        /** kotlinx.coroutines' scope coroutine class, which is not public. */
        private val SCOPE_COROUTINE: Class<*> = Class.forName("kotlinx.coroutines.internal.ScopeCoroutine")

        /** Date headers hold commas themselves, so each value is passed on alone. */
        private val DATE_HEADERS = setOf(
            HttpHeaders.Date,
            HttpHeaders.Expires,
            HttpHeaders.LastModified,
            HttpHeaders.IfModifiedSince,
            HttpHeaders.IfUnmodifiedSince
        )
    }
}
