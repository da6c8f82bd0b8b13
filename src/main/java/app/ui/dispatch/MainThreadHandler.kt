package app.ui.dispatch

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

/**
 * Builds asynchronous [Handler]s.
 *
 * On API ≥ 28 the handler is built via `Handler.createAsync`,
 * resolved reflectively. On older APIs the hidden
 * (Looper, Callback, Boolean) constructor is used, falling
 * back to a plain [Handler] when it is missing.
 */
object MainThreadHandler {
  @Volatile private var choreographer: Choreographer? = null

  /**
   * A failure here leaves the object usable, because asyncHandler can still be called directly.
   */
  init {
    // Failures while creating the main-thread handler are swallowed.
    runCatching { MainHandler(asyncHandler(Looper.getMainLooper())) }
  }

  /**
   * The result is always bound to the looper passed in.
   */
  fun asyncHandler(looper: Looper): Handler =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      // On API 28 and above, reflection failures are not caught and propagate to the caller.
      val create =
        Handler::class.java.getDeclaredMethod(
          "createAsync",
          Looper::class.java,
        )
      create.invoke(null, looper) as Handler
    } else {
      // Only a missing constructor is caught; other reflection failures still propagate.
      try {
        val ctor =
          Handler::class.java.getDeclaredConstructor(
            Looper::class.java,
            Handler.Callback::class.java,
            Boolean::class.javaPrimitiveType,
          )
        // Passing true as the third argument makes the handler's messages asynchronous.
        ctor.newInstance(looper, null, true)
          as Handler
      } catch (e: NoSuchMethodException) {
        // This fallback handler delivers messages synchronously.
        Handler(looper)
      }
    }

  const val DEFAULT_VALUE = 0
}
