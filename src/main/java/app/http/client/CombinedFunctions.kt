/*
 * Gathers unrelated helpers behind one class whose constant kind, fixed at construction, picks the
 * behaviour of every overridden method: a Guava Function, a Truth FailureStrategy, and a ktor
 * client plugin that delegates to BodyProgress, HttpCallValidator, HttpPlainText, HttpRedirect,
 * HttpRequestLifecycle or HttpSend. For the plugin role, install, prepare and key must map each
 * kind to the same ktor plugin. The companion holds static helpers that share no state except the
 * lazily created singleton: a binary search over a sorted rule list, redirect following,
 * length-prefixed protocol encoding, hex and UTF-8 ByteString building, AV1 OBU parsing, and GL
 * texture upload. The file-level suppression lets encodeUtf8 set a ByteString member that is not
 * normally visible.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.http.client

import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLUtils
import app.download.DownloadCache
import com.google.common.base.Equivalence
import com.google.common.base.Function
import com.google.common.collect.Iterables
import com.google.common.collect.Multiset
import com.google.common.collect.Multisets
import com.google.common.primitives.Booleans
import com.google.common.primitives.Bytes
import com.google.common.primitives.Chars
import com.google.common.primitives.Doubles
import com.google.common.primitives.Floats
import com.google.common.primitives.Ints
import com.google.common.primitives.Longs
import com.google.common.primitives.Shorts
import com.google.common.truth.FailureStrategy
import e2.h_2
import io.ktor.client.HttpClient
import io.ktor.client.call.HttpClientCall
import io.ktor.client.plugins.BodyProgress
import io.ktor.client.plugins.HttpCallValidator
import io.ktor.client.plugins.HttpClientPlugin
import io.ktor.client.plugins.HttpPlainText
import io.ktor.client.plugins.HttpRedirect
import io.ktor.client.plugins.HttpRequestLifecycle
import io.ktor.client.plugins.HttpSend
import io.ktor.client.plugins.Sender
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpStatusCode
import io.ktor.http.authority
import io.ktor.http.takeFrom
import io.ktor.util.AttributeKey
import io.ktor.util.InternalAPI
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okio.Buffer
import okio.ByteString
import java.io.IOException
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.util.Collections

/**
 * Kinds 3, 4, 5, 7 and 8 select a specific ktor plugin, and every other kind falls back to
 * HttpSend. Kind 13 makes fail silent, and kind 14 makes apply stringify arrays.
 */
class CombinedFunctions(@JvmField val kind: Int) : h_2, HttpClientPlugin<Any, Any>, FailureStrategy, Function<Any?, Any?> {

    /**
     * Kind 28 takes the default branch everywhere: apply expects a Multiset entry, fail rethrows,
     * and the plugin methods act as HttpSend.
     */
    constructor() : this(28) {
        System.currentTimeMillis()
    }

    private fun onAssertionError(e: AssertionError) {
    }

    private fun reset() {
    }

    private fun release() {
    }

    override fun a() {
    }

