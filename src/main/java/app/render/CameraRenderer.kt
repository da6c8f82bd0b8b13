/*
 * Renders camera frames to several EGL outputs from one executor thread. onFrameAvailable posts
 * drawFrame(false) and a timer action posts drawFrame(true). Each call updates the input texture
 * and runs the renderer on mainEgl, applies at most one queued frame message, then sets viewports
 * and swaps on screenEgl and cropEgl. Each stage waits until its EglCore and the renderer report
 * ready, and nothing runs while running is false.
 */
package app.render

import android.content.Context
import android.graphics.Point
import android.graphics.SurfaceTexture
import android.opengl.EGL14
import android.opengl.GLES20
import android.util.Pair
import android.view.Surface

import gl.MainRender

import gl.SizeCalculator

import preview.FrameMessage

import orientation.OrientationHelper

import media.sample.EglCore

import app.gl.GlHelper

import stats.RenderStats

import app.effect.GlRenderer

import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicBoolean

import scale.ScaleMode

/**
 * Renders frames of the renderer's input texture to several EGL targets.
 *
 * - mainEgl: updates the input texture and runs the renderer
 * - screenEgl: draws the processed texture to the screen surface
 * - cameraEgl: sized to width x height without a window surface, sharing the main context
 * - cropEgl: draws the processed texture scaled by [scaleMode] to the crop surface
 */
class CameraRenderer(val context: Context) : SurfaceTexture.OnFrameAvailableListener, RenderSurface {

	/**
	 * Camera frames and timer ticks post drawFrame onto this executor; teardown shuts it down and
	 * sets it to null, after which those posts are dropped.
	 */
	var executor: ExecutorService? = null
	var flipX = false
	var orientationEnabled = false
	/**
	 * Setup sets this to true; while it is false, drawFrame and onFrameAvailable return at once.
	 */
	val running = AtomicBoolean(false)

	val mainEgl = EglCore()
	val screenEgl = EglCore()
	val cameraEgl = EglCore()
	val cropEgl = EglCore()
	var width = 0
	var height = 0
	var overrideWidth = 0
	var overrideHeight = 0
	val renderer = MainRender()
	val rotationMode = Orientation.NONE
	/**
	 * Filled by enqueueFrame; each drawFrame call applies at most one message.
	 */
	val frameQueue = LinkedBlockingQueue<FrameMessage>()
	val scaleMode = ScaleMode.Adjust
	val utilHelper = RenderStats()
	val screenDrawer = RenderController()
	/**
	 * The callback does nothing unless orientationEnabled is set; flipX feeds isRotated when
	 * rotationMode has ordinal 2.
	 */
	val orientationHelper = OrientationHelper(context) { orientation, isPortrait ->
		if (orientationEnabled) {
			renderer.setCameraRotation(orientation)
			flipX = isPortrait
		}
	}

