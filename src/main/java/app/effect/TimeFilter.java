/*
 * Draws a textured full-screen quad through one of three shader programs and passes each the
 * seconds elapsed since a start time as a uTime uniform. The constructor records the start time,
 * fills the interleaved vertex buffer and sets both matrices to identity. createPrograms needs a
 * current GL context: it builds the program for the mode and caches its locations. draw then sets
 * up the quad, the matrices, the time and the texture on unit 4, and release deletes the program.
 * Only mode 0 moves its time base forward every 10 seconds.
 */
package app.effect;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import buffer.NativeBuffers;
import app.gl.GlHelper;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/**
 * Modes 0 and 1 have their own fragment shaders. Any other value, including the default 2, takes
 * the fallback branch in every switch.
 */
public final class TimeFilter extends GlRenderer {
    // Selects the fragment shader variant.
    public final int mode;
    /**
     * The program id and all locations stay -1 until createPrograms looks them up.
     */
    public int positionLoc;
    public int program;
    public int samplerLoc;
    /**
     * This is the wall-clock millisecond base for uTime. It is set at construction, not in
     * createPrograms, so time that passes before the first frame is counted. Mode 0 also advances
     * it inside draw.
     */
    public long startTime;
    public int stMatrixLoc;
    public int texCoordLoc;
    public int timeLoc;
    public int mvpMatrixLoc;

    /**
     * Mode 2 has no case of its own, so it selects the default shader with time that is never
     * wrapped.
     */
    public TimeFilter() {
        this(2);
    }

