/*
 * Draws a textured quad through one of three fragment shaders, chosen by mode, each paired with
 * simple_vertex. createPrograms compiles that program and stores its attribute and uniform
 * locations in fields. Each draw uses those locations to bind the shared vertex buffer, the
 * inherited matrices, elapsed time, a per-mode parameter and texture unit 4. release deletes the
 * program. GL calls need a current context, so createPrograms must run before draw.
 */
package app.effect

import android.content.Context
import android.opengl.GLES20
import android.opengl.Matrix
import buffer.NativeBuffers
import app.gl.GlHelper
import com.evlevel.oldphoneaswebcam.R
import java.nio.ByteBuffer

/**
 * mode picks the fragment shader: 0 noise, 1 snow, any other value zebra. All share
 * simple_vertex and the same names, except the uniform held in paramLoc.
 */
class ShaderEffect(val mode: Int) : GlRenderer() {
    /**
     * The handle and every location stay -1 until createPrograms runs, and a location stays -1 if
     * the linked shader has no such name.
     */
    var program = -1
    var positionLoc = -1
    var texCoordLoc = -1
    var mvpMatrixLoc = -1
    var stMatrixLoc = -1
    var samplerLoc = -1
    var timeLoc = -1
    /**
     * Only this uniform differs by mode: uStrength (float) for 0, uResolution (vec2) for 1 and
     * uLevels (float) otherwise, so draw must use the matching glUniform call.
     */
    var paramLoc = -1
    /**
     * Reference point for uTime, taken when the object is constructed.
     */
    val startTime = System.currentTimeMillis()
    /**
     * Mode 0 sends 16 as uStrength, mode 2 sends 8 as uLevels, and any other zebra mode sends 16.
     * Mode 1 multiplies time by 1, which leaves it unchanged.
     */
    val strength = when (mode) { 1 -> 1f; 2 -> 8f; else -> 16f }

    /**
     * The branches differ only in the fragment resource and in paramLoc's uniform name.
     */
    override fun createPrograms(context: Context) {
        when (mode) {
            0 -> {
                program = GlHelper.createProgram(GlHelper.readRawResource(context, R.raw.simple_vertex), GlHelper.readRawResource(context, R.raw.noise_fragment))
                positionLoc = GLES20.glGetAttribLocation(program, "aPosition")
                texCoordLoc = GLES20.glGetAttribLocation(program, "aTextureCoord")
                mvpMatrixLoc = GLES20.glGetUniformLocation(program, "uMVPMatrix")
                stMatrixLoc = GLES20.glGetUniformLocation(program, "uSTMatrix")
                samplerLoc = GLES20.glGetUniformLocation(program, "uSampler")
                timeLoc = GLES20.glGetUniformLocation(program, "uTime")
                paramLoc = GLES20.glGetUniformLocation(program, "uStrength")
            }
            1 -> {
                program = GlHelper.createProgram(GlHelper.readRawResource(context, R.raw.simple_vertex), GlHelper.readRawResource(context, R.raw.snow_fragment))
                positionLoc = GLES20.glGetAttribLocation(program, "aPosition")
                texCoordLoc = GLES20.glGetAttribLocation(program, "aTextureCoord")
                mvpMatrixLoc = GLES20.glGetUniformLocation(program, "uMVPMatrix")
                stMatrixLoc = GLES20.glGetUniformLocation(program, "uSTMatrix")
                samplerLoc = GLES20.glGetUniformLocation(program, "uSampler")
                timeLoc = GLES20.glGetUniformLocation(program, "uTime")
                paramLoc = GLES20.glGetUniformLocation(program, "uResolution")
            }
            else -> {
                program = GlHelper.createProgram(GlHelper.readRawResource(context, R.raw.simple_vertex), GlHelper.readRawResource(context, R.raw.zebra_fragment))
                positionLoc = GLES20.glGetAttribLocation(program, "aPosition")
                texCoordLoc = GLES20.glGetAttribLocation(program, "aTextureCoord")
                mvpMatrixLoc = GLES20.glGetUniformLocation(program, "uMVPMatrix")
                stMatrixLoc = GLES20.glGetUniformLocation(program, "uSTMatrix")
                samplerLoc = GLES20.glGetUniformLocation(program, "uSampler")
                timeLoc = GLES20.glGetUniformLocation(program, "uTime")
                paramLoc = GLES20.glGetUniformLocation(program, "uLevels")
            }
        }
    }

