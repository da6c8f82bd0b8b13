/*
 * Process start-up. It publishes the application context, initialises MMKV before reading it, and
 * stores a random UUID under uuid when AppHelper.getUuid() is empty. It starts the ad SDK only
 * when mmkv.a() returns true.
 */
package com.evlevel.oldphoneaswebcam

import android.content.Context
import android.os.StrictMode
import androidx.multidex.MultiDexApplication
import app.agreement.AppHelper
import app.agreement.AdSdkInitializer
import app.net.ProtocolUtils
import com.tencent.mmkv.MMKV
import java.util.UUID

class application : MultiDexApplication() {
    companion object {
        lateinit var appContext: Context
            private set
    }
    override fun onCreate() {
        super.onCreate()

        // appContext must be set before anything reads it, such as SurveillanceFragment's
        // adNative.
        application.appContext = this.applicationContext

        MMKV.initialize(this);

        val mmkv = MMKV.defaultMMKV();

        if (AppHelper.getUuid().isEmpty()) {
            val uuid = UUID.randomUUID()

            mmkv.putString("uuid", uuid.toString())
        }

        if(mmkv.a()) {
            AdSdkInitializer.initSdk(ProtocolUtils.getAppContext())
        }

        // A builder with no detections enabled installs a VM policy that checks nothing.
        StrictMode.setVmPolicy(
            StrictMode.VmPolicy.Builder()
                .build()
        )
    }
}
