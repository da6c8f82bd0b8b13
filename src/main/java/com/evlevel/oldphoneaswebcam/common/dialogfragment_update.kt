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
import app.net.appContext
import com.evlevel.oldphoneaswebcam.R
import com.evlevel.oldphoneaswebcam.application
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2.Priority
import com.tonyodev.fetch2.Request
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class dialogfragment_update : DialogFragment() {
    var progressBar: ProgressBar? = null
    var downloadHelper: Fetch? = null
    /**
     * A Handler with no arguments binds to the constructing thread's Looper, so this fragment must
     * be created on a Looper thread such as main.
     */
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
                // A denial of request 101 shows a long toast and then throws. Other request codes
                // go to the superclass.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getContext(), "您没有打开童位所需要的权限，所以童位无法下载更新", Toast.LENGTH_LONG).show()
                    activity!!
                    // 宿主Activity无法转换为所需类型
                    throw ClassCastException()
                }
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onResume() {
        super.onResume()
        // The size is 1000x1000 raw pixels, not dp, so the on-screen size shrinks as density
        // grows.
        getDialog()!!.getWindow()!!.setLayout(1000, 1000)
    }

    override fun onStart() {
        super.onStart()
        val dialogWindow: Window = dialog!!.window!!
        val layoutParams: WindowManager.LayoutParams = dialogWindow.attributes
        //对话框溢出量(背景浮暗)
        layoutParams.dimAmount = 0.0f //0.0-1.0
        layoutParams.flags = layoutParams.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        dialogWindow.attributes = layoutParams
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progressBar = view.findViewById(R.id.download_progress_bar)
        val context = application.appContext
        val appContext = appContext.applicationContext
        val fetchConfig = FetchConfiguration.Builder(appContext).setNamespace("LibGlobalFetchLib").build()
        downloadHelper = Fetch.Impl.getInstance(fetchConfig)

        val tryLabelBroken = "CLIENT_KEY_PLACEHOLDER"
        val androidUpdaterUrl = "${System.getProperty("app.updateUrl", "https://apk.updates.example/")}${AppConstants.packageKey}.apk"
        // The path is joined without a separator, so filesDirPath must end with "/". For example,
        // "/files/" plus "key" gives "/files/key.apk".
        val androidUpdateFilePath = "${AppConstants.filesDirPath}${AppConstants.packageKey}.apk"
        val downloadRequest = Request(androidUpdaterUrl, androidUpdateFilePath);downloadRequest.priority = Priority.HIGH;downloadRequest.networkType = NetworkType.UNMETERED
        // putAll replaces any existing "clientKey" header on the request.
        mutableMapOf<String, String>("clientKey" to tryLabelBroken).apply { downloadRequest.headers.putAll(this) }

        // GlobalScope is not tied to this fragment, so the coroutine keeps running after dismissal
        // and keeps a reference to the fragment.
        GlobalScope.launch(block = UpdateCheckCoroutine(this@dialogfragment_update, downloadRequest))
    }


}
