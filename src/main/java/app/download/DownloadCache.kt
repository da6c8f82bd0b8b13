/*
 * Holds three untyped slots, lock, cache and config, whose meaning depends on which constructor
 * filled them; each method casts them to the one filling it expects and fails at the cast on any
 * other. With a ProgressMapper they form a weak-valued map from download id to progress contexts,
 * guarded by a plain monitor. Kind 2 holds four corners, a size and an offset in percent, used by
 * reset, resize, applyAlignment and computeCorners. Kind 5 puts a coroutine Mutex in lock that
 * serializes sendPacket. A class plus Type makes a Gson ObjectConstructor that allocates instances
 * without running a constructor.
 */
package app.download

import android.graphics.PointF
import codec.AudioCodec
import codec.VideoCodec
import com.google.gson.internal.ObjectConstructor
import com.google.gson.internal.UnsafeAllocator
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.model.FetchGroupInfo as ProgressContext
import com.tonyodev.fetch2.provider.DownloadProvider as ProgressMapper
import core.Owner
import hooks.Hook
import kotlinx.coroutines.sync.Mutex as SuspendLock
import layout.Alignments
import okhttp3.MultipartBody
import okio.ByteString.Companion.encodeUtf8
import ts.MpegTsPacket
import udp.UdpSender
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectStreamClass
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.lang.reflect.Type
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.UUID

class DownloadCache : ObjectConstructor<Any?> {
    /**
     * A val, so it is set exactly once in every constructor: monitor, corner array, Mutex or
     * allocator, as the constructor chooses.
     */
    val lock: Any?
    var cache: Any? = null
    @JvmField
    var config: Any? = null

    constructor(owner: Owner?, firstHook: Hook?, secondHook: Hook?){
        // Stores an Owner and two Hooks; no method here casts the slots to those types.
        lock = owner
        cache = firstHook
        config = secondHook
    }
    companion object {
        /**
         * Rotates [point] around [pivot]; the rotation angle is fixed at 0 degrees.
         */
        @JvmStatic
        fun rotatePoint(point: PointF, pivot: PointF): PointF {
            val angle = 0f
            // Angles above 180 are shifted by -360; with the fixed 0 the radians are 0, cos is 1
            // and sin is 0, so the result equals point.
            val radians = (if (angle > 180) angle - 360 else angle) * Math.PI / 180.0
            val cos = Math.cos(radians).toFloat()
            val sin = Math.sin(radians).toFloat()
            val dx = point.x - pivot.x
            val dy = point.y - pivot.y
            // Standard rotation: move pivot to the origin, rotate, then move back.
            val rotatedX = dx * cos - dy * sin + pivot.x
            val rotatedY = dx * sin + dy * cos + pivot.y
            return PointF(rotatedX, rotatedY)
        }
    }
    /**
     * Removes all `WeakReference<ProgressContext>`s which have been cleared from this cache map, making them eligible for gc.
     */
    fun purgeCleared(){
        // lock!! throws if lock is null; the mapper constructor sets it to a fresh Object, and
        // every map method synchronizes on it so the map is never changed while another thread
        // iterates it.
        synchronized(lock!!){
            val iterator = (cache as LinkedHashMap<Int, WeakReference<ProgressContext>>).entries.iterator()
            while (iterator.hasNext()) {
                // A null referent means the context was garbage-collected, so the entry only
                // occupies space.
                if (iterator.next().value.get() == null) {
                    iterator.remove()
                }
            }
        }
    }
    /**
     * Drops live contexts too; a later acquire for the same id builds a new one from the mapper.
     */
    fun clear2(){
        synchronized(lock!!){
            (cache as LinkedHashMap<Int, WeakReference<ProgressContext>>).clear()
        }
    }
    /**
     * Gets the progress Context from [cache] which is occupied by `downloadId`,
     * creating and caching a new one if none is present.
     *
     * @param downloadId identifies this `ProgressContext` in the cache of ongoing downloads
     * @param reason passed to a newly created `ProgressContext`
     */
    fun acquire(downloadId: Int, reason: Int): ProgressContext {
        synchronized(lock!!){
            // Null from either step, a missing entry or a collected referent, leads to creating a
            // new context.
            var progressContext = (cache as LinkedHashMap<Int, WeakReference<ProgressContext>>).get(downloadId)?.get()
            if (progressContext == null){
                progressContext = ProgressContext()
                // The new context is filled from the mapper's group before it is cached, so
                // callers never get an empty one.
                progressContext.update(reason, (config as ProgressMapper).getByGroup(downloadId), null)
                // update weak reference.
                (cache as LinkedHashMap<Int, WeakReference<ProgressContext>>).put(downloadId, WeakReference(progressContext))
            }
            return progressContext
        }
    }
    fun dispatchDownload(downloadId: Int, download: Download, reason: Int) {
        synchronized(
            lock!!
        ) {
            // Java monitors are reentrant, so acquire can take the same lock again; on the
            // creation path the context is updated twice, first from getByGroup and then with the
            // replaced group and download.
            acquire(downloadId, reason)
                .update(reason, (config as ProgressMapper).getByGroupReplace(downloadId, download), download)
        }
    }