    /**
     * Only kind 14 converts arrays. Every other kind maps a Multiset entry of wrapped elements to
     * a plain entry.
     */
    override fun apply(input: Any?): Any? {
        when (this.kind) {
            14 -> {
                // Null and non-array input pass through unchanged. Empty primitive arrays give an
                // empty list without calling the asList helpers.
                if (input != null && input.javaClass.isArray) {
                    // Double and float arrays skip the empty check and go straight to asList.
                    // Object arrays become a list view of the same array.
                    val list: List<*> = when (input) {
                        is BooleanArray -> if (input.isEmpty()) Collections.emptyList<Any?>() else Booleans.asList(*input)
                        is IntArray -> if (input.isEmpty()) Collections.emptyList<Any?>() else Ints.asList(*input)
                        is LongArray -> if (input.isEmpty()) Collections.emptyList<Any?>() else Longs.asList(*input)
                        is ShortArray -> if (input.isEmpty()) Collections.emptyList<Any?>() else Shorts.asList(*input)
                        is ByteArray -> if (input.isEmpty()) Collections.emptyList<Any?>() else Bytes.asList(*input)
                        is DoubleArray -> Doubles.asList(*input)
                        is FloatArray -> Floats.asList(*input)
                        is CharArray -> if (input.isEmpty()) Collections.emptyList<Any?>() else Chars.asList(*input)
                        else -> (input as Array<*>).asList()
                    }
                    // Each element becomes its string form, "null" for a null element.
                    val stringify = Function<Any?, Any?> { it.toString() }
                    // The result is a lazy view, so toString runs on each element every time it is
                    // read, not once here.
                    return Iterables.transform(list, stringify)
                }
                return input
            }
            else -> {
                // Every other kind expects a Multiset.Entry whose element is an Equivalence.Wrapper;
                // anything else throws ClassCastException.
                val entry = input as Multiset.Entry<*>
                // Unwraps the element but keeps the count. For example, an entry holding a wrapper
                // of "a" with count 3 becomes the entry ("a", 3).
                val value = (entry.element as Equivalence.Wrapper<*>).get()
                val count = entry.count
                return Multisets.immutableEntry(value, count)
            }
        }
    }

    /**
     * Kind 13 swallows every assertion failure. Any other kind rethrows the same error object.
     */
    override fun fail(e: AssertionError) {
        when (this.kind) {
            13 -> return
            else -> throw e
        }
    }

    /**
     * The plugin argument must be the object prepare returned for the same kind, or the cast
     * throws ClassCastException.
     */
    override fun install(plugin: Any, scope: HttpClient) {
        // The interceptors each plugin installs are private to ktor, so every kind hands its
        // plugin to the real plugin's own install.
        when (this.kind) {
            3 -> {
                BodyProgress.Plugin.install(plugin as BodyProgress, scope)
                return
            }
            4 -> {
                val validator = plugin as HttpCallValidator
                HttpCallValidator.Companion.install(validator, scope)
                return
            }
            5 -> {
                val charsetPlugin = plugin as HttpPlainText
                HttpPlainText.Plugin.install(charsetPlugin, scope)
                return
            }
            7 -> {
                val redirect = plugin as HttpRedirect
                HttpRedirect.Plugin.install(redirect, scope)
                return
            }
            8 -> {
                HttpRequestLifecycle.Plugin.install(plugin as HttpRequestLifecycle, scope)
                return
            }
            else -> {
                // Any kind not listed is treated as HttpSend here, in prepare and in key alike, so the
                // three must keep the same kinds in step.
                val send = plugin as HttpSend
                HttpSend.Plugin.install(send, scope)
                return
            }
        }
    }

    /**
     * Builds the plugin object that install later receives. The kinds and their order here must
     * match install and key.
     */
    @Suppress("UNCHECKED_CAST")
    override fun prepare(block: Any.() -> Unit): Any {
        when (this.kind) {
            3 -> return BodyProgress()
            4 -> {
                // Validators and exception handlers are passed in reverse order of registration,
                // so the last one added comes first.
                val config = HttpCallValidator.Config()
                block.invoke(config)
                return HttpCallValidator(config.responseValidators.reversed(), config.responseExceptionHandlers.reversed(), config.expectSuccess)
            }
            5 -> {
                // A DownloadCache serves as the config that block fills. Its lock, cache and
                // config fields must end up as a LinkedHashSet of charsets, a charset-to-quality
                // map and a Charset, or the casts below throw.
                val config = DownloadCache(0)
                block.invoke(config)
                return HttpPlainText(config.lock as LinkedHashSet<Charset>, config.cache as LinkedHashMap<Charset, Float>, null, config.config as Charset)
            }
            7 -> {
                // The block runs against a new CombinedFunctions(6), while the redirect plugin
                // itself is prepared with an empty block and so gets its default settings.
                block.invoke(CombinedFunctions(6))
                return HttpRedirect.Plugin.prepare { }
            }
            // The block is never run for kind 8.
            8 -> return HttpRequestLifecycle.Plugin.prepare { }
            else -> {
                // As with kind 7, the block sees a fresh CombinedFunctions(9), and HttpSend is
                // prepared with defaults.
                block.invoke(CombinedFunctions(9))
                return HttpSend.Plugin.prepare { }
            }
        }
    }

