/*
 * Handles one of three buttons on the old-API camera screen, chosen by the action fixed at
 * construction. Streaming and recording share the camera's encoders and the orientation lock.
 * Whichever starts first prepares the encoders through startStreaming, and the other reuses them.
 * The orientation is unlocked only once neither streaming nor recording is still active.
 */
package actions

import android.content.pm.ActivityInfo
import android.view.View
import com.evlevel.oldphoneaswebcam.R
import com.evlevel.oldphoneaswebcam.oldapi.OldApiActivity
import common.notifyRecordingSaved
import java.io.File
import util.showToast

/**
 * The buttons of OldApiActivity: action 0 starts or stops the stream to the URL typed in
 * editTextRtmp, 1 starts or stops recording, any other value switches the camera.
 */
class ClickHandler(val activity: OldApiActivity, val action: Int) : View.OnClickListener {

  override fun onClick(view: View) {
    val camera = activity.genericCamera1
    when (action) {
      0 -> {
        if (!camera.streaming) {
          // Recording may already have prepared the encoders.
          if (camera.state.isActive || activity.startStreaming()) {
            activity.bStream.setImageResource(R.drawable.stream_stop)
            camera.start(activity.editText.text.toString())
            // The orientation stays locked until both streaming and recording have stopped, as the
            // two stop branches check.
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
          } else {
            showToast(activity, "Audio or Video configuration failed")
          }
        } else {
          activity.bStream.setImageResource(R.drawable.play)
          camera.stop()
          // A recording that is still running keeps the lock.
          if (!camera.state.isActive) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
          }
        }
      }
      1 -> {
        if (!camera.state.isActive) {
          // Recording reuses the encoders an active stream prepared. Otherwise startStreaming
          // prepares them, and on failure the path and button stay unchanged.
          if (camera.streaming || activity.startStreaming()) {
            // For example, a clock reading of 1234 gives <filesDir>/1234.mp4. The path is kept in
            // streamUrl so that the stop branch can pass it to the media scanner.
            activity.streamUrl = File(activity.filesDir, "${System.currentTimeMillis()}.mp4").absolutePath
            camera.state.start(activity.streamUrl)
            activity.bRecord.setBackgroundResource(R.drawable.record_stop)
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
          } else {
            showToast(activity, "Audio or Video configuration failed")
          }
        } else {
          camera.state.reset()
          activity.bRecord.setBackgroundResource(R.drawable.round_button)
          // This uses the path stored when recording started. Starting a new recording overwrites
          // it.
          notifyRecordingSaved(activity, activity.streamUrl)
          if (!camera.streaming) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
          }
        }
      }
      else -> camera.switchCamera()
    }
  }
}
