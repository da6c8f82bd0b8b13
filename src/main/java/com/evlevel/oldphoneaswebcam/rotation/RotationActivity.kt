package com.evlevel.oldphoneaswebcam.rotation

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.evlevel.oldphoneaswebcam.R
import com.evlevel.oldphoneaswebcam.SurveillanceFragment

/**
 * Hosts the role screen named by the extra "openFragment": "broadcast" shows CameraFragment,
 * "surveillance" shows SurveillanceFragment. It is the touch listener CameraFragment gives its
 * preview.
 */
class RotationActivity : AppCompatActivity(), View.OnTouchListener {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.rotation_activity)
    // A recreated activity keeps the fragment that the fragment manager restored.
    if (savedInstanceState == null) {
      val fragment: Fragment? = when (intent.getStringExtra("openFragment")) {
        "broadcast" -> CameraFragment()
        "surveillance" -> SurveillanceFragment()
        else -> null
      }
      if (fragment != null) {
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
      }
    }
  }

  @SuppressLint("ClickableViewAccessibility")
  override fun onTouch(view: View, event: MotionEvent): Boolean {
    // The preview takes no gesture; the event goes on to the view.
    return false
  }
}
