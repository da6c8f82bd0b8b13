// Stand-in for the streaming library (RootEncoder, JitPack only): its main-thread helper.
package stream

import android.os.Handler
import android.os.Looper

fun onMainThread(action: Runnable) {
  Handler(Looper.getMainLooper()).post(action)
}
