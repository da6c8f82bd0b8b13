/*
 * Keeps the controller in step with the preview SurfaceView. Size changes become the renderer's
 * override width and height, and creation or destruction attaches or detaches the view, each
 * guarded by hasSurface.
 */
package ui

import android.view.SurfaceHolder
import com.evlevel.oldphoneaswebcam.rotation.CameraFragment

class PreviewSurfaceCallback(private val fragment: CameraFragment) : SurfaceHolder.Callback {

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, w: Int, h: Int) {
        fragment.controller.renderer.overrideWidth = w
        fragment.controller.renderer.overrideHeight = h
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        if (!fragment.controller.hasSurface) {
            fragment.controller.attachSurface(fragment.surfaceView)
        }
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        if (fragment.controller.hasSurface) {
            fragment.controller.detachSurface()
        }
    }
}
