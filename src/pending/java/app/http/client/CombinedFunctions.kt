package app.http.client

import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLUtils
import b2.w_2
import D.n_2
import E1.r
import G.y
import e2.h_2
import java.io.IOException
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.util.Collections

class CombinedFunctions(@JvmField val kind: Int) : h_2, r, y, G.r, n_2 {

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

    override fun apply(input: Any?): Any? {
        when (this.kind) {
            14 -> {
                // Null and non-array input pass through unchanged. Empty primitive arrays give an
                // empty list without calling the F helpers.
                if (input != null && input.javaClass.isArray) {
                    val list: List<*> = when (input) {
                        is BooleanArray -> if (input.isEmpty()) Collections.emptyList<Any?>() else F.a_2(input, 0, input.size)
                        is IntArray -> if (input.isEmpty()) Collections.emptyList<Any?>() else F.d(input, 0, input.size)
                        is LongArray -> if (input.isEmpty()) Collections.emptyList<Any?>() else F.e_2(input, 0, input.size)
                        is ShortArray -> if (input.isEmpty()) Collections.emptyList<Any?>() else F.f_2(input, 0, input.size)
                        is ByteArray -> if (input.isEmpty()) Collections.emptyList<Any?>() else F.b(input, 0, input.size)
                        is DoubleArray -> G.I_2.`_access$000`(input)
                        is FloatArray -> G.I_2.`_access$100`(input)
                        is CharArray -> if (input.isEmpty()) Collections.emptyList<Any?>() else F.c_2(input, 0, input.size)
                        else -> (input as Array<*>).asList()
                    }
                    val stringify: n_2 = G.I_2.STRINGIFY
                    return E.C_2(list, stringify)
                }
                return input
            }
            else -> {
                // Every other kind expects an E.L_2 whose b() is a D.m; anything else throws
                // ClassCastException.
                val entry = input as E.L_2
                val value = (entry.b() as D.m).a
                val count = entry.a()
                return E.M_2(value, count)
            }
        }
    }

    override fun b(e: AssertionError) {
        when (this.kind) {
            // Kind 13 swallows the error; every other kind rethrows it.
            13 -> return
            else -> throw e
        }
    }

    override fun c(plugin: Any?, scope: y1.b) {
        when (this.kind) {
            3 -> {
                plugin as E1.c_2
                val observableContent = D.p("ObservableContent", 2)
                val pipeline = scope.e
                val reference = H1.f_2.j
                // The phase is added only once, so installing again only adds interceptors.
                if (!pipeline.e(observableContent)) {
                    var index = pipeline.c(reference)
                    if (index == -1) {
                        throw Q1.c_2("Phase $reference was not registered for this pipeline")
                    }
                    var next = index + 1
                    val phases = pipeline.a
                    val lastIndex = phases.lastIndex
                    // Insert after the last phase already placed after the reference phase.
                    if (next <= lastIndex) {
                        while (true) {
                            // Scanning stops at the first phase without a Q1.d relation, so phases
                            // after it are never considered.
                            val content = phases[next] as? Q1.d ?: break
                            val relation = content.b ?: break
                            val after = relation as? Q1.g
                            if (after != null) {
                                val phase = after.c
                                if (phase != null && phase == reference) {
                                    index = next
                                }
                            }
                            if (next == lastIndex) {
                                break
                            }
                            next++
                        }
                    }
                    phases.add(index + 1, Q1.d(observableContent, Q1.g(reference)))
                }
                pipeline.f(observableContent, E1.a_2(3, 0, null))
                val interceptor = E1.b(3, 0, null)
                scope.h.f(I1.b.i, interceptor)
                return
            }
            4 -> {
                val validator = plugin as E1.p
                val requestInterceptor = C2.y(validator, null, 2)
                scope.e.f(H1.f_2.g, requestInterceptor)
                val beforeReceive = D.p("BeforeReceive", 2)
                val receivePipeline = scope.f
                val reference = I1.b.j
                if (!receivePipeline.e(beforeReceive)) {
                    val index = receivePipeline.c(reference)
                    if (index == -1) {
                        throw Q1.c_2("Phase $reference was not registered for this pipeline")
                    }
                    val content = Q1.d(beforeReceive, Q1.h_2())
                    // Added at the reference's own index so it sits ahead of it, unlike
                    // ObservableContent, which goes after.
                    receivePipeline.a.add(index, content)
                }
                receivePipeline.f(beforeReceive, C2.y(validator, null, 3))
                val send = E1.s_2.a(scope) as E1.F_2
                val sendInterceptor = C2.y(validator, null, 4)
                send.a.add(sendInterceptor)
                return
            }
            5 -> {
                val charsetPlugin = plugin as E1.w_2
                val phase = H1.f_2.j
                val requestInterceptor = E1.u(charsetPlugin, null, 0)
                scope.e.f(phase, requestInterceptor)
                val transformPhase = I1.b.l
                val responseInterceptor = E1.u(charsetPlugin, null, 1)
                scope.f.f(transformPhase, responseInterceptor)
                return
            }
            7 -> {
                val redirect = plugin as E1.y
                val send = E1.s_2.a(scope) as E1.F_2
                val interceptor = B1.e_2(redirect, scope, null, 1)
                send.a.add(interceptor)
                return
            }
            8 -> {
                plugin as E1.A_2
                val phase = H1.f_2.g
                val interceptor = E1.b(scope, null, 2)
                scope.e.f(phase, interceptor)
                return
            }
            else -> {
                // Any kind not listed is treated as E1.F_2 here, in d and in getKey alike, so the
                // three must keep the same kinds in step.
                val send = plugin as E1.F_2
                val phase = H1.f_2.k
                val interceptor = B1.e_2(send, scope, null, 2)
                scope.e.f(phase, interceptor)
                return
            }
        }
    }