	fun drawFrame(isMainThread: Boolean) {
		if (!running.get()) {
			return
		}
		if (!isMainThread) {
			// Marks that a camera frame was drawn, so runFrameLoop skips its next timer call.
			screenDrawer.running = true
		}
		if (mainEgl.ready.get() && renderer.ready.get()) {
			mainEgl.makeCurrent()
			renderer.inputTexture.surfaceTexture.updateTexImage()
			renderer.draw()
			EGL14.eglSwapBuffers(mainEgl.display, mainEgl.surface)
		}
		if (!frameQueue.isEmpty() && renderer.ready.get()) {
			try {
				// take() runs only after the isEmpty check, so it normally returns at once; an
				// interrupt restores the flag and skips the screen and crop outputs.
				val message = frameQueue.take()
				renderer.handleFrame(message.kind, message.source)
			} catch (e: InterruptedException) {
				Thread.currentThread().interrupt()
				return
			}
		}
		// Selected by the ordinal of rotationMode
		val isRotated = when (rotationMode.ordinal) {
			0 -> true
			1 -> false
			2 -> flipX
			else -> throw NoWhenBranchMatchedException()
		}
		if (screenEgl.ready.get() && renderer.ready.get()) {
			val surfaceWidth = width
			val surfaceHeight = height
			screenEgl.makeCurrent()
			val drawer = renderer.drawer
			GlHelper.checkGlError("drawScreen start")
			SizeCalculator.processMatrix(0, false, false, drawer.mvpMatrix)
			val viewAspect = surfaceWidth.toFloat() / surfaceHeight.toFloat()
			// On a wide, rotated surface the full height is kept and a narrower width is centred:
			// 1920x1080 gives aspect 1.78, scaledW 607 and x offset (1920-607)/2 = 656.
			val pair = if (viewAspect >= 1.0f) {
				if (isRotated) {
					val scaledW = (surfaceHeight.toFloat() / viewAspect).toInt()
					Pair(Point((surfaceWidth - scaledW) / 2, 0), Point(scaledW, surfaceHeight))
				} else {
					Pair(Point(0, 0), Point(surfaceWidth, surfaceHeight))
				}
			} else if (isRotated) {
				// Tall viewport: either fill completely or fit vertically
				Pair(Point(0, 0), Point(surfaceWidth, surfaceHeight))
			} else {
				// On a tall, unrotated surface the full width is kept and a shorter height is
				// centred: 1080x1920 gives aspect 0.5625, scaledH 607 and y offset 656.
				val scaledH = (surfaceWidth.toFloat() * viewAspect).toInt()
				Pair(Point(0, (surfaceHeight - scaledH) / 2), Point(surfaceWidth, scaledH))
			}
			val offset = pair.first
			val viewport = pair.second
			GLES20.glViewport(offset.x, offset.y, viewport.x, viewport.y)
			drawer.unbind()
			EGL14.eglSwapBuffers(screenEgl.display, screenEgl.surface)
		}
		if (cropEgl.ready.get() && renderer.ready.get()) {
			var cropWidth = overrideWidth
			if (cropWidth == 0) {
				cropWidth = width
			}
			var cropHeight = overrideHeight
			if (cropHeight == 0) {
				cropHeight = height
			}
			cropEgl.makeCurrent()
			val drawer2 = renderer.drawer
			GlHelper.checkGlError("drawScreen start")
			SizeCalculator.processMatrix(0, false, false, drawer2.mvpMatrix)
			val drawerWidth = drawer2.width
			val drawerHeight = drawer2.height
			val cameraAspect = drawerWidth.toFloat() / drawerHeight.toFloat()
			val videoWidth: Int
			val videoHeight: Int
			// The drawer's sides are swapped according to orientation: a 1280x720 drawer gives
			// videoHeight 720 and videoWidth 1280 when rotated, and the reverse when not.
			if (cameraAspect >= 1.0f) {
				videoHeight = if (isRotated) drawerHeight else drawerWidth
				videoWidth  = if (isRotated) drawerWidth  else drawerHeight
			} else {
				videoHeight = if (isRotated) drawerWidth  else drawerHeight
				videoWidth  = if (isRotated) drawerHeight else drawerWidth
			}
			// calculateViewPort receives videoHeight before videoWidth.
			SizeCalculator.calculateViewPort(scaleMode, cropWidth, cropHeight, videoHeight, videoWidth)
			drawer2.unbind()
			EGL14.eglSwapBuffers(cropEgl.display, cropEgl.surface)
		}
	}

	fun enqueueFrame(command: GlRenderer) {
		frameQueue.add(FrameMessage(1, command))
	}

	override fun onFrameAvailable(surfaceTexture: SurfaceTexture) {
		if (!running.get()) {
			return
		}
		// The frame is drawn on the executor's thread; with no executor the frame is dropped.
		executor?.execute(ToggleRunnable(this, 0))
	}

	override fun getSurface(): Surface = throw NullPointerException()

	override fun setRotation(rotation: Int) {
		throw NullPointerException()
	}
}
