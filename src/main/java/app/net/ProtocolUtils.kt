/*
 * Provides shared helpers for networking and packet code: big-endian integer reads and writes on
 * streams, a compact hash table kept in byte, short or int arrays, header-line parsing into Ktor
 * parameters, buffer copies, and formatting of values that groups duplicates and names their
 * types. The hash helpers work as a set: allocateTable picks the narrowest array for a
 * power-of-two size, readTableEntry and writeTableEntry hide that array type, and findAndUnlink
 * walks bucket chains through valueTable. parseAndEmitHeader bounds names and values with
 * trimStartIndex and trimEndIndex. describeCollection builds its TypedValues pair from
 * toWrapperList and describeObject.
 */
package app.net

import android.content.Context
import android.media.MediaCodec
import android.net.ConnectivityManager
import com.evlevel.oldphoneaswebcam.application
import com.google.common.base.Equivalence
import com.google.common.base.Optional
import com.google.common.base.Strings
import com.google.common.collect.HashMultimap
import com.google.common.collect.Iterables as Checks
import com.google.common.collect.Iterators as IteratorCopy
import com.google.common.collect.LinkedHashMultiset
import com.google.common.collect.Multiset
import io.ktor.client.network.sockets.SocketTimeoutException as SocketTimeoutError
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.request.HttpRequestData as RequestData
import io.ktor.http.ParametersBuilder
import io.ktor.utils.io.ByteReadChannel as q_2
import io.ktor.utils.io.core.Buffer as DataBuffer
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Response
import okhttp3.ResponseBody
import z0.EncodedPacket
import java.io.EOFException
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.Serializable
import java.net.UnknownHostException
import java.nio.ByteBuffer
import java.util.Objects
import javax.net.ssl.SSLPeerUnverifiedException

/**
 * A single InputStream.read may return fewer bytes than asked, so this loops until the array is
 * full; if the stream ends first it throws EOFException, and the bytes already read stay in the
 * array.
 */
@Throws(IOException::class)
fun readFully(stream: InputStream, bytes: ByteArray) {
    var index = 0
    while (index < bytes.size) {
        val read = stream.read(bytes, index, bytes.size - index)
        if (read == -1) throw EOFException()
        index += read
    }
}

// Removes the entry matching the key (and the value, when values are given) from its
// bucket chain and returns its index, or -1 if there is none.
fun findAndUnlink(
    key: Any?,
    value: Any?,
    mask: Int,
    table: Any,
    valueTable: IntArray,
    keys: Array<Any?>,
    values: Array<Any?>?
): Int {
    // The low bits of the smeared hash pick the bucket: with mask 0xFF the table has 256 slots.
    val hash = smearedHash(key)
    var entry = readTableEntry(hash and mask, table)
    // Bucket slots hold one-based entry indexes, so 0 marks an empty bucket; this is why entry - 1
    // is taken below.
    if (entry == 0) {
        return -1
    }
    // Each valueTable word keeps the high hash bits above the mask and the next link in the low
    // bits, so comparing the high bits rejects most non-matching entries before key equality is
    // tried.
    val hashMask = mask.inv()
    val targetHash = hash and hashMask
    var prev = -1
    do {
        val idx = entry - 1
        val current = valueTable[idx]
        if ((current and hashMask) == targetHash &&
            key == keys[idx] &&
            (values == null || value == values[idx])
        ) {
            val next = current and mask
            // At the head of the chain the bucket slot itself takes the next link. Otherwise only
            // the predecessor's link bits change and its hash bits stay, e.g. a mask of 0xF and a
            // next of 3 turns predecessor 0x50 into 0x53.
            if (prev == -1) {
                writeTableEntry(table, hash and mask, next)
            } else {
                valueTable[prev] = mergeBits(valueTable[prev], next, mask)
            }
            return idx
        }
        // A link of 0 ends the chain, which stops the loop.
        entry = current and mask
        prev = idx
    } while (entry != 0)
    return -1
}

/** Spreads the hash code's bits (Guava's collect Hashing.smearedHash, which is not public). */
private fun smearedHash(key: Any?): Int =
    0x1b873593 * Integer.rotateLeft((key?.hashCode() ?: 0) * -0x3361d2af, 15)

/**
 * Clears from tokenCount inclusive to endIndex exclusive, and does nothing when tokenCount >=
 * endIndex.
 */
fun clearRange(keys: Array<Any?>, tokenCount: Int, endIndex: Int) {
    for (index in tokenCount until endIndex) {
        keys[index] = null
    }
}

