/*
 * Bundles many unrelated roles into one class: the integer kind picks a branch in a few methods,
 * and the untyped target holds whatever object the current role needs. Most methods cast target to
 * the type they expect, so calling a method that does not match the stored target throws
 * ClassCastException. The splash screen's network flow runs through onResponse: a version check
 * either shows an update dialog or queues an ads query. That query's callback is a new Wrapper of
 * kind 18 whose target is the first wrapper, so the kind-18 branches reach the activity through
 * target.target. The Description methods all write into a StringBuilder target through writeChar
 * and writeString.
 */
package app.support

import ads.ClickEyeHolder
import ads.SplashListener
import android.Manifest
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.util.DisplayMetrics
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.evlevel.oldphoneaswebcam.R
import com.evlevel.oldphoneaswebcam.activity_splash
import com.evlevel.oldphoneaswebcam.common.dialogfragment_prompt_update
import app.agreement.ApiClient
import app.agreement.AppConstants
import app.agreement.AppHelper
import app.download.DownloadCache
import com.google.common.truth.FailureStrategy
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.internal.ObjectConstructor
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.permissionx.guolindev.dialog.allSpecialPermissions
import com.permissionx.guolindev.request.PermissionBuilder
import com.tencent.mmkv.MMKV
import io.ktor.events.EventDefinition
import io.ktor.http.ParametersBuilder
import io.ktor.http.decodeURLQueryComponent
import io.ktor.http.encodeURLParameter
import io.ktor.util.InternalAPI
import io.ktor.util.collections.CopyOnWriteHashMap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.internal.LockFreeLinkedListNode
import okhttp3.ResponseBody
import okhttp3.Route
import okhttp3.internal.concurrent.TaskRunner
import okhttp3.internal.connection.RealConnectionPool
import org.hamcrest.Description
import org.hamcrest.SelfDescribing
import org.hamcrest.internal.ArrayIterator
import org.hamcrest.internal.SelfDescribingValueIterator
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response
import splash.ad.SplashState
import transport.PacketBuffer
import util.DimensionUtils
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter
import java.lang.ref.WeakReference
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.ParameterizedType
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.Socket
import java.nio.charset.Charset
import java.util.EnumSet
import java.util.LinkedList
import java.util.Optional
import java.util.Queue
import java.util.SortedMap
import java.util.SortedSet
import java.util.TreeMap
import java.util.TreeSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap
import java.util.concurrent.ConcurrentNavigableMap
import java.util.concurrent.ConcurrentSkipListMap
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.regex.Matcher

/**
 * Multi-purpose object whose behaviour depends on [kind]; [target] holds the wrapped state.
 */
