package app.callbacks

import android.view.ViewGroup

/** The splash ad's view host: the container the ad shows in. */
class SplashView(@JvmField var container: ViewGroup?)
