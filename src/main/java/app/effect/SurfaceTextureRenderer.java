/*
 * Composites a 2D texture with frames taken from two SurfaceTextures, each fed through its own
 * Surface; DispatchRunnable kind 0 draws a view into one of these surfaces and sets frameState.
 * createPrograms must run before draw() or release(). It compiles the shaders, generates two
 * textures and wraps each in a SurfaceTexture and a Surface. draw() uses frameState to choose
 * which SurfaceTexture to latch and which external texture to bind. release() stops background
 * work, deletes the GL objects and releases all four wrappers.
 */
package app.effect;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.View;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;

import buffer.NativeBuffers;
import app.gl.GlHelper;
import com.evlevel.oldphoneaswebcam.R;
import app.util.IntEnums;
import media.sample.PointPair;

public final class SurfaceTextureRenderer extends GlRenderer {

    /**
     * Locations and texture ids start at -1, so nothing is valid until createPrograms runs.
     * frameState starts at 3.
     */
    public SurfaceTextureRenderer()
    {
        programHandle = -1;
        positionLocation = -1;
        texCoordLocation = -1;
        mvpMatrixLocation = -1;
        stMatrixLocation = -1;
        samplerLocation = -1;
        samplerViewLocation = -1;
        textureIds = new int[] {
            -1, -1
        };
        running = false;
        executor = null;
        ownsTextures = true;
        frameState = 3;
        vertexBuffer = NativeBuffers.toFloatBuffer(ByteBuffer.allocateDirect(80));
        vertexBuffer.put(new float[] {
            -1F, -1F, 0.0F, 0.0F, 0.0F, 1.0F, -1F, 0.0F, 1.0F, 0.0F, 
            -1F, 1.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 0.0F, 1.0F, 1.0F
        });
        vertexBuffer.position(0);
        Matrix.setIdentityM(mvpMatrix, 0);
        Matrix.setIdentityM(stMatrix, 0);
        texCoords = new PointPair(0);
        texCoords.size = new PointF(0.0F, 0.0F);
        texCoords.position = new PointF(0.0F, 0.0F);
        // Bound to the main looper whatever thread constructs the renderer.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void release()
    {
        // Clears running and interrupts executor tasks before the GL objects and surfaces they
        // could use are released.
        running = false;
        if (executor != null)
        {
            executor.shutdownNow();
            executor = null;
        }
        frameState = 3;
        GLES20.glDeleteProgram(programHandle);
        GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
        // Resets the array to -1 so it no longer holds the deleted texture names.
        textureIds = new int[] {
            -1, -1
        };
        // These fields are set only in createPrograms; calling release() before it throws
        // NullPointerException.
        surfaceTextureA.release();
        surfaceTextureB.release();
        surfaceA.release();
        surfaceB.release();
    }

    @Override
    public final void draw()
    {
        // Both switches use the state read here, before it is advanced.
        int state = frameState;
        // Cases 0 and 3 update surfaceTextureB, and the others update surfaceTextureA. Cases 2 and
        // 3 also rewrite frameState, to 2 and 1. The buffer size is set to the video size before
        // each latch.
        switch (IntEnums.ordinal(state))
        {
        case 0:
            surfaceTextureB.setDefaultBufferSize(videoWidth, videoHeight);
            surfaceTextureB.updateTexImage();
            break;

        case 2:
            surfaceTextureA.setDefaultBufferSize(videoWidth, videoHeight);
            surfaceTextureA.updateTexImage();
            frameState = 2;
            break;

        case 3:
            surfaceTextureB.setDefaultBufferSize(videoWidth, videoHeight);
            surfaceTextureB.updateTexImage();
            frameState = 1;
            break;

        default:
            surfaceTextureA.setDefaultBufferSize(videoWidth, videoHeight);
            surfaceTextureA.updateTexImage();
            break;
        }
        GLES20.glUseProgram(programHandle);
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionLocation, 3, 5126, false, 20, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);
        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, 5126, false, 20, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(stMatrixLocation, 1, false, stMatrix, 0);
        // Unit 4 (33988) holds the inherited 2D texture, and unit 5 (33989) holds the external
        // texture bound below.
        GLES20.glUniform1i(samplerLocation, 4);
        GLES20.glActiveTexture(33988);
        GLES20.glBindTexture(3553, textureId);
        GLES20.glUniform1i(samplerViewLocation, 5);
        GLES20.glActiveTexture(33989);
        // 36197 is GL_TEXTURE_EXTERNAL_OES, the target SurfaceTexture textures require. Cases 0
        // and 3 bind textureIds[1], which backs surfaceTextureB, so these cases match the branch
        // that updated B above.
        switch (IntEnums.ordinal(state))
        {
        default:
            GLES20.glBindTexture(36197, textureIds[0]);
            return;

        case 0:
        case 3:
            GLES20.glBindTexture(36197, textureIds[1]);
            break;
        }
    }

    @Override
    public final void createPrograms(Context context)
    {
        programHandle = GlHelper.createProgram(GlHelper.readRawResource(context, R.raw.simple_vertex), GlHelper.readRawResource(context, R.raw.android_view_fragment));
        positionLocation = GLES20.glGetAttribLocation(programHandle, "aPosition");
        texCoordLocation = GLES20.glGetAttribLocation(programHandle, "aTextureCoord");
        mvpMatrixLocation = GLES20.glGetUniformLocation(programHandle, "uMVPMatrix");
        stMatrixLocation = GLES20.glGetUniformLocation(programHandle, "uSTMatrix");
        samplerLocation = GLES20.glGetUniformLocation(programHandle, "uSampler");
        samplerViewLocation = GLES20.glGetUniformLocation(programHandle, "uSamplerView");
        // Names are generated before the wrappers are built, because each SurfaceTexture takes its
        // GL texture name at construction: index 0 backs A and index 1 backs B.
        GlHelper.generateTextures(textureIds.length, textureIds);
        surfaceTextureA = new SurfaceTexture(textureIds[0]);
        surfaceTextureB = new SurfaceTexture(textureIds[1]);
        surfaceA = new Surface(surfaceTextureA);
        surfaceB = new Surface(surfaceTextureB);
    }

    /**
     * DispatchRunnable kind 0 draws this view; it must be set before such a runnable runs.
     */
    public View view;

    /**
     * Written as 3 or 4 by DispatchRunnable and as 1 or 2 by draw(). It is volatile so that writes
     * from another thread are seen by draw().
     */
    public volatile int frameState;
    public int programHandle;
    public final PointPair texCoords;
    public int positionLocation;
    public int texCoordLocation;
    public int mvpMatrixLocation;
    public int stMatrixLocation;
    public int samplerLocation;
    public int samplerViewLocation;
    public int textureIds[];
    public SurfaceTexture surfaceTextureA;
    public SurfaceTexture surfaceTextureB;
    public Surface surfaceA;
    public Surface surfaceB;
    public final Handler mainHandler;
    public boolean running;
    public ExecutorService executor;
    public final boolean ownsTextures;

}