    /**
     * Gets the progress Context from [cache] for `downloadId`, if present, and
     * lets other listeners react accordingly to, with the given
     * [reason] as argument.
     *
     * @param downloadId identifies this `ProgressContext` in the cache of ongoing downloads
     * @param reason passed on to the `ProgressContext`
     */
    fun dispatchIfPresent(downloadId: Int, download: Download, reason: Int){
        // Unlike dispatchDownload, a missing or collected context means nothing happens and
        // getByGroupReplace is not called, because ?. short-circuits.
        synchronized(
            lock!!
        ) {
            (cache as LinkedHashMap<Int, WeakReference<ProgressContext>>).get(downloadId)?.get()?.update(reason, (config as ProgressMapper).getByGroupReplace(downloadId, download), download)
        }
    }

    fun reset() {
        // Size 100 means the full extent and offset 0 the origin; applyAlignment and
        // computeCorners work in these units.
        cache = PointF(100f, 100f)
        config = PointF(0f, 0f)
    }

    fun resize(width: Float, height: Float) {
        val pointF = config as PointF
        val size = cache as PointF
        // Offset is divided by the new-to-old size ratio: offset.x 10, size.x 100, width 50 gives
        // 10 / 0.5 = 20.
        pointF.x = pointF.x / (width / size.x)
        pointF.y = pointF.y / (height / size.y)
        // The size is replaced only after the offset used the old one; doing it first would make
        // the ratio 1.
        cache = PointF(width, height)
    }

