/*
 * Runs activity_main with a fresh store under the paused looper and checks consent and routing.
 * Without consent the agreement dialog appears, and its buttons and links are tapped through
 * UiDriver. With consent agreed, the role stored in MMKV picks the next screen. Outcomes are read
 * from the store, from the dialogs and toasts Robolectric recorded, and from the application
 * shadow's queue of started activities. Store values written before startMain decide what setup
 * does, so each test writes them first.
 */
package com.evlevel.oldphoneaswebcam.core

import android.content.DialogInterface
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.callbacks.getRole
import app.callbacks.setRole
import com.evlevel.oldphoneaswebcam.IntroductionFragment
import com.evlevel.oldphoneaswebcam.R
import com.evlevel.oldphoneaswebcam.activity_main
import com.evlevel.oldphoneaswebcam.activity_splash
import com.evlevel.oldphoneaswebcam.agreeTerms
import com.evlevel.oldphoneaswebcam.application
import com.evlevel.oldphoneaswebcam.b
import com.evlevel.oldphoneaswebcam.common.df_agreement
import com.evlevel.oldphoneaswebcam.common.df_notification
import com.evlevel.oldphoneaswebcam.core.UiDriver.idle
import com.evlevel.oldphoneaswebcam.core.UiDriver.tap
import com.evlevel.oldphoneaswebcam.core.UiDriver.texts
import com.evlevel.oldphoneaswebcam.core.UiDriver.waitUntil
import com.evlevel.oldphoneaswebcam.rotation.RotationActivity
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Jobs 1, 3 and 4: process start, first-run consent in activity_main, routing by the stored role. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class FirstRunTest {
    /**
     * Getters, so each access reads the current test's application and default store.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val store get() = MMKV.defaultMMKV()

    private fun startMain(): activity_main {
        // setup runs create, start and resume; idle then runs the work they posted, such as
        // showing the dialog.
        val activity = Robolectric.buildActivity(activity_main::class.java).setup().get()
        idle()
        return activity
    }

    private fun agreement(activity: activity_main) =
        activity.supportFragmentManager.findFragmentByTag("df_agreement") as df_agreement

    /**
     * peek leaves the intent queued, so waitUntil can check it repeatedly and the test can still
     * take it afterwards.
     */
    private fun restartedIntoSplash(): Boolean =
        shadowOf(app).peekNextStartedActivity()?.component?.className == activity_splash::class.java.name

    @Test
    fun processStartSetsTheContextTheStoreAndAUuidOnce() {
        assertTrue(app is application)
        assertEquals(app.applicationContext, application.appContext)
        val uuid = store.getString("uuid", "")!!
        // 36 characters is the length of a hyphenated UUID string.
        assertEquals(36, uuid.length)
        // The rule of the consent flag: nothing is agreed on a fresh install; agreeing is seen by b().
        assertFalse(store.b())
        store.agreeTerms()
        assertTrue(store.b())
    }

    @Test
    fun mainWithoutConsentShowsTheAgreementDialog() {
        val dialog = agreement(startMain())
        assertTrue(dialog.requireDialog().isShowing)
        // Both link labels and both buttons are among the dialog's texts.
        assertTrue(texts(dialog).containsAll(listOf("《用户协议》", "《隐私政策》", "同意", "不同意")))
    }

    @Test
    fun agreeStoresConsentShowsTheNoticeAndRestartsIntoTheSplash() {
        val activity = startMain()
        // Consent is stored at once; the notice and the restart come later, which is why the next
        // steps wait.
        tap(agreement(activity), "同意")
        assertTrue(store.b())
        waitUntil("the restart notice") {
            activity.supportFragmentManager.fragments.any { it is df_notification && it.title == "温馨提示" }
        }
        waitUntil("the restart into activity_splash") { restartedIntoSplash() }
        // nextStartedActivity takes the intent that the peek above already checked off the queue.
        val restart = shadowOf(app).nextStartedActivity
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun disagreeShowsAToastAndTheDialogStays() {
        val activity = startMain()
        val dialog = agreement(activity)
        tap(dialog, "不同意")
        assertTrue(ShadowToast.getTextOfLatestToast().contains("不同意"))
        // After refusing, the dialog is still showing and consent is still unset.
        assertTrue(dialog.requireDialog().isShowing)
        assertFalse(store.b())
    }

    @Test
    fun eachLinkOpensTheTextItsLabelNames() {
        val activity = startMain()
        tap(agreement(activity), "《用户协议》")
        // Each link opens an AlertDialog, found as the latest dialog Robolectric recorded, whose
        // message is that text's string resource.
        val agreementText = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.http_user_agreement),
            agreementText.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The negative button closes the text without agreeing, so the second link can be tapped
        // on the same agreement dialog.
        agreementText.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertFalse(agreementText.isShowing)

        tap(agreement(activity), "《隐私政策》")
        val policyText = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.http_privacy_agreement),
            policyText.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    @Test
    fun agreeingInTheTextDialogStoresTheSameConsentAndRestarts() {
        val activity = startMain()
        tap(agreement(activity), "《隐私政策》")
        val policyText = ShadowDialog.getLatestDialog() as AlertDialog
        // The text dialog's positive button agrees, with the same effect on the store as the
        // agreement dialog's own button.
        policyText.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(store.b())
        waitUntil("the restart into activity_splash") { restartedIntoSplash() }
    }

    @Test
    fun storedCameraRoleOpensTheBroadcastScreen() {
        // Consent first, so main routes by role instead of asking; role 1000 routes to the
        // broadcast screen and 1001 to surveillance.
        store.agreeTerms()
        store.setRole(1000)
        startMain()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(RotationActivity::class.java.name, next.component!!.className)
        assertEquals("broadcast", next.getStringExtra("openFragment"))
    }

    @Test
    fun storedMonitorRoleOpensTheSurveillanceScreen() {
        store.agreeTerms()
        store.setRole(1001)
        startMain()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(RotationActivity::class.java.name, next.component!!.className)
        assertEquals("surveillance", next.getStringExtra("openFragment"))
    }

    @Test
    fun withoutAStoredRoleTheIntroductionShows() {
        store.agreeTerms()
        // With nothing stored, getRole gives 1002, the role that leaves the introduction in
        // activity_main.
        assertEquals(1002, store.getRole())
        val activity = startMain()
        assertNotNull(activity.supportFragmentManager.fragments.firstOrNull { it is IntroductionFragment })
        // No activity was started; the introduction shows inside activity_main itself.
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }
}
