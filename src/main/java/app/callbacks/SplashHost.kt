package app.callbacks

import ads.SplashListener

/** Links a splash card back to the listener that loaded the ad (and so to the splash activity). */
class SplashHost(@JvmField val owner: SplashListener)
