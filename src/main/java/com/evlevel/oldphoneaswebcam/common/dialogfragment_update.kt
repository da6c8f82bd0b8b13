/*
 * Shows the update-download dialog. onViewCreated first builds or reuses a shared Fetch download
 * setup registered under the LibGlobalFetchLib namespace. It then prepares a request for an APK
 * named by AppConstants.packageKey and passes this fragment and the request to
 * UpdateCheckCoroutine. The registry in FetchRegistry is shared by every caller, so its lookup and
 * insert run under its lock. A denial of permission request 101 shows a toast and closes the
 * dialog.
 */
package com.evlevel.oldphoneaswebcam.common

import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import app.agreement.AppConstants
import app.agreement.UpdateCheckCoroutine
import app.net.ProtocolUtils
import app.download.DownloadCache
import com.evlevel.oldphoneaswebcam.R
import com.evlevel.oldphoneaswebcam.application
import com.tonyodev.fetch2.database.migration.Migration
import com.tonyodev.fetch2.database.migration.MigrationFiveToSix
import com.tonyodev.fetch2.database.migration.MigrationFourToFive
import com.tonyodev.fetch2.database.migration.MigrationOneToTwo
import com.tonyodev.fetch2.database.migration.MigrationSixToSeven
import com.tonyodev.fetch2.database.migration.MigrationThreeToFour
import com.tonyodev.fetch2.database.migration.MigrationTwoToThree
import com.tonyodev.fetch2core.HandlerWrapper as ThreadPool
import com.tonyodev.fetch2.database.FetchDatabaseManagerImpl as DatabaseHelper
import com.tonyodev.fetch2.database.FetchDatabaseManagerWrapper as DatabaseManager
import com.tonyodev.fetch2.util.Defaults as FetchDefaults
import com.tonyodev.fetch2.fetch.ListenerCoordinator as ActionHandler
import com.tonyodev.fetch2.fetch.FetchImpl as DownloadHelper
import com.tonyodev.fetch2.fetch.LiveSettings as EventBus
import com.tonyodev.fetch2.fetch.FetchModulesBuilder.Modules as FetchCore
import com.tonyodev.fetch2.fetch.FetchModulesBuilder.Holder as FetchHolder
import com.tonyodev.fetch2.fetch.FetchModulesBuilder as FetchRegistry
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2.Priority
import com.tonyodev.fetch2.Request as DownloadRequest
import com.tonyodev.fetch2.FetchConfiguration as FetchRequestContext
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.tonyodev.fetch2.provider.DownloadProvider as DownloadRepository
import com.tonyodev.fetch2core.DefaultStorageResolver as StoreHelper
import com.tonyodev.fetch2core.FetchCoreUtils as DimensionUtils

class dialogfragment_update : DialogFragment() {
    /**
     * Null until onViewCreated finds download_progress_bar in this fragment's layout.
     */
    var progressBar: ProgressBar? = null
    /**
     * Built in onViewCreated from the parts of the shared core; null before that.
     */
    var downloadHelper: DownloadHelper? = null
    private val main = Handler()

