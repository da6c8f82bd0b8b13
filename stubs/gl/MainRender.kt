// Stand-in for the streaming library (RootEncoder, JitPack only): its main renderer (MainRender):
// the camera's external texture drawn into an offscreen texture, which the drawer (ScreenRender)
// draws onto the current surface. Filters handed to it are kept, not drawn.
package gl

import android.content.Context
import android.graphics.SurfaceTexture
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.opengl.Matrix
import buffer.NativeBuffers
import app.effect.GlRenderer
import app.gl.GlHelper
import com.evlevel.oldphoneaswebcam.R
import java.nio.ByteBuffer
import java.nio.FloatBuffer
import java.util.concurrent.atomic.AtomicBoolean

private fun quad(): FloatBuffer = NativeBuffers.toFloatBuffer(ByteBuffer.allocateDirect(80)).apply {
  put(floatArrayOf(-1f, -1f, 0f, 0f, 0f, 1f, -1f, 0f, 1f, 0f, -1f, 1f, 0f, 0f, 1f, 1f, 1f, 0f, 1f, 1f))
  position(0)
}

private fun drawQuad(program: Int, vertices: FloatBuffer, mvp: FloatArray, st: FloatArray, target: Int, texture: Int, unit: Int) {
  GLES20.glUseProgram(program)
  val position = GLES20.glGetAttribLocation(program, "aPosition")
  val coord = GLES20.glGetAttribLocation(program, "aTextureCoord")
  vertices.position(0)
  GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, 20, vertices)
  GLES20.glEnableVertexAttribArray(position)
  vertices.position(3)
  GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, 20, vertices)
  GLES20.glEnableVertexAttribArray(coord)
  GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMVPMatrix"), 1, false, mvp, 0)
  GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uSTMatrix"), 1, false, st, 0)
  GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uSampler"), unit)
  GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit)
  GLES20.glBindTexture(target, texture)
  GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
}

/** The camera's external texture, drawn into an offscreen texture of the stream size. */
class CameraRender {
  lateinit var surfaceTexture: SurfaceTexture
  val stMatrix = FloatArray(16)
  val mvpMatrix = FloatArray(16)
  var rotation = 0
  var textureId = 0
  private val cameraTexture = IntArray(1)
  private val fbo = IntArray(1)
  private val output = IntArray(1)
  private var program = 0
  private val vertices = quad()
  private var width = 0
  private var height = 0

  fun initGl(width: Int, height: Int, context: Context) {
    this.width = width
    this.height = height
    program = GlHelper.createProgram(
      GlHelper.readRawResource(context, R.raw.simple_vertex), GlHelper.readRawResource(context, R.raw.camera_fragment),
    )
    GlHelper.generateTextures(1, cameraTexture)
    surfaceTexture = SurfaceTexture(cameraTexture[0])
    surfaceTexture.setDefaultBufferSize(width, height)
    GLES20.glGenFramebuffers(1, fbo, 0)
    GLES20.glGenTextures(1, output, 0)
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, output[0])
    GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null)
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo[0])
    GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, output[0], 0)
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
    textureId = output[0]
  }

  fun draw() {
    surfaceTexture.getTransformMatrix(stMatrix)
    Matrix.setIdentityM(mvpMatrix, 0)
    Matrix.rotateM(mvpMatrix, 0, rotation.toFloat(), 0f, 0f, -1f)
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo[0])
    GLES20.glViewport(0, 0, width, height)
    drawQuad(program, vertices, mvpMatrix, stMatrix, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, cameraTexture[0], 0)
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
  }

  fun release() {
    GLES20.glDeleteProgram(program)
    GLES20.glDeleteFramebuffers(1, fbo, 0)
    GLES20.glDeleteTextures(1, output, 0)
    GLES20.glDeleteTextures(1, cameraTexture, 0)
    if (::surfaceTexture.isInitialized) surfaceTexture.release()
  }
}

/** Draws the offscreen texture onto the current surface. */
class ScreenRender {
  var textureId = 0
  var width = 0
  var height = 0
  val mvpMatrix = FloatArray(16).also { Matrix.setIdentityM(it, 0) }
  private val stMatrix = FloatArray(16).also { Matrix.setIdentityM(it, 0) }
  private var program = 0
  private val vertices = quad()

  fun initGl(width: Int, height: Int, context: Context) {
    this.width = width
    this.height = height
    program = GlHelper.createProgram(
      GlHelper.readRawResource(context, R.raw.simple_vertex), GlHelper.readRawResource(context, R.raw.simple_fragment),
    )
  }

  /** Draws with the viewport the caller set. */
  fun unbind() {
    drawQuad(program, vertices, mvpMatrix, stMatrix, GLES20.GL_TEXTURE_2D, textureId, 5)
  }

  fun release() {
    GLES20.glDeleteProgram(program)
  }
}

class MainRender {
  @JvmField val ready = AtomicBoolean(false)
  @JvmField val inputTexture = CameraRender()
  @JvmField val drawer = ScreenRender()
  val filters = ArrayList<GlRenderer>()

  fun initGl(width: Int, height: Int, previewWidth: Int, previewHeight: Int, context: Context) {
    inputTexture.initGl(width, height, context)
    drawer.initGl(width, height, context)
    drawer.textureId = inputTexture.textureId
    ready.set(true)
  }

  fun draw() {
    inputTexture.draw()
  }

  /** Kind 1 sets [filter] as the only filter, any other kind adds it. */
  fun handleFrame(kind: Int, filter: GlRenderer) {
    if (kind == 1) filters.clear()
    filters.add(filter)
  }

  fun getSurfaceTexture(): SurfaceTexture = inputTexture.surfaceTexture

  fun setCameraRotation(rotation: Int) {
    inputTexture.rotation = rotation
  }

  fun release() {
    ready.set(false)
    inputTexture.release()
    drawer.release()
  }
}
