// Stand-in for the streaming library (RootEncoder, JitPack only): its EGL surface manager
// (SurfaceManager): a context with a window or pbuffer surface.
package media.sample

import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import android.view.Surface
import java.util.concurrent.atomic.AtomicBoolean

class EglCore {
  @JvmField val ready = AtomicBoolean(false)
  @JvmField var display: EGLDisplay? = null
  @JvmField var surface: EGLSurface? = null
  @JvmField var eglContext: EGLContext? = null

  /** A window surface on [target], or a [width] x [height] pbuffer when it is null. */
  fun eglSetup(width: Int, height: Int, target: Surface?, shared: EGLContext?) {
    val d = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
    val version = IntArray(2)
    if (!EGL14.eglInitialize(d, version, 0, version, 1)) throw RuntimeException("eglInitialize failed")
    val attributes = intArrayOf(
      EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
      EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, 0x3142 /* EGL_RECORDABLE_ANDROID */, 1, EGL14.EGL_NONE,
    )
    val configs = arrayOfNulls<EGLConfig>(1)
    val count = IntArray(1)
    EGL14.eglChooseConfig(d, attributes, 0, configs, 0, 1, count, 0)
    val config = configs[0] ?: throw RuntimeException("no EGL config")
    val c = EGL14.eglCreateContext(
      d, config, shared ?: EGL14.EGL_NO_CONTEXT,
      intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE), 0,
    )
    val s = if (target != null) {
      EGL14.eglCreateWindowSurface(d, config, target, intArrayOf(EGL14.EGL_NONE), 0)
    } else {
      EGL14.eglCreatePbufferSurface(d, config, intArrayOf(EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE), 0)
    }
    display = d
    eglContext = c
    surface = s
    ready.set(true)
  }

  fun makeCurrent() {
    EGL14.eglMakeCurrent(display, surface, surface, eglContext)
  }

  fun release() {
    val d = display
    if (d != null) {
      EGL14.eglMakeCurrent(d, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
      surface?.let { EGL14.eglDestroySurface(d, it) }
      eglContext?.let { EGL14.eglDestroyContext(d, it) }
      EGL14.eglReleaseThread()
      EGL14.eglTerminate(d)
    }
    display = null
    surface = null
    eglContext = null
    ready.set(false)
  }
}
