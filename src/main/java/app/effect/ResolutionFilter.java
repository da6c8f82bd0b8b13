/*
 * Draws a textured full-screen quad through one of four shader programs and passes the current
 * surface size to each as a uResolution uniform. The constructor fills the interleaved vertex
 * buffer and sets both matrices to identity. createPrograms needs a current GL context: it builds
 * the program for the chosen mode and caches its attribute and uniform locations. draw then sets
 * up the quad, the matrices, the resolution and the texture on unit 4, and release deletes the
 * program. The vertex buffer, matrices, surface size and texture id are inherited from GlRenderer
 * and set outside this class.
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
 * Mode values 0, 1 and 2 each get their own fragment shader. Any other value, including the
 * default 3, takes the fallback branch in every switch.
 */
public final class ResolutionFilter extends GlRenderer {
    // Selects the fragment shader variant.
    public final int mode;
    /**
     * The program id and all locations start at -1 from the constructor, and only createPrograms
     * fills them in. draw therefore has real targets only after createPrograms has run.
     */
    public int positionLoc;
    public int program;
    public int samplerLoc;
    public int resolutionLoc;
    public int stMatrixLoc;
    public int texCoordLoc;
    public int mvpMatrixLoc;

    /**
     * Mode 3 has no case of its own, so the no-argument filter uses the default shader and sends
     * the raw pixel size.
     */
    public ResolutionFilter() {
        this(3);
    }