@OptIn(InternalAPI::class, kotlinx.coroutines.InternalCoroutinesApi::class)
class Wrapper : Flow<Any?>, com.google.common.base.Function<Any?, String?>, Description,
    ObjectConstructor<Any?>, FailureStrategy, Callback<String>, Converter<ResponseBody, Any?> {
    /**
     * Read only by convert (23), collect (0), onFailure and onResponse (18) and toString (12, 15);
     * every other method ignores it.
     */
    var kind: Int
    /**
     * Its runtime type must match the cast in whichever method is called, e.g. a StringBuilder for
     * the Description methods or a ParametersBuilder for the parameter methods.
     */
    var target: Any?

    constructor(kind: Int, flag: Boolean) {
        // Leaves target null, which fail reads as "no failure captured yet".
        this.kind = kind
        target = null
    }

    /**
     * Used by onResponse with kind 18 and the calling Wrapper as target, so the callback can reach
     * the activity one level down.
     */
    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    constructor(matcher: Matcher) {
        kind = 2
        target = matcher
    }

    /**
     * Only the adapter is kept; with kind 24, convert takes its else branch and reads the response
     * body through this adapter.
     */
    constructor(gson: Gson?, adapter: TypeAdapter<*>) {
        kind = 24
        target = adapter
    }

    constructor(kind: Int) {
        this.kind = kind
        // Kind 7 gets the map that unsubscribe reads, kind 11 the set used by connected, and kind
        // 12 the builder the Description methods fill and toString returns. Any other kind gets a
        // connection pool keeping at most 5 idle connections, each for up to 5 minutes.
        target = when (kind) {
            7 -> CopyOnWriteHashMap<EventDefinition<*>, LockFreeLinkedListNode>()
            11 -> LinkedHashSet<Any?>()
            12 -> StringBuilder()
            25 -> LinkedList<Any?>()
            else -> RealConnectionPool(TaskRunner.INSTANCE, 5, 5, TimeUnit.MINUTES)
        }
    }

    /**
     * Kind 1 makes collect wrap this block in flow { } on each collection.
     */
    constructor(block: suspend FlowCollector<Any?>.() -> Unit) {
        kind = 1
        target = block
    }

    constructor(threadFactory: ThreadFactory) {
        kind = 9
        // No core threads and no thread limit; the SynchronousQueue holds no tasks, so each task
        // goes straight to an idle thread or starts a new one, and idle threads end after 60
        // seconds.
        target = ThreadPoolExecutor(0, Int.MAX_VALUE, 60L, TimeUnit.SECONDS, SynchronousQueue(), threadFactory)
    }

    /** Walks the node list returned for [definition] without changing it. */
    fun unsubscribe(definition: EventDefinition<*>) {
        // A definition with no entry returns at once.
        val head: LockFreeLinkedListNode =
            (target as CopyOnWriteHashMap<EventDefinition<*>, LockFreeLinkedListNode>)[definition] ?: return
        // The list is circular with head as its sentinel, so the walk ends on coming back to head;
        // for an empty list head.next is head and the loop body never runs.
        var node: LockFreeLinkedListNode = head.next as LockFreeLinkedListNode
        while (node != head) {
            node = node.nextNode
        }
    }

    @Throws(IOException::class)
    fun receivePacket(): ByteArray {
        // 1500 bytes is the largest datagram kept; DatagramSocket.receive drops any bytes beyond
        // the buffer.
        val bytes = ByteArray(1500)
        val packet = DatagramPacket(bytes, bytes.size)
        // With a null socket nothing is received, the packet length stays 1500, and the result is
        // 1500 zero bytes.
        val socket = target as DatagramSocket?
        socket?.receive(packet)
        // Copies only the received length, so a 200-byte datagram gives a 200-byte array.
        return packet.data.sliceArray(0 until packet.length)
    }

    /**
     * Quote, newline, carriage return and tab become two-character backslash escapes, so a tab
     * inside a value is written as a backslash followed by t; other characters pass through
     * unchanged. appendValue calls this for each character of a String or Char.
     */
    fun writeEscapedChar(c: Char) =
        when (c) {
            '"' -> writeString("\\\"")
            '\n' -> writeString("\\n")
            '\r' -> writeString("\\r")
            '\t' -> writeString("\\t")
            else -> writeChar(c)
        }

    @Throws(IOException::class)
    fun sendStream(stream: PacketBuffer) {
        // The buffer must be a ByteArrayOutputStream; its whole current content goes out as one
        // datagram, and a null socket sends nothing.
        val byteArrayOutputStream = stream.buffer as ByteArrayOutputStream
        val bytes = byteArrayOutputStream.toByteArray()
        val packet = DatagramPacket(bytes, bytes.size)
        val socket = target as DatagramSocket?
        socket?.send(packet)
    }

    /** The parameters with names and values decoded. */
    fun entries(): Set<Map.Entry<String, List<String>>> {
        // Builds a fresh ParametersBuilder instead of editing the stored one. Names and values are
        // decoded, but only values turn "+" into a space, which mirrors how appendAll encodes
        // them; e.g. a stored value "a+b%21" comes back as "a b!".
        val multimap = ParametersBuilder().apply {
            (target as ParametersBuilder).entries().forEach { (name, values) ->
                appendAll(name.decodeURLQueryComponent(), values.map { it.decodeURLQueryComponent(plusIsSpace = true) })
            }
        }.build()
        return multimap.entries()
    }

    /**
     * The argument must be a String; e.g. "field" with target "id" gives "field.id", and a null
     * target gives "field.null".
     */
    override fun apply(name: Any?): String? =
        StringBuilder(name as String).append(".").append(target).toString()

    override fun fail(failure: AssertionError) {
        // target holds the failure captured so far (ExpectFailure keeps its own private).
        if (target == null) {
            target = failure
            return
        }
        // A second failure ends the test at once: both stack traces are rendered to text and
        // thrown together as one AssertionError.
        val first = target as AssertionError
        val writer = StringWriter()
        first.printStackTrace(PrintWriter(writer))
        val firstTrace = writer.toString()
        val writer1 = StringWriter()
        failure.printStackTrace(PrintWriter(writer1))
        throw AssertionError(
            com.google.common.base.Strings.lenientFormat(
                "ExpectFailure.whenTesting() caught multiple failures:\n\n%s\n\n%s\n",
                firstTrace,
                writer1.toString()
            )
        )
    }

    /**
     * Kind 23 delegates to the wrapped converter and wraps its result in an Optional, which is
     * empty when that converter returns null; any other kind parses JSON with the stored
     * TypeAdapter.
     */
    override fun convert(value: ResponseBody): Any? =
        when (kind) {
            23 -> Optional.ofNullable((target as Converter<ResponseBody, *>).convert(value))
            else -> {
                val body = value
                var reader: java.io.Reader? = null
                // The body keeps no reader of its own here, so one is made for this read.
                if (reader == null) {
                    val source = body.source()
                    val contentType = body.contentType()
                    var charsetName: String? = null
                    var charset: Charset? = null
                    if (contentType != null) {
                        // UTF-8 is also used when there is no content type or it names no charset.
                        charset = Charsets.UTF_8
                        // the content type's charset parameter, if any
                        charsetName = contentType.parameter("charset")
                        if (charsetName != null) {
                            try {
                                // Unknown or malformed charset names throw subclasses of
                                // IllegalArgumentException, which are caught so that UTF-8 is
                                // kept.
                                charset = Charset.forName(charsetName)
                            } catch (e: IllegalArgumentException) {
                            }
                        }
                    }
                    reader = java.io.InputStreamReader(source.inputStream(), charset ?: Charsets.UTF_8)
                }
                val jsonReader = JsonReader(reader)
                try {
                    (target as TypeAdapter<*>).read(jsonReader)
                } finally {
                    // The body is closed in finally, so it is released whether the adapter returns
                    // or throws.
                    body.close()
                }
            }
        }

    override suspend fun collect(collector: FlowCollector<Any?>) {
        when (kind) {
            // The first value only (take(1)).
            // An abort raised for this collector ends the collection quietly.
            0 -> (target as Flow<Any?>).take(1).collect(collector)
            // A safe flow: the collector checks the context of each emission.
            else -> flow(target as suspend FlowCollector<Any?>.() -> Unit).collect(collector)
        }
    }

    /**
     * Encodes the name and values before storing them; values encode spaces as "+", which entries
     * and getAll decode back, e.g. "a b" is stored as "a+b".
     */
    fun appendAll(name: String, values: Iterable<String>) {
        (target as ParametersBuilder).appendAll(name.encodeURLParameter(), values.map { it.encodeURLParameter(spaceToPlus = true) })
    }

    /**
     * A null values argument throws NullPointerException; a null separator reaches writeString,
     * which appends the text "null" between elements.
     */
    override fun appendList(start: String?, separator: String?, end: String?, values: Iterable<SelfDescribing>?): Description {
        // separator is placed between the elements inside start and end.
        writeJoined(start ?: "", separator, end ?: "", values!!.iterator())
        return this
    }

    /**
     * The varargs form only wraps the array as a list and uses the Iterable overload.
     */
    override fun <T> appendValueList(start: String?, separator: String?, end: String?, vararg values: T): Description =
        appendValueList(start, separator, end, values.asList())

    override fun <T> appendValueList(start: String?, separator: String?, end: String?, values: Iterable<T>?): Description {
        // Each plain value is wrapped so that describing it calls appendValue, which gives it the
        // same quoting and angle-bracket format.
        writeJoined(start ?: "", separator, end ?: "", SelfDescribingValueIterator(values!!.iterator()))
        return this
    }

    override fun onFailure(call: Call<String>, throwable: Throwable) {
        // Any failed request ends the splash; the kind-18 callback holds the version-check
        // Wrapper, so the activity is one target further down.
        when (kind) {
            18 -> ((target as Wrapper).target as activity_splash).finishSplash()
            else -> (target as activity_splash).finishSplash()
        }
    }

    override fun appendDescriptionOf(description: SelfDescribing): Description {
        // The described object writes into this same builder, so nested descriptions end up in one
        // text.
        description.describeTo(this)
        return this
    }

    override fun appendText(v: String?): Description {
        writeString(v)
        return this
    }

    override fun appendValue(v: Any?): Description {
        // Examples: null gives null, "hi" gives "hi" in quotes, 5L gives <5L>, a Short 5 gives
        // <5s>, 1.5f gives <1.5F>, an Int 5 gives <5>, and an int array {1, 2} gives [<1>, <2>].
        if (v == null) {
            writeString("null")
        } else if (v is String) {
            writeChar('"')
            v.forEach {
                // 使用写入转义字符的方法
                writeEscapedChar(it)
            }
            writeChar('"')
        } else if (v is Char) {
            writeChar('"')
            // 使用写入转义字符的方法
            writeEscapedChar(v)
            writeChar('"')
        } else if (v is Short) {
            writeChar('<')
            writeString(safeToString(v))
            writeString("s>")
        } else if (v is Long) {
            writeChar('<')
            writeString(safeToString(v))
            writeString("L>")
        } else if (v is Float) {
            writeChar('<')
            writeString(safeToString(v))
            writeString("F>")
        } else if (v::class.java.isArray) {
            // Each array element goes back through appendValue via the wrapping iterator, so
            // nested values use the same format.
            val values = SelfDescribingValueIterator(ArrayIterator(v))
            writeJoined("[", ", ", "]", values)
        } else {
            writeChar('<')
            writeString(safeToString(v))
            writeChar('>')
        }
        return this
    }

    fun names(): Set<String> {
        // Names are decoded, and two stored spellings that decode to the same name become one
        // entry in the set.
        val map = (target as ParametersBuilder).names()
        return map
            .map { it.decodeURLQueryComponent() }
            .toSet()
    }

    fun getAll(name: String): List<String>? {
        // The name is encoded the same way appendAll encodes it so the lookup finds the stored
        // key; an absent name gives null.
        val inputName = name.encodeURLParameter()
        val strings = (target as ParametersBuilder).getAll(inputName)
        // Values decode "+" as a space.
        return strings?.map { it.decodeURLQueryComponent(plusIsSpace = true) }
    }

    override fun onResponse(request: Call<String>, response: Response<String>) {
        when (kind) {
            // Kind 18 handles the ads query: only a body of exactly "true" can show an ad, and a
            // null or any other body ends the splash.
            18 -> {
                val pagerIn = (target as Wrapper).target as activity_splash
                val isFullScreen = response.body()
                if (isFullScreen != null) {
                    if ((isFullScreen as String) == "true") {
                        // The ad is requested only for users who are not VIP and have agreed to
                        // the terms; all others go straight to finishSplash.
                        if (!pagerIn.prefs.getBoolean(
                                "isVIP",
                                false
                            ) && pagerIn.prefs.getBoolean("isTermsAgreed", false)
                        ) {
                            AppHelper.setFullscreen(pagerIn)

                            // Key-value storage is initialized here before the ad layout and SDK
                            // objects are set up.
                            MMKV.initialize(pagerIn)

                            // The layout must be set before findViewById, or the three containers
                            // come back null.
                            pagerIn.setContentView(R.layout.activity_app_launch_complex)
                            pagerIn.splashContainer =
                                pagerIn.findViewById<FrameLayout>(R.id.splash_container)
                            pagerIn.contentLayout =
                                pagerIn.findViewById<LinearLayout>(R.id.splash_content_main)
                            pagerIn.adContainer =
                                pagerIn.findViewById<FrameLayout>(R.id.splash_container_ad)
                            pagerIn.adNative =
                                TTAdSdk.getAdManager().createAdNative(pagerIn)
                            // 获取Intent传递过来的值
                            val intent: Intent? = pagerIn.intent
                            if (intent != null) {
                                // An empty or missing "splash_rit" extra keeps the activity's
                                // current adSlotId.
                                val code_id = intent.getStringExtra("splash_rit")
                                if (!TextUtils.isEmpty(code_id)) {
                                    pagerIn.adSlotId = code_id
                                }

                                intent.getBooleanExtra("is_express", false)

                                // The "is_half_size" extra goes into skipRequested, which later
                                // shrinks the requested ad size.
                                pagerIn.skipRequested = intent.getBooleanExtra(
                                    "is_half_size",
                                    false
                                )
                                pagerIn.splashFinished = intent.getBooleanExtra(
                                    "is_splash_click_eye",
                                    false
                                )
                            }

                            // The shared splash state is marked not ready before a new ad load
                            // begins.
                            SplashState.getInstance().ready = false

                            val dm =
                                DisplayMetrics()
                            pagerIn.windowManager.defaultDisplay.getRealMetrics(
                                dm
                            )

                            // The express size is passed in dp while the image size is passed in
                            // pixels, so width is taken in both units.
                            val expressIn = DimensionUtils.screenWidthDp(pagerIn)
                            val imageAcceptedWidth =
                                pagerIn.applicationContext.resources.displayMetrics.widthPixels

                            // screen height in pixels, status bar included
                            val statusBarId = pagerIn.applicationContext.resources.getIdentifier(
                                "status_bar_height",
                                "dimen",
                                "android"
                            )
                            // Example: a heightPixels of 2200 plus an 80-pixel status bar gives
                            // 2280 pixels; with no status bar resource the height stays 2200.
                            val getExpressViewHeight: Int =
                                (pagerIn.applicationContext.resources.displayMetrics.heightPixels.toFloat()
                                        + (if (statusBarId > 0) pagerIn.applicationContext.resources.getDimensionPixelSize(
                                    statusBarId
                                ).toFloat() else 0f)).toInt()
                            // the unit of expressViewHeight is dp
                            val density = pagerIn.resources.displayMetrics.density
                            // Converts to dp with rounding: 2280 / 2.75 = 829.09, plus 0.5 gives
                            // 829; a density of zero or below counts as 1.
                            val expressViewHeight =
                                (getExpressViewHeight / (if (density <= 0f) 1f else density) + 0.5f).toInt()

                            var mExpressViewHeight = expressViewHeight.toFloat()
                            var mImageAcceptedHeight = getExpressViewHeight

                            // half-size splash: both heights shrink to 4/5
                            if (pagerIn.skipRequested) {
                                // Continuing the example: 829 dp becomes 663.2 dp and 2280 pixels
                                // become 1824.
                                mExpressViewHeight = mExpressViewHeight * 4.0f / 5.0f
                                mImageAcceptedHeight = (mImageAcceptedHeight * 4 / 5.0f).toInt()
                            }

                            // 创建开屏广告请求参数AdSlot
                            val adSlot =
                                AdSlot.Builder()
                                    .setCodeId(pagerIn.adSlotId)
                                    .setExpressViewAcceptedSize(
                                        expressIn,
                                        mExpressViewHeight
                                    ) //期望模板广告view的大小,单位dp
                                    .setImageAcceptedSize(
                                        imageAcceptedWidth,
                                        mImageAcceptedHeight
                                    )
                                    .build()
                            // 获取splash广告
                            val clickEyeHolder = ClickEyeHolder()
                            // A weak reference so the holder does not keep a finished activity
                            // alive.
                            clickEyeHolder.activityRef = WeakReference(pagerIn)
                            clickEyeHolder.isClickEye = pagerIn.splashFinished
                            // The listener receives the loaded ad or the error; 3000 is passed as
                            // the load timeout in milliseconds.
                            pagerIn.adNative.loadSplashAd(
                                adSlot,
                                SplashListener(pagerIn, clickEyeHolder),
                                3000
                            )
                        } else {
                            // VIP users or users who have not agreed to the terms skip the ad.
                            pagerIn.finishSplash()
                        }

                    } else {
                        ((target as Wrapper).target as activity_splash).finishSplash()
                    }
                } else {
                    ((target as Wrapper).target as activity_splash).finishSplash()
                }

            }
            else -> {
                // Default kind handles the version check: the trimmed body must parse as an
                // integer, and anything else ends the splash.
                val pagerIn = target as activity_splash
                val isFullScreen = response.body()?.trim()?.toIntOrNull()
                if (isFullScreen != null) {
                    // A body that is not a plain integer counts as a failed call.
                    pagerIn.lastVersionCode = Integer.valueOf(isFullScreen.toString())
                    // Example: installed 12 and server 15 show the update dialog and leave the
                    // splash running; 15 against 15 goes on to the ads query.
                    if (pagerIn.versionCode.toInt() < pagerIn.lastVersionCode.toInt()) {
                        dialogfragment_prompt_update().show(
                            pagerIn.supportFragmentManager.beginTransaction(),
                            "dialogfragment_update"
                        )
                    } else {
                        // The new callback's target is this Wrapper, which is why the kind-18
                        // branches read target.target.
                        ApiClient.api.isShowAds(AppConstants.packageKey).enqueue(Wrapper(this, 18))
                    }
                } else {
                    pagerIn.finishSplash()
                }
            }
        }
    }

    override fun construct(): Any? {
        // The target is a no-argument constructor made accessible by get, which wraps it with kind
        // 14.
        val constructor = target as Constructor<*>
        try {
            return constructor.newInstance()
        } catch (e: java.lang.InstantiationException) {
            throw RuntimeException("Failed to invoke $constructor with no args", e)
        } catch (e: InvocationTargetException) {
            // The constructor's own exception is passed on as the cause, not the reflection
            // wrapper.
            throw RuntimeException("Failed to invoke $constructor with no args", e.targetException)
        } catch (e: IllegalAccessException) {
            // Treated as impossible, since get has already made the constructor accessible.
            throw AssertionError(e)
        }
    }

    fun writeChar(c: Char) {
        try {
            (target as StringBuilder).append(c)
        } catch (e: IOException) {
            throw RuntimeException("Could not write description", e)
        }
    }

    fun writeString(str: String?) {
        try {
            (target as StringBuilder).append(str)
        } catch (e: IOException) {
            throw RuntimeException("Could not write description", e)
        }
    }

    /**
     * The separator goes only between elements: three values give start, v1, sep, v2, sep, v3,
     * end, and no values give just start and end. Each element must be SelfDescribing or the cast
     * throws.
     */
    fun writeJoined(start: String, separator: String?, end: String, values: Iterator<*>) {
        writeString(start)
        var append = false
        while (values.hasNext()) {
            if (append) writeString(separator)
            (values.next() as SelfDescribing).describeTo(this)
            append = true
        }
        writeString(end)
    }


    override fun toString(): String {
        return when (kind) {
            // Kind 12 returns the text built by the Description methods.
            12 -> {
                (target as StringBuilder).toString()
            }
            // Kind 15 prints the target map; all other kinds use the default Object text.
            15 -> {
                (target as Map<*, *>).toString()
            }
            else -> super.toString()
        }

    }

    /**
     * Synchronized on this Wrapper; removing a route that is not in the set changes nothing.
     */
    @Synchronized
    fun connected(route: Route) {
        (target as LinkedHashSet<Route>).remove(route)
    }

    /** Closes and removes every idle connection of the pool. */
    fun evictAll() {
        (target as RealConnectionPool).evictAll()
    }


    fun get(typeToken: TypeToken<*>): ObjectConstructor<*> {
        // The target maps types to registered instance creators; a creator registered for the
        // exact type or its raw type makes this method throw ClassCastException.
        val instanceCreators = target as Map<*, *>
        var threw = false
        if (instanceCreators[typeToken.type] != null) {
            threw = true
        }
        if (threw) throw ClassCastException()
        val rawType = typeToken.rawType
        threw = false
        if (instanceCreators[rawType] != null) {
            threw = true
        }
        if (threw) throw ClassCastException()

        // no-args constructor of the raw type
        var typeAdapter: Wrapper? = null
        try {
            // Private constructors are opened up so that construct can call them later. Concrete
            // classes such as ArrayList return here, and interfaces such as List have no
            // constructor and fall through to the defaults below.
            val constructor = rawType.getDeclaredConstructor()
            if (!constructor.isAccessible) {
                constructor.isAccessible = true
            }

            typeAdapter = Wrapper(constructor, 14)
        } catch (ignored: NoSuchMethodException) {

        }

        if (typeAdapter != null) {

            return typeAdapter
        }

        val type = typeToken.type

        val constructor: ObjectConstructor<*>?

        if (MutableCollection::class.java.isAssignableFrom(rawType)) {
            // Order matters: SortedSet and EnumSet come before the general Set test because they
            // also pass it, and any other collection gets an ArrayList.
            constructor = when {
                SortedSet::class.java.isAssignableFrom(rawType) -> ObjectConstructor { TreeSet<Any?>() }
                EnumSet::class.java.isAssignableFrom(rawType) -> ObjectConstructor {
                    // the element type of EnumSet<E>
                    val elementType = (type as? ParameterizedType)?.actualTypeArguments?.get(0)
                    // The check runs each time the constructor is called, so a raw EnumSet fails
                    // only when an instance is built.
                    if (elementType !is Class<*>) throw com.google.gson.JsonIOException("Invalid EnumSet type: $type")
                    EnumSet.noneOf(elementType as Class<out Enum<*>>)
                }
                MutableSet::class.java.isAssignableFrom(rawType) -> ObjectConstructor { LinkedHashSet<Any?>() }
                Queue::class.java.isAssignableFrom(rawType) -> ObjectConstructor { java.util.ArrayDeque<Any?>() }
                else -> ObjectConstructor { ArrayList<Any?>() }
            }
        } else if (MutableMap::class.java.isAssignableFrom(rawType)) {
            // ConcurrentNavigableMap is tested before ConcurrentMap for the same reason, since it
            // also passes the broader test.
            constructor = if (ConcurrentNavigableMap::class.java.isAssignableFrom(rawType)) {
                ObjectConstructor { ConcurrentSkipListMap<Any?, Any?>() }
            } else if (ConcurrentMap::class.java.isAssignableFrom(rawType)) {
                ObjectConstructor { ConcurrentHashMap<Any?, Any?>() }
            } else if (SortedMap::class.java.isAssignableFrom(rawType)) {
                ObjectConstructor { TreeMap<Any?, Any?>() }
            } else if (type is ParameterizedType &&
                !String::class.java.isAssignableFrom(TypeToken.get(type.actualTypeArguments[0]).rawType)
            ) {
                // Maps whose declared key type is not String, e.g. Map<Int, String>, get a
                // LinkedHashMap; Map<String, Int> and raw maps get a LinkedTreeMap.
                ObjectConstructor { LinkedHashMap<Any?, Any?>() }
            } else {
                ObjectConstructor { LinkedTreeMap<Any?, Any?>() }
            }
        } else {
            constructor = null
        }

        // The unsafe allocator is used when no default matched.
        return constructor ?: DownloadCache(rawType, type)

    }

    /**
     * Reads [length] bits starting at bit [bitIndex], most significant bit first.
     *
     * @param[bitIndex] the bit index.
     * @param[length] number bits to include, starting at bitIndex.
     */
    fun readBits(bitIndex: Int, length: Int): Int {
        // Example: bitIndex 5 and length 6 read bits 5 to 7 of byte 0, then wrap to bits 0 to 2 of
        // byte 1, giving a 6-bit value.
        val byteIndex = bitIndex / 8
        val startBit = bitIndex % 8
        var value = 0
        for (i in 0 until length) {
            val bit = (startBit + i) % 8
            // The source is only byteIndex or byteIndex + 1, so a read covers at most two bytes.
            val nextByte = if (bit < startBit) 1 else 0
            val preValue = byteIndex + nextByte
            // Each step shifts the result left and adds the next bit, so the first bit read ends
            // up most significant.
            value = value shl 1 or (((target as ByteArray)[preValue].toInt() ushr (7 - bit)) and 1)
        }
        return value
    }

    fun buildPermissionRequest(vararg permissions: String): PermissionBuilder {
        // The LinkedHashSets below keep request order and drop repeated permissions.
        val permissionList = listOf(*permissions)

        // 特殊权限
        val grantedPermissionList = LinkedHashSet<String>()

        // 普通权限
        val unGrantedPermissionList = LinkedHashSet<String>()

        val sdkInt = Build.VERSION.SDK_INT
        // A null target throws NullPointerException here.
        val activity = (target as FragmentActivity?)!!
        val targetSdkVersion = activity.applicationInfo.targetSdkVersion

        // 把权限分为特殊权限和普通权限
        for (permission in permissionList) {
            // Permissions listed in allSpecialPermissions go to grantedPermissionList, and all others go to
            // unGrantedPermissionList.
            if (allSpecialPermissions.contains(permission)) {
                grantedPermissionList.add(permission)
            } else {
                unGrantedPermissionList.add(permission)
            }
        }

        // On Android 10, or on Android 11 with a targetSdk below 30, background location is handled as a normal permission
        if (grantedPermissionList.contains(
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
            ) && (sdkInt == Build.VERSION_CODES.Q || sdkInt == 30 && targetSdkVersion < 30)
        ) {
            grantedPermissionList.remove(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            unGrantedPermissionList.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        }

        // On Android 13 and up with a targetSdk of 33 or more, notifications are handled as a normal permission
        if (grantedPermissionList.contains(Manifest.permission.POST_NOTIFICATIONS) && sdkInt >= Build.VERSION_CODES.TIRAMISU && targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
            grantedPermissionList.remove(Manifest.permission.POST_NOTIFICATIONS)
            unGrantedPermissionList.add(Manifest.permission.POST_NOTIFICATIONS)
        }
        // The activity is passed with no fragment, followed by the normal set and then the special
        // set.
        val builder = PermissionBuilder(activity, null, unGrantedPermissionList, grantedPermissionList)
        return builder
    }

    companion object {
        /** Text form of [value], or its class name and hash code when toString fails. */
        @JvmStatic
        fun safeToString(value: Any): String {
            return try {
                value.toString()
            } catch (e: Exception) {
                // The fallback is built from the class name and the hex hash code, so it cannot
                // fail in the same way.
                value.javaClass.name + "@" + Integer.toHexString(value.hashCode())
            }
        }
    }

}
