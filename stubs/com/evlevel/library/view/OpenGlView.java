// Stand-in for the streaming library (RootEncoder, JitPack only): its SurfaceView GL preview
// (OpenGlView). The project's app.render actions set it up, feed and release it.
package com.evlevel.library.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import app.render.RenderController;
import gl.MainRender;
import media.sample.EglCore;

public class OpenGlView extends SurfaceView implements SurfaceTexture.OnFrameAvailableListener {
    public final EglCore displaySurface = new EglCore();
    public final EglCore encoderSurface = new EglCore();
    public final EglCore offscreenSurface = new EglCore();
    public final MainRender renderManager = new MainRender();
    public final RenderController renderController = new RenderController();
    public ExecutorService renderExecutor;
    public int frameWidth = 640;
    public int frameHeight = 480;
    public final AtomicBoolean initialized = new AtomicBoolean(false);

    public OpenGlView(Context context) {
        super(context);
    }

    public OpenGlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Draws the newest camera frame to the view and, when set, to the encoder surface. */
    public void drawFrame(boolean forced) {
        if (!initialized.get()) {
            return;
        }
        if (!forced) {
            renderController.running = true;
        }
        if (offscreenSurface.ready.get() && renderManager.ready.get()) {
            offscreenSurface.makeCurrent();
            renderManager.getSurfaceTexture().updateTexImage();
            renderManager.draw();
        }
        drawTo(displaySurface, getWidth(), getHeight());
        drawTo(encoderSurface, frameWidth, frameHeight);
    }

    private void drawTo(EglCore target, int width, int height) {
        if (target.ready.get() && renderManager.ready.get()) {
            target.makeCurrent();
            GLES20.glViewport(0, 0, width, height);
            renderManager.drawer.unbind();
            EGL14.eglSwapBuffers(target.display, target.surface);
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        final ExecutorService executor = renderExecutor;
        if (executor != null) {
            executor.execute(new app.render.ViewToggleTask(this, 0));
        }
    }
}