    @Override
    public final void draw() {
        // Only mode 0 differs here: it sends 2 divided by the size instead of the pixel size. The
        // default, 2 and 1 branches issue identical calls.
        switch (this.mode) {
            default: {
                // This call must come first, because every glUniform call below writes to
                // whichever program is currently in use.
                GLES20.glUseProgram((int)this.program);
                this.vertexBuffer.position(0);
                // A stride of 20 bytes is one interleaved vertex of five 4-byte floats, and 5126
                // is GL_FLOAT. With the buffer at position 0, this pointer reads x, y, z.
                GLES20.glVertexAttribPointer((int)this.positionLoc, (int)3, (int)5126, (boolean)false, (int)20, (FloatBuffer)this.vertexBuffer);
                GLES20.glEnableVertexAttribArray((int)this.positionLoc);
                // Moving to float index 3 makes the next pointer start at u, so each 20-byte
                // vertex supplies its u, v pair.
                this.vertexBuffer.position(3);
                GLES20.glVertexAttribPointer((int)this.texCoordLoc, (int)2, (int)5126, (boolean)false, (int)20, (FloatBuffer)this.vertexBuffer);
                GLES20.glEnableVertexAttribArray((int)this.texCoordLoc);
                GLES20.glUniformMatrix4fv((int)this.mvpMatrixLoc, (int)1, (boolean)false, (float[])this.mvpMatrix, (int)0);
                GLES20.glUniformMatrix4fv((int)this.stMatrixLoc, (int)1, (boolean)false, (float[])this.stMatrix, (int)0);
                // This sends the raw pixel size, for example 1080 by 1920 for a portrait surface.
                GLES20.glUniform2f((int)this.resolutionLoc, (float)this.surfaceWidth, (float)this.surfaceHeight);
                // The sampler unit 4 must match the active unit: 33988 is GL_TEXTURE0 + 4, and
                // 3553 is GL_TEXTURE_2D. Setting the sampler before binding is fine, because both
                // refer to unit 4.
                GLES20.glUniform1i((int)this.samplerLoc, (int)4);
                GLES20.glActiveTexture((int)33988);
                GLES20.glBindTexture((int)3553, (int)this.textureId);
                break;
            }
            case 2: {
                GLES20.glUseProgram((int)this.program);
                this.vertexBuffer.position(0);
                GLES20.glVertexAttribPointer((int)this.positionLoc, (int)3, (int)5126, (boolean)false, (int)20, (FloatBuffer)this.vertexBuffer);
                GLES20.glEnableVertexAttribArray((int)this.positionLoc);
                this.vertexBuffer.position(3);
                GLES20.glVertexAttribPointer((int)this.texCoordLoc, (int)2, (int)5126, (boolean)false, (int)20, (FloatBuffer)this.vertexBuffer);
                GLES20.glEnableVertexAttribArray((int)this.texCoordLoc);
                GLES20.glUniformMatrix4fv((int)this.mvpMatrixLoc, (int)1, (boolean)false, (float[])this.mvpMatrix, (int)0);
                GLES20.glUniformMatrix4fv((int)this.stMatrixLoc, (int)1, (boolean)false, (float[])this.stMatrix, (int)0);
                GLES20.glUniform2f((int)this.resolutionLoc, (float)this.surfaceWidth, (float)this.surfaceHeight);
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
                GLES20.glUniform2f((int)this.resolutionLoc, (float)this.surfaceWidth, (float)this.surfaceHeight);
                GLES20.glUniform1i((int)this.samplerLoc, (int)4);
                GLES20.glActiveTexture((int)33988);
                GLES20.glBindTexture((int)3553, (int)this.textureId);
                break;
            }
            // Example: a 1080 by 1920 surface gives uResolution of about 0.00185 by 0.00104,
            // because clip space spans 2 units per axis. A zero width gives Infinity rather than
            // an exception, because the division is done in float.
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
                // This variant receives the size of one pixel step in clip space.
                GLES20.glUniform2f((int)this.resolutionLoc, (float)(2.0f / (float)this.surfaceWidth), (float)(2.0f / (float)this.surfaceHeight));
                GLES20.glUniform1i((int)this.samplerLoc, (int)4);
                GLES20.glActiveTexture((int)33988);
                GLES20.glBindTexture((int)3553, (int)this.textureId);
            }
        }
    }

    @Override
    public final void createPrograms(Context context) {
        // Every mode pairs the same vertex shader resource with its own fragment shader. The
        // labeled blocks only route each case to one of three identical copies of the location
        // lookup, so every mode ends with the same six fields set.
        block0: {
            block2 : {
                block3 : {
                    block1 : {
                        switch (this.mode) {
                            case 0: {
                                this.program = GlHelper.createProgram(GlHelper.readRawResource(context, 2131755048), GlHelper.readRawResource(context, 2131755012));
                                break block1;
                            }
                            case 1: {
                                this.program = GlHelper.createProgram(GlHelper.readRawResource(context, 2131755048), GlHelper.readRawResource(context, 2131755024));
                                break block2;
                            }
                            case 2: {
                                this.program = GlHelper.createProgram(GlHelper.readRawResource(context, 2131755048), GlHelper.readRawResource(context, 2131755027));
                                break block3;
                            }
                            default: 
                        }
                        // This line is reached only through the default case, for any mode other
                        // than 0, 1 or 2.
                        this.program = GlHelper.createProgram(GlHelper.readRawResource(context, 2131755048), GlHelper.readRawResource(context, 2131755040));
                        break block1;
                    }
                    // glGetAttribLocation and glGetUniformLocation return -1 for a name the linked
                    // program does not actively use. GL silently ignores uniform writes to
                    // location -1, so a shader that never reads uResolution still draws.
                    this.positionLoc = GLES20.glGetAttribLocation((int)this.program, (String)"aPosition");
                    this.texCoordLoc = GLES20.glGetAttribLocation((int)this.program, (String)"aTextureCoord");
                    this.mvpMatrixLoc = GLES20.glGetUniformLocation((int)this.program, (String)"uMVPMatrix");
                    this.stMatrixLoc = GLES20.glGetUniformLocation((int)this.program, (String)"uSTMatrix");
                    this.samplerLoc = GLES20.glGetUniformLocation((int)this.program, (String)"uSampler");
                    this.resolutionLoc = GLES20.glGetUniformLocation((int)this.program, (String)"uResolution");
                    return;
                }
                this.positionLoc = GLES20.glGetAttribLocation((int)this.program, (String)"aPosition");
                this.texCoordLoc = GLES20.glGetAttribLocation((int)this.program, (String)"aTextureCoord");
                this.mvpMatrixLoc = GLES20.glGetUniformLocation((int)this.program, (String)"uMVPMatrix");
                this.stMatrixLoc = GLES20.glGetUniformLocation((int)this.program, (String)"uSTMatrix");
                this.samplerLoc = GLES20.glGetUniformLocation((int)this.program, (String)"uSampler");
                this.resolutionLoc = GLES20.glGetUniformLocation((int)this.program, (String)"uResolution");
                return;
            }
            this.positionLoc = GLES20.glGetAttribLocation((int)this.program, (String)"aPosition");
            this.texCoordLoc = GLES20.glGetAttribLocation((int)this.program, (String)"aTextureCoord");
            this.mvpMatrixLoc = GLES20.glGetUniformLocation((int)this.program, (String)"uMVPMatrix");
            this.stMatrixLoc = GLES20.glGetUniformLocation((int)this.program, (String)"uSTMatrix");
            this.samplerLoc = GLES20.glGetUniformLocation((int)this.program, (String)"uSampler");
            this.resolutionLoc = GLES20.glGetUniformLocation((int)this.program, (String)"uResolution");
        }
    }

    @Override
    public final void release() {
        // Every mode deletes the same program field, so the branches do not differ in effect.
        switch (this.mode) {
            default: {
                GLES20.glDeleteProgram((int)this.program);
                break;
            }
            case 2: {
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
     * Any int is accepted as the mode without a range check, and values outside 0 to 2 select the
     * default shader.
     */
    public ResolutionFilter(int n) {
        this.mode = n;
        // The value -1 marks the program and each location as not yet looked up.
        this.program = -1;
        this.positionLoc = -1;
        this.texCoordLoc = -1;
        this.mvpMatrixLoc = -1;
        this.stMatrixLoc = -1;
        this.samplerLoc = -1;
        this.resolutionLoc = -1;
        // Full-screen quad, per vertex: x, y, z, u, v.
        (this.vertexBuffer = NativeBuffers.toFloatBuffer(ByteBuffer.allocateDirect(80)))
                .put(new float[]{-1.0F, -1.0F, 0.0F, 0.0F, 0.0F, 1.0F, -1.0F, 0.0F, 1.0F, 0.0F, -1.0F, 1.0F, 0.0F, 0.0F,
                1.0F, 1.0F, 1.0F, 0.0F, 1.0F, 1.0F}).position(0);
        // The buffer just filled is 80 bytes: four vertices of five floats. Its corners run
        // bottom-left, bottom-right, top-left, top-right, with u, v going from 0 to 1 in step with
        // x, y. position(0) rewinds it after the put. Identity matrices pass positions and texture
        // coordinates through unchanged until a caller replaces mvpMatrix or stMatrix.
        Matrix.setIdentityM(this.mvpMatrix, 0);
        Matrix.setIdentityM(this.stMatrix, 0);
    }
}