/**
 * Items are matched by toString, keep a's order, and each item of a is added at most once, only
 * when b has some element with the same string that is not equal to it: a = [1L] and b = [1] (an
 * Int) give [1L], because both print "1" but Long and Int are not equal.
 */
fun difference(a: Collection<*>, b: Collection<*>): ArrayList<Any?> {
    val counter = HashMultimap.create<String, Any?>()
    for (item in b) {
        val key = item.toString()
        // Duplicates in b are kept once.
        counter.put(key, item)
    }
    val result = ArrayList<Any?>()
    for (item in a) {
        val key = item.toString()
        val iterator = counter.get(key).iterator()
        while (iterator.hasNext()) {
            if (iterator.next() != item) {
                result.add(item)
                break
            }
        }
    }
    return result
}

/**
 * Masking reads byte and short slots as unsigned, so a stored byte -1 reads as 255 and a short
 * slot ranges over 0..65535.
 */
fun readTableEntry(index: Int, table: Any): Int {
    if (table is ByteArray) {
        return table[index].toInt() and 0xFF
    }
    if (table is ShortArray) {
        return (table[index] as Short).toInt() and 0xFFFF
    }
    return (table as IntArray)[index]
}

/**
 * Byte and short tables keep only the low 8 or 16 bits of value.
 */
fun writeTableEntry(table: Any, index: Int, value: Int) {
    if (table is ByteArray) {
        table[index] = value.toByte()
    } else if (table is ShortArray) {
        table[index] = value.toShort()
    } else {
        (table as IntArray)[index] = value
    }
}

/**
 * Suspends until the channel is closed and all its bytes have been read, then hands the whole
 * packet to PacketDecoder.
 */
suspend fun receivePacket(channel: q_2): Serializable {
    val packet = channel.readRemaining()
    return PacketDecoder.decode(packet)
}

/**
 * Returns the same instance when no ASCII capital is present. Otherwise it copies the prefix
 * before the first capital unchanged and lowercases only A to Z, so "Content-Type" becomes
 * "content-type" and non-ASCII letters are left as they are.
 */
fun toLowerAscii(value: String): String {
    if (value.isEmpty()) return value
    val length = value.length
    var firstUpper = -1
    run {
        var i = 0
        while (i < length) {
            if (value[i] in 'A'..'Z') {
                firstUpper = i
                break
            }
            i++
        }
    }
    if (firstUpper == -1) return value
    return buildString(length) {
        for (i in 0 until firstUpper) {
            append(value[i])
        }
        for (i in firstUpper until length) {
            val c = value[i]
            append(
                if (c in 'A'..'Z') {
                    ('a' + (c - 'A'))
                } else {
                    c
                }
            )
        }
    }
}

/**
 * Returns an exclusive end index, not a substring; for "  ab " over 0..5 it returns 4, and an
 * all-blank range gives startIndex.
 */
fun trimEndIndex(startIndex: Int, endIndex: Int, value: String): Int {
    var end = endIndex
    while (end > startIndex && value[end - 1].isWhitespace()) {
        end--
    }
    return end
}

/**
 * For "  ab " over 0..5 this returns 2; a blank range returns endIndex.
 */
fun trimStartIndex(startIndex: Int, endIndex: Int, value: String): Int {
    var start = startIndex
    while (start < endIndex && value[start].isWhitespace()) {
        start++
    }
    return start
}

/**
 * Copies min(readable bytes, limit) from the source read position to the destination write
 * position, then advances both buffers by that count.
 */
fun transferBytes(destination: DataBuffer, source: DataBuffer, limit: Int): Int {
    val copied = Math.min(source.writePosition - source.readPosition, limit)
    val endLimit = destination.limit
    val writePosition = destination.writePosition
    val availableFreeSpace = endLimit - writePosition
    // When the space before limit can't hold the copy, the end gap past limit may still be used.
    // For example, with capacity 100, limit 92, writePosition 90 and 5 bytes, free space is 2, 100
    // - 92 + 2 = 10 fits, and 95 crosses 92, so the gap is released.
    if (availableFreeSpace <= copied) {
        val capacity = destination.capacity
        if (capacity - endLimit + availableFreeSpace < copied) {
            throw IllegalArgumentException("Can't append buffer: not enough free space at the end")
        }
        if (writePosition + copied - endLimit > 0) {
            // Releases the end gap, so limit becomes capacity.
            destination.reserveEndGap(0)
        }
    }
    val sourceOffset = source.readPosition
    source.memory.copyTo(destination.memory, sourceOffset, copied, writePosition)
    source.discardExact(copied)
    destination.commitWritten(copied)
    return copied
}

