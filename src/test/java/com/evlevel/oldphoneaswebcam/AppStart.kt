package com.evlevel.oldphoneaswebcam

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowToast
import server.PairingServer
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The start command: starts the app as a launcher would, with Robolectric as its host, and shows
 * what it does. Not a test: it asserts nothing and drives no screen. Run it with
 * `mvn -B test -Dtest=AppStart` (see the README).
 *
 * It starts the pairing-service replacement on a free port of this machine and points the app's
 * service settings at it, launches `activity_splash` with the launcher's intent and runs the main
 * looper in step with the clock for `app.start.seconds` seconds (default 20). As the host, it also
 * does the activity manager's part: activities the app starts are created, finished ones are
 * destroyed. Each window that shows (or changes) is drawn to `target/app-start/NN-<window>.png` and
 * its texts are printed, and so are toasts.
 *
 * Settings (system properties): `app.start.seconds`, `app.start.newestVersion` (default 1, the
 * installed version), `app.start.showAds` (default false).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
class AppStart {
    private val out = File("target/app-start")
    private val stack = ArrayList<ActivityController<out Activity>>()
    private val shown = HashMap<View, String>()
    private var pending: Map<View, String> = emptyMap()
    private var stableSteps = 0
    private var shots = 0
    private var toasts = 0

    @Test
    fun start() {
        val seconds = System.getProperty("app.start.seconds", "20").toLong()
        val server = PairingServer(
            System.getProperty("app.start.newestVersion", "1").toInt(),
            System.getProperty("app.start.showAds", "false").toBoolean()
        )
        server.start(0)
        server.useForApp()
        println("[start] pairing service at ${server.serviceUrl()} (update files at ${server.updateUrl()})")
        out.mkdirs()
        out.listFiles()?.forEach { it.delete() }
        try {
            val app = RuntimeEnvironment.getApplication()
            val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
            guard("launch") { launch(launch) }
            val step = 50L
            val end = System.currentTimeMillis() + seconds * 1000
            while (System.currentTimeMillis() < end) {
                guard("main looper") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step)) }
                startRequested()
                removeFinished()
                look()
                Thread.sleep(step)
            }
            look(force = true)
            println("[start] ran ${seconds}s; ${shots} window picture(s) in ${out.path}")
        } finally {
            for (c in stack.reversed()) guard("close") { c.pause().stop().destroy() }
            server.stop()
        }
    }

    /** Creates the activity the intent names, on top of the current one. */
    private fun launch(intent: Intent) {
        val app = RuntimeEnvironment.getApplication()
        val name = intent.component?.className
            ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name
            ?: return println("[start] nothing handles $intent")
        if (!name.startsWith(app.packageName)) {
            return println("[start] intent for another app: $intent")
        }
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
            for (c in stack.reversed()) guard("clear task") { c.pause().stop().destroy() }
            stack.clear()
        }
        val top = stack.lastOrNull()
        if (top != null && !top.get().isFinishing) guard("pause") { top.pause() }
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(name) as Class<Activity>
        println("[start] activity ${cls.simpleName} ${intent.extras?.keySet()?.associateWith { intent.extras?.get(it) } ?: ""}")
        val controller = Robolectric.buildActivity(cls, intent)
        stack.add(controller)
        guard(cls.simpleName) { controller.setup() }
        look()
        if (top != null && !top.get().isFinishing) guard("stop") { top.stop() }
    }

    private fun startRequested() {
        val shadowApp = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            val intent = shadowApp.nextStartedActivity ?: break
            launch(intent)
        }
    }

    /** Destroys finished activities; the one below a finished top comes back. */
    private fun removeFinished() {
        for (c in stack.toList()) {
            val activity = c.get()
            if (activity.isFinishing || activity.isDestroyed) {
                val wasTop = stack.last() === c
                stack.remove(c)
                println("[start] finished ${activity.javaClass.simpleName}")
                if (!activity.isDestroyed) guard("destroy") { c.pause().stop().destroy() }
                val below = stack.lastOrNull()
                if (wasTop && below != null) guard("resume") { below.restart().resume() }
            }
        }
    }

    /**
     * Draws and prints each window as soon as it appears, and again when its texts have changed
     * and stayed so for a moment.
     */
    private fun look(force: Boolean = false) {
        val now = LinkedHashMap<View, String>()
        for (root in WindowManagerGlobal.getInstance().windowViews) {
            if (root.isAttachedToWindow && root.visibility == View.VISIBLE) {
                now[root] = texts(root).joinToString(" | ")
            }
        }
        for ((root, text) in now) {
            if (root !in shown && root.width > 0) {
                shown[root] = text
                picture(root, text)
            }
        }
        if (now != pending) {
            pending = now
            stableSteps = 0
        } else {
            stableSteps++
        }
        if (stableSteps == 4 || force) {
            for ((root, text) in now) {
                if (shown[root] != text) {
                    shown[root] = text
                    picture(root, text)
                }
            }
        }
        shown.keys.retainAll(now.keys)
        val count = ShadowToast.shownToastCount()
        if (count > toasts) {
            toasts = count
            println("[start] toast: ${ShadowToast.getTextOfLatestToast()}")
        }
    }

    /** The activity or dialog fragment whose window this is, else the window's title. */
    private fun windowName(root: View): String {
        for (c in stack) {
            val activity = c.get()
            if (activity.window?.decorView === root) return activity.javaClass.simpleName
            val fragments = ArrayList<Fragment>()
            (activity as? FragmentActivity)?.supportFragmentManager?.fragments?.let { fragments.addAll(it) }
            var i = 0
            while (i < fragments.size) {
                val f = fragments[i++]
                if (f is DialogFragment && f.dialog?.window?.decorView === root) return f.javaClass.simpleName
                if (f.isAdded) fragments.addAll(f.childFragmentManager.fragments)
            }
        }
        return ((root.layoutParams as? WindowManager.LayoutParams)?.title ?: root.javaClass.simpleName)
            .toString().substringAfterLast('/').substringAfterLast('.')
    }

    private fun picture(root: View, text: String) {
        val title = windowName(root).replace(Regex("[^A-Za-z0-9_-]"), "_")
        val file = File(out, "%02d-%s.png".format(++shots, title.ifEmpty { "window" }))
        guard("draw $title") {
            val metrics = root.resources.displayMetrics
            val w = if (root.width > 0) root.width else metrics.widthPixels
            val h = if (root.height > 0) root.height else metrics.heightPixels
            val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            bitmap.eraseColor(Color.WHITE)
            root.draw(Canvas(bitmap))
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("[start] window ${file.name}: $text")
    }

    /** The texts a window shows: its visible TextViews and the Compose texts in it. */
    private fun texts(view: View): List<String> {
        if (view.visibility != View.VISIBLE) return emptyList()
        val found = ArrayList<String>()
        if (view is TextView && !view.text.isNullOrBlank()) found.add(view.text.toString())
        if (view is ViewRootForTest) collect(view.semanticsOwner.unmergedRootSemanticsNode, found)
        if (view is ViewGroup) for (i in 0 until view.childCount) found.addAll(texts(view.getChildAt(i)))
        return found
    }

    private fun collect(node: SemanticsNode, found: MutableList<String>) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { if (it.text.isNotBlank()) found.add(it.text) }
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { if (it.text.isNotBlank()) found.add(it.text) }
        node.children.forEach { collect(it, found) }
    }

    /** The app's failures are shown, not judged: the host goes on. */
    private fun guard(what: String, block: () -> Unit) {
        try {
            block()
        } catch (e: Throwable) {
            println("[start] $what failed: $e")
            e.printStackTrace(System.out)
        }
    }
}
