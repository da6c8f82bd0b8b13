package ui

import android.view.SurfaceHolder
import com.evlevel.oldphoneaswebcam.rotation.CameraFragment

class PreviewSurfaceCallback(private val fragment: CameraFragment) : SurfaceHolder.Callback {

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, w: Int, h: Int) {
        // The renderer takes the surface's size again on every change.
        fragment.cameraController.renderer.overrideWidth = w
        fragment.cameraController.renderer.overrideHeight = h
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // hasSurface keeps attach and detach from running twice for the same surface.
        if (!fragment.cameraController.hasSurface) {
            fragment.cameraController.attachSurface(fragment.surfaceView)
        }
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        if (fragment.cameraController.hasSurface) {
            fragment.cameraController.detachSurface()
        }
    }
}
