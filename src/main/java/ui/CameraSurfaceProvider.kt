package ui

import android.graphics.SurfaceTexture
import android.view.Surface
import androidx.camera.core.Preview
import androidx.camera.core.SurfaceRequest
import com.evlevel.oldphoneaswebcam.rotation.CameraXSource
import java.util.concurrent.Executors

class CameraSurfaceProvider(private val texture: SurfaceTexture, private val source: CameraXSource) : Preview.SurfaceProvider {

    override fun onSurfaceRequested(request: SurfaceRequest) {
        // Each request wraps the same texture in a new Surface.
        val surface = Surface(texture)
        // A new single-thread executor is made for each request, and the result callback does
        // nothing.
        request.provideSurface(surface, Executors.newSingleThreadExecutor()) { }
        source.previewSurface = surface
    }
}
