/*
 * Exercises the settings dialog and the close question on the camera screen (role 1000) and the
 * monitor screen (role 1001). open() stores the role and paired flag before launching. When
 * paired, it also replays the two pairing calls on the rule's server, so that unpairing can be
 * seen there through pairedOnService(). The dialog is Compose-based, so its radios are found by
 * walking the semantics tree for nodes that carry Selected, and are clicked through their OnClick
 * action. Role changes end in a launch of activity_splash, which awaitRestart() finds in the
 * application's queue of started activities.
 */
package com.evlevel.oldphoneaswebcam.settings

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.test.core.app.ApplicationProvider
import app.agreement.ApiClient
import app.agreement.AppHelper
import app.callbacks.getRole
import app.callbacks.setRole
import com.evlevel.oldphoneaswebcam.R
import com.evlevel.oldphoneaswebcam.ServiceRule
import com.evlevel.oldphoneaswebcam.SurveillanceFragment
import com.evlevel.oldphoneaswebcam.activity_splash
import com.evlevel.oldphoneaswebcam.common.df_notification
import com.evlevel.oldphoneaswebcam.core.UiDriver
import com.evlevel.oldphoneaswebcam.df_settings
import com.evlevel.oldphoneaswebcam.rotation.CameraFragment
import com.evlevel.oldphoneaswebcam.rotation.RotationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs 10 and 11: the settings dialog (role change, unpairing, restart) and the exit question of both screens. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @get:Rule
    val service = ServiceRule()
    private val server get() = service.server
    /**
     * Set by each open(). closeAsksThenExitFinishesFromBothScreens overwrites these fields once
     * per role.
     */
    private lateinit var activity: RotationActivity
    private lateinit var screen: Fragment
    private val me get() = AppHelper.getUuid()

    /** Opens the screen of [role] (1000 camera, 1001 monitor), paired on the service with a partner when [paired]. */
    private fun open(role: Int, paired: Boolean = true) {
        // Role and paired flag are in storage before the activity is built, so the screen starts
        // with them.
        AppHelper.storage.setRole(role)
        AppHelper.setPaired(paired)
        val intent = Intent(ApplicationProvider.getApplicationContext(), RotationActivity::class.java)
            .putExtra("openFragment", if (role == 1000) "broadcast" else "surveillance")
        activity = Robolectric.buildActivity(RotationActivity::class.java, intent).setup().get()
        UiDriver.idle()
        screen = activity.supportFragmentManager.findFragmentById(R.id.container)!!
        if (paired) {
            // Code 123456 is first initiated for a camera id and then performed by a monitor id.
            // This device's UUID takes whichever side the role says, and the other side is a fixed
            // fake id.
            ApiClient.api.initiatePairing("123456", if (role == 1000) me else "camera-1").execute()
            ApiClient.api.performPairing("123456", if (role == 1000) "monitor-1" else me).execute()
        }
    }

    /**
     * Asks the server for the monitor of the camera side: this device on the camera screen,
     * camera-1 on the monitor screen. Null means unpaired.
     */
    private fun pairedOnService() = server.monitorOf(if (screen is CameraFragment) me else "camera-1") != null

    private fun click(settings: Boolean) {
        val s = screen
        // The two screens name their settings and close buttons differently, so the button is
        // picked by screen type. Any other fragment fails the cast.
        if (s is CameraFragment) (if (settings) s.bSettings else s.bClose).performClick()
        else (if (settings) (s as SurveillanceFragment).settingsButton else (s as SurveillanceFragment).closeButton).performClick()
        UiDriver.idle()
    }

    private fun settings(): df_settings {
        click(settings = true)
        // single() fails if the click opened no settings dialog or more than one.
        return screen.childFragmentManager.fragments.filterIsInstance<df_settings>().single()
    }

    /**
     * Takes the most recently added notice. After a role change the restart notice sits on the
     * activity's manager, which is why the manager is a parameter.
     */
    private fun notice(fm: FragmentManager = screen.childFragmentManager) =
        fm.fragments.filterIsInstance<df_notification>().last()

    /**
     * Walks depth-first, parent before children, so the index order is the one chosen() documents:
     * monitor 0, camera 1, reset 2.
     */
    private fun radios(n: SemanticsNode): List<SemanticsNode> =
        listOfNotNull(n.takeIf { it.config.contains(SemanticsProperties.Selected) }) + n.children.flatMap { radios(it) }

    /** The radios monitor, camera, reset: which are on. */
    private fun chosen(d: df_settings) =
        radios(UiDriver.composeRoot(d).semanticsOwner.unmergedRootSemanticsNode).map { it.config[SemanticsProperties.Selected] }

    private fun choose(d: df_settings, index: Int) {
        // Runs the node's OnClick semantics action directly, with no touch event. The idle that
        // follows lets the resulting state change settle.
        radios(UiDriver.composeRoot(d).semanticsOwner.unmergedRootSemanticsNode)[index].config[SemanticsActions.OnClick].action!!()
        UiDriver.idle()
    }

    /** Taps 确定 on the settings and confirms the question, which must contain [question]. */
    private fun changeRole(d: df_settings, radio: Int, question: String) {
        choose(d, radio)
        UiDriver.tap(d, "确定")
        // The notice's texts serve as the assertion message, so a failure shows what the question
        // actually said.
        assertTrue(UiDriver.texts(notice()).toString(), UiDriver.texts(notice()).any { it.contains(question) })
        UiDriver.tap(notice(), "确定")
    }

    /**
     * Each nextStartedActivity call removes one started intent and returns null when none is left,
     * which ends the sequence. any() stops at the first splash intent, so later intents stay
     * queued for the next call.
     */
    private fun awaitRestart() = UiDriver.waitUntil("the restart into activity_splash") {
        generateSequence { shadowOf(activity.application).nextStartedActivity }
            .any { it.component?.className == activity_splash::class.java.name }
    }

    @Test
    fun cameraToMonitorAsksUnpairsStoresTheRoleAndRestarts() {
        open(1000)
        val d = settings()
        // Role 1000 selects only the middle radio, camera.
        assertEquals(listOf(false, true, false), chosen(d))
        changeRole(d, 0, "是否确定要把角色改变为监控者？")
        // Unpairing is checked by polling the server rather than once, because it may complete
        // after the tap returns.
        UiDriver.waitUntil("the unpairing on the service") { !pairedOnService() }
        assertEquals(1001, AppHelper.storage.getRole())
        assertFalse(AppHelper.storage.getBoolean("isPaired", true))
        assertTrue(UiDriver.texts(notice(activity.supportFragmentManager)).any { it.contains("5秒钟后会重新启动") })
        awaitRestart()
    }

    @Test
    fun roleRulesSameRoleClosesMonitorToCameraAndReset() {
        open(1001)
        var d = settings()
        assertEquals(listOf(true, false, false), chosen(d))
        UiDriver.tap(d, "确定")
        // Confirming the role already held just closes the dialog, with no question notice and no
        // role change.
        assertFalse(d.isAdded)
        assertTrue(screen.childFragmentManager.fragments.none { it is df_notification })
        assertEquals(1001, AppHelper.storage.getRole())

        changeRole(settings(), 1, "是否确定要把角色改变为摄像头？")
        UiDriver.waitUntil("the unpairing on the service") { !pairedOnService() }
        assertEquals(1000, AppHelper.storage.getRole())
        awaitRestart()

        // The restart is only observed: the same activity and monitor screen stay, and the new
        // dialog reflects the stored role 1000.
        d = settings()
        assertEquals(listOf(false, true, false), chosen(d))
        changeRole(d, 2, "是否确定要把角色清除并回到首页？")
        // Reset stores 1002, and this test does not wait for an unpairing on the server first.
        assertEquals(1002, AppHelper.storage.getRole())
        awaitRestart()
    }

    @Test
    fun cancelPairingAsksUnpairsRestartsAndASecondActionStillWorks() {
        open(1000)
        val d = settings()
        UiDriver.tap(d, "取消配对")
        // contains, not any { contains }: the notice must hold this exact text.
        assertTrue(UiDriver.texts(notice()).contains("是否确定要重新配对？"))
        UiDriver.tap(notice(), "重新配对")
        UiDriver.waitUntil("the unpairing on the service") { !pairedOnService() }
        assertFalse(AppHelper.storage.getBoolean("isPaired", true))
        assertEquals(1000, AppHelper.storage.getRole())
        // The first dialog d is reused after the re-pairing, to check that it still accepts a role
        // change.
        changeRole(d, 0, "改变为监控者")
        assertEquals(1001, AppHelper.storage.getRole())
        assertTrue(UiDriver.texts(notice(activity.supportFragmentManager)).any { it.contains("改变为新角色") })
        // Two splash launches are expected, one after the unpairing and one after the role change.
        // Each awaitRestart consumes the queue up to one of them.
        awaitRestart()
        awaitRestart()
    }

    @Test
    fun notPairedCancelPairingSaysSoAndCancelCloses() {
        open(1000, paired = false)
        var d = settings()
        UiDriver.tap(d, "取消配对")
        assertTrue(UiDriver.texts(notice()).contains("您现在还没有配对。"))
        UiDriver.tap(notice(), "知道了")
        // Acknowledging the not-paired notice closes the settings dialog as well.
        assertFalse(d.isAdded)
        d = settings()
        UiDriver.tap(d, "取消")
        assertFalse(d.isAdded)
        assertEquals(1000, AppHelper.storage.getRole())
    }

    @Test
    fun closeAsksThenExitFinishesFromBothScreens() {
        // Each round opens a new activity and replaces activity and screen. The first activity is
        // left finishing.
        for (role in listOf(1000, 1001)) {
            open(role)
            click(settings = false)
            assertTrue(UiDriver.texts(notice()).containsAll(listOf("是否要退出应用？", "退出", "取消")))
            UiDriver.tap(notice(), "取消")
            assertTrue(screen.childFragmentManager.fragments.none { it is df_notification })
            // Cancel must remove the question without starting to finish the activity.
            assertFalse(activity.isFinishing)
            click(settings = false)
            UiDriver.tap(notice(), "退出")
            assertTrue(activity.isFinishing)
        }
    }
}