    @Override
    public final void draw() {
        // The default and mode 1 branches are identical. Mode 0 adds the 10-second reset of
        // startTime.
        switch (this.mode) {
            default: {
                // The program must be in use before the glUniform calls below, because they write
                // to the current program.
                GLES20.glUseProgram((int)this.program);
                this.vertexBuffer.position(0);
                // A stride of 20 bytes is five 4-byte floats per vertex, and 5126 is GL_FLOAT.
                // Starting at position 0, this pointer reads x, y, z.
                GLES20.glVertexAttribPointer((int)this.positionLoc, (int)3, (int)5126, (boolean)false, (int)20, (FloatBuffer)this.vertexBuffer);
                GLES20.glEnableVertexAttribArray((int)this.positionLoc);
                // Float index 3 is where u begins in the first vertex, so the texture coordinate
                // pointer reads u, v.
                this.vertexBuffer.position(3);
                GLES20.glVertexAttribPointer((int)this.texCoordLoc, (int)2, (int)5126, (boolean)false, (int)20, (FloatBuffer)this.vertexBuffer);
                GLES20.glEnableVertexAttribArray((int)this.texCoordLoc);
                GLES20.glUniformMatrix4fv((int)this.mvpMatrixLoc, (int)1, (boolean)false, (float[])this.mvpMatrix, (int)0);
                GLES20.glUniformMatrix4fv((int)this.stMatrixLoc, (int)1, (boolean)false, (float[])this.stMatrix, (int)0);
                // Example: 2500 ms after startTime gives 2.5. This value keeps growing for as long
                // as the filter exists.
                float seconds = (float)(System.currentTimeMillis() - this.startTime) / 1000.0f;
                GLES20.glUniform1f((int)this.timeLoc, (float)seconds);
                // The sampler uniform 4 matches the active unit 33988, which is GL_TEXTURE0 + 4.
                // The texture is bound as 3553, GL_TEXTURE_2D.
                GLES20.glUniform1i((int)this.samplerLoc, (int)4);
                GLES20.glActiveTexture((int)33988);
                GLES20.glBindTexture((int)3553, (int)this.textureId);
                break;
            }
            case 1: {
                GLES20.glUseProgram((int)this.program);
                this.vertexBuffer.position(0);
                GLES20.glVertexAttribPointer((int)this.positionLoc, (int)3, (int)5126, (boolean)false, (int)20, (FloatBuffer)this.vertexBuffer);
                GLES20.glEnableVertexAttribArray((int)this.positionLoc);
                this.vertexBuffer.position(3);
                GLES20.glVertexAttribPointer((int)this.texCoordLoc, (int)2, (int)5126, (boolean)false, (int)20, (FloatBuffer)this.vertexBuffer);
                GLES20.glEnableVertexAttribArray((int)this.texCoordLoc);
                GLES20.glUniformMatrix4fv((int)this.mvpMatrixLoc, (int)1, (boolean)false, (float[])this.mvpMatrix, (int)0);
                GLES20.glUniformMatrix4fv((int)this.stMatrixLoc, (int)1, (boolean)false, (float[])this.stMatrix, (int)0);
                float seconds = (float)(System.currentTimeMillis() - this.startTime) / 1000.0f;
                GLES20.glUniform1f((int)this.timeLoc, (float)seconds);
                GLES20.glUniform1i((int)this.samplerLoc, (int)4);
                GLES20.glActiveTexture((int)33988);
                GLES20.glBindTexture((int)3553, (int)this.textureId);
                break;
            }
            case 0: {
                GLES20.glUseProgram((int)this.program);
                this.vertexBuffer.position(0);
                GLES20.glVertexAttribPointer((int)this.positionLoc, (int)3, (int)5126, (boolean)false, (int)20, (FloatBuffer)this.vertexBuffer);
                GLES20.glEnableVertexAttribArray((int)this.positionLoc);
                this.vertexBuffer.position(3);
                GLES20.glVertexAttribPointer((int)this.texCoordLoc, (int)2, (int)5126, (boolean)false, (int)20, (FloatBuffer)this.vertexBuffer);
                GLES20.glEnableVertexAttribArray((int)this.texCoordLoc);
                GLES20.glUniformMatrix4fv((int)this.mvpMatrixLoc, (int)1, (boolean)false, (float[])this.mvpMatrix, (int)0);
                GLES20.glUniformMatrix4fv((int)this.stMatrixLoc, (int)1, (boolean)false, (float[])this.stMatrix, (int)0);
                long now = System.currentTimeMillis();
                long start = this.startTime;
                // seconds is computed from the old base, so the frame that triggers the reset
                // still sends 10 or more, for example 10.3. Because the base moves by exactly
                // 10000 ms rather than to now, the next frame starts near 0.3.
                float seconds = (float)(now - start) / 1000.0f;
                // Restart the time base every 10 seconds.
                if (seconds >= 10.0f) {
                    // The base advances only 10 seconds per frame. After a 25-second gap with no
                    // frames, the following frames send about 25, then 15, and only then 5.
                    this.startTime = start + 10000L;
                }
                GLES20.glUniform1f((int)this.timeLoc, (float)seconds);
                GLES20.glUniform1i((int)this.samplerLoc, (int)4);
                GLES20.glActiveTexture((int)33988);
                GLES20.glBindTexture((int)3553, (int)this.textureId);
            }
        }
    }

