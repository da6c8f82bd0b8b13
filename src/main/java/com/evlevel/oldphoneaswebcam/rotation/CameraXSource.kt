/*
 * Supplies camera frames through CameraX, acting as its own LifecycleOwner and moving its
 * LifecycleRegistry by hand. configure rebuilds the Preview for an exact size and fps and moves
 * the lifecycle to CREATED. start moves it to STARTED and binds the camera once the provider
 * future completes. stop unbinds the camera and releases the surface, and destroy moves the
 * lifecycle to DESTROYED.
 */
package com.evlevel.oldphoneaswebcam.rotation

import android.content.Context
import android.graphics.SurfaceTexture
import android.os.Build.VERSION_CODES
import android.util.Range
import android.util.Size
import android.view.Surface
import androidx.annotation.RequiresApi
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.core.resolutionselector.ResolutionSelector
import androidx.camera.core.resolutionselector.ResolutionStrategy
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import ui.CameraSurfaceProvider
import video.VideoSource

@RequiresApi(VERSION_CODES.LOLLIPOP)
class CameraXSource(val context: Context) : VideoSource(), LifecycleOwner {
  val providerFuture = ProcessCameraProvider.getInstance(context)
  /**
   * get() blocks the constructing thread until the camera provider is available.
   */
  val provider: ProcessCameraProvider = providerFuture.get()
  var preview = Preview.Builder().build()
  var camera: Camera? = null
  var rotation = 1
  var previewSurface: Surface? = null
  val lifecycleRegistry = LifecycleRegistry(this)

  override fun destroy() {
    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  }

  override val lifecycle: Lifecycle
    get() = lifecycleRegistry

  override fun configure(width: Int, height: Int, fps: Int) {
    // FALLBACK_RULE_NONE accepts only the requested size; Range(fps, fps) pins the frame rate, so
    // 30 gives [30, 30].
    preview = Preview.Builder().setTargetFrameRate(Range(fps, fps))
      .setResolutionSelector(
        ResolutionSelector.Builder()
          .setResolutionStrategy(ResolutionStrategy(Size(width, height), ResolutionStrategy.FALLBACK_RULE_NONE)).build()
      )
      .build()
    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
  }

  override fun isCameraBound(): Boolean {
    return camera != null;
  }

  override fun start(surfaceTexture: SurfaceTexture) {
    this.surfaceTexture = surfaceTexture;
    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    // Binding runs later on the main executor, so camera stays null, and isCameraBound returns
    // false, until that listener has run.
    providerFuture.addListener(
      {
        // rotation holds the lens facing (1 back, 0 front).
        camera = provider.bindToLifecycle(this, CameraSelector.Builder().requireLensFacing(rotation).build(), preview)
        preview.setSurfaceProvider(CameraSurfaceProvider(surfaceTexture, this))
      },
      ContextCompat.getMainExecutor(context)
    )
  }

  override fun stop() {
    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
    // Only a bound camera is unbound; unbindAll removes every use case bound to this provider, not
    // just this preview.
    if (null != camera) {
      provider.unbindAll()
      camera = null
      previewSurface?.release()
      previewSurface = null
    }
  }
}
