/*
 * Drives the introduction screen that activity_main shows once consent is stored in MMKV. The
 * tests run under Robolectric with a paused main looper, so work that a click posts runs only when
 * idle() is called. The @Before step stores consent, startMain builds the activity and idles it,
 * and entry finds a row inside the attached IntroductionFragment. Each test clicks one row, then
 * checks the stored role, the next started activity, or the dialog that appeared. Permission state
 * comes from the shadow application: grant() supplies camera and microphone, and without that
 * grant the permission library's rationale dialog appears instead.
 */
package com.evlevel.oldphoneaswebcam.core

import android.Manifest
import android.content.pm.PermissionGroupInfo
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.callbacks.getRole
import com.evlevel.oldphoneaswebcam.IntroductionFragment
import com.evlevel.oldphoneaswebcam.R
import com.evlevel.oldphoneaswebcam.activity_main
import com.evlevel.oldphoneaswebcam.agreeTerms
import com.evlevel.oldphoneaswebcam.common.df_notification
import com.evlevel.oldphoneaswebcam.core.UiDriver.idle
import com.evlevel.oldphoneaswebcam.core.UiDriver.texts
import com.evlevel.oldphoneaswebcam.core.UiDriver.waitUntil
import com.evlevel.oldphoneaswebcam.rotation.RotationActivity
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog

/** Job 5: the introduction (role 1002) that activity_main shows once consent is stored. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class IntroductionTest {
    /**
     * These are getters rather than stored values, so every access returns the current test's
     * application and its default MMKV instance.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val store get() = MMKV.defaultMMKV()

    @Before
    fun agreed() {
        // This must run before startMain, because activity_main shows the introduction only after
        // consent is stored.
        store.agreeTerms()
    }

    private fun startMain(): activity_main {
        val activity = Robolectric.buildActivity(activity_main::class.java).setup().get()
        // With the looper paused, setup() can leave posted work such as fragment commits pending;
        // idle() runs that work so the introduction is attached.
        idle()
        return activity
    }

    private fun entry(activity: activity_main, id: Int): TextView {
        // first{} throws NoSuchElementException when no IntroductionFragment is attached, which
        // makes the test fail early.
        val intro = activity.supportFragmentManager.fragments.first { it is IntroductionFragment }
        return intro.requireView().findViewById(id)
    }

    /**
     * Grants both runtime permissions on the shadow application before startup, so a role click
     * passes the permission check and goes straight on to RotationActivity.
     */
    private fun grant() =
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

    @Test
    fun asCameraWithPermissionsStoresTheRoleAndOpensTheBroadcastScreen() {
        grant()
        val activity = startMain()
        entry(activity, R.id.tv_as_camera).performClick()
        idle()
        // The camera row stores role 1000. The monitor test expects 1001, and the test without
        // permissions expects the role to stay at 1002.
        assertEquals(1000, store.getRole())
        // nextStartedActivity pops the queued intent, so a second read would return the following
        // intent or null.
        val next = shadowOf(app).nextStartedActivity
        assertEquals(RotationActivity::class.java.name, next.component!!.className)
        assertEquals("broadcast", next.getStringExtra("openFragment"))
    }

    @Test
    fun asMonitorWithPermissionsStoresTheRoleAndOpensTheSurveillanceScreen() {
        grant()
        val activity = startMain()
        entry(activity, R.id.tv_as_monitor).performClick()
        idle()
        assertEquals(1001, store.getRole())
        val next = shadowOf(app).nextStartedActivity
        assertEquals(RotationActivity::class.java.name, next.component!!.className)
        assertEquals("surveillance", next.getStringExtra("openFragment"))
    }

    /** The device's permission groups, which the rationale dialog names (the host's part). */
    private fun platformPermissionGroups() {
        // Registers both groups with the shadow package manager so the rationale dialog can look
        // up a label and an icon for each. The framework string and drawable are used only so that
        // these lookups resolve.
        for (group in listOf("android.permission-group.CAMERA", "android.permission-group.MICROPHONE")) {
            val info = PermissionGroupInfo()
            info.name = group
            info.packageName = "android"
            info.labelRes = android.R.string.ok
            info.icon = android.R.drawable.ic_menu_camera
            shadowOf(app.packageManager).addPermissionGroupInfo(info)
        }
    }

    @Test
    fun withoutPermissionsTheRationaleShowsAndNothingOpens() {
        platformPermissionGroups()
        val activity = startMain()
        entry(activity, R.id.tv_as_camera).performClick()
        idle()
        val rationale = ShadowDialog.getLatestDialog()
        assertTrue(rationale.isShowing)
        // Only the package prefix of the dialog's class name is checked, which is enough to show
        // that the dialog came from the permission library.
        assertTrue(rationale.javaClass.name.startsWith("com.permissionx"))
        // The role is still 1002 and no activity is queued, which shows that the click stopped at
        // the rationale.
        assertEquals(1002, store.getRole())
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun privacyPolicyAndUserAgreementOpenTheirTexts() {
        val activity = startMain()
        entry(activity, R.id.tv_privacy_policy).performClick()
        idle()
        // The cast throws ClassCastException if the latest dialog is not an androidx AlertDialog.
        val policy = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.http_privacy_agreement),
            policy.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Dismissed before the second click, so only the agreement dialog is showing when its
        // message is read.
        policy.dismiss()
        entry(activity, R.id.tv_user_agreement).performClick()
        idle()
        val agreement = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.http_user_agreement),
            agreement.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    @Test
    fun helpShowsANoticeThatClosesItselfAfterThreeSeconds() {
        val activity = startMain()
        // Wall-clock time is recorded before the click because waitUntil sleeps in real time, and
        // the elapsed time is checked at the end.
        val shownAt = System.currentTimeMillis()
        entry(activity, R.id.tv_help).performClick()
        idle()
        val notice = activity.supportFragmentManager.fragments.filterIsInstance<df_notification>().single()
        assertTrue(notice.requireDialog().isShowing)
        assertTrue(texts(notice).any { it.contains("客服") })
        // waitUntil idles the looper and sleeps in 50 ms steps for up to 8000 ms, then fails with
        // this description. A null dialog after dismissal also ends the wait.
        waitUntil("the notice to close") { notice.dialog?.isShowing != true }
        // At least 2500 ms of real time must have passed, so a notice that closed immediately
        // would fail here even though it did close.
        assertTrue(System.currentTimeMillis() - shownAt >= 2500)
    }
}
