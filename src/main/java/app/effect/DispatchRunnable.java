/*
 * Wraps one deferred action as a Runnable. A constructor fixes the target, argument, integer code
 * and kind, and run() switches on kind. Kind 0 draws a SurfaceTextureRenderer's view into a canvas
 * and posts the canvas to one of that renderer's two surfaces. It then records which surface it
 * used in the renderer's frameState, which the renderer's draw() reads on its next frame.
 */
package app.effect;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Canvas;

import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

/**
 * Runs one of several actions chosen by kind. Target and argument are cast to the types that kind
 * expects; kinds 1 and 2 deliver an activity result to the registry, other kinds do nothing.
 */
public final class DispatchRunnable implements java.lang.Runnable {

    /**
     * Always builds a kind-0 action. Code 1 selects surfaceA, and any other code selects surfaceB.
     */
    public DispatchRunnable(SurfaceTextureRenderer surfaceTextureRenderer, Canvas canvas, int code) {
        this.kind = 0;
        this.target = surfaceTextureRenderer;
        this.argument = canvas;
        this.code = code;
    }

    @Override
    public final void run() {
        int currentKind = this.kind;
        switch (currentKind) {
            case 0: {
                SurfaceTextureRenderer surfaceTextureRenderer = (SurfaceTextureRenderer) target;
                Canvas canvas = (Canvas) argument;
                int surfaceCode = code;
                surfaceTextureRenderer.view.draw(canvas);
                // Code 1 posts to surfaceA and sets frameState to 3; any other code posts to
                // surfaceB and sets it to 4. The canvas must have come from the same surface it is
                // posted back to.
                if (surfaceCode == 1) {
                    surfaceTextureRenderer.surfaceA.unlockCanvasAndPost(canvas);
                    surfaceTextureRenderer.frameState = 3;
                    return;
                } else {
                    surfaceTextureRenderer.surfaceB.unlockCanvasAndPost(canvas);
                    surfaceTextureRenderer.frameState = 4;
                    return;
                }
            }
            case 1: {
                ((ActivityResultRegistry) target).dispatchResult(code, ((ActivityResultContract.SynchronousResult<?>) argument).getValue());

                return;
            }
            case 2: {
                // The send failure comes back as a cancelled result that carries the exception.
                ((ActivityResultRegistry) target).dispatchResult(code, Activity.RESULT_CANCELED, new Intent()
                        .setAction(ActivityResultContracts.StartIntentSenderForResult.ACTION_INTENT_SENDER_REQUEST)
                        .putExtra(ActivityResultContracts.StartIntentSenderForResult.EXTRA_SEND_INTENT_EXCEPTION, (IntentSender.SendIntentException) argument));

                return;
            }
        }
    }

    /**
     * Target and argument must be of the types the chosen kind casts to, or run() throws
     * ClassCastException. A kind outside 0 to 2 makes run() return without effect.
     */
    public DispatchRunnable(Object target, int code, Object argument, int kind)
    {
        this.kind = kind;
        this.target = target;
        this.code = code;
        this.argument = argument;
    }

    public final Object argument;
    public final int code;
    public final Object target;
    public final int kind;
}