/**
 * Big-endian; OutputStream.write keeps only the low 8 bits, so no masking is needed: 0x123456
 * writes 12 34 56.
 */
@Throws(IOException::class)
fun writeUInt24(stream: OutputStream, value: Int) {
    stream.write(value shr 16)
    stream.write(value shr 8)
    stream.write(value shr 0)
}

@Throws(IOException::class)
fun writeUInt32(stream: OutputStream, value: Int) {
    stream.write(value ushr 24)
    stream.write(value ushr 16)
    stream.write(value ushr 8)
    stream.write(value ushr 0)
}

/**
 * The timeout shows as "unknown" when the request has no HttpTimeout capability.
 */
fun socketTimeoutException(request: RequestData, cause: Throwable): SocketTimeoutError {
    val socketTimeout = request.getCapabilityOrNull(HttpTimeout)?.socketTimeoutMillis ?: "unknown"
    val builder = StringBuilder()
    builder.append("Socket timeout has expired [url=")
    builder.append(request.url)
    builder.append(", socket_timeout=")
    builder.append(socketTimeout)
    builder.append("] ms")
    return SocketTimeoutError(builder.toString(), cause)
}

fun combineArgs(first: Any?, second: Any?, vararg others: Any?): ArrayList<Any?> {
    // A null others array, possible from Java callers, gives a three-element list ending in null;
    // otherwise the list holds others.size + 2 values.
    val result = ArrayList<Any?>(if (others == null) 3 else others.size + 2)
    result.add(first)
    result.add(second)
    if (others == null) {
        result.add(null)
    } else {
        result.addAll(others)
    }
    return result
}

/**
 * Returns the input itself when it has no empty string; otherwise it returns a copy where each ""
 * becomes a visible label, so messages don't print a blank.
 */
fun replaceEmptyStrings(values: List<*>): Iterable<*> {
    if (!Checks.contains(values, "")) {
        return values
    }
    val result = ArrayList<Any?>()
    for (value in values) {
        if (value == "") {
            result.add("\"\" (empty String)")
        } else {
            result.add(value)
        }
    }
    return result
}

/**
 * The OkHttp builder produces a new Response, so the given one keeps its own body.
 */
fun buildWith(response: Response, body: ResponseBody?): Response {
    val builder = response.newBuilder()
    builder.body(body)
    return builder.build()
}

fun parseAndEmitHeader(
    headers: ParametersBuilder,
    line: String,
    startIndex: Int,
    colonIndex: Int,
    endIndex: Int
) {
    // A line without a colon becomes a header name with no values, and a blank line adds nothing.
    if (colonIndex == -1) {
        val trimmedStart = trimStartIndex(startIndex, endIndex, line)
        val trimmedEnd = trimEndIndex(trimmedStart, endIndex, line)
        if (trimmedEnd > trimmedStart) {
            headers.appendAll(line.substring(trimmedStart, trimmedEnd), emptyList())
        }
        return
    }
    // Name and value are trimmed separately and an empty name drops the line: "  Host : a.b "
    // gives name "Host" and value "a.b". An empty value is still appended.
    val trimmedName = trimStartIndex(startIndex, colonIndex, line)
    val endName = trimEndIndex(trimmedName, colonIndex, line)
    if (endName <= trimmedName) {
        return
    }
    val name = line.substring(trimmedName, endName)
    val valueStart = trimStartIndex(colonIndex + 1, endIndex, line)
    val value = line.substring(valueStart, trimEndIndex(valueStart, endIndex, line))
    headers.append(name, value)
}

// The common type is only present when every element is non-null and of the same type.
fun describeCollection(values: Collection<*>, forceSequence: Boolean): TypedValues {
    var commonType: Optional<String> = Optional.absent()
    // Without forceSequence no type scan runs, and the common type stays absent.
    if (!forceSequence) {
        return TypedValues(toWrapperList(values), commonType)
    }
    val items = toArrayList(values)
    val iterator = items.iterator()
    var firstType: Maybe = commonType
    while (true) {
        if (!iterator.hasNext()) {
            commonType = firstType
            break
        }
        // A null element ends the scan with the type absent, as does the first element whose type
        // differs below.
        val item = iterator.next() ?: break
        if (!firstType.isPresent()) {
            val description = describeObject(item)
            firstType = Optional.of(Objects.requireNonNull(description))
            continue
        }
        val currentType = describeObject(item)
        if (currentType != firstType.get()) {
            break
        }
    }
    // Without a shared type each value is labelled with its type, e.g. "1 (java.lang.Integer)", so
    // values that print alike stay apart.
    val description2: Multiset<Equivalence.Wrapper<Any?>> = if (commonType.isPresent()) {
        toWrapperList(items)
    } else {
        val detailedValues = ArrayList<Any?>()
        for (item in items) {
            val typeName = describeObject(item)
            detailedValues.add(Strings.lenientFormat("%s (%s)", item, typeName))
        }
        toWrapperList(detailedValues)
    }
    return TypedValues(description2, commonType)
}

