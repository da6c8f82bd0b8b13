/*
 * Draws a full-screen quad with a time-driven fragment shader that samples one 2D texture. The
 * constructor builds the quad and identity matrices, and createPrograms compiles the shaders and
 * caches the attribute and uniform locations. draw() binds all of these on each frame, using the
 * inherited textureId and surface size. It sets the GL state but issues no draw call itself.
 */
package app.effect;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;

import buffer.NativeBuffers;
import app.gl.GlHelper;
import com.evlevel.oldphoneaswebcam.R;

public final class ShaderRenderer extends GlRenderer {
    public ShaderRenderer() {
        // Full-screen quad, per vertex: x, y, z, u, v. uTime counts from construction.
        (this.vertexBuffer = NativeBuffers.toFloatBuffer(ByteBuffer.allocateDirect(80)))
                .put(new float[]{-1.0F, -1.0F, 0.0F, 0.0F, 0.0F, 1.0F, -1.0F, 0.0F, 1.0F, 0.0F, -1.0F, 1.0F, 0.0F, 0.0F,
                1.0F, 1.0F, 1.0F, 0.0F, 1.0F, 1.0F}).position(0);
        // Identity matrices leave positions and texture coordinates unchanged, so the quad covers
        // the viewport with the texture upright as stored.
        Matrix.setIdentityM(this.mvpMatrix, 0);
        Matrix.setIdentityM(this.stMatrix, 0);
        this.startTimeMillis = System.currentTimeMillis();
    }

    @Override
    public final void release() {
        // Only the program is deleted; the texture named by textureId is not touched here.
        GLES20.glDeleteProgram(this.programId);
    }

    @Override
    public final void draw() {
        GLES20.glUseProgram(programId);
        vertexBuffer.position(0);
        // 5126 is GL_FLOAT. The 20-byte stride is five floats per vertex, and the position takes
        // the first three.
        GLES20.glVertexAttribPointer(positionLocation, 3, 5126, false, 20, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);
        // The offset is in floats, so 3 skips x, y and z and the texture coordinates read u and v.
        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, 5126, false, 20, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(stMatrixLocation, 1, false, stMatrix, 0);
        // The elapsed time wraps near 10 seconds. At 10.2 s, f = 10.2 is sent and the start moves
        // forward 10 s, so the next frame sends about 0.2. The shader therefore sees values from 0
        // to just over 10.
        float f = (System.currentTimeMillis() - this.startTimeMillis) / 1000.0f;
        if (f >= 10.0f) {
            this.startTimeMillis += 10000;
        }
        GLES20.glUniform1f(this.timeLocation, f);
        GLES20.glUniform2f(resolutionLocation, surfaceWidth, surfaceHeight);
        // Sampler unit 4 matches 33988, which is GL_TEXTURE0 + 4. 3553 is GL_TEXTURE_2D.
        GLES20.glUniform1i(samplerLocation, 4);
        GLES20.glActiveTexture(33988);
        GLES20.glBindTexture(3553, textureId);
    }

    @Override
    public final void createPrograms(Context context) {
        // Needs a current GL context. Any name the linked program lacks or has optimized away gets
        // location -1.
        programId = GlHelper.createProgram(GlHelper.readRawResource(context, R.raw.simple_vertex), GlHelper.readRawResource(context, R.raw.analog_tv_fragment));
        positionLocation = GLES20.glGetAttribLocation(programId, "aPosition");
        texCoordLocation = GLES20.glGetAttribLocation(programId, "aTextureCoord");
        mvpMatrixLocation = GLES20.glGetUniformLocation(programId, "uMVPMatrix");
        stMatrixLocation = GLES20.glGetUniformLocation(programId, "uSTMatrix");
        samplerLocation = GLES20.glGetUniformLocation(programId, "uSampler");
        timeLocation = GLES20.glGetUniformLocation(programId, "uTime");
        resolutionLocation = GLES20.glGetUniformLocation(programId, "uResolution");
    }

    public long startTimeMillis;
    public int positionLocation;
    public int texCoordLocation;
    public int mvpMatrixLocation;
    public int stMatrixLocation;
    public int samplerLocation;
    public int timeLocation;
    public int resolutionLocation;
    public int programId;

}
