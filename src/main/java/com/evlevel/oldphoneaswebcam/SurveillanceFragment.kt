/*
 * Hosts the monitoring screen, which is a WebView with settings and close buttons and a banner
 * container. When the device is paired, the WebView loads the saved surveillance page; when it is
 * not, a pairing-code dialog appears instead. The fragment is the CallEventListener for a lazily
 * built controller. onCreate configures video, then audio, then the controller's retry logic. A
 * failed stream that is not retried, or an auth error, stops the controller, and onDestroy resets
 * it. connectionCallback waits three seconds and then runs fragmentTask.
 */
package com.evlevel.oldphoneaswebcam

import listener.CallEventListener
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import app.agreement.AppHelper
import app.callbacks.ActivityCallback
import app.callbacks.bannerAdLoader
import app.callbacks.PermissionWebChromeClient
import app.callbacks.SurveillanceAction
import app.callbacks.SurveillanceClickListener
import app.callbacks.SurveillanceWebViewClient
import app.net.ProtocolUtils
import app.tasks.FragmentTask
import app.ui.dispatch.DispatchLambda
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.evlevel.oldphoneaswebcam.common.df_input
import com.tencent.mmkv.MMKV
import util.showToast
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SurveillanceFragment(): Fragment(), CallEventListener {

    /**
     * This is evaluated when the fragment is constructed. Reading the lateinit
     * application.appContext throws unless application.onCreate has already set it. The let block
     * ignores that value and passes ProtocolUtils.getAppContext() instead.
     */
    val adNative: TTAdNative = application.appContext.let { TTAdSdk.getAdManager().createAdNative(ProtocolUtils.getAppContext()) }
    var isRunning = false
    lateinit var webView: WebView
    lateinit var settingsButton: LinearLayout
    lateinit var closeButton: ImageView
    /**
     * This has no value until something assigns it. getBannerAd returns it directly, so calling
     * that earlier throws UninitializedPropertyAccessException.
     */
    lateinit var adBanner: TTNativeExpressAd
    lateinit var mBannerContainer: FrameLayout
    /**
     * The first getController() call, normally in onCreate, invokes SurveillanceAction(this, 0)
     * and casts its result. A different result type throws ClassCastException. Every later call
     * reuses that same instance.
     */
    private val controller: Lazy<e0.d> = lazy { SurveillanceAction(this, 0)() as e0.d }
    private fun getController(): e0.d = controller.value
    var isMuted = false;
    // Constants
    companion object {
        const val VIDEO_WIDTH = 1080
        const val VIDEO_HEIGHT = 1280
        const val VIDEO_BITRATE = 1_200_000
        const val AUDIO_SOURCE = 32000
        const val AUDIO_ENABLED = true
        const val AUDIO_BITRATE = 128_000
    }
    val mainHandler = Handler(Looper.getMainLooper())
    private val fragmentTask = FragmentTask(this, 1)
    val statusCallback = ActivityCallback(this);
    val mmkv = MMKV.defaultMMKV()
    /**
     * Reconnects after an HTTP error: once the timer runs out, fragmentTask loads the page again.
     */
    val connectionCallback = object : CountDownTimer(3000, 1000) {
        // The one-second ticks are ignored; only the finish after 3000 ms acts.
        override fun onTick(millisUntilFinished: Long) {}
        override fun onFinish() = fragmentTask.run()
    }
    override fun onStreamFailed(reason: String) {
        // retry.shouldRetry decides. If it accepts the reason, this method does nothing more; if
        // it declines, the controller is stopped.
        if (getController().retry.shouldRetry(reason))  {
            // 不再退出
        } else {
            getController().stop()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            val hasSessionConfig = getController().prepareVideo(VIDEO_WIDTH, VIDEO_HEIGHT, VIDEO_BITRATE, 0)
            // Because of the && short-circuit, prepareAudio runs only after prepareVideo returns
            // true. A failed video setup therefore also leaves hasAudioConfig false.
            val hasAudioConfig = hasSessionConfig && getController().prepareAudio(AUDIO_SOURCE, AUDIO_ENABLED, AUDIO_BITRATE)
            if (!hasSessionConfig || !hasAudioConfig) {
                showToast(context, "Audio or Video configuration failed")
                // finish() only schedules the close, so return skips the retry set-up below after a
                // failed configuration.
                activity?.finish()
                return
            }
        } catch (e: IllegalArgumentException) {
            showToast(context, "Audio or Video configuration failed")
            activity?.finish()
            return
        }
        // This is reached only when both video and audio were configured.
        getController().retry.prepare();
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_surveillance, container, false)
        settingsButton = view.findViewById(R.id.div_surReturnFromWebrtc_go_to_settings_buttons)
        closeButton = view.findViewById(R.id.div_surReturnFromWebrtc_back_button)
        mBannerContainer = view.findViewById(R.id.div_surReturnFromWebrtc_ad_container)
        // GlobalScope.launch with no dispatcher runs on Dispatchers.Default. onCreateView returns
        // without waiting for the banner load.
        GlobalScope.launch { bannerAdLoader(this@SurveillanceFragment) }
        webView = view.findViewById(R.id.div_surReturnFromWebrtc_main_webview)
        webView.webViewClient = WebViewClient()
        webView.settings.javaScriptEnabled = true
        // Lets page media start playing without a user tap.
        webView.settings.mediaPlaybackRequiresUserGesture = false
        webView.webChromeClient = PermissionWebChromeClient()
        // This replaces the plain WebViewClient assigned above, so page callbacks go to
        // SurveillanceWebViewClient.
        webView.webViewClient = SurveillanceWebViewClient(this)
        settingsButton.setOnClickListener(SurveillanceClickListener(this, 0))
        closeButton.setOnClickListener(SurveillanceClickListener(this, 1))

        if (AppHelper.mmkv.getBoolean("isPaired", false)) {
            webView.loadUrl(
                AppHelper.mmkv.getString("surveillanceWebrtcUrl", "").toString()
            )
        } else {
            val pairNumberDiaLog = df_input()
            // Not paired yet: both buttons are hidden, so the dialog is the only way forward.
            // Cancel runs SurveillanceAction with code 2, and confirm runs a DispatchLambda with
            // code 2 that also receives the dialog.
            settingsButton.visibility = View.GONE;
            closeButton.visibility = View.GONE;
            pairNumberDiaLog.title = "配对码"
            pairNumberDiaLog.message = "您还未与另一台手机的摄像头配对，请在另一台手机上也安装本应用，安装后打开应用并点击“作为摄像头”，得到配对码后，在此输入配对码进行配对："
            pairNumberDiaLog.inputText = "取消"
            pairNumberDiaLog.onCancel = SurveillanceAction(this, 2)
            pairNumberDiaLog.hint = "确定"
            pairNumberDiaLog.onConfirm = DispatchLambda(2, this, pairNumberDiaLog)
            // Shown through childFragmentManager, so the dialog belongs to this fragment rather
            // than to the activity.
            pairNumberDiaLog.show(childFragmentManager, "dfInput");
        }
        return view
    }
    fun getBannerAd(): TTNativeExpressAd{
        return adBanner
    }
    override fun onAttach(context: Context) {
        super.onAttach(context)
    }
    /**
     * These CallEventListener events are received but ignored.
     */
    override fun onBytesSent(bytes: Long) {}
    override fun onAuthSuccess() {}
    override fun onConnected() {}
    override fun onDisconnected() {}
    override fun onAuthError() {
        getController().stop()
    }
    override fun onUrlReceived(url: String) {}
    override fun onDestroy() {
        super.onDestroy()
        // This also runs when onCreate returned early after a failed configuration.
        getController().reset()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    // The page and its media connection go with the view.
    override fun onDestroyView() {
        super.onDestroyView()
        // webView was assigned in onCreateView, which runs before this.
        webView.destroy()
    }
}
