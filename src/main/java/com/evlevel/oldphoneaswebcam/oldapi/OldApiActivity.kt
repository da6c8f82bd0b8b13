/*
 * Shows a camera preview in an AutoFitTextureView and drives a GenericCamera that streams and
 * records. The texture callbacks bring the preview up when the surface appears and tear down
 * recording and streaming when it goes away. Stream and auth callbacks show toasts, stop the
 * camera, restore the play icon and release the orientation lock. startStreaming sets up audio for
 * every client, prepares the encoder and configures 640x480 video at 30 fps, while updateVideoSize
 * keeps the view's aspect ratio matched to the configured size.
 */
package com.evlevel.oldphoneaswebcam.oldapi

import actions.ClickHandler
import android.content.pm.ActivityInfo
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.view.TextureView
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import camera.CameraInfo
import camera.DisplayUtils
import com.evlevel.library.view.AutoFitTextureView
import com.evlevel.oldphoneaswebcam.R
import common.notifyRecordingSaved
import listener.CallEventListener
import stream.GenericCamera
import util.showToast

class OldApiActivity : AppCompatActivity(), CallEventListener,
  TextureView.SurfaceTextureListener {
  lateinit var bStream: ImageView
  lateinit var bRecord: ImageView
  lateinit var editText: EditText
  lateinit var autoFitTextureView: AutoFitTextureView
  /**
   * Passed to notifyRecordingSaved when the surface is destroyed while the camera state is active.
   */
  var streamUrl: String = ""
  /**
   * Created in onCreate; every callback and helper dereferences it, so none of them may run before
   * onCreate.
   */
  lateinit var genericCamera1: GenericCamera
  override fun onStreamFailed(reason: String) {
    showToast(this, "Failed: $reason")
    genericCamera1.stop()
    // The state is read after stop(), so the orientation is released only if nothing is still
    // active once the stream has stopped.
    if (genericCamera1.state.isActive == false) {
      // We can rotate the screen, launch next activity, etc.
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
    }
    bStream.setImageResource(R.drawable.play)
  }

  override fun onUrlReceived(url: String) {}
  /**
   * Does the same as a stream failure, except that the play icon is reset before the state check
   * rather than after it.
   */
  override fun onAuthError() {
    showToast(this, "Auth error")
    genericCamera1.stop()
    bStream.setImageResource(R.drawable.play)
    if (genericCamera1.state.isActive == false) {
      // We can rotate the screen, launch next activity, etc.
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
    }
  }

  override fun onAuthSuccess() {
    showToast(this, "Auth success")
  }

  override fun onConnected() {
    showToast(this, "Connected")
  }

  override fun onBytesSent(bytes: Long) {}
  override fun onDisconnected() {
    showToast(this, "Disconnected")
  }

  /**
   * At 90 or 270 degrees the configured width and height swap, so a 640x480 config gives a 480x640
   * ratio; requestLayout makes the view measure itself again with the new ratio.
   */
  fun updateVideoSize() {
    val rotation: Int = DisplayUtils.getRotation(this)
    val isRotated = rotation == 90 || rotation == 270
    var width = if (isRotated) genericCamera1.config.height else genericCamera1.config.width
    var height = if (isRotated) genericCamera1.config.width else genericCamera1.config.height
    if (width < 0 || height < 0) {
      throw IllegalArgumentException("Size cannot be negative.")
    }
    autoFitTextureView.ratioWidth = width
    autoFitTextureView.ratioHeight = height
    autoFitTextureView.requestLayout()
  }

  /**
   * Each step runs only if every earlier step succeeded, with ready carrying the result forward;
   * updateVideoSize runs whatever the outcome, and the final ready is returned.
   */
  fun startStreaming(): Boolean {
    var ready: Boolean
    // The setup result is stored in ready through also; the RTMP client gets the 32000 Hz stereo
    // audio info only on success.
    if (genericCamera1.audio.setup(32000, true).also { ready = it }) genericCamera1.rtmpClient.setAudioInfo(
      32000, true
    )
    if (ready) {
      genericCamera1.rtspClient.audioInfo.isStereo = true
      genericCamera1.rtspClient.audioInfo.sampleRate = 32000
    }
    if (ready) genericCamera1.srtClient.setAudioInfo(32000, true)
    if (ready) genericCamera1.udpClient.setAudioInfo(32000, true)
    // The encoder's result is stored both as the recording flag and as the new ready value.
    if (ready) genericCamera1.encoder.prepare(
      65536, 32000, true, genericCamera1.audio.source
    ).also { genericCamera1.recording = it }.also { ready = it }
    if (ready) {
      val rotation: Int = DisplayUtils.getRotation(genericCamera1.context)
      // A preview already running at a size, fps or rotation other than 640x480, 30 fps and the
      // current rotation is restarted; for example, a 1280x720 preview is restarted before
      // configure runs.
      if (genericCamera1.previewReady && (640 != genericCamera1.previewWidth || 480 != genericCamera1.previewHeight || 30 != genericCamera1.config.fps || rotation != genericCamera1.config.rotation))
      // We want to restart camera in new resolution
        genericCamera1.reconfigure()
      // Its result becomes the method's return value, so a failed configure reports not ready even
      // when audio succeeded.
      genericCamera1.config.configure(640, 480, 30, 1228800, rotation, 2, 14, -1, -1)
        .also { ready = it }
    }
    updateVideoSize()
    return ready
  }

  /**
   * The views must be found before GenericCamera is built around the texture view; ClickHandler
   * indexes 0, 1 and 2 belong to the stream, record and switch buttons.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    setContentView(R.layout.activity_old_api)
    bStream = findViewById<View>(R.id.stream) as ImageView
    bRecord = findViewById<View>(R.id.bt_record) as ImageView
    editText = findViewById<View>(R.id.editTextRtmp) as EditText
    autoFitTextureView = findViewById<View>(R.id.camera) as AutoFitTextureView
    val bSwitch = findViewById<View>(R.id.switch_camera) as ImageView
    genericCamera1 = GenericCamera(autoFitTextureView, this)
    bStream.setOnClickListener(ClickHandler(this, 0))
    bRecord.setOnClickListener(ClickHandler(this, 1))
    bSwitch.setOnClickListener(ClickHandler(this, 2))
    autoFitTextureView.setSurfaceTextureListener(this)
  }

  /**
   * Runs only while the preview is not ready, and copies the config's size, fps and current
   * rotation into the preview and the CameraInfo before marking the preview ready.
   */
  override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
    if (!genericCamera1.previewReady) {
      val camInfo: CameraInfo = genericCamera1.previewInfo
      val cameraId = camInfo.id
      val resX: Int = genericCamera1.config.width
      val resY: Int = genericCamera1.config.height
      val rotation: Int = DisplayUtils.getRotation(genericCamera1.context)
      val fps: Int = genericCamera1.config.fps
      // Also skipped while streaming, but updateVideoSize below still runs in that case.
      if (!genericCamera1.streaming && !genericCamera1.previewReady) {
        genericCamera1.previewWidth = resX
        genericCamera1.previewHeight = resY
        genericCamera1.config.fps = fps
        genericCamera1.config.rotation = rotation
        camInfo.rotation = rotation
        camInfo.configure(cameraId, resX, resY, fps)
        genericCamera1.previewReady = true
      }
      updateVideoSize()
    }
  }

  override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
    // empty
  }

  /**
   * Recording is finished first: the state is reset, the camera is stopped unless it is still
   * streaming, and a recording-saved notification is sent. Streaming is stopped next, and then the
   * preview is reconfigured. Returning true tells the TextureView to release the SurfaceTexture
   * itself.
   */
  override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
    if (genericCamera1.state.isActive) {
      genericCamera1.state.reset()
      if (!genericCamera1.streaming) genericCamera1.stop()
      bRecord.setBackgroundResource(R.drawable.round_button)
      notifyRecordingSaved(this, streamUrl)
    }
    if (genericCamera1.streaming) {
      genericCamera1.stop()
      bStream.setImageResource(R.drawable.play)
    }
    if (genericCamera1.previewReady) genericCamera1.reconfigure()
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
    return true
  }

  override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
    // empty
  }
}