fun toWrapperList(values: Collection<*>): Multiset<Equivalence.Wrapper<Any?>> {
    // LinkedHashMultiset keeps first-seen order and counts equal items, and the wrappers compare
    // with equals, so repeats become the count of one entry.
    val result = LinkedHashMultiset.create<Equivalence.Wrapper<Any?>>()
    val iterator = values.iterator()
    while (iterator.hasNext()) {
        val item = iterator.next()
        val wrapper = Equivalence.equals().wrap(item)
        result.add(wrapper)
    }
    return result
}

/**
 * Sizes up to 256 get a ByteArray, up to 65536 a ShortArray, and larger ones an IntArray: 512
 * gives a ShortArray, and 3 or 2^31 is rejected.
 */
fun allocateTable(requestedCapacity: Int): Any {
    if (requestedCapacity < 2 ||
        requestedCapacity > 0x40000000 ||
        Integer.highestOneBit(requestedCapacity) != requestedCapacity
    ) {
        throw IllegalArgumentException("must be power of 2 between 2^1 and 2^30: $requestedCapacity")
    }
    if (requestedCapacity <= 256) {
        return ByteArray(requestedCapacity)
    }
    if (requestedCapacity <= 65536) {
        return ShortArray(requestedCapacity)
    }
    return IntArray(requestedCapacity)
}

/**
 * Element "x" with count 3 gives "x [3 copies]"; a count of 1 gives just "x".
 */
fun formatCountedItem(value: CountedEntry): String {
    val count = value.count
    val base = value.element.toString()
    if (count > 1) {
        return "$base [$count copies]"
    }
    return base
}

fun describeTypeArg(target: Long?, genericType: String): String {
    // Uses the runtime class name, so a Long gives "java.lang.Long<T>"; a null target throws
    // NullPointerException through !!.
    val builderOwner = target!!.javaClass.name
    return "$builderOwner<$genericType>"
}

/** okhttp's own parser (its constructor and patterns are not public); it keeps the subtype. */
fun parseMediaType(input: String): MediaType = input.toMediaType()

@JvmField
var primaryBytes: ByteArray? = null

@JvmField
var secondaryBytes: ByteArray? = null

/**
 * Read from application on every access, not cached.
 */
val appContext: Context
    get() = application.appContext

/**
 * Gives the last value a progression from start reaches without passing end: 0 to 10 by 3 gives 9
 * because (1 - 0) % 3 = 1, and 10 down to 0 by -3 gives 1. An empty progression returns end, and a
 * zero step throws.
 */
fun lastProgressionValue(start: Int, end: Int, stepValue: Int): Int {
    return when {
        stepValue > 0 -> {
            if (start >= end) end else {
                val diff = (end % stepValue - start % stepValue) % stepValue
                val remainder = if (diff < 0) diff + stepValue else diff
                end - remainder
            }
        }
        stepValue < 0 -> {
            if (start <= end) end else {
                val diff = (start % -stepValue - end % -stepValue) % -stepValue
                val remainder = if (diff < 0) diff + -stepValue else diff
                end + remainder
            }
        }
        else -> throw IllegalArgumentException("Step is zero.")
    }
}

fun isNetworkAvailable(context: Context): Boolean {
    // "connectivity" is the value of Context.CONNECTIVITY_SERVICE. The active network is checked
    // first, then any network reported as connected.
    val connectivityManager = context.getSystemService("connectivity") as ConnectivityManager
    var isConnected = connectivityManager.activeNetworkInfo?.isConnected == true
    if (!isConnected) {
        val allNetworks = connectivityManager.allNetworkInfo
        // No network list means no connected network.
        isConnected = allNetworks?.any { it.isConnected } == true
    }
    return isConnected
}

/**
 * Because the parameter is typed Collection, the first branch always returns the given collection
 * itself, without copying it.
 */
