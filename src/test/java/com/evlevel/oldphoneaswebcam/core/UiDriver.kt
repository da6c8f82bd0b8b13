package com.evlevel.oldphoneaswebcam.core

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.fragment.app.DialogFragment
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Drives the app's screens from a test the way a user does: looks at texts, taps, types. */
object UiDriver {

    /** Runs the main looper for a moment (frames, posted work). */
    fun idle(millis: Long = 100) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    /** Waits (real time, for coroutines and sockets) until [condition] holds, running the main looper. */
    fun waitUntil(what: String, timeoutMillis: Long = 8000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < end) {
            idle(50)
            if (condition()) return
            Thread.sleep(50)
        }
        fail("timed out waiting for: $what")
    }

    /** The Compose root inside a dialog fragment's window. */
    fun composeRoot(dialog: DialogFragment): ViewRootForTest {
        val decor = dialog.requireDialog().window!!.decorView
        return findComposeRoot(decor) ?: throw AssertionError("no Compose content in ${dialog.tag}")
    }

    private fun findComposeRoot(view: View): ViewRootForTest? {
        if (view is ViewRootForTest) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                findComposeRoot(view.getChildAt(i))?.let { return it }
            }
        }
        return null
    }

    /** Every text the dialog shows. */
    fun texts(dialog: DialogFragment): List<String> {
        val found = ArrayList<String>()
        collect(composeRoot(dialog).semanticsOwner.unmergedRootSemanticsNode, found)
        return found
    }

    private fun collect(node: SemanticsNode, found: MutableList<String>) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { found.add(it.text) }
        node.children.forEach { collect(it, found) }
    }

    private fun find(node: SemanticsNode, test: (SemanticsNode) -> Boolean): SemanticsNode? {
        if (test(node)) return node
        for (child in node.children) {
            find(child, test)?.let { return it }
        }
        return null
    }

    /** Taps (down and up at its centre) the clickable element of the dialog labelled [label]. */
    fun tap(dialog: DialogFragment, label: String) {
        val root = composeRoot(dialog)
        val node = find(root.semanticsOwner.rootSemanticsNode) { n ->
            n.config.contains(SemanticsActions.OnClick) &&
                n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label }
        } ?: throw AssertionError("no '$label' to tap in ${texts(dialog)}")
        val center = node.boundsInRoot.center
        val view = root.view
        val down = SystemClock.uptimeMillis()
        val press = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, center.x, center.y, 0)
        val release = MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, center.x, center.y, 0)
        view.dispatchTouchEvent(press)
        view.dispatchTouchEvent(release)
        press.recycle()
        release.recycle()
        idle()
    }

    /** Types [text] into the dialog's text field, as the keyboard does. */
    fun type(dialog: DialogFragment, text: String) {
        val root = composeRoot(dialog)
        val node = find(root.semanticsOwner.unmergedRootSemanticsNode) { it.config.contains(SemanticsActions.SetText) }
            ?: throw AssertionError("no text field in ${texts(dialog)}")
        node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        idle()
    }
}
