/*
 * Hosts the streaming camera screen: a SurfaceView preview, start and stop, rotation, settings and
 * close controls, a pairing code and a banner ad, and it receives the controller's stream events.
 * onCreate prepares the encoder before any view exists. onCreateView binds the views, probes the
 * back and front camera sizes, seeds a UUID and an RTSP URL in storage, and wires the surface and
 * click listeners. Connection events toggle the broadcasting indicator through mainHandler and
 * change the button label. setRotated rebuilds the encoder setup for 0 or 90 degrees, and
 * onDestroy resets the controller.
 */
package com.evlevel.oldphoneaswebcam.rotation

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import camera.CameraInfo
import camera.CameraInfos
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.evlevel.oldphoneaswebcam.R
import com.tencent.mmkv.MMKV
import app.net.appContext
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import listener.CallEventListener
import app.agreement.AppHelper as AppStorage
import stream.SettingsDialogBuilder
import app.ui.dispatch.RemovableRunnable
import ui.ContextLambda
import ui.BannerAdLoader
import ui.ControlClickListener
import ui.PreviewSurfaceCallback
import util.showFragmentToast
import video.SizeUtils
import java.util.concurrent.Executors
import java.util.UUID

class CameraFragment : Fragment(), CallEventListener {
  /**
   * The controller's retry object decides from the reason alone; while it says retry, the stream
   * is left running and only a toast appears.
   */
  override fun onStreamFailed(reason: String) {
    if (cameraController.retry.shouldRetry(reason)) {
      showFragmentToast(this, "Retry")
    } else {
      cameraController.stop()
      bStartStop.setImageResource(R.drawable.play)
      showFragmentToast(this, "Failed: $reason")
    }
  }

  override fun onUrlReceived(url: String) {}

  override fun onAuthError() {
    cameraController.stop()
    bStartStop.setImageResource(R.drawable.play)
    showFragmentToast(this, "Auth error")
  }

  override fun onAuthSuccess() {
    showFragmentToast(this, "Auth success")
  }

  override fun onConnected() {
    // The indicator is shown through mainHandler, and the button label switches to its
    // stop-broadcast text.
    mainHandler.post(updateTimeTask)
    bStartStopText.text = "中断直播"
  }

  override fun onBytesSent(bytes: Long) {}

  override fun onDisconnected() {
    indicatorBroadcasting.visibility = View.INVISIBLE
    // Removes updateTimeTask if it is still queued on mainHandler, so a pending run cannot show
    // the indicator after the disconnect.
    mainHandler.removeCallbacks(updateTimeTask)
    bStartStopText.text = "开始直播"
  }

  lateinit var bannerAd: TTNativeExpressAd
  lateinit var bStartStop: ImageView
  lateinit var bStartStopText: TextView
  lateinit var bClose: ImageView
  lateinit var bSettings: LinearLayout
  lateinit var titleText: TextView
  lateinit var bottomPanel: LinearLayout;
  lateinit var indicatorBroadcasting: LinearLayout
  lateinit var surfaceView: SurfaceView
  lateinit var adContainer: FrameLayout
  /** The name the banner code reads the ad container under. */
  val mBannerContainer get() = adContainer
  /** Shows the pairing code while a monitor has not paired yet. */
  lateinit var pairingCodeLayout: LinearLayout
  lateinit var pairingCodeText: TextView
  /** The 6-digit pairing code shown and registered for this camera. */
  var pendingFlag = 0

  /**
   * Either 0 or 90, set by setRotated and passed to prepareVideo.
   */
  var rotationDegrees = 0
  var counter = 0
  /**
   * Built when the fragment is constructed, from the application context rather than the
   * fragment's context.
   */
  val adNative: TTAdNative = TTAdSdk.getAdManager().createAdNative(appContext)
  /**
   * Lazy because requireContext only works once the fragment is attached; the first use is in
   * onCreate.
   * This fragment is its listener, so the stream events reach it.
   */
  val cameraController by lazy {
    ContextLambda(this, 0)() as SettingsDialogBuilder
  }
  // The name the surface, control and pairing callbacks use.
  val controller get() = cameraController
  /**
   * These values are passed unchanged to prepareVideo and prepareAudio on every applyEncoderConfig
   * call.
   */
  val videoWidth = 1080
  val videoHeight = 1280
  val videoBitrate = 50000
  val audioBitrate = 32000 // 32 kHz, STEREO, 128000 bps
  val stereo = true
  val audioBitrateStereo = if (stereo) 128000 else 64000 // 128kbps in stereo, 64kbps in mono

  /**
   * The default MMKV instance; a newly generated UUID is written to it under "uuid".
   */
  val kv = MMKV.defaultMMKV()
  val mainHandler = Handler(Looper.getMainLooper())

  val updateTimeTask = Runnable {
    // The visibility change is posted to the indicator view, so it runs through that view's own
    // message queue.
    indicatorBroadcasting.post { indicatorBroadcasting.visibility = View.VISIBLE }
  }

  val reconnectTask = RemovableRunnable(this)