fun toArrayList(values: Collection<*>): Collection<*> {
    if (values is Collection<*>) {
        return values as Collection<*>
    }
    return if (values is Collection<*>) {
        ArrayList(values as Collection<Any?>)
    } else {
        val result = ArrayList<Any?>()
        IteratorCopy.addAll(result, values.iterator())
        result
    }
}

/**
 * The block runs lazily: each call to next resumes it up to its next yield.
 */
fun createBuilder(configuration: SuspendBlock): StepIterator {
    return iterator(configuration)
}

/**
 * The bits outside mask come from source and the bits inside come from bits: source 0xABCD, bits
 * 0x12 and mask 0xFF give 0xAB12.
 */
fun mergeBits(source: Int, bits: Int, mask: Int): Int {
    val cleared = source and mask.inv()
    return bits and mask or cleared
}

/**
 * Expected 10 gives 44 and expected 32 gives 66, so small sizes get proportionally more room.
 */
fun computeCapacity(expected: Int): Int {
    val multiplier = if (expected < 32) 4 else 2
    return multiplier * (expected + 1)
}

fun describeObject(value: Any?): String {
    // Entries are described recursively, e.g. "Map.Entry<java.lang.String, null type>".
    if (value == null) return "null type"
    if (value is Map.Entry<*, *>) {
        val entry = value as Map.Entry<*, *>
        return Strings.lenientFormat("Map.Entry<%s, %s>", describeObject(entry.key), describeObject(entry.value))
    }
    return value.javaClass.name
}

fun copyBufferRange(
    destination: ByteBuffer,
    source: ByteBuffer,
    startIndex: Int,
    length: Int
) {
    // The source limit is narrowed so that put copies exactly length bytes from startIndex, then
    // restored. The source position ends at startIndex + length, and the destination advances by
    // length.
    val longitud = source.limit()
    source.position(startIndex)
    source.limit(startIndex + length)
    destination.put(source)
    source.limit(longitud)
}

@Throws(IOException::class)
fun readUInt16(stream: InputStream): Int {
    return (stream.read() and 0xFF shl 8) or (stream.read() and 0xFF shl 0)
}

@Throws(IOException::class)
fun readUInt24(stream: InputStream): Int {
    return (stream.read() and 0xFF shl 16) or (stream.read() and 0xFF shl 8) or (stream.read() and 0xFF shl 0)
}

@Throws(IOException::class)
fun readUInt32(stream: InputStream): Int {
    return (stream.read() and 0xFF shl 24) or (stream.read() and 0xFF shl 16) or (stream.read() and 0xFF shl 8) or (stream.read() and 0xFF shl 0)
}

/** The common type of the elements, when they share one (Guava Optional). */
typealias Maybe = Optional<String>

/** The duplicate-counted values and their common type (Truth's DuplicateGroupedAndTyped). */
typealias TypedValues = Pair<Multiset<Equivalence.Wrapper<Any?>>, Maybe>

/** A Guava multiset entry: an element and its count. */
typealias CountedEntry = Multiset.Entry<*>

/** The body of an iterator builder, and the iterator it gives (kotlin's iterator {}). */
typealias SuspendBlock = suspend SequenceScope<Any?>.() -> Unit
typealias StepIterator = Iterator<Any?>

/** Receives each packet a packetizer makes. */
typealias FrameCallback = (EncodedPacket) -> Unit

/**
 * Merged library bases (packetizer, certificate chain cleaner, and others). The audio packetizers
 * of app/audio/encoder extend z0.BasePacket instead.
 */
abstract class ProtocolUtils {
    abstract fun setEnabled(enabled: Boolean)

    @Throws(UnknownHostException::class)
    abstract fun writeTo(output: OutputStream, host: String)

    @Throws(SSLPeerUnverifiedException::class)
    abstract fun clean(hostname: String, chain: List<*>): List<*>

    abstract fun release()

    /**
     * Implementations get each codec output buffer with its BufferInfo and pass every packet they
     * build to callback.
     */
    abstract fun onOutputBuffer(buffer: ByteBuffer, info: MediaCodec.BufferInfo, callback: FrameCallback)

    /** The app's callers reach the top-level [appContext] through the class under these two names. */
    companion object {
        // @JvmStatic lets Java call getAppContext as a static method on ProtocolUtils; both
        // functions return the same top-level appContext.
        @JvmStatic
        fun getAppContext(): Context = app.net.appContext

        fun appContext(): Context = app.net.appContext
    }
}
