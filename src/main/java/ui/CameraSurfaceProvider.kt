package ui

import android.graphics.SurfaceTexture
import android.view.Surface
import androidx.camera.core.Preview
import androidx.camera.core.SurfaceRequest
import com.evlevel.oldphoneaswebcam.rotation.CameraXSource

class CameraSurfaceProvider(private val texture: SurfaceTexture, private val source: CameraXSource) : Preview.SurfaceProvider {

    override fun onSurfaceRequested(request: SurfaceRequest) {
        // Each request wraps the same texture in a new Surface.
        val surface = Surface(texture)
        // The result callback runs directly on the calling thread, with no executor made, as it does
        // nothing.
        request.provideSurface(surface, Runnable::run) { }
        source.previewSurface = surface
    }
}