    override fun d(block: o2.c_2): Any {
        when (this.kind) {
            3 -> return E1.c_2()
            4 -> {
                val config = E1.m()
                block.invoke(config)
                return E1.p(w_2.y0(config.a), w_2.y0(config.b), config.c)
            }
            5 -> {
                val config = E1.t(0)
                block.invoke(config)
                return E1.w_2(config.a as LinkedHashSet<*>, config.b_3 as LinkedHashMap<*, *>, config.c as Charset)
            }
            7 -> {
                block.invoke(CombinedFunctions(6))
                return E1.y()
            }
            8 -> return E1.A_2()
            else -> {
                block.invoke(CombinedFunctions(9))
                return E1.F_2()
            }
        }
    }

    override fun getKey(): N1.a_2 {
        when (this.kind) {
            3 -> return E1.c_2.b
            4 -> return E1.p.e
            5 -> return E1.w_2.e
            7 -> return E1.y.b
            8 -> return E1.A_2.b
            else -> return E1.F_2.c
        }
    }

    companion object {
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
            var low = 0
            // high is a byte offset. Rules must be lines sorted by unsigned byte value, each
            // ending in '\n', the last one included, or the end scan runs past the array.
            var high = rules.size
            while (low < high) {
                // mid lands anywhere inside a line. Backing up can reach -1, which makes start 0
                // for the first line.
                var mid = (low + high) / 2
                // Back up to the start of the line containing mid.
                while (mid > -1 && rules[mid] != '\n'.code.toByte()) {
                    mid--
                }
                val start = mid + 1

                // The scan starts at 1, so every line is taken to hold at least one byte.
                var end = 1
                while (rules[start + end] != '\n'.code.toByte()) {
                    end++
                }
                val lineEnd = start + end
                val length = lineEnd - start

                // labelIndex must point into labels, and every label from there on must be
                // non-empty, or the byte read throws.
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
                        // Bytes are compared unsigned, so UTF-8 bytes above 0x7f sort after ASCII.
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
                    // -1 because labelOffset is incremented after the dot is compared, which
                    // leaves it at 0 for the next label's first byte. For example, labels
                    // ["a","b"] match the rule "a.b" as 'a', '.', 'b'.
                    labelOffset = -1
                }

                if (compareResult >= 0) {
                    if (compareResult > 0) {
                        low = lineEnd + 1
                        continue
                    }
                    // All compared bytes are equal, so the shorter side sorts first. Leftover
                    // label bytes send the search right, leftover rule bytes send it left, and
                    // equal leftovers mean an exact match.
                    val ruleBytesRemaining = length - ruleOffset
                    var labelBytesRemaining = labels[currentLabel].size - labelOffset
                    for (i in currentLabel + 1 until labels.size) {
                        labelBytesRemaining += labels[i].size
                    }
                    if (labelBytesRemaining >= ruleBytesRemaining) {
                        if (labelBytesRemaining <= ruleBytesRemaining) {
                            return String(rules, start, length, StandardCharsets.UTF_8)
                        }
                        low = lineEnd + 1
                        continue
                    }
                }
                // mid is the newline before the line, or -1, so the line is excluded from the
                // lower half.
                high = mid
            }
            return null
        }

        /** Follows redirect responses, re-sending the request until the response is no redirect. */
        @JvmStatic
        suspend fun handleCall(sender: E1.L_2, context: H1.d, origin: z1.c_2, client: y1.b): z1.c_2 {
            // A first response that is no redirect is returned untouched.
            if (!E1.z.a(origin.d().e())) {
                return origin
            }
            var call = origin
            var requestBuilder = context
            // Taken from the first request, not the latest hop, so every hop is judged against the
            // original scheme.
            val originProtocol = origin.c().getUrl().a
            val url = origin.c().getUrl()

            // Authority of the original URL: user info, host and a non-default port.
            val authorityBuilder = StringBuilder()
            val userInfo = StringBuilder()
            val user = url.h.value as String?
            val password = url.i.value as String?
            if (user != null) {
                userInfo.append(user)
                if (password != null) {
                    userInfo.append(':')
                    userInfo.append(password)
                }
                userInfo.append("@")
            }
            authorityBuilder.append(userInfo.toString())
            val host = url.b
            val port = url.c
            // A port of 0 or the protocol's default port is left out, so "host:443" over https
            // compares equal to "host".
            if (port != 0) {
                val protocol = url.a
                if (port != protocol.b) {
                    authorityBuilder.append(
                        StringBuilder().append(host).append(':')
                            .append(port.takeIf { it != 0 } ?: protocol.b).toString()
                    )
                } else {
                    authorityBuilder.append(host)
                }
            } else {
                authorityBuilder.append(host)
            }
            val originAuthority = authorityBuilder.toString()

            // Each pass builds one follow-up from the previous request. There is no hop limit
            // here, so the loop ends only on a non-redirect response or a refused downgrade.
            do {
                val monitor = client.l
                val responseRedirect = E1.y.c
                call.d()
                monitor.A(responseRedirect)
                val location = call.d().getHeaders().get("Location")
                val builder = H1.d()
                builder.b(requestBuilder)
                val urlBuilder = builder.a
                // Parameters of the previous request are not carried over.
                ((urlBuilder.j.b_3 as L1.z).a_4 as MutableMap<*, *>).clear()
                // Without a Location header the follow-up goes to the same URL.
                if (location != null) {
                    L1.C_2.b(urlBuilder, location)
                }
                // Never follow a redirect from a secure to an insecure protocol.
                val originScheme = originProtocol.a
                if (originScheme == "https" || originScheme == "wss") {
                    val scheme = urlBuilder.a_4.a
                    if (scheme != "https" && scheme != "wss") {
                        // The redirect response itself is returned, unfollowed.
                        return call
                    }
                }
                // Authorization is kept only while the target authority, user info and port
                // included, equals the first one.
                if (originAuthority != a.a_2.u(urlBuilder)) {
                    @Suppress("UNCHECKED_CAST")
                    (builder.c.a_4 as MutableMap<String, Any?>).remove("Authorization")
                }
                requestBuilder = builder
                call = sender.a(builder)
            } while (E1.z.a(call.d().e()))
            return call
        }

        @JvmStatic
        fun filterProtocols(protocols: List<I2.A_2>): ArrayList<String> {
            val list = ArrayList<I2.A_2>()
            for (protocol in protocols) {
                if (protocol != I2.A_2.HTTP_1_0) {
                    list.add(protocol)
                }
            }
            return list.mapTo(ArrayList(list.size)) { it.a }
        }

        /** Protocol names, each prefixed with its length. */
        @JvmStatic
        fun encodeProtocols(protocols: List<I2.A_2>): ByteArray {
            val buffer = V2.h_2()
            // HTTP_1_0 has already been dropped. Each name is written after its length, so "h2"
            // becomes 2, 'h', '2'.
            for (item in filterProtocols(protocols)) {
                buffer.O(item.length)
                buffer.T(item)
            }
            return buffer.u(buffer.b_3)
        }

        @JvmStatic
        fun decodeHex(s: String): V2.k {
            // Odd lengths are rejected before any digit is read.
            require(s.length % 2 == 0) { "Unexpected hex string: $s" }
            val size = s.length / 2
            val bytes = ByteArray(size)
            for (i in 0 until size) {
                val index = i * 2
                // For example, "1f" gives 0x10 + 0xf = 31.
                val high = W2.b.a(s[index]) shl 4
                bytes[i] = (W2.b.a(s[index + 1]) + high).toByte()
            }
            return V2.k(bytes)
        }

        @JvmStatic
        fun encodeUtf8(value: String): V2.k {
            val bytes = value.toByteArray(Charsets.UTF_8)
            val byteString = V2.k(bytes)
            byteString.c = value
            return byteString
        }

        @JvmStatic
        @Throws(IOException::class)
        fun packetTypeOf(type: Int): X0.c_2 {
            // An unknown code is an IOException, never null.
            return X0.c_2.e.firstOrNull { it.a == type }
                ?: throw IOException("unknown packet type: $type")
        }

        @JvmStatic
        fun getInstance(): CombinedFunctions {
            if (instance == null) {
                synchronized(CombinedFunctions::class.java) {
                    // Checked again under the lock so that two first callers do not both create an
                    // instance.
                    if (instance == null) {
                        val created = CombinedFunctions(0)
                        val builder = I2.y()
                        I2.z(builder)
                        instance = created
                    }
                }
            }
            return instance!!
        }

        /** OBU type from bits 3..6 of the header byte. */
        @JvmStatic
        fun obuTypeOf(header: Byte): N.b {
            // For example, 0x0A and 0x78 gives 0x08, and shifting by 3 gives type 1. Unmatched
            // values fall back to RESERVED.
            val type = (header.toInt() and 0x78) ushr 3
            return N.b.f.firstOrNull { it.a == type } ?: N.b.RESERVED
        }

        @JvmStatic
        fun parseObus(av1Data: ByteArray): ArrayList<N.a_2> {
            val obuList = ArrayList<N.a_2>()
            var offset = 0
            // Input must hold whole OBUs. A truncated header, size or payload throws an index
            // exception instead of ending the loop.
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
                // Each byte adds 7 bits, the lowest group first. For example, 0x80 0x01 decodes to
                // 128. Every OBU is read as carrying a size field.
                do {
                    current = av1Data[position + shift]
                    payloadLen = payloadLen or ((current.toLong() and 0x7fL) shl (shift * 7))
                    shift++
                } while ((current.toInt() and 0x80) != 0)

                val leb = av1Data.sliceArray(position until position + shift)
                val payloadStart = position + leb.size
                val payload = av1Data.sliceArray(payloadStart until payloadStart + payloadLen.toInt())
                offset = payloadStart + payload.size
                obuList.add(N.a_2(header, leb, payload))
            }
            return obuList
        }

        @JvmStatic
        fun isDalvik(): Boolean {
            // A missing property compares unequal and gives false.
            return "Dalvik" == System.getProperty("java.vm.name")
        }

        /** Uploads the bitmaps to new textures, recycling each uploaded bitmap. */
        @JvmStatic
        fun createTextures(bitmaps: Array<Bitmap?>): IntArray {
            val textures = IntArray(bitmaps.size)
            val count = bitmaps.size
            // Needs a GL context current on the calling thread.
            GLES20.glGenTextures(count, textures, 0)
            for (i in 0 until count) {
                // Texture i is set up on unit i, so the count must not exceed the device's texture
                // units.
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i)
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i])
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR.toFloat())
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR.toFloat())
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
            }
            // Uploads go through the last active unit. Binding there is enough, since texImage2D
            // targets the bound texture.
            for (i in bitmaps.indices) {
                val bitmap = bitmaps[i]
                // Null entries leave their texture generated but empty.
                if (bitmap != null) {
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i])
                    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
                    if (!bitmap.isRecycled) {
                        // GL holds its own copy of the pixels after the upload. The bitmap is
                        // recycled and its slot in the caller's array is cleared, so callers must
                        // not reuse it.
                        bitmap.recycle()
                    }
                    bitmaps[i] = null
                }
            }
            return textures
        }
    }
}
