package com.evlevel.oldphoneaswebcam.core

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.evlevel.oldphoneaswebcam.R
import com.evlevel.oldphoneaswebcam.activity_main
import com.evlevel.oldphoneaswebcam.activity_splash
import com.evlevel.oldphoneaswebcam.agreeTerms
import com.evlevel.oldphoneaswebcam.common.dialogfragment_prompt_update
import com.evlevel.oldphoneaswebcam.core.UiDriver.idle
import com.evlevel.oldphoneaswebcam.core.UiDriver.waitUntil
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import java.net.ServerSocket

/** Job 2: the launcher's splash asks the service for the newest version and the ads flag. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class SplashTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private var server: PairingServer? = null

    @After
    fun stopService() {
        server?.stop()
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

    private fun openedMain() =
        shadowOf(app).peekNextStartedActivity()?.component?.className == activity_main::class.java.name

    private fun findText(view: View, text: String): TextView? {
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) findText(view.getChildAt(i), text)?.let { return it }
        }
        return null
    }

    @Test
    fun sameVersionWithAdsOffOpensMainAndFinishes() {
        service(1, false)
        val splash = launch().get()
        waitUntil("activity_main") { openedMain() }
        assertTrue(splash.isFinishing)
    }

    @Test
    fun aFailedCallOpensMain() {
        val closedPort = ServerSocket(0).use { it.localPort }
        System.setProperty(PairingServer.SERVICE_URL_PROPERTY, "http://127.0.0.1:$closedPort/ServiceAPI/")
        val splash = launch().get()
        waitUntil("activity_main") { openedMain() }
        assertTrue(splash.isFinishing)
    }

    @Test
    fun aNewerVersionShowsTheUpdatePromptAndStays() {
        service(2, false)
        val splash = launch().get()
        waitUntil("the update prompt") {
            splash.supportFragmentManager.fragments.any { it is dialogfragment_prompt_update }
        }
        assertEquals(2, splash.lastVersionCode)
        assertFalse(splash.isFinishing)
        assertFalse(openedMain())
    }

    @Test
    fun adsWithConsentShowTheSplashAdWhoseCloseLeadsOnToMain() {
        service(1, true)
        MMKV.defaultMMKV().agreeTerms()
        val splash = launch().get()
        waitUntil("the splash ad") {
            splash.findViewById<FrameLayout>(R.id.splash_container_ad)?.childCount ?: 0 > 0
        }
        assertFalse(openedMain())
        val skip = findText(splash.findViewById(R.id.splash_container_ad), "跳过")!!
        skip.performClick()
        idle()
        assertTrue(openedMain())
        assertTrue(splash.isFinishing)
    }

    @Test
    fun adsWithoutConsentOpenMain() {
        service(1, true)
        val splash = launch().get()
        waitUntil("activity_main") { openedMain() }
        assertTrue(splash.isFinishing)
    }

    @Test
    fun comingBackFromTheBackgroundLeavesTheSplash() {
        service(5, false)
        val controller = launch()
        waitUntil("the update prompt") {
            controller.get().supportFragmentManager.fragments.any { it is dialogfragment_prompt_update }
        }
        controller.pause().stop()
        controller.restart().start().resume()
        idle()
        assertTrue(openedMain())
        assertTrue(controller.get().isFinishing)
    }
}
