package util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.fragment.app.Fragment

/**
 * Shows a short toast on the main thread, from any thread. Nothing is shown without a context
 * (a fragment that is no longer attached).
 */
fun showToast(context: Context?, message: String) {
  if (context == null) return
  Handler(Looper.getMainLooper()).post {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
  }
}

/** The same toast, from a fragment. */
fun showFragmentToast(fragment: Fragment, message: String) = showToast(fragment.context, message)
