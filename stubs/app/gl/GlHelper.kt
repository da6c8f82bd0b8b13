// Stand-in for the streaming library (RootEncoder, JitPack only): its GL utility (GlUtil), the one
// class the tree also names app.gl.Shader, shader.ShaderUtils and debug.GlDebug.
package app.gl

import android.content.Context
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.util.Log

object GlHelper {
  @JvmStatic
  fun checkGlError(tag: String) {
    // Here a pending GL error is only logged and the caller carries on, unlike RootEncoder's
    // GlUtil, which throws a RuntimeException naming the tag and the error code.
    val error = GLES20.glGetError()
    if (error != GLES20.GL_NO_ERROR) Log.e("GlHelper", "$tag: glError $error")
  }

  @JvmStatic
  fun readRawResource(context: Context, rawId: Int): String =
    context.resources.openRawResource(rawId).bufferedReader().use { it.readText() }

  @JvmStatic
  fun loadShader(type: Int, source: String): Int {
    val shader = GLES20.glCreateShader(type)
    GLES20.glShaderSource(shader, source)
    GLES20.glCompileShader(shader)
    val status = IntArray(1)
    GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0)
    if (status[0] == 0) {
      Log.e("GlHelper", "shader compile failed: " + GLES20.glGetShaderInfoLog(shader))
      GLES20.glDeleteShader(shader)
      return 0
    }
    return shader
  }

  @JvmStatic
  fun createProgram(vertexSource: String, fragmentSource: String): Int {
    val vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource)
    val fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource)
    val program = GLES20.glCreateProgram()
    GLES20.glAttachShader(program, vertex)
    GLES20.glAttachShader(program, fragment)
    GLES20.glLinkProgram(program)
    val status = IntArray(1)
    GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0)
    if (status[0] != GLES20.GL_TRUE) {
      Log.e("GlHelper", "program link failed: " + GLES20.glGetProgramInfoLog(program))
      GLES20.glDeleteProgram(program)
      return 0
    }
    return program
  }

  /** Creates [count] external-OES textures into [ids]. */
  @JvmStatic
  fun generateTextures(count: Int, ids: IntArray) {
    GLES20.glGenTextures(count, ids, 0)
    for (i in 0 until count) {
      GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, ids[i])
      GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR.toFloat())
      GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR.toFloat())
      GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
      GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
    }
  }
}
