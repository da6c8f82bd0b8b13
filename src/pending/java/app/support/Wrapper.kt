package app.support

import ads.ClickEyeHolder
import ads.SplashListener
import adstate.ClickEyeManager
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
import tools.ApiConstants
import tools.MmkvHelper
import tools.ScreenHelper
import transport.PacketBuffer
import ui.ScreenUtils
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
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.ConcurrentMap
import java.util.concurrent.ConcurrentNavigableMap
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.regex.Matcher
import kotlin.coroutines.coroutineContext

/**
 * Multi-purpose object whose behaviour depends on [kind]; [target] holds the wrapped state.
 */
class Wrapper : C2.h_2, G.r, D.n_2, L1.y, X2.c_2,
    com.google.gson.internal.k, junit.framework.b, s3.f_2, u1.l, s3.l {
    var kind: Int
    var target: Any?

    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
        target = null
    }

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    constructor(matcher: Matcher) {
        kind = 2
        target = matcher
    }

    constructor(gson: com.google.gson.b?, adapter: com.google.gson.k) {
        kind = 24
        target = adapter
    }

    constructor(kind: Int) {
        this.kind = kind
        // writeChar, writeString and the kind-12 toString need the StringBuilder created for kind
        // 12. Any other kind makes them throw ClassCastException.
        target = when (kind) {
            7 -> O1.a_2()
            11 -> LinkedHashSet<Any?>()
            12 -> StringBuilder()
            25 -> LinkedList<Any?>()
            else -> M2.m(L2.e_2.i, TimeUnit.MINUTES)
        }
    }

    constructor(block: suspend (C2.i) -> Unit) {
        kind = 1
        target = block
    }

    constructor(threadFactory: J2.b) {
        kind = 9
        // There are no core threads and the queue is a SynchronousQueue. Each task is handed
        // straight to an idle thread, or a new one is created with no upper bound. Idle threads
        // stop after 60 seconds.
        target = ThreadPoolExecutor(0, Int.MAX_VALUE, 60L, TimeUnit.SECONDS, SynchronousQueue(), threadFactory)
    }

    /** Walks the node list returned for [definition] without changing it. */
    fun removeDefinition(definition: n0.b) {
        val head: E2.k = (target as O1.a_2).a(definition) as z2.u0_2? ?: return
        // The walk ends only when it comes back to head, so the list must be circular through
        // head. A null result returns at once.
        var node: E2.k = head.e() as E2.k
        while (node != head) {
            node = node.f()
        }
    }

    @Throws(IOException::class)
    fun receivePacket(): ByteArray {
        // A datagram larger than 1500 bytes is cut to the buffer size. When target is null nothing
        // is received, and the packet length stays at 1500, so a zero-filled buffer of that size
        // is returned.
        val bytes = ByteArray(1500)
        val packet = DatagramPacket(bytes, bytes.size)
        val socket = target as DatagramSocket?
        socket?.receive(packet)
        // Only the bytes actually received are returned. The buffer size is not used.
        return packet.data.sliceArray(0 until packet.length)
    }

    /**
     * Only the quote, newline, carriage return and tab are escaped. Other characters, backslash
     * included, are written unchanged.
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
        // The whole buffer goes out as a single datagram. A null socket sends nothing.
        val byteArrayOutputStream = stream.buffer as ByteArrayOutputStream
        val bytes = byteArrayOutputStream.toByteArray()
        val packet = DatagramPacket(bytes, bytes.size)
        val socket = target as DatagramSocket?
        socket?.send(packet)
    }

    override fun a(): Set<Any> {
        val multimap = b2.x.o(target as L1.z) as N1.o_2
        return multimap.a()
    }

    override fun apply(name: Any?): String? =
        B2.a_2.t(name as String, ".").append(target as G.v).toString()

    /**
     * The first failure is only recorded. A second one throws, and its message carries both stack
     * traces so neither is lost.
     */
    override fun b(failure: AssertionError) {
        val expectFailure = target as G.m
        if (expectFailure.c == null) {
            expectFailure.c = failure
            return
        }
        val first = expectFailure.c!!
        val writer = StringWriter()
        first.printStackTrace(PrintWriter(writer))
        val firstTrace = writer.toString()
        val writer1 = StringWriter()
        failure.printStackTrace(PrintWriter(writer1))
        throw AssertionError(
            b2.M_2.s(
                "ExpectFailure.whenTesting() caught multiple failures:\n\n%s\n\n%s\n",
                firstTrace,
                writer1.toString()
            )
        )
    }

    override fun c(value: Any?): Any? =
        when (kind) {
            // Kind 23 wraps the inner converter's result, so a null result becomes an empty
            // Optional.
            23 -> Optional.ofNullable((target as s3.l).c(value as I2.K_2))
            else -> {
                val body = value as I2.K_2
                var reader = body.a
                // The reader is cached on the body, so later reads of the same body reuse it.
                if (reader == null) {
                    val source = body.g()
                    val contentType = body.f()
                    var charsetName: String? = null
                    var charset: Charset? = null
                    if (contentType != null) {
                        charset = x2.a_2.a
                        val params = contentType.c
                        // parameters are stored as name/value pairs
                        for (index in params.indices step 2) {
                            if (x2.r.X(params[index], "charset")) {
                                charsetName = params[index + 1]
                                break
                            }
                        }
                        if (charsetName != null) {
                            try {
                                // An unknown or malformed charset name throws an
                                // IllegalArgumentException subtype. The default charset is then
                                // kept.
                                charset = Charset.forName(charsetName)
                            } catch (e: IllegalArgumentException) {
                            }
                        }
                    }
                    reader = I2.I_2(source, charset ?: x2.a_2.a)
                    body.a = reader
                }
                val jsonReader = L.a_2(reader)
                try {
                    (target as com.google.gson.k).b(jsonReader)
                } finally {
                    // The body is closed even when parsing throws.
                    body.close()
                }
            }
        }

    override suspend fun collect(collector: C2.i) {
        when (kind) {
            0 -> {
                val state = kotlin.jvm.internal.D_2()
                // An abort raised for this collector ends the collection quietly.
                try {
                    (target as C2.h_2).collect(C2.p(state, collector, 1))
                } catch (e: D2.a_2) {
                    // an abort raised for another collector is passed on
                    if (e.a !== collector) {
                        throw e
                    }
                }
            }
            else -> {
                val safeCollector = D2.v(collector, coroutineContext)
                try {
                    (target as suspend (C2.i) -> Unit).invoke(safeCollector)
                } finally {
                    // Runs on both normal and exceptional exit.
                    safeCollector.releaseIntercepted()
                }
            }
        }
    }

    override fun f(name: String, values: List<String>) {
        (target as L1.z).f(L1.c_2.f(name, false), values.map { L1.c_2.f(it, true) })
    }

    override fun g(s: String?, iterator: List<*>): X2.c_2 {
        // s is the separator placed between the elements inside the parentheses.
        writeJoined("(", s, ")", iterator.iterator())
        return this
    }

    override fun h(call: s3.c_2, throwable: Throwable) {
        when (kind) {
            // Any failed call finishes the splash. Kind 18 reaches the activity through the nested
            // wrapper.
            18 -> ((target as Wrapper).target as activity_splash).finishSplash()
            else -> (target as activity_splash).finishSplash()
        }
    }

    override fun i(description: X2.f_2): X2.c_2 {
        description.describeTo(this)
        return this
    }

    override fun j(v: String?): X2.c_2 {
        writeString(v)
        return this
    }

    /**
     * Output examples: null gives null, "a" gives "a" in quotes, a Short 5 gives <5s>, a Long 5
     * gives <5L>, a Float 1.5 gives <1.5F>. Any other object, including Int and Double, gives <5>.
     * An array gives [x, y] with each element described.
     */
    override fun l(v: Any?): X2.c_2 {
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
            val values = Z2.d()
            values.a = Z2.a_2(v)
            writeJoined("[", ", ", "]", values)
        } else {
            writeChar('<')
            writeString(safeToString(v))
            writeChar('>')
        }
        return this
    }

    override fun m(): Set<String> {
        val map = (target as L1.z).a_4 as Map<*, *>
        return map.keys
            .map { L1.c_2.e(it as String, 0, 0, 15) }
            .toSet()
    }

    override fun n(name: String): List<String>? {
        val inputName = L1.c_2.f(name, false)
        val strings = (target as L1.z).n(inputName)
        return strings?.map { L1.c_2.e(it, 0, 0, 11) }
    }

    override fun o(): Boolean {
        return when (kind) {
            20 -> (target as n1.c_2).a_4
            else -> (target as n1.e_2).a_4
        }
    }

    override fun p(request: s3.c_2, response: s3.P_2) {
        when (kind) {
            // The ad is loaded only when the switch reply is "true", the user is not VIP, and the
            // terms have been agreed. Every other outcome finishes the splash.
            18 -> {
                val pagerIn = (target as Wrapper).target as activity_splash
                val isFullScreen = response.b
                if (isFullScreen != null) {
                    if ((isFullScreen as String) == "true") {
                        if (!pagerIn.prefs.getBoolean(
                                "isVIP",
                                false
                            ) && pagerIn.prefs.getBoolean("isTermsAgreed", false)
                        ) {
                            ScreenHelper.setFullScreen(pagerIn)

                            MmkvHelper.setup(pagerIn)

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
                                val code_id = intent.getStringExtra("splash_rit")
                                if (!TextUtils.isEmpty(code_id)) {
                                    pagerIn.adSlotId = code_id
                                }

                                intent.getBooleanExtra("is_express", false)

                                pagerIn.skipRequested = intent.getBooleanExtra(
                                    "is_half_size",
                                    false
                                )
                                pagerIn.splashFinished = intent.getBooleanExtra(
                                    "is_splash_click_eye",
                                    false
                                )
                            }

                            // Click-eye support is switched off before the ad is requested.
                            ClickEyeManager.getInstance().supportClickEye = false

                            val dm =
                                DisplayMetrics()
                            pagerIn.windowManager.defaultDisplay.getRealMetrics(
                                dm
                            )

                            val expressIn = ScreenUtils.getScreenWidthDp(pagerIn)
                            val imageAcceptedWidth =
                                pagerIn.applicationContext.resources.displayMetrics.widthPixels

                            // screen height in pixels, status bar included
                            val statusBarId = pagerIn.applicationContext.resources.getIdentifier(
                                "status_bar_height",
                                "dimen",
                                "android"
                            )
                            // Worked example: heightPixels 2200 plus a status bar of 80 px gives
                            // 2280 px.
                            val getExpressViewHeight: Int =
                                (pagerIn.applicationContext.resources.displayMetrics.heightPixels.toFloat()
                                        + (if (statusBarId > 0) pagerIn.applicationContext.resources.getDimensionPixelSize(
                                    statusBarId
                                ).toFloat() else 0f)).toInt()
                            // the unit of expressViewHeight is dp
                            val density = pagerIn.resources.displayMetrics.density
                            // With density 2.75, 2280 / 2.75 + 0.5 = 829.6, which truncates to 829
                            // dp. A density of zero or less is treated as 1 so the division is
                            // never by zero.
                            val expressViewHeight =
                                (getExpressViewHeight / (if (density <= 0f) 1f else density) + 0.5f).toInt()

                            var mExpressViewHeight = expressViewHeight.toFloat()
                            var mImageAcceptedHeight = getExpressViewHeight

                            // half-size splash: both heights shrink to 4/5
                            if (pagerIn.skipRequested) {
                                // Worked example: 829 dp becomes 663.2 dp, and 2280 px becomes
                                // 1824 px.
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
                            // The holder keeps only a weak reference, so it does not keep the
                            // activity alive after it closes.
                            clickEyeHolder.activityRef = WeakReference(pagerIn)
                            clickEyeHolder.isClickEye = pagerIn.splashFinished
                            // 3000 is passed as the load timeout in milliseconds.
                            pagerIn.adNative.loadSplashAd(
                                adSlot,
                                SplashListener(pagerIn, clickEyeHolder),
                                3000
                            )
                        } else {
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
                val pagerIn = target as activity_splash
                val isFullScreen = response.b
                if (isFullScreen != null) {
                    // Integer.valueOf throws NumberFormatException if the response body is not a
                    // plain integer.
                    pagerIn.lastVersionCode = Integer.valueOf(isFullScreen.toString())
                    // When a newer version exists, the update dialog is shown and the splash is
                    // not finished here.
                    if (pagerIn.versionCode.toInt() < pagerIn.lastVersionCode.toInt()) {
                        dialogfragment_prompt_update().show(
                            pagerIn.supportFragmentManager.beginTransaction(),
                            "dialogfragment_update"
                        )
                    } else {
                        // The kind-18 wrapper holds this wrapper as its target. That is why the
                        // kind-18 branches reach the activity through two levels of target.
                        ApiClient.service.getAdSwitch(ApiConstants.AD_SWITCH_KEY).f(Wrapper(this, 18))
                    }
                } else {
                    pagerIn.finishSplash()
                }
            }
        }
    }

    override fun q(): Any? {
        val constructor = target as Constructor<*>
        try {
            return constructor.newInstance()
        } catch (e: java.lang.InstantiationException) {
            throw RuntimeException("Failed to invoke $constructor with no args", e)
        } catch (e: InvocationTargetException) {
            // The exception thrown by the constructor itself is reported as the cause, not the
            // reflection wrapper.
            throw RuntimeException("Failed to invoke $constructor with no args", e.targetException)
        } catch (e: IllegalAccessException) {
            // Reached only if accessibility was not granted.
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
     * The separator goes only between elements, so an empty iterator writes just start and end.
     */
    fun writeJoined(start: String, separator: String?, end: String, values: Iterator<*>) {
        writeString(start)
        var append = false
        while (values.hasNext()) {
            if (append) writeString(separator)
            (values.next() as X2.f_2).describeTo(this)
            append = true
        }
        writeString(end)
    }


    override fun toString(): String {
        return when (kind) {
            12 -> {
                (target as StringBuilder).toString()
            }
            15 -> {
                (target as Map<*, *>).toString()
            }
            else -> super.toString()
        }

    }

    @Synchronized
    fun removeRoute(route: I2.L_2) {
        (target as LinkedHashSet<I2.L_2>).remove(route)
    }

    fun closeConnections() {
        val iterator =
            ((target as M2.m).d_3 as ConcurrentLinkedQueue<M2.l>).iterator()
        while (iterator.hasNext()) {
            val connection = iterator.next()
            val socketToClose: Socket?
            synchronized(connection) {

                if (connection.p_2.isEmpty()) {
                    iterator.remove()
                    connection.j = true
                    // Throws if an idle connection has no socket.
                    socketToClose = connection.d!!
                } else {
                    socketToClose = null
                }
            }
            if (socketToClose != null) {
                J2.c_2.e(socketToClose)
            }
        }

        // Runs only once every connection is gone.
        if (((target as M2.m).d_3 as ConcurrentLinkedQueue<*>).isEmpty()) {
            ((target as M2.m).b_3 as L2.c_2).a()
        }
    }


    fun createConstructor(typeToken: K.a_2<*>): com.google.gson.internal.k {
        val instanceCreators = target as Map<*, *>
        var threw = false
        // A creator registered for either the full type or its raw type makes this method throw
        // ClassCastException.
        if (instanceCreators[typeToken.b] != null) {
            threw = true
        }
        if (threw) throw ClassCastException()
        val rawType = typeToken.a
        threw = false
        if (instanceCreators[rawType] != null) {
            threw = true
        }
        if (threw) throw ClassCastException()

        // no-args constructor of the raw type
        var typeAdapter: Wrapper? = null
        try {
            // A no-args constructor wins over every default below. It is made accessible here,
            // which q relies on.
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

        val type = typeToken.b

        val constructor: com.google.gson.internal.k?

        if (MutableCollection::class.java.isAssignableFrom(rawType)) {
            // More specific interfaces are tested first. SortedSet and EnumSet must come before
            // Set, since both are Sets.
            constructor = when {
                SortedSet::class.java.isAssignableFrom(rawType) -> Y.a_2(10)
                EnumSet::class.java.isAssignableFrom(rawType) -> com.google.gson.internal.e_2(0, type)
                MutableSet::class.java.isAssignableFrom(rawType) -> Y.a_2(11)
                Queue::class.java.isAssignableFrom(rawType) -> Y.a_2(12)
                else -> Y.a_2(13)
            }
        } else if (MutableMap::class.java.isAssignableFrom(rawType)) {
            // ConcurrentNavigableMap must come before ConcurrentMap for the same reason.
            constructor = if (ConcurrentNavigableMap::class.java.isAssignableFrom(rawType)) {
                Y.a_2(14)
            } else if (ConcurrentMap::class.java.isAssignableFrom(rawType)) {
                Y.a_2(6)
            } else if (SortedMap::class.java.isAssignableFrom(rawType)) {
                Y.a_2(7)
            } else if (type is ParameterizedType &&
                !String::class.java.isAssignableFrom(K.a_2<Any>(type.actualTypeArguments[0]).a)
            ) {
                Y.a_2(8)
            } else {
                Y.a_2(9)
            }
        } else {
            constructor = null
        }

        // E1.t is used when no default matched.
        return constructor ?: E1.t(rawType, type)

    }

    /**
     * Reads [length] bits starting at bit [bitIndex], most significant bit first.
     *
     * @param[bitIndex] the bit index.
     * @param[length] number bits to include, starting at bitIndex.
     */
    fun readBits(bitIndex: Int, length: Int): Int {
        // Worked example: with bitIndex 6 and length 4, byteIndex is 0 and startBit is 6. The loop
        // reads bits 6 and 7 of byte 0, then bits 0 and 1 of byte 1, and packs them into a 4-bit
        // value with the first bit read as the most significant. Only byteIndex and byteIndex + 1
        // are ever read.
        val byteIndex = bitIndex / 8
        val startBit = bitIndex % 8
        var value = 0
        for (i in 0 until length) {
            val bit = (startBit + i) % 8
            val nextByte = if (bit < startBit) 1 else 0
            val preValue = byteIndex + nextByte
            // Shifting right by (7 - bit) counts bit positions from the most significant end of
            // the byte. The "and 1" drops the sign extension that toInt() adds to negative bytes.
            value = value shl 1 or (((target as ByteArray)[preValue].toInt() ushr (7 - bit)) and 1)
        }
        return value
    }

    fun buildPermissionRequest(vararg permissions: String): i1.g {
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
            // Permissions listed in h1.b.a go to grantedPermissionList, and all others go to
            // unGrantedPermissionList.
            if (h1.b.a.contains(permission)) {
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
        val builder = i1.g()
        // Every set is created empty, so the returned builder never holds null sets.
        builder.b = -1
        builder.h = LinkedHashSet()
        builder.i = LinkedHashSet()
        builder.j = LinkedHashSet()
        builder.k = LinkedHashSet()
        builder.l = LinkedHashSet()
        builder.m = LinkedHashSet()
        builder.a = activity
        builder.d = unGrantedPermissionList
        builder.e = grantedPermissionList
        return builder
    }

    companion object {
        /** Text form of [value], or its class name and hash code when toString fails. */
        @JvmStatic
        fun safeToString(value: Any): String {
            return try {
                value.toString()
            } catch (e: Exception) {
                // Built only from the class name and hashCode, so a failing toString cannot fail
                // again here.
                value.javaClass.name + "@" + Integer.toHexString(value.hashCode())
            }
        }
    }

}
