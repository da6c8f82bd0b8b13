/*
 * Lazily created process-wide singleton, built with double-checked locking on a volatile field,
 * through which the splash ad code shares the ad and config soft references, the click-eye view,
 * the ready flag and the active SplashCardHandler. ready starts false, and the other fields stay
 * null until callers set them directly.
 */
package splash.ad;

import android.view.View;

import java.lang.ref.SoftReference;

public final class SplashState {
    public static volatile SplashState instance;
    public SoftReference adRef;
    public View clickEyeView;
    public boolean ready;
    public SplashCardHandler listener;
    public SoftReference configRef;

    public static SplashState getInstance() {
        if (instance == null) {
            synchronized (SplashState.class) {
                if (instance == null) {
                    SplashState state = new SplashState();
                    state.ready = false;
                    instance = state;
                }
            }
        }
        return instance;
    }
}