  /**
   * prepareVideo runs first and prepareAudio runs only if it returned true; a false from either
   * one makes the chain null, which shows the toast and finishes the activity. An
   * IllegalArgumentException takes the same path. If the fragment has no activity, finish is
   * skipped.
   */
  fun applyEncoderConfig() {
    try {
      cameraController.prepareVideo(
        videoWidth,
        videoHeight,
        videoBitrate,
        rotationDegrees,
      ).takeIf {
        it
      }?.run {
        cameraController.prepareAudio(
          audioBitrate,
          stereo,
          audioBitrateStereo
        ).takeIf { it }
      } ?: run {
        showFragmentToast(this, "Audio or Video configuration failed");
        activity?.finish()
      }
    } catch (e: IllegalArgumentException) {
      showFragmentToast(this, "Audio or Video configuration failed");
      activity?.finish()
    }
  }

  /**
   * running is read before reset, so the surface is reattached only if the controller was running
   * beforehand; for example, true gives 90 degrees.
   */
  fun setRotated(isRotated: Boolean) {
    val ongoing = cameraController.running
    cameraController.reset()
    rotationDegrees = if (isRotated) 90 else 0
    applyEncoderConfig()
    if (ongoing) {
      cameraController.attachSurface(surfaceView);
    }
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    applyEncoderConfig()
    // Called after the encoder setup, so the retry object is prepared only once prepareVideo and
    // prepareAudio have run.
    cameraController.retry.prepare()
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // Inflate the layout for this fragment
    val fragment = inflater.inflate(R.layout.activity_main2, container, false)
    bStartStop = fragment.findViewById(R.id.stream)
    bStartStopText = fragment.findViewById(R.id.textView)
    bClose = fragment.findViewById(R.id.close)
    titleText = fragment.findViewById(R.id.title)
    bottomPanel = fragment.findViewById(R.id.bottomPanel)
    bSettings = fragment.findViewById(R.id.settings)
    indicatorBroadcasting = fragment.findViewById(R.id.broadcasting)
    adContainer = fragment.findViewById(R.id.adBanner)
    pairingCodeLayout = fragment.findViewById(R.id.pairingCodeLayout)
    pairingCodeText = fragment.findViewById(R.id.pairingCodeText)
    val bt_rotation = fragment.findViewById<ImageView>(R.id.switch_camera)
    // Collect the preview sizes and camera lists of the back and front cameras
    val context = requireContext()
    val cameraInfo = CameraInfo()
    cameraInfo.surface = null
    cameraInfo.running = false
    cameraInfo.id = 1
    cameraInfo.previewing = false
    cameraInfo.width = 640
    cameraInfo.height = 480
    cameraInfo.fps = 30
    cameraInfo.rotation = 0
    Rect(-1000, -1000, 1000, 1000)
    cameraInfo.listener = null
    cameraInfo.context = context
    cameraInfo.selectedCamera = CameraInfo.findCamera(0)
    cameraInfo.backSizes = cameraInfo.getPreviewSizes()
    cameraInfo.selectedCamera = CameraInfo.findCamera(1)
    cameraInfo.frontSizes = cameraInfo.getPreviewSizes()
    // The !! throws if either preview-size query returned null.
    val backSizes = SizeUtils.toSizeList(cameraInfo.backSizes!!, false)
    val frontSizes = SizeUtils.toSizeList(cameraInfo.frontSizes!!, false)
    val infos = CameraInfos(requireContext())
    val backCameras = infos.cameras(1).toList()
    val frontCameras = infos.cameras(2).toList()
    for (size in backSizes) {}
    for (size in frontSizes) {}
    for (size in backCameras) {}
    for (size in frontCameras) {}
    // Until storage records a pairing, the start button shows its pairing-code label instead of
    // its default text.
    if (!AppStorage.storage.getBoolean("isPaired", false)) {
      bStartStopText.text = "显示配对码"
    }
    // A UUID is generated only when none is stored. The RTSP URL below reads getUuid after this
    // step and is written only when no URL is saved, so an existing URL is kept.
    if (AppStorage.getUuid().isEmpty()) {
      val uuid = UUID.randomUUID().toString()
      kv.putString("uuid", uuid)
    }
    if (AppStorage.storage.getString("cameraRtspUrl", "").toString().isEmpty()) {
      val videoUrl = "rtsp://stream.example:8554/${AppStorage.getUuid()}"
      AppStorage.storage.putString("cameraRtspUrl", videoUrl)
    }
    surfaceView = fragment.findViewById(R.id.camera)
    // The cast yields null when the host is not a RotationActivity, and the surface then has no
    // touch listener.
    surfaceView.setOnTouchListener(activity as? RotationActivity)
    surfaceView.holder.addCallback(PreviewSurfaceCallback(this))
    // Ad loading runs on a GlobalScope coroutine, which is not tied to the fragment's lifecycle.
    GlobalScope.launch {
      BannerAdLoader(this@CameraFragment).load()
    }
    // ControlClickListener indexes 0 to 3 map to start and stop, rotation, settings and close.
    bStartStop.setOnClickListener(ControlClickListener(this, 0))
    bt_rotation.setOnClickListener(ControlClickListener(this, 1))
    bSettings.setOnClickListener(ControlClickListener(this, 2))
    bClose.setOnClickListener(ControlClickListener(this, 3))
    return fragment
  }

  override fun onDestroy() {
    super.onDestroy()
    cameraController.reset()
  }
}
