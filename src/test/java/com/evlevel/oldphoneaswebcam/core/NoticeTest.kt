/*
 * Shows the two reusable Compose dialog fragments, df_notification and df_input, on top of
 * activity_main and checks their texts and callbacks through UiDriver. Each helper fills the
 * fragment's fields and callbacks before show(), then idles so the content gets composed. The
 * callbacks append to the shared calls list, so each test can assert exactly which action ran and
 * that the fragment was then removed.
 */
package com.evlevel.oldphoneaswebcam.core

import com.evlevel.oldphoneaswebcam.activity_main
import com.evlevel.oldphoneaswebcam.agreeTerms
import com.evlevel.oldphoneaswebcam.common.df_input
import com.evlevel.oldphoneaswebcam.common.df_notification
import com.evlevel.oldphoneaswebcam.core.UiDriver.idle
import com.evlevel.oldphoneaswebcam.core.UiDriver.tap
import com.evlevel.oldphoneaswebcam.core.UiDriver.texts
import com.evlevel.oldphoneaswebcam.core.UiDriver.type
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

/** Job 16: the notice (df_notification) and the input (df_input) that the other jobs show. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class NoticeTest {
    private lateinit var activity: activity_main
    /**
     * Records callbacks in the order they run. JUnit creates a new test instance for each test
     * method, so the list starts empty every time.
     */
    private val calls = ArrayList<String>()

    @Before
    fun startMain() {
        // Consent is stored before the activity is built, so activity_main starts in its
        // post-agreement state.
        MMKV.defaultMMKV().agreeTerms()
        activity = Robolectric.buildActivity(activity_main::class.java).setup().get()
        idle()
    }

    private fun notice(): df_notification {
        val notice = df_notification()
        notice.title = "是否要退出应用？"
        notice.message = "说明"
        notice.positiveText = "退出"
        notice.negativeText = "取消"
        notice.onPositive = { calls.add("positive") }
        notice.onNegative = { calls.add("negative") }
        // All fields are set before show(); idle() then runs the commit and the composition so
        // that texts() and tap() can find the nodes.
        notice.show(activity.supportFragmentManager, "notice")
        idle()
        return notice
    }

    private fun input(): df_input {
        val input = df_input()
        input.title = "配对码"
        input.message = "请输入配对码"
        input.hint = "确定"
        input.inputText = "取消"
        // Records the text it receives, so the typed value can be checked through calls; for
        // example, typing 123456 yields confirm:123456.
        input.onConfirm = { calls.add("confirm:$it") }
        input.onCancel = { calls.add("cancel") }
        input.show(activity.supportFragmentManager, "input")
        idle()
        return input
    }

    @Test
    fun theNoticeDrawsItsContentAndThePositiveButtonRunsItsActionAndCloses() {
        val notice = notice()
        assertTrue(texts(notice).containsAll(listOf("是否要退出应用？", "说明", "退出", "取消")))
        tap(notice, "退出")
        assertEquals(listOf("positive"), calls)
        // isAdded being false means the fragment dismissed itself after running its action.
        assertFalse(notice.isAdded)
    }

    @Test
    fun theNoticesNegativeButtonRunsItsActionAndCloses() {
        val notice = notice()
        tap(notice, "取消")
        assertEquals(listOf("negative"), calls)
        assertFalse(notice.isAdded)
    }

    @Test
    fun theInputHandsTheTypedTextToTheConfirmAction() {
        val input = input()
        assertTrue(texts(input).containsAll(listOf("配对码", "请输入配对码", "确定", "取消")))
        // type() invokes the SetText semantics action of the first text field it finds, as
        // keyboard input would.
        type(input, "123456")
        tap(input, "确定")
        assertEquals(listOf("confirm:123456"), calls)
        assertFalse(input.isAdded)
    }

    @Test
    fun theInputsCancelRunsTheCancelActionAndCloses() {
        val input = input()
        tap(input, "取消")
        assertEquals(listOf("cancel"), calls)
        assertFalse(input.isAdded)
    }
}