    //创建视图
    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        var contentView = inflater.inflate(R.layout.fragment_update, parent)
        return contentView
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            101 -> {
                // A denial of request 101 shows a long toast and closes this dialog; empty results
                // mean the request was cancelled. Other request codes
                // go to the superclass.
                if (grantResults.isEmpty()) return
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getContext(), "您没有打开童位所需要的权限，所以童位无法下载更新", Toast.LENGTH_LONG).show()
                    activity!!
                    dismiss()
                }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onResume() {
        super.onResume()
        // 1000 by 1000 are raw pixels, so unlike a dp size the dialog covers a different share of
        // the screen at each density.
        getDialog()!!.getWindow()!!.setLayout(1000, 1000)
    }

    override fun onStart() {
        super.onStart()
        val dialogWindow: Window = dialog!!.window!!
        val layoutParams: WindowManager.LayoutParams = dialogWindow.attributes
        //对话框溢出量(背景浮暗)
        layoutParams.dimAmount = 0.0f //0.0-1.0
        // With dimAmount 0.0 the dim flag is on but nothing behind the dialog darkens.
        layoutParams.flags = layoutParams.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        dialogWindow.attributes = layoutParams
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progressBar = view.findViewById(R.id.download_progress_bar)
        val context = application.appContext
        val appContext = ProtocolUtils.getAppContext().applicationContext
        val downloadClient = FetchDefaults.downloadClient
        val logger = FetchDefaults.logger
        val fetchConfig = FetchDefaults.fetchConfig
        // Storage resolver for this request context, rooted at the library's temp directory for
        // the app.
        val preferenceStore = StoreHelper(appContext, DimensionUtils.tempDirectory(appContext))
        // 日志标签为默认值时改为本库的命名空间
        if (logger.tag == "fetch2") {
            logger.tag = "LibGlobalFetchLib"
        }
        val fetchRequestContext = FetchRequestContext(appContext, downloadClient, logger, fetchConfig, preferenceStore)
        // 同一命名空间复用已有实例
        val fetchCore = synchronized(FetchRegistry.lock) {
            val instances = FetchRegistry.instances
            val holder = instances["LibGlobalFetchLib"]
            val core: FetchCore
            if (holder != null) {
                // Reuse keeps the registered thread pool, database, cache and downloader, and
                // pairs them with the fresh request context built above.
                core = FetchCore(fetchRequestContext, holder.threadPool, holder.databaseManager, holder.repository, holder.downloadCache, holder.handler, holder.store, holder.downloader)
            } else {
                val threadPool = ThreadPool()
                val eventBus = EventBus()
                // Six migrations take an older database step by step from version one up to seven.
                val migrations = arrayOf<Migration>(MigrationOneToTwo(), MigrationTwoToThree(),
                    MigrationThreeToFour(), MigrationFourToFive(), MigrationFiveToSix(), MigrationSixToSeven())
                val storeHelper = StoreHelper(appContext, DimensionUtils.tempDirectory(appContext))
                // Each part is built on the one before it: database helper, its manager, the
                // repository over the manager, the cache over the repository, then the downloader
                // over the cache, repository and main handler.
                val roomDatabase = DatabaseHelper(appContext, logger, migrations, eventBus, storeHelper)
                val databaseManager = DatabaseManager(roomDatabase)
                val downloadDatabaseRepository = DownloadRepository(databaseManager)
                val secondaryStore = StoreHelper(13, 0.toByte())
                val downloadCache = DownloadCache(downloadDatabaseRepository)
                val handler = FetchRegistry.mainHandler
                val downloader = ActionHandler(downloadCache, downloadDatabaseRepository, handler)
                core = FetchCore(fetchRequestContext, threadPool, databaseManager, downloadDatabaseRepository, downloadCache, handler, secondaryStore, downloader)
                // Registering the holder, together with the new core's listener, makes later calls
                // take the reuse branch.
                instances["LibGlobalFetchLib"] = FetchHolder(threadPool, databaseManager, downloadDatabaseRepository, downloadCache, handler, secondaryStore, downloader, core.listener)
            }
            // This runs in both branches and still under the lock, so a reused thread pool is
            // retained just as a new one is.
            core.threadPool.retain()
            core
        }
        val requestContext = fetchCore.requestContext
        // requestContext.logger is the logger whose tag may have been renamed above.
        downloadHelper = DownloadHelper(requestContext, fetchCore.threadPool, fetchCore.handler, fetchCore.storage, requestContext.logger, fetchCore.downloader, fetchCore.databaseManager)

        val tryLabelBroken = "CLIENT_KEY_PLACEHOLDER"
        // The base comes from the app.updateUrl system property when set, else the default, and is
        // joined to the package key with no separator, so base B/ and key K give B/K.apk.
        val androidUpdaterUrl = "${System.getProperty("app.updateUrl", "https://apk.updates.example/")}${AppConstants.packageKey}.apk"
        // filesDirPath must end with a separator, since it is joined to the file name directly.
        val androidUpdateFilePath = "${AppConstants.filesDirPath}${AppConstants.packageKey}.apk"
        // HIGH priority; UNMETERED keeps the download to unmetered networks such as Wi-Fi.
        val downloadRequest = DownloadRequest(androidUpdaterUrl, androidUpdateFilePath);downloadRequest.priority = Priority.HIGH;downloadRequest.networkType = NetworkType.UNMETERED
        // Adds one clientKey header to the request.
        mutableMapOf<String, String>("clientKey" to tryLabelBroken).apply { downloadRequest.headers.putAll(this) }

        // GlobalScope is not tied to this fragment, so the coroutine keeps running after the
        // dialog is dismissed.
        GlobalScope.launch(block = UpdateCheckCoroutine(this@dialogfragment_update, downloadRequest))
    }


}
