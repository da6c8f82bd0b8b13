/*
 * Checks that activity_splash moves on to activity_main and finishes when it returns from the
 * background after reaching the update prompt. A local PairingServer answers with a newest version
 * and an ads flag. The @After step stops the server and clears the service and update URL
 * properties so that later tests see neither.
 */
package com.evlevel.oldphoneaswebcam.core

import com.evlevel.oldphoneaswebcam.activity_main
import com.evlevel.oldphoneaswebcam.activity_splash
import com.evlevel.oldphoneaswebcam.common.dialogfragment_prompt_update
import com.evlevel.oldphoneaswebcam.core.UiDriver.idle
import com.evlevel.oldphoneaswebcam.core.UiDriver.waitUntil
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.LooperMode
import server.PairingServer

/**
 * Job 2, the splash's own rule (the version check and the ads flag are tested with their Wrapper in
 * app.support.SplashVersionCheckTest): coming back from the background leaves the splash.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class SplashTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private var server: PairingServer? = null

    @After
    fun stopService() {
        server?.stop()
        System.clearProperty(PairingServer.SERVICE_URL_PROPERTY)
        System.clearProperty(PairingServer.UPDATE_URL_PROPERTY)
    }

    private fun service(newestVersion: Int, showAds: Boolean) {
        server = PairingServer(newestVersion, showAds).also {
            it.start(0)
            it.useForApp()
        }
    }

    private fun launch(): ActivityController<activity_splash> {
        val controller = Robolectric.buildActivity(activity_splash::class.java).setup()
        idle()
        return controller
    }

    /**
     * Peeks rather than pops, so the queued intent is left in place; a null intent or component
     * gives false.
     */
    private fun openedMain() =
        shadowOf(app).peekNextStartedActivity()?.component?.className == activity_main::class.java.name

    @Test
    fun comingBackFromTheBackgroundLeavesTheSplash() {
        service(5, false)
        val controller = launch()
        // Waiting for the update prompt ensures the splash has finished its version check before
        // it is sent to the background.
        waitUntil("the update prompt") {
            controller.get().supportFragmentManager.fragments.any { it is dialogfragment_prompt_update }
        }
        // Pause and stop, then restart, start and resume, replays a trip to the background and
        // back again.
        controller.pause().stop()
        controller.restart().start().resume()
        idle()
        assertTrue(openedMain())
        // isFinishing confirms the splash closed itself instead of staying under the new activity.
        assertTrue(controller.get().isFinishing)
    }
}
