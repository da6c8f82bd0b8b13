/*
 * Base for GL renderers. initGl stores the surface and video sizes, then calls the subclass's
 * createPrograms between two GL error checks. draw() later relies on those sizes and on whatever
 * createPrograms set up, so initGl must run first on the GL thread.
 */
package app.effect;

import app.download.DownloadCache;
import app.gl.GlHelper;
import app.render.GlProgramBase;

import android.content.Context;

public abstract class GlRenderer extends GlProgramBase {
    /**
     * Casts the holder's config to int[] and returns element 0; it throws if config is not an int
     * array. The result can differ from the textureId field.
     */
    public final int getTextureId() {
        return ((int[])this.textureIdHolder.config)[0];
    }

    public final void initGl(int surfaceWidth, int surfaceHeight, int videoWidth, int videoHeight, Context context) {
        this.surfaceWidth = surfaceWidth;
        this.surfaceHeight = surfaceHeight;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        GlHelper.checkGlError("initGl start");
        this.createPrograms(context);
        GlHelper.checkGlError("initGl end");
    }

    public abstract void draw();

    public abstract void createPrograms(Context context);

    public DownloadCache textureIdHolder = new DownloadCache(3);

    public int surfaceWidth;
    public int surfaceHeight;
    public int textureId;
    public int videoWidth;
    public int videoHeight;

}