    fun applyAlignment(alignment: Int) {
        // Indexes outside 0..8 reach the empty else, so the offset stays unchanged.
        when (Alignments.ordinal(alignment)) {
            // With size 40, 50 - 40 / 2 = 30 centres the box so it spans 30 to 70.
            0 -> {
                (config as PointF).x = 50f - (cache as PointF).x / 2.0f
                (config as PointF).y = 50f - (cache as PointF).y / 2.0f
            }
            // Cases 1 to 8 combine three placements per axis: 0 for the low edge, 50 - size / 2
            // for the middle, 100 - size for the high edge (size 40 gives 60).
            1 -> {
                (config as PointF).x = 0.0f
                (config as PointF).y = 50f - (cache as PointF).y / 2.0f
            }
            2 -> {
                (config as PointF).x = 100f - (cache as PointF).x
                (config as PointF).y = 50f - (cache as PointF).y / 2.0f
            }
            3 -> {
                (config as PointF).x = 50f - (cache as PointF).x / 2.0f
                (config as PointF).y = 0.0f
            }
            4 -> {
                (config as PointF).x = 50f - (cache as PointF).x / 2.0f
                (config as PointF).y = 100f - (cache as PointF).y
            }
            5 -> {
                (config as PointF).x = 0.0f
                (config as PointF).y = 0.0f
            }
            6 -> {
                (config as PointF).x = 100f - (cache as PointF).x
                (config as PointF).y = 0.0f
            }
            7 -> {
                (config as PointF).x = 0.0f
                (config as PointF).y = 100f - (cache as PointF).y
            }
            8 -> {
                (config as PointF).x = 100f - (cache as PointF).x
                (config as PointF).y = 100f - (cache as PointF).y
            }
            else -> {}
        }
    }
    fun computeCorners(): FloatArray { //Applies transformation to each corner and returns mapped coordinates
        // lock holds four x,y pairs; kind 2 sets (0,1), (1,1), (0,0), (1,0).
        val points = lock as FloatArray
        val pt0: PointF = PointF(points[0],points[1])
        val pt1: PointF = PointF(points[2],points[3])
        val pt2: PointF = PointF(points[4],points[5])
        val pt3: PointF = PointF(points[6],points[7])
        val size = cache as PointF
        // Dividing by size / 100 scales the unit corners: size 50 gives 0.5, so a corner at x 1
        // becomes 2.
        val scaleX: Float = size.x / 100f //size width
        val scaleY: Float = size.y / 100f //size height
        pt0.x /= scaleX
        pt0.y /= scaleY
        pt1.x /= scaleX
        pt1.y /= scaleY
        pt2.x /= scaleX
        pt2.y /= scaleY
        pt3.x /= scaleX
        pt3.y /= scaleY
        val offset = config as PointF
        // With offset 25 and size 50 the shift is -0.5, so that corner moves from 2 to 1.5; a zero
        // size gives Infinity or NaN, since float division does not throw.
        val translateX: Float = -offset.x / size.x
        val translateY: Float = -offset.y / size.y
        pt0.x += translateX
        pt0.y += translateY
        pt1.x += translateX
        pt1.y += translateY
        pt2.x += translateX
        pt2.y += translateY
        pt3.x += translateX
        pt3.y += translateY
        // Corners are rotated about the centre of the unit square; at the fixed 0 degrees they
        // stay where they are.
        val rotatedPt0: PointF = rotatePoint(pt0, PointF(0.5f, 0.5f))
        val rotatedPt1: PointF = rotatePoint(pt1, PointF(0.5f, 0.5f))
        val rotatedPt2: PointF = rotatePoint(pt2, PointF(0.5f, 0.5f))
        val rotatedPt3: PointF = rotatePoint(pt3, PointF(0.5f, 0.5f))
        return floatArrayOf(
            rotatedPt0.x,
            rotatedPt0.y,
            rotatedPt1.x,
            rotatedPt1.y,
            rotatedPt2.x,
            rotatedPt2.y,
            rotatedPt3.x,
            rotatedPt3.y
        )
    }

    /**
     * Sends the packet's bytes through the sender's socket while holding the lock;
     * returns the number of bytes, or 0 without a sender.
     */
    @Throws(IOException::class)
    suspend fun sendPacket(
        mpegTsPacket: MpegTsPacket,
        sender: UdpSender?,
    ): Any {
        val mutex = lock as SuspendLock
        // lock() comes before try, so unlock in finally runs only after the Mutex was really
        // acquired; concurrent senders wait their turn.
        mutex.lock()
        try {
            val length: Int
            if (sender != null) {
                val data = mpegTsPacket.buffer
                val packet = DatagramPacket(data, data.size)
                // With a null socket nothing is sent, yet the packet's size is still returned.
                val socket = sender.socket as DatagramSocket?
                socket?.send(packet)
                length = data.size
            } else {
                length = 0
            }
            return length
        } finally {
            // Runs in finally, so a send that throws IOException still releases the Mutex.
            mutex.unlock(null)
        }
    }

    override fun construct(): Any? {
        try {
            // cache holds the raw class and lock the allocator picked by the class and Type
            // constructor.
            return (lock as UnsafeAllocator).newInstance(cache as Class<Any?>)
        } catch (e: Exception) {
            // Any allocator failure, including the last fallback's UnsupportedOperationException,
            // is wrapped with the Type in its message.
            throw RuntimeException("Unable to invoke no-args constructor for " + (config as Type)
                    + ". Register an InstanceCreator with Gson for this type may fix this problem.", e)
        }
    }

