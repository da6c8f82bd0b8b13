package app.ui.dispatch

import android.os.Handler

/**
 * The main-thread handler that MainThreadHandler builds and DispatchLambda kind 0 removes
 * RemovableRunnables from.
 */
class MainHandler(val handler: Handler)