    /**
     * Makes the program current and binds attributes, uniforms and the texture, but issues no draw
     * call.
     */
    override fun draw() {
        when (mode) {
            0 -> {
                GLES20.glUseProgram(program)
                // glVertexAttribPointer reads from the buffer's current position, and the previous
                // draw left it at 3, so it is reset here. A stride of 20 bytes is five floats per
                // vertex.
                vertexBuffer.position(0)
                GLES20.glVertexAttribPointer(positionLoc, 3, GLES20.GL_FLOAT, false, 20, vertexBuffer)
                GLES20.glEnableVertexAttribArray(positionLoc)
                // Skipping three floats (x, y, z) makes texture coordinates start at the fourth
                // float of each vertex.
                vertexBuffer.position(3)
                GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer)
                GLES20.glEnableVertexAttribArray(texCoordLoc)
                GLES20.glUniformMatrix4fv(mvpMatrixLoc, 1, false, mvpMatrix, 0)
                GLES20.glUniformMatrix4fv(stMatrixLoc, 1, false, stMatrix, 0)
                // Seconds since construction, so 2500 ms gives 2.5f.
                val elapsed = (System.currentTimeMillis() - startTime) / 1000f
                GLES20.glUniform1f(timeLoc, elapsed)
                GLES20.glUniform1f(paramLoc, strength)
                // The sampler, the active unit and the binding must agree: the sampler is set to
                // unit 4, then textureId is bound on GL_TEXTURE4.
                GLES20.glUniform1i(samplerLoc, 4)
                GLES20.glActiveTexture(GLES20.GL_TEXTURE4)
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
            }
            1 -> {
                GLES20.glUseProgram(program)
                vertexBuffer.position(0)
                GLES20.glVertexAttribPointer(positionLoc, 3, GLES20.GL_FLOAT, false, 20, vertexBuffer)
                GLES20.glEnableVertexAttribArray(positionLoc)
                vertexBuffer.position(3)
                GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer)
                GLES20.glEnableVertexAttribArray(texCoordLoc)
                GLES20.glUniformMatrix4fv(mvpMatrixLoc, 1, false, mvpMatrix, 0)
                GLES20.glUniformMatrix4fv(stMatrixLoc, 1, false, stMatrix, 0)
                // Surface size in pixels as a vec2, so 1280 by 720 becomes (1280f, 720f).
                GLES20.glUniform2f(paramLoc, surfaceWidth.toFloat(), surfaceHeight.toFloat())
                val elapsed = (System.currentTimeMillis() - startTime) / 1000f
                // With strength 1 for this mode, uTime equals the elapsed seconds.
                GLES20.glUniform1f(timeLoc, elapsed * strength)
                GLES20.glUniform1i(samplerLoc, 4)
                GLES20.glActiveTexture(GLES20.GL_TEXTURE4)
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
            }
            else -> {
                GLES20.glUseProgram(program)
                vertexBuffer.position(0)
                GLES20.glVertexAttribPointer(positionLoc, 3, GLES20.GL_FLOAT, false, 20, vertexBuffer)
                GLES20.glEnableVertexAttribArray(positionLoc)
                vertexBuffer.position(3)
                GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer)
                GLES20.glEnableVertexAttribArray(texCoordLoc)
                GLES20.glUniformMatrix4fv(mvpMatrixLoc, 1, false, mvpMatrix, 0)
                GLES20.glUniformMatrix4fv(stMatrixLoc, 1, false, stMatrix, 0)
                val elapsed = (System.currentTimeMillis() - startTime) / 1000f
                GLES20.glUniform1f(timeLoc, elapsed)
                GLES20.glUniform1f(paramLoc, strength)
                GLES20.glUniform1i(samplerLoc, 4)
                GLES20.glActiveTexture(GLES20.GL_TEXTURE4)
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
            }
        }
    }

    override fun release() {
        when (mode) {
            0 -> GLES20.glDeleteProgram(program)
            1 -> GLES20.glDeleteProgram(program)
            else -> GLES20.glDeleteProgram(program)
        }
    }

    init {
        // 80 bytes hold four vertices of five floats (x, y, z, s, t), covering -1..1 with texture
        // corners 0..1. The position is reset after put.
        NativeBuffers.toFloatBuffer(ByteBuffer.allocateDirect(4 * 5 * 4)).also { vertexBuffer = it }.put(floatArrayOf(
            -1f, -1f, 0f, 0f, 0f,
            1f, -1f, 0f, 1f, 0f,
            -1f, 1f, 0f, 0f, 1f,
            1f, 1f, 0f, 1f, 1f
        )).position(0)
        // Identity matrices leave positions and texture coordinates unchanged.
        Matrix.setIdentityM(mvpMatrix, 0)
        Matrix.setIdentityM(stMatrix, 0)
    }
}
