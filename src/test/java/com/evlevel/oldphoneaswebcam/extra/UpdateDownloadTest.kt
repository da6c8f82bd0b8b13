/*
 * Exercises the update download dialog against a local PairingServer that reports a newest version
 * and serves whatever APK setUpdateApk was given. openDownload follows the user's path, from
 * activity_splash's update prompt to the download dialog, while showDownloadAlone hosts the dialog
 * in a plain FragmentActivity. Tests then watch the started intents, the written file, the
 * progress bar and the toasts, waiting in real time because the download completes in real time.
 */
package com.evlevel.oldphoneaswebcam.extra

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.agreement.AppConstants
import com.evlevel.oldphoneaswebcam.R
import com.evlevel.oldphoneaswebcam.activity_splash
import com.evlevel.oldphoneaswebcam.common.dialogfragment_prompt_update
import com.evlevel.oldphoneaswebcam.common.dialogfragment_update
import com.evlevel.oldphoneaswebcam.waitUntil
import java.io.File
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.PairingServer

/** Job 12: the splash's update prompt opens the download dialog, which fetches the APK and installs it. */
@RunWith(RobolectricTestRunner::class)
class UpdateDownloadTest {
    /**
     * Built with newest version 2 and ads off; the no-newer-version test lowers the version to 1
     * before starting.
     */
    private val server = PairingServer(2, false)

    @After
    fun stopService() {
        server.stop()
    }

    /** Launches the splash, waits for the update prompt and taps its button; returns the download dialog. */
    private fun openDownload(): dialogfragment_update {
        server.start(0)
        server.useForApp()
        val splash = Robolectric.buildActivity(activity_splash::class.java).setup().get()
        // Checking the view waits until the prompt has been created, not merely added, so
        // requireView below doesn't throw.
        waitUntil(timeoutMillis = 20_000, what = "the update prompt") {
            splash.supportFragmentManager.fragments.any { it is dialogfragment_prompt_update && it.view != null }
        }
        val prompt = splash.supportFragmentManager.fragments.first { it is dialogfragment_prompt_update }
        // Clicking window_update must replace the prompt with the download dialog; the none{}
        // check confirms that the prompt was removed.
        prompt.requireView().findViewById<TextView>(R.id.window_update).performClick()
        waitUntil(timeoutMillis = 20_000, what = "the download dialog") {
            splash.supportFragmentManager.fragments.any { it is dialogfragment_update && it.view != null }
        }
        assertTrue(splash.supportFragmentManager.fragments.none { it is dialogfragment_prompt_update })
        return splash.supportFragmentManager.fragments.first { it is dialogfragment_update } as dialogfragment_update
    }

    /** Starts the service and shows the download dialog in a plain activity, without the splash. */
    private fun showDownloadAlone(): dialogfragment_update {
        server.start(0)
        server.useForApp()
        val host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
        val dialog = dialogfragment_update()
        dialog.show(host.supportFragmentManager, "dialogfragment_update")
        return dialog
    }

    @Test
    fun promptButtonDownloadsTheApkWithProgressAndOpensTheInstaller() {
        // 256 KiB of bytes repeating the values 0 through 250, so a truncated or shifted download
        // fails the byte comparison.
        val apk = ByteArray(256 * 1024) { (it % 251).toByte() }
        server.setUpdateApk(apk)
        val dialog = openDownload()
        val app = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
        var install: Intent? = null
        waitUntil(timeoutMillis = 20_000, what = "the installer intent") {
            // Each poll drains every queued intent and keeps the first ACTION_VIEW one, so other
            // started activities don't hide the installer intent.
            var next = app.nextStartedActivity
            while (next != null && install == null) {
                if (next.action == Intent.ACTION_VIEW) install = next
                next = app.nextStartedActivity
            }
            install != null
        }
        assertEquals("application/vnd.android.package-archive", install!!.type)
        // The intent's data path points to the downloaded file, which must be named after
        // AppConstants.packageKey.
        val file = File(install!!.data!!.path!!)
        assertEquals("${AppConstants.packageKey}.apk", file.name)
        assertArrayEquals(apk, file.readBytes())
        // A progress of 100 confirms that the bar followed the download to its end.
        assertEquals(100, dialog.progressBar!!.getProgress())
    }

    @Test
    fun noNewerVersionDownloadsNothing() {
        // the download dialog opened while the service's newest version is the installed one
        server.setNewestVersion(1)
        server.setUpdateApk(ByteArray(1024))
        val dialog = showDownloadAlone()
        // Deleted first, so any file found afterwards could only come from this dialog.
        val file = File("${AppConstants.filesDirPath}${AppConstants.packageKey}.apk")
        file.delete()
        // Runs the looper for 1.5 s of real time in 20 ms steps to give a download the chance to
        // happen. waitUntil is not used because the expected outcome is that nothing changes.
        val end = System.currentTimeMillis() + 1500
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(!file.exists())
        assertEquals(0, dialog.progressBar!!.getProgress())
    }

    @Test
    fun deniedOrCancelledStorageRequestDoesNotCrash() {
        // a cancelled request (empty results) changes nothing; a denial says why and closes the dialog
        val dialog = showDownloadAlone()
        shadowOf(Looper.getMainLooper()).idle()
        // Empty arrays model a cancelled request, and the dialog must stay added afterwards.
        dialog.onRequestPermissionsResult(101, arrayOf(), intArrayOf())
        assertTrue(dialog.isAdded)
        // -1 is PackageManager.PERMISSION_DENIED; a denial must show the explanatory toast and
        // remove the dialog.
        dialog.onRequestPermissionsResult(101, arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"), intArrayOf(-1))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("您没有打开童位所需要的权限，所以童位无法下载更新", ShadowToast.getTextOfLatestToast())
        assertTrue(!dialog.isAdded)
    }

    @Test
    fun failedDownloadSaysSo() {
        // no update file on the server: the download gets HTTP 404
        openDownload()
        // setUpdateApk is not called in this test, so the download fails and the failure toast is
        // awaited.
        waitUntil(timeoutMillis = 20_000, what = "the failure notice") { ShadowToast.getTextOfLatestToast() == "下载更新失败" }
    }
}