    @Override
    public final void createPrograms(Context context) {
        // Every mode uses the same vertex shader resource with its own fragment shader. The
        // labeled blocks send each case to one of three identical lookup copies, so the same six
        // locations are filled whatever the mode.
        block0: {
            block2 : {
                block3 : {
                    block1 : {
                        switch (this.mode) {
                            case 0: {
                                this.program = GlHelper.createProgram(GlHelper.readRawResource(context, 2131755048), GlHelper.readRawResource(context, 2131755011));
                                break block1;
                            }
                            case 1: {
                                this.program = GlHelper.createProgram(GlHelper.readRawResource(context, 2131755048), GlHelper.readRawResource(context, 2131755029));
                                break block2;
                            }
                            default: 
                        }
                        // This line is reached only through the default case, for any mode other
                        // than 0 or 1.
                        this.program = GlHelper.createProgram(GlHelper.readRawResource(context, 2131755048), GlHelper.readRawResource(context, 2131755041));
                        break block3;
                    }
                    // Names the linked program does not actively use come back as -1. GL ignores
                    // glUniform calls at location -1, so a shader without uTime still draws.
                    this.positionLoc = GLES20.glGetAttribLocation((int)this.program, (String)"aPosition");
                    this.texCoordLoc = GLES20.glGetAttribLocation((int)this.program, (String)"aTextureCoord");
                    this.mvpMatrixLoc = GLES20.glGetUniformLocation((int)this.program, (String)"uMVPMatrix");
                    this.stMatrixLoc = GLES20.glGetUniformLocation((int)this.program, (String)"uSTMatrix");
                    this.samplerLoc = GLES20.glGetUniformLocation((int)this.program, (String)"uSampler");
                    this.timeLoc = GLES20.glGetUniformLocation((int)this.program, (String)"uTime");
                    break block0;
                }
                this.positionLoc = GLES20.glGetAttribLocation((int)this.program, (String)"aPosition");
                this.texCoordLoc = GLES20.glGetAttribLocation((int)this.program, (String)"aTextureCoord");
                this.mvpMatrixLoc = GLES20.glGetUniformLocation((int)this.program, (String)"uMVPMatrix");
                this.stMatrixLoc = GLES20.glGetUniformLocation((int)this.program, (String)"uSTMatrix");
                this.samplerLoc = GLES20.glGetUniformLocation((int)this.program, (String)"uSampler");
                this.timeLoc = GLES20.glGetUniformLocation((int)this.program, (String)"uTime");
                break block0;
            }
            this.positionLoc = GLES20.glGetAttribLocation((int)this.program, (String)"aPosition");
            this.texCoordLoc = GLES20.glGetAttribLocation((int)this.program, (String)"aTextureCoord");
            this.mvpMatrixLoc = GLES20.glGetUniformLocation((int)this.program, (String)"uMVPMatrix");
            this.stMatrixLoc = GLES20.glGetUniformLocation((int)this.program, (String)"uSTMatrix");
            this.samplerLoc = GLES20.glGetUniformLocation((int)this.program, (String)"uSampler");
            this.timeLoc = GLES20.glGetUniformLocation((int)this.program, (String)"uTime");
        }
    }

    @Override
    public final void release() {
        // Each branch deletes the same program, so the mode makes no difference here.
        switch (this.mode) {
            default: {
                GLES20.glDeleteProgram((int)this.program);
                break;
            }
            case 1: {
                GLES20.glDeleteProgram((int)this.program);
                break;
            }
            case 0: {
                GLES20.glDeleteProgram((int)this.program);
            }
        }
    }

    /**
     * Any int is accepted as the mode, and values other than 0 and 1 select the default shader.
     */
    public TimeFilter(int n) {
        this.mode = n;
        this.program = -1;
        this.positionLoc = -1;
        this.texCoordLoc = -1;
        this.mvpMatrixLoc = -1;
        this.stMatrixLoc = -1;
        this.samplerLoc = -1;
        this.timeLoc = -1;
        // Capturing the time here means uTime counts from construction, including any delay before
        // createPrograms or the first draw.
        this.startTime = System.currentTimeMillis();
        // Full-screen quad, per vertex: x, y, z, u, v.
        (this.vertexBuffer = NativeBuffers.toFloatBuffer(ByteBuffer.allocateDirect(80)))
                .put(new float[]{-1.0F, -1.0F, 0.0F, 0.0F, 0.0F, 1.0F, -1.0F, 0.0F, 1.0F, 0.0F, -1.0F, 1.0F, 0.0F, 0.0F,
                1.0F, 1.0F, 1.0F, 0.0F, 1.0F, 1.0F}).position(0);
        // The buffer above is 80 bytes: four vertices of x, y, z, u, v. Its corners run
        // bottom-left, bottom-right, top-left, top-right, with u, v following x, y from 0 to 1,
        // and it is rewound to position 0 after the put. Identity matrices leave positions and
        // texture coordinates unchanged until a caller replaces them.
        Matrix.setIdentityM(this.mvpMatrix, 0);
        Matrix.setIdentityM(this.stMatrix, 0);
    }
}