    /**
     * ktor looks plugins up by this key, so each kind must return the key of the plugin that
     * install and prepare use.
     */
    @Suppress("UNCHECKED_CAST")
    override val key: AttributeKey<Any>
        get() {
            when (this.kind) {
                3 -> return BodyProgress.key as AttributeKey<Any>
                4 -> return HttpCallValidator.key as AttributeKey<Any>
                5 -> return HttpPlainText.key as AttributeKey<Any>
                7 -> return HttpRedirect.key as AttributeKey<Any>
                8 -> return HttpRequestLifecycle.key as AttributeKey<Any>
                else -> return HttpSend.key as AttributeKey<Any>
            }
        }

    companion object {
        /**
         * Set once by getInstance.
         */
        @JvmField
        var instance: CombinedFunctions? = null

        @JvmField
        var secondInstance: CombinedFunctions? = null

        /**
         * Binary search over newline-separated rules for the one equal to the labels
         * joined with dots, starting at [labelIndex].
         */
        @JvmStatic
        fun findMatchingRule(rules: ByteArray, labels: Array<ByteArray>, labelIndex: Int): String? {
            // low and high are byte offsets into rules, not line numbers. The rules must be
            // newline-separated, sorted bytewise, end in '\n' and contain no empty lines, and each
            // label must be non-empty.
            var low = 0
            var high = rules.size
            while (low < high) {
                // The midpoint can land anywhere inside a line, so it is moved back to the
                // preceding newline, or to -1 for the first line.
                var mid = (low + high) / 2
                // Back up to the start of the line containing mid.
                while (mid > -1 && rules[mid] != '\n'.code.toByte()) {
                    mid--
                }
                val start = mid + 1

                // The scan starts one byte into the line, since a line has at least one byte. It
                // reads to the next newline, which is why the data must end with one.
                var end = 1
                while (rules[start + end] != '\n'.code.toByte()) {
                    end++
                }
                val lineEnd = start + end
                val length = lineEnd - start

                // Compares the bytes of labels[labelIndex..] joined with '.' against the line, as
                // unsigned bytes. Labels before labelIndex take no part.
                var currentLabel = labelIndex
                var labelOffset = 0
                var ruleOffset = 0
                var expectDot = false
                var compareResult: Int
                while (true) {
                    val byte0: Int
                    if (expectDot) {
                        byte0 = '.'.code
                        expectDot = false
                    } else {
                        byte0 = labels[currentLabel][labelOffset].toInt() and 0xff
                    }
                    val byte1 = rules[start + ruleOffset].toInt() and 0xff
                    compareResult = byte0 - byte1
                    if (compareResult != 0) {
                        break
                    }
                    ruleOffset++
                    labelOffset++
                    if (ruleOffset == length) {
                        break
                    }
                    if (labels[currentLabel].size != labelOffset) {
                        continue
                    }
                    if (currentLabel == labels.size - 1) {
                        break
                    }
                    currentLabel++
                    expectDot = true
                    // Set to -1 so the increment after the dot comparison brings it to 0, the
                    // first byte of the next label.
                    labelOffset = -1
                }

                // A positive result means the labels sort after this line, so the search moves
                // past it. A negative result moves high to this line's start.
                if (compareResult >= 0) {
                    if (compareResult > 0) {
                        low = lineEnd + 1
                        continue
                    }
                    // On an equal prefix, the lengths decide. Fewer label bytes left means the
                    // labels sort before the line, more means after, and equal means a match. The
                    // dots between the remaining labels are not counted.
                    val ruleBytesRemaining = length - ruleOffset
                    var labelBytesRemaining = labels[currentLabel].size - labelOffset
                    for (i in currentLabel + 1 until labels.size) {
                        labelBytesRemaining += labels[i].size
                    }
                    if (labelBytesRemaining >= ruleBytesRemaining) {
                        if (labelBytesRemaining <= ruleBytesRemaining) {
                            // Example: rules "com\nnet\norg\n" and labels ["net"] give mid 6,
                            // which backs up to 3. That makes start 4 and length 3, all three
                            // bytes match, both remainders are 0, and "net" is returned.
                            return String(rules, start, length, StandardCharsets.UTF_8)
                        }
                        low = lineEnd + 1
                        continue
                    }
                }
                // mid here is the newline before the current line, so the line is excluded from
                // the remaining range.
                high = mid
            }
            return null
        }

        /** Follows redirect responses, re-sending the request until the response is no redirect. */
        @JvmStatic
        @OptIn(InternalAPI::class)
        suspend fun handleCall(sender: Sender, context: HttpRequestBuilder, origin: HttpClientCall, client: HttpClient): HttpClientCall {
            // A response that is not a redirect is returned as is, and no request is sent.
            if (!isRedirect(origin.response.status)) {
                return origin
            }
            var call = origin
            var requestBuilder = context
            // The protocol and authority of the first request are used for every hop, not those of
            // the previous hop.
            val originProtocol = origin.request.url.protocol
            val url = origin.request.url

            // Authority of the original URL: user info, host and a non-default port.
            val authorityBuilder = StringBuilder()
            // Builds user[:password]@ when a user is present. The password is added only together
            // with a user.
            val userInfo = StringBuilder()
            val user = url.encodedUser
            val password = url.encodedPassword
            if (user != null) {
                userInfo.append(user)
                if (password != null) {
                    userInfo.append(':')
                    userInfo.append(password)
                }
                userInfo.append("@")
            }
            authorityBuilder.append(userInfo.toString())
            val host = url.host
            val port = url.specifiedPort
            // The port appears only when it is set and is not the default for the scheme. For
            // example, host h with port 8443 gives "h:8443", while port 443 on https gives just
            // "h".
            if (port != 0) {
                val protocol = url.protocol
                if (port != protocol.defaultPort) {
                    authorityBuilder.append(
                        StringBuilder().append(host).append(':')
                            .append(port.takeIf { it != 0 } ?: protocol.defaultPort).toString()
                    )
                } else {
                    authorityBuilder.append(host)
                }
            } else {
                authorityBuilder.append(host)
            }
            val originAuthority = authorityBuilder.toString()

            do {
                val monitor = client.monitor
                val responseRedirect = HttpRedirect.HttpResponseRedirect
                // Listeners get the redirect response itself.
                monitor.raise(responseRedirect, call.response)
                val location = call.response.headers.get("Location")
                val builder = HttpRequestBuilder()
                // Copies the previous hop's request, headers and execution context included. A
                // header removed on an earlier hop therefore stays removed.
                builder.takeFromWithExecutionContext(requestBuilder)
                val urlBuilder = builder.url
                // Parameters of the previous request are not carried over.
                urlBuilder.parameters.clear()
                if (location != null) {
                    // Without a Location header, the next request goes to the previous URL with
                    // its parameters cleared.
                    urlBuilder.takeFrom(location)
                }
                // Never follow a redirect from a secure to an insecure protocol.
                val originScheme = originProtocol.name
                if (originScheme == "https" || originScheme == "wss") {
                    val scheme = urlBuilder.protocol.name
                    if (scheme != "https" && scheme != "wss") {
                        // The redirect response is returned unfollowed when it would leave https
                        // or wss for another scheme.
                        return call
                    }
                }
                if (originAuthority != urlBuilder.authority) {
                    // Credentials are dropped once the target authority differs from the original
                    // one. Because later hops copy this builder, they are not restored even if a
                    // later hop returns to the original host.
                    builder.headers.remove("Authorization")
                }
                requestBuilder = builder
                // Each hop goes through the sender again. Looping continues while the new response
                // is itself a redirect.
                call = sender.execute(builder)
            } while (isRedirect(call.response.status))
            return call
        }

        /** 301, 302, 303, 307 and 308 are the statuses followed as redirects. */
        @JvmStatic
        private fun isRedirect(status: HttpStatusCode): Boolean = when (status) {
            HttpStatusCode.MovedPermanently, HttpStatusCode.Found, HttpStatusCode.SeeOther,
            HttpStatusCode.TemporaryRedirect, HttpStatusCode.PermanentRedirect -> true
            else -> false
        }

        @JvmStatic
        fun filterProtocols(protocols: List<Protocol>): ArrayList<String> {
            // HTTP_1_0 is dropped, and every other protocol is kept in its given order, as its
            // string form.
            val list = ArrayList<Protocol>()
            for (protocol in protocols) {
                if (protocol != Protocol.HTTP_1_0) {
                    list.add(protocol)
                }
            }
            return list.mapTo(ArrayList(list.size)) { it.toString() }
        }

        /** Protocol names, each prefixed with its length. */
        @JvmStatic
        fun encodeProtocols(protocols: List<Protocol>): ByteArray {
            // Each name is written as one length byte followed by its UTF-8 bytes. For example,
            // HTTP_1_1 becomes 8 followed by "http/1.1". The length is the char count, which
            // matches the byte count only for ASCII names.
            val buffer = Buffer()
            for (item in filterProtocols(protocols)) {
                buffer.writeByte(item.length)
                buffer.writeUtf8(item)
            }
            // The buffer is drained completely into the returned array.
            return buffer.readByteArray(buffer.size)
        }

        @JvmStatic
        fun decodeHex(s: String): ByteString {
            // Odd lengths are rejected before any decoding, and an empty string gives an empty
            // ByteString.
            require(s.length % 2 == 0) { "Unexpected hex string: $s" }
            val size = s.length / 2
            val bytes = ByteArray(size)
            for (i in 0 until size) {
                val index = i * 2
                // The first char of each pair is the high nibble. For example, "1f" becomes (1 shl
                // 4) + 15 = 31.
                val high = hexDigit(s[index]) shl 4
                bytes[i] = (hexDigit(s[index + 1]) + high).toByte()
            }
            return ByteString(bytes)
        }

        /** Value of one hex digit, either case; any other character is rejected. */
        @JvmStatic
        private fun hexDigit(c: Char): Int = when (c) {
            in '0'..'9' -> c - '0'
            in 'a'..'f' -> c - 'a' + 10
            in 'A'..'F' -> c - 'A' + 10
            else -> throw IllegalArgumentException("Unexpected hex digit: $c")
        }

        @JvmStatic
        fun encodeUtf8(value: String): ByteString {
            val bytes = value.toByteArray(Charsets.UTF_8)
            val byteString = ByteString(bytes)
            // Sets the cached text so that reading it back as UTF-8 returns value without decoding
            // the bytes again.
            byteString.utf8 = value
            return byteString
        }

        @JvmStatic
        @Throws(IOException::class)
        fun packetTypeOf(type: Int): X0.c_2 {
            // Picks the first entry of X0.c_2.e whose a equals type. An unknown type becomes an
            // IOException rather than a null.
            return X0.c_2.e.firstOrNull { it.a == type }
                ?: throw IOException("unknown packet type: $type")
        }

        @JvmStatic
        fun getInstance(): CombinedFunctions {
            // The unlocked check skips the lock once instance is set. The second check, made under
            // the class lock, keeps concurrent first callers from creating two instances.
            if (instance == null) {
                synchronized(CombinedFunctions::class.java) {
                    if (instance == null) {
                        val created = CombinedFunctions(0)
                        val builder = OkHttpClient.Builder()
                        builder.build()
                        instance = created
                    }
                }
            }
            return instance!!
        }

        /** OBU type from bits 3..6 of the header byte. */
        @JvmStatic
        fun obuTypeOf(header: Byte): N.b {
            // Mask 0x78 keeps bits 3 to 6, giving 0 to 15. For example, header 0x12 gives 0x10 shr
            // 3 = 2. A type with no entry maps to N.b.RESERVED.
            val type = (header.toInt() and 0x78) ushr 3
            return N.b.f.firstOrNull { it.a == type } ?: N.b.RESERVED
        }

        @JvmStatic
        fun parseObus(av1Data: ByteArray): ArrayList<N.a_2> {
            // Splits the data into consecutive OBUs of header, size field and payload. Every OBU
            // must carry a size field, and truncated data throws an index error.
            val obuList = ArrayList<N.a_2>()
            var offset = 0
            while (offset < av1Data.size) {
                val headerBytes = ArrayList<Byte>()
                val first = av1Data[offset]
                headerBytes.add(first)
                // Extension flag: one more header byte follows.
                if ((first.toInt() ushr 2 and 1) == 1) {
                    headerBytes.add(av1Data[offset + 1])
                }
                val header = headerBytes.toByteArray()
                val position = offset + header.size

                // LEB128-encoded payload size.
                var payloadLen = 0L
                var shift = 0
                var current: Byte
                do {
                    current = av1Data[position + shift]
                    // Each byte contributes 7 bits, least significant group first, and a set high
                    // bit means another byte follows. For example, 0x96 0x01 gives 22 + (1 shl 7)
                    // = 150, and shift ends at 2.
                    payloadLen = payloadLen or ((current.toLong() and 0x7fL) shl (shift * 7))
                    shift++
                } while ((current.toInt() and 0x80) != 0)

                // The raw size bytes are kept alongside the header and payload in each entry.
                val leb = av1Data.sliceArray(position until position + shift)
                val payloadStart = position + leb.size
                val payload = av1Data.sliceArray(payloadStart until payloadStart + payloadLen.toInt())
                // The next OBU starts right after this payload.
                offset = payloadStart + payload.size
                obuList.add(N.a_2(header, leb, payload))
            }
            return obuList
        }

        @JvmStatic
        fun isDalvik(): Boolean {
            // Compares the JVM name property against "Dalvik". A missing property gives false.
            return "Dalvik" == System.getProperty("java.vm.name")
        }

        /** Uploads the bitmaps to new textures, recycling each uploaded bitmap. */
        @JvmStatic
        fun createTextures(bitmaps: Array<Bitmap?>): IntArray {
            // Needs a current GL context on the calling thread. One texture is generated per slot,
            // null slots included.
            val textures = IntArray(bitmaps.size)
            val count = bitmaps.size
            GLES20.glGenTextures(count, textures, 0)
            for (i in 0 until count) {
                // Each texture is set up on its own texture unit, with linear filtering and
                // clamp-to-edge wrapping. The last unit stays active afterwards.
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i)
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i])
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR.toFloat())
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR.toFloat())
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
            }
            for (i in bitmaps.indices) {
                val bitmap = bitmaps[i]
                if (bitmap != null) {
                    // Uploads go to the texture of the same index, bound on the currently active
                    // unit. Null slots keep a texture with no image.
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i])
                    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
                    if (!bitmap.isRecycled) {
                        bitmap.recycle()
                    }
                    // The caller's array is cleared slot by slot, so each uploaded bitmap is
                    // released and not reused.
                    bitmaps[i] = null
                }
            }
            return textures
        }
    }
}