    constructor(mapper: ProgressMapper) {
        config = mapper
        // A fresh private Object serves as the monitor for the map methods.
        lock = Any()
        cache = LinkedHashMap<Int, WeakReference<ProgressContext>>()
    }

    constructor(kind: Int) {
        // Kind 1 fills the slots with a random UUID's UTF-8 bytes, the MIXED multipart type and an
        // empty list; kind 3 with three one-element int arrays; any unlisted kind, including 0 and
        // 4, with an empty set, an empty map and UTF-8.
        when (kind) {
            1 -> {
                val uuid = UUID.randomUUID().toString()
                lock = uuid.encodeUtf8()
                cache = MultipartBody.MIXED
                config = ArrayList<Any?>()
            }
            2 -> {
                lock = floatArrayOf(
                    0f,
                    1f,
                    1f,
                    1f,
                    0f,
                    0f,
                    1f,
                    0f
                )
                // reset fills cache and config with PointF values, so resize and computeCorners
                // can cast them.
                reset()
            }
            3 -> {
                lock = intArrayOf(0)
                cache = intArrayOf(0)
                config = intArrayOf(0)
            }
            5 -> {
                // false means the Mutex starts unlocked.
                lock = SuspendLock(false)
                cache = VideoCodec.H264
                config = AudioCodec.AAC
            }
            else -> {
                lock = LinkedHashSet<Any?>()
                cache = LinkedHashMap<Any?, Any?>()
                config = Charsets.UTF_8
            }
        }
    }

    // Picks the first allocator strategy that is available on this runtime.
    constructor(rawType: Class<*>?, type: Type?) {
        cache = rawType
        config = type
        val allocator: UnsafeAllocator = try {
            // First choice: the static theUnsafe field and its allocateInstance, which creates an
            // object without running any constructor.
            val unsafeClass = Class.forName("sun.misc.Unsafe")
            val unsafeField: Field = unsafeClass.getDeclaredField("theUnsafe")
            unsafeField.isAccessible = true
            val unsafe = unsafeField.get(null)
            val allocateInstance: Method = unsafeClass.getMethod("allocateInstance", Class::class.java)
            object : UnsafeAllocator() {
                @Suppress("UNCHECKED_CAST")
                override fun <T> newInstance(c: Class<T>): T = allocateInstance.invoke(unsafe, c) as T
            }
        } catch (e: Exception) {
            try {
                val getConstructorId: Method = ObjectStreamClass::class.java
                    .getDeclaredMethod("getConstructorId", Class::class.java)
                getConstructorId.isAccessible = true
                // The constructor id of Object is fetched once and reused for every allocation.
                val constructorId = getConstructorId.invoke(null, Any::class.java) as Int
                val newInstance: Method = ObjectStreamClass::class.java
                    .getDeclaredMethod("newInstance", Class::class.java, Int::class.javaPrimitiveType)
                newInstance.isAccessible = true
                object : UnsafeAllocator() {
                    @Suppress("UNCHECKED_CAST")
                    override fun <T> newInstance(c: Class<T>): T = newInstance.invoke(null, c, constructorId) as T
                }
            } catch (e1: Exception) {
                try {
                    // Last reflective choice passes Object as the class whose constructor is run.
                    val newInstance: Method = ObjectInputStream::class.java
                        .getDeclaredMethod("newInstance", Class::class.java, Class::class.java)
                    newInstance.isAccessible = true
                    object : UnsafeAllocator() {
                        @Suppress("UNCHECKED_CAST")
                        override fun <T> newInstance(c: Class<T>): T = newInstance.invoke(null, c, Any::class.java) as T
                    }
                } catch (e2: Exception) {
                    // If every lookup failed, building still succeeds; the error appears only when
                    // construct is called.
                    object : UnsafeAllocator() {
                        override fun <T> newInstance(c: Class<T>): T =
                            throw UnsupportedOperationException("Cannot allocate $c")
                    }
                }
            }
        }
        lock = allocator
    }
}
